/*
 * HTTP request whose getMethod always returns DELETE; the URI comes from the URI or string
 * constructor, or stays unset.
 */
package com.huawei.fastapp;

import java.net.URI;

public final class DeleteRequest extends AbstractHttpRequest {
    public static final String METHOD_DELETE = "DELETE";

    public DeleteRequest() {
    }

    public DeleteRequest(final URI uri) {
        setUri(uri);
    }

    public DeleteRequest(final String uri) {
        setUri(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_DELETE;
    }
}
