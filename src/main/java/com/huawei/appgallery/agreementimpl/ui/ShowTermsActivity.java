/*
 * Shows the terms dialog for a sign flow. onCreate resets the pending action, reads sign options
 * from the delegate's protocol, may freeze the font scale, styles the window, then lets the helper
 * intercept. The intercept callback either shows ProtocolTermsDialog or records a rejection
 * through doSignResult(false). When view type is 1, onDestroy restores the font scale saved in
 * onCreate.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl.ProtocolTermsDialog;
import com.huawei.appgallery.agreementimpl.utils.AgreementActivityUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementFontUtil;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.hmf.annotation.ActivityDefine;

/**
 * Display terms
 */
@ActivityDefine(alias = "AgreementSignActivity", protocol = ITermsActivityProtocol.class)
public class ShowTermsActivity extends AbsBaseProtocolActivity {
    public static final String TAG = "ShowTermsActivity";

    /**
     * Font scale captured in onCreate before font changes are disabled; written back in onDestroy,
     * and only when mViewType is 1.
     */
    public float mOldFontScale;

    @Override
    public ProtocolDialogBase.Type getDialogType() {
        return ProtocolDialogBase.Type.TERMS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Resetting
        AgreementManager.setPendingAction(0);
        // Set full screen mode
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");

        // When the protocol is null the four fields keep their existing values, and the dialog in
        // the intercept callback is built with a null protocol.
        ITermsActivityProtocol protocol = (ITermsActivityProtocol) mDelegate.getProtocol();
        if (protocol != null) {
            mIsSignForUser = protocol.isSignForUser();
            mViewType = protocol.getViewType();
            mServiceType = protocol.getServiceType();
            dialogId = protocol.getDialogId();
        }

        // The scale is saved before disabling font change, so the value kept is the user's setting
        // and not the frozen one.
        if (mViewType == 1) {
            mOldFontScale = getResources().getConfiguration().fontScale;
            AgreementFontUtil.disabledFontChange(getResources());
        }

        super.onCreate(savedInstanceState);

        // Disable action bar
        AgreementActivityUtil.requestNoTitle(this);

        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg, R.color.emui_white);

        // The white background is set only for view types other than 1.
        if (mViewType != 1) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.emui_white));
        }

        // A flag of 1 skips the dialog and takes the reject path; any other flag shows the terms.
        // The home country is read inside the callback, so the dialog uses the value current when
        // interception completes.
        AgreementInfoManager.getHelper().interceptShowProtocol(this, (flag, signingEntity) -> {
            AgreementLog.LOG.i(TAG, "ShowTermsActivity afterIntercept, flag = " + flag
                + ", signingEntity = " + signingEntity);
            mHomeCountry = AgreementHomeCountryUtil.getHomeCountry();
            if (flag != 1) {
                dialog = new ProtocolTermsDialog(this, protocol, mHomeCountry);
                dialog.show(this);
            } else {
                doSignResult(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same view-type condition as in onCreate, so the scale is restored only when it was saved
        // there.
        if (mViewType == 1) {
            Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = mOldFontScale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
