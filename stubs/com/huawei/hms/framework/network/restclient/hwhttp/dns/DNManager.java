// Stand-in for the HMS network kit's DNS manager: keeps the DNS keeper that the kit's clients resolve through
// (the stand-in clients use the system resolver).
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;

public class DNManager {
    private static final DNManager INSTANCE = new DNManager();

    private DefaultDNKeeper dnKeeper;

    public static DNManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, DefaultDNKeeper keeper) {
        this.dnKeeper = keeper;
    }

    public synchronized DefaultDNKeeper getDnKeeper() {
        return dnKeeper;
    }
}
