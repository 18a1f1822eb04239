package com.lanvedor.retailservices.framework.valueobjects;

import java.io.Serializable;

/**
 * Extending Serializable means every implementor, such as Money and Weight, must keep its fields
 * serializable.
 */
public interface PhysicalQuantity
      extends Serializable
{
   /**
    * Any type of physical quantity represents a unit of measure, like length,
    * distance, time, weight, etc.  Each implementation of this interface should represent its
    * unit of measure by implementing the UnitOfMeasure interface.
    * @return The physical unit of measure implementor, i.e., a length would return UnitsOfLength.
    */
   public UnitOfMeasure getUnitOfMeasure();
   
   /**
    * All phyisical quantities express their "value" as a number in the PhysicalQuanity (i.e. it doesn't
    * return a UnitOfMeasure).  The implementor can define this return type to be either a primative wrapper
    * class, or custom Numeric value extens java.lang.Number
    */
   public Number getValue();
}
