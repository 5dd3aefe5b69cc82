/*
 * Decides how an intercepted web jump is handled from its parsed URL type. Types 1 and 2 go to the
 * shortcut dialog helper, type 8 follows the web-to-desktop switch, and any other type jumps
 * directly.
 */
package com.huawei.fastapp.app.webpagejump;

import android.content.Context;

import com.huawei.fastapp.InterceptedLink;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 策略拦截器，处理跳转请求
 */
public class SdkStrategy implements WebJumpInterceptor {
    private static final String TAG = "SDKStrategy";

    @Override
    public void onInterceptWithCallback(Context context, String url, RpkPageInfo routeInfo, int launchType,
                                        WebJumpCallback callback) {
    }

    @Override
    public WebJumpPromptManager.JumpResult onIntercept(Context context, String url, RpkPageInfo routeInfo,
                                                       int launchType) {
        FastLogUtils.iF(TAG, "source: " + launchType);
        InterceptedLink interceptedLink = WebJumpPromptManager.parseInterceptedUrl(url, routeInfo);
        int urlType = interceptedLink.getUrlType();
        FastLogUtils.iF(TAG, "urlType: " + urlType);
        if (urlType == 1 || urlType == 2) {
            return ShortcutDialogHelper.getShortcutDialogSwitch(context, routeInfo, launchType, interceptedLink, true);
        } else if (urlType == 8) {
            // The switch is looked up with a flag that is true only when launchType is 0; a value
            // of 1 allows a direct jump and any other value reports the switch as closed.
            if (WhitelistUtils.getWebToDesktopSwitch(context, launchType == 0) == 1) {
                return WebJumpPromptManager.JumpResult.DIRECT_JUMP;
            } else {
                return WebJumpPromptManager.JumpResult.SWITCH_CLOSE;
            }
        } else {
            return WebJumpPromptManager.JumpResult.DIRECT_JUMP;
        }
    }
}
