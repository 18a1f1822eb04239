package com.lanvedor.retailservices.framework.logging;

import org.apache.log4j.Logger;

/**
 * This utility class is used for obtaining logger instances for use by all
 * components.
 * 
 * This class defines the handles for using the static default loggers in the
 * framework. Each of these loggers corresponds to a named logger in the Log4j
 * configuration.
 * 
 */
public class FrameworkLogger extends BaseLogWriter {

    /**
     * The superclass's static block runs before these fields, so Log4j is configured before any
     * handle is obtained. Each name must match a logger in the Log4j configuration.
     */
    private static final String DEFAULTLOG       = "defaultLog";
    /**
     * Shared by retailServicesLog, serviceLog and startupLog. Log4j returns one Logger per name,
     * so a level change on any of the three affects all of them.
     */
    private static final String RETAILSERVICESLOG = "retailServicesLog";
    private static final String COMMUNICATIONSLOG = "communicationsLog";
    private static final String QUEUELOG         = "queueLog";
    private static final String SECURITYLOG      = "securityLog";
    protected static final String USERLOG         = "userLog";
    private static final String ADAPTERLOG       = "adapterLog";
    private static final String MAINLOG          = "mainLog";
    private static final String ACTIONLOG        = "actionLog";

    /** Log4j handle for users of this logger. */
    public static Logger        userLog          = Logger.getLogger(USERLOG);

    /** Log4j handle for default tracing messages and default user logging messages. */
    public static Logger        defaultLog       = Logger.getLogger(DEFAULTLOG);

    /** Log4j handle for tracing stack and framework level logging messages. */
    public static Logger        retailServicesLog = Logger.getLogger(RETAILSERVICESLOG);

    /** Log4j handle for tracing service level logging messages. */
    public static Logger        serviceLog       = Logger.getLogger(RETAILSERVICESLOG);

    /** Log4j handle for tracing start-up and shutdown level logging messages. */
    public static Logger        startupLog       = Logger.getLogger(RETAILSERVICESLOG);

    /** Log4j handle for tracing request and response logging messages. */
    public static Logger        communicationsLog = Logger.getLogger(COMMUNICATIONSLOG);

    /** Log4j handle for tracing queue-related messages. */
    public static Logger        queueLog         = Logger.getLogger(QUEUELOG);

    /** Log4j handle for tracing access and security-related messages. */
    public static Logger        securityLog      = Logger.getLogger(SECURITYLOG);

    /** Log4j handle for tracing adapter interface messages. */
    public static Logger        adapterLog       = Logger.getLogger(ADAPTERLOG);

    /** Log4j handle for tracing unit test main-level messages. */
    public static Logger        mainLog          = Logger.getLogger(MAINLOG);

    /** Log4j handle for tracing unit test action-level messages. */
    public static Logger        actionLog        = Logger.getLogger(ACTIONLOG);

}
