/*
 * Decides whether a string is a literal IP address: bracketed hosts are unwrapped, IPv4 is matched
 * by one pattern, and IPv6 must pass a character pre-check before isIpv6 counts its groups.
 */
package com.huawei.fastapp;

import java.util.regex.Pattern;

/**
 * Tells literal IPv4 and IPv6 addresses from host names.
 */
public final class IpValidator {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static final Pattern IPV6_HEX = Pattern.compile("^[0-9a-fA-F:.]+$");

    private IpValidator() {
    }

    public static boolean isIpAddress(String target) {
        if (target == null || target.isEmpty()) {
            return false;
        }
        // Strips the brackets of a uri-style host such as [::1], so that it is checked as ::1.
        String host = target.startsWith("[") && target.endsWith("]") ? target.substring(1, target.length() - 1)
                : target;
        if (IPV4.matcher(host).matches()) {
            return true;
        }
        return host.indexOf(':') >= 0 && IPV6_HEX.matcher(host).matches() && isIpv6(host);
    }

    private static boolean isIpv6(String host) {
        int doubleColon = host.indexOf("::");
        // A second "::" anywhere after the first makes the address invalid.
        if (doubleColon >= 0 && host.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        if ((host.startsWith(":") && !host.startsWith("::")) || (host.endsWith(":") && !host.endsWith("::"))) {
            return false;
        }
        String[] groups = host.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.isEmpty()) {
                continue;
            }
            if (i == groups.length - 1 && group.indexOf('.') >= 0) {
                if (!IPV4.matcher(group).matches()) {
                    return false;
                }
                count += 2;
                continue;
            }
            if (group.length() > 4 || group.indexOf('.') >= 0) {
                return false;
            }
            count++;
        }
        // With "::" the compressed zeros fill the gap, so fewer than eight groups pass; 1::2
        // splits into 1, empty, 2 and counts 2. Without "::" exactly eight are needed.
        return doubleColon >= 0 ? count < 8 : count == 8;
    }
}
