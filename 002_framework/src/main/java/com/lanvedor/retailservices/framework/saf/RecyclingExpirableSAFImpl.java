package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.queue.BadElementException;
import com.lanvedor.retailservices.framework.queue.Queue;
import com.lanvedor.retailservices.framework.queue.QueueElement;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * Subclass of SenderSynchronousSAFImpl.  This implementation adds the ability to "recycle" (or "retry") a message that is 
 * not valid given the current state of the external system.  A failed element is moved to the end of the queue until
 * both the maximum number of retries has been reached and its age exceeds the configured timeToLive.
 * 
 *
 */
public class RecyclingExpirableSAFImpl extends SenderSynchronousSAFImpl implements SAFService, Runnable {

	/**
	 * Milliseconds. 24*60*60*1000 = 86,400,000, which is one day. This value is kept when
	 * timeToLive is absent or not an integer.
	 */
	private long timeToLive = 24*60*60*1000L;  // defaults to 24 hrs


	/**
	 * Initialize the SAF service.
	 *
	 * @param name SAF service name
	 * @param queueImpl {@link Queue} implementation to use
	 * @param props {@link ParamsMap} of properties to set
	 * @throws ConfigurationException will occur if properties are not found to initialize
	 * this service
	 * @see SAFService#init(String, Queue, ParamsMap)
	 */
	@Override
	public void init(String name, Queue queueImpl, ParamsMap props)
	throws ConfigurationException {
		FrameworkLogger.startupLog.info( "Initializing SenderSynchronousSAFImpl: " + name + ". Queue: " + queueImpl);
		super.init(name, queueImpl, props);

		try {
			// Configured in seconds, so 3600 becomes 3,600,000 ms. The long literal keeps the
			// product from overflowing int. Any failure, including a missing value, falls back to
			// one day.
			timeToLive = Integer.parseInt(props.get("timeToLive")) * 1000L;  // given in seconds
		}  catch (Exception e) {
			timeToLive =  24*60*60*1000L;	// defaults to 24 hrs
		}
		FrameworkLogger.startupLog.info( "Queue: " + getName() + ": timeToLive set to: " + timeToLive + " milliseconds");
	}

	@Override
	protected RetryState checkRetryState(QueueElement queueElement, int numAttempts) throws QueueException {
		if (queueElement != null) {
			// An element expires only when both limits are met: at least maxRetries attempts, and
			// an age of at least timeToLive. Meeting just one of them keeps it in the queue.
			if ((numAttempts >= maxRetries) &&
					(System.currentTimeMillis() - queueElement.getCreatedTime() >= timeToLive)) {
				FrameworkLogger.queueLog.info("Queue: " + getName() + ". Age of element in queue has exceeded timeToLive ("+timeToLive+").");
				return RetryState.ALL_RETRIES_FAILED;
			}
		}

		// Reached for a null element and for any element within either limit. The element goes to
		// the back so the elements behind it get processed first.
		FrameworkLogger.queueLog.info("Queue: " + getName() + ". Moving current element to end of queue.");
		getQueue().moveCurrentToEnd();
		return RetryState.RETRY_LATER;
	}


	/**
	 * Handle the {@link BadElementException} which means the queue has encountered a bad
	 * element. When this occurs we will archive the bad element and throw away the error so
	 * processing can continue
	 *
	 */
	@Override
	protected void handleBadElement(BadElementException be) throws QueueException {
		// The element is archived and the exception is not rethrown, so forwarding continues with
		// the next element.
		FrameworkLogger.queueLog.error("Error reading from queue: " + getQueueName() + ". Moving the current element to invalidArchive location.", be);
		archiveCurrentAsBad();
	}


}
