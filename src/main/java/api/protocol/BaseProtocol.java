/*
 * Shared base for the protocol clients: it holds the base URI or URL, the latest response and
 * process-wide timeouts, and builds a full request URL from a message. getCompleteURL joins the
 * base URI and the message's resource path, then applies each Path or Query parameter in list
 * order through the two private helpers. It prints the stack trace and returns null when the
 * result is not a valid URL.
 */
package api.protocol;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import objects.Parameter;
import objects.RequestMessage;
import objects.ResponseMessage;
import objects.enums.ParameterType;

public class BaseProtocol {
	
	/*** Initial ResponseMessage ***/
	protected ResponseMessage _response = null;
	
	protected String _baseURI = "";
	protected URL _oUrl = null;
	
	/**
	 * Static, so a value set through either setter on any instance applies to every instance and
	 * subclass; the subclasses treat zero as unset.
	 */
	public static int CONNECT_TIMEOUT = 0;
	public static int READ_TIMEOUT = 0;
	
	public BaseProtocol() {
		_response = new ResponseMessage();		
	}
	
	public BaseProtocol(String baseUri) {
		this._response = new ResponseMessage(); 
		
		this._baseURI = baseUri;
	}
	
	public BaseProtocol(URL url) {
		this._response = new ResponseMessage();
		
		this._oUrl = url;
	}
	
	public void setConnectTimeout(int timeOut) {
		CONNECT_TIMEOUT = timeOut;
	}
	
	public void setReadTimeout(int timeOut) {
		READ_TIMEOUT = timeOut;
	}
		
	protected URL getCompleteURL(RequestMessage message) {
		try {
			String url = _baseURI != null ? _baseURI : "";
			if (url.isEmpty()) 
				url = message.getResources() != null && !message.getResources().isEmpty() 
					? message.getResources() : url;
			else 
				url = message.getResources() != null && !message.getResources().isEmpty()
					? url + "/" + message.getResources() : url;
			
			if (message.getListParams() != null) {
				for (Parameter param : message.getListParams()) {
					if (param.getType() == ParameterType.Path) {
						url = addPathParam(url, param);
					} else if (param.getType() == ParameterType.Query) {
						url = addQueryParam(url, param);
					}
				}
			}				
			return new URL(url);
		} catch (MalformedURLException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/*** Private Method ***/
	/**
	 * Add Path Parameter
	 * @param param: parameter replacing its {name} placeholder in the URL
	 */
	private String addPathParam(String url, Parameter param) {
		// An empty or null URL yields null, and any later helper call on that result also yields
		// null.
		if (url != null && url.length() > 0) {
			String pathParam = "{" + param.getName() + "}";
			// A parameter whose placeholder is missing is reported and left out; String.replace
			// substitutes every occurrence of the placeholder.
			if (url.contains(pathParam))
				url = url.replace(pathParam, String.valueOf(param.getValue()));
			else
				System.out.println(String.format("Path parameters were not correctly defined. "
						+ "Redundant path parameters are: %s=%s.", param.getName(), param.getValue()));
			return url;
		}
		System.out.println("Invalid URI. A valid URI must be greater than 0.");
		return null;
	}
	
	/**
	 * Add Query Parameter
	 * @param param: parameter appended to the URL query string
	 */
	private String addQueryParam(String url, Parameter param) throws UnsupportedEncodingException {
		if (url != null && url.length() > 0) {
			// The parameter is skipped when the query already holds a parameter of that name.
			if (!url.matches(".*[?&]" + Pattern.quote(param.getName()) + "=.*")) {
				StringBuilder sb = new StringBuilder();
				
				sb.append(url);
				// The first query parameter opens the query with '?' and later ones are joined
				// with '&'; only the value is URL-encoded, so a space becomes '+', while the name
				// is appended as given.
				if (!url.contains("?"))
					sb.append("?"); 
				else
					sb.append("&"); 
				 
				sb.append(param.getName());
				sb.append("=");
				sb.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				url = sb.toString();
			}				
			return url;
		}
		System.out.println("Invalid URI. A valid URI must be greater than 0.");
		return null;
	}
}
