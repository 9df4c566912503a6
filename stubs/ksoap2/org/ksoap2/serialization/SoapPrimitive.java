// Stand-in for ksoap2-android (not served by any registry here): only the members this app calls,
// doing real SOAP 1.1 over HttpURLConnection.
package org.ksoap2.serialization;

/** A leaf element of a response; {@link #toString()} gives its text. */
public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    /** The element's text (never null; an empty element gives ""). */
    @Override
    public String toString() {
        return value;
    }
}
