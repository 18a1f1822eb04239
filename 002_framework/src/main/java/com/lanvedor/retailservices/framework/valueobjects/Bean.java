/*
 * Base value object whose toString is a reflective field dump from BeanHelper, and whose set
 * writes a field by name from characters.
 */
package com.lanvedor.retailservices.framework.valueobjects;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class Bean implements Serializable {

	private static final long serialVersionUID = -5095144949225607406L;
	
	
	public String toString(){
		return BeanHelper.toString(this);
	}
	
	/**
	 * Only fields declared by the runtime class itself are found, and an unknown key throws
	 * NoSuchFieldException.
	 */
	public void set(String key, char[] value) throws Exception{
		Field field = null;
		Object fieldValue = value; // a field of another type takes the characters as they are
		field = this.getClass().getDeclaredField(key);
		
		String fieldType = field.getType().getName();
		if (fieldType.equals("java.lang.String")) {
			fieldValue = new String(value);
		}
		field.setAccessible(true);
		field.set(this, fieldValue);
		
	}

}
