package com.huawei.appmarket.framework.bean.dailyreport;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.Logger;

/**
 * Server callback of the daily active report (DailyActiveReportUtils): the report needs no answer, so the outcome is
 * only logged under the caller's tag.
 */
public class ScrollableFragment implements IServerCallBack {
    private final String tag;

    public ScrollableFragment(String tag) {
        this.tag = tag;
    }

    @Override
    public void prePostResult(RequestBean request, ResponseBean response) {
    }

    @Override
    public void notifyResult(RequestBean request, ResponseBean response) {
        if (response != null && response.getResponseCode() == 0 && response.getRtnCode_() == 0) {
            Logger.info(tag, "daily active report succeeded");
        } else {
            Logger.warn(tag, "daily active report failed, responseCode="
                    + (response == null ? "null" : response.getResponseCode() + ", rtnCode=" + response.getRtnCode_()));
        }
    }
}
