/*
 * Decides per app key whether the launch guide is due and shows that page in a web view inside a
 * dialog. shouldShowGuide records the key it was asked about. A later showGuide then flags that
 * key, or the package name when the key was empty, as shown in a multi-process MMKV store, so the
 * guide is due only while no flag exists. The singleton keeps one dialog and one key, guarded by
 * its lock, and the guide view clears the dialog field when it leaves its window.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mmkv.MMKV;

/**
 * The launch guide of an app whose manifest asks for one (launch type 1 with a launch url): the
 * first time an app key is opened, the loader shows the guide page of that url in a dialog over the
 * app; any other page load dismisses a guide still showing.
 */
public final class GuideManager {
    public static final GuideManager INSTANCE = new GuideManager();

    private static final String STORE_ID = "launch_guide";

    private Dialog guideDialog;

    /**
     * The key of the last shouldShowGuide call, kept even when empty; showGuide stores the shown
     * flag under it.
     */
    private String askedAppKey;

    private GuideManager() {
    }

    public synchronized boolean shouldShowGuide(String appKey) {
        askedAppKey = appKey;
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        MMKV store = MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE);
        // True when the store can't be opened or the key has no flag yet, because decodeBool
        // defaults to false.
        return store == null || !store.decodeBool(appKey, false);
    }

    public synchronized boolean isGuideShown() {
        return guideDialog != null && guideDialog.isShowing();
    }

    public synchronized void showGuide(Activity activity, String packageName, String launchUrl) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(launchUrl)) {
            return;
        }
        // Only one guide at a time: an earlier dialog is closed before the new one takes the
        // field.
        dismissGuide();
        final WebView guideView = new WebView(activity);
        guideView.loadUrl(launchUrl);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(guideView);
        guideView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                synchronized (GuideManager.this) {
                    // A newer showGuide may already own the field, so only the dialog whose view
                    // is leaving clears it.
                    if (guideDialog == dialog) {
                        guideDialog = null;
                    }
                }
                guideView.removeOnAttachStateChangeListener(this);
                guideView.destroy();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        guideDialog = dialog;
        MMKV store = MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE);
        // Example: shouldShowGuide("") followed by showGuide(activity, "com.x", url) flags
        // "com.x".
        String shownKey = TextUtils.isEmpty(askedAppKey) ? packageName : askedAppKey;
        if (store != null && shownKey != null) {
            store.encode(shownKey, true);
        }
    }

    public synchronized void dismissGuide() {
        if (guideDialog != null) {
            if (guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            guideDialog = null;
        }
    }
}
