package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The distribution channel of a quick app: the channel id and callback a launch brings in its extras
 * ("hw_fapp_channel_id", "callback"), kept on the installed-app row, the shortcut record and the my-apps
 * entry, and the activation and shortcut events reported for it.
 */
public final class ChannelHelper {
    private static final String TAG = "ChannelHelper";

    private static final String KEY_CHANNEL_ID = "hw_fapp_channel_id";

    private static final String KEY_CALLBACK = "callback";

    /**
     * Channels taken from launches in this process, by package.
     */
    private static final Map<String, ChannelInfo> CHANNELS = new ConcurrentHashMap<>();

    private ChannelHelper() {
    }

    /**
     * A channel id and the callback that goes with it.
     */
    public static class ChannelInfo {
        private final String channelId;

        private final String callback;

        public ChannelInfo(String channelId, String callback) {
            this.channelId = channelId;
            this.callback = callback;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getCallback() {
            return callback;
        }
    }

    public static boolean isValidChannelId(String channelId) {
        return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelId.trim());
    }

    public static void saveChannelInfo(String packageName, ChannelInfo channelInfo) {
        if (TextUtils.isEmpty(packageName) || channelInfo == null) {
            return;
        }
        CHANNELS.put(packageName, channelInfo);
    }

    /**
     * The channel saved for the package by a launch in this process, or null.
     */
    public static ChannelInfo getChannelInfo(String packageName) {
        return TextUtils.isEmpty(packageName) ? null : CHANNELS.get(packageName);
    }

    /**
     * A launch of an installed app that carries a valid channel in its extras moves the row to that
     * channel; the caller saves the row. A first launch (no row) takes its channel when the row is made.
     */
    public static void updateLaunchChannel(Context context, String source, String packageName,
            JSONObject extraParams, InstalledAppItem installedItem) {
        if (installedItem == null || extraParams == null) {
            return;
        }
        String channelId = extraParams.getString(KEY_CHANNEL_ID);
        if (!isValidChannelId(channelId)) {
            return;
        }
        String callback = extraParams.getString(KEY_CALLBACK);
        installedItem.setChannelId(channelId);
        installedItem.setCallback(callback);
        saveChannelInfo(packageName, new ChannelInfo(channelId, callback));
        FastLogUtils.iF(TAG, "launch channel updated, source: " + source);
    }

    /**
     * Shortcut launches: source "shortcut_dialog|...", "shortcut_api|..." or "shortcut_interface...".
     */
    public static boolean isShortcutSource(String source) {
        return source != null && (source.startsWith(LoaderInfo.PageNameConstants.SHORTCUT_DIALOG)
                || source.startsWith(LoaderInfo.PageNameConstants.SHORTCUT_API)
                || source.startsWith(LoaderInfo.PageNameConstants.SHORTCUT_INTERFACE));
    }

    public static boolean isMyAppSource(String source) {
        return LoaderInfo.PageNameConstants.MY_APPS.equals(source)
                || LoaderInfo.PageNameConstants.HOME_MYAPPS.equals(source);
    }

    /**
     * The channel stored with the package's shortcut record (ShortcutUtils.saveShortcutRecord), or null.
     */
    public static ChannelInfo getShortcutChannelInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        TrivialDbLogic logic = new TrivialDbLogic(context);
        try {
            ShortcutInfo3 shortcutInfo = logic.getShortcutInfoByPkgName(packageName);
            if (shortcutInfo == null) {
                return null;
            }
            return new ChannelInfo(shortcutInfo.getHwFappChannelId(), shortcutInfo.getCallback());
        } finally {
            logic.close();
        }
    }

    /**
     * The package's entry in my apps (it carries the channel id and callback), or null.
     */
    public static MyAppItem queryMyAppItem(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<MyAppItem> items = MyAppManager.getInstance().getDbLogic(context).queryMyAppsByPackage(packageName);
        return (items == null || items.isEmpty()) ? null : items.get(0);
    }

    /**
     * Activation is reported for a launch whose extras carry a valid channel id.
     */
    public static boolean needReportActivation(JSONObject extraParams) {
        return extraParams != null && isValidChannelId(extraParams.getString(KEY_CHANNEL_ID));
    }

    /**
     * Reports a channel event (PPSEventType: fastAppActivation, addDesk, delDesk) for the app's
     * channel. The ad platform that receives these is not part of this build: the event is logged.
     */
    public static void reportActivation(Context context, InstalledAppItem item, String eventType) {
        if (context == null || item == null || !isValidChannelId(item.getChannelId())) {
            return;
        }
        FastLogUtils.iF(TAG, "channel event " + eventType + " for " + item.getPackageName()
                + ", channel " + item.getChannelId());
    }
}
