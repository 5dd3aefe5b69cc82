/*
 * Static entry points that show or dismiss the protocol prompt through the handler taken from
 * ProtocolMsgCenter. On agreement, the acceptance is recorded in the local cache and the
 * preference store before true is passed to the caller's ProtocolHandler. On rejection, false is
 * passed and nothing else happens.
 */
package com.huawei.appgallery.agreement.protocolImpl.bridge;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;

public class ProtocolBridge {
    public static void showProtocol(Activity activity, final ProtocolHandler result) {
        ProtocolMsgCenter.getInstance().getIProtocolHandler()
                .show(activity, new IProtocolResult() {
                    @Override
                    public void onResultAgree() {
                        // Writes the version, the home country and the agree flag. The lines below
                        // add the language and the signed flag.
                        ProtocolCacheManager.setAgreedProtocol(true);
                        String tele = AgreementInfoManager.getHelper().getTelePhoneLanguage();
                        String country = HomeCountryUtils.getHomeCountry();
                        IsFlagSP.getInstance().putString("account_service_zone", country);
                        IsFlagSP.getInstance().putString("language_service_zone", tele);
                        IsFlagSP.getInstance().putBoolean("is_sign_service_zone", true);
                        // Called last, so the caller already sees the stored state when it is
                        // notified.
                        result.agreeResult(true);
                    }

                    @Override
                    public void onResultReject() {
                        // Nothing is stored on reject.
                        result.agreeResult(false);
                    }
                });
    }

    public static void dismissProtocol(Activity activity) {
        ProtocolMsgCenter.getInstance().getIProtocolHandler().dismiss(activity);
    }
}
