package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.queue.InvalidElementException;
import com.lanvedor.retailservices.framework.queue.QueueElement;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.HashMap;

/**
 * Sends the {@link RequestBean} object via {@link CommunicationsManager} and
 * archives the corresponding Request Bean by
 * 
 * <ul>
 * <li>Validates whether the object is a valid instance of RequestBean.</li>
 * <li>If the request has a "valid-transaction" parameter with "false", the
 * object is marked as invalid.</li>
 * <li>If the response from {@link CommunicationsManager} has a response state
 * other than success, the forward is reported as failed.</li>
 * </ul>
 * 
 * <br>
 * <br>
 * 
 * Note: The archiveNamingStrategy implemented assumes a value of "key" by
 * default. To change the behavior configure
 * <code>archiveNamingStrategy="request"</code> in the SAF service
 * configuration.
 * 
 */
public class RequestBeanElementHandler implements QueueElementHandler {

	protected String name;
	/**
	 * After init this holds "key" or "request", with the case kept as configured.
	 */
	protected String archiveNamingStrategy = null;

	/**
	 * @see com.lanvedor.retailservices.framework.saf.QueueElementHandler#init(java.lang.String,com.lanvedor.retailservices.framework.valueobjects.ParamsMap)
	 */
	public void init(String name, ParamsMap props) throws ConfigurationException {
		this.name = name;
		archiveNamingStrategy = props.get("archiveNamingStrategy");

		if (archiveNamingStrategy == null) {
			// default to "key": archiving will use the queue element
			// key as the archive filename.
			archiveNamingStrategy = "key";
		}
		else {
			// The check ignores case, so "Request" is accepted and stored as written.
			// getArchiveFileName also compares ignoring case.
			if (!archiveNamingStrategy.equalsIgnoreCase("request") && !archiveNamingStrategy.equalsIgnoreCase("key")) {
				String errMsg = "SAF Service: " + this.name + ": Configuration parameter 'archiveNamingStrategy' can only take values as 'request' or 'key'.";
				FrameworkLogger.startupLog.error(errMsg);
				throw new ConfigurationException(errMsg);
			}
		}

		FrameworkLogger.startupLog.info("SAF Service: " + this.name + ": archiveNamingStrategy set to: " + archiveNamingStrategy);
	}

	/**
	 * Checks if the object is a valid {@link RequestBean} which is not marked as
	 * invalid with "valid-transaction" = false.
	 * <p>
	 * 
	 * @param object
	 *            The object to be validated.
	 * @exception {@link InvalidElementException} Thrown if the object is not a
	 *            valid instance of {@link RequestBean}
	 */
	@SuppressWarnings("unchecked")
	public void validateRequest(Object object) throws InvalidElementException {

		//  check to make sure we're dealing with a RequestBean object
		if (!(object instanceof RequestBean)) {
			FrameworkLogger.queueLog.error("SAFService: " + getName() + ". Queued object was a " + object.getClass().getName() +
			"; it must be a valid RequestBean");
			throw new InvalidElementException("Element must be instance of RequestBean");
		}

		// Reject the request if it carries a valid-transaction entry set to false.
		HashMap params = ((RequestBean) object).getParmsMap();
		if (null != params) {
			// If the entry is present it must be a Boolean, or the cast throws ClassCastException.
			// A missing map or a missing entry leaves the request valid.
			Boolean validTransaction = (Boolean) params.get("valid-transaction");
			if (null != validTransaction) {
				if (validTransaction.booleanValue() == false) throw new InvalidElementException("SAFService: " + getName() + ". Invalid request object.");
			}
		}
	}

	/**
	 *
	 *  <br>Forwards the request to the external system via CommunicationsManager and
	 *  checks whether the response state is "success".
	 * @throws ForwarderException if the request could not be sent
	 */
	public boolean forward(Object object) throws ForwarderException {

		boolean success = false;
		// This cast sits outside the try, so a non-RequestBean raises ClassCastException, not
		// ForwarderException. Pass only objects that passed validateRequest.
		RequestBean requestBean = (RequestBean) object;
		ResponseBean responseBean = null;

		try {
			//  get the starting time of the call, to be used by the sender
			requestBean.setStartTimestamp(System.currentTimeMillis());

			info(requestBean, "Sending request.");

			responseBean = sendRequest(requestBean);

			//  a missing or unsuccessful response counts as a failed forward
			if (!isSuccessfulResponse(responseBean)) 
				return success;	

			// The state comparison is case-sensitive, so "SUCCESS" counts as a failure. A null
			// state yields false.
			success = responseBean.getResponseState() == null ? false : "success".equals(responseBean.getResponseState());

		}
		catch (Exception e) {
			// Any exception from sending, including factory and sender errors, is wrapped with the
			// request id, register number and store number for tracing.
			throw new ForwarderException("Request Id: " + requestBean.getRequest_id() +
					", Register Number: " + requestBean.getRegisterNumber() +
					", Store Number: " + requestBean.getStoreNumber() +
					". Message could not be forwarded.", e);
		}

		return success;
	}


	/**
	 * Implements the archive naming strategy.
	 */
	public String getArchiveFileName(QueueElement queueElement) {

		// The element key is the default name. The request id replaces it only under the "request"
		// strategy, and only when the id is non-null.
		String filename = queueElement.getKey();
		RequestBean rb = (RequestBean) queueElement.getObject();

		if (rb.getRequest_id() != null && archiveNamingStrategy.equalsIgnoreCase("request")) {
			filename = rb.getRequest_id();
		}

		return filename;
	}

	/**
	 * Sends the request through the framework.
	 *
	 * @throws FactoryException
	 * @throws SenderException
	 */
	private ResponseBean sendRequest(RequestBean rb) throws FactoryException, SenderException {

		// This overwrites the timestamp set in forward, so the stored value marks the moment just
		// before send.
		rb.setStartTimestamp(System.currentTimeMillis());

		return CommunicationsManager.getInstance().getSender(rb).send();
	}


	/**
	 * Checks the status of response.
	 */
	private boolean isSuccessfulResponse(ResponseBean responseBean) {

		//  the success message is "success", all others are some form of error
		return responseBean != null && "success".equals(responseBean.getResponseState());
	}

	
	private void info(RequestBean rb, String message) {
		FrameworkLogger.queueLog.info(getName() + " (" + rb.getUid() + ")[" + rb.getRequestName() + ". " + message);
	}

	private String getName() {
		return name;
	}

}
