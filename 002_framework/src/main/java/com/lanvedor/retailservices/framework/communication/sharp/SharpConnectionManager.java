package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.SenderHelper;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.NotFoundException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.FormatHelper;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SharpConnectionManager handles communication to Sharp over a primary and a secondary connection.
 *  It sends and receives messages.
 *
 */
public class SharpConnectionManager implements GlobalConstants {
private static final int PRIMARY_CONNECTION = 1;
private static final int SECONDARY_CONNECTION = 2;
	
private static SharpConnectionManager manager = null;

private HashMap<String,SharpMessage> messageQueue = new HashMap<String,SharpMessage>();
// keep track of message sent
private SharpConnection primaryConnection = new SharpConnection();
private SharpConnection secondaryConnection = new SharpConnection();

private Thread primaryThread;
private Thread secondaryThread;

private boolean sendToPrimary = true; // send round robin between primary and secondary
private boolean initialized = false; // initialization state of the manager
private boolean secondaryEnabled = true; // secondary connection enabled -- default enabled
private boolean primaryEnabled = true; // primary connection enabled -- default enabled

private long cleanupTimer = 0L;

/**
 * The constructor creates connection params based on runtime mode.  This is private and should only be called from the getInstance().
 */
private SharpConnectionManager( HashMap config )
{
	//determine last character of store number, used to pick the host and port entries
	String storeChar = GlobalProperties.getProperty("storeNumber").substring(GlobalProperties.getProperty("storeNumber").length()-1, GlobalProperties.getProperty("storeNumber").length());
	
	// initialize all configuration values
	try
	{
	    HashMap primaryConnectionParams = null;
	    HashMap secondaryConnectionParams = null;
	
	    String primaryHost = null;
	    String secondaryHost = null;
	    int primaryPort = 0;
	    int secondaryPort = 0;
	    String nmmInterval = (String)config.get("nmminterval");
	    String keepAlive = (String)config.get("keepalive");
	    // parseBoolean gives false for a missing entry or any text other than "true" (in any
	    // case), so an absent key disables the connection despite the field default.
	    secondaryEnabled = Boolean.parseBoolean((String)config.get("secondaryenable"));
	    primaryEnabled = Boolean.parseBoolean((String)config.get("primaryenable"));
	    // What connection parameters do we need to use? This is based on the run mode of the POS.
	    if ("TEST".equalsIgnoreCase(GlobalProperties.getProperty("runMode"))) {
	    	FrameworkLogger.communicationsLog.info("Starting SHARP primary connection in Test mode");
	        primaryConnectionParams = (HashMap)config.get("primaryTest");
	        FrameworkLogger.communicationsLog.info("Starting SHARP secondary connection in Test mode");
	        secondaryConnectionParams = (HashMap)config.get("secondaryTest");
	    } else { // any other run mode uses the production connections
	    	FrameworkLogger.communicationsLog.info("Starting SHARP primary connection in Production mode");
	        primaryConnectionParams = (HashMap)config.get("primaryProd");
	        FrameworkLogger.communicationsLog.info("Starting SHARP secondary connection in Production mode");
	        secondaryConnectionParams = (HashMap)config.get("secondaryProd");
	    }
	    
	    // When a definition is missing, host stays null and port stays 0, and init is still called
	    // with them.
	    if (primaryConnectionParams != null ) {
    	    // Host and port entries are picked by the last character of the store number, e.g.
    	    // store "1234" reads host4 and port4.
    	    primaryHost = (String)primaryConnectionParams.get("host"+storeChar);
    	    primaryPort = Integer.parseInt((String)primaryConnectionParams.get("port"+storeChar));
	    } else {
	    	FrameworkLogger.communicationsLog.error("primaryConnection definition is null");
	    }
	    
	    if (secondaryConnectionParams != null ) {
	    	secondaryHost = (String)secondaryConnectionParams.get("host"+storeChar);
    	    secondaryPort = Integer.parseInt((String)secondaryConnectionParams.get("port"+storeChar));
	    } else {
	    	FrameworkLogger.communicationsLog.error("secondaryConnection is null");
	    }
	    
        // start connections
        init(primaryHost,primaryPort,secondaryHost,secondaryPort,Integer.parseInt(nmmInterval),Long.parseLong(keepAlive));
        // init logs and swallows connection start failures, so this only means the configuration
        // was read, not that either connection is up.
        initialized = true;
	}
	catch(Exception e)
	{
		// Any parse or lookup failure lands here and leaves initialized false. getInstance still
		// stores this instance, so later calls return the same uninitialized manager rather than
		// retrying.
		FrameworkLogger.communicationsLog.error("SharpConnectionManager initialization failed",e);
	}
}

/**
 * Initializes both the Primary and secondary connections based on if they are enabled in the properties file.
 */
private void init(String primaryHost, int primaryPort,String secondaryHost, int secondaryPort, int nmmInterval, long keepAlive)
{
	FrameworkLogger.communicationsLog.debug("SHARP primaryEnabled = " + primaryEnabled + " SHARP secondaryEnabled =" + secondaryEnabled);
	//check if we need to start the primary
	if (primaryEnabled) {
		try
		{
		    startPrimaryConnection(primaryHost,primaryPort, nmmInterval, keepAlive);
		}
		catch(SenderException e)
	    {
			FrameworkLogger.communicationsLog.error("Unable to initialize SHARP primary connection", e);
	    }
	}
	//check if we need to start the secondary
	if (secondaryEnabled) {
		try
		{
		    startSecondaryConnection( secondaryHost, secondaryPort, nmmInterval, keepAlive);
		}
		catch(SenderException e)
	    {
			FrameworkLogger.communicationsLog.error("Unable to initialize SHARP secondary connection", e);
	    }
	}
	try{
		// Pause for one second after starting the threads before the constructor marks the manager
		// initialized.
		Thread.sleep(1000L); // sleep to let the connection stabilize
	}catch(InterruptedException e){
		FrameworkLogger.communicationsLog.debug(e.getMessage(), e);
	}
}

/**
 * Starts the primary connection and sets up the threading process for the connection
 */
private void startPrimaryConnection(String primaryHost, int primaryPort, int nmmInterval, long keepAlive)
	throws SenderException
{
    FrameworkLogger.communicationsLog.debug("Starting SHARP primary connection: host="+primaryHost +" port="+primaryPort+" nmm Interval="+nmmInterval+" sec");

	// nmmInterval is given in seconds and keepAlive in minutes; both are passed in milliseconds.
	// For example, 30 becomes 30000 and 5 becomes 300000.
	primaryConnection.init(primaryHost,primaryPort,"primary",nmmInterval * 1000,keepAlive * 1000 * 60);
	primaryThread = new Thread(primaryConnection);
	primaryThread.start();
    
}

/**
 * Starts the secondary connection and sets up the threading process for the connection
 */
private void startSecondaryConnection( String secondaryHost, int secondaryPort, int nmmInterval, long keepAlive)
	throws SenderException
{
    FrameworkLogger.communicationsLog.debug("Starting SHARP secondary connection: host="+secondaryHost +" port="+secondaryPort+" nmm Interval="+nmmInterval+" sec");
	secondaryConnection.init(secondaryHost,secondaryPort,"secondary",nmmInterval * 1000,keepAlive * 1000 * 60);
	secondaryThread = new Thread(secondaryConnection);
	secondaryThread.start();

    
}
/**
 * public static SharpConnectionManager getInstance is a synchronized method used to ensure there is only one manager
 */
public static synchronized SharpConnectionManager getInstance()
{

	// The method is synchronized, so only one thread can build the single instance.
	if (manager == null)
	{
        FrameworkLogger.communicationsLog.debug("Initializing SharpConnectionManager");

		
        ParamsMap parmSet = null;
        try
		{
        	parmSet = CommunicationsManager
					.getInstance().getParmSet("SharpConnections");
        	// ensure that we got a valid config from the senderConfig.xml file
        	if (parmSet == null){
        		// A missing parameter set is turned into NotFoundException so it shares the
        		// handling below.
        		throw new NotFoundException("Sharp configuration not found in senderConfig.xml file");
        	}

		} catch (FactoryException ex)
		{

            FrameworkLogger.communicationsLog.error("Cannot instantiate SharpConnectionManager. Failed to get SharpConnections XML configuration.", ex);
            // manager stays null, so the next getInstance call tries to load the configuration
            // again.
            return null;


        } catch (NotFoundException nf)
        {

            FrameworkLogger.communicationsLog.error("Cannot instantiate SharpConnectionManager. SharpConnections XML configuration not found.", nf);
            return null;
        }
        manager = new SharpConnectionManager(parmSet);
		
	}
	
	return manager;
	
}

