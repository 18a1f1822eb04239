/*
 * Whole-number quantity that always reports CountUnit.PIECES as its unit, with the boxed int as
 * its value.
 */
package com.lanvedor.retailservices.framework.valueobjects;

public class Count extends Bean implements PhysicalQuantity {

	private static final long serialVersionUID = 2428687356640738361L;
	
	private Integer count;
	
	public Count(int count) {
		this.count = new Integer(count);
		
	}
	
	public UnitOfMeasure getUnitOfMeasure() {
		return CountUnit.PIECES;
	}

	public Number getValue() {
		return count;
	}
	
	
}
