/*
 * Holds one process-wide SMTP host in a static field and turns it into JavaMail properties under
 * the mail.smtp.host key; loadMailProperties throws EmailServiceException when the host is null or
 * blank.
 */
package com.lanvedor.retailservices.framework.communication.email;

import java.util.Properties;

public final class EmailConfig {

	/**
	 * Shared by every caller; EmailService sets and reads it while holding a lock on this class.
	 */
	private static String mailSmtpHost;

	public static String SMTP_HOST_PROPERTY_KEY = "mailSmtpHost";

	public static String SMTP_HOST_MAIL_PROPERTY_KEY = "mail.smtp.host";

	public static String getMailSmtpHost() {
		return mailSmtpHost;
	}

	public static void setMailSmtpHost(String mailSmtpHost) {
		EmailConfig.mailSmtpHost = mailSmtpHost;
	}

	public static Properties loadMailProperties() throws EmailServiceException {
		Properties properties = new Properties();

		if (getMailSmtpHost() != null
				&& getMailSmtpHost().trim().length() > 0) {
			properties.setProperty(SMTP_HOST_MAIL_PROPERTY_KEY,
					getMailSmtpHost());
		} else {
			throw new EmailServiceException("Smtp host must be specified.");
		}

		return properties;
	}
}
