/*
 * Gives every concrete sender a shared two-step lifecycle: init checks the request and its
 * parameter map, then fixes the service type, uid, sender name, endpoint and capture flag. send
 * wraps the subclass's sendRequest with optional request and response capture, timing, and
 * conversion of TimeoutException, SenderException and RuntimeException into a failure
 * ResponseBean. Whatever the outcome, send then updates HttpStats and MessagePriority and logs the
 * result. init must run before send, because send reads the request and serviceType fields that
 * init sets.
 */
package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.http.HttpStats;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * <tt>AbstractSender</tt> is base class for all communications clients.
 * 
 */
public abstract class AbstractSender implements Sender, GlobalConstants
{
    	// class name of the sender
	private final String justClassName = getClass( ).getName( ).substring( getClass( ).getPackage( ).getName( ).length( ) + 1 );

	/**
	 * Keeps "Unknown" unless the parameter map holds an "endpoint" entry.
	 */
	protected String endpoint = "Unknown";
	protected ParamsMap parms;
	protected RequestBean request;

	/**
	 * Set only by send on a TimeoutException and cleared by init, so it describes the latest send
	 * since the last init.
	 */
	private boolean timedOut = false;

	private String serviceType;

	private String senderName;
	private String uid;
	
    // supports Transmission Capture functionality  
	protected boolean captureTrans = Boolean.parseBoolean( GlobalProperties.getProperty("captureTrans", "false"));

	/**
	 * @see Sender#init(com.lanvedor.retailservices.framework.communication.RequestBean,
	 *      com.lanvedor.retailservices.framework.valueobjects.ParamsMap)
	 */
	public void init( RequestBean request, ParamsMap parms )
	{

		if ( request == null )
		{
			FrameworkLogger.communicationsLog.error( "RequestBean must not be null" );
			throw new IllegalArgumentException( "RequestBean must not be null" );
		}
		if ( parms == null )
		{
			FrameworkLogger.communicationsLog.error( "ParmsMap must not be null" );
			throw new IllegalArgumentException( "ParmsMap must not be null" );
		}

		// check if request name is defined
		if (request.getRequestName() == null) {
			FrameworkLogger.communicationsLog.error("req.getRequestName() is  null");
			throw new RuntimeException( "req.getRequestName() is  null" );
		}

		this.parms = parms;
        
		// Accepts the camelCase key as an alias by writing it into the caller's map, e.g.
		// {serviceType=X} gains service_type=X; an existing service_type wins.
		if ( this.parms.get("service_type") == null && this.parms.get("serviceType") != null ) {
            this.parms.put("service_type",this.parms.get("serviceType"));
        }

		serviceType = this.parms.get( "service_type" );
	
		// Gives stats and log lines a non-null key when neither key is configured.
		if ( serviceType == null ) {
			serviceType = "unknown";
        }
		this.request = request;
		uid = String.valueOf(this.request.getUid());

		timedOut = false;

		senderName = request.getRequestName( );
		
		try
		{
			// Forces the manager to load its static capture settings before they are read below; a
			// FactoryException is only printed, so the lookups then fall back to the static
			// defaults.
			CommunicationsManager.getInstance( );
		}
		catch (FactoryException fe)
		{
			fe.printStackTrace( );
		}
		
		// Looks up the short class name (e.g. "NposSender" for a.b.NposSender) exactly, then in
		// lower case, and ANDs the entry with the global flag; with no entry the global flag alone
		// decides.
		captureTrans = CommunicationsManager.isCaptureTrans(this.justClassName);
		
		FrameworkLogger.communicationsLog.info("Capture Trans 101 : " + CommunicationsManager.isCaptureTrans("NposSender"));
		FrameworkLogger.communicationsLog.info("Capture Trans 100001 : " + CommunicationsManager.isCaptureTrans("EmailSender"));
		
		FrameworkLogger.communicationsLog.info("Capture Trans 102 : " + CommunicationsManager.isCaptureTrans(this.justClassName));
		
		
		if ( parms.get( "endpoint" ) != null ) {
            endpoint = parms.get( "endpoint" );
        }
	}

