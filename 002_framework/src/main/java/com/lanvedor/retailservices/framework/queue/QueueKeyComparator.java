package com.lanvedor.retailservices.framework.queue;

import java.util.Comparator;

public class QueueKeyComparator implements Comparator<QueueKey> {
    /**
     * One shared instance; it holds no state.
     */
    private static QueueKeyComparator queuekeycomparator = new QueueKeyComparator();
    private static final int BEFORE = -1;
    private static final int EQUAL = 0;
    private static final int AFTER = 1;

    private QueueKeyComparator() {}

    public static QueueKeyComparator getInstance() {
        return queuekeycomparator;
    }

    /** Orders keys by retry time, or by create time when no retry time is set. */
    public int compare(QueueKey aThis, QueueKey aThat) {
    	int result = compareWithNullValues(aThis, aThat);
    	if (result != Integer.MIN_VALUE) {
    		return result;
    	}
    	return compareWithNotNull(aThis, aThat);
    }

	/**
	 * @return Integer.MIN_VALUE when neither key is null and they are not the same instance
	 */
	private int compareWithNullValues(QueueKey qk1, QueueKey qk2) {
		// A null key sorts before any other.
		if (qk1 == null) {
			return BEFORE;
		} else if (qk2 == null) {
			return AFTER;
		} else if (qk1 == qk2) {
			return EQUAL;
		} else{
			return Integer.MIN_VALUE;
		}
	}
    
	private int compareWithNotNull(QueueKey qk1, QueueKey qk2) {
    	// The same key is EQUAL whatever its times.
    	if (qk1.equals(qk2)) 
    	{
    		return EQUAL;
    	}
    	long timeCmp1 = qk1.getRetryTime() == -1 ? qk1.getCreateTime() : qk1.getRetryTime();
    	long timeCmp2 = qk2.getRetryTime() == -1 ? qk2.getCreateTime() : qk2.getRetryTime();
    	// Example: A created at 5000 with no retry, B retrying at 3000, so B sorts first. Equal
    	// times give EQUAL.
    	return timeCmp1 == timeCmp2 ? EQUAL : timeCmp1 > timeCmp2 ? AFTER : BEFORE;
	}
}
