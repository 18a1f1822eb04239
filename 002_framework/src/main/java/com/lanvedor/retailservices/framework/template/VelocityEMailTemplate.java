/*
 * Parses an XML email template once and turns it into an EmailMessage on each call. The factory
 * methods build the dom4j tree from a stream or a reader. createDocument then reads the address
 * lists, sender, subject and body by fixed XPath. Addresses are copied as they stand, and only the
 * subject and body run through Velocity with the caller's TagEvaluator. The parsed tree is the
 * only state; it sits in a final field and is only read afterwards, so one instance can render
 * many messages.
 */
package com.lanvedor.retailservices.framework.template;

import com.lanvedor.retailservices.framework.communication.email.EmailMessage;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.xml.parsers.FactoryConfigurationError;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class VelocityEMailTemplate implements Template {

	private static final long serialVersionUID = 3617877945419033801L;
	private static final String BCC_XPATH = "//emailTemplate/bccAddress";
	private static final String CC_XPATH = "//emailTemplate/ccAddress";
	private static final String TO_XPATH = "//emailTemplate/toAddress";
	private static final String SENDER_XPATH = "//emailTemplate/fromAddress";
	private static final String SUBJECT_XPATH = "//emailTemplate/subject";
	private static final String BODY_XPATH = "//emailTemplate/body";

	// Resolves every external entity to empty content so templates cannot pull in external resources.
	private static final EntityResolver NO_EXTERNAL_ENTITIES = (publicId, systemId) -> new InputSource(new StringReader(""));

	/**
	 * Parsed XML tree; because the package has its own Document type, the dom4j type needs its
	 * fully qualified name.
	 */
	private final org.dom4j.Document template;
	
	public static VelocityEMailTemplate createTemplate(InputStream inputStream) throws TemplateProcessingException {
		return new VelocityEMailTemplate(inputStream);
	}
	
	public static VelocityEMailTemplate createTemplate(Reader reader) throws TemplateProcessingException {
		return new VelocityEMailTemplate(reader);
	}
	
	private VelocityEMailTemplate(InputStream inputStream) throws TemplateProcessingException {
		try {
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			template = saxReader.read(inputStream);
		} catch (FactoryConfigurationError er) {
			// FactoryConfigurationError is an Error, not an Exception, so the Exception catch
			// below would miss it; it is wrapped separately here.
			throw new TemplateProcessingException("Error getting parser instance.", er);
		} catch (Exception er) {
			throw new TemplateProcessingException("Error parsing velocity template.", er);
		}
	}
	
	private VelocityEMailTemplate(Reader reader) throws TemplateProcessingException {
		try {
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			template = saxReader.read(reader);
		} catch (FactoryConfigurationError er) {
			throw new TemplateProcessingException("Error getting parser instance.", er);
		} catch (Exception er) {
			throw new TemplateProcessingException("Error parsing velocity template.", er);
		}
	}
	
	/**
	 * Collects the text of the child elements under every element matching the XPath, not the
	 * matched element's own text, then drops null and blank entries. The sizing pass and the copy
	 * pass use the same test, so the array has no null slots; kept strings are not trimmed.
	 * Example: children " a@x ", "  " and "b@y" give length 2, holding " a@x " and "b@y". When
	 * nothing matches, the result is an empty array.
	 */
	@SuppressWarnings("unchecked")
	private String[] getFieldElements(String xPath) {
		List<Element> emailList = template.selectNodes(xPath.trim());
		List<String> listEmailAddresses = new ArrayList<String>();
		Element address = null;
		Iterator<Element> iterator = null;
		for (Element emailElement : emailList) {
			iterator = emailElement.elementIterator();
            while (iterator.hasNext()) {
            	address = iterator.next();
            	listEmailAddresses.add(address.getText());
            } 
		}
		String[] emailAdressArray = new String[getArraySize(listEmailAddresses)];
		String strAddress = null;
		int countNotEmpty = 0;
		for (int countAddr = 0; countAddr < listEmailAddresses.size(); countAddr++) {
			strAddress = listEmailAddresses.get(countAddr);
			if (strAddress != null && !("".equals(strAddress.trim()))) {
				emailAdressArray[countNotEmpty++] = strAddress;
			}
		}
		return emailAdressArray;
	}
	
	private int getArraySize(List<String> listString) {
		int countNotNull = 0;
		String strAddress = null;
		for (int countAddr = 0; countAddr < listString.size(); countAddr++) {
			strAddress = listString.get(countAddr);
			if (strAddress != null && !("".equals(strAddress.trim()))) {
				countNotNull++;
			}
		}
		return countNotNull;
	}

	/**
	 * Text of the first match; when the XPath matches nothing, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	private String getFieldElement(String xPath) {
		Element e = ((List<Element>)template.selectNodes(xPath.trim())).get(0);
		return e.getText();
	}

	public String[] getBCCAddresses() {
		return getFieldElements(BCC_XPATH);
	}

	public String getBody() {
		return getFieldElement(BODY_XPATH);
	}
	
	public String[] getCCAddresses() {
		return getFieldElements(CC_XPATH);
	}

	public String[] getRecipientAddresses() {
		return getFieldElements(TO_XPATH);
	}

	public String getSenderAddress() {
		// Uses the first non-blank child of fromAddress; when there is none, indexing [0] throws
		// ArrayIndexOutOfBoundsException.
		String[] fromAddresses = getFieldElements(SENDER_XPATH);
		return fromAddresses[0];
	}

	public String getSubject() {
		return getFieldElement(SUBJECT_XPATH);
	}

	/**
	 * AddressException here can only come from the EmailMessage setters, since the getters and
	 * evaluate do not declare it; it is rewrapped so callers see only TemplateProcessingException.
	 */
	public Document createDocument(TagEvaluator tagEvaluator) throws TemplateProcessingException {
		EmailMessage emailMessage = new EmailMessage();
		try {
			emailMessage.setCcAddress(getCCAddresses());
			emailMessage.setBccAddress(getBCCAddresses());
			emailMessage.setToAddress(getRecipientAddresses());
			emailMessage.setFromAddress(getSenderAddress());
			emailMessage.setSubject(evaluate(tagEvaluator, getSubject()));
			emailMessage.setBody(evaluate(tagEvaluator, getBody()));
		} catch (AddressException e) {
			throw new TemplateProcessingException("Email address format is invalid.", e);
		}
		return emailMessage;
	}

	/**
	 * Builds and initialises a new VelocityEngine on every call, then renders the text with the
	 * evaluator bound in the context under the name that evaluateTag("root") returns. Example: if
	 * that returns "order", the template can write $order.evaluateTag("name"). Any failure, from
	 * init or from the template, is wrapped.
	 */
	private String evaluate(TagEvaluator tagEvaluator, String text) throws TemplateProcessingException {
		StringWriter stringWriter = null;
		try {
			VelocityEngine velocityEngine = new VelocityEngine();
			velocityEngine.init();
			VelocityContext context = new VelocityContext();
			
			context.put(tagEvaluator.evaluateTag("root"), tagEvaluator);
			
			stringWriter = new StringWriter();
			// "LOG" is only the log tag Velocity reports errors under.
			velocityEngine.evaluate(context, stringWriter, "LOG", text);
		} catch (Exception e) {
			throw new TemplateProcessingException("Error occurred while processing the template.", e);
		} 
		return stringWriter.getBuffer().toString();
	}
}
