/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a SOAP 1.1 envelope over
 * HttpURLConnection and reads the result element, or throws on a SOAP fault or an HTTP error.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // Only a SoapSerializationEnvelope works here, because of this cast; ksoap2's call takes
        // any SoapEnvelope.
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();
            int status = connection.getResponseCode();
            InputStream is = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = is == null ? "" : read(is);
            // A fault comes back with status 500; any other HTTP error has no envelope to read.
            if (status >= 400 && !(status == 500 && body.contains("Fault"))) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = parseResult(body);
        } finally {
            connection.disconnect();
        }
    }

    /** The text of the first child of the response element, after a fault check. */
    private static Object parseResult(String body) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(body));
        int depth = -1;
        for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
            if (ev != XmlPullParser.START_TAG) {
                if (ev == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    return null;
                }
                continue;
            }
            if (depth < 0 && "Body".equals(parser.getName())) {
                depth = parser.getDepth() + 1;
            } else if (parser.getDepth() == depth && "Fault".equals(parser.getName())) {
                // The fault ends call itself with a plain IOException. ksoap2 instead keeps its
                // SoapFault, itself an IOException, in bodyIn and throws it from getResponse, so
                // code that catches SoapFault never sees this one.
                throw new IOException("SOAP fault: " + faultString(parser));
            } else if (parser.getDepth() == depth + 1) {
                if ("true".equals(parser.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
                    return null;
                }
                return parser.nextText();
            }
        }
        throw new XmlPullParserException("no SOAP body in the response");
    }

    private static String faultString(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        for (int ev = parser.next(); !(ev == XmlPullParser.END_TAG && parser.getDepth() == depth); ev = parser.next()) {
            if (ev == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return "";
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
