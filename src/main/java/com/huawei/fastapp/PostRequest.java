/*
 * HTTP request that stores its target URI and always reports POST as its method.
 */
package com.huawei.fastapp;

import java.net.URI;

public class PostRequest extends AbstractHttpRequest {
    public static final String METHOD_NAME = "POST";

    public PostRequest(URI uri) {
        this.setUri(uri);
    }

    public PostRequest(String uri) {
        // URI.create throws IllegalArgumentException on a malformed string, so a bad address fails
        // here.
        this.setUri(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
