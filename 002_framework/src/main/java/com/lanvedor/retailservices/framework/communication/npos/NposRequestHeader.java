/*
 * Holds the three values of an NPOS request header and renders them as a POSREQ element with type,
 * unitNumber and id children in that fixed order. Callers fill it through the setters, as
 * NposHelper.formatNposRequest does, then call getRequestHeader to get the bytes placed before the
 * message body.
 */
package com.lanvedor.retailservices.framework.communication.npos;

/**
 * This class contains the format for the NPOS Request header.
 */
public class NposRequestHeader {
    /**
     * A field left unset is rendered as the text "null" by the string concatenation in toString.
     */
    private String messageIndicator = null;
    private String storeNumber = null;
    private String coorelationId = null;


    @Override
    public String toString() {
        StringBuffer formatter = new StringBuffer();
        formatter.append("<" + NposHelper.REQ_HEADER_ROOT_TAG + ">");
        formatter.append("<" + NposHelper.TYPE_TAG + ">"+messageIndicator+"</" + NposHelper.TYPE_TAG + ">");
        formatter.append("<" + NposHelper.UNIT_NUMBER_TAG + ">"+storeNumber+"</" + NposHelper.UNIT_NUMBER_TAG + ">");
        formatter.append("<" + NposHelper.ID_TAG + ">"+coorelationId+"</" + NposHelper.ID_TAG + ">");
        formatter.append("</" + NposHelper.REQ_HEADER_ROOT_TAG + ">");
        return formatter.toString();
    }

    public byte[] getRequestHeader() {
        // Encodes with the platform default charset, since getBytes is called without one.
        return toString().getBytes();
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getMessageIndicator() {
        return messageIndicator;
    }

    public void setMessageIndicator(String messageIndicator) {
        this.messageIndicator = messageIndicator;
    }

    public String getCoorelationId() {
        return coorelationId;
    }

    public void setCoorelationId(String coorelationId) {
        this.coorelationId = coorelationId;
    }

}
