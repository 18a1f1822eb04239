/*
 * Singleton that checks an EmailMemo and sends it with JavaMail as a multipart message: an HTML
 * body part followed by one part per attachment file. sendMail passes no session, so postMail
 * builds one from the shared EmailConfig host, after first overwriting that host with the memo's
 * own host when the memo has one. Failed checks and JavaMail MessagingExceptions both surface as
 * EmailServiceException.
 */
package com.lanvedor.retailservices.framework.communication.email;

import java.io.File;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailService {
	private static final EmailService instance = new EmailService();

	private EmailService() {
	}

	public static EmailService getInstance() {
		return instance;
	}

	/**
	 * The checks run before any JavaMail call: at least one To address, a sender, and a body with
	 * non-blank text. Subject, CC, BCC, attachments and priority may all be absent.
	 */
	public void postMail(Session session, EmailMemo email)
			throws EmailServiceException {
		boolean debug = false;

		InternetAddress[] to = email.getToAddress();
		InternetAddress[] cc;
		InternetAddress[] bcc;
		String body;
		String subject = null;
		InternetAddress from;

		if ((to == null) || (to.length <= 0)) {
			throw new EmailServiceException("Email Recepient must be specified.");
		}

		from = email.getFromAddress();

		if (from == null) {
			throw new EmailServiceException("Email Sender must be specified.");
		}

		cc = email.getCcAddress();
		bcc = email.getBccAddress();

		body = email.getBody();
		subject = email.getSubject();

		if ((body == null) || (body.trim().length() <= 0)) {
			throw new EmailServiceException("Email Message must be specified.");
		}

		try {
			// the host setting is shared: set it and read it under one lock
			synchronized (EmailConfig.class) {
				// A memo host replaces the shared host for every later send, not just this one; a
				// null memo host keeps whatever was set before.
				if (email.getSmtpHost() != null) {
					EmailConfig.setMailSmtpHost(email.getSmtpHost());
				}

				// A session passed in by the caller is used as is; the host setting above then
				// only affects sessions built later.
				if (session == null) {
					// a session of its own, with the host as it is now
					session = Session.getInstance(EmailConfig
							.loadMailProperties());

					session.setDebug(debug);
				}
			}

			Message msg = new MimeMessage(session);
			msg.setFrom(from);
			msg.setRecipients(Message.RecipientType.TO, to);

			if (cc != null && cc.length > 0) {
				msg.setRecipients(Message.RecipientType.CC, cc);
			}

			if (bcc != null && bcc.length > 0) {
				msg.setRecipients(Message.RecipientType.BCC, bcc);
			}

			BodyPart messageBodyPart = new MimeBodyPart();

			// The body is always sent as HTML.
			messageBodyPart.setContent(body, "text/html");

			Multipart multipart = new MimeMultipart();

			multipart.addBodyPart(messageBodyPart);

			/**
			 * Add attachments
			 */
			if (email.getAttachments() != null) {
				// Each file becomes its own part, named by the file's name without its directory.
				for (int i = 0; i < email.getAttachments().length; i++) {
					messageBodyPart = new MimeBodyPart();

					File currentAttachmentFile = email.getAttachments()[i];
					FileDataSource source = new FileDataSource(
							currentAttachmentFile);
					messageBodyPart.setDataHandler(new DataHandler(source));
					messageBodyPart.setFileName(currentAttachmentFile.getName());

					multipart.addBodyPart(messageBodyPart);
				}

			}

			msg.setContent(multipart);
			msg.setSubject(subject);
			msg.setSentDate(new Date());

			if (email.getPriority() != null) {
				msg.setHeader("X-Priority", email.getPriority());
			}

			// Transport.send connects, sends and closes in one call, using the host in the
			// session's properties.
			Transport.send(msg);
		} catch (MessagingException e) {
			/**
			 * @todo Check the necessity of throwing the EmailServiceException
			 *       itself
			 */
			throw new EmailServiceException(e);
		}
	}

	public void sendMail(EmailMemo email) throws EmailServiceException {
		postMail(null, email);
	}

}
