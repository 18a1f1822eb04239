package com.lanvedor.retailservices.framework.communication;

/**
 * Work unit contract pooled by SenderPool, which calls init before each reuse.
 */
public interface SenderWorker {
	public Object run(Object obj) throws Exception;
	public void init();
	public void setPriority(int priority);
}
