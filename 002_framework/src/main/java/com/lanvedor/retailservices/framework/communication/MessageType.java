package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

public class MessageType
{
	private String msgType = null;
	private int priority = MessagePriority.HIGH_PRIORITY;
	private int timeoutCnt = 0;
	private int totalCnt = 0;
	private int thresholdPct = 50;
	private double successPct = 0;
    
	/**
	 * When totalCnt passes 10, history is shrunk to 5 messages and the failures are halved
	 * (rounded down, at most 5). For example, 11 total with 6 failures becomes 5 with 3, which is
	 * 40% success and LOW priority. Exactly 50% also gives LOW, since the test is <=.
	 */
	private void calcSuccessPct() {
		// keep a short history: once over 10 messages, scale the counts down
		if ( totalCnt > 10 )
		{
			totalCnt = 5;
			timeoutCnt = Math.min(timeoutCnt/2, totalCnt);
		}
		successPct = (1.0 - ( (double)timeoutCnt / (double)totalCnt) ) * 100d;

		if ( successPct <= thresholdPct ) {
			setPriority(MessagePriority.LOW_PRIORITY);
		} else {
			setPriority(MessagePriority.HIGH_PRIORITY);
		}
		
		FrameworkLogger.communicationsLog.debug("[" + msgType + "]" + 
				" Message Total=" + totalCnt + 
				" Timeout/Error=" + timeoutCnt + 
				" Success pct=" + successPct + 
				" Priority=" + (priority==MessagePriority.HIGH_PRIORITY?"High":"Low")
				);
	}
     
    
	/**
	 * @return Returns the msgType.
	 */
	public String getMsgType()
	{
		return msgType;
	}

	/**
	 * @return Returns the priority.
	 */
	public int getPriority()
	{
		return priority;
	}

	/**
	 * @return Returns the totalCnt.
	 */
	public int getTotalCnt()
	{
		return totalCnt;
	}

	/**
	 * @return Returns the successPct.
	 */
	public int getSuccessPct()
	{
		return (int)successPct;
	}

	/**
	 * @return Returns the thresholdPct.
	 */
	public int getThresholdPct()
	{
		return thresholdPct;
	}

	/**
	 * @return Returns the timeoutCnt.
	 */
	public int getTimeoutCnt()
	{
		return timeoutCnt;
	}

	/**
	 * @param msgType
	 *            The msgType to set.
	 */
	public void setMsgType( String msgType ) {
		this.msgType = msgType;
	}

	/**
	 * @param priority
	 *            The priority to set.
	 */
	private void setPriority( int priority ) {
		this.priority = priority;
	}

	/**
	 * @param cnt
	 *            The totalCnt to set.
	 */
	public void setTotalCnt( int cnt ) {
		this.totalCnt = cnt;
		calcSuccessPct();
	}

	/**
	 * @param pct
	 *            The successPct to set.
	 */
	public void setSuccessPct( int pct ) {
		// Only the stored value changes. Priority is not recomputed, and the next count update
		// overwrites this value.
		this.successPct = pct;
	}

	/**
	 * @param thresholdPct
	 *            The thresholdPct to set.
	 */
	public void setThresholdPct( int thresholdPct ) {
		// A new threshold takes effect at the next count update.
		this.thresholdPct = thresholdPct;
	}

	public void incrementCnt( int tot, int err ) {
		this.timeoutCnt = timeoutCnt + err;
		this.totalCnt = totalCnt + tot;
		calcSuccessPct();
	}

	public void incrementTotalCnt() {
		this.totalCnt += 1;
		calcSuccessPct();
	}

	/**
	 * @param timeoutCnt
	 *            The timeoutCnt to set.
	 */
	public void setTimeoutCnt( int timeoutCnt ) {
		this.timeoutCnt = timeoutCnt;
		calcSuccessPct();
	}
}
