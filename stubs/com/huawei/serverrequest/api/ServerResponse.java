// Stand-in for the maker's serverrequest library (outside code): the successful answer of a ServerRequest.
package com.huawei.serverrequest.api;

import com.huawei.serverrequest.api.service.HttpResponse;

public class ServerResponse {
    private final HttpResponse response;

    public ServerResponse(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
