// Stand-in for the swan PMS network layer (outside code): a plain HTTP GET; null when the address can't be reached.
package com.baidu.swan.pms.network.download.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PMSGetRequestManager {
    private PMSGetRequestManager() {
    }

    public static ResponseWrapper executeGetRequestSync(String url, int retryCount) {
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                return new ResponseWrapper(code, new ResponseBodyWrapper(
                        code < 400 ? connection.getInputStream() : connection.getErrorStream()));
            } catch (IOException e) {
                // the next attempt, if any
            }
        }
        return null;
    }
}
