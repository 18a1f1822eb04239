/*
 * Treats the request's message bytes as a serialized EmailMessage, rebuilds it and sends it
 * through the shared EmailService. Decoding and sending failures are not thrown; they are reported
 * in the returned ResponseBean's state and description, and the cause is logged at debug level.
 */
package com.lanvedor.retailservices.framework.communication.email;

import com.lanvedor.retailservices.framework.GlobalConstants;
import com.lanvedor.retailservices.framework.communication.AbstractSender;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.communication.Sender;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class EmailSender extends AbstractSender implements Sender,
		GlobalConstants {

	public EmailSender() {
		super();
		endpoint = "e-Mail";
	}

	public void init(RequestBean request, ParamsMap parms) {
		super.init(request, parms);
	}

	public ResponseBean sendRequest() throws SenderException {
		ResponseBean response = new ResponseBean();
		// An email reply carries no payload; only the state, code and description are filled.
		response.setMessage(null);

		EmailMessage email = null;

		try {
			email = getEmailMessage(request.getMessage());
		} catch (SenderException e) {
			// A decode failure sets the state and description but leaves the response code unset,
			// unlike the send-failure branch below.
			response.setResponseState("failure");
			response.setResponseDesc(e.getMessage());

			FrameworkLogger.communicationsLog.debug(e.getMessage(), e);

			return response;
		}

		EmailService emailService = EmailService.getInstance();

		try {
			emailService.sendMail(email);

			response.setResponseDesc("Email message sent successfully.");
			response.setResponseState("success");
			response.setResponseCode("success");
		} catch (Exception e) {
			response.setResponseDesc(e.getMessage());
			response.setResponseState("failure");
			response.setResponseCode("failure");
			FrameworkLogger.communicationsLog
					.debug("Error occurred while sending the email message. Cause : "
							+ e.getMessage(), e);
		}

		return response;
	}

	/**
	 * Reads one object from the bytes and casts it. A missing class, a failed cast and a stream
	 * error each become a SenderException with its own message.
	 */
	private static EmailMessage getEmailMessage(byte[] message)
			throws SenderException {
		ObjectInputStream is = null;

		try {
			is = new ObjectInputStream(new ByteArrayInputStream(message));

			return (EmailMessage) is.readObject();
		} catch (ClassNotFoundException e) {
			throw new SenderException(
					"Class definition for the EmailMessage class not found.", e);
		} catch (ClassCastException e) {
			throw new SenderException(
					"Error occurred while casting the object to EmailMessage.",
					e);
		} catch (IOException e) {
			throw new SenderException(
					"Error occurred while converting the binary data (byte[]) to the EmailMessage object."
							+ " Possible casue is that the binary data is corrupt. ",
					e);
		}
	}

}
