/*
 * Response bean whose toString reports the inherited return description and return code.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class ResultResponse extends BaseResponseBean {
    @Override
    public String toString() {
        return "ResultResponse [rtnDesc_=" + super.getRtnDesc_() + ", rtnCode_=" + super.getRtnCode_() + "]";
    }
}
