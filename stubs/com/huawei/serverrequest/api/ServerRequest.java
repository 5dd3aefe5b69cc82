// Stand-in for the maker's serverrequest library (outside code): a request that Executor sends through the
// HttpService set for the app; a POST of the body, or a GET when the body is empty.
package com.huawei.serverrequest.api;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ServerRequest {
    @NonNull
    String getUrl();

    @NonNull
    String getBody() throws Exception;

    @NonNull
    String getContentType();

    @NonNull
    Map<String, String> getHeaders();
}
