/*
 * Shows either a protocol upgrade dialog or a terms dialog, depending on whether HomeCountryUtils
 * reports the China area, and turns the user's answer into stored agreement state. onClick, called
 * by the dialog, clears the report-success flag and records agreement or refusal in
 * ProtocolCacheManager and IsFlagSP. reportTask then starts a ProtocolReportTask, notifies
 * ProtocolTriger and finishes the page. Back counts as refusing. The home country is read once in
 * onCreate and reused on agreement. A local close-tips broadcast can finish the page from outside.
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
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolUpgradeDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;
import com.huawei.appgallery.agreement.protocolImpl.utils.ActivityUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;
import com.huawei.appgallery.agreement.protocolImpl.view.activity.AbstractBaseActivity;

public class ShowProtocolChangeActivity extends AbstractBaseActivity implements ProtocolDialogBase.IProtocolDlgClickListener {
    private static final String TAG = "ShowProtocolChangeActivity";

    public static final String SPLITE_SYMBOL = "-";

    /**
     * Intent extra key for the id string passed to ProtocolUpgradeDialog. It is read only on the
     * China-area path.
     */
    public static final String IDS = "ids";

    /**
     * These are kept as fields so that onDestroy can dismiss the dialog that onCreate showed.
     */
    private ProtocolTermsDialog termsDlg;
    private ProtocolUpgradeDialog upgDlg;

    /**
     * This is captured once in onCreate, so the zone stored on agreement is the value read when
     * the page opened.
     */
    private String homeCountry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 开启沉浸式
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(savedInstanceState);
        ActivityUtil.requestNoTitle(this);
        homeCountry = HomeCountryUtils.getHomeCountry();

        // 区域为中国的话，显示协议升级，否则显示协议变更
        if(HomeCountryUtils.isChinaArea()){
            // getStringExtra returns null when the extra is absent, and that null is passed to the
            // dialog unchanged.
            String ids = getIntent().getStringExtra(IDS);
            upgDlg = new ProtocolUpgradeDialog(this, ids);
            upgDlg.show(this);
        }else {
            termsDlg = new ProtocolTermsDialog(this);
            termsDlg.show(this);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(closePageReceiver, new IntentFilter("com.huawei.appmarket.close.tips.protocol"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the dialog created in onCreate is non-null. This branch dismisses whichever
        // one that is.
        if(upgDlg != null){
            upgDlg.dismiss(this);
        }else {
            termsDlg.dismiss(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePageReceiver);
    }

    @Override
    public void onClick(ProtocolDialogBase.Type type, boolean isOk) {
        AgreementLog.LOG.i(TAG, "sign report again type=" + type + " result=" + isOk);
        // The flag is cleared for both answers, before the report that reportTask starts.
        ProtocolCacheManager.putReportSuccessFlag(false);
        if (isOk) {
            ProtocolCacheManager.setAgreedProtocol(true);
            // Agreement stores the home country from onCreate, both through ProtocolCacheManager
            // and as the account service zone, together with the current phone language.
            ProtocolCacheManager.agreeOnlineProtocol(homeCountry);
            String language = AgreementInfoManager.getHelper().getTelePhoneLanguage();
            IsFlagSP.getInstance().putString("account_service_zone", homeCountry);
            IsFlagSP.getInstance().putString("language_service_zone", language);
            IsFlagSP.getInstance().putBoolean("is_sign_service_zone", true); // 标识已经同意服务地协议
        } else {
            // 升级弹窗中，取消即代表用户不同意最新的升级协议
            ProtocolCacheManager.setAgreedProtocol(false);
            IsFlagSP.getInstance().putBoolean("is_sign_service_zone", false);
        }
        
        reportTask(type, isOk);
    }

    private void reportTask(ProtocolDialogBase.Type type, boolean isOk) {
        // The task is started, and the result is notified without waiting for its outcome. finish
        // follows right away.
        ProtocolReportTask reportTask = new ProtocolReportTask(false);
        reportTask.execute();
        ProtocolTriger.getInstance().notifyResult(type.ordinal(), isOk);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 返回键视为不同意
            ProtocolCacheManager.setAgreedProtocol(false);
            // The reported type is always PROTOCOL_UPGRADE, whichever dialog onCreate showed.
            reportTask(ProtocolDialogBase.Type.PROTOCOL_UPGRADE, false);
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
                // The isFinishing check stops a page already closing, for example after
                // reportTask, from being finished a second time.
                if (ShowProtocolChangeActivity.this != null && !ShowProtocolChangeActivity.this.isFinishing()) {
                    AgreementLog.LOG.i(TAG, "  CLOSE_PROTOCOL_TIPS_PAGE  ");
                    ShowProtocolChangeActivity.this.finish();
                }
            }
        }
    };
}
