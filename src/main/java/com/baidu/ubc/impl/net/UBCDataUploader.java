/*
 * Uploads data with OkHttp, posting either a byte array or the fully read contents of an
 * InputStream as an application/octet-stream body. A single OkHttpClient created in the private
 * constructor is reused by every request made through the shared instance from getInstance. Each
 * upload runs synchronously on the calling thread and returns an anonymous UBCResponseWrapper that
 * hands back the OkHttp response's code, message, body and success flag. The header map is
 * required to be non-null in both variants.
 */
package com.baidu.ubc.impl.net;

import com.baidu.ubc.BaseUBCUploader;
import com.baidu.ubc.UBCResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UBCDataUploader extends BaseUBCUploader {

    @Override
    public void init() {

    }

    @Override
    public void setDebugCookie() {

    }

    private static volatile UBCDataUploader mInstance;

    /**
     * Double-checked locking over the volatile field; the private constructor means this is the
     * only way to obtain an instance.
     */
    public static UBCDataUploader getInstance() {
        if (mInstance == null) {
            synchronized (UBCDataUploader.class) {
                if (mInstance == null) {
                    mInstance = new UBCDataUploader();
                }
            }
        }
        return mInstance;
    }

    private OkHttpClient mClient;

    private UBCDataUploader() {
        mClient = new OkHttpClient();
    }


    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    @Override
    public UBCResponseWrapper uploadDataRequest(String url, byte[] data, Map<String, String> headers) throws IOException {
        final RequestBody body = RequestBody.create(MEDIA_TYPE_STREAM, data);

        final Response response;
        Request.Builder builder = new Request.Builder();
        // entrySet is called directly, so a null header map throws NullPointerException.
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // addHeader appends, so a name that repeats is sent more than once rather than
            // replaced.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.url(url)
                .post(body)
                .build();
        // execute blocks until the response headers arrive and throws IOException on network
        // failure.
        response = mClient.newCall(request).execute();

        return new UBCResponseWrapper() {
            @Override
            public void close() {
                response.body().close();
            }

            @Override
            public String getBody() throws IOException {
                // string() reads and consumes the whole body, so it can be called only once per
                // response.
                return response.body().string();
            }

            @Override
            public int getErrorCode() {
                return response.code();
            }

            @Override
            public String getMessage() {
                return response.message();
            }

            @Override
            public boolean isSuccessful() {
                // OkHttp treats any status from 200 to 299 as success, so 204 gives true here.
                return response.isSuccessful();
            }
        };
    }

    @Override
    public UBCResponseWrapper uploadDataRequest(String url, InputStream inputStream, Map<String, String> headers) throws IOException {
        final Response response;
        // The whole stream is buffered in memory before sending, so a 10 MB input needs at least
        // 10 MB of heap here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int readSize = -1;
        while (true) {
            readSize = inputStream.read(buffer);
            if (readSize == -1) {
                break;
            }
            baos.write(buffer, 0, readSize);
        } // end of while
        RequestBody body = RequestBody.create(MEDIA_TYPE_STREAM, baos.toByteArray());
        Request.Builder builder = new Request.Builder();
        // Same header handling as the byte-array variant: a null map throws and duplicate names
        // are appended.
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.url(url)
                .post(body)
                .build();
        response = mClient.newCall(request).execute();
        return new UBCResponseWrapper() {
            @Override
            public void close() {
                // Closing the body releases the connection; call it after getBody or whenever the
                // body is not needed.
                response.body().close();
            }

            @Override
            public String getBody() throws IOException {
                return response.body().string();
            }

            @Override
            public int getErrorCode() {
                return response.code();
            }

            @Override
            public String getMessage() {
                return response.message();
            }

            @Override
            public boolean isSuccessful() {
                return response.isSuccessful();
            }
        };
    }
}
