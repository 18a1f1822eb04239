package com.lanvedor.retailservices.framework.communication.esb;

import com.lanvedor.retailservices.framework.exception.SenderException;

/**
 * The ESB response header with header specific fields.
 */
public class EsbResponseHeader {

	/**
	 * The value of this field is defined by the ESB program (HDR-MDSRESP)
	 */
	private String headerType = "HDR-MDSRESP ";

	/**
	 * Service type to send down to ESB layer, generally one of the Service
	 * Request Handler
	 */
	private String serviceType = null;

	/**
	 * Response code from the ESB.
	 */
	private String responseCode = null;

	/**
	 * Response description from ESB.
	 */
	private String responseDescription = null;

	/* Default value 001 */
	private String headerVersionNumber = "001";

	/* Timestamp returned by the ESB in the response */
	private String responseTimestamp = null;

	/**
	 * Requester id returned in the response
	 */
	private String requesterId = null;

	/**
	 * 3-digit sequence number
	 */
	private String sequenceNumber = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("<EsbResponseHeader>\n");
		sb.append("\t<headerVersionNumber>" + headerVersionNumber
				+ "</headerVersionNumber>\n");
		sb.append("\t<serviceType>" + serviceType + "</serviceType>\n");
		sb.append("\t<requesterId>" + requesterId + "</requesterId>\n");
		sb.append("\t<responseTimestamp>" + responseTimestamp
				+ "</responseTimestamp>\n");
		sb.append("\t<sequenceNumber>" + sequenceNumber + "</sequenceNumber>\n");
		sb.append("\t<responseCode>" + responseCode + "</responseCode>\n");
		sb.append("\t<responseDescription>" + responseDescription
				+ "</responseDescription>\n");
		sb.append("</EsbResponseHeader>\n");

		return sb.toString();
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseDescription() {
		return responseDescription;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseDescription(String responseDescription) {
		this.responseDescription = responseDescription;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getHeaderVersionNumber() {
		return headerVersionNumber;
	}

	public String getRequesterId() {
		return requesterId;
	}

	public String getResponseTimestamp() {
		return responseTimestamp;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * Decoded with the platform default charset. Fewer than 136 characters throws
	 * StringIndexOutOfBoundsException, which parseEsbResponse turns into a failure response.
	 */
	public void parseHeader(byte[] message) throws SenderException {
		parseHeader(new String(message).substring(0, 136));
	}

	public void parseHeader(String header) throws SenderException {
		// The match ignores case and includes the trailing space of "HDR-MDSRESP ".
		if (!header.substring(0, 12).equalsIgnoreCase(headerType)) {
			throw new SenderException(
					"Response received was not an ESB response");
		}

		// Offsets are version 12-15, service 15-23, requester 23-31, timestamp 31-48, sequence
		// 48-51, code 51-56 and description 56-136. The first 51 characters follow the request
		// header layout.
		headerVersionNumber = header.substring(12, 15);
		serviceType = header.substring(15, 23).trim();
		// Kept untrimmed, so success needs exactly "00000" with no padding.
		responseCode = header.substring(51, 56);
		responseDescription = header.substring(56, 136).trim();
		requesterId = header.substring(23, 31).trim();
		sequenceNumber = header.substring(48, 51).trim();

		/*
		 * Generate human readable timestamp
		 */
		responseTimestamp = header.substring(35, 37) + "/"
				+ header.substring(37, 39) + "/" + header.substring(31, 35)
				+ "-" + header.substring(39, 41) + ":"
				+ header.substring(41, 43) + ":" + header.substring(43, 45)
				+ ":" + header.substring(45, 48);
	}

}
