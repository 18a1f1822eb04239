package com.lanvedor.retailservices.framework.valueobjects;

/**
 * This is a marking interface. It is a tag for any class intended to provide <b>all</b> possible
 * unit of measures for a particular physical quantity.  For example, a UnitOfLength could
 * implement this interface, and define all known conversions like INCH, FOOT, and so on.
 */
public interface UnitOfMeasure {}
