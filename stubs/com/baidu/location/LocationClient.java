// Stand-in for the Baidu location SDK's client: no Baidu location service here; it keeps the privacy consent the host
// gives, the caller's options and listeners, and its started state. It delivers no fix (no location service to ask).
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    private final Context context;

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();

    private LocationClientOption option;

    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = agreePrivacy;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
