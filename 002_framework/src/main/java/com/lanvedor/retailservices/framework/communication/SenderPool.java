/*
 * Fixed-size last-in-first-out pool of SenderWorker instances, all created up front from one class
 * with the same thread priority; callers take a worker with requestWorker and hand it back with
 * releaseWorker.
 */
package com.lanvedor.retailservices.framework.communication;

import java.util.Stack;

public class SenderPool {
	private Stack pool = new Stack();
	private int size = 15;
	private Class workerClass;
	
	/**
	 * The worker class needs an accessible no-argument constructor, and a class that does not
	 * implement SenderWorker fails the cast.
	 */
	public SenderPool(int size, Class worker, int threadPriority) throws Exception {
		this.size = size;
		this.pool = new Stack();
		this.workerClass = worker;
		
		for(int i = 0; i < this.size; i++){
			SenderWorker obj = (SenderWorker) this.workerClass.newInstance();
			obj.setPriority(threadPriority);
			this.pool.push(obj);
		}
	}
	
	public void releaseWorker(SenderWorker worker) {
		// init resets the worker before it is pushed back, so the next caller gets it fresh.
		worker.init();
		
		synchronized (this.pool) {
			this.pool.push(worker);
		}
	}
	
	public SenderWorker requestWorker() {
		SenderWorker worker = null;
		
		synchronized (this.pool) {
			// Returns null when every worker is out; the pool does not grow, so callers must
			// handle null.
			if (this.pool.size() > 0){
				worker = (SenderWorker) this.pool.pop();
			}
		} 
		
		return worker;
	}
	
	public int currentSize(){
		return this.pool.size();
	}
}
