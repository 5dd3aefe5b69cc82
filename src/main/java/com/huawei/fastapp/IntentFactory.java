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

    /**
     * The source type of a plugin rpk (FindManagerActivity marks plugins 2): it is read from the
     * host's own storage, so its launch needs no storage permission.
     */
    private static final int SOURCE_TYPE_PLUGIN = 2;

    private IntentFactory() {
    }

    /**
     * The app's store facts that the history/app-info screen reads beside its name and icon: the
     * detail type ("rpk_detail_type"), the icon url ("icon_url") and the exemption type
     * ("rpk_exemption_type").
     */
    public static Intent appendSourceExtras(Intent intent, int detailType, String iconUrl, int exemptionType) {
        if (intent == null) {
            return null;
        }
        intent.putExtra("rpk_detail_type", detailType);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("rpk_exemption_type", exemptionType);
        return intent;
    }

    public static boolean skipsStoragePermission(int sourceType) {
        return sourceType == SOURCE_TYPE_PLUGIN;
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
