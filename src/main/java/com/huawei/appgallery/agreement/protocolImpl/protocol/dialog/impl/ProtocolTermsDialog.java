/*
 * Shows the terms agreement through ProtocolBridge and relays the user's answer to procResult from
 * ProtocolDialogBase: true when the ProtocolHandler callback reports agreement, false otherwise.
 * dismiss closes it through the same bridge.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl;

import android.app.Activity;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.protocolImpl.bridge.ProtocolBridge;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;

/**
 * dialog (Terms) when user had not agree the protocol agreement
 */
public class ProtocolTermsDialog extends ProtocolDialogBase {
    private static final String TAG = "ProtocolTermsDialog";

    public ProtocolTermsDialog(IProtocolDlgClickListener iProtocolDlgClickListener) {
        super(Type.TERMS, iProtocolDlgClickListener);
    }

    @Override
    public void show(final Activity activity) {
        ProtocolBridge.showProtocol(activity, new ProtocolHandler() {

            @Override
            public void agreeResult(boolean isAgree) {
                AgreementLog.LOG.i(TAG, "ProtocolTermsDialog isAgree =" + isAgree);
                if (isAgree) {
                    ProtocolTermsDialog.this.procResult(true);

                } else {
                    ProtocolTermsDialog.this.procResult(false);
                }

            }
        });
    }

    public void dismiss(Activity activity) {
        ProtocolBridge.dismissProtocol(activity);
    }
}