	/**
	 * @see Sender#send()
	 */
	public final ResponseBean send() 
	{
		SenderHelper.setCaptureTrans(captureTrans);	
		FrameworkLogger.communicationsLog.info("Capture Trans 103 : " + captureTrans);
	
		ResponseBean bean = new ResponseBean();
		long startTime = System.currentTimeMillis( );
		long endTime = 0l;
		try {
			
			// Capture failures are logged and swallowed so they never fail the send itself.
			try {
		      if (captureTrans)
		      {
		    	  FrameworkLogger.communicationsLog.info("Capture Trans 104 : " + captureTrans);
		    	  SenderHelper.captureRequestMessage(getSenderName(),
		    	 		getServiceType(),
		    	 		request.getRequest_id(),
		    	 		request.getUid(),
		    	 		request.getMessage(),
		    	 		request.getStoreNumber(),
		    	 		request.getRegisterNumber());
		      }
			}catch(Exception e){
				FrameworkLogger.communicationsLog.warn("Unable to capture request:", e);
			}
			FrameworkLogger.communicationsLog.info( "("+request.getUid()+")[" + serviceType + "] Sending " + justClassName + " REQUEST" );
			FrameworkLogger.communicationsLog.info("Capture Trans 110 : ");
			// Restarted here so the measured duration excludes request capture; the exception
			// paths below time from this point as well.
			startTime = System.currentTimeMillis( );
			FrameworkLogger.communicationsLog.info("Capture Trans 140 : " + request.getParmsMap());
			bean = sendRequest( );
			endTime = System.currentTimeMillis( ) - startTime ;
						
			FrameworkLogger.communicationsLog.info("Capture Trans 111 : " + captureTrans);
			try {
			       if (captureTrans)
			       {
			    	   SenderHelper.captureResponseMessage(getSenderName(),
			    	 		  getServiceType(),
			    	 		  request.getRequest_id(),
			    	 		  request.getUid(),
			    	 		  bean.getMessage(),
			    	 		  request.getStoreNumber(),
			    	 		  request.getRegisterNumber());
			       }
			}catch(Exception e){
				FrameworkLogger.communicationsLog.warn("Unable to capture response:", e);
			}
			
		} 
		catch (TimeoutException te) 
		{
			// The bean is still the empty one created above, since sendRequest threw before
			// returning; timedOut lets callers avoid resending a message that may already have
			// gone out.
			endTime = (System.currentTimeMillis( ) - startTime );
			bean.setResponseState("timeout"); 
			bean.setResponseCode("failure"); 
			bean.setResponseDesc(te.getMessage());
			timedOut = true;
			return bean;
		} 
		catch (SenderException se) 
		{
			endTime = (System.currentTimeMillis( ) - startTime ) ;
			bean.setResponseState("failure"); 
			bean.setResponseCode("failure"); 
			bean.setResponseDesc(se.getMessage());
			return bean;
		} 
		catch ( RuntimeException re) {
			endTime = (System.currentTimeMillis( ) - startTime ) ;
			bean.setResponseState("failure"); 
			bean.setResponseCode("failure"); 
			bean.setResponseDesc(re.getMessage());
			return bean;
		}
		finally {
			// update stats
			HttpStats.getInstance().update(serviceType, endTime, timedOut, !"success".equals(bean.getResponseState()));
			// Each failure raises the message type's failure count, which can drop it to low
			// priority once its success percentage falls to the threshold or below.
			MessagePriority.getInstance().updateStats(request.getUid(),serviceType, "success".equals(bean.getResponseState()));
		
			// log the response
			FrameworkLogger.communicationsLog.info( "("+request.getUid()+")[" + serviceType + "] RESPONSE: " + bean.getResponseState() + " / " + endTime +"ms "  + " / " + bean.getResponseDesc());
		}
		
		return bean;
	}

	/**
	 * sendRequest will send the request bean in the proper format and will
	 * receive a response and return the result
	 * 
	 * @return response bean is returned.
	 * @throws SenderException
	 * @throws TimeoutException
	 */
	protected abstract ResponseBean sendRequest( ) throws SenderException, TimeoutException;

	/**
	 * Did the request time out? If it did, then it may be wise for the calling
	 * method to NOT try other possible sending methods since it maybe already
	 * been sent.
	 * 
	 * @return true if it had timed out.
	 */
	public boolean isTimedOut( )
	{
		// Reports only the most recent send since init, because init resets the flag.
		return timedOut;
	}

	/**
	 * get endpoint
	 * 
	 * @return
	 */
	protected String getEndpoint( )
	{
		return endpoint;
	}

	/**
	 * getSenderName
	 * 
	 * @return
	 */
	public String getSenderName( )
	{
		return senderName;
	}

	/**
	 * get service type
	 * 
	 * @return
	 */
	public String getServiceType( )
	{
		return serviceType;
	}

	/**
	 * get RequestBean
	 * 
	 * @return
	 */
	public RequestBean getRequest( )
	{
		return request;
	}

	/**
	 * get uid
	 * 
	 * @return
	 */
	public String getUid( )
	{
		return uid;
	}
}
