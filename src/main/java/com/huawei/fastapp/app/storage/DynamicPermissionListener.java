package com.huawei.fastapp.app.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastsdk.ISystemDPListener;

/**
 * Holds no preference handle; each call opens a new PreferencesStore under prefsName, so every
 * call reads and writes the same store.
 */
public class DynamicPermissionListener implements ISystemDPListener {
    private String prefsName = "FastAppSystemDynamicPermission";
    private Context context;

    public DynamicPermissionListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean recordNoMorePromptsPermission(String permission) {
        new PreferencesStore(context, prefsName).putBoolean(permission, true);
        // Returns false whether or not the flag was stored.
        return false;
    }

    @Override
    public boolean checkNoMorePromptsPermission(String permission) {
        return new PreferencesStore(context, prefsName).getBoolean(permission, false);
    }

    @Override
    public boolean removeNoMorePromptsPermission(String permission) {
        new PreferencesStore(context, prefsName).remove(permission);
        // Returns true whether or not the key existed.
        return true;
    }
}
