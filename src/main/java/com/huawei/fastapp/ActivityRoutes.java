package com.huawei.fastapp;

/**
 * activity routes
 *
 * The class is used to store routes of activities
 */
public interface ActivityRoutes {
    /**
     * app detail page
     */
    String APP_DETAIL_ACTIVITY = "appdetail.activity";

    /**
     * permissions page
     */
    String PERMISSIONS_ACTIVITY = "permissions.activity";

    /**
     * market page
     */
    String MARKET_ACTIVITY = "market.activity";

    /**
     * webview page
     */
    String WEBVIEW_ACTIVITY = "webview.activity";

    /**
     * fullscreen video page
     */
    String FULLSCREEN_VIDEO_ACTIVITY = "fullscreenvideoplay.activity";

    /**
     * hifolder app detail page
     */
    String HIFOLDER_APP_DETAIL_ACTIVITY = "hifolder.appdetail.activity";

    /**
     * setting page
     */
    String SETTINGS_ACTIVITY = "fa.setting.activity";
}
