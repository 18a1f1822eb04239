/*
 * Writes a SAF service config into a temporary folder, points the global properties at it and lets
 * SAFManager start three services: synchronous, recycling-expirable, and generic with a request
 * handler. All three forward over HTTP. The static helpers, shared with SafRestartTest, write
 * config, set up named HTTP requests, wait on conditions and count files under a service's
 * folders. The tests check that a stored request is forwarded and archived, that a service stops
 * when its queue is closed and can start again, and that a request the host refuses ends as
 * invalid after its retries.
 */
package com.lanvedor.retailservices.framework.saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.GlobalParameters;
import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.HttpSenderRulesTest;
import com.lanvedor.retailservices.framework.communication.MessageStats;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.http.HttpStats;
import com.lanvedor.retailservices.stubs.HttpHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The three kinds of SAF service, started by SAFManager, forwarding to the HTTP host stand-in. */
public class SafServicesTest {

	/**
	 * Each name is also the service's folder under dir and the suffix of its Broken request name.
	 */
	static final String[] SERVICES = { "Sync", "Recycle", "Generic" };

	/**
	 * Shared with SafRestartTest, which sets a new folder before calling configure.
	 */
	static File dir;

	private static HttpHost host;

	/** A SAF service element: queue, archive and invalid folders in the test's folder, no wait between retries. */
	static String service(String name, String className, String extra) {
		// The extra text is inserted as further attributes, and callers may replace maxRetries='2'
		// in the returned string.
		return "<" + name + " queueClassName='com.lanvedor.retailservices.framework.queue.PersistantFIFOQueue'"
				+ " persistenceClassName='com.lanvedor.retailservices.framework.queue.FilePersistenceImpl'"
				+ " className='com.lanvedor.retailservices.framework.saf." + className + "' queueLocation='" + dir + "/" + name + "/queue'"
				+ " archiveLocation='" + dir + "/" + name + "/archive' invalidArchiveLocation='" + dir + "/" + name + "/invalid'"
				+ " maxRetries='2' retryInterval='0' " + extra + "/>";
	}

	/** Points the global properties at a SAF service file of these services (before anything reads them). */
	static void configure(String services) throws IOException {
		// dir must be set first, and the copied global properties differ only in
		// safServiceConfigXml.
		File saf = new File(dir, "safServiceConfig.xml");
		Files.write(saf.toPath(), ("<config><safServices>" + services + "</safServices></config>").getBytes());
		Properties global = new Properties();
		try (FileInputStream in = new FileInputStream("configs/global.properties")) {
			global.load(in);
		}
		global.setProperty("safServiceConfigXml", saf.getPath());
		File globalFile = new File(dir, "global.properties");
		try (FileOutputStream out = new FileOutputStream(globalFile)) {
			global.store(out, null);
		}
		System.setProperty("global.properties", globalFile.getPath());
	}

	static void configureSender(String requestName, String url, String timeout) throws Exception {
		// Uses HttpSender with the given URL and timeout for the named request.
		HttpSenderRulesTest.configure(requestName, "com.lanvedor.retailservices.framework.communication.http.HttpSender", url, timeout);
	}

	static String hostUrl(String path) throws Exception {
		// Keeps only the port of the HttpEcho test URL and fixes the host to 127.0.0.1.
		URL url = new URL(CommunicationsManager.getInstance().getParmSet("HttpEcho").get("test_url"));
		return "http://127.0.0.1:" + url.getPort() + path;
	}

	static RequestBean request(String requestName) {
		RequestBean request = new RequestBean();
		request.setRequestName(requestName);
		request.setMessage(("stored for " + requestName).getBytes());
		request.setStoreNumber("1234");
		request.setRegisterNumber("7");
		request.setUid(GlobalParameters.getNewUid());
		request.setTestFlag(true);
		return request;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks every 50 ms and fails once 20 s pass without the condition holding.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("in time", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	/**
	 * Counts regular files whose path ends in suffix anywhere below the folder, dated subfolders
	 * included. An empty suffix counts every file, and a missing folder gives 0.
	 */
	static long files(String service, String folder, String suffix) throws IOException {
		File root = new File(dir, service + "/" + folder);
		if (!root.exists()) {
			return 0;
		}
		// The walk stream is closed to release its directory handles.
		try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
			return paths.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(suffix)).count();
		}
	}

