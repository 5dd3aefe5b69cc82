/*
 * Push parameters for an app-store message: a cover switch flag, a deeplink and a revoke flag.
 */
package com.huawei.fastapp.api.module.hwpush.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.PushParamBean;

public class AppgalleryMsgBean extends PushParamBean {

    @NetworkTransmission
    public int coverSwitch;

    @NetworkTransmission
    public String deeplink;

    @NetworkTransmission
    public boolean isRevoke;
}
