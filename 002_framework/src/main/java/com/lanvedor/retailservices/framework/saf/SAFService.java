package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.queue.Queue;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * <tt>SAFService</tt> interface defines methods that all "SAFService" objects
 * have.
 * 
 */
public interface SAFService {

	/**
	 * Initialize the SAF service
	 * @param name SAF service name
	 * @param queueImpl {@link Queue} implementation to use
	 * @param props {@link ParamsMap} of properties to set
	 * @throws ConfigurationException
	 */
	public void init(String name, Queue queueImpl, ParamsMap props) throws ConfigurationException;

	/**
	 * Start forwarder thread.
	 * 
	 * @throws QueueException  Thrown if queue could not be installed.
	 */
	public void start() throws QueueException;

	/**
	 * Shut down the forwarder.
	 * 
	 * @throws QueueException Thrown if there is an error stopping the queue.
	 */
	public void stop() throws QueueException;

	/**
	 * Add an element to the store and forward queue. This element will be persisted until it is
	 * forwarded or archived.
	 *
	 * @param element
	 * @throws QueueException
	 */
	public void store(Object element) throws QueueException;

	/**
	 * Name of the SAF service instance.
	 */
	public String getName();

	/**
	 * Provides a reference to the {@link Queue} held by this service.
	 */
	public Queue getQueue();

	/**
	 * Provides a status of the running service.
	 */
	public boolean isRunning();

	/**
	 * Provides a description of the running service.
	 */
	public String getDescription();
}
