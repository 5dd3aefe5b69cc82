/*
 * Uploads data with a plain HttpURLConnection POST, taking the payload either as a byte array or
 * streamed from an InputStream. Each call opens its own connection, writes the body and returns a
 * UBCResponseData that reads the status, message and body from that same connection when asked.
 * The caller should read what it needs from the wrapper and then call close, which disconnects.
 * One shared instance is reached through getInstance.
 */
package com.baidu.ubc.impl.net;

import com.baidu.ubc.BaseUBCUploader;
import com.baidu.ubc.UBCResponseWrapper;
import com.baidu.ubc.service.UBCInitConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UBCDataDefaultUploader extends BaseUBCUploader {

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static UBCDataDefaultUploader getInstance() {
        if (mInstance == null) {
            synchronized (UBCDataDefaultUploader.class) {
                if (mInstance == null) {
                    mInstance = new UBCDataDefaultUploader();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init() {

    }

    @Override
    public void setDebugCookie() {

    }

    private static final String REQUEST_METHOD_POST = "POST";
    /**
     * Declared volatile so that a thread passing the first null check sees a fully constructed
     * instance.
     */
    private static volatile UBCDataDefaultUploader mInstance;
    /**
     * Read once at class load, so later changes to the debug setting are not seen here.
     */
    private static final boolean DEBUG = UBCInitConfig.isDebug();


    @Override
    public UBCResponseWrapper uploadDataRequest(String url, byte[] data, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(REQUEST_METHOD_POST);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // A null header map is allowed and simply adds no headers.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            } // end of for
        } // end of if

        // Getting the output stream already opens the connection, so the connect call below has no
        // further effect.
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(data);
        outputStream.flush();

        connection.connect();
        return new UBCResponseData(connection);
    }

    @Override
    public UBCResponseWrapper uploadDataRequest(String url, InputStream inputStream, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(REQUEST_METHOD_POST);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            } // end of for
        } // end of if
        // Set after the caller's headers, so it replaces any Content-Type the caller supplied.
        connection.setRequestProperty("Content-Type", "application/octet-stream");

        OutputStream outputStream = connection.getOutputStream();
        // Copies the input in 4 KB chunks until read returns -1; the input stream is left open for
        // the caller.
        byte[] buffer = new byte[1024 * 4];
        int readSize = -1;
        while (true) {
            readSize = inputStream.read(buffer);
            if (readSize == -1) {
                break;
            }
            outputStream.write(buffer, 0, readSize);
        }
        outputStream.flush();

        connection.connect();
        return new UBCResponseData(connection);
    }


    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing uploader as well
     * as its connection.
     */
    public class UBCResponseData extends UBCResponseWrapper {

        private HttpURLConnection mConnection;

        public UBCResponseData(HttpURLConnection connection) {
            mConnection = connection;
        }

        @Override
        public void close() {
            mConnection.disconnect();
        }

        @Override
        public String getBody() throws IOException {
            // getInputStream throws IOException for HTTP error statuses, so a failed upload
            // surfaces here rather than as an empty body.
            InputStream is = mConnection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int readSize = -1;
            while (true) {
                readSize = is.read(buffer);
                if (readSize == -1) {
                    break;
                }
                bos.write(buffer, 0, readSize);
            }
            // Decodes the bytes with the platform default charset.
            return bos.toString();
        }

        @Override
        public int getErrorCode() {
            try {
                return mConnection.getResponseCode();
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            // -1 marks that no status code could be read.
            return -1;
        }

        @Override
        public String getMessage() {
            try {
                return mConnection.getResponseMessage();
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        public boolean isSuccessful() {
            try {
                // Only status 200 counts as success; for example 201 or 204 gives false.
                return mConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
}
