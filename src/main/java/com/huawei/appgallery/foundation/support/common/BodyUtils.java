package com.huawei.appgallery.foundation.support.common;

import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.support.util.RequestBodyUtil;

/**
 * body工具类
 */

public final class BodyUtils {

    /**
     * 构造业务body
     * @return body
     */
    public static AccountReqBodyBean getBodyJsonBean() {
        return (AccountReqBodyBean) RequestBodyUtil.buildAccountBody();
    }

    /**
     * 构造业务 encode body
     * @param bs body bytes (not used)
     * @return body
     */
    public static String getEncryptBodyString(byte[] bs) {
        // The byte array is ignored; the result is the signed-in account's body as JSON (null when
        // nobody is signed in), so different bytes give the same body.
        return UserSession.getInstance().obtainAuthorization();
    }
}
