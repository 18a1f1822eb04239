/*
 * Holds one shared pair of pools of HttpMessageClient workers, one for low-priority and one for
 * high-priority traffic, each sized 15 when getInstance first runs. requestMessageClient looks up
 * a service's priority through MessagePriority and takes a worker from the matching pool.
 * releaseMessageClient chooses the pool from the client's own getPriority, so a worker returns to
 * the high pool only if it reports HIGH_PRIORITY.
 */
package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.communication.MessagePriority;
import com.lanvedor.retailservices.framework.communication.SenderPool;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

public class HttpClientPool
{
	private static SenderPool lowPriorityPool;
	private static SenderPool highPriorityPool;

	private static HttpClientPool pool = null;

	private HttpClientPool()
	{

	}

	private HttpClientPool(int lowPriorityPoolSize, int highPriorityPoolSize)
	{
		Class httpMessageClientClass = HttpMessageClient.class;

		try
		{
			lowPriorityPool = new SenderPool(lowPriorityPoolSize, httpMessageClientClass, MessagePriority.LOW_PRIORITY);
			FrameworkLogger.communicationsLog.info("low priority pool created, size=" + lowPriorityPoolSize);

			highPriorityPool = new SenderPool(highPriorityPoolSize, httpMessageClientClass, MessagePriority.HIGH_PRIORITY);
			FrameworkLogger.communicationsLog.info("high priority pool created, size=" + highPriorityPoolSize);
		}
		catch (Exception ex)
		{
			// Pool creation failures are logged at info level and not rethrown, so getInstance
			// still returns an instance.
			FrameworkLogger.communicationsLog.info("Error creating sender pools: " + ex.getMessage(), ex);
		}

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and one pair of pools.
	 */
	public static synchronized HttpClientPool getInstance()
	{
		if (pool == null)
		{
			pool = new HttpClientPool(15, 15);
		}

		return pool;
	}

	public HttpMessageClient requestMessageClient(String serviceName)
	{
		HttpMessageClient worker = null;

		int messagePriority = MessagePriority.getInstance().getPriority(serviceName);

		if (messagePriority == MessagePriority.HIGH_PRIORITY)
			worker = (HttpMessageClient) highPriorityPool.requestWorker();
		else
			worker = (HttpMessageClient) lowPriorityPool.requestWorker();

		FrameworkLogger.communicationsLog.debug("HTTP client pool size: High Priority:" + highPriorityPool.currentSize() + " Low Priority:" + lowPriorityPool.currentSize());

		return worker;
	}

	public void releaseMessageClient(HttpMessageClient client)
	{
		if (client.getPriority() == MessagePriority.HIGH_PRIORITY)
			highPriorityPool.releaseWorker(client);
		else
			lowPriorityPool.releaseWorker(client);

	}

}
