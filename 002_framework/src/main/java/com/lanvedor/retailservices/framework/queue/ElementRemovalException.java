package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * This is an exception that is thrown when the element cannot be removed from a queue, for some reason.
 * or there is a problem removing an invalid (bad) queue element.
 *
 */
public class ElementRemovalException extends QueueException {

    private static final long serialVersionUID = -6624699007378681603L;

    /**
     * Thrown by remove when the queue file exists but File.delete returns false, so the file is
     * still in the queue.
     */
    public ElementRemovalException(String message) {
        super(message);
    }

    public ElementRemovalException(String message, Throwable e) {
        super(message, e);
    }
}