 /**
  * public byte[] send(SharpMessage) sends a message to SHARP and queues it until its response arrives
  */
public byte[] send(SharpMessage sharpMessage) throws SenderException {

	// modify if necessary
	byte[] messageToSend = formatRequest(sharpMessage);
    
    FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "SHARP request:\n" + "[start]" + new String(messageToSend) + "[end]");
    // The connection choice is made before the message is queued; if neither connection is usable,
    // nothing is queued or sent.
    int connection = getConnection(); // are we going to send this message to the primary or secondary
    SenderHelper.captureRequest(sharpMessage.getMessageType(), sharpMessage.getServiceType(), sharpMessage.getSender().getRequest().getRequest_id(), 
    		sharpMessage.getSender().getRequest().getUid(), messageToSend, sharpMessage.getStoreNumber(), sharpMessage.getRegisterNumber());

    // add to the queue before sending, so that a fast response finds it
    FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "adding key:"+sharpMessage.getKey()+" to messageQueue");
    
    synchronized(messageQueue){
    	// The message goes on the queue before it is sent, so a response that arrives before
    	// sendRequest returns can still be matched to it in processResponse.
    	messageQueue.put(sharpMessage.getKey(),sharpMessage);
    }

    if (connection == PRIMARY_CONNECTION) {
    	try {
    		FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "Sending Sharp request to primary connection");
    		primaryConnection.sendRequest(messageToSend);
    	} catch(SenderException e) {
    		try {
                // Fallback is used only when the other connection is enabled and currently
                // connected.
                if (secondaryEnabled && secondaryConnection.isConnected()) {
                	FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "Primary connection unavailiable, sending request to secondary connection",e);
              	    secondaryConnection.sendRequest(messageToSend);
                } else {
                	// This exception is caught by the catch just below, so the queue entry is
                	// removed here too before it is rethrown.
                	throw new SenderException("("+sharpMessage.getKey()+") " + "[" + sharpMessage.getMessageType() + "] " + "Error sending using primary connection. Secondary connection is disabled.", e);
                }
    		} catch(SenderException e1) {
    			FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "Sharp connections are unavailiable", e1);
    			synchronized(messageQueue){
    				// If both connections fail, the key is dropped at once instead of waiting for
    				// the two-minute cleanup.
    				messageQueue.remove(sharpMessage.getKey());
    			}
    			throw e1;
    		}
        }
    } else {
    	try {
    		FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "Sending request to secondary connection");
    		secondaryConnection.sendRequest(messageToSend);
    	} catch(SenderException e) {
    		try {
                if (primaryEnabled && primaryConnection.isConnected()) {
                	FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "Secondary connection unavailiable, sending request to primary connection",e);
                	primaryConnection.sendRequest(messageToSend);
                } else {
                	throw new SenderException("("+sharpMessage.getKey()+") " + "[" + sharpMessage.getMessageType() + "] " +"Error sending using secondary connection. Primary connection is disabled.", e);
                }
    		} catch(SenderException e1) {
    			FrameworkLogger.communicationsLog.debug("(" + sharpMessage.getKey() + ") " + "[" + sharpMessage.getMessageType() + "] " + "Sharp connections are unavailiable", e1);
    			synchronized(messageQueue){
    				messageQueue.remove(sharpMessage.getKey());
    			}
    			throw e1;
    		}
        }
    	
    }
    
    // Cleanup runs only after a successful send, and at most once every two minutes.
    cleanupMessageQueue();
    
    // The framed request, including its length prefix, is returned, not the response.
    return messageToSend;
}

