// Network file kit stand-in: a manager's settings (its HTTP client and thread count).
package com.huawei.hms.network.file.api;

import com.huawei.hms.network.httpclient.HttpClient;

public class GlobalRequestConfig {
    private final HttpClient httpClient;

    private final int threadPoolSize;

    GlobalRequestConfig(Builder builder) {
        this.httpClient = builder.httpClient != null ? builder.httpClient : new HttpClient.Builder().build();
        this.threadPoolSize = builder.threadPoolSize;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public static class Builder {
        private HttpClient httpClient;

        private int threadPoolSize = 2;

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = Math.max(1, threadPoolSize);
            return this;
        }

        public GlobalRequestConfig build() {
            return new GlobalRequestConfig(this);
        }
    }
}
