/*
 * Says where a Parameter goes in the URL: a path placeholder or the query string.
 */
package objects.enums;

public enum ParameterType {
	Path,
	Query
}
