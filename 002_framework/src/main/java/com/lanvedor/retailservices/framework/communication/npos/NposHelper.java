package com.lanvedor.retailservices.framework.communication.npos;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.FormatHelper;

/**
 * This class contains code that helps in parsing XML for NPOS
 * Tags needed to parse are available here.
 *
 */
public class NposHelper implements GlobalConstants {

    // Tags needed for parsing
	public static final String REQ_HEADER_ROOT_TAG = "POSREQ";
	public static final String RES_HEADER_ROOT_TAG = "POSRESP";
	public static final String TYPE_TAG = "type";
	public static final String UNIT_NUMBER_TAG = "unitNumber";
	public static final String ID_TAG = "id";
	public static final String CODE_TAG = "returnCode";
	public static final String DESC_TAG = "responseDescription";

    /**
     * Formats the XML request to include the necessary headers required by NPOS
     *
     * @param message the request message
     * @param messageIndicator a field within the NPOS header indicating the type of message
     * @param storeNumber the store where the request is originating
     * @param correlationId a unique identifier for the message
     * @return the formatted request
     */	
    public static byte[] formatNposRequest(byte[] message, String messageIndicator, String storeNumber, String correlationId) {
        // The request on the wire is the header bytes immediately followed by the message bytes,
        // with no separator.
        NposRequestHeader reqHeader = new NposRequestHeader();
        reqHeader.setMessageIndicator(messageIndicator);
        reqHeader.setStoreNumber(storeNumber);
        reqHeader.setCoorelationId(correlationId);

        // The header bytes use the platform default charset.
        return FormatHelper.appendByteArray(reqHeader.getRequestHeader(), message);
    }

    /**
     * Get the value of a specified XML tag
     *
     * @param xml the block of XML to search through
     * @param tagName the name of the XML tag for which to get a value from
     * @return the value of the tag
     */
    public static String getTagValue(String xml, String tagName) {
        // Uses the first occurrence of each tag and does not handle nesting. For example,
        // "<id>42</id>" gives begin 0, start 4, end 6, and the value "42".
        String value = null;
        String elementTag = "<" + tagName + ">";
        String endElementTag = "</" + tagName + ">";

        //  Value ends where </tagName> begins
        int endIdx = xml.indexOf(endElementTag);
        int beginIdx = xml.indexOf(elementTag);
        
        try {
            //  Value starts right after <tagName>
            value = xml.substring(beginIdx + elementTag.length(), endIdx);
        } catch (Exception e) {
            // Invalid bounds, such as a missing closing tag or a closing tag before the start,
            // make substring throw, and the value becomes "".
            value = "";
        }

        return value;
    }

    /**
     * Get the size of a specified tag
     *
     * @param xml the block of XML to search through
     * @param tagName the name of the XML tag for which to get the size of
     * @return the size of the tag
     */
    public static int getTagLength(String xml, String tagName) {
        // Counts from the start of the opening tag to the end of the closing tag. For example,
        // "<a>x</a>" gives 4 - 0 + 4 = 8. The result is 0 when either tag is absent.
        int length = 0;
        String elementTag = "<" + tagName + ">";
        String endElementTag = "</" + tagName + ">";
        try {
            int beginIdx = xml.indexOf(elementTag);
            int endIdx = xml.indexOf(endElementTag);
            // no header tags, no header
            if (beginIdx >= 0 && endIdx >= 0) {
                length = endIdx - beginIdx + endElementTag.length();
            }
        } catch (Exception e) {
            length = 0;
        }        
        return length;
    }

    /**
     * Remove the NPOS response header from the response
     *
     * @param message the response for which to remove the NPOS headers
     * @param uid the unique identifier for the message
     * @return the cleaned response
     */
    private static byte[] removeNposHeader(byte[] message, long uid) {
        // The character count from getTagLength is used as a byte offset. This only lines up when
        // the header text is one byte per character.
        int length = getTagLength(new String(message), RES_HEADER_ROOT_TAG);
        // With no header, length is 0 and the whole message is copied unchanged.
        int realSize = message.length - length;
        byte[] correctPeek = new byte[realSize];
        System.arraycopy(message, length, correctPeek, 0, realSize);
        return correctPeek;
    }

    /**
     * Parses an NPOS response for the success code
     *
     * @param message the XML message
     * @param uid the unique identifier for the message
     * @return the response parsed for NPOS Response
     */
    public static ResponseBean parseNposResponse(byte[] message, long uid) {
        // Success only when returnCode parses to exactly 0. A missing or non-numeric code leaves
        // -1 and counts as failure.
        ResponseBean bean = new ResponseBean();
        NposResponseHeader response = new NposResponseHeader();
        int responseCode = -1;
        try {
            response.parseHeader(message);
            // NumberFormatException is swallowed on purpose so that responseCode stays -1.
            try { responseCode  = Integer.parseInt(response.getResponseCode()); } catch(RuntimeException e) {}
            if (responseCode  == 0) {
                bean.setResponseState("success");
                bean.setResponseDesc("OK");			
            } else {
                FrameworkLogger.communicationsLog.info("("+uid+") NPOS RC: "+response.getResponseCode()+" - "+response.getResponseDesc());
                bean.setResponseState("failure");
                bean.setResponseDesc(response.getResponseDesc());
            }
        } catch(Exception e) {
            FrameworkLogger.communicationsLog.warn("("+uid+") Error parsing NPOS Response Header: "+e.getMessage());
            FrameworkLogger.communicationsLog.debug("("+uid+") Error parsing NPOS Response Header: "+e.getMessage(), e);
            bean.setResponseState("failure");
            bean.setResponseDesc("Error parsing NPOS Response Header: " + e.getMessage());
        }
        // The header is stripped even when parsing it failed.
        bean.setMessage(removeNposHeader(message, uid));
        return bean;
    }
}
