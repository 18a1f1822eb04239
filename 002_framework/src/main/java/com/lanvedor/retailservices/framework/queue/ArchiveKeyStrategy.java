package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * The interface that must be implemented by Archive Key Strategies for specific applications.
 *
 * The key generator will determine what information is contained in the key.
 */
public interface ArchiveKeyStrategy {
    /**
     * Gets the String of information that will be used to name the archive file for a queueElement.
     *
     * @param element the queue element to return the key for
     */
    public String getArchiveKey(QueueElement element);

    /**
     * Sets the initialization variables for translating  the configuration settings in a generic ParamsMap to the
     * the String information required by the keyStrategy to process a QueueElement
     *
     * @param queueName the queueName for which this ArchiveKeyStrategy must return keys
     * @param params a ParamsMap of configuration information
     */
    public void init(String queueName, ParamsMap params) throws ConfigurationException;
}
