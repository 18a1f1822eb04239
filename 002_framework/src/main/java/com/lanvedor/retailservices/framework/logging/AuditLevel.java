package com.lanvedor.retailservices.framework.logging;

import org.apache.log4j.Level;

/**
 * Log4J's log level for writing all audit logs. The intention is for this level
 * to fall between the INFO and DEBUG values.
 * 
 */
public class AuditLevel extends Level {

    /** ID required by Logger */
    private static final long serialVersionUID = -4797673717882685617L;

    /** Audit Integer value */
    public static final int AUDIT_INT          = 19500;

    /** String value */
    private static String   AUDIT_STR          = "AUDIT";

    /**
     * The AUDIT log level used for writing audit logs.
     */
    public static final AuditLevel AUDIT      = new AuditLevel(AUDIT_INT, AUDIT_STR, 7);

    /**
     * The lowest possible level, enabling all logging.
     */
    public static final Level         ALL       = new AuditLevel(
            Level.ALL_INT, "ALL", 9);

    /**
     * Constructor for a new audit-level enumeration.
     * 
     * @param level
     *            The integer numeric representation of this prioritized logging
     *            level.
     * @param levelStr
     *            The string representation of this prioritized logging level.
     * @param syslogEquivalent
     *            The corresponding *NIX syslog level to this level of logging.
     */
    protected AuditLevel(int level, String levelStr, int syslogEquivalent) {

        // Passes the level number, name and syslog value unchanged to the Log4j Level constructor.
        super(level, levelStr, syslogEquivalent);

    }

    /**
     * Convert the string passed in to a audit level. If the conversion fails,
     * audit level will be returned as default.
     * 
     * @param name
     *            The name to parse and convert to a new audit level.
     * @return Audit level that was converted from the string.
     */
    public static Level toLevel(final String name) {

        // A null or unrecognised name yields AUDIT rather than Log4j's usual DEBUG fallback.
        return toLevel(name, AUDIT);

    }

    /**
     * Convert the string passed in to a audit level. If the conversion fails,
     * default level will be returned.
     * 
     * @param name
     *            The name to parse and convert to a new audit level.
     * @param defaultLevel
     *            The default level to be used.
     * @return Audit level that was converted from the string.
     */
    public static Level toLevel(final String name, final Level defaultLevel) {

        if (name == null) {

            return defaultLevel;

        }

        // Checked before Log4j because Level.toLevel does not know "AUDIT". The upper-casing makes
        // "audit" and "Audit" match too.
        if (name.toUpperCase().equals(AUDIT_STR)) {

            return AUDIT;

        }

        // Standard names such as "info" resolve here, and anything unknown becomes defaultLevel.
        return Level.toLevel(name, defaultLevel);

    }

    /**
     * Convert an integer passed as argument to a level. Values other than the
     * audit level are converted by {@link Level#toLevel(int)}.
     * 
     * @param integerLevel
     *            The integer level.
     * @return Appropriate audit level for the supplied INTEGER level.
     */
    public static Level toLevel(final int integerLevel) {

        // 19500 sits between DEBUG (10000) and INFO (20000), so a logger set to INFO drops AUDIT
        // messages.
        switch (integerLevel) {

            case AUDIT_INT:
                return AUDIT;
            default:
                // MonitorLevel's 19000 is not mapped here and goes to Log4j like any other value.
                return Level.toLevel(integerLevel);

        }

    }

}
