package com.huawei.quickgame.quickmodule.api.service.share.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.api.service.share.SystemShareActivity;

/**
 * SystemShareHandlerHelper
 *
 */
public class SystemShareHandlerHelper extends BaseShareHandlerHelper {
    /**
     * volatile is needed so double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile SystemShareHandlerHelper sSystemShareHandlerHelper;

    private SystemShareHandlerHelper() {
    }

    /**
     * get SystemShareHandlerHelper Instance.
     *
     * @return SystemShareHandlerHelper
     */
    public static SystemShareHandlerHelper getInstance() {
        if (sSystemShareHandlerHelper == null) {
            synchronized (SystemShareHandlerHelper.class) {
                if (sSystemShareHandlerHelper == null) {
                    sSystemShareHandlerHelper = new SystemShareHandlerHelper();
                }
            }
        }
        return sSystemShareHandlerHelper;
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
        // A constant, non-empty appId lets share pass its appId check, even with null
        // featureParams.
        return "system";
    }

    /**
     * getShareIntent.
     *
     * @param mContext :context
     * @return Intent(ShareUI)
     */
    @Override
    public Intent getShareIntent(Context mContext) {
        return new Intent(mContext, SystemShareActivity.class);
    }

    /**
     * getSharePackName.
     *
     * @return null
     */
    @Override
    public String getSharePackName() {
        // system share has no target package
        return null;
    }

    /**
     * Overridden so the null package name from getSharePackName never reaches the PackageManager
     * lookup in the base class.
     */
    @Override
    public boolean isInstall(Context context) {
        // system share does not depend on an installed third-party app
        return true;
    }
}
