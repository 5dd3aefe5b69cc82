/*
 * Times each phase of an OkHttp call and logs the latencies. callStart puts a fresh NetMeter for
 * the Call into a concurrent map and starts a timer for that call. Every other phase callback
 * stamps System.currentTimeMillis() into the meter, but only while it is still in the map. callEnd
 * or callFailed stamps the end, logs the offsets from the start under the URL's last path segment,
 * and removes the entry. The timer does the same after two seconds if the call is still tracked,
 * so any later events of that call are dropped.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 监听网络请求
 */
public class NetworkMeterEventListener extends EventListener {
    /**
     * 判断Call对象创建后 指定时间未执行callEnd的时间，时间到了自动执行时间统计，打印时间数据
     */
    private static final long TIME_DELAY = 2 * 1000L;
    private static final long CLEAN_TIME = 60 * 1000L;
    /**
     * Initial capacity of the map of calls in flight; the map grows past it as needed.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;
    private static final String TAG = "NetworkMeterEventListener";
    /**
     * 存放Call对象计时信息
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    /**
     * Empty when the call, its request or its URL is null. The map chain stops at the first null,
     * and the outer ofNullable rewraps the result.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call).map(call1 -> call1.request()).map(
                request -> request.url()).orElse(null));
    }

    /**
     * A null call is screened out here because ConcurrentHashMap throws on null keys. A call that
     * was never started, or was already reported, also yields empty.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(timeMap.containsKey(call) ? timeMap.get(call) : null);
    }

    /**
     * Prints before removing, since printNetMeterInfo finds the meter through the map. Once the
     * entry is removed, any later callEnd, callFailed or timer run finds nothing and logs no
     * latency.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    /**
     * Logs nothing unless both a meter and a URL exist. The request type is the last path segment:
     * "/v1/auth/token/" loses its trailing slash to become "/v1/auth/token", and the text after
     * the last '/' gives "token". A path of "/" ends up as an empty string.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeter = getNetMeter(call);
        Optional<HttpUrl> httpUrl = getHttpUrl(call);
        if (!netMeter.isPresent() || !httpUrl.isPresent()) {
            return;
        }
        HttpUrl httpurl = httpUrl.get();
        String requestTypeStr = "";
        try {
            requestTypeStr = httpurl.encodedPath();
            String urlSeparator = "/";
            if (requestTypeStr.endsWith(urlSeparator)) {
                requestTypeStr = requestTypeStr
                        .substring(0, requestTypeStr.length() - urlSeparator.length());
            }
            final int plusOne = 1;
            int index = requestTypeStr.lastIndexOf('/');
            if (index >= 0) {
                requestTypeStr = requestTypeStr.substring(index + plusOne);
            }
        } catch (IndexOutOfBoundsException e) {
            HiAILog.i(TAG, "IndexOutOfBoundsException for httpurl");
        }
        HiAILog.i(TAG, "requestType = " + requestTypeStr + " latency -> " + netMeter.get().toString());
    }

    /**
     * Each call gets its own Timer, and so its own background thread. It fires once after
     * TIME_DELAY (2000 ms) to report a call that has not ended by then, showing -1 for phases not
     * yet reached.
     */
    private void startTimer(final Call call) {
        if (call == null) {
            return;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked again when the timer fires, because callEnd or callFailed may already
                // have reported and removed the call.
                if (timeMap.containsKey(call)) {
                    printAndRemoveNetMeter(call);
                    HiAILog.i(TAG, "timer.schedule remove call: " + String.valueOf(call));
                }
                // Cancelling lets this one-shot Timer's thread finish as soon as the task is done.
                timer.cancel();
            }
        }, TIME_DELAY);
    }

    @Override
    public void callEnd(Call call) {
        // Stamps the end before printing, so callEnd shows the real duration rather than the -1
        // preset.
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
        HiAILog.d(TAG, "callEnd call:" + call);
    }

    @Override
    public void callFailed(Call call, IOException e) {
        // A failed call is reported the same way as a finished one, with its end stamped at the
        // time of failure.
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
        HiAILog.d(TAG, "callFailed call:" + call);
    }

    @Override
    public void callStart(Call call) {
        // A null call is never tracked, so all of its later events are ignored.
        if (call == null) {
            return;
        }
        // setCallStart has to run before any other setter, because it resets every other stamp
        // relative to the start. put replaces any meter already held for the same Call object.
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        timeMap.put(call, netMeter);
        HiAILog.d(TAG, "callStart put call: " + call);
        startTimer(call);
    }

    /**
     * Like the other phase callbacks, this overwrites the stamp. A phase that happens more than
     * once within a call, such as connecting again on a retry, therefore keeps its latest time.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Resolved addresses are logged space-separated, with a trailing space after the last one,
        // and null entries are skipped. A null or empty list logs nothing beyond the stamp.
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setDnsEnd(System.currentTimeMillis()));
        if (inetAddressList != null && !inetAddressList.isEmpty()) {
            StringBuilder string = new StringBuilder();
            for (InetAddress inetAddress : inetAddressList) {
                if (inetAddress == null) {
                    continue;
                }
                string.append(inetAddress.getHostAddress()).append(" ");
            }
            HiAILog.d(TAG, "domainName = " + domainName + " hostAddress = [" + string.toString() + "]");
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(
                (NetMeter netMeter) -> netMeter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent((NetMeter netMeter) -> netMeter.setSecureConnectStart(System.currentTimeMillis()));
    }

    /**
     * Holds epoch-millisecond stamps for one call. The private constructor means only the outer
     * listener creates instances, and it calls setCallStart before any other setter.
     */
    public static class NetMeter {
        private long callStart;
        private long dnsStart;
        private long dnsEnd;
        private long connectStart;
        private long secureConnectStart;
        private long secureConnectEnd;
        private long connectEnd;
        private long connectionAcquired;
        private long requestHeadersStart;
        private long requestHeadersEnd;
        private long requestBodyStart;
        private long requestBodyEnd;
        private long responseHeadersStart;
        private long responseHeadersEnd;
        private long responseBodyStart;
        private long responseBodyEnd;
        private long callEnd;

        private NetMeter() {
        }

        /**
         * Prints each field as an offset from callStart. With callStart 1000, dnsStart 1005 and
         * callEnd 1250, the log reads dnsStart:5 and callEnd:250. A phase that was never reached,
         * such as TLS on a plain HTTP call, reads -1.
         */
        private String createLatencyInfo() {
            StringBuilder msg = new StringBuilder(512);
            msg.append("{dnsStart:").append(dnsStart - callStart)
                    .append(",dnsEnd:").append(dnsEnd - callStart)
                    .append(",connStart:").append(connectStart - callStart)
                    .append(",sslStart:").append(secureConnectStart - callStart)
                    .append(",sslEnd:").append(secureConnectEnd - callStart)
                    .append(",connEnd:").append(connectEnd - callStart)
                    .append(",connAcquired:").append(connectionAcquired - callStart)
                    .append(",reqHeaderStart:").append(requestHeadersStart - callStart)
                    .append(",reqHeaderEnd:").append(requestHeadersEnd - callStart)
                    .append(",reqBodyStart:").append(requestBodyStart - callStart)
                    .append(",reqBodyEnd:").append(requestBodyEnd - callStart)
                    .append(",resHeaderStart:").append(responseHeadersStart - callStart)
                    .append(",resHeaderEnd:").append(responseHeadersEnd - callStart)
                    .append(",resBodyStart:").append(responseBodyStart - callStart)
                    .append(",resBodyEnd:").append(responseBodyEnd - callStart)
                    .append(",callEnd:").append(callEnd - callStart).append("}");
            return msg.toString();
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Presets every later stamp to callStart - 1, so a phase that was never reached prints as
         * -1. This keeps it distinct from 0, which means a phase stamped in the same millisecond
         * as the start.
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            dnsStart = this.callStart - 1L;
            dnsEnd = this.callStart - 1L;
            connectStart = this.callStart - 1L;
            secureConnectStart = this.callStart - 1L;
            secureConnectEnd = this.callStart - 1L;
            connectEnd = this.callStart - 1L;
            connectionAcquired = this.callStart - 1L;
            requestHeadersStart = this.callStart - 1L;
            requestHeadersEnd = this.callStart - 1L;
            requestBodyStart = this.callStart - 1L;
            requestBodyEnd = this.callStart - 1L;
            responseHeadersStart = this.callStart - 1L;
            responseHeadersEnd = this.callStart - 1L;
            responseBodyStart = this.callStart - 1L;
            responseBodyEnd = this.callStart - 1L;
            callEnd = this.callStart - 1L;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        @Override
        public String toString() {
            return createLatencyInfo();
        }
    }
}
