/*
 * Static get, set, remove and contains calls over one private SharedPreferences file, reached
 * through a lazily created singleton field. Each call first fetches the preferences with
 * getPreferences; if none can be built, getters return the caller's default (false for isKeyExist)
 * and writers do nothing, logging a warning. Exceptions from the preferences are caught and
 * logged, so no call here throws. Plain setters write with apply, and the ByCommit variants write
 * with commit.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Parameter实例，负责Parameter的基础存取
 */
public final class ParameterHelper {
    /**
     * Created during class initialisation, so createPreferences first runs as soon as the class is
     * loaded.
     */
    public static final ParameterHelper INSTANCE = new ParameterHelper();

    /**
     * Name of the preferences file, opened with MODE_PRIVATE so only this app can read it.
     */
    public static final String SP_NAME = "OTT_IPTV";

    public static final String TAG = "ParameterHelper";

    /**
     * Stays null when no context was available at creation; getPreferences retries the creation on
     * each call until it succeeds.
     */
    public SharedPreferences sharedPreferences = createPreferences();

    /**
     * A missing key gives defValue; if the key holds another type, getBoolean throws
     * ClassCastException, which is caught below, so defValue is returned too.
     */
    public static boolean getBoolData(String key, boolean defValue) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for getBoolData is null");
            return defValue;
        }
        try {
            return t.getBoolean(key, defValue);
        } catch (Exception e) {
            Logger.e(TAG, "getBoolData failed", e);
        }
        return defValue;
    }

    public static float getFloatData(String key, float defValue) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for getFloatData is null");
            return defValue;
        }
        try {
            return t.getFloat(key, defValue);
        } catch (Exception e) {
            Logger.e(TAG, "getFloatData failed", e);
        }
        return defValue;
    }

    public static int getIntData(String key, int defValue) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for getIntData is null");
            return defValue;
        }
        try {
            return t.getInt(key, defValue);
        } catch (Exception e) {
            Logger.e(TAG, "getIntData failed", e);
        }
        return defValue;
    }

    public static long getLongData(String key, long defValue) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for getLongData is null");
            return defValue;
        }
        try {
            return t.getLong(key, defValue);
        } catch (Exception e) {
            Logger.e(TAG, "getLongData failed", e);
        }
        return defValue;
    }

    public static String getStringData(String key, String defValue) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for getStringData is null");
            return defValue;
        }
        try {
            return t.getString(key, defValue);
        } catch (Exception e) {
            Logger.e(TAG, "getStringData failed", e);
        }
        return defValue;
    }

    public static boolean isKeyExist(String key) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for isKeyExist is null");
            return false;
        }
        try {
            return t.contains(key);
        } catch (Exception e) {
            Logger.e(TAG, "isKeyExist failed", e);
        }
        return false;
    }

    /**
     * apply queues the removal to disk asynchronously; the in-memory value is gone as soon as
     * apply returns.
     */
    public static void removeKey(String key) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for removeKey is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.remove(key);
            edit.apply();
        } catch (Exception e) {
            Logger.e(TAG, "removeKey failed", e);
        }
    }

    public static void setBoolData(String key, boolean value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setBoolData is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putBoolean(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.e(TAG, "setBoolData failed", e);
        }
    }

    /**
     * commit writes to disk on the calling thread and blocks until done; its boolean result is not
     * checked here.
     */
    public static void setBoolDataByCommit(String key, boolean value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setBoolDataByCommit is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putBoolean(key, value);
            edit.commit();
        } catch (Exception e) {
            Logger.e(TAG, "setBoolDataByCommit failed", e);
        }
    }

    public static void setFloatData(String key, float value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setFloatData is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putFloat(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.e(TAG, "setFloatData failed", e);
        }
    }

    public static void setIntData(String key, int value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setIntData is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putInt(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.e(TAG, "setIntData failed", e);
        }
    }

    public static void setLongData(String key, long value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setLongData is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putLong(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.e(TAG, "setLongData failed", e);
        }
    }

    public static void setStringData(String key, String value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setStringData is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putString(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.e(TAG, "setStringData failed", e);
        }
    }

    /**
     * Same synchronous commit path as setBoolDataByCommit, but for strings.
     */
    public static void setStringDataByCommit(String key, String value) {
        SharedPreferences t = getPreferences();
        if (t == null) {
            Logger.w(TAG, "sp for setStringData is null");
            return;
        }
        try {
            SharedPreferences.Editor edit = t.edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
            Logger.e(TAG, "setStringData failed", e);
        }
    }

    /**
     * Uses the context from AppContextHolder2; returns null if that context is null or opening the
     * file throws, so callers must handle a null result.
     */
    public static SharedPreferences createPreferences() {
        try {
            Context context = AppContextHolder2.INSTANCE.getContext();
            if (context == null) {
                Logger.w(TAG, "buildSp failed, context is null");
                return null;
            }
            return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        } catch (Exception e) {
            Logger.e(TAG, "init ParameterHelper failed", e);
        }
        return null;
    }

    /**
     * Double-checked creation: the unlocked check avoids taking the lock once the field is set,
     * and the locked check stops two threads that both saw null from creating it twice.
     */
    public static SharedPreferences getPreferences() {
        ParameterHelper instance = INSTANCE;
        if (instance.sharedPreferences == null) {
            synchronized (ParameterHelper.class) {
                if (instance.sharedPreferences == null) {
                    instance.sharedPreferences = createPreferences();
                }
            }
        }
        return instance.sharedPreferences;
    }
}
