package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The remote list that the whitelist answer points to (WhiteListUpdater): its address and the signature the server
 * gives for it, kept until the next answer names another one.
 */
public final class RemoteListManager {
    public static final String KEY_REMOTE_LIST_URL = "key_remote_list_url";

    public static final String KEY_REMOTE_LIST_SIGN = "key_remote_list_sign";

    private static final String TAG = "RemoteListManager";

    private RemoteListManager() {
    }

    public static void update(Context context, String url, String sign) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(sign)) {
            FastLogUtils.iF(TAG, "no remote list in the answer");
            return;
        }
        FastAppPreferenceManager preferences = FastAppPreferenceManager.getInstance(context);
        if (url.equals(preferences.getString(KEY_REMOTE_LIST_URL, null))
                && sign.equals(preferences.getString(KEY_REMOTE_LIST_SIGN, null))) {
            return;
        }
        preferences.putString(KEY_REMOTE_LIST_URL, url);
        preferences.putString(KEY_REMOTE_LIST_SIGN, sign);
    }
}
