/*
 * Plain data holders for CDP Network domain messages: request, response and timing objects are
 * nested inside event parameter types such as RequestWillBeSentParams and ResponseReceivedParams,
 * named after the CDP events they describe. Fields are public and carry no logic, leaving
 * serialization to the caller. TimingData and CdpTiming are the only types that set values on
 * construction, capturing start times when created.
 */
package com.huawei.ascf.common.utils.okhttp;

import com.alibaba.fastjson.JSONObject;

/**
 * Data types of the CDP Network domain.
 */
public class Network {
    /**
     * Created when a request starts: requestStartTimeNs is a System.nanoTime reading, meaningful
     * only as a difference against later nanoTime values, and cdpTiming is created at the same
     * moment.
     */
    public static class TimingData {
        long requestStartTimeNs;

        public int port;

        public String remoteIPAddress;

        public CdpTiming cdpTiming;

        public TimingData() {
            this.requestStartTimeNs = System.nanoTime();
            this.cdpTiming = new CdpTiming();
        }
    }

    public static class CdpTiming {
        public double requestTime;

        public double proxyStart;

        public double proxyEnd;

        public double dnsStart;

        public double dnsEnd;

        public double connectStart;

        public double connectEnd;

        public double sslStart;

        public double sslEnd;

        public double workerStart;

        public double workerReady;

        public double workerFetchStart;

        public double workerRespondWithSettled;

        public double sendStart;

        public double sendEnd;

        public double pushStart;

        public double pushEnd;

        public double receiveHeadersStart;

        public double receiveHeadersEnd;

        public CdpTiming() {
            // requestTime is stethoNow() divided by 1000.0, so a reading of 5000 becomes 5.0.
            requestTime = NetworkEventReporterImpl.stethoNow() / 1000.0;
            // Every phase start and end begins at -1.0 except pushStart and pushEnd, which begin
            // at 0.0.
            proxyStart = -1.0;
            proxyEnd = -1.0;
            dnsStart = -1.0;
            dnsEnd = -1.0;
            connectStart = -1.0;
            connectEnd = -1.0;
            sslStart = -1.0;
            sslEnd = -1.0;
            workerStart = -1.0;
            workerReady = -1.0;
            workerFetchStart = -1.0;
            workerRespondWithSettled = -1.0;
            sendStart = -1.0;
            sendEnd = -1.0;
            pushStart = 0.0;
            pushEnd = 0.0;
            receiveHeadersStart = -1.0;
            receiveHeadersEnd = -1.0;
        }
    }

    public static class Response {
        public String url;

        public int status;

        public String statusText;

        /**
         * Headers are a fastjson JSONObject keyed by header name.
         */
        public JSONObject headers;

        public String mimeType;

        public String charset;

        public boolean connectionReused;

        public int connectionId;

        public String remoteIPAddress;

        public int remotePort;

        public CdpTiming timing;

        public String protocol;

        /**
         * Boxed Boolean, so it may be left null rather than false.
         */
        public Boolean fromDiskCache;
    }

    public static class Initiator {
        public String type;
    }

    public static class Request {
        public String url;

        public String postData;

        public String method;

        public JSONObject headers;
    }

    public static class DataReceivedParams {
        public String requestId;

        public double timestamp;

        public int dataLength;

        public int encodedDataLength;
    }

    public static class LoadingFailedParams {
        public String requestId;

        public double timestamp;

        public String type;

        public String errorText;
    }

    public static class LoadingFinishedParams {
        public String requestId;

        public double timestamp;
    }

    public static class ResponseReceivedParams {
        public String requestId;

        public String loaderId;

        public double timestamp;

        public String type;

        public Response response;

        public String frameId;
    }

    public static class RequestWillBeSentParams {
        public String requestId;

        public String loaderId;

        public String documentURL;

        public Request request;

        /**
         * Holds the response that led to this request when the request follows a redirect.
         */
        public Response redirectResponse;

        public Initiator initiator;

        public double timestamp;

        public String type;

        public String frameId;
    }
}
