package com.huawei.fastapp;

import java.net.URI;

/***
 * HTTP PUT request.
 */
public class PutRequest extends AbstractHttpRequest {

    /**
     * HTTP put method.
     */
    public static final String METHOD = "PUT";

    /**
     * Construction method of the PutRequest.
     */
    public PutRequest() {
        // no-op
    }

    /**
     * Construction method of the PutRequest.
     *
     * @param uri target uri
     */
    public PutRequest(URI uri) {
        setUri(uri);
    }

    /**
     * Construction method of the PutRequest.
     *
     * @param uri target uri
     */
    public PutRequest(String uri) {
        // URI.create throws IllegalArgumentException for a malformed string. The no-arg
        // constructor leaves the URI unset.
        setUri(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD;
    }
}
