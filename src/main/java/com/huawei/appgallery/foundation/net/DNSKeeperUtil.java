/*
 * Pass-through from AppGallery-facing names to DnsUtil. Several names differ from their targets:
 * getDnkeeperCode calls getErrorCode, replaceDomainWithIp calls replaceHost, and init calls
 * initDnsClient. No argument is checked or changed here.
 */
package com.huawei.appgallery.foundation.net;

import com.huawei.fastapp.DnsUtil;

import java.util.List;

/**
 * Forwards to DnsUtil. Arguments, return values and failures are whatever the helper
 * produces.
 */
public final class DNSKeeperUtil {

    public static int getDnkeeperCode(int defaultCode, Exception e) {
        return DnsUtil.getErrorCode(defaultCode, e);
    }

    public static String getIpByDNSBackup(String host, Exception e) {
        return DnsUtil.getIpByDnsBackup(host, e);
    }

    public static List<String> getNewUrlByDNSBackup(String url, long currentTime, Exception exception) {
        return DnsUtil.getNewUrlByDnsBackup(url, currentTime, exception);
    }

    public static void init() {
        DnsUtil.initDnsClient();
    }

    public static String replaceDomainWithIp(String url, String realHost) {
        return DnsUtil.replaceHost(url, realHost);
    }

    /**
     * maxTimes is passed through unchanged, so any limit on attempts is applied by DnsUtil.
     */
    public static List<String> tryGetIpByDNSBackupLists(String host, Exception e, int maxTimes) {
        return DnsUtil.tryGetIpListByDnsBackup(host, e, maxTimes);
    }
}
