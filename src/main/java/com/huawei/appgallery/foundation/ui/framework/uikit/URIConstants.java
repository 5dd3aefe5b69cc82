/*
 * Shared string constants naming component uris; each value ends in ".activity" except
 * LOADING_FRAGMENT, which ends in ".fragment".
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

/**
 * Collection of uri you need.
 *
 */
public interface URIConstants {

    String MAIN_ACTIVITY = "main.activity";

    String APK_MGR = "apkmgr.activity";

    String LOADING_FRAGMENT = "loading.fragment";

    String APP_DETAIL = "appdetail.activity";

    String HIFOLDER_APP_DETAIL = "hifolder.appdetail.activity";

}
