package com.lanvedor.retailservices.framework.util;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;

/**
 * Components implementing this interface will get their configuration information injected at runtime. 
 */
public interface Configurable {
	
	/**
	 * Implementing classes will get their respective configuration information injected during this method call.
	 * @param configuration - This represents the configuration information injected into the component.
	 * @throws ConfigurationException
	 */
	void configure(Configuration configuration) throws ConfigurationException;
}
