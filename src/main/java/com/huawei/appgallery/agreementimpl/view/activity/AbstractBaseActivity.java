/*
 * Base activity for agreement screens that finishes itself when the system locale changes or when
 * the close-tips action is sent. One receiver serves both channels. onCreate registers it globally
 * for the locale action and with LocalBroadcastManager for the close action, and onDestroy removes
 * both registrations. Subclasses that override these methods must therefore call super. onCreate
 * also sets the window display side mode.
 */
package com.huawei.appgallery.agreementimpl.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

public class AbstractBaseActivity extends Activity {

    public static final String TAG = "AbstractBaseActivity";
    /**
     * Registered only with LocalBroadcastManager, so this action must be sent through the local
     * manager in the same process to close the page.
     */
    public static final String CLOSE_PROTOCOL_TIPS_PAGE = "com.huawei.appmarket.close.tips.protocol";
    public SafeBroadcastReceiver mCloseReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            // The isFinishing checks mean a second broadcast that arrives while the activity is
            // already closing does not call finish again.
            if (CLOSE_PROTOCOL_TIPS_PAGE.equals(action) && !AbstractBaseActivity.this.isFinishing()) {
                AgreementLog.LOG.i(TAG, "  CLOSE_PROTOCOL_TIPS_PAGE  ");
                AbstractBaseActivity.this.finish();
            }

            if (Intent.ACTION_LOCALE_CHANGED.equals(action) && !AbstractBaseActivity.this.isFinishing()) {
                AgreementLog.LOG.i(TAG, "  ACTION_LOCALE_CHANGED  ");
                AbstractBaseActivity.this.finish();
            }

        }
    };

    public AbstractBaseActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(this.getWindow());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Locale change is a system broadcast, so it needs a global registration; the local
        // manager would never deliver it.
        registerReceiver(mCloseReceiver, intentFilter);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(CLOSE_PROTOCOL_TIPS_PAGE);
        LocalBroadcastManager.getInstance(AbstractBaseActivity.this).registerReceiver(mCloseReceiver, localIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered twice, so both unregister calls are needed; dropping either
        // one leaves it registered after destroy.
        unregisterReceiver(mCloseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
    }
}
