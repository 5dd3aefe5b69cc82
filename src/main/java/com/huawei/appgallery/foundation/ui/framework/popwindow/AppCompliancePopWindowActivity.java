/*
 * Full-screen activity that hosts the compliance bubble. AppCompliancePopupManager starts it with
 * a serialized AppComplianceBean list and an isFromAppCompliance flag. onCreate reads both, and
 * only when the flag is set and the list is present does it ask the manager to build an
 * AppComplianceBubble and move the bubble's root view into the spinelayout container. The activity
 * can also serve as the manager's finish listener. It clears that listener both when finishing
 * itself and on destroy, so the singleton does not keep holding a finished activity.
 */
package com.huawei.appgallery.foundation.ui.framework.popwindow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.foundation.R;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.foundation.ui.view.AppComplianceBubble;
import com.huawei.appgallery.foundation.ui.view.bean.AppComplianceBean;
import com.huawei.fastapp.FastLogUtils;
import com.huawei.fastapp.WindowUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public class AppCompliancePopWindowActivity extends BaseActivity<AppDetailActivityProtocol> implements IAppCompliancePopWindowFinish {
    private static final String TAG = "AppCompliancePopWindowActivity";
    /**
     * These extra keys must match the ones AppCompliancePopupManager writes into the launch
     * intent.
     */
    private static final String APP_COMPLIANCEBEAN_LIST = "appComplianceBeanList";
    private static final String IS_FROM_APP_COMPLIANCE = "isFromAppCompliance";
    /**
     * Passing zero as both animation resources turns off the finish transition.
     */
    private static final int ANIM_TAG = 0;
    private LinearLayout layout;
    private View popupView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_compliance_recall_activity);
        // -1 is MATCH_PARENT for both dimensions, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        WindowUtils.setupWindow(getWindow());
        CutoutUtils.applyWindowInsetsView(this,
                android.R.id.content, null, false);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Bundle bundle = safeIntent.getExtras();
        boolean isFromAppCompliance = safeIntent.getBooleanExtra(IS_FROM_APP_COMPLIANCE, false);
        // The try covers a null bundle and a list that fails the cast; either case is only logged,
        // and the activity stays open without a bubble.
        try {
            ArrayList<AppComplianceBean>appComplianceBeanArrayList = (ArrayList<AppComplianceBean>)bundle.getSerializable(APP_COMPLIANCEBEAN_LIST);
            if (isFromAppCompliance && appComplianceBeanArrayList != null) {
                showPopupView(appComplianceBeanArrayList);
            }
        } catch (Exception e) {
            FastLogUtils.error(TAG, " Exception e");
        }

    }

    private void showPopupView(List<AppComplianceBean> appComplianceBeanList) {
        // The manager keeps a weak reference to this bubble, so later showPopup calls can tell
        // that it is showing.
        AppComplianceBubble appComplianceBubble = AppCompliancePopupManager.getInstance().getPopupView(this, appComplianceBeanList);
        popupView = appComplianceBubble.getRootView();
        appComplianceBubble.showBubble();
        layout = findViewById(R.id.spinelayout);
        if (popupView != null && layout != null) {
            // A view can have only one parent, so it is detached from any earlier parent first;
            // otherwise addView would throw.
            ViewParent parent = popupView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(popupView);
            }
            layout.addView(popupView);
        } else {
            FastLogUtils.debug(TAG, "popupView or layout is null ");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finishPopWindow() {
        // Finishes with no transition, then drops the manager's reference to this activity.
        this.finish();
        overridePendingTransition(ANIM_TAG, ANIM_TAG);
        AppCompliancePopupManager.getInstance().clearFinishListener();
    }

    @Override
    public void onDestroy() {
        // Cleared here as well because the activity can be destroyed without going through
        // finishPopWindow, for example through a back press.
        AppCompliancePopupManager.getInstance().clearFinishListener();
        super.onDestroy();
    }
}
