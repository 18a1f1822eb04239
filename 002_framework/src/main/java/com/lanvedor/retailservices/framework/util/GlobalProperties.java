package com.lanvedor.retailservices.framework.util;

import com.lanvedor.retailservices.framework.GlobalConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the global properties of the framework, loaded once from the file
 * named by <tt>GlobalConstants.DEFAULT_GLOBAL_PROPS</tt>. It does not log
 * through FrameworkLogger: the loggers are configured from these properties.
 */
public class GlobalProperties {

	private static final Properties properties = new Properties();

	static {
		try (InputStream in = new FileInputStream(GlobalConstants.DEFAULT_GLOBAL_PROPS)) {
			properties.load(in);
		} catch (IOException e) {
			System.err.println("Unable to load global properties " + GlobalConstants.DEFAULT_GLOBAL_PROPS + ": " + e.getMessage());
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static String getProperty(String key, String def) {
		return properties.getProperty(key, def);
	}
}
