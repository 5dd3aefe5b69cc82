/*
 * Mutable holder for one ad provider's id, name, service area and privacy policy link, filled
 * field by field through its setters and read back through its getters; Consent builds one for
 * each provider returned by a consent update.
 */
package com.huawei.appgallery.agd.nativead.api;

/**
 * 广告提供商信息
 */
public class AdProviderInfo {
    /**
     * 标识
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * 服务地区
     */
    private String serviceArea = "";

    /**
     * 法律声明链接地址
     */
    private String privacyPolicyUrl = "";

    /**
     * 获取广告提供商provider id
     *
     * @return 广告提供商provider id
     */
    public String getId() {
        // Null until setId is called, unlike the service area and privacy link, which start as
        // empty strings.
        return id;
    }

    /**
     * 获取广告提供商名称
     *
     * @return 广告提供商名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取法律声明链接地址
     *
     * @return 法律声明链接地址
     */
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * 服务地区
     *
     * @return 服务地区
     */
    public String getServiceArea() {
        // Starts as an empty string, so it is non-null unless setServiceArea stores null.
        return serviceArea;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    @Override
    public String toString() {
        // Quotes each field in the text; a null id or name prints as null.
        return "AdProviderInfo{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + ", serviceArea='" + serviceArea + '\''
                + ", privacyPolicyUrl='" + privacyPolicyUrl + '\''
                + '}';
    }
}
