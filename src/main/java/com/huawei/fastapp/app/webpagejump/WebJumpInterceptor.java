package com.huawei.fastapp.app.webpagejump;

import android.content.Context;

import com.huawei.fastapp.RpkPageInfo;

/**
 * A check of a web page's jump into a hosted app: answers what to do with it, at once or through a callback.
 */
public interface WebJumpInterceptor {
    void onInterceptWithCallback(Context context, String url, RpkPageInfo routeInfo, int launchType,
        WebJumpCallback callback);

    WebJumpPromptManager.JumpResult onIntercept(Context context, String url, RpkPageInfo routeInfo, int launchType);
}
