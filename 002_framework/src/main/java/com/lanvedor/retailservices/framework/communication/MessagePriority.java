package com.lanvedor.retailservices.framework.communication;

import java.util.HashMap;

 /**
  * Keeps one MessageType per message name in a static map keyed by the trimmed, upper-cased name.
  * All access goes through the synchronized instance methods of the single instance.
  */
 public class MessagePriority
{
	private static HashMap msgMap = new HashMap();
	private static MessagePriority mp = null;
	public static final int HIGH_PRIORITY = 1;
	public static final int LOW_PRIORITY = 2;
	
	private MessagePriority (){
	}
    
	/**
	 * getInstance: Returns the single instance of the <tt>MessagePriority
	 *         class</tt>.
	 */
	public static synchronized MessagePriority getInstance() {
		if ( mp == null )
		{
			mp = new MessagePriority();
		}

		return mp;
	}
    
	/**
	 * getPriority: Gets the priority of a message type.
	 * 
	 * @param messageType
	 * @return
	 */
	public synchronized int getPriority( String messageType ) {

		MessageType mt = findMessage( messageType );

		if ( mt == null ) {
			addMsgType( messageType );
			// An unseen type is registered with zero counts and reported as HIGH priority.
			return HIGH_PRIORITY;
		}

		return mt.getPriority();
	}
    
	/**
	 * updateStats: Updates the statistics for the message type based on whether or 
	 * not the message completed successfully.
	 * 
	 * @param transID
	 * @param messageType
	 * @param success
	 */	
	public synchronized void updateStats( long transID, String messageType, boolean success ) {

		MessageType mt = findMessage( messageType );

		if ( mt == null )
		{
			mt = addMsgType( messageType );
		}

		if ( success ) {
			// incrementCnt(1, 0) counts a success. (1, 1) counts a failure, whether it was a
			// timeout or an error.
			mt.incrementCnt( 1, 0 );
		}
		else
		{
			mt.incrementCnt( 1, 1 );
		}

		updateMsgMap( mt );
	}

    
	/*************************************************************************************
	 * Private methods
	 * 
	 *************************************************************************************/
    
	/**
	 * addMsgType:  Adds a message type to the <b>msgMap</b>
	 * @param messageType
	 * @return
	 */
	private static MessageType addMsgType( String messageType )
	{
		MessageType mt = new MessageType();
		mt.setMsgType( messageType.trim().toUpperCase() );
		msgMap.put( messageType.trim().toUpperCase(), mt );
		return mt;
	}
    
	private static void updateMsgMap( MessageType messageType )
	{
		msgMap.remove( messageType.getMsgType() );
		msgMap.put( messageType.getMsgType(), messageType );

	}
    
	private static MessageType findMessage( String messageType )
	{
		// messageType must not be null because of the trim() call. AbstractSender supplies
		// "unknown" for this reason.
		return (MessageType) msgMap.get( messageType.trim().toUpperCase() );

	}
} // end MessagePriority
