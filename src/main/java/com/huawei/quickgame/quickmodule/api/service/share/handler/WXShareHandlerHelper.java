/*
 * Supplies the hooks for sharing to the app named by PACKAGE_NAME. The base flow checks that this
 * package is installed, takes the app id from WXShareKey and starts WEIXINShareActivity. A single
 * instance is created lazily and shared across the process.
 */
package com.huawei.quickgame.quickmodule.api.service.share.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.api.service.share.WEIXINShareActivity;
import com.huawei.quickgame.quickmodule.api.service.share.WXShareKey;

/**
 * WXShareHandlerHelper
 *
 */
public class WXShareHandlerHelper extends BaseShareHandlerHelper {

    private static final String TAG = "WXShareHandlerHelper";

    private static final String KEY_WX_APP_ID = "wxKey";
    private static final String LOAD_APP_ID = "WX_LOAD_APP_ID_PLACEHOLDER";
    private static final String ENGIN_APP_ID = "WX_ENGIN_APP_ID_PLACEHOLDER";
    private static final String ENGIN_NEW_APP_ID = "WX_ENGIN_NEW_APP_ID_PLACEHOLDER";
    private static final String HONOR_APP_ID = "WX_HONOR_APP_ID_PLACEHOLDER";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WXShareHandlerHelper swxShareHandlerHelper;

    /**
     * Package name of WeChat.
     */
    public static final String PACKAGE_NAME = "com.tencent.mm";

    private WXShareHandlerHelper() {
    }

    /**
     * get WXShareHandlerHelper Instance.
     *
     * @return WXShareHandlerHelper
     */
    public static WXShareHandlerHelper getInstance() {
        // The unlocked first check keeps later calls lock-free. The second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (swxShareHandlerHelper == null) {
            synchronized (WXShareHandlerHelper.class) {
                if (swxShareHandlerHelper == null) {
                    swxShareHandlerHelper = new WXShareHandlerHelper();
                }
            }
        }
        return swxShareHandlerHelper;
    }


    /**
     * getAppID.
     *
     * @param featureParams featureParams
     * @param packageName packageName of the host app
     * @return appId
     */
    @Override
    public String getAppID(JSONObject featureParams, String packageName) {
        // Ignores both featureParams and the host package name. An empty key makes share fail with
        // code 200 before the install check runs.
        return WXShareKey.getWxShareKey();
    }

    /**
     * getShareIntent.
     *
     * @param mContext :context
     * @return Intent(ShareUI)
     */
    @Override
    public Intent getShareIntent(Context mContext) {
        return new Intent(mContext, WEIXINShareActivity.class);
    }

    /**
     * getSharePackName.
     *
     * @return packName
     */
    @Override
    public String getSharePackName() {
        // The base isInstall looks up this package to decide whether sharing can proceed.
        return PACKAGE_NAME;
    }
}
