/*
 * Base checked exception for the framework: each constructor sets the message, attaches any cause
 * and reports the instance to ExceptionObservationService. A static block looks up
 * Throwable.initCause by reflection once, when the class loads. When that method is found, causes
 * go through it, so the standard cause chain and stack trace show them. Otherwise they are kept in
 * nestedCause and printed by the printStackTrace overrides. The cause constructors also copy the
 * cause's message into this exception's own message.
 */
package com.lanvedor.retailservices.framework.exception;

import com.lanvedor.retailservices.framework.observer.exception.ExceptionObservationService;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class FrameworkException extends java.lang.Exception {
    private static final long serialVersionUID = -3127340270970235080L;

    /**
     * True once the static block has found initCause; it decides where every instance keeps its
     * cause.
     */
    private static boolean isNestedException = false;
    private static Method causeSetterMethod = null;

    /**
     * Cause kept locally when Throwable.initCause is not available.
     */
    private Throwable nestedCause = null;

    static {
        // Use Throwable.initCause when the runtime provides it,
        // otherwise fall back to nestedCause
        try {
            causeSetterMethod = Throwable.class.getDeclaredMethod("initCause",
                    Throwable.class);
            if (causeSetterMethod != null) {
                isNestedException = true;
            }
        } catch (Throwable t) {
            isNestedException = false;
        }
    }

    public FrameworkException() {
        super();

        notifyObservers();
    }

    public FrameworkException(String message) {
        super(message);

        notifyObservers();
    }

    /**
     * generatedId is accepted but neither stored nor used.
     */
    public FrameworkException(String message, int generatedId) {
        super(message);

        notifyObservers();
    }

    public FrameworkException(Throwable cause) {
        // The message is the cause's own message, so a cause with a null message leaves this one
        // null; a null cause throws NullPointerException here.
        super(cause.getMessage());

        if (isNestedException) {
            try {
                // Any failure from the reflective call is swallowed, which leaves the exception
                // without a cause.
                causeSetterMethod.invoke(this, cause);
            } catch (Throwable t) {
            }
        } else {
            nestedCause = cause;
        }
        notifyObservers();
    }

    public FrameworkException(String message, Throwable cause) {
        // For example, a message of "Load failed" with a cause message of "timeout" gives "Load
        // failed timeout".
        super(message + " " + cause.getMessage());

        if (isNestedException) {
            try {
                causeSetterMethod.invoke(this, cause);
            } catch (Throwable t) {
            }
        } else {
            nestedCause = cause;
        }
        notifyObservers();
    }

    protected void notifyObservers() {
        ExceptionObservationService.getInstance().exceptionCreated(this);
    }

    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        // Prior to 1.4, nested exceptions were not handled, so call printStackTrace
        // on the nestedCause
        if (!isNestedException && nestedCause != null) {
            s.print("Caused by: ");
            nestedCause.printStackTrace(s);
        }
    }

    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        // Prior to 1.4, nested exceptions were not handled, so call printStackTrace
        // on the nestedCause
        if (!isNestedException && nestedCause != null) {
            s.print("Caused by: ");
            nestedCause.printStackTrace(s);
        }
    }
}
