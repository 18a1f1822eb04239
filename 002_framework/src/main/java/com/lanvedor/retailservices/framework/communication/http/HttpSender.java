/*
 * Sends the current RequestBean over HTTP using settings from the ParamsMap held by
 * AbstractSender. createHttpRequest builds an HttpRequest from the bean and the parameters, and
 * getHttpMessageClient waits for a pooled client until the request's deadline. sendHttpRequest
 * then sends, copies the body and status phrase into a ResponseBean, and returns the client to
 * HttpClientPool in a finally block. A status of 200 sets the response state to "success", and any
 * other status sets it to "failure".
 */
package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.AbstractSender;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.communication.Sender;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.NetworkHelper;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

public class HttpSender extends AbstractSender implements Sender, GlobalConstants {

	@Override
	public void init(RequestBean reqBean, ParamsMap params) {
		super.init(reqBean, params);
	}

	/**
	 * A non-null alternateMessage replaces the bean's body for this send only; sendRequest passes
	 * null to keep it.
	 */
	protected ResponseBean sendHttpRequest(byte[] alternateMessage) throws SenderException, TimeoutException {
        
		HttpResponse response = null;
        ResponseBean resBean = new ResponseBean();
        
        HttpMessageClient httpClient = null;
        FrameworkLogger.communicationsLog.info("Capture Trans 123 : ");
		try 
		{
			// Built from the inherited request and parms fields.
			HttpRequest httpRequest = createHttpRequest(this.request, this.parms);

			if (alternateMessage != null) {
				httpRequest.setData(alternateMessage);
			} 
			FrameworkLogger.communicationsLog.info("Capture Trans 124 : ");
			httpClient = this.getHttpMessageClient(httpRequest);
			
			FrameworkLogger.communicationsLog.debug("(" + this.request.getUid() + ")[" + httpRequest.getServiceType() + "] Request:\n\r" + new String(httpRequest.getHTTPRequest()) + "\n\r");
			
			// send request
            FrameworkLogger.communicationsLog.info("Capture Trans 125 : ");
			response = httpClient.send(httpRequest);
            FrameworkLogger.communicationsLog.info("Capture Trans 126 : ");
			resBean.setMessage(response.getData());
			resBean.setResponseDesc(response.getStatusDescription());

			//log response
            if (resBean.getMessage()!=null)
            {
				FrameworkLogger.communicationsLog.debug("(" + this.request.getUid() + ")[" + httpRequest.getServiceType() + "] Response: \n\r" + new String(response.getHTTPResponse()) + "\n\r");
            }

		}
		catch (SenderException e)
		{
			// SenderException and TimeoutException are rethrown unchanged, and any other exception
			// is wrapped in a SenderException, so callers see only these two types.
			FrameworkLogger.communicationsLog.warn("Unable to capture response:", e);
			throw e;
		}
		catch (TimeoutException e)
		{
			FrameworkLogger.communicationsLog.warn("Unable to capture response:", e);
			throw e;
		}
		catch (Exception e) 
		{
			FrameworkLogger.communicationsLog.warn("Unable to capture response:", e);
			throw new SenderException(e);
		}
		finally
		{
			// Releasing in finally returns the client even when send fails; a RuntimeException
			// from the release is only logged so it does not replace the exception already in
			// flight.
			try
			{
				if (httpClient != null)
				{
					HttpClientPool.getInstance().releaseMessageClient(httpClient);
				}
			}
			catch (RuntimeException e)
			{
				FrameworkLogger.communicationsLog.error("Error releasing HTTP client back into pool: " + e.getMessage());
			}
		}
        FrameworkLogger.communicationsLog.info("Capture Trans 128 : ");
		// Only exactly 200 counts as success, so 201 or 204 also give "failure".
		if (response.getStatusCode() == 200) {
			resBean.setResponseState("success");
		}
		else {
			resBean.setResponseState("failure");
		}
		
		return resBean;
	}
	
