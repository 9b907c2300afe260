/*
 * Holds the credentials for one request. The constructor that runs picks the kind: none, a
 * username and password, or an access token. getAuthType tells callers which fields to read.
 */
package objects;

import objects.enums.AuthType;

public class Author {
	
	/**
	 * Fields unused by the chosen kind stay empty strings, never null, and NoAuth is the default
	 * kind.
	 */
	private AuthType _authType = AuthType.NoAuth;
	private String _username = "";
	private String _password = "";
	private String _accessToken = "";
	
	/*** No authentication ***/
	public Author() {}
	
	/*** BasicAuth ***/
	public Author(String username, String password) {
		this._authType = AuthType.BasicAuth;
		this._username = username;
		this._password = password;
	}
	
	/*** OAuth2 ***/
	public Author(String accessToken) {
		this._authType = AuthType.OAuth2;
		this._accessToken = accessToken;
	}
	
	public AuthType getAuthType() {
		return _authType;
	}
	
	public String getUsername() {
		return _username;
	}
	
	public String getPassword() {
		return _password;
	}
	
	public String getAccessToken() {
		return _accessToken;
	}
}
