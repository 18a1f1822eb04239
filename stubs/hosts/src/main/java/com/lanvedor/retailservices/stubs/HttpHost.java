/*
 * Stand-in for the remote HTTP hosts of the senders (NPOS, ESB, eReceipt, ESB routing),
 * which can't be had here. It listens on 127.0.0.1 only, at the port of the URLs in
 * configs/sendersConfig.xml, and answers each path in the format its sender parses,
 * computed from the request it got:
 *   /echo      the body back, chunked;
 *   /npos      <POSRESP> with the request's type, unit number and id, return code 0, then the payload;
 *   /esb and /ereceipt  a 136-byte HDR-MDSRESP header from the fields of the request's 51-byte
 *              ESB header, code 00000, then the payload;
 *   /routing   the 86-byte routing header taken off, then answered as /npos.
 * Start: java -cp stubs/hosts/target/classes com.lanvedor.retailservices.stubs.HttpHost 18080
 */
package com.lanvedor.retailservices.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class HttpHost {

	private static final int ESB_REQUEST_HEADER = 51;

	private static final int ROUTING_HEADER = 86;

	private final HttpServer server;

	public HttpHost(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] request = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		byte[] reply;
		if (path.endsWith("/echo")) {
			// chunked: the body in two chunks
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				int half = request.length / 2;
				out.write(request, 0, half);
				out.flush();
				out.write(request, half, request.length - half);
			}
			return;
		} else if (path.endsWith("/npos")) {
			reply = npos(request);
		} else if (path.endsWith("/esb") || path.endsWith("/ereceipt")) {
			reply = esb(request);
		} else if (path.endsWith("/routing")) {
			reply = npos(Arrays.copyOfRange(request, Math.min(ROUTING_HEADER, request.length), request.length));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** Answers an NPOS request: its <POSREQ> header becomes a <POSRESP> header with return code 0. */
	static byte[] npos(byte[] request) {
		String text = new String(request, StandardCharsets.ISO_8859_1);
		String end = "</POSREQ>";
		int headerEnd = text.startsWith("<POSREQ>") && text.contains(end) ? text.indexOf(end) + end.length() : 0;
		String header = text.substring(0, headerEnd);
		String reply = "<POSRESP><type>" + tag(header, "type") + "</type><unitNumber>" + tag(header, "unitNumber")
				+ "</unitNumber><id>" + tag(header, "id") + "</id><returnCode>0</returnCode><responseDescription>OK</responseDescription></POSRESP>";
		return concat(reply.getBytes(StandardCharsets.ISO_8859_1), Arrays.copyOfRange(request, headerEnd, request.length));
	}

	/** Answers an ESB request: a response header from the request header's fields, code 00000, then the payload. */
	public static byte[] esb(byte[] request) {
		if (request.length < ESB_REQUEST_HEADER) {
			return new byte[0];
		}
		String fields = new String(request, 12, ESB_REQUEST_HEADER - 12, StandardCharsets.ISO_8859_1);
		StringBuilder header = new StringBuilder("HDR-MDSRESP ").append(fields).append("00000").append("OK");
		while (header.length() < 136) {
			header.append(' ');
		}
		return concat(header.toString().getBytes(StandardCharsets.ISO_8859_1), Arrays.copyOfRange(request, ESB_REQUEST_HEADER, request.length));
	}

	private static String tag(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">");
		return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(a, 0, a.length);
		out.write(b, 0, b.length);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		new HttpHost(port);
		System.out.println("HTTP host stand-in listening on 127.0.0.1:" + port);
	}
}
