/*
 * Wraps an Android SharedPreferences handle that a subclass must assign to the protected field sp
 * before any other call, because every method uses it. Each write opens a fresh editor and commits
 * it at once, logging an exception instead of throwing it. Each read returns the stored value or
 * the caller's default. When a read throws, for example because the key holds a value of another
 * type, the key is removed so that later reads fall back to the default.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils.sp;

import android.content.SharedPreferences;

import com.huawei.appgallery.agreement.AgreementLog;

import java.util.Set;

public abstract class BaseSharedPreference {

    private static final String TAG = "BaseSharedPreference";
    /**
     * Assigned only by subclass constructors. Nothing in this class sets it.
     */
    protected SharedPreferences sp;

    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * Commits an editor that has no pending edits, so nothing new is written. Any exception is
     * logged and not thrown.
     */
    public void commit() {
        try {
            sp.edit()
                    .commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "commit error!!:", e);
        }
    }

    public void clear() {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }catch (Exception e) {
            AgreementLog.LOG.e(TAG, "clear error!!,", e);
        }

    }

    public void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread. Its boolean result is ignored, so
            // a failed write goes unnoticed unless it throws. The same pattern is used by every
            // put method and by remove and clear.
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putString error!!key:" + key, e);
        }
    }

    public void putStringSet(String key, Set<String> value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putStringSet error!!key:" + key, e);
        }
    }

    public void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putLong error!!key:" + key, e);
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putBoolean error!!key:" + key, e);
        }
    }


    public void putFloat(String key, float value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putFloat error!!key:" + key, e);
        }
    }

    public void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "putInt error!!key:" + key, e);
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            // Drops the unreadable entry so the next read returns defaultValue instead of failing
            // again. This removal runs outside any handler, so an exception from it reaches the
            // caller.
            sp.edit().remove(key).commit();
        }
        return defaultValue;
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            Set<String> results = sp.getStringSet(key, defaultValue);
            if (results == null) {
                return defaultValue;
            }
            return results;
        } catch (Exception e) {
            // Same recovery as getString: remove the bad entry, then hand back the caller's
            // default.
            sp.edit().remove(key).commit();
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return sp.getLong(key, defaultValue);
        } catch (Exception e) {
            sp.edit().remove(key).commit();
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            sp.edit().remove(key).commit();
        }
        return defaultValue;
    }

    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "remove error key:" + key, e);
        }
    }
}
