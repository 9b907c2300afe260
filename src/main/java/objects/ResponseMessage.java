/*
 * Carries one response back to the caller: the status code, the body text, header values by name
 * and, when set, the raw REST Assured Response. Until the setters run, the status is 0 and the
 * content is an empty string.
 */
package objects;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.restassured.response.Response;

public class ResponseMessage {
	
	private int _statusCode = 0;
	private String _content = "";
	/**
	 * Stays null unless a protocol sets it; Protocol_RATest reads the body back through it.
	 */
	private Response _orgContent = null;
	// Header names are case-insensitive in HTTP.
	private Map<String, List<String>> _headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	
	public int getStatusCode() {
		return _statusCode;
	}
	
	public void setStatusCode(int statusCode) {
		this._statusCode = statusCode;
	}
	
	public String getContent() {
		return _content;
	}
	
	public void setContent(String content) {
		this._content = content;
	}
	
	public Response getOrgContent() {
		return _orgContent;
	}
	
	public void setOrgContent(Response orgContent) {
		this._orgContent = orgContent;
	}
	
	/**
	 * Returns null for a header never added. Because the map ignores case,
	 * getHeader("content-type") finds a "Content-Type" entry.
	 */
	public List<String> getHeader(String name) {
		return _headers.get(name);
	}
	
	/**
	 * Replaces any list already stored under the same name, whatever its case.
	 */
	public void addHeader(String name, List<String> values) {
		_headers.put(name, values);
	}
	
	// A repeated header keeps only its last value here; the raw Response keeps every value.
	public void addHeader(String name, String value) {
		_headers.put(name, Collections.singletonList(value));
	}
}
