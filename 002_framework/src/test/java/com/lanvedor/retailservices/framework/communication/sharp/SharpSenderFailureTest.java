/*
 * Runs SharpSender through three cases in one test: nothing listening on the configured port, a
 * local host that echoes network management messages but ignores ESB requests, and the same host
 * once it answers them. The accept thread gives each connection its own thread running answer. The
 * shared AtomicBoolean esb is the only switch between ignoring and answering.
 * SharpConnectionManager is shut down at the end whatever the outcome.
 */
package com.lanvedor.retailservices.framework.communication.sharp;

import static org.junit.Assert.assertEquals;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;
import com.lanvedor.retailservices.stubs.HttpHost;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SharpSenderFailureTest {

	@Test(timeout = 60000)
	public void noHostFailsASilentHostTimesOutAndRepliesInSegmentsArrive() throws Exception {
		// Nothing in this test listens yet, and the state is expected to be failure rather than
		// timeout.
		ResponseBean response = SharpSenderTest.send("SharpEsb", "NOBODY THERE");
		assertEquals("failure", response.getResponseState());

		// a host that answers the network management messages, and ESB requests once esb is set
		AtomicBoolean esb = new AtomicBoolean();
		// Binds the configured port on loopback with a backlog of 50. Closing the socket at the
		// end of the try makes accept throw, which ends the accept thread.
		try (ServerSocket silent = new ServerSocket(SharpSenderTest.configuredPort(), 50, InetAddress.getByName("127.0.0.1"))) {
			Thread host = new Thread(() -> {
				try {
					while (true) {
						Socket socket = silent.accept();
						new Thread(() -> answer(socket, esb)).start();
					}
				} catch (Exception closed) {
				}
			});
			host.setDaemon(true);
			host.start();

			ParamsMap parms = new ParamsMap();
			parms.put("class_name", SharpSender.class.getName());
			parms.put("format", "esb");
			// A small timeout value of 2 keeps each unanswered send short.
			parms.put("timeout", "2");
			CommunicationsManager.getInstance().getConfigurationMap().put("SharpQuick", parms);
			// Failure repeats until the sender reaches the new listener. The first other state
			// must then be timeout, because ESB requests get no answer yet.
			do {
				Thread.sleep(200);
				response = SharpSenderTest.send("SharpQuick", "ANYONE THERE");
			} while ("failure".equals(response.getResponseState()));
			assertEquals("timeout", response.getResponseState());

			esb.set(true);
			assertEquals("success", SharpSenderTest.send("SharpQuick", "NOW ANSWERED").getResponseState());
		} finally {
			SharpConnectionManager.getInstance().shutdown();
		}
	}

	private static void answer(Socket socket, AtomicBoolean esb) {
		try (DataInputStream in = new DataInputStream(socket.getInputStream()); DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
			while (true) {
				// A frame is a two-byte unsigned length followed by that many bytes, and readFully
				// blocks until all of them arrive.
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				boolean nmm = SharpHelper.parseFormat(frame).equals("nmm");
				if (nmm || esb.get()) {
					if (nmm) {
						// The reply is the request with byte 6 overwritten by 'R'.
						frame[6] = 'R';
					} else {
						frame = HttpHost.esb(frame);
					}
					// the two length bytes in two segments
					out.write(frame.length >> 8);
					out.flush();
					Thread.sleep(50);
					out.write(frame.length & 0xFF);
					out.write(frame);
					out.flush();
				}
			}
		} catch (Exception closed) {
		}
	}
}
