/*
 * Shows the agreement-upgrade flow. onCreate resets the pending action, sets the cutout mode,
 * reads view options from the delegate's protocol and always marks signing as for the user. After
 * the helper's interception, a flag of 1 records a rejection; otherwise show() picks the dialog
 * from the home country's signing entity: the upgrade dialog for 1 or 2, the full terms dialog for
 * 3.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreement.api.ui.IUpgradeActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolUpgradeDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementActivityUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.hmf.annotation.ActivityDefine;

/**
 * Display Upgrade Dialog
 */
@ActivityDefine(alias = "AgreementUpgradeActivity", protocol = IUpgradeActivityProtocol.class)
public class ShowUpgradeActivity extends AbsBaseProtocolActivity {
    public static final String TAG = "ShowUpgradeActivity";

    @Override
    public ProtocolDialogBase.Type getDialogType() {
        return ProtocolDialogBase.Type.UPGRADE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Resetting
        AgreementManager.setPendingAction(0);
        // Set full screen mode
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(savedInstanceState);

        // Disable action bar
        AgreementActivityUtil.requestNoTitle(this);
        // Read once here; show() uses it both for the signing-entity lookup and to build either
        // dialog.
        mHomeCountry = AgreementHomeCountryUtil.getHomeCountry();

        // The upgrade protocol is held in a terms-protocol variable, which only compiles because
        // it is a subtype; isSignForUser is not read from it.
        ITermsActivityProtocol protocol = (IUpgradeActivityProtocol) mDelegate.getProtocol();
        if (protocol != null) {
            mServiceType = protocol.getServiceType();
            mViewType = protocol.getViewType();
            dialogId = protocol.getDialogId();
        }
        // Forced to true whatever the protocol holds, so a sign result here always also updates
        // the user's record.
        mIsSignForUser = true;

        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.emui_white);

        AgreementInfoManager.getHelper().interceptShowProtocol(this, (flag, signingEntity) -> {
            AgreementLog.LOG.i(TAG, "ShowUpgradeActivity afterIntercept, flag = " + flag
                + ", signingEntity = " + signingEntity);
            // As in the terms flow, a flag of 1 skips any dialog and goes straight to the reject
            // path.
            if (flag != 1) {
                show();
            } else {
                doSignResult(false);
            }
        });
    }

    private void show() {
        // Example: entity 1 or 2 shows ProtocolUpgradeDialog, 3 shows ProtocolTermsDialog with the
        // protocol fetched again, and any other value is only logged, with no dialog created.
        int signType = AgreementHomeCountryUtil.getSigningEntity(mHomeCountry);
        switch (signType) {
            case 1:
            case 2:
                dialog = new ProtocolUpgradeDialog(this, mHomeCountry);
                dialog.show(this);
                break;
            case 3:
                ITermsActivityProtocol protocol = (ITermsActivityProtocol) mDelegate.getProtocol();
                dialog = new ProtocolTermsDialog(this, protocol, mHomeCountry);
                // The white background is applied only on the terms path and only when mViewType
                // is not 1.
                if (mViewType != 1) {
                    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.emui_white));
                }
                dialog.show(this);
                break;
            default:
                AgreementLog.LOG.e(TAG, "ShowUpgradeActivity invalid SigningEntity. homeCountry = " + mHomeCountry);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
