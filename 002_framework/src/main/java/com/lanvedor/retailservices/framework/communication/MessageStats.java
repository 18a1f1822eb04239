package com.lanvedor.retailservices.framework.communication;

/**
 * <tt>MessageStats</tt> is responsible for maintaining the statistics of a
 * message type.
 * 
 */
public class MessageStats
{

	private final String messageType;

	private long messageCount = 0l; // incremented on each invocation

	/**
	 * The bucket limits differ from the field notes. Bucket 1 is strictly below 150 ms, and the
	 * limits of buckets 2–7 are inclusive. For example, 150 and 300 go to bucket 2, 301 goes to
	 * bucket 3, 10000 goes to bucket 7 and 10001 goes to bucket 8. Negative durations land in
	 * bucket 1.
	 */
	private long messageBucket1 = 0l; // # of messages responsed back within 150
                                        // msec

	private long messageBucket2 = 0l; // # of messages responsed back within 300
                                        // msec

	private long messageBucket3 = 0l; // # of messages responsed back within 500
                                        // msec

	private long messageBucket4 = 0l; // # of messages responsed back within
                                        // 1000 msec

	private long messageBucket5 = 0l; // # of messages responsed back within
                                        // 2000 msec

	private long messageBucket6 = 0l; // # of messages responsed back within
                                        // 5000 msec

	private long messageBucket7 = 0l; // # of messages responsed back within
                                        // 10000 msec

	private long messageBucket8 = 0l; // # of messages responsed back over 10000
                                        // msec

	private long averageDuration = 0l;

	private long totalDuration = 0l; // sum of all durations, the average is taken from it

	private long errorCount = 0l; // incremented each time error occurs

	private long timeouts = 0l; // incremented each time timeout occurs
	
	private long goodCount = 0l; // incremented each time successful response occurs


	/**
	 * Constructor
	 * 
	 * @param messageType -
	 */
	public MessageStats(String messageType)
	{
		this.messageType = messageType;
	}

	/**
	 * init
	 */
	public void init()
	{
		// init does nothing beyond reset; messageType is kept.
		reset();
	}

	/**
	 * Resets all stats back to zero.
	 */
	public void reset() {
		messageBucket1 = 0l;
		messageBucket2 = 0l;
		messageBucket3 = 0l;
		messageBucket4 = 0l;
		messageBucket5 = 0l;
		messageBucket6 = 0l;
		messageBucket7 = 0l;
		messageBucket8 = 0l;

		messageCount = 0l;
		timeouts = 0l;
		averageDuration = 0l;
		totalDuration = 0l;

		errorCount = 0l;
		goodCount = 0l;
	}

	/**
	 * setStats
	 * 
	 * @param duration
	 * @param timeout
	 * @param error
	 */
	public void setStats(long duration, boolean timeout, boolean error)
	{

		// 1. Increment total call count
		messageCount++;

		// 2. Increment call count for duration bucket
		if (duration < 150) // less than 150ms
			messageBucket1++;
		else if (duration < 301) // 300ms or less
			messageBucket2++;
		else if (duration < 501)  // 500ms or less
			messageBucket3++;
		else if (duration < 1001) // 1000ms or less
			messageBucket4++;
		else if (duration < 2001) // 2000ms or less
			messageBucket5++;
		else if (duration < 5001) // 5000ms or less
			messageBucket6++;
		else if (duration < 10001)  // 10000ms or less
			messageBucket7++;
		else if (duration > 10000) // More than 10000 ms
			messageBucket8++;

		// 3. Increment good, error and timeout counters
		if (!timeout && !error) {
			goodCount++;
		} else if (timeout && error) {
			// A call with both timeout and error counts only as a timeout. AbstractSender always
			// passes error=true on a timeout, so timeouts never appear in errorCount. goodCount +
			// timeouts + errorCount always equals messageCount.
			timeouts++;
		} else if (timeout) {
			timeouts++;
		} else if (error) {
			errorCount++;
		}

		// 4. Update average duration
		totalDuration += duration;
		// messageCount is at least 1 here, so the division is defined. It truncates: durations 100
		// and 201 give 301 / 2 = 150.
		averageDuration = totalDuration / messageCount;
	}

