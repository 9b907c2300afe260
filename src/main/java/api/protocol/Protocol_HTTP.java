/*
 * Sends requests with the JDK's HttpURLConnection. Each verb builds the URL through the base class
 * and opens a connection for http or https. It then applies the timeouts, method, authorization
 * header and body to the shared connection field, connects, and copies status, headers and body
 * into a new ResponseMessage. Any failure along the way is printed and null is returned.
 */
package api.protocol;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

import objects.RequestMessage;
import objects.ResponseMessage;

/**
 * One connection field serves every call on an instance, so calls must not overlap. Each call
 * returns a new _response.
 */
public class Protocol_HTTP extends BaseProtocol implements IProtocol{
	
	/**
	 * Each call sets this before setTimeout and combineParameter run, since both configure this
	 * connection rather than taking it as an argument.
	 */
	private URLConnection _oConnect = null;	
	
	public Protocol_HTTP() {}
	
	public Protocol_HTTP(String baseUri) {
		super(baseUri);
	}

	@Override
	public ResponseMessage GET(RequestMessage msg) {
		return callingAPI(msg, "GET");
	}

	@Override
	public ResponseMessage POST(RequestMessage msg) {
		return callingAPI(msg, "POST");
	}

	@Override
	public ResponseMessage PUT(RequestMessage msg) {
		return callingAPI(msg, "PUT");
	}

	@Override
	public ResponseMessage DELETE(RequestMessage msg) {
		return callingAPI(msg, "DELETE");
	}

	@Override
	public ResponseMessage HEAD(RequestMessage msg) {
		return callingAPI(msg, "HEAD");
	}

	@Override
	public ResponseMessage OPTIONS(RequestMessage msg) {
		return callingAPI(msg, "OPTIONS");
	}

	/**
	 * Request properties must be set before the output stream is opened, because opening it starts
	 * the request; so the Authorization header is written first and the body last. Returns null,
	 * since its effect is on _oConnect.
	 */
	@Override
	public Object combineParameter(RequestMessage message) {
		try {
			if (message.getAuthor() != null) {
				switch (message.getAuthor().getAuthType()) {
				case BasicAuth:
					String encoding = Base64.getEncoder().encodeToString(
							(message.getAuthor().getUsername() + ":" + message.getAuthor().getPassword()).getBytes("UTF-8"));
					_oConnect.setRequestProperty("Authorization", "Basic " + encoding);
					break;
				case OAuth2:
					_oConnect.setRequestProperty("Authorization", "Bearer " + message.getAuthor().getAccessToken());
					break;
				default:
					break;
				}
			}
			
			if (!message.getBody().isEmpty()) {
				 _oConnect.setDoOutput(true);
				 // Content-Length counts UTF-8 bytes, not characters: a body "é" gives 2.
				 _oConnect.setRequestProperty("Content-Length", String.valueOf(message.getBody().getBytes("UTF-8").length));
				 _oConnect.setRequestProperty("Content-Type", message.getContentType());
	             OutputStream os = _oConnect.getOutputStream();
				 OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
				 osw.write(message.getBody());
				 osw.flush();
				 osw.close();
				 os.close();  //don't forget to close the OutputStream
			}				
		} catch (Exception e) {
			// The calling verb prints the failure and returns null; the request is not sent.
			throw new RuntimeException(e);
		}
		return null;		
	}
	
	
	/*** Private Method ***/
	private ResponseMessage callingAPI(RequestMessage msg, String method) {		
		_oUrl = getCompleteURL(msg);
		// getCompleteURL has printed why it gives null.
		if (_oUrl == null)
			return null;
		// The scheme decides the branch: a protocol containing "https" takes the
		// HttpsURLConnection path, and any other takes the plain one.
		if (_oUrl.getProtocol().contains("https")) {
			return httpsProtocol(msg, method);
		}
		return httpProtocol(msg, method);
	}
	
	private ResponseMessage httpProtocol(RequestMessage msg, String method) {
		HttpURLConnection con = null;		
		try {
			_oConnect = _oUrl.openConnection();
			setTimeout();
			con = (HttpURLConnection) _oConnect;
			// Method and headers are fixed before connect, because the JDK connection rejects
			// changes to them once connected.
			con.setRequestMethod(method);
			
			combineParameter(msg);			
			
			con.connect();
			
			convertToResponseMessage(con);					
			return _response;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Disconnect runs after the body has been read into _response, so the returned message
			// does not depend on the open connection.
			if (con != null)
				con.disconnect();
		}
		return null;
	}
	
	
	private ResponseMessage httpsProtocol(RequestMessage msg, String method) {
		HttpsURLConnection con = null;
		try {
			_oConnect = _oUrl.openConnection();
			setTimeout();
			con = (HttpsURLConnection) _oConnect;
			con.setRequestMethod(method);
			
			combineParameter(msg);
			
			con.connect();
			
			convertToResponseMessage(con);					
			return _response;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		return null;
	}
	
	/**
	 * Zero leaves the connection's own timeout untouched; the static values are in milliseconds,
	 * as URLConnection takes them.
	 */
	private void setTimeout() {
		if (CONNECT_TIMEOUT != 0)
			_oConnect.setConnectTimeout(CONNECT_TIMEOUT);
		
		if (READ_TIMEOUT != 0)
			_oConnect.setReadTimeout(READ_TIMEOUT);
	}
		
	private void convertToResponseMessage(HttpURLConnection con) throws IOException { 			    
	    _response = new ResponseMessage();
	    _response.setStatusCode(con.getResponseCode());	    
	    
	    // Entries with a null key are skipped, because HttpURLConnection reports the status line
	    // under that key. Each header name is added with its full list of values.
	    con.getHeaderFields().entrySet()
	    	.stream()
	    	.filter(entry -> entry.getKey() != null)
	    	.forEach(entry -> _response.addHeader(entry.getKey(), entry.getValue()));
	    
	    Reader streamReader = null;
	    String charset = "utf-8";
	    
	    String contentType = con.getHeaderField("Content-Type");

	    // responses without a Content-Type header keep the default charset
	    if (contentType != null) {
		    // Example: "text/html; charset=ISO-8859-1" loses its spaces, splits on ';' and yields
		    // ISO-8859-1; the split limit of 2 keeps any '=' inside the value.
		    for (String param : contentType.replace(" ", "").split(";")) {
		        if (param.startsWith("charset=")) {
		            charset = param.split("=", 2)[1];
		            break;
		        }
		    }
	    }
	    
	    // Status codes above 299 are read from the error stream, because getInputStream throws for
	    // error responses. The error stream is null when there is no body, as for a failing HEAD.
	    if (con.getResponseCode() > 299) {
			streamReader = new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream()
					: new ByteArrayInputStream(new byte[0]), charset);
		} else {
			streamReader = new InputStreamReader(con.getInputStream(), charset);
		}			
		BufferedReader in = new BufferedReader(streamReader);
		char[] buffer = new char[4096];
		int read;
		StringBuilder content = new StringBuilder();
		// Read in blocks, not lines, so that line breaks are kept.
		while ((read = in.read(buffer)) != -1) {
			content.append(buffer, 0, read);
		}
		in.close();
		
		_response.setContent(content.toString());
	}	
}
