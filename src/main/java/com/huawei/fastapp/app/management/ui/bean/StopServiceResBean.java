/*
 * Holds the return code and description of a stop-service response, with named constants for three
 * return code values.
 */
package com.huawei.fastapp.app.management.ui.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class StopServiceResBean extends BaseResponseBean {
    public static final int ERROR_CODE_HAS_RECORD = -1;
    public static final int ERROR_CODE_AUTH_FAIL = -2;
    public static final int ERROR_CODE_CHECK_UP_AUTH_FAIL = 2;
    private int rtnCode;
    private String rtnDesc;

    public int getRtnCode() {
        return rtnCode;
    }

    public String getRtnDesc() {
        return rtnDesc;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnDesc(String rtnDesc) {
        this.rtnDesc = rtnDesc;
    }

}
