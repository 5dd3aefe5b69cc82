/*
 * Opens WebViewActivity to show the given URL, passed in the "key_param_url" extra. No new-task
 * flag is added, so callers normally pass an Activity context.
 */
package com.huawei.appgallery.agreement.protocolImpl.service.protocol;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.agreement.protocolImpl.view.activity.WebViewActivity;

public final class ProtocolService {
    // 打开网址的界面
    public static void openUserProtocol(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_param_url", url);
        context.startActivity(intent);
    }
}
