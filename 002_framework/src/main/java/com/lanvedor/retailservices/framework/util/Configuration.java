package com.lanvedor.retailservices.framework.util;

/**
 * This interface allows for abstract handling of configuration information.
 */
public interface Configuration {

	/**
	 * Gets a String value for the given key.
	 */
	String getString(String key);
	
	/**
	 * Gets a Java Object for the given key.
	 */
	Object getObject(String key);
}
