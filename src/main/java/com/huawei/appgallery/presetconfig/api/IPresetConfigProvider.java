package com.huawei.appgallery.presetconfig.api;

/**
 * Preset config provider, provide base configuration for AppGallery
 *
 *
 */
public interface IPresetConfigProvider {
    /**
     * To check app type compatible
     *
     * @param appType app type
     * @return true for compatibility
     * @see PresetConfigConstants
     */
    boolean checkAppType(int appType);

    /**
     * get app's id
     *
     * @param appName app name
     * @return app id
     */
    String getAppId(String appName);

    /**
     * get default channel no
     *
     * @return channel no
     */
    String getChannelNo();

    /**
     * get channel no
     *
     * @param appName app name
     * @return channel no
     */
    String getChannelNo(String appName);

    /**
     * get gamebox package name
     *
     * @return gamebox package name
     */
    String getGameBoxPkgName();

    /**
     * get default http server zip code
     *
     * @return zip code
     */
    String getHttpZipCode();

    /**
     * get http server zip code
     *
     * @param appName app name
     * @return zip code
     */
    String getHttpZipCode(String appName);

    /**
     * get app's package name
     *
     * @param appName app name
     * @return package name
     */
    @Deprecated
    String getPackageName(String appName);

    /**
     * get service type
     *
     * @param appName app name
     * @return service type
     */
    int getServiceType(String appName);
}
