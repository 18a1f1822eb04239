package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.valueobjects.Bean;

import java.util.HashMap;

public class RequestBean extends Bean
{
	private static final long serialVersionUID = 1975989881930632580L;
	
	//common fields
	protected String requestName = null;
	/**
	 * The default message is one space byte, so getMessage returns null only after
	 * setMessage(null).
	 */
	protected byte[] message = { 32 }; // single space
	/**
	 * The uid defaults to 0. AbstractSender uses it in its log lines and passes it to
	 * MessagePriority.updateStats.
	 */
	protected long uid = 0l;
	/**
	 * The timestamp is taken when the bean is constructed, not when it is sent.
	 */
	protected long startTimestamp = System.currentTimeMillis( );
	protected boolean testFlag = false;
	protected HashMap parmsMap;
	protected String registerNumber = null;
	protected String storeNumber = null;
	protected String deviceType = null;
	protected String request_id = null;
	
	
	/**
	 * init: sets the parameter map
	 * 
	 */
	public void init(HashMap parmsMap){
		setParmsMap(parmsMap);
	}

	/**
	 * getstartTimestamp
	 * 
	 * @return
	 */
	public long getStartTimestamp( )
	{
		return startTimestamp;
	}
	
	/**
	 * getUid
	 * 
	 * @return
	 */
	public long getUid( )
	{
		return uid;
	}
	
	/**
	 * @param startTimestamp the startTimestamp to set
	 */
	public void setStartTimestamp(
	      long startTimestamp )
	{
		this.startTimestamp = startTimestamp;
	}
	
	/**
	 * setUid
	 * 
	 * @param uid
	 */
	public void setUid(
	      long uid )
	{
		this.uid = uid;
	}
	
	/**
	 * @return the message
	 */
	
	public byte[ ] getMessage( )
	{
		return message;
	}
	
	/**
	 * @param message the message to set
	 */
	public void setMessage(
	      byte[ ] message )
	{
		// The array reference is stored as given, so later changes by the caller to the array are
		// seen here.
		this.message = message;
	}
	
	/**
	 * @return the testFlag
	 */
	public boolean isTestFlag( )
	{
		return testFlag;
	}
	
	/**
	 * @param testFlag the testFlag to set
	 */
	public void setTestFlag(
	      boolean testFlag )
	{
		this.testFlag = testFlag;
	}
	
	/**
	 * getRegisterNumber
	 * 
	 * @return
	 */
	public String getRegisterNumber( ) {
		return this.registerNumber;
	}
    
	/**
	 * getStoreNumber
	 * 
	 * @return
	 */
	public String getStoreNumber() {
		return storeNumber;
	}
    
	/**
	 * setRegisterNumber
	 * 
	 * @param registerNumber
	 */
	public void setRegisterNumber( String registerNumber )
	{
		this.registerNumber = registerNumber;
	}

	/**
	 * setStoreNumber
	 * 
	 * @param storeNumber
	 */
	public void setStoreNumber( String storeNumber )
	{
		this.storeNumber = storeNumber;
	}
    
	/**
	 * getDeviceType
	 * 
	 * @return
	 */
	public String getDeviceType( )
	{
		return this.deviceType;
	}
	
	/**
	 * setDeviceType
	 * 
	 * @param deviceType
	 */
	public void setDeviceType( String deviceType )
	{
		this.deviceType = deviceType;
	}

    
	/**
	 * @return
	 */
	public String getRequestName( )
	{
		return requestName;
	}

	/**
	 * @param string
	 */
	public void setRequestName( String string )
	{
		// The request name must be set before sending. AbstractSender.init throws when it is null,
		// and CommunicationsManager uses it as the configuration key for the sender.
		requestName = string;
	}

	/**
	 * @return
	 */
	public HashMap getParmsMap( )
	{
		return parmsMap;
	}

	/**
	 * @param map
	 */
	public void setParmsMap( HashMap map )
	{
		// The map is stored by reference. init only delegates to this setter.
		parmsMap = map;
	}

	
	/**
	 * getRequest_id
	 * 
	 * @return
	 */
	public String getRequest_id( )
	{
		return request_id;
	}
	
	/**
	 * setRequest_id
	 * 
	 * @param request_id
	 */
	public void setRequest_id(
	      String request_id )
	{
		this.request_id = request_id;
	}
}
