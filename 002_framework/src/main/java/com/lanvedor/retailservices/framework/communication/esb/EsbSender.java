/*
 * Sends a request to the ESB over HTTP. EsbHelper prepends the ESB header, with an optional padded
 * prefix and EBCDIC conversion; the inherited sendHttpRequest posts the result; and only when the
 * HTTP reply is a success is the reply's ESB header parsed and stripped. Settings are read from
 * parms: timeout, ebcdic, aorRequestHdrLength and aorResponseHdrLength. A runtime failure in any
 * of the three stages is wrapped in a SenderException that names the uid and the service type.
 */
package com.lanvedor.retailservices.framework.communication.esb;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.http.HttpSender;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

/**
 * This EsbSender can be used when sending request to ESB in Sharp Markets.
 */
public class EsbSender extends HttpSender implements GlobalConstants {
	/**
	 * Constructor set the default endpoint type.
	 */
	public EsbSender() {
		super();
		endpoint = "ESB";
	}

	/**
	 * {@inheritDoc} This is the method where the request is sent to ESB layer
	 * from framework.
	 */
	public ResponseBean sendRequest() throws SenderException, TimeoutException {
		byte[] request = null;
		ResponseBean response = null;

		boolean changeCodePage = false;
		// Used when parms has no timeout; a non-numeric value throws NumberFormatException, which
		// is not wrapped.
		int timeout = 15;
		int orResponseHdrLength = 0;
		int orRequestHdrLength = 0;
		String ebcdic;

		if (parms.get("timeout") != null) {
			timeout = Integer.parseInt(parms.get("timeout"));
		}

		ebcdic = parms.get("ebcdic");

		// Only the text true, in any case and with surrounding spaces ignored, turns on EBCDIC
		// conversion for both the request and the reply.
		if ((ebcdic != null) && ebcdic.trim().equalsIgnoreCase("true")) {
			changeCodePage = true;
		}

		try {
			// A missing or non-numeric value falls back to 0, which formatEsbRequest treats as no
			// prefix, just as it does any value below 10.
			orRequestHdrLength = Integer.parseInt(parms
					.get("aorRequestHdrLength"));
		} catch (Exception e) {
			orRequestHdrLength = 0;
		}

		/*
		 * Build the request message
		 */
		try {
			// The register number is passed as the header's sequence number.
			request = EsbHelper.formatEsbRequest(this.request.getMessage(),
					getServiceType(), orRequestHdrLength, this.request
							.getStoreNumber(), this.request
							.getRegisterNumber(), timeout, changeCodePage);
		} catch (RuntimeException e) {
			throw new SenderException("(" + getUid() + ") ["
					+ getServiceType() + "] Error formatting ESB request.", e);
		}

		/*
		 * Send the ESB request to the downstream system and build the response.
		 */
		try {
			response = sendHttpRequest(request);
		} catch (RuntimeException e) {
			throw new SenderException("(" + getUid() + ") ["
					+ getServiceType() + "]" + " NPOSSender - "
					+ "Error sending message.", e);
		}

		/*
		 * Zap the ESB header
		 */
		try {
			FrameworkLogger.communicationsLog.info("Response 1 : "
					+ response.getResponseState());
			FrameworkLogger.communicationsLog.info("Response 2 : "
					+ response.getResponseCode());
			FrameworkLogger.communicationsLog.info("Response 3 : "
					+ response.getResponseDesc());
			FrameworkLogger.communicationsLog.info("Response 3 : " + new String(response.getMessage()));

			// Replies that are not a success are returned as sendHttpRequest built them, with the
			// ESB header still in the message.
			if (response.getResponseState().equals("success")) {
				try {
					// Falls back to 0 as the request length does; 0 keeps the whole body after the
					// 136-byte ESB header.
					orResponseHdrLength = Integer.parseInt(parms
							.get("aorResponseHdrLength"));
				} catch (RuntimeException e) {
					orResponseHdrLength = 0;
				}

				// Builds a new ResponseBean whose state and code come from the ESB response code;
				// 00000 means success.
				response = EsbHelper.parseEsbResponse(response.getMessage(),
						this.request.getUid(), getServiceType(),
						orResponseHdrLength, changeCodePage);
			}

			return response;
		} catch (RuntimeException e) {
			throw new SenderException("(" + getUid() + ") ["
					+ getServiceType() + "] Error parsing ESB header.", e);
		}
	}

}
