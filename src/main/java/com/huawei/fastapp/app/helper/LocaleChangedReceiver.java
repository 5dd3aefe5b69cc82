/*
 * Tracks system language changes through one process-wide instance. init stores the application
 * context and registers a receiver for ACTION_LOCALE_CHANGED, replacing any earlier one. On each
 * change the receiver clears cached locale info and marks every tracked app id as true in states.
 * It then calls release on each registered listener in order, and finally releases exitListener,
 * which sends the local exit_app broadcast. Callers register app ids with addState, read them with
 * isEnabled and reset them with disable.
 */
package com.huawei.fastapp.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.Releasable;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统语言变换监听
 *
 */
public class LocaleChangedReceiver {
    public static final String TAG = "LocaleChangedReceiver";
    public static final int MIN_INDEX = 0;

    public static final int INITIAL_CAPACITY = 20;
    public Context context;
    public BroadcastReceiver localeReceiver;
    public static volatile LocaleChangedReceiver instance;
    public List<Releasable> listeners = new ArrayList<>();
    /**
     * Per app id flag: false when added or disabled, true after a locale change. Example:
     * addState("a") stores false, a locale broadcast makes isEnabled("a") true, and disable("a")
     * sets it back to false.
     */
    public Map<String,Boolean> states = new HashMap<>(INITIAL_CAPACITY);
    /**
     * Runs last on each locale change, after all listeners, so exit_app is broadcast once they
     * have been released.
     */
    public Releasable exitListener = new Releasable() {
        @Override
        public void release() {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.huawei.fastapp.action.exit_app"));
        }
    };

    public static synchronized LocaleChangedReceiver getInstance() {
        if (instance == null) {
            instance = new LocaleChangedReceiver();
        }
        return instance;
    }

    public void addListener(Releasable listener){
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener is released at most once per locale change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public void removeListener(Releasable listener){
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void addState(String appId){
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // An id already present keeps its current value, so re-adding does not clear a pending
        // true.
        if (!states.containsKey(appId)) {
            states.put(appId,false);
        }
    }
    public boolean isEnabled(String appId){
        // Empty or unknown ids and null values all read as false.
        boolean flag = false;
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        if (states.containsKey(appId)) {
            Boolean isEnabled = states.get(appId);
            if (isEnabled != null) {
                flag = isEnabled;
            }
        }
        return flag;
    }
    public void disable(String appId){
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Unknown ids are not added, so disable never creates an entry.
        if (states.containsKey(appId)) {
            states.put(appId,false);
        }
    }
    public synchronized void init(Context context){
        if (context == null) {
            return;
        }
        // registerLocaleReceiver and unregisterLocaleReceiver both use this field, so they depend
        // on init having set it.
        this.context = context.getApplicationContext();
        // Unregistering first makes repeated init calls end with one registered receiver instead
        // of several.
        unregisterLocaleReceiver();
        registerLocaleReceiver();
        FastLogUtils.iF(TAG,"LocaleChangedReceiver init end");
    }

    public final void setAllTrue(){
        for (String key : states.keySet()) {
            states.put(key,true);
        }
    }

    public final void registerLocaleReceiver() {
        if (localeReceiver == null) {
            localeReceiver = new SafeBroadcastReceiver() {
                @Override
                public void onReceiveMsg(Context context, Intent intent) {
                    if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                        FastLogUtils.iF(TAG, "mLocalChangedReceiver onReceive");
                        // Locks the class object, the same monitor getInstance uses, while states
                        // and listeners are changed.
                        synchronized (LocaleChangedReceiver.class) {
                            DeviceUtil.clearLocaleInfo();
                            setAllTrue();
                            if (!AppUtils2.isEmptyList(listeners)) {
                                for (int i = MIN_INDEX; i < listeners.size(); i++) {
                                    listeners.get(i).release();
                                }
                            }
                            exitListener.release();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            context.registerReceiver(localeReceiver, intentFilter);
        }
    }

    public final void unregisterLocaleReceiver() {
        if (localeReceiver != null) {
            context.unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }
    }
}
