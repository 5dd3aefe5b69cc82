/*
 * Supplies the three WeChat details its share-helper base class asks for: the app id, the activity
 * that performs the share, and the target package. All callers share one lazily created instance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.api.service.share.WEIXINShareActivity;

/**
 * The WeChat share channel: shares go through WEIXINShareActivity under the host's WeChat app id.
 */
public class WeChatShareHelper extends AbstractShareHelper {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object. The
     * second null check inside the lock keeps two racing threads from creating two instances.
     */
    private static volatile WeChatShareHelper instance;

    public static WeChatShareHelper getInstance() {
        if (instance == null) {
            synchronized (WeChatShareHelper.class) {
                if (instance == null) {
                    instance = new WeChatShareHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public String getAppId() {
        return AppIdConstants.wxAppIdFirst;
    }

    @Override
    public Intent createShareIntent(Context context) {
        return new Intent(context, WEIXINShareActivity.class);
    }

    @Override
    public String getSharePackageName() {
        return WECHAT_PACKAGE;
    }
}
