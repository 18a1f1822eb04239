package com.lanvedor.retailservices.framework.communication.esb;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.communication.esb.routing.EsbRoutingRequestHeader;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.DateHelper;
import com.lanvedor.retailservices.framework.util.FormatHelper;

/**
 * ESB Helper is a utility class for dealing with ESB requests and responses.
 */
public class EsbHelper implements GlobalConstants {

	/**
	 * Builds the ESB request by prepending an ESB header to the request.
	 * 
	 * @param request
	 * @param requestPrefix
	 * @param orRequestHdrLength
	 * @param storeNumber
	 * @param sequenceNumber
	 * @param timeout
	 * @param ebcdic - Indicates whether the payload needs to be converted to EBCDIC from ASCII.
	 * @return
	 */
	public static byte[] formatEsbRequest(byte[] request, String requestPrefix,
			int orRequestHdrLength, String storeNumber, String sequenceNumber,
			int timeout, boolean ebcdic) {
		// Only the payload is translated, and before anything is prepended. The header and the
		// "STOR" prefix stay in the platform default encoding.
		if (ebcdic) {
			request = FormatHelper.translateAsciiToEbcdic(request);
		}
		EsbRequestHeader header = new EsbRequestHeader();
		header.setHeaderVersionNumber("001");
		header.setServiceType(requestPrefix);
		header.setRequesterId(FormatHelper.padBefore(storeNumber, 4, '0'));
		header.setSequenceNumber(sequenceNumber);
		header.setTimeoutValue(Integer.toString(timeout));
		header.setMsgOrigTimestamp(DateHelper.getTimestamp());
	
		/**
		 * Prefix the payload with "STOR" padded to the configured length
		 */
		if (orRequestHdrLength >= 10) {
			request = FormatHelper.appendByteArray(FormatHelper.padAfter(
					"STOR", orRequestHdrLength, ' ').getBytes(), request);
		}
	
		// Resulting layout: ESB header, then the optional prefix, then the payload.
		return FormatHelper
				.appendByteArray(header.getRequestHeader(), request);
	}

	/**
	 * Strips the fixed 136-character ESB header read by EsbResponseHeader, then an optional AOR
	 * header of aorResponseHdrLength bytes. Example: 200 bytes with a length of 10 leave 64 bytes,
	 * then 54 bytes. The uid is used only in the log.
	 */
	private static byte[] removeEsbHeader(byte[] message, long uid,
			int aorResponseHdrLength) {
		// a reply shorter than the header has no body
		int bodyLength = Math.max(0, message.length - 136);
		byte[] body = new byte[bodyLength];
		System.arraycopy(message, message.length - bodyLength, body, 0, bodyLength);
	
		if (aorResponseHdrLength > 0) {
			byte[] response = new byte[0];
	
			try {
				int tempHdrLength = body.length - aorResponseHdrLength;
				response = new byte[tempHdrLength];
				System.arraycopy(body, aorResponseHdrLength, response, 0,
						tempHdrLength);
			} catch (NegativeArraySizeException e) {
				// A length above the body size leaves the empty array, so the caller gets no body
				// rather than an exception.
				FrameworkLogger.communicationsLog
						.error("(" + uid
								+ ") AOR response header length is longer than the response: "
								+ aorResponseHdrLength, e);
			}
	
			return response;
		} else {
			return body;
		}
	}

	/**
	 * Parses the ESB response
	 * 
	 * @param message
	 * @param uid
	 * @param prefix
	 * @param headerLength
	 * @param ebcdicToAscii
	 * @return
	 */
	public static ResponseBean parseEsbResponse(byte[] message, long uid,
			String prefix, int headerLength, boolean ebcdicToAscii) {
		ResponseBean response = new ResponseBean();
		EsbResponseHeader header = new EsbResponseHeader();
	
		// A header that fails to parse marks the response failed, but the body is still stripped
		// and returned below.
		try {
			header.parseHeader(message);
	
			// Only "00000" counts as success. Any other code is logged with its description and
			// copied into the response.
			if (header.getResponseCode().equals("00000")) {
				response.setResponseState("success");
				response.setResponseDesc("OK");
				response.setResponseCode("00000");
			} else {
				FrameworkLogger.communicationsLog.info("(" + uid
						+ ") SHARP RC: " + header.getResponseCode() + " - "
						+ header.getResponseDescription() + " [" + prefix + "]");
				response.setResponseState("failure");
				response.setResponseDesc(header.getResponseDescription());
				response.setResponseCode(header.getResponseCode());
			}
		} catch (Exception e) {
			FrameworkLogger.communicationsLog.error("(" + uid
					+ ") Error parsing ESB Response Header: " + e.getMessage(),
					e);
	
			response.setResponseState("failure");
			response.setResponseDesc("Error parsing ESB Response Header: "
					+ e.getMessage());
			response.setResponseCode("failure");
		}
	
		byte[] responseMessage = removeEsbHeader(message, uid, headerLength);
	
		// Translation runs after stripping, so header bytes are never converted. The header itself
		// was parsed from the untranslated bytes.
		if (ebcdicToAscii) {
			responseMessage = FormatHelper
					.translateEbcdicToAscii(responseMessage);
		}
	
		response.setMessage(responseMessage);
		return response;
	}

	/**
	 * Adds routing header to the message.
	 * 
	 * @param request
	 * @param fromStoreNumber
	 * @param fromStoreType
	 * @param toStoreNumber
	 * @param toStoreType
	 * @param uid
	 * @param fromRegisterNum
	 * @param reqPrefix
	 * @return
	 */
	public static byte[] addEsbRoutingHeader(byte[] request,
			String fromStoreNumber, String fromStoreType, String toStoreNumber,
			String toStoreType, long uid, String fromRegisterNum,
			String reqPrefix) {
		EsbRoutingRequestHeader header = new EsbRoutingRequestHeader();
		header.setFromStoreNumber(fromStoreNumber);
		header.setFromStoreType(fromStoreType);
		header.setToStoreNumber(toStoreNumber);
		header.setToStoreType(toStoreType);
		header.setUid(uid);
		header.setFromRegister(fromRegisterNum);
		header.setServiceName(reqPrefix);
	
		// The routing header goes in front of the request, encoded with the platform default
		// charset.
		return FormatHelper.appendByteArray(header.getHeader().getBytes(),
				request);
	}
	
}
