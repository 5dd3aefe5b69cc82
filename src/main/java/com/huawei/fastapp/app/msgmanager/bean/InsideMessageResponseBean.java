/*
 * Holds the server reply to an in-app message query. Only the message is exposed, and getMessage
 * returns null until the response fills that field.
 */
package com.huawei.fastapp.app.msgmanager.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.fastapp.InsideMessageInfo;

/**
 * inside message response bean
 *
 */
public class InsideMessageResponseBean extends BaseResponseBean {
    private InsideMessageInfo message;
    private String rtnCode;
    private String rtnDesc;

    /**
     * get message
     *
     * @return message message
     */
    public InsideMessageInfo getMessage() {
        return message;
    }
}
