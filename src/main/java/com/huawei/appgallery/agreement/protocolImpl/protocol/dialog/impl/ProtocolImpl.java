/*
 * Implements IProtocol by forwarding show and dismiss to the shared ProtocolDialog singleton,
 * choosing the domestic or overseas variant from HomeCountryUtils.isChinaArea(). The callback
 * given to show is handed unchanged to whichever variant runs.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl;

import android.app.Activity;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.protocolImpl.bridge.IProtocol;
import com.huawei.appgallery.agreement.protocolImpl.bridge.IProtocolResult;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolDialog;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;

public class ProtocolImpl implements IProtocol{

    private static final String TAG = "ProtocolImpl";

    @Override
    public void show(Activity activity, final IProtocolResult iProtocolResult) {

        if (HomeCountryUtils.isChinaArea()) {
            AgreementLog.LOG.i(TAG, "showProtocol");
            ProtocolDialog.getInstance().showProtocol(activity, iProtocolResult);
        } else {
            AgreementLog.LOG.i(TAG, "showOverseaProtocol");
            ProtocolDialog.getInstance().showOverseaProtocol(activity, iProtocolResult);
        }
    }

    /**
     * Repeats the area check from show so that dismiss targets the same variant that was shown; if
     * the area result changed between the two calls, the other variant would be dismissed instead.
     */
    @Override
    public void dismiss(Activity activity) {
        if (HomeCountryUtils.isChinaArea()) {
            AgreementLog.LOG.i(TAG, "dismissProtocol");
            ProtocolDialog.getInstance().dismiss(activity);
        } else {
            AgreementLog.LOG.i(TAG, "dismissOverseaProtocol");
            ProtocolDialog.getInstance().dismissOversea(activity);
        }
    }


}
