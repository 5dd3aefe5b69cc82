/*
 * Initializes the AGD ad SDK through AgdAdApi and keeps static state saying whether a media-side
 * initialization has succeeded. initAgdProSdk checks the package name and signature and skips the
 * SDK call when already initialized. On success it records the name, signature and flag, so
 * reInitAgdNativeAd can repeat the call later with the same values. initAgdForHost uses a default
 * config and clears the flag on both success and failure, so the next initAgdProSdk call goes to
 * the SDK again instead of reporting success at once. Results reach callers only through the
 * optional AgdInitCallback.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.agd.core.api.AgdAdApi;
import com.huawei.appgallery.agd.core.api.AgdAdConfig;
import com.huawei.appgallery.agd.core.api.InitCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

/**
 * 广告SDK初始化类
 *
 */
public class AgdInitHelper {
    public static final String TAG = "AgdInit";

    /**
     * Volatile, so a value written in an SDK callback is visible to threads that later call
     * isInitialized.
     */
    public static volatile boolean sInitialized = false;
    /**
     * Set only after initAgdProSdk succeeds. Until then both are null, and reInitAgdNativeAd fails
     * the empty check with code 200.
     */
    public static String sRpkName = null;
    public static String sRpkSign = null;

    /**
     * Both setters return their argument unchanged.
     */
    public static String setRpkName(String rpkName) {
        AgdInitHelper.sRpkName = rpkName;
        return rpkName;
    }

    public static String setRpkSign(String rpkSign) {
        AgdInitHelper.sRpkSign = rpkSign;
        return rpkSign;
    }

    public static void initAgdProSdk(final Context context, final String pkgName, final String pkgSign,
                                     final AgdInitCallback callback) {
        // A null or empty name or signature fails at once with code 200, and the static state is
        // left as it was.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pkgSign)) {
            FastLogUtils.eF(TAG, "rpkName or rpkSign is null ,agd init failed");
            if (callback != null) {
                callback.onFailed(200, "rpkName or rpkSign is null");
            }
            return;
        }

        // Once initialized, this reports success without comparing pkgName or pkgSign with the
        // stored values.
        if (isInitialized()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        AgdAdConfig.Builder builder = new AgdAdConfig.Builder()
                .setMediaPkgName(pkgName)
                .setMediaPkgSign(pkgSign);

        // Debug logging in the SDK is turned on only when the host APK is debuggable.
        if (QAEnvironment.isApkDebugable()) {
            builder.debug(true);
        }

        AgdAdApi.init(context, builder.build(), new InitCallback() {
            @Override
            public void onInitSuccess() {
                // The name and signature are stored only on success, so a failed attempt keeps the
                // previous values for reInitAgdNativeAd.
                AgdInitHelper.setRpkName(pkgName);
                AgdInitHelper.setRpkSign(pkgSign);
                setInitialized(true);

                FastLogUtils.iF(TAG, "agd pro sdk init success: ");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onInitFail(int i, String s) {
                // A failure leaves sInitialized unchanged; the SDK code and message are passed on
                // to the callback.
                FastLogUtils.wF(TAG, "agd pro sdk init failed: " + i + "msg:" + s);
                if (callback != null) {
                    callback.onFailed(i,s);
                }
            }
        });
    }

    public static void initAgdForHost(final Context context, final AgdInitCallback callback) {
        AgdAdConfig adConfig = new AgdAdConfig.Builder().build();
        AgdAdApi.init(context, adConfig, new InitCallback() {
            @Override
            public void onInitSuccess() {
                FastLogUtils.iF(TAG, "initAgdForHost success: ");
                // The flag is cleared even on success, because this config carries no media
                // package name or signature.
                setInitialized(false);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onInitFail(int code, String msg) {
                FastLogUtils.wF(TAG, "initAgdForHost fail code: " + code + "msg:" + msg);
                setInitialized(false);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }


    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Replays initAgdProSdk with the stored name and signature. If the flag is still set this only
     * logs success, and every outcome is only logged.
     */
    public static void reInitAgdNativeAd(final Context context) {
        initAgdProSdk(context, sRpkName, sRpkSign, new AgdInitCallback() {
            @Override
            public void onSuccess() {
                FastLogUtils.iF(TAG, "reInitAgdNativeAd success");
            }

            @Override
            public void onFailed(int code, String message) {
                FastLogUtils.iF(TAG, "reInitAgdNativeAd fail code: " + code + "; message: " + message);
            }
        });
    }

    public static void setInitialized(boolean init) {
        sInitialized = init;
    }

}
