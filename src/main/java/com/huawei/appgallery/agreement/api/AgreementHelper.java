package com.huawei.appgallery.agreement.api;

import android.content.Context;

import com.huawei.appgallery.agreement.api.bean.AgreementOldCacheBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementUserOption;

import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class rather than an interface so that savePushStatus can have a no-op body. Every
 * other method must be implemented by the host. The instance is passed to IAgreementManager.init
 * and supplies the URLs, protocol versions, strings and device facts the module reads.
 */
public abstract class AgreementHelper {

    /**
     * @return the url of the agreement
     */
    public abstract String getAgreementUrl();

    /**
     * @return the url of the privacy agreement
     */
    public abstract String getPrivacyUrl();

    /**
     * get the protocol version
     */
    public abstract String getProtocolVersion();

    /**
     * get the oversea protocol version
     */
    public abstract String getOverseaProtocolVersion();

    /**
     * @return the strings of the agreement
     */
    public abstract AgreementStringBean getProtocolStringBean();

    public abstract boolean isLoginSuccessful();

    public abstract AgreementPermissionStringBean getPermissionStringBean();

    public abstract void error(String msg, String tag);

    public abstract void time(String msg, long tag);

    public abstract String userId();

    public abstract boolean getSignUIMode();

    public abstract boolean isOOBE(Context context);

    /**
     * get the address of CBG
     */
    public abstract String getCBGUrl();

    /**
     * get Emui Version
     */
    public abstract int getEmuiVersion();

    /**
     * get telephone language
     */
    public abstract String getTelePhoneLanguage();

    public abstract String getHomeCounrty();

    /**
     * Does nothing by default.
     * @param push
     */
    public void savePushStatus(boolean push) { }


    /** The sign state cached by an older version, or null when there is none to migrate. */
    public AgreementOldCacheBean readOldCache() {
        return null;
    }

    public void clearOldCache() { }

    public boolean isNeedQuery() {
        return false;
    }

    public void querySignResult(IAgreementCallback callback) { }

    public void reportSignResult(IAgreementCallback callback) { }

    public boolean isFirstStartup() {
        return false;
    }

    public void saveQueryTime() { }

    public int getSigningEntity() {
        return 0;
    }

    public String getServiceCountry() {
        return getHomeCounrty();
    }

    public boolean validateWebViewUrl(String url) {
        return false;
    }

    /** By default nothing intercepts the protocol: the interceptor is told to go on (flag 0). */
    public void interceptShowProtocol(Context context, IProtocolInterceptor interceptor) {
        interceptor.afterIntercept(0, getSigningEntity());
    }

    public void showPermissionIntroDlg(Context context) { }

    public void applyUserOption(AgreementUserOption option, boolean agreed, boolean fromOobe) { }

    public AgreementPageInfo getAgreementPageInfo() {
        return null;
    }

    public List<Integer> getAgreementIdList(Context context) {
        return new ArrayList<>();
    }

    public List<Integer> getPrivacyIdList(Context context) {
        return new ArrayList<>();
    }

    public List<Integer> getAssociateAgreementIdList(Context context) {
        return new ArrayList<>();
    }

    public AgreementPermissionStringBean getPermissionStringBean(String country) {
        return getPermissionStringBean();
    }

    public String getPrivacyUrl(String country) {
        return getPrivacyUrl();
    }
}
