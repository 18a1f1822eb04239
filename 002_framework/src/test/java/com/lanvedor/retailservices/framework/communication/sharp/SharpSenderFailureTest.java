package com.lanvedor.retailservices.framework.communication.sharp;

import static org.junit.Assert.assertEquals;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SharpSenderFailureTest {

	@Test(timeout = 60000)
	public void noHostIsAFailureAndAHostThatNeverAnswersATimeout() throws Exception {
		ResponseBean response = SharpSenderTest.send("SharpEsb", "NOBODY THERE");
		assertEquals("failure", response.getResponseState());

		// a host that answers the network management messages and nothing else
		try (ServerSocket silent = new ServerSocket(SharpSenderTest.configuredPort(), 50, InetAddress.getByName("127.0.0.1"))) {
			Thread host = new Thread(() -> {
				try {
					while (true) {
						Socket socket = silent.accept();
						new Thread(() -> answerNmmOnly(socket)).start();
					}
				} catch (Exception closed) {
				}
			});
			host.setDaemon(true);
			host.start();

			ParamsMap parms = new ParamsMap();
			parms.put("class_name", SharpSender.class.getName());
			parms.put("format", "esb");
			parms.put("timeout", "2");
			CommunicationsManager.getInstance().getConfigurationMap().put("SharpQuick", parms);
			do {
				Thread.sleep(200);
				response = SharpSenderTest.send("SharpQuick", "ANYONE THERE");
			} while ("failure".equals(response.getResponseState()));
			assertEquals("timeout", response.getResponseState());
		} finally {
			SharpConnectionManager.getInstance().shutdown();
		}
	}

	private static void answerNmmOnly(Socket socket) {
		try (DataInputStream in = new DataInputStream(socket.getInputStream()); DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
			while (true) {
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				if (SharpHelper.parseFormat(frame).equals("nmm")) {
					frame[6] = 'R';
					out.writeShort(frame.length);
					out.write(frame);
					out.flush();
				}
			}
		} catch (Exception closed) {
		}
	}
}
