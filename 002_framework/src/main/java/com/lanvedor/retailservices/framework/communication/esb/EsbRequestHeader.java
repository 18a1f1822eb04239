package com.lanvedor.retailservices.framework.communication.esb;

import com.lanvedor.retailservices.framework.util.FormatHelper;

/**
 * The ESB request header
 */
public class EsbRequestHeader {

	/**
	 * The value of this field is defined by the ESB program (HDR-MDSREQ)
	 */
	private String headerType = "HDR-MDSREQ  ";

	/**
	 * Service type to send down to ESB layer, generally one of the Service
	 * Request Handler
	 */
	private String serviceType = null;

	/**
	 * Default value 001
	 */
	private String headerVersionNumber = "001";

	/**
	 * Store number padded to 4 digits with leading zeros
	 */
	private String requesterId = null;

	/**
	 * Sequence number, padded to 3 digits in the header
	 */
	private String sequenceNumber = null;

	/**
	 * Timeout value
	 */
	private String timeoutValue = null;

	/**
	 * Time the request was generated in the framework
	 * (DateHelper.getTimestamp())
	 */
	private String msgOrigTimestamp = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("<EsbRequestHeader>\n");
		sb.append("\t<headerVersionNumber>" + headerVersionNumber
				+ "</headerVersionNumber>\n");
		sb.append("\t<serviceType>" + serviceType + "</serviceType>\n");
		sb.append("\t<requesterId>" + requesterId + "</requesterId>\n");
		sb.append("\t<headerVersionNumber>" + headerVersionNumber
				+ "</headerVersionNumber>\n");
		sb.append("\t<msgOrigTimestamp>" + msgOrigTimestamp
				+ "</msgOrigTimestamp>\n");
		sb.append("\t<sequenceNumber>" + sequenceNumber + "</sequenceNumber>\n");
		sb.append("</EsbRequestHeader>\n");

		return sb.toString();
	}

	/**
	 * Fields are written in order with widths 12, 3, 8, 8, 17 and 3, giving 51 characters when
	 * each value fits. EsbResponseHeader reads the same offsets back. The version, timestamp and
	 * sequence number must be set, since each is trimmed and a null throws NullPointerException.
	 */
	public byte[] getRequestHeader() {
		StringBuffer sb = new StringBuffer();

		// header type - HDR-MDSREQ
		sb.append(getHeaderType());

		// header version number - 3 digits
		sb.append(FormatHelper.padBefore(headerVersionNumber.trim(), 3, '0'));

		// request prefix
		sb.append(FormatHelper.padAfter(serviceType, 8, ' '));

		// requester id
		sb.append(FormatHelper.padAfter(requesterId, 8, ' '));

		// message origination timestamp
		sb.append(FormatHelper.padAfter(msgOrigTimestamp.trim(), 17, '0'));

		// Sequence ID - 000
		sb.append(FormatHelper.padBefore(sequenceNumber.trim(), 3, '0'));

		// Encoded with the platform default charset. Example: sequence "7" is written as "007".
		return sb.toString().getBytes();
	}

	public String getHeaderVersionNumber() {
		return headerVersionNumber;
	}

	public String getRequesterId() {
		return requesterId;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getTimeoutValue() {
		return timeoutValue;
	}

	public void setHeaderVersionNumber(String headerVersionNumber) {
		this.headerVersionNumber = headerVersionNumber;
	}

	public void setRequesterId(String requesterId) {
		this.requesterId = requesterId;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setTimeoutValue(String timeoutValue) {
		this.timeoutValue = timeoutValue;
	}

	/**
	 * @return Returns the headerType.
	 */
	public String getHeaderType() {
		return headerType;
	}

	/**
	 * @return Returns the msgOrigTimestamp.
	 */
	public String getMsgOrigTimestamp() {
		return msgOrigTimestamp;
	}

	/**
	 * @param msgOrigTimestamp
	 *            The msgOrigTimestamp to set.
	 */
	public void setMsgOrigTimestamp(String msgOrigTimestamp) {
		this.msgOrigTimestamp = msgOrigTimestamp;
	}
}
