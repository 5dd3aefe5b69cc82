/*
 * Response body for the daily active report call, adding one result description string to the base
 * response.
 */
package com.huawei.appmarket.framework.bean.dailyreport;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/** 活跃上报服务器响应 */
public class DailyActiveReportResBean extends BaseResponseBean {
    private String resultDesc_;

    public String getResultDesc() { return resultDesc_; }
    public void setResultDesc(String resultDesc) { resultDesc_ = resultDesc; }
}
