/*
 * Typed enumeration constants that can be found again by class and name or by class and code. Each
 * instance built with the two-argument constructor registers itself in two static maps, keyed by
 * runtime class name, a colon, and the name or code. Lookups for a subclass therefore find nothing
 * until one of its instances has been constructed, for example when its static constants are
 * initialized. Equality and hashing use code and name, while ordering uses code alone.
 */
package com.lanvedor.retailservices.framework.valueobjects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseEnum extends Bean implements Serializable, Comparable<BaseEnum> {

	private static final long serialVersionUID = 8692541877863446515L;

	private int code;
	private String name;
	private static Map<String, BaseEnum> nameEnumMap = new HashMap<String, BaseEnum>();

	private static Map<String, BaseEnum> codeEnumMap = new HashMap<String, BaseEnum>();

	/**
	 * Registers nothing and leaves code at 0 and name at null.
	 */
	protected BaseEnum() {

	}

	protected BaseEnum(int code, String name) {
		this.code = code;
		this.name = name;
		// The key is text, e.g. "...CountUnit:Pieces", and a later instance with the same class
		// and name replaces the earlier entry.
		nameEnumMap.put(this.getClass().getName() + ":" + name, this);
		codeEnumMap.put(this.getClass().getName() + ":" + code, this);
	}

	/**
	 * Returns null when no constant of that class has this name, and callers cast the result to
	 * the subclass.
	 */
	public static BaseEnum findByName(Class<? extends BaseEnum> clazz, String name) {
		return nameEnumMap.get(clazz.getName() + ":" + name);
	}

	public static BaseEnum findByCode(Class<? extends BaseEnum> clazz, int code) {
		return codeEnumMap.get(clazz.getName() + ":" + code);
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;

	}

	public void setName(String name) {
		this.name = name;
	}
	
	public abstract String getTypeName();
	
	@Override
	public String toString() {
		
		String typeName = this.getTypeName();
		StringBuilder sb = new StringBuilder();
		sb.append(typeName + " [");
		sb.append("code: " + this.code);
		sb.append(", name: " + (name == null ? "null" : name) + "]");
		return sb.toString();
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + code;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (this == object) {
			return true;
		}
		// Requires an exact runtime class match, so instances of different subclasses are never
		// equal even with the same code and name.
		if (getClass() != object.getClass()) {
			return false;
		}
		BaseEnum be = (BaseEnum) object;
		if (code != be.code) {
			return false;
		}
		if (name == null) {
			if (be.name != null) {
				return false;
			}
		} else if (!name.equals(be.name)) {
			return false;
		}
		return true;
	}


	/**
	 * Sign follows the code difference, e.g. code 1 against code 3 gives -2.
	 */
	public int compareTo(BaseEnum be) {
		return this.getCode()-be.getCode();
	}

}
