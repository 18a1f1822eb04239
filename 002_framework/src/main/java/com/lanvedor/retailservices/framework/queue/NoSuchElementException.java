package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * This is an exceptions that is thrown when an attempt is made to read a non-existent element
 * from the queue. The element may not exist in the queue for a few reasons, including the following:
 *  a) it was removed from the queue by another process/thread
 *  b) the element was never written to the queue
 *
 */
public class NoSuchElementException extends QueueException {

    private static final long serialVersionUID = 933392897000351205L;

    public NoSuchElementException(String message) {
        super(message);
    }

    /**
     * read uses this form to wrap a FileNotFoundException when the file vanishes after the exists
     * check.
     */
    public NoSuchElementException(String message, Throwable e) {
        super(message, e);
    }

}
