// Stand-in for the searchbox HTTP request type (outside code): a built request the swan config hands back.
package com.baidu.searchbox.http.request;

import java.util.Map;

public class HttpRequest {
    public final String url;
    public final Map<String, String> params;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
