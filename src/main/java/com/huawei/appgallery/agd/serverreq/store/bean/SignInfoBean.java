/*
 * Holds a device identifier, device language, timestamp and signature as a JSON bean, and all four
 * fields are marked for network transmission. Instances come from the nested Builder, whose
 * setters each return the builder so calls can be chained. build() then copies the collected
 * values into a new bean. The bean has only getters, so its values are fixed once it is built.
 */
package com.huawei.appgallery.agd.serverreq.store.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class SignInfoBean extends JsonBean {
    @NetworkTransmission private String deviceId;
    @NetworkTransmission private String deviceLanguage;
    @NetworkTransmission private long timestamp;
    @NetworkTransmission private String sign;

    /**
     * Values left unset stay at Java defaults: null for the strings and 0 for timestamp.
     */
    public static class Builder {
        private String deviceId;
        private String deviceLanguage;
        private long timestamp;
        private String sign;

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder deviceLanguage(String deviceLanguage) {
            this.deviceLanguage = deviceLanguage;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Each call creates a new bean, so one builder can produce several independent instances.
         */
        public SignInfoBean build() {
            SignInfoBean bean = new SignInfoBean();
            bean.deviceId = deviceId;
            bean.deviceLanguage = deviceLanguage;
            bean.timestamp = timestamp;
            bean.sign = sign;
            return bean;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
