/*
 * Concrete preferences store that either wraps a given SharedPreferences or opens a private file
 * by name, substituting DummySp if opening throws. It adds raw editor and getAll access, and its
 * clear lets exceptions reach the caller instead of logging them.
 */
package com.huawei.qgbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.qgbase.log.QGLog;

import java.util.Map;

public class SharedPreferencesWrapper extends BaseSharedPreference {
    private static final String TAG = "SharedPreferencesWrapper";

    public SharedPreferencesWrapper(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
    }

    /**
     * Only sp is set here; context stays null for instances built this way.
     */
    public SharedPreferencesWrapper(Context context, String spName) {
        try {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (Exception ex) {
            QGLog.w(TAG, "SharedPreferencesWrapper exception. ex: " + ex);
            sp = new DummySp();
        }
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        editor.commit();
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }

    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }
}
