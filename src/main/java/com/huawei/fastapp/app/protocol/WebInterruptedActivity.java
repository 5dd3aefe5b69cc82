/*
 * Takes a URL and an RpkPageInfo from its intent and passes them, as a launch policy, to
 * RpkOpenController to open the quick-app page. It finishes itself as soon as it stops. A static
 * weak reference to the newest instance lets finishCurrent, set as the policy's finish callback,
 * close it from outside without keeping it alive. A package-info prefetch is submitted to the
 * shared executor before the launch starts.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.LaunchQuickAppHelper;
import com.huawei.fastapp.PretreatmentUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.webpagejump.RpkOpenController;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * web拦截后的跳转
 */
public class WebInterruptedActivity extends Activity {
    public static final String TAG = "WebInterruptedActivity";

    public static final String NEED_SHOW_PROTOCOL_KEY = "INTENT_BUNDLE_KEY_NEED_SHOW_PROTOCO";

    /**
     * Weak, so a finished activity can be garbage collected. Each onCreate replaces it, so only
     * the newest instance is tracked.
     */
    public static WeakReference<WebInterruptedActivity> currentInstance;
    public RpkPageInfo pageInfo;

    public static boolean isAlive() {
        return currentInstance != null && currentInstance.get() != null
                && !currentInstance.get().isFinishing() && !currentInstance.get().isDestroyed();
    }

    public static void finishCurrent() {
        FastLogUtils.iF(TAG, "finish activity");
        if (currentInstance != null && currentInstance.get() != null) {
            currentInstance.get().finish();
        } else {
            FastLogUtils.iF(TAG, "finish failed");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentInstance = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
        // Looks the theme up by name among system resources. A result of 0 means the device lacks
        // it, and the default theme is kept.
        int resId = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (resId != 0) {
            setTheme(resId);
        }

        SafeIntent intent = new SafeIntent(getIntent());
        final String url = intent.getStringExtra("url");
        try {
            Serializable pageInfo = intent.getSerializableExtra("rpk_load_page");
            // A missing or differently typed extra loads nothing. The activity then stays open
            // until onStop finishes it.
            if (pageInfo instanceof RpkPageInfo) {
                this.pageInfo = (RpkPageInfo) pageInfo;
                loadPage(url);
            }
        } catch (Exception e) {
            String error = e.getMessage();
            // Any failure while reading the extra or starting the load closes the activity at
            // once.
            finish();
        }
    }

    public static RpkPageInfo getPageInfo(WebInterruptedActivity ctx){
        return ctx.pageInfo;
    }

    public final void loadPage(String url) {
        LaunchQuickAppHelper.reportOpen(pageInfo.getPackageName(), "js");
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread and reads the page info through the static accessor
                // rather than the field directly.
                PretreatmentUtils.preRequestRpkInfo(getApplicationContext(), getPageInfo(WebInterruptedActivity.this).getPackageName());
            }
        });
        // parseJsJump combines the page info and URL into the policy that RpkOpenController
        // launches.
        PolicyBuilder policyBuilder = PretreatmentUtils.parseJsJump(pageInfo, url);
        policyBuilder.setHostActivity(this);
        // A static method reference, so the callback finishes whichever instance is current when
        // it runs, not necessarily this one.
        policyBuilder.setFinishCallback(WebInterruptedActivity::finishCurrent);
        RpkOpenController.getInstance().launchJs2(this, policyBuilder);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        FastLogUtils.iF(TAG, "onStop");
        super.onStop();
        // Finishing on every stop means the activity never stays in the back stack once it is
        // hidden.
        finish();
    }
}
