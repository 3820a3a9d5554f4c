/*
 * Stand-in for ksoap2's envelope base (org.ksoap2.SoapEnvelope), written from the app's callers.
 * Only SOAP 1.1 exists here.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request's method element and the reply's first Body element. */
	public Object bodyOut;
	public Object bodyIn;
}
