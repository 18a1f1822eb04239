package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * This is an exception that is thrown when attempts at archiving a queue element fail.
 */
public class ArchivalException extends QueueException {
    private static final long serialVersionUID = 8246460922980946203L;

    public ArchivalException(String message) {
        super(message);
    }

    /**
     * Keeps a numeric code next to the message and passes both on to QueueException unchanged.
     */
    public ArchivalException(String message, int code) {
        super(message, code);
    }

    public ArchivalException(Throwable t) {
        super(t);
    }

    public ArchivalException(String message, Throwable e) {
        super(message, e);
    }

}
