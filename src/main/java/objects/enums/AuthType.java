/*
 * Lists the authentication kinds an Author can hold; NoAuth is the default.
 */
package objects.enums;

public enum AuthType {
	NoAuth,
	BasicAuth,
	OAuth2
}
