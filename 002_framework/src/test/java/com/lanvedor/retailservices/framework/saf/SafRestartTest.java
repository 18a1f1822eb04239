/*
 * Configures a SAF service with maxRetries of -1 instead of 2 that sends to a listener which
 * accepts connections and never replies. Shutting the services down mid-send must return within 6
 * s and leave the request queued. Then a host starts on the HTTP echo port, and the queue and a
 * SenderSynchronousSAFImpl are rebuilt by hand from the same config. The test waits for the stored
 * request to be forwarded and archived.
 */
package com.lanvedor.retailservices.framework.saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.queue.PersistantFIFOQueue;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;
import com.lanvedor.retailservices.stubs.HttpHost;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SafRestartTest {

	@Test(timeout = 60000)
	public void shutdownDuringASendIsPromptAndTheRequestIsForwardedAfterARestart() throws Exception {
		SafServicesTest.dir = Files.createTempDirectory("saf").toFile();
		SafServicesTest.configure(SafServicesTest.service("Restart", "SenderSynchronousSAFImpl", "").replace("maxRetries='2'", "maxRetries='-1'"));

		// the host is down: it takes the connection and never answers
		AtomicInteger accepted = new AtomicInteger();
		// Port 0 lets the system choose a free port, and the acceptor only counts connections,
		// never reading or writing.
		try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			Thread acceptor = new Thread(() -> {
				try {
					while (true) {
						Socket socket = stalled.accept();
						accepted.incrementAndGet();
					}
				} catch (Exception closed) {
				}
			});
			acceptor.setDaemon(true);
			acceptor.start();
			SafServicesTest.configureSender("Later", "http://127.0.0.1:" + stalled.getLocalPort() + "/", "3");

			SAFService service = SAFManager.getInstance().getSAFService("Restart");
			service.store(SafServicesTest.request("Later"));
			// Waiting for a connection ensures the send is in progress when shutdown begins.
			SafServicesTest.waitFor(() -> accepted.get() > 0);

			long start = System.currentTimeMillis();
			SAFManager.getInstance().shutdownServices();
			assertTrue("shutdown returns promptly", System.currentTimeMillis() - start < 6000);
			assertFalse(service.isRunning());
		}
		// The request survives the shutdown as one queue file.
		assertEquals(1, SafServicesTest.files("Restart", "queue", ".que"));

		// started again, as the back end starts it, with the host up
		HttpHost host = new HttpHost(new URL(SafServicesTest.hostUrl("/")).getPort());
		try {
			SafServicesTest.configureSender("Later", SafServicesTest.hostUrl("/echo"), "3");
			// Reusing the config SAFManager loaded for Restart makes the new queue open the same
			// folders.
			ParamsMap config = (ParamsMap) SAFManager.getInstance().getConfigurationMap().get("Restart");
			PersistantFIFOQueue queue = new PersistantFIFOQueue();
			queue.init("Restart", config);
			SenderSynchronousSAFImpl restarted = new SenderSynchronousSAFImpl();
			restarted.init("Restart", queue, config);
			restarted.start();

			// the queue file goes only after its archive is written
			SafServicesTest.waitFor(() -> SafServicesTest.files("Restart", "queue", ".que") == 0);
			assertEquals(1, SafServicesTest.files("Restart", "archive", ""));
			restarted.stop();
		} finally {
			host.stop();
		}
	}
}
