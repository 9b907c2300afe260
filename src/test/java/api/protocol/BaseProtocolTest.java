/*
 * Checks how BaseProtocol.getCompleteURL builds a URL from the base URI, the resource and the
 * parameters, both with a base URI and without one.
 */
package api.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import objects.Parameter;
import objects.RequestMessage;
import objects.enums.ParameterType;

class BaseProtocolTest {
	
	@Test
	void pathParamsFillPlaceholdersAndQueryParamsFollowInOrder() {
		RequestMessage msg = new RequestMessage();
		msg.setResources("users/{id}");
		msg.setListParams(Arrays.asList(
				new Parameter("id", 7, ParameterType.Path),
				new Parameter("page", 1, ParameterType.Query),
				new Parameter("missing", "x", ParameterType.Path),
				new Parameter("size", "two", ParameterType.Query),
				new Parameter("page", 3, ParameterType.Query),
				new Parameter("api", "a b&c", ParameterType.Query)));
		
		// Traced: id fills {id}, and "missing" has no placeholder, so it vanishes. Query
		// parameters keep list order, and the repeated page keeps only its first value, 1. "a b&c"
		// is form-encoded, with the space becoming + and & becoming %26.
		assertEquals("http://host/api/users/7?page=1&size=two&api=a+b%26c",
				new BaseProtocol("http://host/api").getCompleteURL(msg).toString());
	}
	
	@Test
	void withoutBaseUriTheResourceIsTheWholeUrl() {
		RequestMessage msg = new RequestMessage();
		msg.setResources("http://host/items");
		
		// With the no-argument constructor the resource alone is the URL, so it must carry its own
		// scheme and host.
		assertEquals("http://host/items", new BaseProtocol().getCompleteURL(msg).toString());
	}
}
