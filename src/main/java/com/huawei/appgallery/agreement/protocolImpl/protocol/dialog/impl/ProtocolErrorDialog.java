/*
 * Shows an alert with no title and a connection-error message from resources when a protocol query
 * fails, and turns the user's button choice into a result passed to procResult from
 * ProtocolDialogBase. Confirm reports true, cancel reports false, and the neutral button reports
 * nothing.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl;

import android.app.Activity;

import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialog;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialogClickListener;

/**
 * dialog when querying the protocol failed
 */
public class ProtocolErrorDialog extends ProtocolDialogBase {
    public ProtocolErrorDialog(IProtocolDlgClickListener iProtocolDlgClickListener) {
        super(Type.ERROR, iProtocolDlgClickListener);
    }

    @Override
    public void show(final Activity activity) {
        // The title argument is null, so the dialog carries only the message string resolved from
        // the activity's resources.
        BaseAlertDialog dialog = BaseAlertDialog.newInstance(activity, null,
                activity.getString(R.string.c_protocol_query_connect_error_dialog));
        dialog.setOnclickListener(new BaseAlertDialogClickListener() {
            @Override
            public void performConfirm() {
                procResult(true);
            }

            @Override
            public void performNeutral() {
            }

            @Override
            public void performCancel() {
                procResult(false);
            }
        });
        dialog.show();
        // The confirm button gets its own label after show, while the other buttons keep whatever
        // labels BaseAlertDialog gives them.
        dialog.setButtonText(BaseAlertDialog.ButtonType.CONFIRM, R.string.c_protocol_query_connect_error_confirm);
    }
}
