// Stand-in for the network kit's composed stack: there is no native stack whose connectivity probe could run, so the Android connectivity state that callers read afterwards is the answer.
package com.huawei.hms.network;

public final class ComposedNetworkKit {
    private static final ComposedNetworkKit INSTANCE = new ComposedNetworkKit();

    private ComposedNetworkKit() {
    }

    public static ComposedNetworkKit getInstance() {
        return INSTANCE;
    }

    public void checkConnectivity() {
    }
}
