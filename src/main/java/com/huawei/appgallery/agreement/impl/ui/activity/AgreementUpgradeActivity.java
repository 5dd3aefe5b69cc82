/*
 * Runs the consent flow for an agreement upgrade and picks the dialog by region: the upgrade
 * dialog in the China area, the terms dialog elsewhere. After onCreate exactly one of upgDlg and
 * termsDlg is set, and onDestroy dismisses whichever was created. Agreement stores consent, the
 * home country, the phone language and the sign flag; refusal clears consent and the sign flag.
 * Each answer and a first back press run reportTask, which starts the report, notifies
 * ProtocolTriger and finishes. A local close broadcast also finishes the page.
 */
package com.huawei.appgallery.agreement.impl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ui.IAgreementUpgradeActivityProtocol;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.ProtocolReportTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolUpgradeDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;
import com.huawei.appgallery.agreement.protocolImpl.utils.ActivityUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;
import com.huawei.appgallery.agreement.protocolImpl.view.activity.AbstractBaseActivity;
import com.huawei.hmf.annotation.ActivityDefine;

@ActivityDefine(alias = "AgreementUpgradeActivity", protocol = IAgreementUpgradeActivityProtocol.class)
public class AgreementUpgradeActivity extends AbstractBaseActivity implements ProtocolDialogBase.IProtocolDlgClickListener {
    /**
     * Captured in onCreate; onClick uses it both for agreeOnlineProtocol and as the stored
     * account_service_zone.
     */
    private String homeCountry;

    private static final String TAG = "AgreementUpgradeActivity";

    /**
     * Only one of these two dialogs is assigned, chosen by the region check in onCreate.
     */
    private ProtocolTermsDialog termsDlg;
    private ProtocolUpgradeDialog upgDlg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.requestNoTitle(this);
        homeCountry = HomeCountryUtils.getHomeCountry();
        // This region check decides which dialog field is set, and onDestroy tells the two cases
        // apart by whether upgDlg is null.
        if (HomeCountryUtils.isChinaArea()) {
            upgDlg = new ProtocolUpgradeDialog(this);
            upgDlg.show(this);
        } else {
            termsDlg = new ProtocolTermsDialog(this);
            termsDlg.show(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.appmarket.close.tips.protocol");

        LocalBroadcastManager.getInstance(this).registerReceiver(closePageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must take the same branch as onCreate, so the branch follows which dialog was created.
        if (upgDlg != null) {
            if (upgDlg != null) {
                upgDlg.dismiss(this);
            }
        } else {
            if (termsDlg != null) {
                termsDlg.dismiss(this);
            }
        }

        // Registration in onCreate happens in both region cases, so this unregister always has a
        // matching register.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePageReceiver);
    }

    /**
     * The isFinishing check skips a second finish when reportTask has already closed the page.
     */
    private BroadcastReceiver closePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.huawei.appmarket.close.tips.protocol".equals(intent.getAction())) {
                if (!isFinishing()) {
                    AgreementLog.LOG.i(TAG, "  CLOSE_PROTOCOL_TIPS_PAGE  ");
                    finish();
                }
            }
        }
    };

    @Override
    public void onClick(ProtocolDialogBase.Type type, boolean agreed) {
        AgreementLog.LOG.i(TAG, "sign report again type=" + type + " result=" + agreed);
        // Reset to false on every answer, agree or refuse, before the report task is started.
        ProtocolCacheManager.putReportSuccessFlag(false);
        if (agreed) {
            // Agreement sets the consent flag explicitly and then records the online agreement for
            // the home country captured at creation.
            ProtocolCacheManager.setAgreedProtocol(true);
            ProtocolCacheManager.agreeOnlineProtocol(homeCountry);
            // The phone language is read at click time, while homeCountry was read in onCreate.
            String lastLanguageZone = AgreementInfoManager.getHelper().getTelePhoneLanguage();
            IsFlagSP.getInstance().putString("account_service_zone", homeCountry);
            IsFlagSP.getInstance().putString("language_service_zone", lastLanguageZone);
            // The country, the language and the sign flag are written together, so the stored zone
            // values all come from the same agreement.
            IsFlagSP.getInstance().putBoolean("is_sign_service_zone", true);
        } else {
            ProtocolCacheManager.setAgreedProtocol(false);
            IsFlagSP.getInstance().putBoolean("is_sign_service_zone", false);
        }
        reportTask(type, agreed);
    }

    private void reportTask(ProtocolDialogBase.Type type, boolean agreed) {
        // 上报签署信息
        new ProtocolReportTask(false).execute();
        // Listeners receive the enum ordinal, so reordering the ProtocolDialogBase.Type constants
        // changes the numbers they get.
        ProtocolTriger.getInstance().notifyResult(type.ordinal(), agreed);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of back counts. It is reported as a refusal of PROTOCOL_UPGRADE
        // even when the terms dialog is the one shown, and it clears only the consent flag, not
        // is_sign_service_zone.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ProtocolCacheManager.setAgreedProtocol(false);
            reportTask(ProtocolDialogBase.Type.PROTOCOL_UPGRADE, false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
