/*
 * Shows a terms dialog in a title-less, cutout-aware activity and records the user's answer. The
 * call_from extra picks one of two paths in onClick. When it equals showProtocolDialog, only an
 * agreement is stored and the result goes straight to ProtocolTriger. Otherwise the report-success
 * flag is cleared, agreement or refusal is stored, and reportTask starts a ProtocolReportTask
 * before notifying and finishing. Back counts as refusing TERMS and always takes the report path.
 * A local close-tips broadcast finishes the page from outside.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.ProtocolReportTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;
import com.huawei.appgallery.agreement.protocolImpl.utils.ActivityUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;
import com.huawei.appgallery.agreement.protocolImpl.view.activity.AbstractBaseActivity;

public class ShowTermsActivity extends AbstractBaseActivity implements ProtocolDialogBase.IProtocolDlgClickListener {
    private static final String TAG = "ShowTermsActivity";

    private ProtocolTermsDialog dlg;

    /**
     * Taken from the call_from extra. It stays null when there is no intent, the extra is missing
     * or reading it threw, and null selects the report path in onClick.
     */
    private String callFrom;
    private String homeCountry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 开启沉浸式
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(savedInstanceState);
        ActivityUtil.requestNoTitle(this);
        homeCountry = HomeCountryUtils.getHomeCountry();
        dlg = new ProtocolTermsDialog(this);
        dlg.show(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(closePageReceiver, new IntentFilter("com.huawei.appmarket.close.tips.protocol"));
        Intent intent = getIntent();
        if (intent != null) {
            // Reading an extra can throw while the intent's bundle is unparcelled. The exception
            // is only logged, and callFrom stays null.
            try{
                callFrom = intent.getStringExtra("call_from");
            } catch (Exception e) {
                AgreementLog.LOG.i(TAG,"Exception when calling 'intent.getStringExtra'.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePageReceiver);
        // The dialog is dismissed after the receiver is unregistered.
        if(dlg != null) {
            dlg.dismiss(this);
        }
    }

    @Override
    public void onClick(ProtocolDialogBase.Type type, boolean isOk) {
        AgreementLog.LOG.i(TAG, "sign report again type=" + type + " result=" + isOk);
        // On this path a refusal stores nothing and sends no report; only the result is passed on.
        if("showProtocolDialog".equals(callFrom)) {
            if(isOk) {
                ProtocolCacheManager.setAgreedProtocol(true);
                String language = AgreementInfoManager.getHelper().getTelePhoneLanguage();
                // Here the home country is read again at click time, rather than taken from the
                // value captured in onCreate.
                String country = HomeCountryUtils.getHomeCountry();
                IsFlagSP.getInstance().putString("account_service_zone", country);
                IsFlagSP.getInstance().putString("language_service_zone", language);
                IsFlagSP.getInstance().putBoolean("is_sign_service_zone", true);
            }
            ProtocolTriger.getInstance().notifyResult(type.ordinal(), isOk);
            finish();
            return;
        }
        // This is the report path. On agreement this method calls agreeOnlineProtocol with the
        // home country from onCreate, but it does not set the agreed flag or the service-zone
        // strings.
        ProtocolCacheManager.putReportSuccessFlag(false);

        if(isOk) {
            ProtocolCacheManager.agreeOnlineProtocol(homeCountry);
        } else {
            // 标识不同意
            ProtocolCacheManager.setAgreedProtocol(false);
            IsFlagSP.getInstance().putBoolean("is_sign_service_zone", false);
        }

        reportTask(type, isOk);
    }


    private void reportTask(ProtocolDialogBase.Type type, boolean isOk) {
        ProtocolReportTask reportTask = new ProtocolReportTask(false);
        // The task is started without waiting for its outcome. The result is notified and the page
        // finished right away.
        reportTask.execute();
        ProtocolTriger.getInstance().notifyResult(type.ordinal(), isOk);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 返回键视为不同意
            ProtocolCacheManager.setAgreedProtocol(false);
            reportTask(ProtocolDialogBase.Type.TERMS, false);

        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver closePageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.huawei.appmarket.close.tips.protocol".equals(intent.getAction())) {
                // The isFinishing check stops a page already closing, for example after onClick,
                // from being finished again.
                if (ShowTermsActivity.this != null && !ShowTermsActivity.this.isFinishing()) {
                    AgreementLog.LOG.i(TAG, "  CLOSE_PROTOCOL_TIPS_PAGE  ");
                    ShowTermsActivity.this.finish();
                }
            }
        }
    };

}