	@BeforeClass
	public static void startServices() throws Exception {
		dir = Files.createTempDirectory("saf").toFile();
		configure(service("Sync", "SenderSynchronousSAFImpl", "") + service("Recycle", "RecyclingExpirableSAFImpl", "timeToLive='1' forcedDelay='300'")
				+ service("Generic", "GenericSAFImpl", "handlerClassName='com.lanvedor.retailservices.framework.saf.RequestBeanElementHandler'"));
		// The host listens on the HttpEcho port, so requests named HttpEcho reach it.
		host = new HttpHost(new URL(CommunicationsManager.getInstance().getParmSet("HttpEcho").get("test_url")).getPort());
		for (String service : SERVICES) {
			// A separate Broken request per service keeps each one's stats apart, and all of them
			// point at a path the host does not serve.
			configureSender("Broken" + service, hostUrl("/no-such-path"), "5");
		}
		for (String service : SERVICES) {
			// All three services must be running before any test.
			assertTrue(SAFManager.getInstance().getSAFService(service).isRunning());
		}
	}

	@AfterClass
	public static void stopServices() throws Exception {
		long start = System.currentTimeMillis();
		SAFManager.getInstance().shutdownServices();
		// Shutdown must return within 5 s.
		assertTrue("prompt", System.currentTimeMillis() - start < 5000);
		host.stop();
	}

	@Test(timeout = 60000)
	public void storedRequestIsForwardedAndArchived() throws Exception {
		for (String service : SERVICES) {
			// One service at a time: each request must be archived before the next is stored.
			SAFManager.getInstance().getSAFService(service).store(request("HttpEcho"));
			// archived under <store 5>/<register 3>/<yyyy-MM-dd>
			waitFor(() -> new File(dir, service + "/archive/01234/007/" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).list() != null
					&& files(service, "queue", ".que") == 0);
			assertEquals(1, files(service, "archive", ""));
		}
	}

	@Test(timeout = 60000)
	public void serviceWhoseQueueWasClosedUnderItStartsAgain() throws Exception {
		for (String service : SERVICES) {
			SAFService saf = SAFManager.getInstance().getSAFService(service);
			// Closing the queue under a running service is expected to stop it, and start must
			// reopen the queue.
			saf.getQueue().close();
			waitFor(() -> !saf.isRunning());
			saf.start();
			assertTrue(saf.isRunning());
			assertTrue(!saf.getQueue().isClosed());
		}
	}

	@Test(timeout = 60000)
	public void requestTheHostRefusesEndsInInvalidAfterMaxRetries() throws Exception {
		for (String service : SERVICES) {
			SAFManager.getInstance().getSAFService(service).store(request("Broken" + service));
			// Waits for the element to be archived as invalid, after which the queue must be
			// empty.
			waitFor(() -> files(service, "invalid", ".que.invalid") == 1);
			assertEquals(0, files(service, "queue", ".que"));
			// Finds the stats entry whose message type is the request name in upper case.
			MessageStats stats = (MessageStats) HttpStats.getInstance().values().stream()
					.filter(s -> ((MessageStats) s).getMessageType().equals(("Broken" + service).toUpperCase())).findFirst().get();
			// The recycling service is held only to at least 2 sends, while the other two must
			// have made exactly 2, matching maxRetries='2'.
			if (service.equals("Recycle")) {
				assertTrue(stats.getMessageCount() >= 2);
			} else {
				assertEquals(service + " tries", 2, stats.getMessageCount());
			}
		}
	}
}
