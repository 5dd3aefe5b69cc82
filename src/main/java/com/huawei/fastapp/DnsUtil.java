/*
 * Looks up a host's addresses through DNKeeperManager, optionally reporting why an earlier attempt
 * failed as a numeric code. getErrorCode turns an exception into that code using the
 * EXCEPTION_CODES table. The three lookup methods each build a RequestHost with the Context's
 * package name, a timeout and the failure code. Each then calls initDnsClient so the manager is
 * set up once, runs a blocking queryIpsSync and filters the returned records by type.
 * getNewUrlByDnsBackup passes each result to replaceHost to rewrite a URL, and
 * tryGetIpListByDnsBackup runs the list lookup on its own thread with a 5 second cap.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hms.framework.network.restclient.dnkeeper.DNKeeperManager;
import com.huawei.hms.framework.network.restclient.dnkeeper.RequestHost;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class DnsUtil {
    /**
     * Set by initDnsClient after the first DNKeeperManager init, so later lookups skip that call.
     */
    public static boolean initialized = false;

    public static final int HTTP_NOT_FOUND = 404;

    public static final String TAG = "DNSUtil";

    /**
     * Timeout in milliseconds given to DNKeeperManager.init and to each RequestHost built by the
     * two host-based lookups; getNewUrlByDnsBackup uses its caller's timeout instead.
     */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    // exception code defined
    public static final int ERROR_NONE = 0;

    public static final int ERROR_SOCKET = 1;

    public static final int ERROR_PORT_UNREACHABLE = 2;

    public static final int ERROR_TIMEOUT = 3;

    public static final int ERROR_UNKNOWN_HOST = 5;

    public static final int ERROR_NO_ROUTE = 6;

    public static final int ERROR_UNKNOWN_SERVICE = 7;

    /**
     * ERROR_IO, ERROR_SSL_HANDSHAKE and ERROR_OTHER all hold 14, so a caller reading the code
     * cannot tell those three cases apart.
     */
    public static final int ERROR_IO = 14;

    public static final int ERROR_PROTOCOL = 9;

    public static final int ERROR_SSL = 10;

    public static final int ERROR_SSL_KEY = 11;

    public static final int ERROR_SSL_PEER = 12;

    public static final int ERROR_SSL_PROTOCOL = 13;

    public static final int ERROR_SSL_HANDSHAKE = 14;

    public static final int ERROR_OTHER = 14;

    /**
     * Keys are upper-cased simple class names. Insertion order matters, because it is the order in
     * which getErrorCode's substring scan tries them and the first hit wins.
     */
    public static LinkedHashMap<String, Integer> EXCEPTION_CODES = new LinkedHashMap<>();

    static {
        EXCEPTION_CODES.put(SocketException.class.getSimpleName().toUpperCase(Locale.US), ERROR_SOCKET);
        EXCEPTION_CODES.put(PortUnreachableException.class.getSimpleName().toUpperCase(Locale.US),
                ERROR_PORT_UNREACHABLE);
        EXCEPTION_CODES.put(SocketTimeoutException.class.getSimpleName().toUpperCase(Locale.US), ERROR_TIMEOUT);
        EXCEPTION_CODES.put(HttpRetryException.class.getSimpleName().toUpperCase(Locale.US), ERROR_TIMEOUT);
        EXCEPTION_CODES.put(ConnectException.class.getSimpleName().toUpperCase(Locale.US), ERROR_TIMEOUT);
        EXCEPTION_CODES.put(UnknownHostException.class.getSimpleName().toUpperCase(Locale.US), ERROR_UNKNOWN_HOST);
        EXCEPTION_CODES.put(NoRouteToHostException.class.getSimpleName().toUpperCase(Locale.US), ERROR_NO_ROUTE);
        EXCEPTION_CODES.put(UnknownServiceException.class.getSimpleName().toUpperCase(Locale.US),
                ERROR_UNKNOWN_SERVICE);
        EXCEPTION_CODES.put(ProtocolException.class.getSimpleName().toUpperCase(Locale.US), ERROR_PROTOCOL);
        EXCEPTION_CODES.put(SSLException.class.getSimpleName().toUpperCase(Locale.US), ERROR_SSL);
        EXCEPTION_CODES.put(SSLKeyException.class.getSimpleName().toUpperCase(Locale.US), ERROR_SSL_KEY);
        EXCEPTION_CODES.put(SSLPeerUnverifiedException.class.getSimpleName().toUpperCase(Locale.US), ERROR_SSL_PEER);
        EXCEPTION_CODES.put(SSLProtocolException.class.getSimpleName().toUpperCase(Locale.US), ERROR_SSL_PROTOCOL);
        EXCEPTION_CODES.put(SSLHandshakeException.class.getSimpleName().toUpperCase(Locale.US), ERROR_SSL_HANDSHAKE);
    }

    /**
     * Returns ERROR_NONE when ex is null, whatever responseCode is. Otherwise it tries an exact
     * match on the upper-cased simple class name, then the first key found anywhere in the
     * upper-cased toString (class name plus message). Example: a RuntimeException with message
     * "wrapped SocketTimeoutException" has no exact key, but its text contains
     * SOCKETTIMEOUTEXCEPTION, which is tried before any other key that matches, giving 3.
     */
    public static int getErrorCode(int responseCode, Exception ex) {
        if (ex != null) {
            String errorString = ex.toString().toUpperCase(Locale.US);
            String exceptionName = ex.getClass().getSimpleName().toUpperCase(Locale.US);
            if (EXCEPTION_CODES.containsKey(exceptionName)) {
                return EXCEPTION_CODES.get(exceptionName);
            }
            for (Map.Entry<String, Integer> exception : EXCEPTION_CODES.entrySet()) {
                if (errorString.indexOf(exception.getKey()) >= 0) {
                    return exception.getValue();
                }
            }
            // Reached only when no key matched. A plain IOException has no table entry and usually
            // no matching text, so it lands here with ERROR_OTHER; any other unmatched exception
            // gets ERROR_NONE unless responseCode is 404.
            if (ex instanceof IOException || responseCode == HTTP_NOT_FOUND) {
                return ERROR_OTHER;
            }
        }
        return ERROR_NONE;
    }

    /**
     * Returns the first record of type A whose value is non-blank and passes isIpAddress. Returns
     * null on a blank host, a failed or empty query, or no such record.
     */
    public static String getIpByDnsBackup(String host, Exception exception) {
        if (StringUtils2.isBlank(host)) {
            return null;
        }
        Context mByApplicationContext = ApplicationWrapper.d().b();
        RequestHost requestHost = new RequestHost(host);
        requestHost.setApkName(mByApplicationContext.getPackageName());
        requestHost.setTime(DEFAULT_TIMEOUT_MS);
        if (exception != null) {
            // Passing ERROR_NONE (0) as the response code means the 404 rule in getErrorCode never
            // applies here.
            String dnsFailType = String.valueOf(DnsUtil.getErrorCode(ERROR_NONE, exception));
            requestHost.setDnsFailType(dnsFailType);
            AppLogger.warn(TAG, "getIpByDNSBackup, DNSRequest, failReason = " + dnsFailType);
        }

        long startTime = System.currentTimeMillis();
        initDnsClient();
        DnsResult dnsResult = null;
        // Any Throwable from the query, Errors included, is only logged and leaves dnsResult null,
        // so the method returns null instead of throwing.
        try {
            dnsResult = DNKeeperManager.getInstance().queryIpsSync(requestHost);
        } catch (Throwable throwable) {
            AppLogger.error(TAG, "getIpByDNSBackup, syncQueryDNS exception:" + throwable.getMessage());
        }
        AppLogger.info(TAG, "getIpByDNSBackup, dns query take time:" + (System.currentTimeMillis() - startTime));
        if (dnsResult != null) {
            for (DnsResult.Address address : dnsResult.getAddressList()) {
                if (address.getType().equalsIgnoreCase("A") && !StringUtils2.isBlank(address.getValue())
                    && isIpAddress(address.getValue())) {
                    AppLogger.info(TAG,
                        new StringBuilder(32).append("get ip by DNSBacup, host=").append(host).append(", ip=")
                            .append(address.getValue()).toString());
                    return address.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Unlike getIpByDnsBackup, takes the code ready-made in failReason, which is sent only when
     * exception is non-null. It adds every A or CNAME record value in result order, without the
     * blank or IP checks. It returns a list, empty on a blank host or failed query, and never
     * null.
     */
    public static List<String> getIpListByDnsBackup(String host, Exception exception, int failReason) {
        List<String> ipList = new ArrayList<>();
        if (StringUtils2.isBlank(host)) {
            return ipList;
        }
        Context mByApplicationContext = ApplicationWrapper.d().b();
        RequestHost requestHost = new RequestHost(host);
        requestHost.setApkName(mByApplicationContext.getPackageName());
        requestHost.setTime(DEFAULT_TIMEOUT_MS);
        if (exception != null) {
            requestHost.setDnsFailType(String.valueOf(failReason));
            AppLogger.warn(TAG, "getIpListByDNSBackup, DNSRequest, failReason = " + failReason);
        }

        long startTime = System.currentTimeMillis();
        initDnsClient();
        DnsResult dnsResult = null;
        try {
            dnsResult = DNKeeperManager.getInstance().queryIpsSync(requestHost);
        } catch (Throwable throwable) {
            AppLogger.error(TAG, "getIpListByDNSBackup, syncQueryDNS exception:" + throwable.getMessage());
        }
        if (dnsResult != null) {
            for (DnsResult.Address address : dnsResult.getAddressList()) {
                if (address.getType().equalsIgnoreCase("A") || address.getType().equalsIgnoreCase("CNAME")) {
                    ipList.add(address.getValue());
                }
            }
        }
        AppLogger.info(TAG, "getIpListByDNSBackup, dns query take time:"
            + (System.currentTimeMillis() - startTime) + ", ip count:" + ipList.size()
            + ", ips:" + ipList.toString());
        return ipList;
    }

    /**
     * Returns one copy of oldUrl per A or CNAME record, each with its host replaced by that
     * record's value. Returns an empty list when oldUrl is null or not a valid URL, or when its
     * host is already an IP address; in that last case the if body is skipped and the final return
     * runs.
     */
    public static List<String> getNewUrlByDnsBackup(String oldUrl, long timeout, Exception exception) {
        List<String> urlList = new ArrayList<>();
        if (oldUrl == null) {
            return urlList;
        }
        try {
            URL url = new URL(oldUrl);
            String host = url.getHost();
            if (!isIpAddress(host)) {
                Context mByApplicationContext = ApplicationWrapper.d().b();
                RequestHost requestHost = new RequestHost(host);
                requestHost.setApkName(mByApplicationContext.getPackageName());
                requestHost.setTime(timeout);
                if (exception != null) {
                    String dnsFailType = String.valueOf(DnsUtil.getErrorCode(ERROR_NONE, exception));
                    requestHost.setDnsFailType(dnsFailType);
                    AppLogger.warn(TAG, "getNewUrlByDNSBackup, DNSRequest, failReason = " + dnsFailType);
                }

                long startTime = System.currentTimeMillis();
                initDnsClient();
                DnsResult dnsResult = null;
                try {
                    dnsResult = DNKeeperManager.getInstance().queryIpsSync(requestHost);
                } catch (Throwable throwable) {
                    AppLogger.error(TAG, "getNewUrlByDNSBackup, syncQueryDNS exception:" + throwable.getMessage());
                }
                AppLogger.info(TAG,
                    "getNewUrlByDNSBackup, dns query take time:" + (System.currentTimeMillis() - startTime));
                List<String> ipList = new ArrayList<>();
                if (dnsResult != null) {
                    for (DnsResult.Address address : dnsResult.getAddressList()) {
                        if (address.getType().equalsIgnoreCase("A") || address.getType().equalsIgnoreCase("CNAME")) {
                            AppLogger.info(TAG,
                                new StringBuilder(32).append("getNewUrlByDNSBackup, host=").append(host).append(", ip=")
                                    .append(address.getValue()).toString());
                            ipList.add(address.getValue());
                        }
                    }
                }
                // replaceHost hands back the unchanged oldUrl when URI parsing fails, so such an
                // entry can equal the input.
                for (String ip : ipList) {
                    urlList.add(replaceHost(oldUrl, ip));
                }
                return urlList;
            }
        } catch (MalformedURLException e) {
            AppLogger.error(TAG, "getNewUrlByDNSBackup exception:" + e.getMessage());
        }
        return urlList;
    }

    /**
     * The flag is set only after init returns, so an exception from init leaves it false and the
     * next call tries again.
     */
    public static void initDnsClient() {
        if (!initialized) {
            DNKeeperManager.getInstance().init(ApplicationWrapper.d().b(), DEFAULT_TIMEOUT_MS);
            initialized = true;
        }
    }

    public static boolean isIpAddress(String target) {
        return IpValidator.isIpAddress(target);
    }

    /**
     * Keeps scheme, port, path, query and fragment and drops any user info; a port of -1 (none
     * given) stays absent. Returns null for null input and the input unchanged when it cannot be
     * parsed as a URI.
     */
    public static String replaceHost(String urlStr, String newHost) {
        String resultUrl = urlStr;
        if (resultUrl == null) {
            return null;
        }
        try {
            URI uri = new URI(resultUrl);
            URI newUri = new URI(uri.getScheme(), null, newHost, uri.getPort(), uri.getPath(),
                uri.getQuery(), uri.getFragment());
            AppLogger.info(TAG, "url host updated");
            resultUrl = newUri.toString();
        } catch (URISyntaxException e) {
            resultUrl = urlStr;
        }
        return resultUrl;
    }

    /**
     * Waits at most 5000 ms; on timeout, interruption or a failure inside the task it logs and
     * returns an empty list. The future is not cancelled, so a timed-out lookup can keep running
     * on its thread.
     */
    public static List<String> tryGetIpListByDnsBackup(String host, Exception exception, int errorCode) {
        GetIpByDnsLookupCallable mGetIpByDnsLookupCallable = 
            new DnsUtil.GetIpByDnsLookupCallable(host, exception, errorCode);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<List<String>> submit = executor.submit(mGetIpByDnsLookupCallable);
        // Shutting down right after submit still lets the submitted task finish, and the
        // executor's thread then ends instead of idling.
        executor.shutdown();
        List<String> ipList = new ArrayList<>();
        try {
            ipList = submit.get(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            AppLogger.error("GetIpByDNSBackupIplistsCallable", "tryGetIpByDNSBackupLists exception:" + e.toString());
        }
        return ipList;
    }

    /**
     * Carries the three arguments so getIpListByDnsBackup can run on the executor thread; call
     * only forwards them.
     */
    public static class GetIpByDnsLookupCallable implements Callable<List<String>> {
        public String host;

        public Exception exception;

        public int errorCode;

        public GetIpByDnsLookupCallable(String host, Exception except, int errorCode) {
            this.host = host;
            this.exception = except;
            this.errorCode = errorCode;
        }

        @Override
        public List<String> call() {
            return DnsUtil.getIpListByDnsBackup(this.host, this.exception, this.errorCode);
        }
    }
}
