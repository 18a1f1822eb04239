package com.lanvedor.retailservices.framework.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.GlobalParameters;
import com.lanvedor.retailservices.framework.communication.http.HttpStats;
import com.lanvedor.retailservices.stubs.HttpHost;

import java.net.URL;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each HTTP sender of configs/sendersConfig.xml against the HTTP host stand-in. */
public class HttpSendersTest {

	private static HttpHost host;

	@BeforeClass
	public static void startHost() throws Exception {
		// The host listens on the port taken from the HttpEcho test_url, so every sender
		// configured with that URL reaches it; changing the URL in the config moves the host with
		// it.
		host = new HttpHost(new URL(CommunicationsManager.getInstance().getParmSet("HttpEcho").get("test_url")).getPort());
	}

	@AfterClass
	public static void stopHost() {
		host.stop();
	}

	/**
	 * Shared with SharpSenderTest. Each request gets a fresh uid and the test flag; parms may be
	 * null.
	 */
	public static RequestBean request(String requestName, String message, HashMap<String, String> parms) {
		RequestBean request = new RequestBean();
		request.setRequestName(requestName);
		request.setMessage(message.getBytes());
		request.setStoreNumber("01234");
		request.setRegisterNumber("007");
		request.setUid(GlobalParameters.getNewUid());
		request.setTestFlag(true);
		request.setParmsMap(parms);
		return request;
	}

	static ResponseBean send(RequestBean request) throws Exception {
		return CommunicationsManager.getInstance().getSender(request).send();
	}

	@Test
	public void httpSenderGetsTheChunkedMultiLineBodyWhole() throws Exception {
		// The body mixes CRLF and bare LF line ends and ends in "0\r\n", so a reader that stops at
		// the first line or at a zero-length chunk would return it cut short.
		String body = "line one\r\nline two\nline three\r\n0\r\n";
		ResponseBean response = send(request("HttpEcho", body, null));
		assertEquals("success", response.getResponseState());
		assertEquals(body, new String(response.getMessage()));
		// This is a contains check, so an ECHO entry recorded by any earlier send in the same run
		// also satisfies it.
		assertTrue(HttpStats.getInstance().getStatisticsPage().contains("Message Type: ECHO"));
	}

	@Test
	public void nposSenderWrapsAndUnwrapsTheNposHeader() throws Exception {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("corelationId", "CORR-1");
		ResponseBean response = send(request("Npos", "<item>42</item>", parms));
		assertEquals("success", response.getResponseState());
		assertEquals("OK", response.getResponseDesc());
		assertEquals("<item>42</item>", new String(response.getMessage()));
	}

	@Test
	public void esbSenderWrapsAndUnwrapsTheEsbHeader() throws Exception {
		ResponseBean response = send(request("Esb", "ESB PAYLOAD", new HashMap<String, String>()));
		assertEquals("success", response.getResponseState());
		assertEquals("00000", response.getResponseCode());
		assertEquals("ESB PAYLOAD", new String(response.getMessage()));
	}

	@Test
	public void esbRoutingSenderSendsTheRoutingAndNposHeaders() throws Exception {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("toStoreNumber", "4321");
		// The store types are fixed three-character values, with the trailing spaces kept.
		parms.put("toStoreType", "S  ");
		parms.put("fromStoreType", "S  ");
		parms.put("esbServiceName", "ROUTED");
		ResponseBean response = send(request("EsbRouting", "ROUTED PAYLOAD", parms));
		assertEquals("success", response.getResponseState());
		assertEquals("ROUTED PAYLOAD", new String(response.getMessage()));
	}

	@Test
	public void eReceiptSenderChecksTheEsbResponseHeader() throws Exception {
		ResponseBean response = send(request("EReceipt", "RECEIPT", new HashMap<String, String>()));
		assertEquals("success", response.getResponseState());
		assertEquals("OK", response.getResponseDesc());
		String reply = new String(response.getMessage());
		// The reply keeps the ESB response header in front of the payload, unlike the Esb sender,
		// which returns the bare payload.
		assertTrue(reply.startsWith("HDR-MDSRESP 001ERECEIPT"));
		assertTrue(reply.endsWith("RECEIPT"));
	}
}
