/*
 * Fills the body of the rank-gift claim, which is sent through BaseAOPRequest.requestClaimGift
 * once authorization succeeds. Compared with the accept-gift body, it also carries the campaign
 * id. It reports the running application's package name and installed version instead of fixed
 * strings. The sign is requested with a service type looked up from the stored context, while the
 * other fields follow the same pattern as the accept-gift body.
 */
package com.huawei.quickgame.aop;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.SidProvider;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.LocaleUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.gift.bean.ClaimGiftRequest;

/**
 * AOPAcceptRankGiftRequest: 领取排行榜礼包,只允许国服申请
 *
 */
public class AOPAcceptRankGiftRequest extends BaseAOPRequest {
    /**
     * Used both by getMethod and for the body's method field.
     */
    private static final String methodName = "acceptRankGift";

    public AOPAcceptRankGiftRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return methodName;
    }

    @NonNull
    @Override
    protected ClaimGiftRequest buildClaimGiftRequest(String awardId, String campaignId, HwDeviceIdEx.UniqueId uniqueId) {
        ClaimGiftRequest claimGiftRequest = new ClaimGiftRequest();
        claimGiftRequest.setAwardId(awardId);
        // The campaign id is passed through as given, even when it is null.
        claimGiftRequest.setCampaignId(campaignId);
        claimGiftRequest.setSid(SidProvider.getUsid());
        claimGiftRequest.setMethod(methodName);
        claimGiftRequest.setManufacturer(Build.MANUFACTURER);
        claimGiftRequest.setBrand(Build.BRAND);
        claimGiftRequest.setDeviceId(uniqueId.id);
        claimGiftRequest.setDeviceIdType(String.valueOf(uniqueId.type));
        claimGiftRequest.setPhoneType(Build.MODEL);
        claimGiftRequest.setEmuiVersion(String.valueOf(EmuiVersionUtil.getInstance().getEmuiVersion()));
        claimGiftRequest.setPhoneType(Build.MODEL);
        claimGiftRequest.setCountryCode(AgreementStateManager.getInstance().getServiceCountry());
        claimGiftRequest.setLocale(LocaleUtils.getLocale());
        claimGiftRequest.setLanguage(LocaleUtils.getLocale());
        claimGiftRequest.setSrvNationalCode(AgreementStateManager.getInstance().getServiceCountry());
        // The client identity comes from the running application: its package name, plus the
        // version code and name that PackageUtils4 looks up for that package.
        String clientPackage = QAEnvironment.getApplication().getPackageName();
        // The version code is turned into a decimal string; for example, a code of 1200 is sent as
        // "1200".
        String clientVersionCode = String.valueOf(PackageUtils4.getVersionCode(QAEnvironment.getApplication(), clientPackage));
        String clientVersionName = PackageUtils4.getVersionName(QAEnvironment.getApplication(), clientPackage);
        claimGiftRequest.setClientPackage(clientPackage);
        claimGiftRequest.setClientVersionCode(clientVersionCode);
        claimGiftRequest.setClientVersionName(clientVersionName);
        // giftType comes from the stored request context and is used only for the sign request at
        // the end of this method.
        int giftType = ServiceTypeUtils.getServiceType(mContext);
        claimGiftRequest.setServiceType(String.valueOf(54));
        claimGiftRequest.setServiceCountry(AgreementStateManager.getInstance().getServiceCountry());
        claimGiftRequest.setAgToken(UserSession.getInstance().getSessionId());
        claimGiftRequest.setAgDeviceId(uniqueId.id);
        claimGiftRequest.setSign(HcridSession.getInstance().getSign(giftType));
        return claimGiftRequest;
    }
}
