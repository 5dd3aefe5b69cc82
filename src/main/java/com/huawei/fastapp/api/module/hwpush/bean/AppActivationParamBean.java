/*
 * Push parameters for app activation: detail ids, package names, an integer cType and a deeplink,
 * all marked @NetworkTransmission for JSON serialization.
 */
package com.huawei.fastapp.api.module.hwpush.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.PushParamBean;

public class AppActivationParamBean extends PushParamBean {
    @NetworkTransmission
    public String detailId;

    @NetworkTransmission
    public String pkgName;

    @NetworkTransmission
    public int cType;

    @NetworkTransmission
    public String deeplink;

    @NetworkTransmission
    public String dpPkgName;

    @NetworkTransmission
    public String dpDetailId;
}
