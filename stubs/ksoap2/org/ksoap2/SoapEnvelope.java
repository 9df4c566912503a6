// Stand-in for ksoap2-android (not served by any registry here): only the members this app calls,
// doing real SOAP 1.1 over HttpURLConnection.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A SOAP envelope: what goes out ({@link #writeRequest}) and what came back ({@link #bodyIn}).
 * The transport drives the two abstract methods; they are public only because the transport lives
 * in another package.
 */
public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version supported. */
    public static final int VER11 = 110;

    /** SOAP 1.1 envelope namespace. */
    public static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The response object: the first element inside the response's soap:Body, or null before a call. */
    public Object bodyIn;

    protected SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported, got " + version);
        }
    }

    /** Writes the complete request envelope as UTF-8 XML. */
    public abstract void writeRequest(OutputStream out) throws IOException;

    /**
     * Parses a response envelope into {@link #bodyIn}. Throws IOException for a SOAP Fault (with its
     * faultcode and faultstring) or for anything that is not a SOAP envelope.
     */
    public abstract void readResponse(InputStream in) throws IOException;
}
