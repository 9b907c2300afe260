// Calls a web API through both protocols: a GET with a path and a query parameter, and a POST
// with a JSON body and BasicAuth. Run it as the README says, with the base URI as argument.
import java.util.Arrays;

import api.protocol.IProtocol;
import api.protocol.Protocol_HTTP;
import api.protocol.Protocol_RA;
import objects.Author;
import objects.Parameter;
import objects.RequestMessage;
import objects.ResponseMessage;
import objects.enums.ParameterType;

public class Example {
	
	public static void main(String[] args) {
		String baseUri = args[0];
		for (IProtocol protocol : new IProtocol[] { new Protocol_HTTP(baseUri), new Protocol_RA(baseUri) }) {
			System.out.println("=== " + protocol.getClass().getSimpleName());
			
			RequestMessage get = new RequestMessage();
			get.setResources("users/{id}");
			get.setListParams(Arrays.asList(
					new Parameter("id", 42, ParameterType.Path),
					new Parameter("fields", "name", ParameterType.Query)));
			print(protocol.GET(get));
			
			RequestMessage post = new RequestMessage();
			post.setResources("users");
			post.setContentType("application/json");
			post.setBody("{\"name\":\"Ann\"}");
			post.setAuthor(new Author("user", "secret"));
			print(protocol.POST(post));
		}
	}
	
	/*** Private Method ***/
	private static void print(ResponseMessage response) {
		System.out.println("status: " + response.getStatusCode());
		System.out.println("Content-Type: " + response.getHeader("Content-Type"));
		System.out.println(response.getContent());
	}
}