	@Override
	public ResponseBean sendRequest() throws SenderException, TimeoutException
	{
		return sendHttpRequest(null);
	}

	protected HttpMessageClient getHttpMessageClient(HttpRequest httpRequest)
		throws SenderException, TimeoutException
	{
		HttpMessageClient httpClient = null;
		try
		{
			// spin in loop until timeout
		      FrameworkLogger.communicationsLog.info("Timout value 1 : " + httpRequest.getTimeoutTimestamp());
		      FrameworkLogger.communicationsLog.info("Timout value 1 : " + System.currentTimeMillis());
			// Polls the pool every 100 ms while the clock is before the deadline set in
			// createHttpRequest; if the deadline has already passed, no request is made and the
			// method throws TimeoutException.
			while (System.currentTimeMillis() < httpRequest.getTimeoutTimestamp() && httpClient == null)
			{
				httpClient = HttpClientPool.getInstance().requestMessageClient(httpRequest.getServiceType());
				
				if (httpClient != null)
				{
					break;
				}
				else
				{
					try 
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						// stop waiting: the thread is being stopped
						Thread.currentThread().interrupt();
						// The interrupt flag is restored before leaving the loop, and with no
						// client the method then throws TimeoutException.
						break;
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			// A RuntimeException from the pool is reported as a SenderException with the cause
			// kept.
			throw new SenderException("Error obtaining HTTP message client: " + e.getMessage(), e);
		}
		
		if (httpClient == null)
		{
			throw new TimeoutException("Request timed-out waiting for an availiable HttpMessageClient");
		}
		
		return httpClient;
	}
	
	/** A method to create and setup a RequestSender HttpRequest. */
	protected HttpRequest createHttpRequest(RequestBean request, ParamsMap parms) throws SenderException
	{ 
		HttpRequest httpRequest = new HttpRequest();
		try
		{
		    FrameworkLogger.communicationsLog.error("Capture Trans 160 : " + parms);
            FrameworkLogger.communicationsLog.error("Capture Trans 161 : " + request);

		    httpRequest.setRequest(request);
            FrameworkLogger.communicationsLog.error("Capture Trans 162 : " + Integer.parseInt(parms.get("timeout")));
            // setRequest must come first so that setTimeout counts from the bean's start
            // timestamp; a missing or non-numeric "timeout" value throws NumberFormatException,
            // which the catch below turns into a SenderException.
            httpRequest.setTimeout(Integer.parseInt(parms.get("timeout")));
            
            FrameworkLogger.communicationsLog.info("Timout value : " + httpRequest.getTimeout());

            // The bean's test flag picks test_url or prod_url, and setUrl derives host, port and
            // URI from it.
            if (httpRequest.isTest())
            {
                FrameworkLogger.communicationsLog.error("Capture Trans 151 : " );
                httpRequest.setUrl(parms.get("test_url"));
                httpRequest.setServiceType(parms.get("service_type"));        
            }
            else 
            {
                httpRequest.setUrl(parms.get("prod_url"));
                httpRequest.setServiceType(parms.get("service_type"));        
                FrameworkLogger.communicationsLog.error("Capture Trans 152 : " );
            }
          
		    // Combines the configured agent, the local host IP and the request uid, e.g.
		    // user_agent "pos" with uid 42 gives "pos-<local ip>/42".
		    httpRequest.setUserAgent(parms.get("user_agent") + "-" + NetworkHelper.getLocalHostIp() + "/" + httpRequest.getUid());
            FrameworkLogger.communicationsLog.error("Capture Trans 153 : " + httpRequest.getUserAgent() );
		    httpRequest.setConnection("close");
		    httpRequest.setContentType(parms.get("content_type"));
		}
		catch (RuntimeException e)
		{
            FrameworkLogger.communicationsLog.error("Capture Trans 150 : " + e );
			throw new SenderException("Error creating HTTP Request: " + e.getMessage());
		}
		
		return httpRequest;
	}

}
