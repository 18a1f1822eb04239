package com.lanvedor.retailservices.framework.communication.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.communication.http.HttpMessage;
import com.lanvedor.retailservices.framework.template.TagValueMap;
import com.lanvedor.retailservices.framework.template.VelocityEMailTemplate;
import com.lanvedor.retailservices.framework.template.VelocityHTTPTemplate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** E-mail through SMTP, with GreenMail as the SMTP host on 127.0.0.1:25. */
public class EmailTest {

	private GreenMail smtp;

	@Before
	public void startSmtp() {
		// A new server per test means no received message carries over between tests. Each
		// message's smtpHost points at this address, and binding port 25 may need privileges.
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@After
	public void stopSmtp() {
		smtp.stop();
	}

	private static EmailMessage message(String subject, String body) throws Exception {
		EmailMessage email = new EmailMessage();
		email.setFromAddress("store01234@example.com");
		// There are two TO recipients. GreenMail stores one copy per recipient, so a message to
		// these alone counts as 2 arrivals.
		email.setToAddress(new String[] { "manager@example.com", "owner@example.com" });
		email.setSubject(subject);
		email.setBody(body);
		email.setSmtpHost("127.0.0.1");
		return email;
	}

	/**
	 * The Email sender takes the EmailMessage Java-serialized into the request bytes. No store,
	 * register or uid are set.
	 */
	private static ResponseBean sendThroughSenders(EmailMessage email) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(email);
		}
		RequestBean request = new RequestBean();
		request.setRequestName("Email");
		request.setMessage(bytes.toByteArray());
		return CommunicationsManager.getInstance().getSender(request).send();
	}

	@Test(timeout = 30000)
	public void mailArrivesWithItsHeadersBodyAndAttachment() throws Exception {
		File attachment = File.createTempFile("report", ".txt");
		attachment.deleteOnExit();
		Files.write(attachment.toPath(), "daily totals".getBytes());
		EmailMessage email = message("Daily report", "<b>Totals</b> attached");
		email.setCcAddress(new String[] { "audit@example.com" });
		email.setPriority("1");
		email.setAttachments(new File[] { attachment });

		EmailService.getInstance().sendMail(email);

		// The count is 3: two TO recipients plus one CC.
		assertTrue(smtp.waitForIncomingEmail(10000, 3));
		MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals("Daily report", received.getSubject());
		assertEquals("1", received.getHeader("X-Priority")[0]);
		assertEquals(2, received.getRecipients(javax.mail.Message.RecipientType.TO).length);
		assertEquals("audit@example.com", received.getRecipients(javax.mail.Message.RecipientType.CC)[0].toString());
		// Body part 0 is the HTML text and part 1 the attachment, in that order.
		Multipart parts = (Multipart) received.getContent();
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<b>Totals</b> attached", parts.getBodyPart(0).getContent());
		assertEquals(attachment.getName(), parts.getBodyPart(1).getFileName());
		assertEquals("daily totals", GreenMailUtil.getBody(parts.getBodyPart(1)));
	}

	@Test(timeout = 30000)
	public void eachMailGoesThroughTheHostItNames() throws Exception {
		EmailMessage elsewhere = message("Elsewhere", "hello");
		// .invalid is a reserved top-level domain that never resolves, so this send must end in
		// EmailServiceException.
		elsewhere.setSmtpHost("no-such-host.invalid");
		try {
			EmailService.getInstance().sendMail(elsewhere);
			fail("no such host");
		} catch (EmailServiceException expected) {
		}
		EmailService.getInstance().sendMail(message("Here", "hello"));
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
	}

	@Test(timeout = 30000)
	public void emailSenderSendsASerializedMessageOrSaysWhyNot() throws Exception {
		ResponseBean response = sendThroughSenders(message("Through the senders", "hello"));
		assertEquals("success", response.getResponseState());
		assertTrue(smtp.waitForIncomingEmail(10000, 2));

		EmailMessage noRecipient = message("Nobody", "hello");
		// The cast picks the InternetAddress[] overload; a bare null would be ambiguous with the
		// String[] one.
		noRecipient.setToAddress((javax.mail.internet.InternetAddress[]) null);
		response = sendThroughSenders(noRecipient);
		assertEquals("failure", response.getResponseState());
		// The message text is compared exactly, spelling included.
		assertEquals("Email Recepient must be specified.", response.getResponseDesc());
	}

	@Test(timeout = 30000)
	public void emailTemplateRendersTheTagValuesAndIsSent() throws Exception {
		// The blank address is dropped when rendering, which is why only one TO address is
		// expected below.
		String xml = "<emailTemplate><fromAddress><address>store01234@example.com</address></fromAddress>"
				+ "<toAddress><address>manager@example.com</address><address> </address></toAddress>"
				+ "<ccAddress><address>audit@example.com</address></ccAddress><bccAddress/>"
				+ "<subject>Store $data.store closed</subject><body>Total: $data.total</body></emailTemplate>";
		TagValueMap values = new TagValueMap();
		// "root" names the template variable that holds the other entries, as in $data.store and
		// $data.total.
		values.put("root", "data");
		values.put("store", "01234");
		values.put("total", "99.95");

		EmailMessage email = (EmailMessage) VelocityEMailTemplate.createTemplate(new StringReader(xml)).createDocument(values);
		assertEquals("Store 01234 closed", email.getSubject());
		assertEquals("Total: 99.95", email.getBody());
		assertEquals(1, email.getToAddress().length);
		email.setSmtpHost("127.0.0.1");
		// A null first argument still sends the mail.
		EmailService.getInstance().postMail(null, email);

		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		assertEquals("Store 01234 closed", smtp.getReceivedMessages()[0].getSubject());
	}

	@Test
	public void httpTemplateRendersItsBody() throws Exception {
		TagValueMap values = new TagValueMap();
		// With root "order", $order.id resolves to A-17.
		values.put("root", "order");
		values.put("id", "A-17");
		HttpMessage message = (HttpMessage) VelocityHTTPTemplate.createTemplate(new StringReader("<httpTemplate><body>order=$order.id</body></httpTemplate>"))
				.createDocument(values);
		assertEquals("order=A-17", new String(message.getMessage()));
	}
}
