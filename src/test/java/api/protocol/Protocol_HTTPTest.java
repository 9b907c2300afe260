/*
 * Covers Protocol_HTTP on its own. It checks what a POST writes for the body and authorization,
 * and that a bad URL gives null. It also checks how replies and error bodies are decoded, and that
 * an https base URI works against a local TLS server.
 */
package api.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import objects.Author;
import objects.Parameter;
import objects.RequestMessage;
import objects.ResponseMessage;
import objects.enums.ParameterType;

class Protocol_HTTPTest {
	
	@Test
	void bodyGoesOutWithItsTypeAndByteLengthAndTheAuthorsHeader() throws Exception {
		try (TestServer server = new TestServer()) {
			Protocol_HTTP http = new Protocol_HTTP(server.url());
			RequestMessage msg = new RequestMessage();
			msg.setContentType("application/json");
			msg.setBody("{\"name\":\"Zoë\"}");
			
			http.POST(msg);
			assertEquals("{\"name\":\"Zoë\"}", server.body);
			assertEquals("application/json", server.headers.getFirst("Content-Type"));
			// 15 is the UTF-8 byte count: the text has 14 characters, and ë takes two bytes.
			assertEquals("15", server.headers.getFirst("Content-Length"));
			// The default author, NoAuth, sends no Authorization header.
			assertFalse(server.headers.containsKey("Authorization"));
			
			msg.setAuthor(new Author("a", "b"));
			http.POST(msg);
			// BasicAuth sends the Basic scheme followed by the encoded username and password pair.
			assertEquals("Basic YTpi", server.headers.getFirst("Authorization"));
			
			msg.setAuthor(new Author("token"));
			http.POST(msg);
			// OAuth2 sends the access token under the Bearer scheme.
			assertEquals("Bearer token", server.headers.getFirst("Authorization"));
			
			// A null author must not stop the request, and the new body must still arrive.
			msg.setAuthor(null);
			msg.setBody("{}");
			http.POST(msg);
			assertEquals("{}", server.body);
		}
	}
	
	@Test
	void aMalformedUrlGivesNull() {
		RequestMessage msg = new RequestMessage();
		msg.setListParams(Arrays.asList(
				new Parameter("a", 1, ParameterType.Query),
				new Parameter("b", 2, ParameterType.Query)));
		
		// A base URI without a scheme cannot form a URL, and GET answers with null instead of
		// throwing.
		assertNull(new Protocol_HTTP("127.0.0.1").GET(new RequestMessage()));
		// With no base URI and an empty resource, only the query part is left, which has no scheme
		// either.
		assertNull(new Protocol_HTTP().GET(msg));
	}
	
	@Test
	void responseIsDecodedByItsCharsetAndErrorsReadFromTheErrorStream() throws Exception {
		try (TestServer server = new TestServer()) {
			Protocol_HTTP http = new Protocol_HTTP(server.url());
			server.contentType = "text/plain; charset=ISO-8859-1";
			// The bytes are Latin-1, so decoding them as UTF-8 would garble é. The CRLF line break
			// must also come through unchanged.
			server.reply = "café\r\nau lait".getBytes(StandardCharsets.ISO_8859_1);
			assertEquals("café\r\nau lait", http.GET(new RequestMessage()).getContent());
			
			// With status 404 the body "not found" must still become the content. HEAD must report
			// the same status with no body.
			server.status = 404;
			server.reply = "not found".getBytes(StandardCharsets.UTF_8);
			ResponseMessage response = http.GET(new RequestMessage());
			assertEquals(404, response.getStatusCode());
			assertEquals("not found", response.getContent());
			assertEquals(404, http.HEAD(new RequestMessage()).getStatusCode());
		}
	}
	
	@Test
	void httpsUriGoesThroughHttpsUrlConnection() throws Exception {
		// The one key store serves as the server's key material and as the client's trust store,
		// so the client accepts the local certificate.
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		// HttpsURLConnection takes its socket factory from a JVM-wide default. The old one is
		// saved here and put back in the finally block so other tests are unaffected.
		SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		try (TestServer server = new TestServer(https)) {
			RequestMessage msg = new RequestMessage();
			msg.setResources("secure");
			ResponseMessage response = new Protocol_HTTP("https://localhost:" + https.getAddress().getPort()).GET(msg);
			
			assertEquals("/secure", server.uri);
			assertEquals("ok", response.getContent());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
		}
	}
}
