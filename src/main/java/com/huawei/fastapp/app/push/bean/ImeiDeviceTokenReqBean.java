/*
 * Request bean for the device-token method. The constructor sets the API method and stores the
 * given token, which is marked PRIVACY for field security. The package name is read from the
 * application when the bean is created.
 */
package com.huawei.fastapp.app.push.bean;

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Imei Device Token Request Bean
 *
 */
public class ImeiDeviceTokenReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.imeiDeviceToken";

    private String packageName_ = ApplicationWrapper.e().c().getPackageName();

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String deviceToken_;

    public ImeiDeviceTokenReqBean(String deviceToken) {
        setMethod_(APIMETHOD);
        this.deviceToken_ = deviceToken;
    }
}
