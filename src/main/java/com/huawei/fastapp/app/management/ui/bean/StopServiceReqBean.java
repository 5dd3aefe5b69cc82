/*
 * Request body for the client.user.stopService call. The constructor sets the method name from
 * APIMETHOD so each instance targets that call, and the fields marked @NetworkTransmission carry
 * the values sent, which callers fill in through the setters before the request goes out.
 */
package com.huawei.fastapp.app.management.ui.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public class StopServiceReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.user.stopService";
    @NetworkTransmission
    private String agrTypes;
    @NetworkTransmission
    private String countryCode;
    @NetworkTransmission
    private String lan;
    @NetworkTransmission
    private String serviceType;
    /**
     * Being a primitive int, stopType is sent as 0 when it is never set.
     */
    @NetworkTransmission
    private int stopType;

    public StopServiceReqBean() {
        setMethod_(APIMETHOD);
    }

    public static String getApiMethod() {
        return APIMETHOD;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public String getAgrTypes() {
        return this.agrTypes;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getLan() {
        return this.lan;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public int getStopType() {
        return this.stopType;
    }

    public void setAgrTypes(String agrTypes) {
        this.agrTypes = agrTypes;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
