/*
 * Defines weight units as shared constants of a coded enumeration base type, each one usable
 * wherever a unit of measure is expected.
 */
package com.lanvedor.retailservices.framework.valueobjects;

/**
 * This class defines all known weight units.
 */
public class WeightUnit
      extends BaseEnum
      implements
         UnitOfMeasure
{
	public WeightUnit(){}
   private static final long serialVersionUID = -7988621894245735194L;
   
   protected WeightUnit(int aCode, String aDescription)
   {
      super(aCode, aDescription);
   }
   
   public static final WeightUnit POUNDS = new WeightUnit(1, "Pounds");
   

   @Override
   public String getTypeName()
   {
      // Fixed type name, the same for every instance, including POUNDS.
      return "WeightUnit";
   }
   
}
