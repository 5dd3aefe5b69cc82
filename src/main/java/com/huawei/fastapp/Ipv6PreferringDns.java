/*
 * Resolves host names for OkHttp through InetAddress.getAllByName. When the static ipv6Enabled
 * flag is on, it splits the results by raw address length into 16-byte and 4-byte groups and
 * interleaves them with an IPv6 address first. When the flag is off, the system order is returned
 * unchanged.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.Dns;

public class Ipv6PreferringDns implements Dns {
    public static final String TAG = "DNSIpv6Proxy";

    public static final int IPV6_ADDRESS_LENGTH = 16;
    public static final int IPV4_ADDRESS_LENGTH = 4;

    /**
     * Static, so it is shared by every instance. It is off until setIpv6Enabled(true) is called.
     */
    public static boolean ipv6Enabled = false;

    public static void setIpv6Enabled(boolean enabled) {
        ipv6Enabled = enabled;
    }

    /**
     * Each round takes one address from the second list, then one from the first. With
     * first=[A1,A2,A3] and second=[B1], the result is [B1,A1,A2,A3]. If either list is empty, the
     * other list itself is returned.
     */
    public final List<InetAddress> interleaveAddresses(List<InetAddress> firstList, List<InetAddress> secondList) {
        if (firstList.isEmpty()) {
            return secondList;
        } else if (secondList.isEmpty()) {
            return firstList;
        }

        List<InetAddress> result = new ArrayList<>();

        Iterator<InetAddress> firstIterator = firstList.iterator();
        Iterator<InetAddress> secondIterator = secondList.iterator();
        while (firstIterator.hasNext() || secondIterator.hasNext()) {
            if (secondIterator.hasNext()) {
                result.add(secondIterator.next());
            }
            if (firstIterator.hasNext()) {
                result.add(firstIterator.next());
            }
        }

        return result;
    }

    /**
     * Passes IPv4 as the first list and IPv6 as the second, so IPv6 leads each pair.
     */
    public final List<InetAddress> reorderAddresses(List<InetAddress> inetAddresses) {
        if (inetAddresses.isEmpty()) {
            return inetAddresses;
        }
        if (!ipv6Enabled) {
            return inetAddresses;
        }

        List<InetAddress> ipv4List = new ArrayList<>();
        List<InetAddress> ipv6List = new ArrayList<>();
        for (InetAddress inetAddr : inetAddresses) {
            if (inetAddr.getAddress().length == IPV6_ADDRESS_LENGTH) {
                ipv6List.add(inetAddr);
            } else if (inetAddr.getAddress().length == IPV4_ADDRESS_LENGTH) {
                ipv4List.add(inetAddr);
            } else {
                new StringBuilder()
                        .append("ip address parse failed: ")
                        .append(inetAddr);
            }
        }
        // When no address matched either length, the original list is returned so the lookup still
        // yields something.
        if (ipv4List.size() == 0 && ipv6List.size() == 0) {
            return inetAddresses;
        }

        return interleaveAddresses(ipv4List, ipv6List);
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        try {
            return reorderAddresses(Arrays.asList(InetAddress.getAllByName(hostname)));
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
