/*
 * Pairs a name and a value with a ParameterType that puts it either in a {name} path placeholder
 * or in the query string. The value may be any Object, such as the number 7.
 */
package objects;

import objects.enums.ParameterType;

public class Parameter {
	
	private String _name = "";
	private Object _value = null;
	private ParameterType _type = ParameterType.Query;
	
	public Parameter(String name, Object value, ParameterType type) {
		this._name = name;
		this._value = value;
		this._type = type;
	}
	
	public String getName() {
		return _name;
	}
	
	public Object getValue() {
		return _value;
	}
	
	public ParameterType getType() {
		return _type;
	}
}