/** 
 * private int getConnection() determines if we're using the primary or the secondary connection
 */
private int getConnection()
 throws SenderException
{
    // Every branch below either overwrites this default or throws.
    int whichConnection = PRIMARY_CONNECTION;
    if (primaryEnabled && secondaryEnabled) // if both connections are enabled, then round robin
    {
    	if (sendToPrimary) {
    		if( primaryConnection.isConnected() ) {
    			whichConnection = PRIMARY_CONNECTION;
    		} else if( secondaryConnection.isConnected() ) {
    			whichConnection = SECONDARY_CONNECTION;
    		} else {
    	    	throw new SenderException("Neither primary nor secondary connection available.");
    		}
    	} else {
    		if( secondaryConnection.isConnected() ) {
    			whichConnection = SECONDARY_CONNECTION;
    		} else if( primaryConnection.isConnected() ) {
    			whichConnection = PRIMARY_CONNECTION;
    		} else {
    	    	throw new SenderException("Neither secondary nor primary connection available.");
    		}
    	}
    	// The toggle happens only when both connections are enabled. It flips even when a fallback
    	// picked the other connection, so the next send starts from the opposite side.
    	sendToPrimary = !sendToPrimary; // reverse for next send
    } else if (primaryEnabled){
    	if( primaryConnection.isConnected() ) {
			whichConnection = PRIMARY_CONNECTION;
		} else {
	    	throw new SenderException("Primary connection not available. Secondary connection is not enabled.");
		}
    } else if (secondaryEnabled) {
        if( secondaryConnection.isConnected() ) {
			whichConnection = SECONDARY_CONNECTION;
		} else {
	    	throw new SenderException("Secondary connection not available. Primary connection is not enabled.");
		}
    } else {
    	throw new SenderException("No connection available. Both primary and secondary connections are disabled.");
    }
    return whichConnection;
   
}

