/*
 * Holds the state one request attempt works against: its request, current host, retry count and
 * DNKeeper data list, plus an error-logging hook.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;

import java.util.List;

public interface IResponseProcessor {
    void setCurHost(String host);

    void setRetryTimes(int upgradeSdkServerRetryTimes);

    RequestBean getRequest();

    String getCurHost();

    void setDNKeeperData(List<String> upgradeSdkDNKeeperData);

    List<String> getDNKeeperData();

    void printErrorInfo(String tag, Throwable t);
}
