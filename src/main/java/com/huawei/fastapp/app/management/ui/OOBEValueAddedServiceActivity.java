/*
 * Accepts only intents whose action is ACTION_VALUE_ADDED_SERVICE and finishes on any other
 * action, then starts an agreement dialog flow for value-added services. On creation it applies a
 * system translucent theme when the platform provides one, initialises ApplicationWrapper and
 * display safe-inset monitoring, and then calls requestService. Each matching intent delivered
 * through onNewIntent restarts the flow. requestService always releases the held dialog before it
 * creates a new one, so at most one is held, and onDestroy releases it. onResume hides the action
 * bar parts and applies the immersive window style twice.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AgreementValueAddedServiceDialog;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;

public class OOBEValueAddedServiceActivity extends SafeActivity {
    public static final String TAG = "OOBEValueAddedServiceActivity";

    public static final String ACTION_VALUE_ADDED_SERVICE = "com.huawei.fastapp.OOBE_VALUE_ADDED_SERVICE";

    public AgreementValueAddedServiceDialog serviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isOobeIntent has already finished the activity for a wrong action; the return here skips
        // the theme and dialog setup for such an intent.
        if(!isOobeIntent()) {
            finish();
            return;
        }
        // getIdentifier returns 0 when the system has no resource with that name.
        int resourceID =
                Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        // 资源不为0才setTheme
        if (resourceID != 0) {
            setTheme(resourceID);
        }
        ApplicationWrapper.init(this.getApplication());
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        requestService();
    }

    /**
     * Reads the action through a SafeIntent wrapper. Any action other than
     * ACTION_VALUE_ADDED_SERVICE, including a missing one, finishes the activity and returns
     * false.
     */
    private boolean isOobeIntent() {
        Intent intent = new SafeIntent(getIntent());
        if (!ACTION_VALUE_ADDED_SERVICE.equals(intent.getAction())) {
            ActivityUtils.finishActivity(this);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseService();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Intent safeIntent = new SafeIntent(intent);
        // The action check runs before super and setIntent, so a non-matching intent never
        // replaces the stored intent and never restarts the dialog.
        if (!ACTION_VALUE_ADDED_SERVICE.equals(safeIntent.getAction())) {
            ActivityUtils.finishActivity(this);
            return;
        }
        super.onNewIntent(intent);
        // Later getIntent calls see this intent rather than the one that first created the
        // activity.
        setIntent(intent);
        requestService();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ScreenUtils.applyImmersive(getWindow());
        // 延迟再刷新一次窗口样式
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 确保Activity未销毁后再处理
                if (!AppDetailNavigator.isActivityInvalid(OOBEValueAddedServiceActivity.this)) {
                    ScreenUtils.applyImmersive(getWindow());
                }
            }
        }, 100L);
    }

    /**
     * Does nothing when no dialog is held. An exception from dismissing is swallowed, so onDestroy
     * and requestService still go on, and the field is cleared in both cases.
     */
    public final void releaseService() {
        if (serviceManager != null) {
            try {
                serviceManager.dismissRegionDialog();
            } catch (Exception e) {
                // not process.
            }
            serviceManager = null;
        }
    }

    /**
     * Always releases the old dialog first. The country is fixed to "CN" on a new AccountInfo and
     * is passed both as its own argument and inside the account. The result callback only logs the
     * result.
     */
    public final void requestService() {
        releaseService();
        serviceManager = new AgreementValueAddedServiceDialog();
        serviceManager.setFastAppMode(true);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setCountry("CN");
        serviceManager.startAgreement(this, accountInfo.getCountry(), accountInfo, new ActivityActionHandler() {
            @Override
            public void onResult(Activity activity, @NonNull AccountInfo accountInfo) {
                FastLogUtils.d(TAG, "result:" + accountInfo.getResult());
            }
        });
    }
}
