/*
 * Sends an e-receipt request over HTTP wrapped in an ESB header and turns the reply header into a
 * success, ERROR or failure state on the returned ResponseBean. sendRequest builds the HTTP
 * request from the request and parms inherited from HttpSender and replaces its data with the
 * ESB-formatted bytes. It sends them, and only when the transport reports success hands the reply
 * to verifyResponse. Errors other than SenderException are logged with uid and service type and
 * rethrown as SenderException, except a NullPointerException while sending, which is only logged.
 */
package com.lanvedor.retailservices.framework.communication.eReceipt;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.esb.EsbHelper;
import com.lanvedor.retailservices.framework.communication.esb.EsbResponseHeader;
import com.lanvedor.retailservices.framework.communication.http.HttpRequest;
import com.lanvedor.retailservices.framework.communication.http.HttpSender;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

public class EReceiptSender extends HttpSender implements GlobalConstants {

	/**
	 * Wraps the request in an ESB header, sends it over HTTP and verifies the response header.
	 */
	@Override
	public ResponseBean sendRequest() throws SenderException, TimeoutException {
		ResponseBean response = null;
		HttpRequest req = null;

		// service_type names the ESB service; a missing entry becomes unknown, which is then used
		// both in the ESB header and in log lines.
		String serviceType = parms.get("service_type");
		if (serviceType == null)
			serviceType = "unknown";

		try {
			req = createHttpRequest(request, parms);

			byte[] fullRequest = EsbHelper.formatEsbRequest(req.getData(), serviceType, 0, 
					req.getRequest().getStoreNumber(), req.getRequest().getRegisterNumber(), req
							.getTimeout(), false);

			// The formatted bytes replace the request body, so the bytes sent below carry the ESB
			// header.
			req.setData(fullRequest);

		} catch (SenderException e) {
			// A SenderException from building the request passes through unchanged; anything else
			// becomes a SenderException carrying its message.
			throw e;
		} catch (Exception e) {
			FrameworkLogger.communicationsLog.error("(" + request.getUid() + ") [" + serviceType
					+ "] Error formatting ESB request: " + e.getMessage());
			throw new SenderException("Error formatting ESB request: " + e.getMessage() + e.getMessage());
		}

		try {
			response = sendHttpRequest(req.getData());

			// Only a transport-level success is checked further; any other state is returned as
			// sendHttpRequest set it.
			if (response.getResponseState().equals("success")) {
				response = verifyResponse(response, request.getUid(), serviceType);
			}
		} catch (SenderException e) {
			throw e;
		} catch (NullPointerException e) {
			// A NullPointerException, for example from a null response, is logged and not
			// rethrown, so the method may return null or an unverified response.
			FrameworkLogger.communicationsLog.error("(" + req.getUid() + ")[" + serviceType
					+ "] Null Pointer Exception caught in EReceiptSender");
		} 
		catch (Exception e) {
			FrameworkLogger.communicationsLog.error("(" + req.getUid() + ")[" + serviceType
					+ "] Error sending EReceiptSender message: " + e.getMessage());
			throw new SenderException("Error sending EReceiptSender message: " + e.getMessage() + e.getMessage());
		}

		return response;
	}

	/**
	 * Classifies the reply by its first ten characters: HDR-MDSREQ is success, and HDR-MDSRES is
	 * success only with response code 00000, otherwise ERROR with the ESB description. Anything
	 * else, or a reply shorter than ten characters, is failure. The bean is changed in place and
	 * returned.
	 */
	private ResponseBean verifyResponse(ResponseBean response, long uid, String serviceType) throws SenderException {
		// verify right data is in HTTP header
		// will have either MDSREQ or MDSRES header in response, verify that it shows success or else
		// mark failure in the response

		String resp = new String( response.getMessage());
		if (resp == null || resp.length() < 10) {
			FrameworkLogger.communicationsLog.error("(" + uid + ") " + "Error parsing EReceipt response: null or length < 9");
			response.setResponseState("failure");
			response.setResponseDesc("Error parsing EReceipt response: null or length < 9");
		} else {
			String header = resp.substring(0, 10);

			if (header.equalsIgnoreCase("HDR-MDSREQ")) {
				response.setResponseState("success");
				response.setResponseDesc("OK");
			} else if (header.equalsIgnoreCase("HDR-MDSRES")) {
				EsbResponseHeader rh = new EsbResponseHeader();
				// The header is parsed from the raw bytes, not from the decoded string.
				rh.parseHeader(response.getMessage());

				if (rh.getResponseCode().equals("00000")) {
					response.setResponseState("success");
					response.setResponseDesc("OK");
				} else {
					FrameworkLogger.communicationsLog.info("(" + uid + ") SHARP RC: "
									+ rh.getResponseCode() + " - " + rh.getResponseDescription() + " [" + serviceType
									+ "]");
					// A non-zero code yields state ERROR with the service's own description,
					// distinct from the failure state set for unreadable replies.
					response.setResponseState("ERROR");
					response.setResponseDesc(rh.getResponseDescription());
				}
			} else {
				FrameworkLogger.communicationsLog.error("(" + uid + ") " + "Error parsing EReceipt response: invalid response");
				response.setResponseState("failure");
				response.setResponseDesc("Error parsing EReceipt response: invalid response");
			}
		}

		return response;
	}
}
