/*
 * Shows the terms dialog for one home country by handing the optional terms protocol, the
 * agreement page info from AgreementInfoManager and the click listener to the
 * ShowProtocolDialogHelper singleton. The helper reports the user's choice through an
 * IProtocolResult whose agree and reject callbacks become procResult(true) and procResult(false)
 * on the base class. Dismissal goes back through the same helper with the same homeCountry.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolResult;
import com.huawei.appgallery.agreementimpl.impl.protocol.ShowProtocolDialogHelper;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;

public class ProtocolTermsDialog extends ProtocolDialogBase {
    public static final String TAG = "ProtocolTermsDialog";
    /**
     * May be null; it is passed to the helper unchanged on every show.
     */
    public ITermsActivityProtocol mProtocol;

    public ProtocolTermsDialog(IProtocolDlgClickListener listener,
                               @Nullable ITermsActivityProtocol protocol, String homeCountry) {
        super(listener, homeCountry);
        this.mProtocol = protocol;
    }

    @Override
    public void show(Activity activity) {
        // Both outcomes go through the base class's procResult, the same path
        // ProtocolUpgradeDialog uses for its buttons.
        show(activity, mProtocol, mListener, new IProtocolResult() {
            @Override
            public void onResultAgree() {
                procResult(true);
            }

            @Override
            public void onResultReject() {
                procResult(false);
            }
        });
    }

    @Override
    public void dismiss(Activity activity) {
        // Passes the same homeCountry used by show, so show and dismiss reach the helper with
        // matching arguments.
        ShowProtocolDialogHelper.getInstance().dismiss(activity, homeCountry);
    }

    private void show(Activity activity, @Nullable ITermsActivityProtocol protocol,
                      IProtocolDlgClickListener listener, IProtocolResult protocolResult) {
        ShowProtocolDialogHelper.getInstance().showProtocol(homeCountry,
                activity, protocol, AgreementInfoManager.getHelper().getAgreementPageInfo(), listener,
                protocolResult);
    }
}
