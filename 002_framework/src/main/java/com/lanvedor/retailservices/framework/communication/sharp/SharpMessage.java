package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.util.FormatHelper;

/**
 * Carries one request for the Sharp connection manager, together with the sender that waits for
 * its reply. timeoutValue holds whatever the caller passes; SharpSender passes an absolute expiry
 * time in milliseconds, not a duration.
 */
public class SharpMessage {

    private String key;
    private String messageType;
    private String storeNumber;
    private String registerNumber;
    private byte[] data;
    private long timeoutValue;
    private String messageFormat;
    private SharpSender sender;
    private String serviceType;

    public SharpMessage(String key,
                        String messageType,
                        String serviceType,
                        String storeNumber,
                        String registerNumber,
                        long timeoutValue,
                        SharpSender sender,
                        byte[] data,
                        String messageFormat) {
        // Goes through setKey so the key is held as six digits. A key that is not a number throws
        // NumberFormatException here.
        this.setKey(key);
        this.messageType = messageType;
        this.serviceType = serviceType;
        this.timeoutValue = timeoutValue;
        this.storeNumber = storeNumber;
        this.registerNumber = registerNumber;
        this.messageFormat = messageFormat;
        this.data = data;
        this.sender = sender;
    }

    /**
     * Delegates to the sender to determine whether the message has timed out.
     *
     * @return boolean true if the sender has timed out
     */
    public boolean isTimedOut() {
        // Requires a sender. Unlike toString, this does not check for null.
        return sender.isTimedOut();
    }

    public byte[] getData() {
        // Returns the stored array itself, so changes made by the caller are seen by this message.
        return data;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<SharpMessage>\n");
        sb.append("\t<key>" + key + "</key>\n");
        sb.append("\t<messageType>" + messageType + "</messageType>\n");
        sb.append("\t<storeNumber>" + storeNumber + "</storeNumber>\n");
        sb.append("\t<registerNumber>" + registerNumber + "</registerNumber>\n");
        // Decodes the bytes with the platform default charset. data must not be null here.
        sb.append("\t<data>" + new String(getData()) + "</data>\n");
        sb.append("\t<timeoutValue>" + timeoutValue + "</timeoutValue>\n");
        sb.append("\t<messageFormat>" + messageFormat + "</messageFormat>\n");
        if (sender != null) {
            sb.append("\t<SharpSender>" + sender.toString()
                    + "</SharpSender>\n");
        } else {
            sb.append("\t<SharpSender></SharpSender>\n");
        }
        sb.append("</SharpMessage>\n");
        return sb.toString();
    }

    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * @return Returns the messageType.
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * @return Returns the timeoutValue.
     */
    public long getTimeoutValue() {
        return timeoutValue;
    }

    /**
     * @param data The data to set.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        // Long.parseLong rejects null, blanks and non-digits, so these throw NumberFormatException
        // before any key is set.
        this.setKey(Long.parseLong(key));
    }

    /**
     * Keeps the key at six digits: small values are zero-padded, larger ones
     * keep their last six digits.
     *
     * @param key The key to set.
     */
    public void setKey(long key) {
        // For example, 42 becomes "000042" and 1234567 becomes "234567". Keys that differ only
        // above the last six digits give the same string; 1000001 and 2000001 both become
        // "000001".
        if (key < 100000) {
            this.key = FormatHelper.padBefore(String.valueOf(key), 6, '0');
        } else {
            String keyStr = String.valueOf(key);
            this.key = keyStr.substring(keyStr.length() - 6);
        }
    }

    /**
     * @param messageType The messageType to set.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * @param timeoutValue The timeoutValue to set.
     */
    public void setTimeoutValue(long timeoutValue) {
        this.timeoutValue = timeoutValue;
    }

    /**
     * @return Returns the sender.
     */
    public SharpSender getSender() {
        return sender;
    }

    /**
     * @param sender The sender to set.
     */
    public void setSender(SharpSender sender) {
        this.sender = sender;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getMessageFormat() {
        return messageFormat;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
