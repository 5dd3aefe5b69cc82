/*
 * Fills the body of the accept-gift call. It overrides the method name and the body builder of
 * BaseAOPRequest, so requestClaimGift in that class sends the ClaimGiftRequest built here. The
 * body combines device data from android.os.Build and the supplied unique id with locale, service
 * country, session and sign values. It also carries fixed client package and version strings
 * rather than the running app's own values, and it leaves out the campaign id.
 */
package com.huawei.quickgame.aop;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.SidProvider;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.LocaleUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.gift.bean.ClaimGiftRequest;

/**
 * 主动申请礼包
 *
 */
public class AOPAcceptGiftRequest extends BaseAOPRequest {
    /**
     * Fixed package name sent as clientPackage, in place of the running application's package
     * name; it is public, so other classes can read it too.
     */
    public static final String clientPackage = "com.petal.litegames";
    /**
     * Returned by getMethod and also copied into the body's method field, so the two always match.
     */
    private static final String methodName = "uorsAcceptGift";
    private static final String clientVersionCode = "150102301";
    private static final String clientVersionName = "15.1.2.301";

    public AOPAcceptGiftRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return methodName;
    }

    @NonNull
    @Override
    protected ClaimGiftRequest buildClaimGiftRequest(String awardId, @Nullable String campaignId,
        HwDeviceIdEx.UniqueId uniqueId) {
        // campaignId is not copied into this body, so passing null here changes nothing.
        ClaimGiftRequest claimGiftRequest = new ClaimGiftRequest();
        claimGiftRequest.setAwardId(awardId);
        claimGiftRequest.setSid(SidProvider.getUsid());
        claimGiftRequest.setMethod(methodName);
        claimGiftRequest.setManufacturer(Build.MANUFACTURER);
        claimGiftRequest.setBrand(Build.BRAND);
        // The same unique id fills both deviceId and agDeviceId, and its type is sent as a decimal
        // string.
        claimGiftRequest.setDeviceId(uniqueId.id);
        claimGiftRequest.setDeviceIdType(String.valueOf(uniqueId.type));
        claimGiftRequest.setPhoneType(Build.MODEL);
        claimGiftRequest.setEmuiVersion(String.valueOf(EmuiVersionUtil.getInstance().getEmuiVersion()));
        claimGiftRequest.setPhoneType(Build.MODEL);
        // The service country is read three times, for countryCode, srvNationalCode and
        // serviceCountry, and each read goes to the agreement state singleton.
        claimGiftRequest.setCountryCode(AgreementStateManager.getInstance().getServiceCountry());
        claimGiftRequest.setLocale(LocaleUtils.getLocale());
        claimGiftRequest.setLanguage(LocaleUtils.getLocale());
        claimGiftRequest.setSrvNationalCode(AgreementStateManager.getInstance().getServiceCountry());
        claimGiftRequest.setClientPackage(clientPackage);
        claimGiftRequest.setClientVersionCode(clientVersionCode);
        claimGiftRequest.setClientVersionName(clientVersionName);
        // The literal 54 is used both as the service type and as the argument to the sign call
        // below, so changing only one of them would make the two values disagree.
        claimGiftRequest.setServiceType(String.valueOf(54));
        claimGiftRequest.setServiceCountry(AgreementStateManager.getInstance().getServiceCountry());
        claimGiftRequest.setAgToken(UserSession.getInstance().getSessionId());
        claimGiftRequest.setAgDeviceId(uniqueId.id);
        claimGiftRequest.setSign(HcridSession.getInstance().getSign(54));
        return claimGiftRequest;
    }
}
