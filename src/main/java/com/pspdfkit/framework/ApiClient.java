package com.pspdfkit.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connections to the web API of the SDK's server. Nothing is sent while host is not set.
 */
public final class ApiClient {
    /** Scheme, host and port of the server, e.g. "http://127.0.0.1:8080"; null sends nothing. */
    public static String host;

    static HttpURLConnection openConnection(String path) throws IOException {
        // With no host, this fails before any connection is opened.
        if (host == null) {
            throw new IOException("No API server set");
        }
        // The path is joined to the host as it is, so it must start with "/".
        return (HttpURLConnection) new URL(host + path).openConnection();
    }

    /** The body as UTF-8, the error body for an error status. */
    static String readResponseBody(HttpURLConnection connection) throws IOException {
        // A status of 400 or above reads the error stream. That stream can be null, which gives an
        // empty body.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Reads until read returns no more bytes.
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            } finally {
                // The stream is closed even when a read fails.
                in.close();
            }
        }
        // The bytes are decoded only once all are read, so a character split across two buffers
        // stays whole.
        return body.toString("UTF-8");
    }
}
