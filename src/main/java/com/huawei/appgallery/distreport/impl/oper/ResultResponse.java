/*
 * Response type for operation reports; it adds only a toString showing the base return description
 * and return code.
 */
package com.huawei.appgallery.distreport.impl.oper;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class ResultResponse extends BaseResponseBean
{

    @Override
    public String toString()
    {
        return "ResultResponse [rtnDesc_=" + getRtnDesc_() + ", rtnCode_="
                + getRtnCode_() + "]";
    }
}
