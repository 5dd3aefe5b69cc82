/*
 * Holds one search callback in a lazily created, process-wide singleton. scheduleRequest hands
 * that callback to QuickAppSearcher together with the query. notifyFailure reports an error to it
 * once and then drops it.
 */
package com.huawei.fastapp;

import android.os.RemoteException;

/**
 * 保存客户端回调的ISearchQuickAPPCallback为一个单例
 *
 */
public class CallbackManager {

    public static CallbackManager instance;

    public static final Object LOCK = new Object();

    public ISearchQuickAPPCallback callback;

    public static CallbackManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CallbackManager();
            }
        }
        return instance;
    }

    /**
     * The callback is cleared whether onFail returns normally or throws RemoteException, so a
     * second failure report finds null and does nothing.
     */
    public void notifyFailure(int errorCode, String message) {
        ISearchQuickAPPCallback callback = getCallback();
        if (callback != null) {
            try {
                callback.onFail(errorCode, message);
                clearCallback();
            } catch (RemoteException ex) {
                clearCallback();
            }
        }
    }

    public ISearchQuickAPPCallback getCallback() {
        return callback;
    }

    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    public void scheduleRequest(String query, int invocationType) {

        // A non-positive invocation type, or no registered callback, starts no search.
        if (invocationType > 0) {
            ISearchQuickAPPCallback callback = getCallback();
            if (callback != null) {
                QuickAppSearcher.getInstance().searchApps(query, invocationType, callback);
            }
        }
    }

    public void setCallback(ISearchQuickAPPCallback callback) {
        this.callback = callback;
    }
}
