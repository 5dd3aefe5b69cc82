// Stand-in for the maker's serverrequest library (outside code): the transport that Executor sends requests by.
package com.huawei.serverrequest.api.service;

import com.huawei.serverrequest.api.ServerRequest;

import java.io.IOException;

public interface HttpService {
    HttpResponse execute(ServerRequest request) throws IOException;
}
