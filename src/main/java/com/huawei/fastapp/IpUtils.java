/*
 * Provides helpers for IPv4 text checks and DNS lookups. One method checks an address string's
 * length against a pattern, another resolves a host name into address strings, and a background
 * task looks up each prepare domain from the white list and reports those that fail to resolve.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpUtils {

    public static final String TAG = "IpUtils";

    /**
     * Checks the address length and matches it against the address pattern.
     */
    public static boolean isValidIpAddress(String ipAddress) {

        if ((ipAddress.length() < 7) || (ipAddress.length() > 15) || "".equals(ipAddress)) {
            return false;
        }
        String regexPattern = "";
        Pattern regex = Pattern.compile(regexPattern);
        Matcher matcher = regex.matcher(ipAddress);
        return matcher.find();
    }

    /**
     * Obtains the IP address of a domain name.
     */
    public static String[] resolveHostAddresses(String domain) {
        // On an unknown host, or if no addresses come back, the result is a one-element array
        // holding null rather than an empty array.
        String[] strAddress = {null};

        try {
            InetAddress[] ips = InetAddress.getAllByName(domain);
            if (ips.length > 0) {
                strAddress = new String[ips.length];
                for (int i = 0; i < ips.length; i++) {
                    // The result holds one textual address per resolved InetAddress, in the order
                    // the resolver returned them.
                    strAddress[i] = ips[i].getHostAddress();
                }
            }
        } catch (UnknownHostException ignored) {
        }

        return strAddress;
    }

    /**
     * Resolves the prepare domains of the white list in the background
     * and reports the domains that cannot be resolved.
     */

    public static void prepareDomains(final Context appContext) {
        // The lookups block on DNS, so they run on the shared executor instead of the calling
        // thread, and this method returns immediately.
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();

                if (whiteList == null) {
                    return;
                }

                List<String> domainList = whiteList.getPrepareDomainList();
                if (CollectionUtils.isEmpty(domainList)) {
                    return;
                }
                for (String domain : domainList) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("domain:");
                    sb.append(domain);
                    try {
                        // The result is discarded; the call only checks that the domain resolves.
                        InetAddress.getAllByName(domain);
                    } catch (UnknownHostException e) {

                        // Each failing domain is reported separately with the app's package name.
                        // It is also logged even when no reporting adapter is configured.
                        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                        if (biNormAdapter != null) {
                            biNormAdapter.reportException(appContext,
                                    appContext.getPackageName(),
                                    "",
                                    IpUtils.TAG,
                                    e.getMessage(),
                                    "InetAddress.getAllByName UnknownHostException");
                        }
                        FastLogUtils.eF(IpUtils.TAG, "InetAddress.getAllByName UnknownHostException");
                    }

                }

            }
        });

    }

}
