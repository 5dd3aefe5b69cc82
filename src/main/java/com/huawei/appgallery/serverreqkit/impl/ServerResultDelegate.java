/*
 * Lazily creates and caches one IServerResultListener from the class handed to setListenerClass;
 * getInstance and getServerResultListener are synchronized on their instances.
 */
package com.huawei.appgallery.serverreqkit.impl;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.listener.IServerResultListener;

public class ServerResultDelegate {
    private static final String TAG = "ServerResultDelegate";

    private Class<? extends IServerResultListener> listenerClass;
    private IServerResultListener listener;
    private static ServerResultDelegate instance;

    public static synchronized ServerResultDelegate getInstance() {
        if (instance == null) {
            instance = new ServerResultDelegate();
        }
        return instance;
    }

    /**
     * Returns null while no class is set. Otherwise it instantiates once through the no-arg
     * constructor and caches the result. A failed instantiation is logged and returns null, and
     * the next call tries again.
     */
    public synchronized IServerResultListener getServerResultListener() {
        if (listenerClass == null) {
            return null;
        }

        if (listener == null) {
            try {
                listener = listenerClass.newInstance();
            } catch (IllegalAccessException e) {
                ServerReqKitLog.LOG.e(TAG, "get server result listener error, IllegalAccessException:" + e.toString());
            } catch (InstantiationException e2) {
                ServerReqKitLog.LOG.e(TAG, "get server result listener error, InstantiationException:" + e2.toString());
            }
        }

        return listener;
    }

    /**
     * Not synchronized, and the cached listener is not reset, so an instance created earlier keeps
     * being returned after the class changes.
     */
    public void setListenerClass(Class<? extends IServerResultListener> cls) {
        this.listenerClass = cls;
    }

}
