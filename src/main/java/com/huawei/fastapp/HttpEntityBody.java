package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An entity that can be sent or received with an HTTP message.
 */
public interface HttpEntityBody {

    /**
     * @return true if the entity is repeatable, false otherwise
     */
    boolean isRepeatable();

    /**
     * @return true if chunked encoding is preferred for this entity,
     *     or false if it is not
     */
    boolean isChunked();

    /**
     * @return  the length of the entity, or a negative value if
     *          the length is unknown
     */
    long getContentLength();

    /**
     * @return  the Content-Type header for this entity, or
     *          <code>null</code> if the content type is unknown
     */
    NameValuePair2 getContentType();

    /**
     * @return  the Content-Encoding header for this entity, or
     *          <code>null</code> if the content encoding is unknown
     */
    NameValuePair2 getContentEncoding();

    /**
     * Returns a content stream of the entity.
     *
     * @return content stream of the entity.
     *
     * @throws IOException if the stream could not be created
     * @throws IllegalStateException if content stream can not be obtained
     */
    InputStream getContent() throws IOException, IllegalStateException;

    /**
     * Writes the entity content out to the output stream.
     *
     * @param outstream the output stream to write entity content to
     *
     * @throws IOException if an I/O error occurs
     */
    void writeTo(OutputStream outstream) throws IOException;

    /**
     * @return <code>true</code> if the entity content is streamed,
     *         <code>false</code> otherwise
     */
    boolean isStreaming();

}
