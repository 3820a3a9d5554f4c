/*
 * Stand-in for ksoap2's HTTP transport (org.ksoap2.transport.HttpTransportSE), written from the
 * app's callers. call() POSTs the envelope with HttpURLConnection and reads the reply into
 * envelope.bodyIn; a SOAP Fault or an HTTP error without a body throws IOException. With debug
 * the request and reply are logged.
 */
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private static final String TAG = HttpTransportSE.class.getName();

	private final String url;
	private final int timeout;
	public boolean debug;

	/** timeout: connect and read timeout in ms. */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		String request = envelope.toXml();
		// ksoap2 keeps debug dumps in requestDump and responseDump; this stub logs them and has
		// neither field.
		if (debug)
			Log.d(TAG, "[call] request " + request);
		byte[] body = request.getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + code);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				reply.write(buffer, 0, n);
			in.close();
			if (debug)
				Log.d(TAG, "[call] reply " + code + " " + reply.toString("UTF-8"));

			envelope.parse(new ByteArrayInputStream(reply.toByteArray()));
		} finally {
			connection.disconnect();
		}
	}
}
