/*
 * Parses an XML HTTP template and renders its single body element through Velocity into the byte
 * payload of an HttpMessage. The factories parse through the private constructors and wrap only
 * DocumentException. createDocument reads the body by XPath, evaluates it with the caller's
 * TagEvaluator and stores the result. The parsed tree is the only state and is only read after
 * construction.
 */
package com.lanvedor.retailservices.framework.template;

import com.lanvedor.retailservices.framework.communication.http.HttpMessage;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class VelocityHTTPTemplate implements Template {

	private static final long serialVersionUID = 1L;

	private static final String BODY_XPATH = "//httpTemplate/body";

	// Resolves every external entity to empty content so templates cannot pull in external resources.
	private static final EntityResolver NO_EXTERNAL_ENTITIES = (publicId, systemId) -> new InputSource(new StringReader(""));

	private final org.dom4j.Document template;

	/**
	 * Only DocumentException is wrapped; any runtime exception from the parser propagates
	 * unchanged.
	 */
	public static VelocityHTTPTemplate createTemplate(Reader reader) throws TemplateProcessingException {
		try {
			return new VelocityHTTPTemplate(reader);
		} catch (DocumentException e) {
			throw new TemplateProcessingException("Error occurred while parsing the Http Template from the XML.", e);
		}
	}

	public static VelocityHTTPTemplate createTemplate(InputStream inputStream) throws TemplateProcessingException {
		try {
			return new VelocityHTTPTemplate(inputStream);
		} catch (DocumentException e) {
			throw new TemplateProcessingException("Error occurred while parsing the Http Template from the XML.", e);
		}
	}

	private VelocityHTTPTemplate(Reader reader) throws DocumentException {
		SAXReader saxReader = new SAXReader();
		saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		template = saxReader.read(reader);
	}

	private VelocityHTTPTemplate(InputStream inputStream) throws DocumentException {
		SAXReader saxReader = new SAXReader();
		saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		template = saxReader.read(inputStream);
	}

	/**
	 * Throws IndexOutOfBoundsException when the XPath matches nothing, for example in a template
	 * without an httpTemplate/body element.
	 */
	@SuppressWarnings("unchecked")
	private String getFieldElement(String xPath) {
		// Text of the first element matching the XPath.
		Element e = ((List<Element>) template.selectNodes(xPath.trim())).get(0);
		return e.getText();
	}

	private String getMessageBody() {
		return getFieldElement(BODY_XPATH);
	}

	/**
	 * getBytes() encodes with the platform default charset, so how non-ASCII output is encoded
	 * depends on the JVM's setting.
	 */
	public Document createDocument(TagEvaluator tagEvaluator) throws TemplateProcessingException {
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMessage(createMessage(tagEvaluator, getMessageBody()).getBytes());
		return httpMessage;
	}

	/**
	 * Renders the same way as the email template: a fresh engine on each call, the evaluator bound
	 * under the name evaluateTag("root") returns, and every exception converted to
	 * TemplateProcessingException.
	 */
	private String createMessage(TagEvaluator tagEvaluator, String messageBody) throws TemplateProcessingException {
		StringWriter stringWriter = null;
		try {
			VelocityEngine velocityEngine = new VelocityEngine();
			velocityEngine.init();
			VelocityContext context = new VelocityContext();

			// If evaluateTag("root") returns "ctx", the body template refers to the evaluator as
			// $ctx.
			context.put(tagEvaluator.evaluateTag("root"), tagEvaluator);

			stringWriter = new StringWriter();
			velocityEngine.evaluate(context, stringWriter, "LOG", messageBody);
		} catch (Exception e) {
			throw new TemplateProcessingException("Error occurred while processing the template.", e);
		}
		return stringWriter.getBuffer().toString();
	}
}
