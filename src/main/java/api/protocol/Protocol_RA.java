/*
 * Sends requests through RestAssured. Each verb turns the message into a RequestSpecification,
 * adds a client config built from the static timeouts, and requests the resource path with that
 * method. The RestAssured response is then copied into a new ResponseMessage. Any exception,
 * including one raised while building the spec, is printed and null is returned.
 */
package api.protocol;

import io.restassured.RestAssured;
import io.restassured.authentication.PreemptiveBasicAuthScheme;
import io.restassured.authentication.PreemptiveOAuth2HeaderScheme;
import io.restassured.builder.RequestSpecBuilder;
import io.restassured.config.HttpClientConfig;
import io.restassured.config.RestAssuredConfig;
import io.restassured.http.Header;
import io.restassured.http.Method;
import io.restassured.response.Response;
import io.restassured.specification.RequestSpecification;

import objects.Parameter;
import objects.RequestMessage;
import objects.ResponseMessage;
import objects.enums.ParameterType;

public class Protocol_RA extends BaseProtocol implements IProtocol {	
	
	public Protocol_RA() {}
	
	public Protocol_RA(String baseUri) {	
		super(baseUri);
	}

	
	@Override
	public ResponseMessage GET(RequestMessage msg) {
		return callingAPI(Method.GET, msg);
	}

	@Override
	public ResponseMessage POST(RequestMessage msg) {
		return callingAPI(Method.POST, msg);
	}

	@Override
	public ResponseMessage PUT(RequestMessage msg) {
		return callingAPI(Method.PUT, msg);
	}

	@Override
	public ResponseMessage DELETE(RequestMessage msg) {
		return callingAPI(Method.DELETE, msg);
	}

	@Override
	public ResponseMessage HEAD(RequestMessage msg) {
		return callingAPI(Method.HEAD, msg);
	}

	@Override
	public ResponseMessage OPTIONS(RequestMessage msg) {
		return callingAPI(Method.OPTIONS, msg);
	}
	
	
	/*** Private Method ***/
	private ResponseMessage callingAPI(Method type, RequestMessage msg) {
		try {
			RequestSpecification requestSpec = combineParameter(msg);		
			RestAssuredConfig config = getConfig();
					
			// The URL is not assembled here as in the HTTP variant: the resource path goes to
			// RestAssured, which fills {name} placeholders from the path params and resolves the
			// path against the spec's base URI.
			final Response response = RestAssured.given().config(config).spec(requestSpec)
					.when().request(type, msg.getResources()); 
			
			convertToResponseMessage(response);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
		return _response;
	}

	@Override
	public RequestSpecification combineParameter(RequestMessage msg) {
		RequestSpecBuilder builder = new RequestSpecBuilder();
		// The base URI applies to this instance's requests only; without one, RestAssured's own is used.
		if (_baseURI != null && !_baseURI.isEmpty())
			builder.setBaseUri(_baseURI);
			
		// add params.
		if (msg.getListParams() != null) {
			for (Parameter param : msg.getListParams()) {
				if (param.getType() == ParameterType.Path) {
					// Parameters of any other type are ignored.
					builder.addPathParam(param.getName(), param.getValue());
				} else if (param.getType() == ParameterType.Query) {
					builder.addQueryParam(param.getName(), param.getValue());
				}
			}
		}
		
		// add body	
		if (!msg.getContentType().equals("")) {
			builder.setContentType(msg.getContentType());
			
			if (!msg.getBody().equals("")) 
				builder.setBody(msg.getBody());
		}		
		
		// add OAuth2 or BasicAuth
		if (msg.getAuthor() != null) {
			switch (msg.getAuthor().getAuthType()) {
			case BasicAuth:
				// Preemptive schemes send the credentials with the first request instead of
				// waiting for an authentication challenge.
				PreemptiveBasicAuthScheme auth = new PreemptiveBasicAuthScheme();
				auth.setUserName(msg.getAuthor().getUsername());
				auth.setPassword(msg.getAuthor().getPassword());
				// Authentication is set on this request only, so it does not carry over to later ones.
				builder.setAuth(auth);
				break;
			case OAuth2:
				PreemptiveOAuth2HeaderScheme authScheme = new PreemptiveOAuth2HeaderScheme();
				authScheme.setAccessToken(msg.getAuthor().getAccessToken());			
				builder.setAuth(authScheme);
				break;
			default: 
				break;					
			}
		}		
		return builder.build();
	}
	
	private RestAssuredConfig getConfig() {		
		// A zero timeout is passed as null instead of a number; the same static values drive the
		// HTTP variant.
		HttpClientConfig client = HttpClientConfig.httpClientConfig()
					.setParam("http.connection.timeout", CONNECT_TIMEOUT != 0 ? CONNECT_TIMEOUT : null)
					.setParam("http.socket.timeout", READ_TIMEOUT != 0 ? READ_TIMEOUT : null);
		return RestAssured.config().httpClient(client);
	}
	
	
	private void convertToResponseMessage(Response response) {
		_response = new ResponseMessage();
		// The raw Response is kept alongside the text, status and headers. Headers are added one
		// name-value pair at a time, so a repeated header is added once per value.
		_response.setOrgContent(response);
		_response.setContent(response.asString());
		_response.setStatusCode(response.getStatusCode());				
		for (Header header : response.getHeaders()) {
			_response.addHeader(header.getName(), header.getValue());
		}
	}
}
