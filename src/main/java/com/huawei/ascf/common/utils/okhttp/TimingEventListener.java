/*
 * Collects one call's phase timings for OkHttpInterceptor to attach to its responseReceived event.
 * Each listener owns one TimingData and registers it in a static map keyed by the Call when it is
 * constructed. OkHttp's event callbacks fill it, and the entry is removed when the call ends or
 * fails. callStart sets the monotonic start that every later offset is measured from, plus the
 * wall-clock requestTime. Phases that do not happen, such as DNS or TLS on a reused connection,
 * never have their fields written.
 */
package com.huawei.ascf.common.utils.okhttp;

import androidx.annotation.NonNull;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Records the phases of one call (DNS, connect, TLS, send, headers) as CDP timing in milliseconds
 * from the call's start, kept until the call ends so that the inspector can read it.
 */
public class TimingEventListener extends EventListener {
    /**
     * Concurrent because it is read and written from whichever threads run calls; an entry lives
     * from construction until callEnd or callFailed.
     */
    private static final Map<Call, Network.TimingData> TIMINGS = new ConcurrentHashMap<>();

    private final Network.TimingData timingData = new Network.TimingData();

    /**
     * Registration happens here, so the listener must be built with the same Call object the
     * interceptor later passes to getTiming.
     */
    public TimingEventListener(Call call) {
        TIMINGS.put(call, timingData);
    }

    /**
     * Timing of a running call, or null once it ended.
     *
     * @param call call
     * @return its timing
     */
    public static Network.TimingData getTiming(Call call) {
        return TIMINGS.get(call);
    }

    private double elapsedMs() {
        // Offset from callStart in ms: a start of 1_000_000_000 ns read at 1_012_500_000 ns gives
        // 12.5.
        return (System.nanoTime() - timingData.requestStartTimeNs) / 1_000_000.0;
    }

    @Override
    public void callStart(@NonNull Call call) {
        timingData.requestStartTimeNs = System.nanoTime();
        // requestTime is the only absolute value, in wall-clock seconds; every other field is
        // milliseconds after the call start.
        timingData.cdpTiming.requestTime = System.currentTimeMillis() / 1000.0;
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        timingData.cdpTiming.dnsStart = elapsedMs();
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull java.util.List<java.net.InetAddress> list) {
        timingData.cdpTiming.dnsEnd = elapsedMs();
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress address, @NonNull Proxy proxy) {
        timingData.cdpTiming.connectStart = elapsedMs();
        // An unresolved address has no InetAddress, so its host string is reported instead of an
        // IP.
        timingData.remoteIPAddress = address.getAddress() == null ? address.getHostString()
                : address.getAddress().getHostAddress();
        timingData.port = address.getPort();
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        timingData.cdpTiming.sslStart = elapsedMs();
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, okhttp3.Handshake handshake) {
        timingData.cdpTiming.sslEnd = elapsedMs();
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress address, @NonNull Proxy proxy,
            Protocol protocol) {
        // If connecting is attempted again, each event overwrites the earlier value, so the last
        // attempt's times remain.
        timingData.cdpTiming.connectEnd = elapsedMs();
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        timingData.cdpTiming.sendStart = elapsedMs();
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull okhttp3.Request request) {
        timingData.cdpTiming.sendEnd = elapsedMs();
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        timingData.cdpTiming.receiveHeadersStart = elapsedMs();
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull okhttp3.Response response) {
        timingData.cdpTiming.receiveHeadersEnd = elapsedMs();
    }

    @Override
    public void callEnd(@NonNull Call call) {
        TIMINGS.remove(call);
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull java.io.IOException ioe) {
        TIMINGS.remove(call);
    }
}