/**
 * public void receive(byte[]b) handles a response from SHARP according to its format
 */
public void receive(byte[] response)
{
	String format = SharpHelper.parseFormat(response);
	// Only esb and iso responses carry a key that can be matched to a queued request. nmm
	// responses are just logged, while rej and unknown responses are captured.
	if (format.equalsIgnoreCase("esb") || format.equalsIgnoreCase("iso"))
	{
		processResponse(format, response);
	}
	else
	if (format.equalsIgnoreCase("nmm"))
	{
		FrameworkLogger.communicationsLog.debug("SHARP NMM response received");
	}
	else
	if (format.equalsIgnoreCase("rej"))
	{
		FrameworkLogger.communicationsLog.debug("Request Rejected by SHARP: " + new String(response));
		try
		{
			// Throwable is caught so that a capture failure never propagates out of receive.
			SenderHelper.captureResponse("SharpSender", "rejectedSharpResponse", null, 0, response, null, null);
		} catch (Throwable t)
		{
			FrameworkLogger.communicationsLog.debug("Error capturing response", t);
		}
	}
	else
	{
        // unknown format - log and discard
        FrameworkLogger.communicationsLog.error("Unknown response type: " + format + ", response discarded");
        FrameworkLogger.communicationsLog.debug("Message response from Sharp: " + new String(response));
		try
		{
			SenderHelper.captureResponse("SharpSender", "unknownSharpResponse", null, 0, response, null, null);
		} catch (Throwable t)
		{
			FrameworkLogger.communicationsLog.debug("Error capturing response", t);
		}
	}
}

/**
 * Processes an incoming esb or iso array of bytes and passes it to the waiting sender.
 */
private void processResponse(String format, byte[] response ){
    String key = null;
    // "??" is the key shown in the log when the key cannot be parsed.
    String strKey = "??";
    SharpMessage sharpMessage = null;
    String messageType = "unknown"; // used for logging
    String serviceType = "unknown";
    try
    {
    	key = parseKey(format, response);
    }
    catch(SenderException e)
    {
    	 // could not parse key
        FrameworkLogger.communicationsLog.error("(" + strKey + ") " + "[" + messageType + "] " +"Problem parsing key from SHARP response", e);
		try {
			SenderHelper.captureResponse("SharpSender","badSharpResponse", null, 0, response, null, null);
    	} catch (Throwable t) {
			FrameworkLogger.communicationsLog.debug("Error capturing response", t);	
    	}
    }
    // A key that fails to parse leaves key null, and the response is then captured as unmatched
    // below.
    if(key != null) {
    	synchronized(messageQueue) {
    		sharpMessage = messageQueue.get(key);
    	}
    	strKey = key;
    	if (sharpMessage != null){
    		messageType = sharpMessage.getMessageType();
    		serviceType = sharpMessage.getServiceType();
    	}
        FrameworkLogger.communicationsLog.debug("(" + strKey + ") " + "[" + messageType + "] " +"Received a response for key #: " + key );
    }
    FrameworkLogger.communicationsLog.debug("(" + strKey + ") " + "[" + messageType + "] " + "SHARP response=\n" + new String(response));
    
	try {
		if (sharpMessage != null) {
			SenderHelper.captureResponse(messageType, serviceType, sharpMessage.getSender().getRequest().getRequest_id(), sharpMessage.getSender().getRequest().getUid(), 
					response, sharpMessage.getStoreNumber(), sharpMessage.getRegisterNumber());
		} else {
			SenderHelper.captureResponse("SharpSender", "unmatchedSharpResponse", key, 0, response, null, null);	
		}
	} catch (Throwable t) {
		FrameworkLogger.communicationsLog.debug("Error capturing response", t);
	}

	if(sharpMessage != null) {
		FrameworkLogger.communicationsLog.debug("(" + strKey + ") " + "[" + messageType + "] " + "Response found on messageQueue");   		
		synchronized(messageQueue) {
			// The entry is removed even when the sender has timed out, so a late response still
			// clears its key.
			messageQueue.remove(key);
		}
		// notify the sender. but only if it has not timed-out
		if( !sharpMessage.isTimedOut()) {
			sharpMessage.getSender().receive(response);
		}
            
	} else {
		 FrameworkLogger.communicationsLog.debug("(" + strKey + ") " + "[" + messageType + "] " + "Request not found in queue, discarding response.");
	} // end if message found in queue
}

