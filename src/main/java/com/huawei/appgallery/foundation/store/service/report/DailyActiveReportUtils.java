/*
 * Sends an activity report to the server: the URL goes into a DailyActiveReportReqBean, the given
 * service type is set on it, and ServerAgent.invokeServer sends it along with a ScrollableFragment
 * caller built from TAG.
 */
package com.huawei.appgallery.foundation.store.service.report;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.framework.bean.dailyreport.DailyActiveReportReqBean;
import com.huawei.appmarket.framework.bean.dailyreport.ScrollableFragment;

/**
 * 活跃度上报工具类
 */
public class DailyActiveReportUtils {

    /**
     * Also serves as the name of the ScrollableFragment caller attached to each report.
     */
    private static final String TAG = "DailyActiveReportUtils";

    /**
     * 活跃度上报
     * @param url 地址
     * @param serviceType service type
     */
    public static void onDailyActiveReport(String url, int serviceType) {
        BaseRequestBean bean = new DailyActiveReportReqBean(url);
        bean.setServiceType_(serviceType);
        ScrollableFragment caller = new ScrollableFragment(TAG);
        ServerAgent.invokeServer(bean, caller);
    }
}
