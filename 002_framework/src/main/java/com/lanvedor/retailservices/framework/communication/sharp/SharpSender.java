/*
 * Sends one request to the SHARP host and blocks the calling thread until a reply arrives or a
 * deadline passes. sendRequest reads timeout, format, header lengths, ebcdic and serviceType from
 * parms and wraps the payload in a SharpMessage that carries this sender. It hands that message to
 * SharpConnectionManager and then waits on the request object; receive, called from another
 * thread, stores the reply and notifies that same monitor. init must run before sendRequest so
 * that request, parms and uid are set. For the "esb" format the request and reply pass through
 * EsbHelper; otherwise the bytes travel unchanged.
 */
package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.AbstractSender;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.communication.Sender;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.SenderHelper;
import com.lanvedor.retailservices.framework.communication.esb.EsbHelper;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

public class SharpSender extends AbstractSender implements Sender, GlobalConstants {
	
    private long uid;
    /**
     * Null until receive stores the reply bytes; sendRequest checks it to tell a reply from a
     * timeout.
     */
    private byte[] responseData = null;
    /**
     * Shared by all instances; it is set once when the class loads and can be changed later
     * through setAuditFlag.
     */
    private static boolean auditFlag = false; 

    static {
		// A sender-specific property takes precedence; otherwise only a general captureTrans value
		// of "Y" turns auditing on.
		if (GlobalProperties.getProperty("captureTrans.SharpSender") != null) {
			auditFlag = Boolean.parseBoolean(GlobalProperties.getProperty("captureTrans.SharpSender"));
		} else {
			auditFlag = GlobalProperties.getProperty("captureTrans").equals("Y");
		}
	}
    
    public SharpSender() {
        endpoint = "SHARP";
    }

    /* (non-Javadoc)
     * @see com.lanvedor.retailservices.framework.communication.AbstractSender#init(com.lanvedor.retailservices.framework.communication.RequestBean, com.lanvedor.retailservices.framework.valueobjects.ParamsMap)
     */
    public void init(RequestBean request, ParamsMap parms) {
        super.init(request, parms);
        this.uid = request.getUid();
    }

    /**
     * Stores the response data and wakes up the thread waiting on the request.
     *
     * @param bytes
     */
    public void receive(byte[] bytes) {
        // Locking on request, the same object sendRequest waits on, is what lets notify wake that
        // thread; writing under the lock makes the stored bytes visible to the waiter.
        synchronized (request) {
            responseData = bytes;
            request.notify();
        }
    }

    protected ResponseBean sendRequest() throws SenderException,
            TimeoutException {

        
        // Transactions are captured only when both the class-wide flag and this sender's
        // captureTrans are true; on booleans, & gives the same result as && here.
        SenderHelper.setCaptureTrans(auditFlag & this.captureTrans);

        int timeout = 0;
        int esbRequestHeaderLength = 0;
        int esbResponseHeaderLength = 0;
        boolean ebcdic = false;
        String serviceType = null;
        byte[] data = null;
        String param = parms.get("timeout");
        try {
            // A missing or non-numeric timeout falls back to 10 seconds.
            timeout = Integer.parseInt(param);
        } catch (Exception e) {
            timeout = 10;
        }

        String format = parms.get("format");
        if (format == null) {
            format = "esb";
        }

        try {
            esbRequestHeaderLength = Integer.parseInt(parms.get("aorRequestHdrLength"));
        } catch (Exception e) {
            esbRequestHeaderLength = 0;
        }

        param = parms.get("ebcdic");
        if (param != null && param.trim().equalsIgnoreCase("true")) {
            ebcdic = true;
        }

        param = parms.get("serviceType");
        // Without a serviceType parameter, the literal "????" goes into the ESB header, the
        // message and the log line.
        serviceType = (param == null) ? "????" : param;

        // The deadline is in epoch milliseconds, counted from the request's start rather than from
        // now: a start of 1,000,000 with a timeout of 10 gives 1,010,000, so time spent before
        // sending shortens the wait.
        long expTime = request.getStartTimestamp() + (timeout * 1000);
        SharpMessage message = null;

        if (format.equalsIgnoreCase("esb")) {

            data = EsbHelper.formatEsbRequest(request.getMessage(), serviceType, esbRequestHeaderLength,
                    request.getStoreNumber(), request.getRegisterNumber(), 0, ebcdic);

            // The ESB branch uses the uid captured in init, while the raw branch reads
            // request.getUid() again. SharpMessage parses either as a long and keeps six digits.
            message = new SharpMessage(String.valueOf(uid),
                    request.getRequestName(), serviceType,
                    request.getStoreNumber(), request.getRegisterNumber(),
                    expTime, this, data, format);
        } else {
            String requestId = String.valueOf(request.getUid());
            message = new SharpMessage(requestId, request.getRequestName(), serviceType,
                    request.getStoreNumber(), request.getRegisterNumber(),
                    expTime, this, request.getMessage(), format);
        }

        FrameworkLogger.communicationsLog.debug("(" + uid + ") [" + serviceType
                + "] Host: SHARP" + " request - " + GlobalProperties.getProperty("runMode"));
        // Within this method, the returned id is used only to clear the input queue when no reply
        // comes.
        byte[] responseId = SharpConnectionManager.getInstance().send(message);

        try {
            synchronized (request) {
                // The remaining time is computed under the lock. If receive already stored a
                // reply, no wait happens, so an early reply is not lost.
                long wait = expTime - System.currentTimeMillis();
                // no time left: wait(0) would never end and a negative wait is refused
                if (responseData == null && wait > 0) {
                    request.wait(wait);
                }
            }
        } catch (InterruptedException e) {
            // nothing to do here!
        }

        // A null reply here covers an expired wait, an interrupt, an early wakeup, or no time left
        // at all; each is reported as a timeout of timeout*1000 ms.
        if (responseData == null) {
            // no response arrived: clean up the pending queues
            SharpConnectionManager.getInstance().cleanupMessageQueue();
            SharpConnectionManager.getInstance().cleanupInputQueue(responseId);
            throw new TimeoutException("Response not received from Sharp within "
                    + timeout + " seconds", timeout * 1000);
        }

        ResponseBean response = new ResponseBean();
        
        if (format.equalsIgnoreCase("esb")) {

            try {
                esbResponseHeaderLength = Integer.parseInt(parms.get("aorResponseHdrLength"));
            } catch (Exception e) {
                esbResponseHeaderLength = 0;
            }

            // The response header length is read only at this point, with the same default of 0
            // when it is missing or not numeric.
            response = EsbHelper.parseEsbResponse(responseData, uid, serviceType,
                    esbResponseHeaderLength, ebcdic);

        } else { 
            // Raw replies are reported as success with code "000000", without inspecting the
            // bytes.
            response.setMessage(responseData);
            response.setResponseState("success");
            response.setResponseDesc("OK");
            response.setResponseCode("000000");
        }
        
        return response;
    }

	public static boolean getAuditFlag() {
		return auditFlag;
	}

	public static void setAuditFlag(boolean flag) {
		auditFlag = flag;
	}

}
