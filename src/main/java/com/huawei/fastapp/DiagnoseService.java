/*
 * Every caller shares one instance, and start passes each job to that instance's executor, so the
 * caller's thread never waits on DNS or a socket. A null callback or an empty ref is dropped
 * without any log. The diagnosis stops at the first failing step, whether that is a missing host
 * or a failed lookup, and logs why.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;

/**
 * The network diagnosis run when a store request fails: for the request's address it resolves the
 * host and tries a connection to its port, on a background thread, and hands each result to the
 * reporter's log.
 */
public final class DiagnoseService {
    private static final String TAG = "DiagnoseService";

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final DiagnoseService INSTANCE = new DiagnoseService();

    private final ExecutorService executor = ThreadPools.newSinglePool("diagnose");

    private DiagnoseService() {
    }

    public static DiagnoseService getInstance() {
        return INSTANCE;
    }

    public void start(ShellCallbacks.LogCallback callback, String ref) {
        if (callback == null || TextUtils.isEmpty(ref)) {
            return;
        }
        executor.execute(() -> diagnose(callback, ref));
    }

    private static void diagnose(ShellCallbacks.LogCallback callback, String ref) {
        Uri uri = Uri.parse(ref);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            callback.log("diagnose " + ref + ": no host");
            return;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            callback.log("dns " + host + ": failed " + e.getMessage());
            return;
        }
        StringBuilder ips = new StringBuilder();
        for (InetAddress address : addresses) {
            ips.append(ips.length() == 0 ? "" : ",").append(address.getHostAddress());
        }
        callback.log("dns " + host + ": " + ips);
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            // Only the first resolved address is tried, and the connect gives up after
            // CONNECT_TIMEOUT_MS.
            socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT_MS);
            // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 12,345,678 ns logs as
            // 12 ms.
            callback.log("connect " + host + ":" + port + ": ok in " + (System.nanoTime() - start) / 1000000 + " ms");
        } catch (IOException e) {
            // A refused or timed-out connect goes to the app log as well as the callback, and
            // try-with-resources closes the socket either way.
            AppLogger.warn(TAG, "connect failed: " + e.getMessage());
            callback.log("connect " + host + ":" + port + ": failed " + e.getMessage());
        }
    }
}
