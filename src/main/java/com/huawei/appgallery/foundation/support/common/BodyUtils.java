package com.huawei.appgallery.foundation.support.common;

import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.fastapp.BodyProvider;

/**
 * body工具类
 */

public final class BodyUtils {

    /**
     * 构造业务body
     * @return body
     */
    public static AccountReqBodyBean getBodyJsonBean() {
        return BodyProvider.createBodyJsonBean();
    }

    /**
     * 构造业务 encode body
     * @param bs body bytes (not used)
     * @return body
     */
    public static String getEncryptBodyString(byte[] bs) {
        // The byte array is ignored; the result comes only from BodyProvider, so different bytes
        // give the same body.
        return BodyProvider.createEncryptBodyString();
    }
}
