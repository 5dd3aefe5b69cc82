/*
 * Response type for the daily active report method; besides the base response fields it holds only
 * a result description string.
 */
package com.huawei.appgallery.distreport.impl.daily;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class DailyActiveReportResBean extends BaseResponseBean
{
    private String resultDesc_;

    public String getResultDesc_()
    {
        return resultDesc_;
    }

    public void setResultDesc_(String resultDesc_)
    {
        this.resultDesc_ = resultDesc_;
    }

}
