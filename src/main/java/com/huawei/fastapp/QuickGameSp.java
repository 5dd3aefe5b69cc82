package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.utils.BaseQuickGameSp;

import java.util.Set;

/**
 * Static wrappers over BaseQuickGameSp. Methods without a context parameter use the runtime
 * context and do not check it for null.
 */
public class QuickGameSp {
    /**
     * Key names are stored in preferences, so changing them orphans previously saved values.
     */
    public static final String KEY_LOCAL_AUTO_ADD_SHORTCUT = "key_local_auto_add_shortCut";
    public static final String PLAYER_ID = "playerId";
    public static final String TAG = "QuickGameSdkSpWrapper";

    public static boolean putBoolean(String str, boolean z) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putBoolean(str, z);
    }

    public static boolean getBoolean(String str, boolean z) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getBoolean(str, z);
    }

    public static boolean putString(String str, String str2) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putString(str, str2);
    }

    public static void putStringAsync(Context context, String str, String str2) {
        // A null context drops the write after logging a warning, so callers get no error or
        // return value.
        if (context == null) {
            FastLogUtils.wF(TAG, "putStringAsync context null");
        } else {
            BaseQuickGameSp.getInstance(context).putStringAsync(str, str2);
        }
    }

    public static String getString(String str, String str2) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getString(str, str2);
    }

    public static String getStringWithContext(Context context, String str, String str2) {
        // A null context returns the caller's default rather than failing, matching what a missing
        // key returns.
        if (context == null) {
            FastLogUtils.wF(TAG, "getString context null");
            return str2;
        }
        return BaseQuickGameSp.getInstance(context).getString(str, str2);
    }

    public static boolean putLong(String str, Long l) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putLong(str, l);
    }

    public static Long getLong(String str, Long l) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getLong(str, l);
    }

    public static boolean contains(String str) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).contains(str);
    }

    public static boolean remove(String str) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).remove(str);
    }

    public static boolean putInt(String str, int i) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putInt(str, i);
    }

    public static int getInt(String str, int i) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getInt(str, i);
    }

    public static boolean putStringSet(String str, Set<String> set) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putStringSet(str, set);
    }

    public static Set<String> getStringSet(String str, Set<String> set) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getStringSet(str, set);
    }

    public static void clear() {
        BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).clear();
    }
}
