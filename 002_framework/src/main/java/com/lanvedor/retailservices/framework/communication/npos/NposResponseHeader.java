package com.lanvedor.retailservices.framework.communication.npos;

import com.lanvedor.retailservices.framework.exception.SenderException;

/**
 * This class contains the format and parsing functionality for the NPOS Response header.
 */
public class NposResponseHeader {
    private String messageIndicator = null;
    private String storeNumber = null;
    private String coorelationId = null;
    private String responseCode = null;
    private String responseDesc = null;


    /**
     * Parses the given byte array for NPOS header values
     *
     * @param message bytes containing the NPOS response
     * @throws SenderException
     */
    public void parseHeader(byte[] message) throws SenderException {
        // Only the prefix up to the end of </POSRESP> is searched, so tags with the same names in
        // the body are not picked up. Without a header the prefix is empty and every field becomes
        // "".
        parseHeader(new String(message).substring(0, NposHelper.getTagLength(new String(message), NposHelper.RES_HEADER_ROOT_TAG)));
    }

    /**
     * Parses the given xml string for NPOS header values
     *
     * @param header XML string containing the NPOS response
     * @throws SenderException
     */
    public void parseHeader(String header) throws SenderException {
        // Each field takes the first match inside the header. An absent tag yields "" rather than
        // null.
        coorelationId = NposHelper.getTagValue(header, NposHelper.ID_TAG);
        messageIndicator = NposHelper.getTagValue(header, NposHelper.TYPE_TAG);
        storeNumber = NposHelper.getTagValue(header, NposHelper.UNIT_NUMBER_TAG);
        responseCode = NposHelper.getTagValue(header, NposHelper.CODE_TAG);
        responseDesc = NposHelper.getTagValue(header, NposHelper.DESC_TAG);
    }

    public String getMessageIndicator() {
        return messageIndicator;
    }

    public void setMessageIndicator(String messageIndicator) {
        this.messageIndicator = messageIndicator;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getCoorelationId() {
        return coorelationId;
    }

    public void setCoorelationId(String coorelationId) {
        this.coorelationId = coorelationId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public void setResponseDesc(String responseDesc) {
        this.responseDesc = responseDesc;
    }
}
