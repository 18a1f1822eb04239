package com.lanvedor.retailservices.framework.queue;

import java.io.Serializable;

/**
 * Provides a key for the file records
 */
public class QueueKey implements Serializable {

	private static final long serialVersionUID = 3651588723897609395L;

	private String key;

	/**
	 * -1 means unset. The comparator, toString and updateKey fall back to create time while retry
	 * time is -1.
	 */
	private long createTime = -1;
	
	private long retryTime = -1;
	
	/**
	 * Stays -1 until set; queueKeysAdd always sets it.
	 */
	private long expiryTime = -1;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(long retryTime) {
		this.retryTime = retryTime;
	}

	/**
	 * @return the expiryTime
	 */
	public long getExpiryTime() {
		return expiryTime;
	}

	/**
	 * @param expiryTime the expiryTime to set
	 */
	public void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// Same time the comparator orders by.
		long compareTime = retryTime == -1 ? createTime : retryTime; 
		return "compareTime:"+compareTime + "  key: "+key+" creatTime: "+this.createTime + " retryTime: " + this.retryTime + " expireTime: " + this.expiryTime;
	}
	
	/**
	 * two keys are equal if they have the same key.
	 */
	@Override
	public boolean equals(Object keyObj) {
		// Times are ignored, so a fresh QueueKey holding only the key string finds and removes
		// list entries.
		if (this == keyObj)
			return true;
		
		if(!(keyObj instanceof QueueKey))
			return false;
		
		QueueKey qk = (QueueKey) keyObj;

		if ((qk.getKey() != null) && (this.key != null)) {
			return this.key.equals(qk.getKey());
		} else {
			// Two null keys are equal.
			return this.key == qk.getKey();
		}
	}

	/**
	 * equal keys have the same hash code.
	 */
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
}
