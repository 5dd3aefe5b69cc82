/*
 * Contract for recording failed server requests, saving them directly, checking whether any are
 * stored, and replaying the stored ones later.
 */
package com.huawei.appgallery.remedyreport.remedyreport.api;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

public interface IRemedyReport {
    void onServerFailed(RequestBean embeddedRequestBean, ResponseBean embeddedResponseBean);

    void invokeRemedyRequest();

    void insertRemedyData(RequestBean embeddedRequestBean);

    boolean queryRemedyRequest();
}
