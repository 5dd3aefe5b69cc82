// Network-kit stand-in: the body of a request, with its content type and bytes.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract byte[] bytes() throws IOException;
}
