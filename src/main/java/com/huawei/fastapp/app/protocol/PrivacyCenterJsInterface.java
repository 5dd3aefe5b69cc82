/*
 * Lets a privacy web page ask whether a system data-privacy center screen can be shown, and open
 * it. Both bridge methods use the same gate: a.f() must return an Activity, the language must be
 * Chinese, the region must be China, isAtLeastEmui21 must hold, and AppManagerUtils must not
 * exclude the Activity. needDisplay also checks that the explicit intent resolves.
 * agreementCheckMore just starts the intent and logs any failure.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.utils.EmuiSupportUtil;
import com.huawei.fastapp.app.management.AppManagerUtils;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * privacy center js interface
 *
 */


public class PrivacyCenterJsInterface {
    private static final String TAG = "JavascriptInterfaceImpl";

    /**
     * Determine whether the JS Bridge is needed to call
     */
    @JavascriptInterface
    public boolean needDisplay() {
        Activity activity = com.huawei.android.hms.agent.common.a_2.a.f();
        if (activity == null || !AgreementUtil.INSTANCE.isChineseLanguage()
                || !AgreementUtil.INSTANCE.isChinaRegion()
                || !EmuiSupportUtil.getInstance().isAtLeastEmui21()
                || AppManagerUtils.isActivityExcluded(activity)) {
            return false;
        }

        Intent intent = buildPrivacyCenterIntent();
        // With MATCH_DEFAULT_ONLY, resolveActivity returns null when no installed activity matches
        // the component. The page then hides the entry.
        if (activity.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return true;
        }

        return false;
    }

    /**
     * agreementCheckMore
     */
    @JavascriptInterface
    public void agreementCheckMore() {
        Activity activity = com.huawei.android.hms.agent.common.a_2.a.f();
        if (activity == null || !AgreementUtil.INSTANCE.isChineseLanguage()
                || !AgreementUtil.INSTANCE.isChinaRegion()
                || !EmuiSupportUtil.getInstance().isAtLeastEmui21()
                || AppManagerUtils.isActivityExcluded(activity)) {
            return;
        }

        Intent intent = buildPrivacyCenterIntent();
        // startActivity throws when the component is absent. The catch keeps the JavaScript call
        // from failing and only logs the error.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            FastAppLog.error(TAG, "start privacy center error");
        }
    }

    private Intent buildPrivacyCenterIntent() {
        Intent intent = new Intent();
        // Setting an explicit component targets exactly this activity in that package, so no
        // chooser is shown.
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.dataprivacycenter.MainActivity");
        return intent;
    }

}
