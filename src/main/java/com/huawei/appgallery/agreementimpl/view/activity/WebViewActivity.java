/*
 * Standalone activity that shows a web page whose address comes from the "key_param_url" extra,
 * and hands the page work to WebViewDelegate. onCreate sets window modes, registers a locale
 * receiver, lets the delegate create, inflates and binds the delegate's layout, and then loads the
 * URL. onNewIntent reuses the same activity for a later URL. currentUrl holds the last loaded
 * address so that a repeated request is ignored, and a URL the delegate rejects closes the
 * activity. Resume, pause, destroy, the back key and configuration changes are forwarded to the
 * delegate.
 */
package com.huawei.appgallery.agreementimpl.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.hmf.annotation.ActivityDefine;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

@ActivityDefine(
    alias = "AgreementWebViewActivity"
)
public class WebViewActivity extends Activity {
    public static final String TAG = WebViewActivity.class.getSimpleName();
    public static final String KEY_PARAM_URL = "key_param_url";
    public static final String KEY_PARAM_CALL = "key_param_OOBE";
    public WebViewDelegate webviewDelegate = new WebViewDelegate();
    /**
     * On Lollipop and later, finishAndRemoveTask also removes the task from recents, so a page
     * left in the old language cannot be brought back.
     */
    public final SafeBroadcastReceiver localeChangedReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent != null && "android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }

            }
        }
    };
    @Nullable
    public String currentUrl;

    public WebViewActivity() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The window modes are set before super.onCreate and before any content is inflated.
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(this.getWindow());
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(bundle);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        // Registered through the helper and removed the same way in onDestroy.
        ActivityUtils2.registerReceiverSafely(this, filter, this.localeChangedReceiver);
        this.webviewDelegate.onCreate(this);
        // If inflation fails the activity finishes and initView and the URL load are skipped, so
        // initView only runs after bindView has succeeded.
        if (!this.setContentView()) {
            AgreementLog.LOG.e(TAG, "setContentView failed");
            this.finish();
        } else {
            this.webviewDelegate.initView(this);
            SafeIntent safeIntent = new SafeIntent(this.getIntent());
            String url = safeIntent.getStringExtra("key_param_url");
            this.openUrl(url);
        }
    }

    /**
     * Returns false only on InflateException; other exceptions propagate. The view is bound before
     * margins and the action bar are applied to it.
     */
    public boolean setContentView() {
        try {
            // Inflated with a null root, so the layout's root parameters are not resolved against
            // a parent.
            View view = this.getLayoutInflater().inflate(this.webviewDelegate.getContentView(), (ViewGroup)null);
            this.setContentView(view);
            this.webviewDelegate.bindView(view);
            this.webviewDelegate.setViewMargin(this);
            this.webviewDelegate.setActionBar(this.getActionBar());
            return true;
        } catch (InflateException e) {
            AgreementLog.LOG.e(TAG, "SetContentView appends InflateException: " + e);
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webviewDelegate != null) {
            this.webviewDelegate.onResume();
        }
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Checked on every resume, so the navigation bar is hidden again each time the activity
        // comes back to the foreground.
        boolean isOOBE = safeIntent.getBooleanExtra("key_param_OOBE", false);
        if (isOOBE) {
            hideBottomUIMenu(this.getWindow());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A finishing or destroyed activity ignores the new URL rather than starting a load.
        if (!ActivityUtils.isFinishingOrDestroyed(this)) {
            SafeIntent safeIntent = new SafeIntent(intent);
            String url = safeIntent.getStringExtra("key_param_url");
            this.openUrl(url);
        } else {
            AgreementLog.LOG.e(TAG, "openUrl failed, activity is finishing or destroyed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webviewDelegate != null) {
            this.webviewDelegate.onPause();
        }

    }

    private void openUrl(@Nullable String url) {
        boolean isValid = this.webviewDelegate.checkUrl(url);
        // A rejected URL finishes the activity even when a page from an earlier intent is already
        // showing.
        if (!isValid) {
            AgreementLog.LOG.e(TAG, "checkUrl invalid");
            this.finish();
        } else if (TextUtils.equals(this.currentUrl, url)) {
            AgreementLog.LOG.i(TAG, "open same url");
        } else {
            this.currentUrl = url;
            // The delegate's originalUrl is set before loadPage, so it already holds the new
            // address while the page loads.
            this.webviewDelegate.originalUrl = url;
            this.webviewDelegate.loadPage(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webviewDelegate != null) {
            this.webviewDelegate.onClosePage();
        }

        if (this.localeChangedReceiver != null) {
            ActivityUtils2.unregisterReceiverSafely(this, this.localeChangedReceiver);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. The activity consumes it on key-up, so the default handling
        // never finishes the activity, and what happens next is left to goBackPage.
        if (keyCode == 4) {
            if (this.webviewDelegate != null) {
                this.webviewDelegate.goBackPage();
            }

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.webviewDelegate != null) {
            this.webviewDelegate.onConfigurationChanged(configuration);
            // Margins are recomputed after the delegate handles the new configuration, for example
            // after rotation.
            this.webviewDelegate.setViewMargin(this);
        }
    }

    private void hideBottomUIMenu(Window window) {
        if (window != null) {
            View decorView = this.getWindow().getDecorView();
            // OR-ing keeps the existing flags. IMMERSIVE_STICKY lets a swipe show the navigation
            // bar briefly, after which it hides again.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
