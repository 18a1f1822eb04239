package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.queue.InvalidElementException;
import com.lanvedor.retailservices.framework.queue.QueueElement;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * Implements the specific strategy needed to process the object of a {@link com.lanvedor.retailservices.framework.queue.QueueElement} and archive its corresponding 
 * String value of the queue element.
 * 
 */

public interface QueueElementHandler {

	/**
	 * Initializes the handler from its configuration.
	 * @param name the name of the owning SAF service
	 * @param params the configuration parameters
	 * @throws ConfigurationException if the configuration is invalid
	 */
	public void init(String name, ParamsMap params) throws ConfigurationException;

	/**
	 * Validates whether the object is of the valid item to be added to the queue. If necessary, throws InvalidElementException.
	 * @throws InvalidElementException
	 */
	public void validateRequest(Object object) throws InvalidElementException;
	/**
	 * Generates the archived name of queue element associated with the object			
	 */
	public String getArchiveFileName(QueueElement element);
	/**
	 * Executes the specific strategy to execute the Queue Element object e.g. sending a Request Bean.
	 * @param object
	 * @return true if the object was forwarded successfully, false otherwise
	 * @throws ForwarderException if the object could not be forwarded
	 */
	public boolean forward(Object object) throws ForwarderException;

}
