/*
 * Unit-of-measure enumeration. Class initialization creates PIECES, which registers code 1 and
 * name "Pieces" for lookup.
 */
package com.lanvedor.retailservices.framework.valueobjects;

public class CountUnit extends BaseEnum implements UnitOfMeasure {
	
	private static final long serialVersionUID = 7829596220883254174L;

	public static final CountUnit PIECES = new CountUnit(1, "Pieces");

	/**
	 * Registers nothing, leaving code 0 and name null.
	 */
	public CountUnit() {

	}

	protected CountUnit(int code, String name) {
		super(code,name);
	}

	@Override
	public String getTypeName() {
		return "CountUnit";
	}
}
