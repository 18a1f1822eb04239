/*
 * Stand-in for the SHARP host, which can't be had here. It listens on 127.0.0.1 only,
 * at the port of the <SharpConnections> host entries in configs/sendersConfig.xml, and
 * keeps each connection open. Frames both ways are a 2-byte big-endian length, then the
 * body. It answers from what it got:
 *   a network management request (STX ISONMQ...)  with the response (STX ISONMR...);
 *   an ISO request   with the same body as a response: its message type (bytes 12-15)
 *                    turned into the response type, field 11 (the audit number) unchanged;
 *   an ESB request   with a 136-byte HDR-MDSRESP header carrying the request header's fields
 *                    (the key at bytes 45-50 among them) and code 00000, then the payload;
 *   anything else    with an ISOREJ reject.
 * Start: java -cp stubs/hosts/target/classes com.lanvedor.retailservices.stubs.SharpHost 18090
 */
package com.lanvedor.retailservices.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SharpHost {

	private static final int STX = 0x02;

	private final ServerSocket server;

	public SharpHost(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "SharpHost");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread connection = new Thread(() -> serve(socket), "SharpHost connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
			while (!server.isClosed()) {
				byte[] request = new byte[in.readUnsignedShort()];
				in.readFully(request);
				byte[] reply = reply(request);
				synchronized (out) {
					out.writeShort(reply.length);
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			// the connection was closed
		}
	}

	static byte[] reply(byte[] request) {
		String text = new String(request, StandardCharsets.ISO_8859_1);
		if (text.length() > 7 && text.charAt(0) == STX && text.startsWith("ISONMQ", 1)) {
			return (text.charAt(0) + "ISONMR" + text.substring(7)).getBytes(StandardCharsets.ISO_8859_1);
		}
		if (text.startsWith("ISO") && text.length() >= 32 && !text.startsWith("ISOREJ")) {
			byte[] reply = request.clone();
			reply[14] = (byte) (reply[14] + 1); // 0100 -> 0110, 0200 -> 0210, ...
			return reply;
		}
		if (text.startsWith("HDR-MDSREQ") && request.length >= 51) {
			return HttpHost.esb(request);
		}
		return (((char) STX) + "ISOREJ" + text).getBytes(StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		new SharpHost(port);
		System.out.println("SHARP host stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
