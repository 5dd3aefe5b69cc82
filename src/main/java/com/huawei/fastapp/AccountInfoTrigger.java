/*
 * Keeps a process-wide registry of account-refresh observers and calls each of them when
 * notifyAccountRefresh runs. The single instance is created lazily under LOCK. Observers are
 * stored in a concurrent map keyed by the string StrUtils.objDesc builds for them, so register and
 * unregister find the same entry.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class AccountInfoTrigger {
    public static final String TAG = "AccountInfoTrigger";
    public static final Object LOCK = new Object();
    public static AccountInfoTrigger instance;
    public ConcurrentHashMap<String,AccountInfoCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Checks without the lock first, and only calls initInstance, which rechecks under LOCK, while
     * no instance exists.
     */
    public static AccountInfoTrigger getInstance() {
        if (null == instance) {
            initInstance();
        }
        return instance;
    }

    public static void initInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new AccountInfoTrigger();
            }
        }
    }

    public void notifyAccountRefresh() {
        // Iterating the ConcurrentHashMap's values does not throw if an observer registers or
        // unregisters during a callback.
        for(AccountInfoCallback callback : callbacks.values()){
            FastLogUtils.iF(TAG, "refreshAccountResult, callback: " + callback);
            callback.onResult();
        }
    }

    public void registerObserver(AccountInfoCallback accountObserver) {
        if(null == accountObserver){
            return;
        }
        String callbackStr = StrUtils.objDesc(accountObserver);
        if (!TextUtils.isEmpty(callbackStr)) {
            FastLogUtils.iF(TAG, "registerHeadInfoObserver, callBackStr: " + callbackStr);
            // Registering the same observer twice yields the same key, so it is replaced rather
            // than called twice.
            callbacks.put(callbackStr, accountObserver);
        }
    }

    public void unregisterObserver(AccountInfoCallback accountObserver) {
        if(null == accountObserver){
            return;
        }
        String callbackStr = StrUtils.objDesc(accountObserver);
        if (!TextUtils.isEmpty(callbackStr)) {
            FastLogUtils.iF(TAG, "unRegisterHeadInfoObserver, callBackStr: " + callbackStr);
            callbacks.remove(callbackStr);
        }
    }


    public interface AccountInfoCallback {
        void onResult();
    }
}
