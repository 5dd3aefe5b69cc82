// Stand-in for the HMS network kit's DNS keeper (HTTP DNS with a cache): here hosts are resolved by the system
// resolver, so the keeper only holds the lookup timeout it is given.
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

public class DefaultDNKeeper {
    private static final DefaultDNKeeper INSTANCE = new DefaultDNKeeper();

    private int timeoutMillis;

    public static DefaultDNKeeper getInstance(Context context) {
        return INSTANCE;
    }

    public DefaultDNKeeper init(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }
}
