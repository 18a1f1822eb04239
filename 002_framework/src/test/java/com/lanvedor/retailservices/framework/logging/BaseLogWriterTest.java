/*
 * Copies configs/global.properties without loggerWatchIntervalMs into a temporary file and points
 * the global.properties system property at it. One log call then loads the logger setup. The test
 * expects a watch interval of 100000 and the logger config location unchanged from the copied
 * file.
 */
package com.lanvedor.retailservices.framework.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;

/** The loggers load when the global properties give no watch interval, and say what they applied. */
public class BaseLogWriterTest {

	@Test
	public void loggersLoadWithTheDefaultWatchInterval() throws Exception {
		Properties global = new Properties();
		try (FileInputStream in = new FileInputStream("configs/global.properties")) {
			global.load(in);
		}
		// Without this key, the default interval must be used.
		global.remove("loggerWatchIntervalMs");
		File globalFile = File.createTempFile("global", ".properties");
		globalFile.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(globalFile)) {
			global.store(out, null);
		}
		System.setProperty("global.properties", globalFile.getPath());

		FrameworkLogger.defaultLog.info("configured");
		assertEquals(100000, BaseLogWriter.getLoggerWatchIntervalMs());
		assertEquals(global.getProperty("loggerConfigLocation"), BaseLogWriter.getLoggerConfigLocation());
	}
}
