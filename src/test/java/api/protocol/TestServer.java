/*
 * Runs a JDK HttpServer on a free loopback port. Tests set its plain fields before a request and
 * read the recorded fields after it. close stops the server at once.
 */
package api.protocol;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/**
 * Loopback server for the tests: records the last request and answers with the set status,
 * Content-Type and body after the set delay.
 */
class TestServer implements AutoCloseable {
	
	final HttpServer server;
	String method, uri, body;
	Headers headers;
	int status = 200, delay = 0;
	String contentType = "text/plain; charset=utf-8";
	byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
	
	TestServer() throws Exception {
		// Port 0 asks the system for a free port, and url() reads it back.
		this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
	}
	
	TestServer(HttpServer server) {
		this.server = server;
		// A cached pool runs each exchange on a thread of its own, so a delayed reply does not
		// hold up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			uri = exchange.getRequestURI().toString();
			headers = exchange.getRequestHeaders();
			// The body is read before the sleep, so the request is recorded even when the client
			// times out.
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// An interrupted sleep returns without sending any response.
				return;
			}
			// A null contentType sends no Content-Type at all, which the header carry-over test in
			// ProtocolTest needs.
			if (contentType != null)
				exchange.getResponseHeaders().set("Content-Type", contentType);
			boolean head = method.equals("HEAD");
			// For HEAD, length -1 tells HttpServer that no body follows; otherwise the exact byte
			// length goes out as Content-Length.
			exchange.sendResponseHeaders(status, head ? -1 : reply.length);
			if (!head)
				exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}
	
	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	@Override
	public void close() {
		server.stop(0);
	}
}
