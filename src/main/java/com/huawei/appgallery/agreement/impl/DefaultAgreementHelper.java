/*
 * Fallback AgreementHelper used until a business helper is set. Logging, reporting and
 * cache-clearing do nothing. Flags return false, the number returns 0, strings are empty and beans
 * are new empty instances. With it, AgreementInfoManager takes the overseas path, and every
 * version-suffixed key is just the plain key.
 */
package com.huawei.appgallery.agreement.impl;

import android.content.Context;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IAgreementCallback;
import com.huawei.appgallery.agreement.api.bean.AgreementOldCacheBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;

/**
 * @description : 默认实现。
 */

public class DefaultAgreementHelper extends AgreementHelper {
    @Override
    public void error(String msg, String tag) {
    }

    @Override
    public void time(String msg, long tag) {
    }

    @Override
    public boolean isOOBE(Context context) {
        return false;
    }

    @Override
    public int getEmuiVersion() {
        return 0;
    }

    @Override
    public boolean isLoginSuccessful() {
        return false;
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public String getAgreementUrl() {
        return "";
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getCBGUrl() {
        return "";
    }

    @Override
    public String getTelePhoneLanguage() {
        return "";
    }

    /**
     * False makes the cache code use the overseas agreement flag and the overseas version.
     */
    @Override
    public boolean getSignUIMode() {
        return false;
    }

    /**
     * Empty versions make "agree_protocol" plus the version equal "agree_protocol" itself.
     */
    @Override
    public String getProtocolVersion() {
        return "";
    }

    @Override
    public String getOverseaProtocolVersion() {
        return "";
    }

    @Override
    public boolean isFirstStartup() {
        return false;
    }

    @Override
    public void saveQueryTime() {

    }

    @Override
    public String getHomeCounrty() {
        return "";
    }

    @Override
    public void querySignResult(IAgreementCallback callback) {
    }

    @Override
    public void reportSignResult(IAgreementCallback callback) {
    }

    @Override
    public void clearOldCache() {
    }

    /**
     * Returns a non-null bean, so on the first run the migration proceeds and stores whatever an
     * empty bean holds, then clears vaild_flag.
     */
    @Override
    public AgreementOldCacheBean readOldCache() {
        return new AgreementOldCacheBean();
    }

    @Override
    public AgreementPermissionStringBean getPermissionStringBean() {
        return new AgreementPermissionStringBean();
    }

    @Override
    public AgreementStringBean getProtocolStringBean() {
        return new AgreementStringBean();
    }
}
