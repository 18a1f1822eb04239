package com.lanvedor.retailservices.framework.logging;

import com.lanvedor.retailservices.framework.util.GlobalProperties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Base class for the framework loggers. Configures Log4j from the location and
 * watch interval given in the global properties when the class is loaded.
 * 
 */
public class BaseLogWriter {

    /** Name of the Log4j properties file */
    static String loggerConfigLocation = "log.cfg";

    /** Number of milliseconds between configuration file polls */
    static long   loggerWatchIntervalMs  = 100000;

    static {
        // the global properties override the defaults above, and these fields hold what is applied
        loggerConfigLocation = GlobalProperties.getProperty("loggerConfigLocation", loggerConfigLocation);
        try {
            // Long.parseLong also throws NumberFormatException for null, so an absent property
            // lands in the same catch.
            loggerWatchIntervalMs = Long.parseLong(GlobalProperties.getProperty("loggerWatchIntervalMs"));
        } catch (NumberFormatException e) {
            // absent or not a number: keep the default interval
        }
        // This runs once, at class load. The watchdog re-reads the file every interval, so edits
        // to the file take effect without a restart.
        PropertyConfigurator.configureAndWatch(loggerConfigLocation, loggerWatchIntervalMs);
    }

    /**
     * Gets the loggerConfigLocation property.
     * 
     * @return The loggerConfigLocation property.
     */
    public static String getLoggerConfigLocation() {

        return loggerConfigLocation;

    }

    /**
     * Sets the loggerConfigLocation property.
     * 
     * @param loggerConfigLocation
     *            The loggerConfigLocation property to set.
     */
    public static void setLoggerConfigLocation(String loggerConfigLocation) {

        // Only updates the field; the running watchdog keeps the location it was started with.
        BaseLogWriter.loggerConfigLocation = loggerConfigLocation;

    }

    /**
     * Gets the loggerWatchIntervalMs property.
     * 
     * @return The loggerWatchIntervalMs property.
     */
    public static long getLoggerWatchIntervalMs() {

        return loggerWatchIntervalMs;

    }

    /**
     * Sets the loggerWatchIntervalMs property.
     * 
     * @param loggerWatchIntervalMs
     *            The loggerWatchIntervalMs property to set.
     */
    public static void setLoggerWatchIntervalMs(long loggerWatchIntervalMs) {

        // Only updates the field; the polling interval already in use does not change.
        BaseLogWriter.loggerWatchIntervalMs = loggerWatchIntervalMs;

    }

}
