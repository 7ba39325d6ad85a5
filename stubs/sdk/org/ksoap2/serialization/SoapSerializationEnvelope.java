/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request
 * envelope and holds the result that HttpTransportSE reads back.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** A .NET (ASMX) service: the properties are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the result element of the last call. */
    public Object getResponse() {
        // This gives a String or null, where ksoap2 gives a SoapPrimitive or SoapObject and throws
        // a SoapFault stored in bodyIn.
        return bodyIn;
    }

    public String toXml() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV).append("\">")
                .append("<v:Body><n0:").append(method.getName()).append(" xmlns:n0=\"")
                .append(escape(method.getNamespace())).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (Map.Entry<String, Object> p : method.getProperties().entrySet()) {
            sb.append('<').append(prefix).append(p.getKey());
            if (p.getValue() == null) {
                sb.append(" i:nil=\"true\" />");
            } else {
                // Every value goes out as d:string, taken from toString(); ksoap2 writes an
                // Integer, for one, as d:int.
                sb.append(" i:type=\"d:string\">").append(escape(p.getValue().toString()))
                        .append("</").append(prefix).append(p.getKey()).append('>');
            }
        }
        sb.append("</n0:").append(method.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
