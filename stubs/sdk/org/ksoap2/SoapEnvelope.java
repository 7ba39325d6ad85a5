/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served by Maven Central).
 * Only the members the app calls; a small working SOAP 1.1 client together with
 * serialization.* and transport.HttpTransportSE.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    /** The request's method element (a SoapObject). */
    public Object bodyOut;

    /** The text of the response's result element, or null when the response has none. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
