package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * This is an exceptions that is thrown when an element is contained in a queue, but is
 * detected to be invalid.
 *
 */
public class InvalidElementException extends QueueException {

    private static final long serialVersionUID = -7011514632042759090L;

    /**
     * Thrown when a queued payload is not a RequestBean, so no archive subdirectory can be built
     * for it.
     */
    public InvalidElementException(String message) {
        super(message);
    }

    public InvalidElementException(String message, Throwable e) {
        super(message, e);
    }
}
