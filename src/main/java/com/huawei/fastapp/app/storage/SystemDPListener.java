/*
 * Keeps a per-permission "no more prompts" flag in the FastAppSystemDynamicPermission preference
 * store. A check reads the flag and defaults to false. Recording sets it to true. Removing deletes
 * the key, so later checks fall back to false.
 */
package com.huawei.fastapp.app.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastsdk.ISystemDPListener;

/**
 * 动态权限监听 - system
 *
 */
public class SystemDPListener implements ISystemDPListener {

    /**
     * Context for opening the preference store; each method builds a new PreferencesStore from it
     * instead of keeping one.
     */
    public Context mContext;

    /**
     * System动态权限授权记录
     */
    public static final String PERMISSION_PREF_NAME = "FastAppSystemDynamicPermission";

    public SystemDPListener(@NonNull Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean checkNoMorePromptsPermission(String permission) {
        PreferencesStore prefs = new PreferencesStore(this.mContext, PERMISSION_PREF_NAME);

        return prefs.getBoolean(permission, false);
    }

    @Override
    public boolean recordNoMorePromptsPermission(String permission) {
        PreferencesStore prefs = new PreferencesStore(this.mContext, PERMISSION_PREF_NAME);
        prefs.putBoolean(permission, true);
        return false;
    }

    @Override
    public boolean removeNoMorePromptsPermission(String permission) {
        PreferencesStore prefs = new PreferencesStore(this.mContext, PERMISSION_PREF_NAME);
        prefs.remove(permission);
        return true;
    }
}
