/*
 * Base for the auth strategies. build fills the fields every request shares (auth type, timestamp,
 * request ID, language) and then hands the partly filled info to the subclass hook doBuild.
 * Whatever doBuild returns, including null, is the result of build.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.strategy;

import com.huawei.fastapp.accountsdk.auth.request.RequestUtil;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthInfo;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthType;

import java.util.Locale;

/**
 * 公共部分：authType，language，ts等参数
 *
 */
public abstract class AbstractAuthStrategy implements AuthStrategy {
    public static final String TAG = "AbstractAuthStrategy";

    @Override
    public <T> QcAuthInfo build(QcAuthType authType, T cmd) {
        new StringBuilder().append("AbstractAuthStrategy build type = ").append(authType.getValue());
        QcAuthInfo info = new QcAuthInfo();
        info.setAuthType(authType.getValue());
        // The timestamp is the current epoch time in milliseconds, written as a decimal string.
        info.setTs("" + System.currentTimeMillis());
        info.setRequestId(RequestUtil.getRequestID());

        Locale locale = Locale.getDefault();
        // Joins language and country with a hyphen, so a default locale of English/US gives
        // "en-US". A locale with no country gives a trailing hyphen, as in "en-".
        info.setLanguage(locale.getLanguage() + "-" + locale.getCountry());
        return doBuild(info, cmd);
    }

    protected abstract <T> QcAuthInfo doBuild(QcAuthInfo baseCme, T cmd);
}
