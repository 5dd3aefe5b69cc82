// Network-kit stand-in: the body of a request, with its content type and bytes.
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract byte[] bytes() throws IOException;

    /** The body's length in bytes. */
    public long contentLength() throws IOException {
        return bytes().length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes());
    }
}