/**
 * public void cleanupMessageQueue() removes timed-out messages from the queue
 */
public void cleanupMessageQueue()
{
	// check if timeout occured
	if (System.currentTimeMillis() > cleanupTimer)
	{
		FrameworkLogger.communicationsLog.debug("Cleanup message queue: size = " + messageQueue.size());
			
	// remove messages that have timed out
	synchronized(messageQueue) {
        Set set = messageQueue.entrySet();
		// Get an iterator
		Iterator i = set.iterator();
		while(i.hasNext()) {
			Map.Entry me = (Map.Entry)i.next();
			SharpMessage message = (SharpMessage)me.getValue();
			if (message == null || message.isTimedOut()){
				FrameworkLogger.communicationsLog.debug("Request is timed-out, remove " + message.getKey());
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the map.
				i.remove();
			}
		}
	}
		// 120000 ms is two minutes until the next sweep is allowed.
		cleanupTimer = System.currentTimeMillis() + 120000L; // set next timeout to 2 minutes
	}
}

public void cleanupInputQueue(byte[] message) {
	// The primary input queue is tried first; the secondary is tried only if the message was not
	// removed there.
	boolean removed = primaryConnection.removeFromQueue(message);
	if(!removed) {
		FrameworkLogger.communicationsLog.warn("Cleaning message from primary input queue failed.");
		removed = secondaryConnection.removeFromQueue(message);
	}
	
	if(!removed) {
		FrameworkLogger.communicationsLog.warn("Cleaning message from secondary input queue also failed.");
	}
	
}
/**
 * public void shutdown() shuts down both connections
 */
public void shutdown()
{
	primaryConnection.shutdown();
	secondaryConnection.shutdown();
}

/**
 * Sets the header information in a Sharp message
 */
public byte[] addKey(String format, String key, byte[] message)
	throws SenderException
{
	try
	{
		if (format.equalsIgnoreCase("esb"))
			return SharpHelper.setEsbkey(message, key.getBytes());
		// For ISO messages the key replaces the six-character audit number field; any other format
		// is returned unchanged.
		if (format.equalsIgnoreCase("iso"))
			return SharpHelper.setAuditNo(message, key.getBytes());
		else
			return message; // other formats are sent unchanged
	}
	catch (Exception ex)
	{
		// Any failure while locating the key field, such as a malformed bitmap or length prefix,
		// surfaces as SenderException.
		throw new SenderException("(" + key + ") Unable to add key to " + format + " SHARP Message", ex);
	}
}

/**
 * Determines the key based on what format it is
 */
public String parseKey(String format, byte[] b)
	throws SenderException
{
	String keyStr = "";
	try
	{
 		if (format.equalsIgnoreCase("esb")) {
			// The ESB key is the six bytes starting at offset 45, the same place setEsbkey writes
			// it.
			keyStr = new String(FormatHelper.subArray(b, 45, 6));
 		} else if (format.equalsIgnoreCase("iso")) {
			keyStr =  SharpHelper.getAuditNo(b);
 		} else {
			// Formats other than esb and iso carry no key. A null key makes processResponse skip
			// the queue lookup and capture the response as unmatched.
			return null;
 		}
		// Keys are left-padded with zeros to six characters, so a parsed "123" is looked up as
		// "000123".
		keyStr = FormatHelper.padBefore(keyStr, 6, '0');
		return keyStr;
	}
	catch (RuntimeException e)
	{
		throw new SenderException("Problem parsing " + format + " SHARP key from response: " + (b != null ? new String(b) : ""), e);
	}
}

/**
 * Formats the Sharp Request
 */
private byte[] formatRequest(SharpMessage sharpMessage) throws SenderException {
	byte[] request = sharpMessage.getData();

	// Add the key to the message
	request = addKey(SharpHelper.parseFormat(request), sharpMessage.getKey(), request);
	int iSize = sharpMessage.getData().length;
	byte[] lengthHeader = new byte[2];
	// Two-byte big-endian length prefix holding the length of getData(), not of the keyed request.
	// For example, 300 bytes gives 0x01 0x2C. Only the low 16 bits are kept, so 70000 (0x11170)
	// gives 0x11 0x70.
	lengthHeader[0] = (byte)((iSize >> 8) & 0xff);
	lengthHeader[1] = (byte)(iSize & 0xff);
	return FormatHelper.appendByteArray(lengthHeader, request);
}

/**
 * returns the initialize state of the Sharp Connections
 */
public boolean isInitialized(){
	return initialized;
}

}
