/*
 * No-op AgreementHelper that AgreementInfoManager uses by default until setHelper installs
 * another. Queries return neutral values: empty strings, new empty lists or beans, 0 or false.
 * Void callbacks, including interceptShowProtocol, do nothing.
 */
package com.huawei.appgallery.agreementimpl.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IProtocolInterceptor;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;
import com.huawei.appgallery.agreement.api.bean.PermissionDescriptionType;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * AgreementHelper的默认空实现
 */
public class EmptyHelper extends AgreementHelper {
    @Override
    public void applyUserOption(AgreementUserOption option, boolean agreed, boolean fromOobe) {
    }

    @Override
    public void error(String msg, String tag) {
    }

    @Override
    @NonNull
    public List<Integer> getAgreementIdList(Context context) {
        // A fresh list each call, so callers may add to it without affecting later calls.
        return new ArrayList();
    }

    @Override
    public String getAgreementUrl() {
        return "";
    }

    @Override
    @NonNull
    public AgreementPageInfo getAgreementPageInfo() {
        // Uses the real home country but this class's signing entity 0, with no user options.
        return new AgreementPageInfo(AgreementHomeCountryUtil.getHomeCountry(),
            getSigningEntity(), new ArrayList<AgreementUserOption>(), PermissionDescriptionType.DIALOG);
    }

    @Override
    @NonNull
    public List<Integer> getAssociateAgreementIdList(Context context) {
        return new ArrayList();
    }

    @Override
    public String getOverseaProtocolVersion() {
        return "";
    }

    @Override
    public AgreementPermissionStringBean getPermissionStringBean() {
        // New bean each call, holding whatever its default constructor sets.
        return new AgreementPermissionStringBean();
    }

    @Override
    @NonNull
    public List<Integer> getPrivacyIdList(Context context) {
        return new ArrayList();
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getProtocolVersion() {
        return "";
    }

    @Override
    public AgreementStringBean getProtocolStringBean() {
        return new AgreementStringBean();
    }

    @Override
    public String getPrivacyUrl(String country) {
        return "";
    }

    @Override
    public String getServiceCountry() {
        return "";
    }

    @Override
    public int getSigningEntity() {
        // 0 lies outside the 1 to 3 range that BranchIdUtil maps, though BranchIdUtil reads
        // AgreementHomeCountryUtil rather than this helper.
        return 0;
    }

    @Override
    public String getTelePhoneLanguage() {
        return "";
    }

    @Override
    public void interceptShowProtocol(Context context, IProtocolInterceptor interceptor) {
    }

    @Override
    public boolean isOOBE(Context context) {
        // False for any context, including null.
        return false;
    }

    @Override
    public void showPermissionIntroDlg(Context context) {
    }

    @Override
    public boolean validateWebViewUrl(String url) {
        // Rejects every URL while this helper is installed.
        return false;
    }

    @Override
    public void time(String str, long j) {
    }

    @Override
    public AgreementPermissionStringBean getPermissionStringBean(String country) {
        return new AgreementPermissionStringBean();
    }

    @Override
    public boolean isLoginSuccessful() {
        // Reports no login, independently of UserSession, which AgreementManager.clearAllSign
        // checks instead.
        return false;
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public boolean getSignUIMode() {
        return false;
    }

    @Override
    public String getCBGUrl() {
        return "";
    }

    @Override
    public int getEmuiVersion() {
        return 0;
    }

    @Override
    public String getHomeCounrty() {
        // Returns empty, unlike getAgreementPageInfo, which asks AgreementHomeCountryUtil for the
        // home country.
        return "";
    }
}
