/*
 * Wraps a named Log4j Logger and gives each level a pair of write methods and an enabled check,
 * including the custom MONITOR and AUDIT levels. The static getLogger factories build a new
 * wrapper on each call. Log4j returns the same Logger for the same name, so a level change made
 * through any wrapper is seen by all of them. Write methods pass straight to Logger.log, which
 * applies Log4j's own level filtering. Only error with a throwable checks isErrorEnabled before
 * logging.
 */
package com.lanvedor.retailservices.framework.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerWrapper {

    private final String name;
    
    /**
     * Holds the Log4j Logger for this name, and every write and level check goes through it.
     */
    private Logger log;

    protected LoggerWrapper(final String name) {
        
        this.name = name;
        log = Logger.getLogger(name);

    }

    /**
     * Sets the level on the shared Log4j Logger for this name, so it affects every wrapper and
     * every direct Logger user with that name.
     */
    public void setLevel(final Level level) {
        
        log.setLevel(level);
        
    }
    
    public String getName() {
        
        return name;
        
    }
    
    public void debug(final Object message) {
        
        log.log(Level.DEBUG, message);
        
    }

    public void debug(final Object message, final Throwable throwable) {
        
        log.log(Level.DEBUG, message, throwable);
        
    }
    
    public boolean isDebugEnabled() {
        
        final Level level = Level.DEBUG;

        // isEnabledFor also applies the repository-wide threshold, so a level can be off here even
        // when the logger's own effective level would allow it.
        if (!log.isEnabledFor(level)) {
            
            return false;
            
        }

        // Levels compare by their integer values, so with an effective level of INFO (20000),
        // DEBUG (10000) falls below it and this returns false.
        return level.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void monitor(final Object message) {
        
        log.log(MonitorLevel.MONITOR, message);
        
    }

    public void monitor(final Object message, final Throwable throwable) {
        
        log.log(MonitorLevel.MONITOR, message, throwable);
        
    }
    
    public boolean isMonitorEnabled() {
        
        if (!log.isEnabledFor(MonitorLevel.MONITOR)) {
            
            return false;
            
        }

        // MONITOR is 19000, so this passes under an effective level of MONITOR or DEBUG but not
        // under INFO (20000); under MONITOR, AUDIT at 19500 also passes.
        return MonitorLevel.MONITOR.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void audit(final Object message) {
        
        log.log(AuditLevel.AUDIT, message);
        
    }

    public void audit(final Object message, final Throwable throwable) {
        
        log.log(AuditLevel.AUDIT, message, throwable);
        
    }
    
    public boolean isAuditEnabled() {
        
        if (!log.isEnabledFor(AuditLevel.AUDIT)) {
            
            return false;
            
        }

        return AuditLevel.AUDIT.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void info(final Object message) {
        
        log.log(Level.INFO, message);
        
    }

    public void info(final Object message, final Throwable throwable) {
        
        log.log(Level.INFO, message, throwable);
        
    }
    
    public boolean isInfoEnabled() {
        
        final Level level = Level.INFO;

        if (!log.isEnabledFor(level)) {
            
            return false;
            
        }

        return level.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void warn(final Object message) {
        
        log.log(Level.WARN, message);
        
    }

    public void warn(final Object message, final Throwable throwable) {
        
        log.log(Level.WARN, message, throwable);
        
    }
    
    public boolean isWarnEnabled() {
        
        final Level level = Level.WARN;

        if (!log.isEnabledFor(level)) {
            
            return false;
            
        }

        return level.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void error(final Object message) {
        
        log.log(Level.ERROR, message);
        
    }

    public void error(final Object message, final Throwable throwable) {
        
        // Skips the call when ERROR is disabled, so neither the message nor the throwable reaches
        // the logger.
        if (isErrorEnabled()) {
            
            log.log(Level.ERROR, message, throwable);
            
        }
        
    }
    
    public boolean isErrorEnabled() {
        
        final Level level = Level.ERROR;

        if (!log.isEnabledFor(level)) {
            
            return false;
            
        }

        return level.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void fatal(final Object message) {
        
        log.log(Level.FATAL, message);
        
    }

    public void fatal(final Object message, final Throwable throwable) {
        
        log.log(Level.FATAL, message, throwable);
        
    }
    
    public boolean isFatalEnabled() {
        
        final Level level = Level.FATAL;

        if (!log.isEnabledFor(level)) {
            
            return false;
            
        }

        return level.isGreaterOrEqual(log.getEffectiveLevel());
        
    }

    public void log(final Level level, final Object message) {
        
        log.log(level, message);
        
    }

    public void log(final Level level, final Object message, final Throwable throwable) {
        
        log.log(level, message, throwable);
        
    }
    
    public static LoggerWrapper getLogger(final String name) {
        
        return new LoggerWrapper(name);
        
    }
    
    public static LoggerWrapper getLogger(final Class<?> clazz) {
        
        // Uses the fully qualified class name as the logger name, so the logger picks up any
        // configuration set for its package hierarchy.
        return new LoggerWrapper(clazz.getName());
        
    }
    
}
