// Network-kit stand-in: a fully read HTTP response body.
package com.huawei.hms.network.httpclient;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResponseBody implements Closeable {
    private final byte[] bytes;
    private final String contentType;

    public ResponseBody(byte[] bytes, String contentType) {
        this.bytes = bytes == null ? new byte[0] : bytes;
        this.contentType = contentType;
    }

    public byte[] bytes() {
        return bytes;
    }

    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    public long getContentLength() {
        return bytes.length;
    }

    public long contentLength() {
        return bytes.length;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public void close() {
    }
}
