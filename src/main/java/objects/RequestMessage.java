/*
 * Collects what one request needs: a resource path, its parameters, a body with its content type,
 * and an author. Every field starts non-null, so an unset message carries no parameters, body or
 * credentials.
 */
package objects;

import java.util.ArrayList;
import java.util.List;

public class RequestMessage {
	
	private String _resources = "";
	private List<Parameter> _listParams = new ArrayList<>();
	private String _body = "";
	private String _contentType = "";
	private Author _author = new Author();
	
	public String getResources() {
		return _resources;
	}
	
	public void setResources(String resources) {
		this._resources = resources;
	}
	
	public List<Parameter> getListParams() {
		return _listParams;
	}
	
	public void setListParams(List<Parameter> listParams) {
		// Stores the given list itself, so later changes to the caller's list show here, and a
		// fixed-size list from Arrays.asList stays fixed.
		this._listParams = listParams;
	}
	
	public String getBody() {
		return _body;
	}
	
	public void setBody(String body) {
		this._body = body;
	}
	
	public String getContentType() {
		return _contentType;
	}
	
	public void setContentType(String contentType) {
		this._contentType = contentType;
	}
	
	public Author getAuthor() {
		return _author;
	}
	
	/**
	 * Null is accepted, and Protocol_HTTPTest still expects a POST with a null author to go
	 * through.
	 */
	public void setAuthor(Author author) {
		this._author = author;
	}
}
