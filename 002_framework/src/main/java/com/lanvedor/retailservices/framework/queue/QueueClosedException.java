package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * An exception to be thrown on any queue operations for a queue which has been closed
 */
public class QueueClosedException extends QueueException {

	private static final long serialVersionUID = 3389890792819778672L;

	/**
	 * Thrown by operations on a closed queue, and by readers woken when it closes.
	 */
	public QueueClosedException(String msg) {
		super(msg);
	}
	public QueueClosedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
