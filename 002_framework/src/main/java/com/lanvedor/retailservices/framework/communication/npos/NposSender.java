package com.lanvedor.retailservices.framework.communication.npos;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.http.HttpSender;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * This class sends requests to NPOS over HTTP
 */
public class NposSender extends HttpSender implements GlobalConstants {
	/**
	 * Read once when the class loads from "captureTrans.NposSender". It stays false when the
	 * property is absent. setAuditFlag changes it for every instance.
	 */
	private static boolean auditFlag = false;

	static {
		if (GlobalProperties.getProperty("captureTrans.NposSender") != null) {
			auditFlag = Boolean.parseBoolean(GlobalProperties.getProperty("captureTrans.NposSender")); 
		}		
	}

	/**
	 * Creates a sender for the NPOS endpoint
	 */
	public NposSender() {
		super();
		// Set after super() so that this value replaces whatever the base constructor assigned.
		endpoint = "NPOS";
	}
	
	/**
	 * Method getAuditFlag.
	 * @return boolean
	 */
	public static boolean getAuditFlag() {
		return auditFlag;
	}

	/**
	 * Method setAuditFlag.
	 * @param auditFlag boolean
	 */
	public static void setAuditFlag(boolean auditFlag) {
		NposSender.auditFlag = auditFlag;
	}
	
	/**
	 * Initializes the NPOS Connection
	 *
	 * @param request RequestBean
	 * @param parms ParamsMap
	 */
	@Override
	public void init(RequestBean request, ParamsMap parms) {
		super.init(request, parms);
	}

	/**
	 * Executes the relevant NPOS Sender's method for calling the NPOS passing the associated XML request to the NPOS
	 *It also parses the response from the NPOS
	 *
	 * @return ResponseBean
	 * @throws SenderException
	 * @throws TimeoutException
	 */
	@Override
	public ResponseBean sendRequest() throws SenderException, TimeoutException {		
		// request must already be set by init, since its params map is dereferenced below.
		ResponseBean responseBean = null;
		byte[] message = null;
		
		FrameworkLogger.communicationsLog.info("Capture Trans 120 : ");

		if(request==null){
			FrameworkLogger.communicationsLog.info("Capture Trans 130 : ");
		}else{
			FrameworkLogger.communicationsLog.info("Capture Trans 131 : " + request.getParmsMap());
		}
		FrameworkLogger.communicationsLog.info("Capture Trans 132 : " + request.getParmsMap().get("corelationId"));

		// The params key is "corelationId" as spelled here. A missing value becomes "" so the
		// header carries an empty id rather than "null". A present value must be a String.
		String correlationID = (null == request.getParmsMap().get(
			"corelationId")) ? "" : (String) request.getParmsMap().get("corelationId");
			
		FrameworkLogger.communicationsLog.info("Capture Trans 121 : " + correlationID);

		String storeNumber = request.getStoreNumber();

		//Truncate Store Number to 4 characters
		if (storeNumber != null && storeNumber.length() > 4) {
			// Keeps the last four characters, so "001234" becomes "1234". This is written back
			// into the request, so later readers see the shortened value. Values of four or fewer
			// characters are left unchanged.
			String potentialStoreNumberValue = storeNumber.substring((storeNumber.length()-4), storeNumber.length());
			request.setStoreNumber(potentialStoreNumberValue);
		}

		// Format the NPOS message for XML request...
		try {
			// The service type becomes the header's type tag.
			message = NposHelper.formatNposRequest(request.getMessage(), getServiceType(), request.getStoreNumber(), correlationID);
		} catch (RuntimeException e) {
			throw new SenderException("(" + getUid() + ") [" + getServiceType() + "]" + " NPOSSender - Error formatting NPOS request: " + e.getMessage(), e);
		}

		// Send to NPOS Server
		try {
			FrameworkLogger.communicationsLog.info("Capture Trans 122 : ");
			
			// Runtime failures are wrapped in SenderException. TimeoutException from the HTTP
			// layer propagates as declared.
			responseBean = sendHttpRequest(message);
		} catch (RuntimeException e) {
			throw new SenderException("(" + getUid() + ") [" + getServiceType() + "]" + " NPOSSender - Error sending message.", e);
		}

		// Parse NPOS Header
		try {
		    // The NPOS header is parsed only when the HTTP layer reported "success". Otherwise the
		    // HTTP-level bean is returned with the header still attached. On success a new bean
		    // replaces the HTTP one.
		    if (responseBean.getResponseState().equals("success")) {
		        responseBean = NposHelper.parseNposResponse(responseBean.getMessage(), request.getUid());
		    }			
		} catch (RuntimeException e) {
			throw new SenderException("(" + getUid() + ") [" + getServiceType() + "]" + " NPOSSender - Error parsing NPOS header " + e.getMessage(), e);
		}

		return responseBean;
		
	}
}
