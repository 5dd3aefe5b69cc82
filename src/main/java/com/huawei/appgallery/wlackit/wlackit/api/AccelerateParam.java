/*
 * Carries the service type and country passed with each acceleration call. The country is always
 * supplied, and the service type stays at DEFAULT_SERVICETYPE unless the two-argument constructor
 * or the setter changes it.
 */
package com.huawei.appgallery.wlackit.wlackit.api;

public class AccelerateParam {

    /**
     * Sentinel meaning no service type was given; WlacImpl then treats the switch as on and does
     * not read remote config.
     */
    public static final int DEFAULT_SERVICETYPE = -1;

    private int serviceType = DEFAULT_SERVICETYPE;
    private String country;

    /**
     * 伪加速请求参数
     * @param country 国家
     */
    public AccelerateParam(String country) {
        this.country = country;
    }

    /**
     * 伪加速请求参数
     * @param serviceType 服务类型
     * @param country 国家
     */
    public AccelerateParam(int serviceType, String country) {
        this.serviceType = serviceType;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
