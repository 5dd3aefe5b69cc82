// Network-kit stand-in: what one finished call did (host, response or failure, byte counts, phase times in ms).
package com.huawei.hms.network.httpclient;

public class RequestFinishedInfo {
    private final String netMsgId;
    private final String host;
    private final Response<?> response;
    private final Throwable exception;
    private final Metrics metrics;
    private final MetricsTime metricsTime;

    public RequestFinishedInfo(String netMsgId, String host, Response<?> response, Throwable exception,
            Metrics metrics, MetricsTime metricsTime) {
        this.netMsgId = netMsgId;
        this.host = host;
        this.response = response;
        this.exception = exception;
        this.metrics = metrics;
        this.metricsTime = metricsTime;
    }

    public String getNetMsgId() {
        return netMsgId;
    }

    public String getHost() {
        return host;
    }

    public Response<?> getResponse() {
        return response;
    }

    public Throwable getException() {
        return exception;
    }

    /** The stack that ran the call: the platform's HttpURLConnection here. */
    public String getNetworkSdkType() {
        return "type_urlconnection";
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public MetricsTime getMetricsTime() {
        return metricsTime;
    }

    public static class Metrics {
        private final String successIp;
        private final long requestByteCount;
        private final long responseByteCount;
        private final int connectRetryTime;

        public Metrics(String successIp, long requestByteCount, long responseByteCount, int connectRetryTime) {
            this.successIp = successIp;
            this.requestByteCount = requestByteCount;
            this.responseByteCount = responseByteCount;
            this.connectRetryTime = connectRetryTime;
        }

        public String getSuccessIp() {
            return successIp;
        }

        public String getProtocol() {
            return "http/1.1";
        }

        /** The system resolver does every lookup here. */
        public String getDnsType() {
            return "LocalDns";
        }

        public long getRequestByteCount() {
            return requestByteCount;
        }

        public long getResponseByteCount() {
            return responseByteCount;
        }

        public int getConnectRetryTime() {
            return connectRetryTime;
        }
    }

    /** Start and end of each phase; phases this client can't observe apart (DNS, TLS) report 0. */
    public static class MetricsTime {
        long callStart;
        long callEnd;
        long connectStart;
        long connectEnd;
        long requestBodyStart;
        long requestBodyEnd;
        long responseHeadersEnd;
        long responseBodyEnd;

        public long getTotalTime() {
            return callEnd - callStart;
        }

        public long getDnsStartTime() {
            return 0;
        }

        public long getDnsEndTime() {
            return 0;
        }

        public long getConnectStartTime() {
            return connectStart;
        }

        public long getConnectEndTime() {
            return connectEnd;
        }

        public long getSecureConnectStartTime() {
            return 0;
        }

        public long getSecureConnectEndTime() {
            return 0;
        }

        public long getRequestHeadersStartTime() {
            return connectEnd;
        }

        public long getRequestHeadersEndTime() {
            return requestBodyStart;
        }

        public long getRequestBodyStartTime() {
            return requestBodyStart;
        }

        public long getRequestBodyEndTime() {
            return requestBodyEnd;
        }

        public long getResponseHeadersStartTime() {
            return requestBodyEnd;
        }

        public long getResponseHeadersEndTime() {
            return responseHeadersEnd;
        }

        public long getResponseBodyStartTime() {
            return responseHeadersEnd;
        }

        public long getResponseBodyEndTime() {
            return responseBodyEnd;
        }
    }
}
