package com.lanvedor.retailservices.framework.valueobjects;

/**
 *  Weight class
 *
 */
public class Weight extends Bean implements PhysicalQuantity
{
	
	private static final long serialVersionUID = -4827418457765008841L;
	//A measurement of weight cannot exist without a known quantity and unit. 
	private WeightUnit weightUnit;
	/**
	 * The constructor is private, so instances can only be made from inside this class.
	 */
	private Number value;
	
	private Weight(WeightUnit weightUnit, Number value)
	{
		this.weightUnit = weightUnit;
		this.value = value;
	}
	
	public UnitOfMeasure getUnitOfMeasure() 
	{
		return weightUnit;
	}
	

	public Number getValue() 
	{
		return value;
	}

}
