/*
 * Signs the request body for UCS_AUTH with a credential from AscfUCSManager and adds the signature
 * and the credential's access key to the header. The signed text ties the body to the ts already
 * set in the header. Unlike SessionAuthStrategy, it never returns null. When no credential,
 * signature or key is available, it logs and returns the header with sign and ak left unset.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header.strategy;

import com.google.gson.Gson;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;
import com.huawei.ascf.framework.capability.hmsservices.ucs.AscfUCSManager;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.wisesecurity.ucs.credential.Credential;

/**
 * ucs鉴权方式
 *
 */
public class UcsAuthStrategy extends AbstractAuthStrategy {

    @Override
    protected <T> QcAuthInfo doBuild(QcAuthInfo qcAuthInfo, T t) {
        long begin = System.currentTimeMillis();
        AscfAnalytics.info("AbstractAuthStrategy", "UcsAuthStrategy doBuild start " + begin);
        Credential credential = AscfUCSManager.getInstance().getCredential();
        long totalTime1 = System.currentTimeMillis() - begin;
        AscfAnalytics.info("AbstractAuthStrategy", "UcsAuthStrategy doBuild getCredential cost " + totalTime1);
        if (credential == null) {
            AscfAnalytics.error("AbstractAuthStrategy", "UcsAuthStrategy doBuild failed, credential is null");
            return qcAuthInfo;
        }

        String ts = qcAuthInfo.getTs();
        // The signed text is the body's Gson JSON, then "&&", then ts. A body serialized as
        // {"a":1} with ts "123" gives {"a":1}&&123, and a null body gives null&&123.
        String signContent = new Gson().toJson(t) + "&&" + ts;

        String sign = AscfUCSManager.getInstance().getSignData(credential, signContent);
        String ak = credential.getAccessKey();
        long totalTime = System.currentTimeMillis() - begin;
        AscfAnalytics.info("AbstractAuthStrategy", "UcsAuthStrategy doBuild final cost " + totalTime);
        // Sign and ak are set together or not at all.
        if (StringUtils.isEmpty2(sign) || StringUtils.isEmpty2(ak)) {
            AscfAnalytics.error("AbstractAuthStrategy", "UcsAuthStrategy doBuild failed, sign/ak is empty");
            return qcAuthInfo;
        }
        qcAuthInfo.setSign(sign);
        qcAuthInfo.setAk(ak);
        return qcAuthInfo;
    }
}
