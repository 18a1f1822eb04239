/*
 * Sends a request through the ESB routing endpoint over HTTP. sendRequest reads routing values
 * from the request's params map and stops at once if any of the four required ones is null. It
 * then trims the request's store number and, if enabled, wraps the message in an NPOS header. The
 * ESB routing header is added after that, so it wraps the NPOS-formatted bytes. The response comes
 * from the inherited sendHttpRequest and, in NPOS mode, is replaced by the parsed NPOS response.
 * Each runtime failure becomes a SenderException tagged with uid and service type.
 */
package com.lanvedor.retailservices.framework.communication.esb.routing;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.esb.EsbHelper;
import com.lanvedor.retailservices.framework.communication.http.HttpSender;
import com.lanvedor.retailservices.framework.communication.npos.NposHelper;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

public class EsbRoutingSender extends HttpSender implements GlobalConstants
{
	public EsbRoutingSender()
	{
		this.endpoint = "ESBROUTING";
	}	

	public void init(RequestBean requestBean, ParamsMap params)
	{
		super.init(requestBean, params);
	}
		
	public ResponseBean sendRequest() throws SenderException, TimeoutException
	{
        ResponseBean response = null;
		byte[] msg = null;
        // The correlation id falls back to the request uid as text when the params map has none;
        // it is used only in the NPOS header.
        String corelationId = (null == this.request.getParmsMap().get("corelationId"))? 
									String.valueOf(this.request.getUid()):
										(String)this.request.getParmsMap().get("corelationId");
        String toStoreNumber = (String) this.request.getParmsMap().get("toStoreNumber");
        String toStoreType = (String) this.request.getParmsMap().get("toStoreType");
        String fromStoreType = (String) this.request.getParmsMap().get("fromStoreType");
        String esbServiceName = (String) this.request.getParmsMap().get("esbServiceName");
        boolean npos = false;
        
        // NPOS mode comes from this sender's own parms, not the request's map, and is on only for
        // a case-insensitive "true".
        if (this.parms.get("nposHeader") != null && this.parms.get("nposHeader").equalsIgnoreCase("true")) {
            npos = true;
        }
		
		// if routing info was not provided throw SenderException
		if(toStoreNumber == null || toStoreType == null || fromStoreType == null || esbServiceName == null)
		{
			// Only null is refused here; empty strings pass on to the header builders.
			throw new SenderException("(" + this.getUid() + ") [" + this.getServiceType() + "]" + 
					"Error sending ESB routing request, required parameter was not set. (toStoreNumber, toStoreType, fromStoreType, esbServiceName)");
		}

		// extract the last four characters of store number
		String storeNumber = this.request.getStoreNumber();
		// Keeps the last four characters, so "012345" becomes "2345". The request itself is
		// updated, so NPOS formatting sees the trimmed value. Null values and values of four or
		// fewer characters are left unchanged.
		if (storeNumber != null && storeNumber.length() > 4) {
		    storeNumber = storeNumber.substring(storeNumber.length()-4, storeNumber.length());
		    this.request.setStoreNumber(storeNumber);		    
		}

		msg = this.request.getMessage();
		// add NPOS service header to the message
		if (npos) {
		    try {
				msg = NposHelper.formatNposRequest(msg, this.getServiceType(), this.request.getStoreNumber(), corelationId);
			} catch (RuntimeException e) {
				throw new SenderException("(" + this.getUid() + ") [" + this.getServiceType() + "]" +
						" EsbRoutingSender - Error formatting NPOS request: " + e.getMessage(), e);
			}
		}
		
		// construct an ESB routing header and add to the message
		try {
			msg = EsbHelper.addEsbRoutingHeader(msg, storeNumber, fromStoreType,
				toStoreNumber, toStoreType, this.request.getUid(), this.request.getRegisterNumber(), esbServiceName);
		} catch (RuntimeException e) {
			throw new SenderException("(" + this.getUid() + ") [" + this.getServiceType() + "]" +
					" EsbRoutingSender - Error formatting ESB routing header: " + e.getMessage(), e);
		}
		
		// send the HTTP request and get back the response
		try {
			// Only runtime exceptions are wrapped; SenderException and TimeoutException from the
			// send pass through unchanged.
			response = this.sendHttpRequest(msg);
		} catch (RuntimeException e) {
			throw new SenderException("(" + this.getUid() + ") [" + this.getServiceType() + "]" +
					" EsbRoutingSender - Error sending message.", e);							
		}

		// parse out NPOS header and set NPOS status code
		try {
			// Parsing runs only in NPOS mode and only when the state is exactly "success"; the
			// parsed result replaces the whole response.
			if (npos && response.getResponseState().equals("success")) //if the response.getResponseStats()==failure, no need to go parse
				response = NposHelper.parseNposResponse(response.getMessage(), this.request.getUid());
		} catch (RuntimeException e) {
			throw new SenderException("(" + this.getUid() + ") [" + this.getServiceType() + "]" +
					" EsbRoutingSender - Error parsing NPOS header " + e.getMessage(), e);
		}
		return response;

	}
}
