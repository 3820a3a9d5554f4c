/*
 * Stand-in for ksoap2's envelope (org.ksoap2.serialization.SoapSerializationEnvelope), written
 * from the app's callers. It writes bodyOut as a SOAP 1.1 request and reads a reply into bodyIn.
 * With dotNet the parameters are qualified with the method's namespace (as .asmx expects).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	/** Only VER11 is known here. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String toXml() throws IOException, XmlPullParserException {
		StringWriter writer = new StringWriter();
		XmlSerializer s = XmlPullParserFactory.newInstance().newSerializer();
		s.setOutput(writer);
		s.startDocument("utf-8", null);
		s.setPrefix("soap", ENV);
		s.startTag(ENV, "Envelope");
		s.startTag(ENV, "Body");
		SoapObject method = (SoapObject) bodyOut;
		s.setPrefix(dotNet ? "" : "n0", method.namespace);
		write(s, method);
		s.endTag(ENV, "Body");
		s.endTag(ENV, "Envelope");
		s.endDocument();
		return writer.toString();
	}

	private void write(XmlSerializer s, SoapObject object) throws IOException {
		s.startTag(object.namespace, object.name);
		String childNamespace = dotNet ? object.namespace : "";
		for (int i = 0; i < object.names.size(); i++) {
			Object value = object.values.get(i);
			if (value instanceof SoapObject) {
				write(s, (SoapObject) value);
			} else {
				s.startTag(childNamespace, object.names.get(i));
				if (value != null)
					s.text(value.toString());
				s.endTag(childNamespace, object.names.get(i));
			}
		}
		s.endTag(object.namespace, object.name);
	}

	/**
	 * Sets bodyIn to the first element of the reply's Body, as a SoapObject; a SOAP Fault throws
	 * IOException with its faultstring.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName())
				&& ENV.equals(p.getNamespace()))) {
			if (p.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("no SOAP Body");
		}
		p.nextTag();
		SoapObject body = (SoapObject) read(p, true);
		if ("Fault".equals(body.name) && ENV.equals(body.namespace))
			throw new IOException("SOAP fault: " + body.getProperty("faultstring"));
		bodyIn = body;
	}

	private static Object read(XmlPullParser p, boolean asObject)
			throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG)
				object.addProperty(p.getName(), read(p, false));
			else if (p.getEventType() == XmlPullParser.TEXT)
				text.append(p.getText());
		}
		// A text-only child becomes a String here, where ksoap2 gives a SoapPrimitive.
		return asObject || !object.names.isEmpty() ? object : text.toString();
	}
}
