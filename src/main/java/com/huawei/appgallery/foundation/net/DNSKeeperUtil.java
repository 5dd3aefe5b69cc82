package com.huawei.appgallery.foundation.net;

import com.huawei.fastapp.DnsKeeperHelper;

import java.util.List;

/**
 * Forwards to DnsKeeperHelper. Arguments, return values and failures are whatever the helper
 * produces.
 */
public final class DNSKeeperUtil {

    public static int getDnkeeperCode(int defaultCode, Exception e) {
        return DnsKeeperHelper.getErrorCode(defaultCode, e);
    }

    public static String getIpByDNSBackup(String host, Exception e) {
        return DnsKeeperHelper.getIpByDnsBackup(host, e);
    }

    public static List<String> getNewUrlByDNSBackup(String url, long currentTime, Exception exception) {
        return DnsKeeperHelper.getNewUrlByDnsBackup(url, currentTime, exception);
    }

    public static void init() {
        DnsKeeperHelper.initDnsClient();
    }

    public static String replaceDomainWithIp(String url, String realHost) {
        return DnsKeeperHelper.replaceHost(url, realHost);
    }

    /**
     * maxTimes is passed through unchanged to bound the helper's attempts.
     */
    public static List<String> tryGetIpByDNSBackupLists(String host, Exception e, int maxTimes) {
        return DnsKeeperHelper.tryGetIpListByDnsBackup(host, e, maxTimes);
    }
}
