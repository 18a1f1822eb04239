/*
 * Passes the work to log4j's OptionConverter.substVars, which looks up each ${name} in the system
 * properties before props.
 */
package com.lanvedor.retailservices.framework.util;

import java.util.Properties;

import org.apache.log4j.helpers.OptionConverter;

/**
 * Substitutes <tt>${name}</tt> variables in configuration values.
 */
public class PropertiesConverter {

	public static String substVars(String val, Properties props) {
		return OptionConverter.substVars(val, props);
	}
}
