/*
 * Exposes two script-callable methods through JavascriptInterface that decide whether a data
 * privacy entry can be shown and that open it. Both take the last activity from ActivityMgr. Both
 * also require a Chinese locale, the China country, EMUI 10 or later, and an activity that is not
 * restricted. needDisplay further requires a Huawei device and an intent that resolves to an
 * activity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.huawei.android.hms.agent.common.ActivityMgr;

public class AgreementJsBridge {
    public static final String AGREEMENT_ATTR = "agrattr";
    public static final String CHECK_MORE_ACTION = "checkMore";
    public static final String TAG = "JavascriptInterfaceImpl";

    public final Intent buildDataPrivacyIntent() {
        Intent intent = new Intent();
        // The package is chosen by device brand: the Honor system manager on Honor devices,
        // otherwise the Huawei one, with the same activity class name for both.
        intent.setClassName(DeviceInfoUtil3.isHonorDevice() ? "com.hihonor.systemmanager" : "com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
        return intent;
    }

    public final boolean canShowAgreement(Activity activity) {
        return EmuiVersionUtil.getInstance().isEmui10OrAbove() && !ContextUtils.isRestricted(activity);
    }

    public final boolean isAgreementReady() {
        AgreementUtil agreementUtil = AgreementUtil.INSTANCE;
        return agreementUtil.isChineseLocale() && agreementUtil.isChinaCountry();
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        Activity lastActivity = ActivityMgr.INST.getLastActivity();
        // Unlike needDisplay, this does not check the device brand or resolve the intent first,
        // and any exception from starting the activity is caught and dropped, so script receives
        // no error.
        if (lastActivity != null && isAgreementReady() && canShowAgreement(lastActivity)) {
            try {
                ActivityStarter.startActivity(lastActivity, buildDataPrivacyIntent());
            } catch (Exception unused) {
            }
        }
    }

    @JavascriptInterface
    public boolean needDisplay() {
        Activity lastActivity = ActivityMgr.INST.getLastActivity();
        if (lastActivity != null && isAgreementReady() && canShowAgreement(lastActivity) && DeviceInfoUtil3.isHuaweiDevice()) {
            Intent buildDataPrivacyIntent = buildDataPrivacyIntent();
            if (lastActivity.getPackageManager().resolveActivity(buildDataPrivacyIntent, 65536) != null) {
                return true;
            }
        }
        return false;
    }
}
