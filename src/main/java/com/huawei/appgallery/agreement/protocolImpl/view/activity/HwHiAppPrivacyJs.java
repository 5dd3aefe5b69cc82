/*
 * Object handed to page JavaScript. Its two @JavascriptInterface methods let script ask whether to
 * display content, based on the EMUI SDK level, and open a system data-privacy activity through
 * the held Context.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.base.os.HwBuildEx;

public class HwHiAppPrivacyJs {
    public static final int EMUI_10_0 = 21;
    private static final String TAG = "HwHiAppPrivacyJs";
    private Context mContext;

    public HwHiAppPrivacyJs(Context context) {
        mContext = context;
    }
    @JavascriptInterface
    public boolean needDisplay() {
        // The answer depends only on the EMUI SDK level. For example, a level of 21 returns true
        // and 20 returns false.
        if (HwBuildEx.VERSION.EMUI_SDK_INT >= EMUI_10_0) {
            return true;
        } else {
            return false;
        }
    }
    @JavascriptInterface
    public void agreementCheckMore() {
        // Without a context nothing can be launched, so the call logs and returns.
        if (null == mContext) {
            AgreementLog.LOG.e(TAG, "findMorePrivacy context is null");
            return;
        }
        try {
            AgreementLog.LOG.i(TAG, "findMorePrivacy ");
            Intent intentPri = new Intent();
            // Targets an explicit component in another package. If that activity is absent,
            // startActivity throws, and the catch below logs the error without rethrowing.
            intentPri.setClassName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");
            Intent intent = new Intent(intentPri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "findMorePrivacy error");
        }
    }

}
