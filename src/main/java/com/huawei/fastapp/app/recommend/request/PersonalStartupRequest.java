/*
 * Startup request that adds a personalSetting string, annotated with NetworkTransmission, to the
 * fields inherited from StartupRequest; create2 builds an instance and passes it to
 * StartupRequest.setReqData before returning it.
 */
package com.huawei.fastapp.app.recommend.request;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;

public class PersonalStartupRequest extends StartupRequest {
    /**
     * Null until setPersonalSetting is called.
     */
    @NetworkTransmission
    private String personalSetting;

    public static PersonalStartupRequest create2() {
        PersonalStartupRequest startupRequest = new PersonalStartupRequest();
        // Fills the inherited request data before any caller receives the instance.
        StartupRequest.setReqData(startupRequest);
        return startupRequest;
    }

    @Override
    public String getPersonalSetting() {
        return this.personalSetting;
    }

    @Override
    public void onSetValue() {
        super.onSetValue();
        setPersonalSetting(this.personalSetting);
    }

    @Override
    public void setPersonalSetting(String personalSetting) {
        this.personalSetting = personalSetting;
    }
}
