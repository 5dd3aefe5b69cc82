/*
 * JSON request body carrying a device id, a device type and a session token; deviceId_ and
 * serviceToken_ are annotated with PRIVACY field security.
 */
package com.huawei.appgallery.foundation.account.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

public class AccountReqBodyBean extends JsonBean {

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String deviceId_;

    /**
     * Device type has no security annotation, unlike the two fields beside it.
     */
    private String deviceType_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String serviceToken_;

    public String getDeviceId_() {
        return deviceId_;
    }

    public String getDeviceType_() {
        return deviceType_;
    }

    /**
     * The session-id accessors read and write serviceToken_, since the class has no separate
     * session-id field.
     */
    public String getSessionId() {
        return serviceToken_;
    }

    public void setDeviceId_(String deviceId_) {
        this.deviceId_ = deviceId_;
    }

    public void setDeviceType_(String deviceType_) {
        this.deviceType_ = deviceType_;
    }

    public void setSessionId(String serviceToken_) {
        this.serviceToken_ = serviceToken_;
    }
}
