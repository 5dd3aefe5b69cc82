package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

/**
 * Where the running game was opened from: the raw open source of the launch and the calling
 * package worked out from it, as QuickGameLoader reads them during one game session.
 */
public final class LaunchSourceManager {
    private static final String PETAL_LITEGAMES_PACKAGE = "com.petal.litegames";

    private static final LaunchSourceManager INSTANCE = new LaunchSourceManager();

    private String openFrom;

    private String platform = "";

    private LaunchSourceManager() {
    }

    public static LaunchSourceManager getInstance() {
        return INSTANCE;
    }

    public void setSource(String source) {
        openFrom = source;
    }

    /**
     * Precedence for the calling package: the launch's source URL, then the default launcher for
     * shortcut opens, then the extension's callingPkg, then the open source without its suffixes.
     */
    public void init(GameLaunchInfo info, Context context, JSONObject extensionInfo) {
        platform = "";
        if (!TextUtils.isEmpty(info.getSourceUrl())) {
            platform = info.getSourceUrl();
        } else if (getOpenSource().contains("shortcut")) {
            platform = DeviceInfoUtil.getDefaultLauncherPkgName(context);
        } else {
            String callingPkg = extensionInfo == null ? null : extensionInfo.getString("callingPkg");
            platform = TextUtils.isEmpty(callingPkg) ? normalizePackageName(openFrom) : callingPkg;
        }
    }

    public String getPlatform() {
        return platform;
    }

    public String getOpenFrom() {
        return openFrom;
    }

    /**
     * An empty open source means the game was opened by the host itself.
     */
    public String getOpenSource() {
        return TextUtils.isEmpty(openFrom) ? AppContextHolder2.getPackageName() : openFrom;
    }

    public boolean isAdBlockEnabled() {
        return !TextUtils.isEmpty(openFrom) && openFrom.contains(PETAL_LITEGAMES_PACKAGE);
    }

    public boolean isFromShortcut() {
        return openFrom != null && openFrom.contains("shortcut");
    }

    /**
     * True when the open source is "homeHistory" or the detailId names a recent-play list or card.
     */
    public boolean isFromRecentPlay(JSONObject extensionInfo) {
        if ("homeHistory".equals(openFrom)) {
            return true;
        }
        if (extensionInfo != null) {
            String detailId = extensionInfo.getString("detailId");
            if (!TextUtils.isEmpty(detailId)) {
                return detailId.contains("recentrecordlist.activity") || detailId.contains("recentplaygamecard");
            }
        }
        return false;
    }

    private static String normalizePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return AppContextHolder2.getPackageName();
        }
        if (packageName.contains(PETAL_LITEGAMES_PACKAGE)) {
            return "";
        }
        String[] suffixes = {"_hwfastapp", "_url", "_hap", "_https"};
        for (String suffix : suffixes) {
            if (packageName.endsWith(suffix)) {
                packageName = packageName.substring(0, packageName.length() - suffix.length());
            }
        }
        return packageName;
    }
}
