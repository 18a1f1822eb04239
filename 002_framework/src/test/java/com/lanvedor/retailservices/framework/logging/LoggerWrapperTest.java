/*
 * Writes a log4j file whose store logger has a custom level and points a temporary global
 * properties file at it with a 200 ms watch interval. It then checks which of audit, monitor and
 * debug reach the log file. Next it rewrites the file with the other custom level, moves its
 * modified time forward and waits until the wrapper reports that level as enabled.
 */
package com.lanvedor.retailservices.framework.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** The AUDIT and MONITOR levels, configured from the log4j file of the global properties, and watched. */
public class LoggerWrapperTest {

	/**
	 * The level argument uses the log4j NAME#class form for a custom Level class. Root output goes
	 * to the console at INFO, while the store logger writes level and message to the given file.
	 */
	private static void writeLog4j(File file, File log, String level) throws Exception {
		Files.write(file.toPath(), ("log4j.rootLogger=INFO, console\n"
				+ "log4j.appender.console=org.apache.log4j.ConsoleAppender\n"
				+ "log4j.appender.console.layout=org.apache.log4j.SimpleLayout\n"
				+ "log4j.logger.store=" + level + ", file\n"
				+ "log4j.appender.file=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.file.File=" + log + "\n"
				+ "log4j.appender.file.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.file.layout.ConversionPattern=%p %m%n\n").getBytes());
	}

	@Test(timeout = 30000)
	public void auditAndMonitorLevelsFollowTheWatchedConfiguration() throws Exception {
		File dir = Files.createTempDirectory("logging").toFile();
		File log4j = new File(dir, "log4j.properties");
		File log = new File(dir, "store.log");
		writeLog4j(log4j, log, "AUDIT#com.lanvedor.retailservices.framework.logging.AuditLevel");
		Properties global = new Properties();
		try (FileInputStream in = new FileInputStream("configs/global.properties")) {
			global.load(in);
		}
		global.setProperty("loggerConfigLocation", log4j.getPath());
		global.setProperty("loggerWatchIntervalMs", "200");
		File globalFile = new File(dir, "global.properties");
		try (FileOutputStream out = new FileOutputStream(globalFile)) {
			global.store(out, null);
		}
		System.setProperty("global.properties", globalFile.getPath());

		FrameworkLogger.defaultLog.info("configured");
		LoggerWrapper logger = LoggerWrapper.getLogger("store");
		assertTrue(logger.isAuditEnabled());
		// At an AUDIT threshold, monitor is expected off, so MONITOR ranks below AUDIT.
		assertFalse(logger.isMonitorEnabled());
		logger.audit("till closed");
		logger.monitor("heartbeat one");
		logger.debug("detail");
		// A log4j FileAppender flushes on each event by default, so the file can be read at once.
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("AUDIT till closed"));
		assertFalse(text, text.contains("heartbeat one") || text.contains("detail"));

		writeLog4j(log4j, log, "MONITOR#com.lanvedor.retailservices.framework.logging.MonitorLevel");
		// Setting the time 2 s ahead lets the watcher see a change even if the rewrite falls in
		// the same file-time tick as the first write.
		log4j.setLastModified(System.currentTimeMillis() + 2000);
		// Polls every 100 ms, and the 30 s test timeout bounds the wait if no reload happens.
		while (!logger.isMonitorEnabled()) {
			Thread.sleep(100);
		}
		logger.monitor("heartbeat two");
		text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("MONITOR heartbeat two"));
	}
}
