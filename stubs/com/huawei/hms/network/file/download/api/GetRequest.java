// Network file kit stand-in: a download of one URL into one file, with an optional SHA-256 to check.
package com.huawei.hms.network.file.download.api;

import com.huawei.hms.network.file.api.RequestConfig;

public class GetRequest {
    private final String url;

    private final String filePath;

    private final String sha256;

    private final String name;

    private final RequestConfig config;

    GetRequest(Builder builder) {
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.sha256 = builder.sha256;
        this.name = builder.name;
        this.config = builder.config != null ? builder.config : new RequestConfig.Builder().build();
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSha256() {
        return sha256;
    }

    public String getName() {
        return name;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public static class Builder {
        private String url;

        private String filePath;

        private String sha256;

        private String name;

        private RequestConfig config;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder sha256(String sha256) {
            this.sha256 = sha256;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder config(RequestConfig config) {
            this.config = config;
            return this;
        }

        public GetRequest build() {
            return new GetRequest(this);
        }
    }
}
