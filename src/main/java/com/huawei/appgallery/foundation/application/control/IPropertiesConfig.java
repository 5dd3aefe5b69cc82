package com.huawei.appgallery.foundation.application.control;

/**
 * AppGallery properties config.
 */
public interface IPropertiesConfig {

    /**
     * is show aaid.
     *
     * @return true: show aaid、false: hide aaid
     */
    boolean isShowAaid();

    /**
     * is show copyright information.
     *
     * @return true: show copyright information、false: hide copyright information
     */
    boolean isShowCopyrightInfo();

    /**
     * is support static broadcast.
     *
     * @return true: support static broadcast、false: don't support static broadcast
     */
    boolean isSupportStaticBroadcast();

    /**
     * get service type.
     *
     * @return service type id.
     */
    int getServiceType();

    /**
     * is support search history view.
     */
    boolean isSupportSearchHository();

    /**
     * get about view term title.
     */
    String getAboutTermsTitle();

    /**
     * Like every getter here, this is reached through PropertiesConfigRegister.getConfig(). That
     * call can return null and builds a fresh instance each time, so callers must null-check it
     * and should not expect shared state.
     */
    String getCno();

    /**
     * 得到client 图标id
     */
    int getClientIconResId();

    /**
     * 得到client名称ID
     */
    int getClientNameResId();

    /**
     * 得到MainUri
     */
    String getClientMainUri();
}
