/*
 * Server request bean that sets the app-touch init method in its constructor and transmits only
 * the package name it was given.
 */
package com.huawei.appmarket.service.infoflow.utils;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public class AppTouchInitRequest extends BaseRequestBean {

    public final static String APIMETHOD = "client.appTouch.init";

    @NetworkTransmission
    private String packageName;

    public AppTouchInitRequest(String packageName){
        this.setMethod_(APIMETHOD);
        this.packageName = packageName;
    }
}
