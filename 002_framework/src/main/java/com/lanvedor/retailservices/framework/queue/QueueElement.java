package com.lanvedor.retailservices.framework.queue;

import java.io.Serializable;

/**
 * QueueElement
 *
 * A wrapper interface around and element that needs to be queued. The wrapper
 * provides information about the element being queued for correct persistence
 * in the QueuePersistenceMechanism.
 */
public interface QueueElement extends Serializable {
	
	/**
	 * A short value stored with the element; its meaning is not defined here.
	 */
	public short getStatus();

	public void setStatus(short status);
	
	public int getRetryCount();
	
	/**
	 * Adds one per call; QueueElementImpl starts the count at 0.
	 */
	public void increRetryCount();
	
	/**
	 * Replaces the count outright.
	 */
	public void setRetryCount(int retries);
	
	/**
	 * The key for the QueueElement is the same key that gets stored by the
	 * QueuePersistenceMechanism to represent the object that has been stored.
	 * @return
	 */
	public String getKey();
	/**
	 * Returns the actual Object contained by this QueueElement
	 * @return
	 */
	public Object getObject();
	
	/**
	 * Returns the time that this QueueElement was created.
	 * @return
	 */
	public long getCreatedTime();
	
	/**
	 * Returns the time that this QueueElement was last accessed.
	 * @return
	 */
	public long getLastAccessedTime();
	/**
	 * Returns the time that this QueueElement was last persisted.
	 */
	public long getLastStoredTime();
}
