package com.lanvedor.retailservices.framework.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.communication.esb.EsbHelper;
import com.lanvedor.retailservices.framework.communication.http.HttpRequest;
import com.lanvedor.retailservices.framework.communication.http.HttpResponse;
import com.lanvedor.retailservices.framework.communication.http.HttpStats;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;
import com.lanvedor.retailservices.stubs.HttpHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class HttpSenderRulesTest {

	/** Adds a sender entry like the shipped ones, pointing at another host. */
	public static void configure(String requestName, String className, String url, String timeout) throws Exception {
		ParamsMap parms = new ParamsMap();
		parms.put("class_name", className);
		parms.put("service_type", requestName.toUpperCase());
		parms.put("timeout", timeout);
		parms.put("test_url", url);
		parms.put("prod_url", url);
		CommunicationsManager.getInstance().getConfigurationMap().put(requestName, parms);
	}

	@Test(timeout = 20000)
	public void stalledReplyIsATimeoutAndLowersThePriority() throws Exception {
		try (ServerSocket stalled = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			configure("Stalled", "com.lanvedor.retailservices.framework.communication.http.HttpSender", "http://127.0.0.1:" + stalled.getLocalPort() + "/", "1");
			ResponseBean response = HttpSendersTest.send(HttpSendersTest.request("Stalled", "hello?", null));
			assertEquals("timeout", response.getResponseState());
			assertEquals(MessagePriority.LOW_PRIORITY, MessagePriority.getInstance().getPriority("STALLED"));
		}
	}

	@Test(timeout = 20000)
	public void hostThatNeverTakesTheConnectionIsATimeout() throws Exception {
		try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// fill its backlog: it does not answer later connection attempts
			List<Socket> queued = new ArrayList<Socket>();
			for (int i = 0; i < 3; i++) {
				Socket socket = new Socket();
				queued.add(socket);
				try {
					socket.connect(full.getLocalSocketAddress(), 500);
				} catch (IOException unanswered) {
				}
			}
			configure("Unanswered", "com.lanvedor.retailservices.framework.communication.http.HttpSender", "http://127.0.0.1:" + full.getLocalPort() + "/", "1");
			long start = System.currentTimeMillis();
			assertEquals("timeout", HttpSendersTest.send(HttpSendersTest.request("Unanswered", "hello?", null)).getResponseState());
			assertTrue(System.currentTimeMillis() - start < 5000);
			for (Socket socket : queued) {
				socket.close();
			}
		}
	}

	@Test
	public void requestAndResponseKeepWhatTheyAreGiven() {
		HttpResponse response = new HttpResponse();
		response.addData("first ".getBytes());
		response.addData("second".getBytes());
		assertEquals("first second", new String(response.getData()));

		HttpRequest request = new HttpRequest();
		request.setHeaderProperty("Authorization: Basic QWxhZGRpbjpPcGVuU2VzYW1l");
		assertEquals("Basic QWxhZGRpbjpPcGVuU2VzYW1l", request.getAuthorization());
		request.setUrl("http://127.0.0.1:18080/echo?store=01234&register=007");
		assertEquals("/echo?store=01234&register=007", request.getRequestURI());
	}

	@Test(expected = FactoryException.class)
	public void unknownRequestNameHasNoSender() throws Exception {
		HttpSendersTest.send(HttpSendersTest.request("NoSuchRequest", "x", null));
	}

	@Test(timeout = 20000)
	public void esbReplyWithAnErrorCodeIsAFailureWithThatCode() throws Exception {
		HttpServer esb = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		esb.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			StringBuilder reply = new StringBuilder("HDR-MDSRESP 001ESBINQ  01234   20261210120000000007");
			reply.append("00123").append("ITEM NOT FOUND");
			while (reply.length() < 136) {
				reply.append(' ');
			}
			byte[] body = reply.toString().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		esb.start();
		try {
			configure("EsbError", "com.lanvedor.retailservices.framework.communication.esb.EsbSender", "http://127.0.0.1:" + esb.getAddress().getPort() + "/esb", "5");
			ResponseBean response = HttpSendersTest.send(HttpSendersTest.request("EsbError", "ITEM 9", new HashMap<String, String>()));
			assertEquals("failure", response.getResponseState());
			assertEquals("00123", response.getResponseCode());
			assertEquals("ITEM NOT FOUND", response.getResponseDesc());
		} finally {
			esb.stop(0);
		}
		// a reply shorter than the ESB header
		ResponseBean shortReply = EsbHelper.parseEsbResponse("HDR-MDSRESP 001".getBytes(), 1, "ESBERROR", 0, false);
		assertEquals("failure", shortReply.getResponseState());
		assertTrue(shortReply.getResponseDesc(), shortReply.getResponseDesc().startsWith("Error parsing ESB Response Header"));
	}

	@Test(timeout = 20000)
	public void captureWritesTheRequestAndResponseFiles() throws Exception {
		HttpHost host = new HttpHost(new URL(CommunicationsManager.getInstance().getParmSet("HttpEcho").get("test_url")).getPort());
		try {
			RequestBean request = HttpSendersTest.request("HttpEcho", "captured", null);
			request.setUid(System.currentTimeMillis()); // unique among the captures of earlier runs
			assertEquals("success", HttpSendersTest.send(request).getResponseState());

			File folder = new File(CommunicationsManager.getInstance().getCapturePath(), new SimpleDateFormat("MM-dd-yyyy").format(new Date()) + "/HttpEcho");
			String prefix = "HttpEcho-" + request.getUid() + "-";
			int found = 0;
			for (String suffix : new String[] { ".req.msg.dat", ".req.dat", ".rsp.dat", ".rsp.msg.dat" }) {
				for (String name : folder.list()) {
					if (name.startsWith(prefix) && name.endsWith(suffix)) {
						found++;
					}
				}
			}
			assertEquals(4, found);
		} finally {
			host.stop();
		}
	}

	@Test
	public void statisticsPageShowsTimeoutsErrorsAndAverage() {
		HttpStats stats = HttpStats.getInstance();
		stats.update("PAGE", 100, true, false);
		stats.update("PAGE", 200, false, true);
		stats.update("PAGE", 400, false, true);
		stats.update("PAGE", 500, false, false);
		String page = stats.getStatisticsPage();
		String row = page.substring(page.indexOf("Message Type: PAGE"));
		// Total 4, time-outs 1, errors 2, average 300 ms
		assertTrue(row, row.contains("<td bgcolor=silver><b>4</b></td>"));
		assertTrue(row, row.contains("<td bgcolor=#F88368><b>1</b></td><td bgcolor=#F88368><b>2</b></td><td bgcolor=white><b>300ms</b></td>"));
	}

	@Test
	public void statisticsCountEverySendOfConcurrentSenders() throws Exception {
		Thread[] senders = new Thread[4];
		for (int i = 0; i < senders.length; i++) {
			senders[i] = new Thread(() -> {
				for (int n = 0; n < 20000; n++) {
					HttpStats.getInstance().update("CONCURRENT", 10, false, false);
				}
			});
			senders[i].start();
		}
		for (Thread sender : senders) {
			sender.join();
		}
		String page = HttpStats.getInstance().getStatisticsPage();
		String row = page.substring(page.indexOf("Message Type: CONCURRENT"));
		assertTrue(row, row.contains("<td bgcolor=silver><b>80000</b></td>"));
	}

	@Test
	public void everyMessageTypeOfConcurrentSendersKeepsItsPriority() throws Exception {
		Thread[] senders = new Thread[4];
		for (int i = 0; i < senders.length; i++) {
			String prefix = "FAILING" + i + "-";
			senders[i] = new Thread(() -> {
				for (int n = 0; n < 5000; n++) {
					MessagePriority.getInstance().updateStats(n, prefix + n, false);
				}
			});
			senders[i].start();
		}
		for (Thread sender : senders) {
			sender.join();
		}
		for (int i = 0; i < senders.length; i++) {
			for (int n = 0; n < 5000; n++) {
				assertEquals(MessagePriority.LOW_PRIORITY, MessagePriority.getInstance().getPriority("FAILING" + i + "-" + n));
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void validateUrlsResolvesTheConfiguredHosts() throws Exception {
		CommunicationsManager manager = CommunicationsManager.getInstance();
		assertTrue(manager.validateUrls());

		HashMap<String, Object> groups = (HashMap<String, Object>) manager.getParmSet("Validate");
		HashMap<String, String> test = (HashMap<String, String>) groups.get("test");
		test.put("unknown", "http://no-such-host.invalid/");
		assertFalse(manager.validateUrls());
	}
}
