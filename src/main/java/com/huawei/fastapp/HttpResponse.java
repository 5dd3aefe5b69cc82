package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Http Response
 *
 */
public interface HttpResponse extends Closeable {
    /**
     * get messages of http response
     *
     * @return the message
     */
    @Nullable
    String getMessage();

    /**
     * Check whether the response to the request is successful
     *
     * @return True if the http request is successful, else return False
     */
    boolean isSuccessful();

    /**
     * get the stream of http response
     *
     * @return response body stream
     * @throws IOException the IOException
     */
    @NonNull
    InputStream openStream() throws IOException;

    /**
     * get content type of the response
     *
     * @return content type
     */
    @Nullable
    String contentType();
}
