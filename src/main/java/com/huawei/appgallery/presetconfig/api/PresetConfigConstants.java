package com.huawei.appgallery.presetconfig.api;

/**
 * Constants define, collect below:<br/>
 * <ul>
 * <li>app name(e.g. appmarket)</li>
 * <li>app type(e.g. AppGallery)</li>
 * </ul>
 *
 */
public interface PresetConfigConstants {
    /**
     * AppGallery
     */
    String BUSINESS_TYPE_APPMARKET = "appmarket";
    /**
     * GameBox
     */
    String BUSINESS_TYPE_GAMEBOX = "gamebox";
    /**
     * AppGallery
     */
    int APP_TYPE_MARKET = 1;
    /**
     * GameBox
     */
    int APP_TYPE_GAME = 2;
    /**
     * AppTouch
     */
    int APP_TYPE_APPTOUCH = 4;
    /**
     * AGLite
     */
    int APP_TYPE_AGLITE = 8;
}
