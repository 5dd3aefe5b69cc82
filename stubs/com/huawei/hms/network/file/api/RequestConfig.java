// Network file kit stand-in: per-request settings (retries).
package com.huawei.hms.network.file.api;

public class RequestConfig {
    private final int retryTimes;

    RequestConfig(Builder builder) {
        this.retryTimes = builder.retryTimes;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public static class Builder {
        private int retryTimes;

        public Builder retryTimes(int retryTimes) {
            this.retryTimes = Math.max(0, retryTimes);
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
