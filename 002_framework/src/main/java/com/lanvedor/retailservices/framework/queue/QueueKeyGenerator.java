package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.util.FormatHelper;

import java.util.Calendar;

/**
 * Generates a unique time stamp based key that is guaranteed to be unique as
 * long as it is be accessed through a single JVM.  No two keys will be generated
 * that will be less than a millisecond apart.<br>
 * This is a SINGLETON to ensure that there are no clashes in keys.
 *
 */
public class QueueKeyGenerator {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same lastKey.
     */
    private static QueueKeyGenerator instance = new QueueKeyGenerator();
    private String lastKey = "";

    /**
     * Returns the instance of the QueueKeyGenerator.
     *
     * @return The only instance of a QueueKeyGenerator
     */
    public static QueueKeyGenerator getInstance() {
        return instance;
    }

    /**
     * Private constructor; use {@link #getInstance()}.
     *
     */
    private QueueKeyGenerator() {
    }

    /**
     * Generates a millisecond accuracy key based on current server time.
     *
     * @return A String representing a key.
     */
    public synchronized String generateKey() {
        String key = getTimestamp();

        // Keys resolve only to the millisecond, so two calls within one millisecond would repeat
        // lastKey; sleeping 1 ms and re-reading repeats until the value differs.
        while (key.equals(lastKey)) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            key = getTimestamp();
        }

        lastKey = key;
        return key;
    }

    private String getTimestamp() {
        StringBuffer keyBuffer = new StringBuffer();

        Calendar rightNow = Calendar.getInstance();

        // Fields are year then zero-padded month, day, hour, minute, second and 3-digit
        // millisecond, so keys sort in time order as strings; for example 9:05:07.042 ends in
        // 090507042.
        keyBuffer.append(String.valueOf(rightNow.get(Calendar.YEAR)));

        // Calendar's month value starts at 0, hence the +1.
        keyBuffer.append(FormatHelper.padBefore(String.valueOf(rightNow.get(Calendar.MONTH) + 1), 2, '0'));
        keyBuffer.append(FormatHelper.padBefore(String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)), 2, '0'));
        keyBuffer.append(FormatHelper.padBefore(String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY)), 2, '0'));
        keyBuffer.append(FormatHelper.padBefore(String.valueOf(rightNow.get(Calendar.MINUTE)), 2, '0'));
        keyBuffer.append(FormatHelper.padBefore(String.valueOf(rightNow.get(Calendar.SECOND)), 2, '0'));
        keyBuffer.append(FormatHelper.padBefore(String.valueOf(rightNow.get(Calendar.MILLISECOND)), 3, '0'));

        return keyBuffer.toString();
    }
}