	/**
	 * @return long array containing statistics for this service/message type
	 */
	public long[] getStats() {
		// Callers read the array by position. Index 0 is count, indexes 1–8 are buckets 1–8, then
		// 9 is good, 10 is timeouts, 11 is errors and 12 is the average.
		return new long[] { messageCount, messageBucket1, messageBucket2, messageBucket3, messageBucket4,
				messageBucket5, messageBucket6, messageBucket7, messageBucket8, goodCount, timeouts, errorCount, averageDuration };
	}

	/**
	 * @return XML String representing this service/message type
	 */
	public String toXML() 
	{
		StringBuffer buf = new StringBuffer();

		buf.append("<message-stats>");
		buf.append("<message-type>" + getMessageType() + "</message-type>");
		buf.append("<ms150>" + messageBucket1 + "</ms150>");
		buf.append("<ms300>" + messageBucket2 + "</ms300>");
		buf.append("<ms500>" + messageBucket3 + "</ms500>");
		buf.append("<ms1000>" + messageBucket4 + "</ms1000>");
		buf.append("<ms2000>" + messageBucket5 + "</ms2000>");
		buf.append("<ms5000>" + messageBucket6 + "</ms5000>");
		buf.append("<ms10000>" + messageBucket7 + "</ms10000>");
		buf.append("<over10s>" + messageBucket8 + "</over10s>");
		buf.append("<average>" + averageDuration + "</average>");
		
		buf.append("<good>" + goodCount + "</good>");
		buf.append("<timeout>" + timeouts + "</timeout>");
		buf.append("<error>" + errorCount + "</error>");
		
		buf.append("<count>" + messageCount + "</count>");
		buf.append("</message-stats>");

		return buf.toString();
	}

	/**
	 * @return Returns the messageType.
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * @return Returns the amount of times the service was accessed.
	 */
	public long getMessageCount() {
		return messageCount;
	}

	/**
	 * @return Returns the number of times the service took less than 150ms to
	 *         complete.
	 */
	public long getMessageBucket1() {
		return messageBucket1;
	}

	/**
	 * @return Returns the number of times the service took less than 300ms to
	 *         complete.
	 */
	public long getMessageBucket2() {
		return messageBucket2;
	}

	/**
	 * @return Returns the number of times the service took less than 500ms to
	 *         complete.
	 */
	public long getMessageBucket3() {
		return messageBucket3;
	}

	/**
	 * @return Returns the number of times the service took less than 1000ms to
	 *         complete.
	 */
	public long getMessageBucket4() {
		return messageBucket4;
	}

	/**
	 * @return Returns the number of times the service took less than 2000ms to
	 *         complete.
	 */
	public long getMessageBucket5() {
		return messageBucket5;
	}

	/**
	 * @return Returns the number of times the service took less than 5000ms to
	 *         complete.
	 */
	public long getMessageBucket6() {
		return messageBucket6;
	}

	/**
	 * @return Returns the number of times the service took less than 10000ms to
	 *         complete.
	 */
	public long getMessageBucket7() {
		return messageBucket7;
	}

	/**
	 * @return Returns the number of times the service took over 10000ms to
	 *         complete.
	 */
	public long getMessageBucket8() {
		return messageBucket8;
	}

	/**
	 * @return Returns the average duration of the service.
	 */
	public long getAverageDuration() {
		return averageDuration;
	}

	/**
	 * @return Returns the number of errors.
	 */
	public long getErrorCount() {
		return errorCount;
	}

	/**
	 * @return Returns the number of times the service timed out.
	 */
	public long getTimeouts() {
		return timeouts;
	}

	/**
	 * @return Returns the number of successful responses.
	 */
	public long getGoodCount()
	{
		return goodCount;
	}

}
