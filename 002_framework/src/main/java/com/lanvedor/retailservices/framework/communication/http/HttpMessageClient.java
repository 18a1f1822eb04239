/*
 * Pool worker whose run casts the request to HttpRequest and sends it with its own inner
 * HttpClient, returning that response; priority starts at 1.
 */
package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.communication.SenderWorker;

public class HttpMessageClient extends HttpClient implements SenderWorker
{
	private int priority = 1;
	private HttpClient client = null;

	public HttpMessageClient()
	{
		client = new HttpClient();
	}

	public void init()
	{

	}

	public Object run(Object request) throws Exception
	{
		return client.send((HttpRequest) request);
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}
}
