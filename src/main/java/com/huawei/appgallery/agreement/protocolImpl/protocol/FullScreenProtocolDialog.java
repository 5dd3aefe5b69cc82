package com.huawei.appgallery.agreement.protocolImpl.protocol;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The window of the full-screen protocol dialog: an AlertDialog in the device's light theme without
 * a title bar; ProtocolAlertDialog sets its content and stretches it over the screen when shown.
 */
public class FullScreenProtocolDialog extends AlertDialog {
    public FullScreenProtocolDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }
}
