package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * Defines the interface to initialize the forwarding logic, for a given service.
 * 
 */
public interface Forwarder {

	/**
	 * Initialize using the service name.
	 * 
	 * @param serviceName
	 *            REQUIRED. Name of SAF Service.
	 * @param params
	 *            Optional properties that are supplied to the underlying persistence mechanism's init method.
	 * @throws ConfigurationException
	 *             Error during initialization.
	 */
	public abstract void init(String serviceName, ParamsMap params) throws ConfigurationException;

	/**
	 * Initialize using the service name.
	 * 
	 * @param serviceName
	 *            REQUIRED. Name of SAF Service.
	 * @throws ConfigurationException
	 *             Error during initialization.
	 */
	public abstract void init(String serviceName) throws ConfigurationException;

	/**
	 * Tests whether the specified object is a valid request to be stored and forwarded.
	 * 
	 * @param object
	 *            Object to be stored (and forwarded)
	 * @return <code>true</code> if this is an acceptable object for this SAF implementation
	 */
	public abstract boolean isValidRequest(Object object);

	/**
	 * Forwards a request object to its destination, with all the required logic that needs to be performed. If the
	 * request is unsuccessfully forwarded, this method should throw an exception to indicate forwarding failure.
	 * ForwardException should be:
	 * <ul>
	 * <li>thrown by implementors of this interface to indicate a permanent error, indicating that the element should be
	 * moved to the queue's "invalid" location.</li>
	 * <li>caught by the queue service when it calls this method. An element which caused such an exception must be
	 * moved to the queue's "invalid" location.</li>
	 * </ul>
	 * A QueueException may be thrown by the implementation to indicate a transient error. This would indicate that the
	 * current element should be kept for later processing.
	 * 
	 * @param queuedObject
	 *            Element from the queue that we'd like to forward
	 * @return the {@link ResponseBean} received for the request
	 * @throws ForwarderException
	 *             if the request could not be forwarded
	 */
	public abstract ResponseBean forward(Object queuedObject) throws ForwarderException;
}
