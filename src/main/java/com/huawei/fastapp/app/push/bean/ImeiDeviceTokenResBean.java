/*
 * Response bean whose list_ holds one DeviceTokenResponse per returned entry, each with a flag and
 * a message string. toString renders an entry as DeviceTokenResponse [flag_=..., message_=...],
 * starting its builder at 64 characters so short values fit without regrowth.
 */
package com.huawei.fastapp.app.push.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.List;

/**
 * Imei Device Token Response Bean
 *
 */
public class ImeiDeviceTokenResBean extends BaseResponseBean {
    private static final int INITIAL_CAPACITY = 64;

    public List<DeviceTokenResponse> list_;

    /**
     * Imei Device Token Response series
     */
    public static class DeviceTokenResponse extends JsonBean {
        public String flag_;

        public String message_;

        @Override
        public String toString() {
            return new StringBuilder(INITIAL_CAPACITY)
                    .append("DeviceTokenResponse [flag_=")
                    .append(this.flag_)
                    .append(", message_=")
                    .append(this.message_)
                    .append("]").toString();
        }
    }
}
