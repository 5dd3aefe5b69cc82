package com.huawei.appgallery.presetconfig.api;

/**
 * Interface to build preset configure.<br/>
 * e.g.
 * <pre>{@code
 * builder
 *   .setPackageName("com.huawei.appmarket")
 *   .setAppId("1027162")
 *   .setCno("4010001")
 *   .setHttpZipCode("0200")
 *   .setServiceType(0)
 *   .build("appmarket");
 * }</pre>
 *
 */
public interface IPresetConfigBuilder {
    /**
     * Final step
     */
    void build(String appName);

    /**
     * set app identity
     */
    IPresetConfigBuilder setAppId(String appId);

    /**
     * set channel no
     */
    IPresetConfigBuilder setCno(String cno);

    /**
     * set gamebox package name
     */
    IPresetConfigBuilder setGameBoxPkgName(String pkgName);

    /**
     * set http server zip code
     */
    IPresetConfigBuilder setHttpZipCode(String httpZipCode);

    /**
     * set app's package name
     */
    IPresetConfigBuilder setPackageName(String packageName);

    /**
     * set service type
     */
    IPresetConfigBuilder setServiceType(int serviceType);
}
