package com.huawei.fastapp;

import java.net.URI;

/**
 * HttpGetRequest
 *
 */
public final class HttpGetRequest extends AbstractHttpRequest {

    /**
     * TAG
     */
    public static final String TAG = "HttpGet";

    /**
     * The Method Get.
     */
    public static final String METHOD_GET = "GET";

    public HttpGetRequest()
    {
    }

    /**
     * HttpGetRequest
     *
     * @param uri uri
     */
    public HttpGetRequest(URI uri)
    {
        setUri(uri);
    }

    /**
     * Instantiates a new HttpGetRequest.
     *
     * @param uriStr the request uri string.
     */
    public HttpGetRequest(String uriStr)
    {
        // URI.create throws IllegalArgumentException on a malformed string. It is caught and
        // rethrown with a clearer message.
        try
        {
            setUri(URI.create(uriStr));
        }
        catch (IllegalArgumentException exp)
        {
            throw new IllegalArgumentException(
                new StringBuilder().append("URI is invalid.").append(exp.getMessage()).toString(), exp);
        }
    }

    @Override
    public String getMethod()
    {
        // Always "GET", whatever URI is set.
        return METHOD_GET;
    }
}
