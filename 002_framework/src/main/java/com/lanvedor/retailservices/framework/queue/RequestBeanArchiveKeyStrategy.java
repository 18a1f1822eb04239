/*
 * Chooses the key under which a queued element is archived. init reads the archiveNamingStrategy
 * parameter once and keeps it. getArchiveKey then returns either the element's queue key or the
 * request id of the RequestBean it carries, so init must run before getArchiveKey.
 */
package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * RequestBean specific implementation of the {@link ArchiveKeyStrategy}.
 * 
 */
public class RequestBeanArchiveKeyStrategy implements ArchiveKeyStrategy {

	/**
	 * Null until init runs; afterwards holds the configured text in its given letter case, or
	 * "key".
	 */
	private String archiveNamingStrategy = null; // request or key

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvedor.retailservices.framework.queue.ArchiveKeyStrategy#init(java.lang.String, com.lanvedor.retailservices.framework.valueobjects.ParamsMap)
	 */
	public void init(String queueName, ParamsMap params) throws ConfigurationException {
		archiveNamingStrategy = params.get("archiveNamingStrategy");
		if (archiveNamingStrategy == null) {
			// Default naming strategy is -- "key" -- defaults to queueKey
			// Values can be either: request or key. Any other values are invalid
			archiveNamingStrategy = "key";
		} else {
			// Both checks ignore case, so "Request" or "KEY" pass and are stored as written, and
			// the later check in getArchiveKey also ignores case.
			if (!archiveNamingStrategy.equalsIgnoreCase("request") && !archiveNamingStrategy.equalsIgnoreCase("key")) {
				FrameworkLogger.startupLog.error("Queue: " + queueName
						+ ": Configuration parameter 'archiveNamingStrategy' can only take values as 'request' or 'key'.");
				throw new ConfigurationException("Queue: " + queueName
						+ ": Configuration parameter 'archiveNamingStrategy' can only take values as 'request' or 'key'.");
			}
		}
		FrameworkLogger.startupLog.info("Queue: " + queueName + ": archiveNamingStrategy set to: " + archiveNamingStrategy);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvedor.retailservices.framework.queue.ArchiveKeyStrategy#getArchiveKey(com.lanvedor.retailservices.framework.queue.QueueElement)
	 */
	public String getArchiveKey(QueueElement element) {
		String key = element.getKey();
		// The element must hold a RequestBean for this cast to succeed.
		RequestBean requestBean = (RequestBean) element.getObject();

		String archiveKey = key;
		// With strategy "request" but a null request id, the queue key is still used; with
		// strategy "key", the request id is never read.
		if ((requestBean.getRequest_id() != null) && archiveNamingStrategy.equalsIgnoreCase("request")) {
			archiveKey = requestBean.getRequest_id();
		}

		return archiveKey;
	}
}
