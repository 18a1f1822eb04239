/*
 * Serializable, mutable holder of one email's fields that implements EmailMemo so EmailService can
 * build a MIME message from it. EmailSender rebuilds it from a request's bytes by Java
 * deserialization. Each address list has two setters: one stores InternetAddress values as given,
 * the other parses strings one by one.
 */
package com.lanvedor.retailservices.framework.communication.email;

import java.io.File;
import java.io.Serializable;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class EmailMessage implements EmailMemo, Serializable {
	/**
	 * A fixed serial version keeps serialized bytes readable while the class shape is compatible;
	 * changing it makes reading bytes written under the old value fail.
	 */
	private static final long serialVersionUID = 421524666833082298L;

	InternetAddress fromAddress;

	InternetAddress[] toAddress;

	InternetAddress[] ccAddress;

	InternetAddress[] bccAddress;

	String subject;

	String body;

	File[] attachments;

	/**
	 * When not null, EmailService copies this into the shared EmailConfig host before it builds
	 * the session.
	 */
	String smtpHost;
	
	/**
	 * Sent unchanged as the X-Priority header, and only when not null.
	 */
	String priority;

	public InternetAddress[] getBccAddress() {
		return bccAddress;
	}

	public String getBody() {
		return body;
	}

	public InternetAddress[] getCcAddress() {
		return ccAddress;
	}

	public InternetAddress getFromAddress() {
		return fromAddress;
	}

	public String getSubject() {
		return subject;
	}

	public InternetAddress[] getToAddress() {
		return toAddress;
	}

	/**
	 * A null array leaves the current list unchanged. Otherwise the new array replaces the old one
	 * first and each string is then parsed in order, so an AddressException on the second of three
	 * strings leaves a three-slot array with only the first slot filled.
	 */
	public void setBccAddress(String[] addresses) throws AddressException {
		if (addresses != null) {
			bccAddress = new InternetAddress[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				bccAddress[i] = new InternetAddress(addresses[i]);
			}
		}
	}

	public void setBccAddress(InternetAddress[] bccAddress) {
		this.bccAddress = bccAddress;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Follows the same null and parsing rules as the BCC string setter.
	 */
	public void setCcAddress(String[] addresses) throws AddressException {
		if (addresses != null) {
			ccAddress = new InternetAddress[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				ccAddress[i] = new InternetAddress(addresses[i]);
			}
		}
	}

	public void setCcAddress(InternetAddress[] ccAddress) {
		this.ccAddress = ccAddress;
	}

	/**
	 * The string is parsed here, so a malformed sender address throws at this point rather than at
	 * send time.
	 */
	public void setFromAddress(String address) throws AddressException {
		fromAddress = new InternetAddress(address);
	}

	public void setFromAddress(InternetAddress fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Follows the same null and parsing rules as the BCC string setter.
	 */
	public void setToAddress(String[] addresses) throws AddressException {
		if (addresses != null) {
			toAddress = new InternetAddress[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				toAddress[i] = new InternetAddress(addresses[i]);
			}
		}
	}

	public void setToAddress(InternetAddress[] toAddress) {
		this.toAddress = toAddress;
	}

	/**
	 * @return the attachments
	 */
	public File[] getAttachments() {
		return attachments;
	}

	/**
	 * @param attachments
	 *            the attachments to set
	 */
	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	/**
	 * @return the smtpHost
	 */
	public String getSmtpHost() {
		return smtpHost;
	}

	/**
	 * @param smtpHost
	 *            the smtpHost to set
	 */
	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	/**
	 * @return the priority
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}
}
