package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Builds and starts the intents of the jump flows. The agreement screen hands a jump into the
 * cdc package (com.huawei.appgallery.cdc) to the native jump page, as the deep-link and web-jump
 * screens do: JumpAppPageActivity reads "pageParam", "jumpType" and the source package and opens
 * the target app.
 */
public final class IntentFactory {
    private static final String TAG = "IntentFactory";

    private static final String JUMP_APP_PAGE_ACTIVITY = "com.huawei.fastapp.app.protocol.JumpAppPageActivity";

    private IntentFactory() {
    }

    /**
     * Starts the native jump page for the cdc package. An empty jump type is the web-to-native
     * jump, the type the other cdc callers send.
     */
    public static void startCdcAlertPage(Context context, String pageParam, String sourcePackageName,
        String jumpType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, JUMP_APP_PAGE_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageParam", pageParam);
        intent.putExtra("jumpType", TextUtils.isEmpty(jumpType) ? "webJumpToNative" : jumpType);
        intent.putExtra("source_package_name_from_context", sourcePackageName);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "startCdcAlertPage failed");
        }
    }
}
