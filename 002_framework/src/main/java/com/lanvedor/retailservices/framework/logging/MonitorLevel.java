package com.lanvedor.retailservices.framework.logging;

import org.apache.log4j.Level;

/**
 * Log4J's log level for writing all monitor logs. The intention is for this
 * level to fall between the DEBUG and INFO values, right under informational
 * level logging calls.
 * 
 */
public class MonitorLevel extends Level {

    /** ID required by Logger */
    private static final long serialVersionUID = -4123435249677925643L;

    /** Monitor Integer value */
    public static final int   MONITOR_INT      = 19000;

    /** String value */
    private static String     MONITOR_STR      = "MONITOR";

    /**
     * The MONITOR log level gets more information than informational and is
     * meant for monitoring.
     */
    public static final MonitorLevel MONITOR = new MonitorLevel(MONITOR_INT, MONITOR_STR, 7);

    /**
     * The lowest possible level, enabling all logging.
     */
    public static final Level         ALL       = new MonitorLevel(
            Level.ALL_INT, "ALL", 9);

    /**
     * Constructor for a new MONITOR-level enumeration.
     * 
     * @param level
     *            The integer numeric representation of this prioritized logging
     *            level.
     * @param levelStr
     *            The string representation of this prioritized logging level.
     * @param syslogEquivalent
     *            The corresponding *NIX syslog level to this level of logging.
     */
    protected MonitorLevel(int level, String levelStr, int syslogEquivalent) {

        // Passes the level number, name and syslog value unchanged to the Log4j Level constructor.
        super(level, levelStr, syslogEquivalent);

    }

    /**
     * Convert the string passed in to a MONITOR-level.  If the conversion fails,
     * MONITOR level will be returned as default.
     * 
     * @param name
     *            The name to parse and convert to a new MONITOR level.
     * @return MONITOR level that was converted from the string.
     */
    public static Level toLevel(final String name) {

        // A null or unrecognised name yields MONITOR rather than Log4j's usual DEBUG fallback.
        return toLevel(name, MONITOR);

    }

    /**
     * Convert the string passed in to a MONITOR-level.  If the conversion fails,
     * default level will be returned.
     * 
     * @param name
     *            The name to parse and convert to a new MONITOR level.
     * @param defaultLevel
     *            The default level to be used.
     * @return MONITOR level that was converted from the string.
     */
    public static Level toLevel(final String name, final Level defaultLevel) {

        if (name == null) {

            return defaultLevel;

        }

        // Checked before Log4j because Level.toLevel does not know "MONITOR". "AUDIT" is not
        // recognised here and resolves to defaultLevel.
        if (name.toUpperCase().equals(MONITOR_STR)) {

            return MONITOR;

        }

        // Standard names such as "warn" resolve here, and anything unknown becomes defaultLevel.
        return Level.toLevel(name, defaultLevel);

    }

    /**
     * Convert an integer passed as argument to a level. Values other than the
     * MONITOR level are converted by {@link Level#toLevel(int)}.
     * 
     * @param integerLevel
     *            The integer level.
     * @return Appropriate MONITOR level for the supplied INTEGER level.
     */
    public static Level toLevel(final int integerLevel) {

        // 19000 sits between DEBUG (10000) and INFO (20000) and just below AUDIT (19500), so a
        // logger at AUDIT drops MONITOR.
        switch (integerLevel) {

            case MONITOR_INT:
                return MONITOR;
            default:
                // AuditLevel's 19500 is not mapped here and goes to Log4j like any other value.
                return Level.toLevel(integerLevel);

        }

    }

}
