// Stand-in for the UBC statistics SDK's uploader contract (outside code).
package com.baidu.ubc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class BaseUBCUploader {
    public abstract void init();

    public abstract void setDebugCookie();

    public abstract UBCResponseWrapper uploadDataRequest(String url, byte[] data, Map<String, String> headers)
            throws IOException;

    public abstract UBCResponseWrapper uploadDataRequest(String url, InputStream inputStream,
            Map<String, String> headers) throws IOException;
}
