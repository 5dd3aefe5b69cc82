package com.huawei.fastapp.app.msgmanager.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.fastapp.InsideMessage;

/**
 * inside message response bean
 *
 */
public class InsideMessageResponseBean extends BaseResponseBean {
    private InsideMessage message;
    private String rtnCode;
    private String rtnDesc;

    /**
     * get message
     *
     * @return message message
     */
    public InsideMessage getMessage() {
        return message;
    }
}
