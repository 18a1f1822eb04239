package com.lanvedor.retailservices.framework.factory;

/**
 * Marker interface for factory implementations.
 */
public interface FactoryModel {
	
}
