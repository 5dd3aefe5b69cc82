// Stand-in for the HMS network kit's DNKeeper (the backup DNS service): HMS Core's DNS servers are absent, so a
// query is answered by the system resolver: an "A" record per IPv4 address, "AAAA" per IPv6 address.
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DNKeeperManager {
    private static final DNKeeperManager INSTANCE = new DNKeeperManager();

    private DNKeeperManager() {
    }

    public static DNKeeperManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int timeout) {
    }

    public DnsResult queryIpsSync(RequestHost requestHost) {
        DnsResult result = new DnsResult();
        if (requestHost == null || requestHost.getDomainName() == null) {
            return result;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(requestHost.getDomainName())) {
                String type = address instanceof Inet4Address ? "A" : "AAAA";
                result.getAddressList().add(new DnsResult.Address(type, address.getHostAddress()));
            }
        } catch (UnknownHostException e) {
            return result;
        }
        return result;
    }
}
