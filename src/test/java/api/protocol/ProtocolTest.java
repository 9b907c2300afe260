/*
 * Drives both protocol classes against a fresh TestServer for each test, then asserts on what the
 * server recorded and on the ResponseMessage that came back.
 */
package api.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import objects.RequestMessage;
import objects.ResponseMessage;

/** Jobs that both protocols share: the verbs, the response headers and the timeouts. */
class ProtocolTest {
	
	/**
	 * Yields twelve cases, each of the two constructors paired with each of six verbs.
	 * Constructors are passed instead of instances so each case builds its protocol against its
	 * own server's URL.
	 */
	static Stream<Arguments> verbs() {
		Function<String, IProtocol> http = Protocol_HTTP::new;
		Function<String, IProtocol> ra = Protocol_RA::new;
		return Stream.of(http, ra).flatMap(protocol -> Stream.of("GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS")
				.map(verb -> Arguments.of(protocol, verb)));
	}
	
	@ParameterizedTest
	@MethodSource("verbs")
	void everyVerbReachesTheServer(Function<String, IProtocol> protocol, String verb) throws Exception {
		try (TestServer server = new TestServer()) {
			RequestMessage msg = new RequestMessage();
			msg.setResources("items");
			// Reflection calls the IProtocol method named like the verb, so a missing verb method
			// fails with NoSuchMethodException.
			ResponseMessage response = (ResponseMessage) IProtocol.class.getMethod(verb, RequestMessage.class)
					.invoke(protocol.apply(server.url()), msg);
			
			assertEquals(verb, server.method);
			assertEquals("/items", server.uri);
			assertEquals(200, response.getStatusCode());
			assertEquals("text/plain; charset=utf-8", response.getHeader("content-type").get(0));
			// TestServer sends no body for HEAD, so the content expected is an empty string, not
			// null.
			assertEquals(verb.equals("HEAD") ? "" : "ok", response.getContent());
		}
	}
	
	@Test
	void aLaterResponseKeepsNoHeaderOfAnEarlierOne() throws Exception {
		try (TestServer server = new TestServer()) {
			for (IProtocol protocol : new IProtocol[] { new Protocol_HTTP(server.url()), new Protocol_RA(server.url()) }) {
				server.contentType = "text/plain";
				// The first GET gets a Content-Type. The second GET runs after the server stops
				// setting one, and it must not inherit the header from the same protocol instance.
				protocol.GET(new RequestMessage());
				server.contentType = null;
				assertNull(protocol.GET(new RequestMessage()).getHeader("Content-Type"));
			}
		}
	}
	
	@Test
	void readTimeoutShorterThanTheServerDelayGivesNull() throws Exception {
		try (TestServer server = new TestServer()) {
			server.delay = 1000;
			RequestMessage msg = new RequestMessage();
			Protocol_HTTP http = new Protocol_HTTP(server.url());
			http.setReadTimeout(200);
			
			// Only http had setReadTimeout called, yet the new Protocol_RA is expected to give
			// null as well against the 1000 ms delay.
			assertNull(http.GET(msg));
			assertNull(new Protocol_RA(server.url()).GET(msg));
		} finally {
			// READ_TIMEOUT is static, so it is set back to 0 even when an assertion fails, keeping
			// the 200 ms limit out of later tests.
			BaseProtocol.READ_TIMEOUT = 0;
		}
	}
}
