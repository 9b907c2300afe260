// Stand-in for the web API that the library calls: a small echo server on 127.0.0.1, on the JDK's
// com.sun.net.httpserver. Every method and path gets status 200 and a text body that echoes the
// request: method, path with query, request headers and request body (no body for HEAD).
// Start: java stubs/EchoServer.java PORT
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EchoServer {
	
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", EchoServer::echo);
		server.start();
		System.out.println("Echo server on http://127.0.0.1:" + port);
	}
	
	/*** Private Method ***/
	private static void echo(HttpExchange exchange) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(exchange.getRequestMethod()).append(" ").append(exchange.getRequestURI()).append("\n");
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			sb.append(header.getKey()).append(": ").append(String.join(", ", header.getValue())).append("\n");
		}
		sb.append("\n").append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		
		byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}
}
