package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Turns the applet SDK's configured secret into the work key its store config takes. The secret is
 * kept encrypted with the maker's key material, which this build does not have: no work key is
 * recovered (the answer is empty), so the applet SDK's key check stays in force.
 */
public final class WorkKeyDecryptor {
    private static final String TAG = "WorkKeyDecryptor";

    private WorkKeyDecryptor() {
    }

    public static String decryptWorkKey(Context context, String encryptedSecret) {
        FastLogUtils.iF(TAG, "no key material for the applet work key");
        return "";
    }
}
