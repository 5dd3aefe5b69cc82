/*
 * Hook through which the host receives Store Server API call data, its response bean and
 * transaction id.
 */
package com.huawei.quickapp.hooks;

import android.content.Context;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

public interface IDfxStoreApiHook {
    /**
     * BI上报Store Server API调用数据
     */
    void dfxStoreReportBI(Context context, String jsonObject,String apiName,long transId,ResponseBean responseBean);
}
