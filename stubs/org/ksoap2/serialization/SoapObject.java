/*
 * Stand-in for ksoap2's SOAP element (org.ksoap2.serialization.SoapObject), written from the
 * app's callers: an element name, its namespace and its ordered child properties (a String for a
 * text-only child, a SoapObject for a child with elements).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The first property with this name, or null. */
	public Object getProperty(String name) {
		// A missing name gives null here; ksoap2 throws.
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}
}
