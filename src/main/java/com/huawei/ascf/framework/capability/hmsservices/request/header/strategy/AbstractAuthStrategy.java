/*
 * Template shared by the auth strategies. build fills the fields common to all modes into a new
 * QcAuthInfo: the auth type code, a timestamp, a request id and the locale language. It then
 * passes that header and the request body to the subclass's doBuild. Whatever doBuild returns,
 * including null, goes back to the caller unchanged.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header.strategy;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.RequestUtil;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;

import java.util.Locale;

public abstract class AbstractAuthStrategy implements AuthStrategy {
    @Override
    public <T> QcAuthInfo build(QcAuthType authType, T t) {
        AscfTrace.i("AbstractAuthStrategy", "AbstractAuthStrategy build type = " + authType.getCode());
        // 构造当前信息
        QcAuthInfo qcAuthInfo = new QcAuthInfo();
        qcAuthInfo.setAuthType(authType.getCode());
        // Stores epoch milliseconds as a decimal string; UcsAuthStrategy reads this exact string
        // back and appends it to the text it signs.
        qcAuthInfo.setTs(System.currentTimeMillis() + "");
        qcAuthInfo.setRequestId(RequestUtil.generateRequestId());
        final Locale locale = Locale.getDefault();
        qcAuthInfo.setLanguage(locale.getLanguage() + "-" + locale.getCountry());
        return doBuild(qcAuthInfo, t);
    }

    protected abstract <T> QcAuthInfo doBuild(QcAuthInfo qcAuthInfo, T t);
}
