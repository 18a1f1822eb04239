package com.lanvedor.retailservices.framework.communication.email;

import com.lanvedor.retailservices.framework.template.Document;

import java.io.File;

import javax.mail.internet.InternetAddress;

/**
 * EmailService requires non-empty To recipients, a non-null sender and a non-blank body. Subject,
 * CC, BCC, attachments, host and priority may be null.
 */
public interface EmailMemo extends Document {
	/**
	 * @return BCC recepients.
	 */
	public InternetAddress[] getBccAddress();

	/**
	 * @return Message text for the email.
	 */
	public String getBody();

	/**
	 * @return CC recepients for the email.
	 */
	public InternetAddress[] getCcAddress();

	public InternetAddress getFromAddress();

	/**
	 * @return Subject of the email.
	 */
	public String getSubject();

	/**
	 * @return Recepient of the email.
	 */
	public InternetAddress[] getToAddress();

	public File[] getAttachments();
	
	public String getSmtpHost();
	
	public String getPriority();
}
