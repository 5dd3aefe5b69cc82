/*
 * Performs one blocking HTTP exchange and reports its outcome to the callback: the UTF-8 body of a
 * 200 answer, or an HttpStateError that classifies the failure. Whether body is null picks the
 * method: null sends a GET, any other value is written out as a form-encoded POST before the
 * status is read. The connection is disconnected in the finally block whatever the outcome.
 */
package com.baidu.mapcom.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP transport of the map search component.
 */
public class HttpClient {
    /**
     * Used for both connecting and reading, so a server that accepts but stalls for longer than
     * this also ends as NETWORK_TIMEOUT.
     */
    private static final int TIMEOUT_MS = 15000;

    public enum HttpStateError {
        NO_ERROR,
        NETWORK_ERROR,
        NETWORK_TIMEOUT,
        SERVER_ERROR,
        INNER_ERROR,
        REQUEST_ERROR
    }

    /**
     * Hears the body of a successful answer, or why there was none.
     */
    public interface ProtoResultCallback {
        void onSuccess(String result);

        void onFailed(HttpStateError error);
    }

    /** Sends the request (a POST when body is not null) and hands the answer to the callback. */
    public void request(String url, String body, ProtoResultCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // A code of 500 or above is the server's fault; any other code that is not 200,
                // such as 404 or 204, is reported as REQUEST_ERROR.
                callback.onFailed(code >= 500 ? HttpStateError.SERVER_ERROR : HttpStateError.REQUEST_ERROR);
                return;
            }
            callback.onSuccess(read(connection.getInputStream()));
        } catch (SocketTimeoutException e) {
            callback.onFailed(HttpStateError.NETWORK_TIMEOUT);
        } catch (IOException e) {
            callback.onFailed(HttpStateError.NETWORK_ERROR);
        } catch (RuntimeException e) {
            callback.onFailed(HttpStateError.INNER_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads until read returns -1 and closes the stream through try-with-resources.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding all the collected bytes at once keeps a multi-byte character intact even
            // when it is split across two 4096-byte reads.
            return out.toString("UTF-8");
        }
    }
}
