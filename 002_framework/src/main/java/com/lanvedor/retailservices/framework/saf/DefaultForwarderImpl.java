/*
 * Forwards RequestBean objects through the sender that CommunicationsManager picks for each
 * request, and decides whether a queued object may be forwarded. The name set by either init
 * overload is used only to label log lines. forward stamps a start time, logs, sends, and wraps
 * any failure in a ForwarderException that carries the request id, register number and store
 * number.
 */
package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.HashMap;

public class DefaultForwarderImpl implements Forwarder {
	private String name;

	public void init(String name) throws ConfigurationException {
		this.name = name;
	}

	public void init(String name, ParamsMap params) throws ConfigurationException {
		this.name = name;
	}

	/**
	 * Anything other than a RequestBean is rejected. A RequestBean is accepted unless its params
	 * map holds a "valid-transaction" Boolean set to false, so a missing map or entry counts as
	 * valid.
	 */
	public boolean isValidRequest(Object object) {
		if (object instanceof RequestBean) {
			HashMap parmsMap = ((RequestBean) object).getParmsMap();
			if (null != parmsMap) {
				Boolean valid = (Boolean) parmsMap.get("valid-transaction");
				if (null != valid) {
					return valid.booleanValue();
				}
			}

			return true;
		}
		return false;
	}

	public ResponseBean forward(Object queuedObject) throws ForwarderException {
		// The cast is outside the try, so a non-RequestBean argument escapes as a
		// ClassCastException instead of a ForwarderException.
		RequestBean requestBean = (RequestBean) queuedObject;
		try {
			requestBean.setStartTimestamp(System.currentTimeMillis());
			info(requestBean, "Sending request.");
			return sendRequest(requestBean);

		} catch (Exception e) {
			throw new ForwarderException("Request Id: " + requestBean.getRequest_id() + ", Register Number: "
					+ requestBean.getRegisterNumber() + ", Store Number: " + requestBean.getStoreNumber() + ". Message could not be forwarded.", e);
		}
	}

	protected ResponseBean sendRequest(RequestBean requestBean) throws FactoryException, SenderException {
		// This sets the timestamp again just before sending, so the stored value is the later one.
		requestBean.setStartTimestamp(System.currentTimeMillis());
		return CommunicationsManager.getInstance().getSender(requestBean).send();
	}

	protected boolean isSuccessfulResponse(ResponseBean responseBean) {
		// True only when a response exists and its state is exactly "success", compared
		// case-sensitively.
		return responseBean != null && responseBean.getResponseState().equals("success");
	}

	private void info(RequestBean requestBean, String message) {
		FrameworkLogger.queueLog.info(getName() + " (" + requestBean.getUid() + ")" + "[" + requestBean.getRequestName() + ". " + message);
	}

	private String getName() {
		return name;
	}
}
