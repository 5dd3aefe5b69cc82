package com.huawei.ascf.framework.control.domaincontrol.utils;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import android.net.Uri;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 域名工具
 */
public class DomainUtils {
    private static final String TAG = "DomainUtils";

    private static final Set<String> SUPPORTED_SCHEMES = new HashSet<>(Arrays.asList("http", "https", "ws", "wss"));

    /**
     * A null URI is rejected; otherwise only ws and wss under rule type 1 are refused, and every
     * other scheme, including a missing one, is allowed.
     */
    public static boolean isSchemeAllowed(URI uri, int domainRuleType) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();

        // 规则类型为1时不允许WebSocket协议
        return !(("wss".equals(scheme) || "ws".equals(scheme)) && (domainRuleType == 1));
    }

    /**
     * Needs a dot boundary: "m.a.com" of "a.com" is true, "xa.com" is false, and "a.com" of itself
     * is false, which is why matchesRule also tests equality.
     */
    public static boolean isSubdomainOf(String subdomain, String domain) {
        if (TextUtils.isEmpty(subdomain)) {
            return false;
        }

        return subdomain.endsWith("." + domain);
    }

    private static String stripScheme(String inputDomain) {
        int schemeEnd = inputDomain.indexOf("://");
        if (schemeEnd != -1) {
            return inputDomain.substring(schemeEnd + 3); // +3 to skip "://"
        }
        return inputDomain;
    }

    public static String buildKey(URI uri, boolean isAcceptAllPort, int domainRuleType) {
        if (uri == null) {
            return "";
        }

        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        final int port = getEffectivePort(uri);

        return isAcceptAllPort ? (scheme + host + port + "." + domainRuleType)
                               : (scheme + host + "." + domainRuleType);
    }

    public static boolean isInvalidUri(URI uri) {
        return uri == null ||
                uri.getScheme() == null ||
                uri.getHost() == null;
    }

    private static String normalizeHost(String host) {
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        return host;
    }

    public static boolean matchesRule(URI uri, String ruleScheme, String ruleHost, int rulePort) {
        if (uri == null) {
            return false;
        }

        final int actualPort = getEffectivePort(uri);

        // TextUtils.equals compares exactly, so the rule scheme must have the same case as the
        // URI's.
        final boolean schemeMatch = TextUtils.equals(ruleScheme, uri.getScheme());
        final boolean hostMatch = TextUtils.equals(ruleHost, uri.getHost())
                || isSubdomainOf(uri.getHost(), ruleHost);
        final boolean portMatch = (rulePort == actualPort);

        return schemeMatch
                && hostMatch
                && portMatch;
    }

    public static int getEffectivePort(URI uri) {
        if (uri == null) {
            return -1;
        }

        int port = uri.getPort();
        if (port != -1) {
            return port;
        }

        final String scheme = uri.getScheme();

        // 尝试根据协议推断
        if ("https".equalsIgnoreCase(scheme) || "wss".equalsIgnoreCase(scheme)) {
            port = 443;
        } else if ("http".equalsIgnoreCase(scheme) || "ws".equalsIgnoreCase(scheme)) {
            port = 80;
        }

        return port;
    }

    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            AscfTrace.e(TAG, "getDomain error, url is empty");
            return null;
        }

        try {
            URI uri = new URI(url);
            String host = uri.getHost();

            String scheme = uri.getScheme();
            if (scheme != null && !SUPPORTED_SCHEMES.contains(scheme.toLowerCase(Locale.ENGLISH))) {
                AscfTrace.e(TAG, "getDomain error, scheme is not support.");
                return null;
            }

            if (TextUtils.isEmpty(host) && !url.startsWith("https://")) {
                String tmpUrl = "https://" + url;
                host = Uri.parse(tmpUrl).getHost();
            }

            return TextUtils.isEmpty(host) ? null : normalizeHost(host);
        } catch (Exception e) {
            AscfTrace.e(TAG, "getDomain err: " + e.getMessage());
            return null;
        }
    }

    /**
     * 判断域名是否和域名黑名单匹配
     *
     * @param domain                 解析出来的域名
     * @param blackListMatchedDomain 和解析出来的域名进行校验的域名
     * @return boolean 是否匹配
     */
    public static boolean isDomainMatch(String domain, String blackListMatchedDomain) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(blackListMatchedDomain)) {
            AscfTrace.e(TAG, "domain or black list domain is null");

            return false;
        }

        String cleanDomain = normalizeHost(stripScheme(domain).toLowerCase(Locale.ENGLISH));
        String cleanBlacklisted = normalizeHost(stripScheme(blackListMatchedDomain).toLowerCase(Locale.ENGLISH));

        if (cleanDomain.equals(cleanBlacklisted)) {
            return true;
        }

        // 如果cleanBlacklisted已以'.'开头（例如".example.com"），
        // 它应该匹配子域名（foo.example.com）
        if (cleanBlacklisted.startsWith(".")) {
            return cleanDomain.endsWith(cleanBlacklisted);
        } else {
            // 如果规则是"example.com"，它应该只匹配"example.com"和
            // 子域名，而不是域名后缀
            // （例如，它不应该匹配"evil-example.com"）
            return cleanDomain.endsWith("." + cleanBlacklisted);
        }
    }
}
