package com.lanvedor.retailservices.framework.communication.sharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.HttpSendersTest;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.util.FormatHelper;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.stubs.SharpHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SHARP requests through CommunicationsManager and SharpConnectionManager, to the SHARP host stand-in. */
public class SharpSenderTest {

	/** The ISO sample of SharpHelper.main, as a request (message type 0100). */
	static final String ISO_REQUEST = "ISO3032000130100B23800000A81001600000000000000042000000000000000000607160409110408110408060700000111040800911     073STORE                        0113600000000000000000000607 1700           1340000000000000000000000  0022000000000000136010000001000041999                  0001C000000000C000000000                               049 3700REQUEST PROCESSED   NO EXCEPTION            05201136911     00000000069320100528OS0000000000000000 0950001C00004199900010000000000000  00000000                    0000010101    Y000000020107       \u0003";

	private static SharpHost host;

	/** The port of the configured host for this store. */
	@SuppressWarnings("unchecked")
	static int configuredPort() throws Exception {
		HashMap<String, String> primary = (HashMap<String, String>) CommunicationsManager.getInstance().getParmSet("SharpConnections").get((Object) "primaryTest");
		String store = GlobalProperties.getProperty("storeNumber");
		return Integer.parseInt(primary.get("port" + store.charAt(store.length() - 1)));
	}

	static ResponseBean send(String requestName, String message) throws Exception {
		return CommunicationsManager.getInstance().getSender(HttpSendersTest.request(requestName, message, null)).send();
	}

	@BeforeClass
	public static void startHost() throws Exception {
		host = new SharpHost(configuredPort());
	}

	@AfterClass
	public static void stopHost() throws Exception {
		SharpConnectionManager.getInstance().shutdown();
		host.stop();
	}

	@Test(timeout = 30000)
	public void isoRequestGetsItsResponse() throws Exception {
		RequestBean request = HttpSendersTest.request("SharpIso", ISO_REQUEST, null);
		ResponseBean response = CommunicationsManager.getInstance().getSender(request).send();
		assertEquals("success", response.getResponseState());
		assertTrue(SharpConnectionManager.getInstance().isInitialized());
		assertEquals("000000", response.getResponseCode());
		String reply = new String(response.getMessage());
		assertEquals("0110", reply.substring(12, 16));
		assertEquals(FormatHelper.padBefore(String.valueOf(request.getUid()), 6, '0'), SharpHelper.getAuditNo(response.getMessage()));
		assertEquals(ISO_REQUEST.substring(16), new String(SharpHelper.setAuditNo(response.getMessage(), "110408".getBytes())).substring(16));
	}

	@Test(timeout = 30000)
	public void esbRequestGetsItsResponse() throws Exception {
		ResponseBean response = send("SharpEsb", "SHARP ESB PAYLOAD");
		assertEquals("success", response.getResponseState());
		assertEquals("00000", response.getResponseCode());
		assertEquals("SHARP ESB PAYLOAD", new String(response.getMessage()));
	}

	@Test(timeout = 30000)
	public void manyRequestsInARowEachGetTheirOwnResponseQuickly() throws Exception {
		send("SharpEsb", "WARM UP");
		long start = System.currentTimeMillis();
		for (int i = 0; i < 20; i++) {
			ResponseBean response = send(i % 2 == 0 ? "SharpEsb" : "SharpIso", i % 2 == 0 ? "REQUEST " + i : ISO_REQUEST);
			assertEquals("success", response.getResponseState());
			if (i % 2 == 0) {
				assertEquals("REQUEST " + i, new String(response.getMessage()));
			}
		}
		assertTrue("well inside the timeout", System.currentTimeMillis() - start < 5000);
	}

	@Test
	public void sharpHelperReadsAndWritesTheAuditNumberAndTheFormat() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			SharpHelper.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\n");
		assertEquals("ABCDEF", SharpHelper.getAuditNo(lines[2].getBytes()));
		assertEquals("110408", SharpHelper.getAuditNo(lines[0].getBytes()));

		// a field 2 (a two-digit length, then the digits) ahead of the response code
		String withField2 = ISO_REQUEST.substring(0, 16) + "F" + ISO_REQUEST.substring(17, 48) + "041234" + ISO_REQUEST.substring(48);
		assertEquals("00", SharpHelper.getResponseCode(withField2.getBytes()));

		assertEquals("iso", SharpHelper.parseFormat(lines[0].getBytes()));
		assertEquals("esb", SharpHelper.parseFormat("HDR-MDSRESP 001".getBytes()));
		byte[] nmm = new NetworkManagementMessage().getNmm();
		assertEquals("nmm", SharpHelper.parseFormat(Arrays.copyOfRange(nmm, 2, nmm.length)));
		assertEquals("nmm", SharpHelper.parseFormat("\u0002ISONMR1814".getBytes()));
		assertEquals("rej", SharpHelper.parseFormat("\u0002ISOREJ0100".getBytes()));
		assertEquals("unknown", SharpHelper.parseFormat("GARBAGE!".getBytes()));
	}
}
