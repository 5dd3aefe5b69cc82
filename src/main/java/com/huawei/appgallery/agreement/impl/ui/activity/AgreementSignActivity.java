/*
 * Shows the terms dialog as soon as the activity is created and turns the user's answer into
 * stored consent flags, a sign report and a result notification before the page closes. onCreate
 * captures the home country, shows the dialog with this activity as its click listener, and
 * registers a local receiver that closes the page on a close broadcast. onDestroy undoes both. A
 * dialog answer and a first back press both end in reportTask, which starts the report, notifies
 * ProtocolTriger and finishes.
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
import com.huawei.appgallery.agreement.api.ui.IAgreementSignActivityProtocol;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl.ProtocolReportTask;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;
import com.huawei.appgallery.agreement.protocolImpl.utils.ActivityUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;
import com.huawei.appgallery.agreement.protocolImpl.view.activity.AbstractBaseActivity;
import com.huawei.hmf.annotation.ActivityDefine;

@ActivityDefine(alias = "AgreementSignActivity", protocol = IAgreementSignActivityProtocol.class)
public class AgreementSignActivity extends AbstractBaseActivity implements ProtocolDialogBase.IProtocolDlgClickListener {
    /**
     * Read once in onCreate and later passed to agreeOnlineProtocol, so a click uses the country
     * as it was when the page was created.
     */
    private String homeCountry;

    private static final String TAG = "ShowTermsActivity";

    /**
     * Kept so onDestroy can dismiss it; the null check there covers an onCreate that did not reach
     * this assignment.
     */
    private ProtocolTermsDialog dlg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.requestNoTitle(this);
        homeCountry = HomeCountryUtils.getHomeCountry();
        dlg = new ProtocolTermsDialog(this);
        dlg.show(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.appmarket.close.tips.protocol");

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it; onDestroy must unregister the same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(closePageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePageReceiver);
        if (dlg != null) {
            dlg.dismiss(this);
        }
    }

    /**
     * Initialised as a field, so it already exists when onCreate registers it; the isFinishing
     * check skips a second finish when reportTask has already closed the page.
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
            ProtocolCacheManager.agreeOnlineProtocol(homeCountry);
        } else {
            // On refusal both consent and the service-zone sign flag are stored as false; on
            // agreement only agreeOnlineProtocol is called here.
            ProtocolCacheManager.setAgreedProtocol(false);
            IsFlagSP.getInstance().putBoolean("is_sign_service_zone", false);
        }
        reportTask(type, agreed);
    }

    private void reportTask(ProtocolDialogBase.Type type, boolean agreed) {
        // 上报签署信息
        new ProtocolReportTask(false).execute();
        // Listeners receive the enum ordinal, so reordering the ProtocolDialogBase.Type constants
        // changes the numbers they get; the report task is started before finish and keeps running
        // after the page closes.
        ProtocolTriger.getInstance().notifyResult(type.ordinal(), agreed);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero limits this to the first key-down of a held back key. Back is
        // handled as a refusal of TERMS that clears only the consent flag, then the event still
        // goes to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ProtocolCacheManager.setAgreedProtocol(false);
            reportTask(ProtocolDialogBase.Type.TERMS, false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
