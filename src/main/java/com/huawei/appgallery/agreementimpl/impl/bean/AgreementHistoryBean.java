/*
 * Holds one record of an agreement decision: the home country, whether the user agreed or
 * rejected, a timestamp and the agreement version. Each of these fields is marked for network
 * transmission by the JSON kit. The constructor is private, so instances come only from the nested
 * Builder. Each Builder setter returns the builder for chaining, and build copies the four values
 * into a new bean.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * save agreement version、operation、homeCountry and timestamp.
 */
public class AgreementHistoryBean extends JsonBean {

    /**
     * Values stored in operation. A Builder whose operation is never set yields 0, which reads as
     * a rejection.
     */
    public static final int OPERATION_REJECT = 0;
    public static final int OPERATION_AGREE = 1;
    @NetworkTransmission
    public String homeCountry;
    @NetworkTransmission
    public int operation;
    @NetworkTransmission
    public long timestamp;
    @NetworkTransmission
    public String version;

    public String getHomeCountry() {
        return homeCountry;
    }

    public int getOperation() {
        return operation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    private AgreementHistoryBean() {
    }

    // build for AgreementHistoryBean
    public static class Builder {
        public String homeCountry;
        public int operation;
        public long timestamp;
        public String version;

        /**
         * Each call returns a new bean, so one builder can produce several records. Fields never
         * set stay null or 0.
         */
        public AgreementHistoryBean build(){
            AgreementHistoryBean bean = new AgreementHistoryBean();
            bean.homeCountry = this.homeCountry;
            bean.operation = this.operation;
            bean.timestamp = this.timestamp;
            bean.version = this.version;

            return bean;
        }

        public Builder homeCountry(String homeCountry) {
            this.homeCountry = homeCountry;
            return this;
        }

        public Builder operation(int operation) {
            this.operation = operation;
            return this;
        }


        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }
    }
}
