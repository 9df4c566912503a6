// Stand-in for ksoap2-android (not served by any registry here): only the members this app calls,
// doing real SOAP 1.1 over HttpURLConnection.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;

/** Posts SOAP 1.1 envelopes to one endpoint over HttpURLConnection. */
public class HttpTransportSE {

    private static final int MAX_ERROR_TEXT = 300;

    private final String url;
    private final int timeout;

    /** @param timeout connect and read timeout in milliseconds */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and stores the parsed response in {@code envelope.bodyIn}.
     * Throws IOException on network failure, on an HTTP error status (with the SOAP faultstring when
     * the error body is a Fault, else the start of the body), on a SOAP Fault and on a reply that is
     * not a SOAP envelope.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // Only IOException is declared here, unlike ksoap2's call, which also declares
        // XmlPullParserException for a reply it cannot parse.
        envelope.bodyIn = null;
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        envelope.writeRequest(request);
        byte[] requestBytes = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setRequestProperty("Accept", "text/xml");
            connection.setFixedLengthStreamingMode(requestBytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requestBytes);
            }

            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                try (InputStream in = connection.getInputStream()) {
                    envelope.readResponse(in);
                }
                return;
            }

            byte[] body = readAll(connection.getErrorStream());
            String reason = "HTTP " + status + " " + connection.getResponseMessage();
            String contentType = connection.getContentType();
            if (body.length > 0 && contentType != null
                    && contentType.toLowerCase(Locale.ROOT).contains("xml")) {
                try {
                    envelope.readResponse(new ByteArrayInputStream(body));
                } catch (IOException e) {
                    throw new IOException(reason + ": " + e.getMessage(), e);
                } finally {
                    envelope.bodyIn = null;
                }
            }
            // An HTTP error status ends as a plain IOException with the status and body text,
            // where ksoap2 throws its HttpResponseException, an IOException subclass that also
            // holds the status code.
            throw new IOException(reason + ": " + startOf(body));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        }
        return bytes.toByteArray();
    }

    private static String startOf(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return "(empty body)";
        }
        return text.length() > MAX_ERROR_TEXT ? text.substring(0, MAX_ERROR_TEXT) + "..." : text;
    }
}
