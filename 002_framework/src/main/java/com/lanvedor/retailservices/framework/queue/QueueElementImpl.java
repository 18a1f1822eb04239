/*
 * Wraps one queued object with its key, creation time, retry count, status and access/store times.
 * PersistantFIFOQueue.add builds one from a generated key and hands it to the persistence
 * mechanism. The serialization hooks stamp the store time on write and the access time on read.
 */
package com.lanvedor.retailservices.framework.queue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * QueueElementImpl
 *
 * A serializable, default implementation of a QueueElement used by the
 * PersistantFIFOQueue
 */
public class QueueElementImpl implements QueueElement, Serializable {

	private static final long serialVersionUID = 8731635340656305374L;

	private String key;

	private Object object;

	private long createdTime;

	private long lastAccessedTime;

	private long lastStoredTime;

	private int retryCount;

    private short status;

	public QueueElementImpl() {
	}

	/**
	 * retryCount and status start at zero, and both access and store times stay 0 until the
	 * element is first serialized or deserialized.
	 */
	public QueueElementImpl(String key, Object object) {
		this.key = key;
		this.object = object;
		this.retryCount = 0;
		this.createdTime = System.currentTimeMillis();
	}

	/**
	 * Takes every field except the key from the given element, so its object and history can be
	 * stored under a new key.
	 */
	public QueueElementImpl(String key, QueueElement copy) {
		this.key = key;
		this.object = copy.getObject();
		this.createdTime = copy.getCreatedTime();
		this.lastAccessedTime = copy.getLastAccessedTime();
		this.lastStoredTime = copy.getLastStoredTime();
		this.status = copy.getStatus();
		this.retryCount = copy.getRetryCount();
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public Object getObject() {
		return object;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	public long getLastStoredTime() {
		return lastStoredTime;
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		// Replaces the deserialized value with the time of this read.
		lastAccessedTime = System.currentTimeMillis();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Set before defaultWriteObject so the written bytes carry the write time; this also
		// changes the in-memory instance.
		lastStoredTime = System.currentTimeMillis();
		out.defaultWriteObject();
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void increRetryCount() {
		retryCount++;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
}
