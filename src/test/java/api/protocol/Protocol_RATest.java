/*
 * Checks Protocol_RA end to end: path and query parameters, the body and its content type,
 * authorization headers sent on the first request, and the raw Response kept in the
 * ResponseMessage.
 */
package api.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import io.restassured.RestAssured;
import objects.Author;
import objects.Parameter;
import objects.RequestMessage;
import objects.ResponseMessage;
import objects.enums.ParameterType;

class Protocol_RATest {
	
	/**
	 * RestAssured holds static settings, so reset clears them after each test and none leaks into
	 * the next.
	 */
	@AfterEach
	void resetRestAssured() {
		RestAssured.reset();
	}
	
	@Test
	void paramsBodyAndPreemptiveAuthAreSentAndTheRawResponseKept() throws Exception {
		try (TestServer server = new TestServer()) {
			Protocol_RA ra = new Protocol_RA(server.url());
			RequestMessage msg = new RequestMessage();
			msg.setResources("users/{id}");
			msg.setListParams(Arrays.asList(
					new Parameter("id", 7, ParameterType.Path),
					new Parameter("page", 2, ParameterType.Query)));
			msg.setContentType("application/json");
			msg.setBody("{\"name\":\"Ann\"}");
			msg.setAuthor(new Author("a", "b"));
			
			ResponseMessage response = ra.POST(msg);
			assertEquals("/users/7?page=2", server.uri);
			assertEquals("{\"name\":\"Ann\"}", server.body);
			// Only the media type is compared, since REST Assured may append a charset to the
			// Content-Type.
			assertEquals("application/json", server.headers.getFirst("Content-Type").split(";")[0]);
			assertEquals("Basic YTpi", server.headers.getFirst("Authorization"));
			// getOrgContent holds the REST Assured Response, and its asString gives the raw body
			// the server sent.
			assertEquals("ok", response.getOrgContent().asString());
			
			msg.setAuthor(new Author("token"));
			ra.POST(msg);
			assertEquals("Bearer token", server.headers.getFirst("Authorization"));
			
			// Neither another instance's base URI nor an earlier author carries over.
			new Protocol_RA("http://127.0.0.1:1");
			// If building the second instance had changed a shared base URI, this GET would head
			// for port 1, and server.method would not read GET.
			ra.GET(new RequestMessage());
			assertEquals("GET", server.method);
			assertFalse(server.headers.containsKey("Authorization"));
		}
	}
}
