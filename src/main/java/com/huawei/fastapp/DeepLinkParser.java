package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import com.huawei.quickapp.LaunchOptions;

/**
 * Turns a quick-app deep link and the host's launch options into the page to load: the page from
 * DeepLinkUtil, with the shortcut policy and the action bar customisation and lock status of the options.
 */
public final class DeepLinkParser {
    private DeepLinkParser() {
    }

    public static RpkPageInfo parse(Context context, Uri uri, LaunchOptions options) {
        RpkPageInfo info = DeepLinkUtil.buildPageInfo(context, uri);
        if (info == null || options == null) {
            return info;
        }
        info.setShortCutType(options.getShortCut());
        if (options.getActionBarCustomize() != null) {
            ActionBarSettings settings = new ActionBarSettings();
            settings.setLockCustomize(options.getActionBarCustomize());
            settings.setLockStatus(options.isActionBarLockStatus());
            info.setOptions(settings);
        }
        return info;
    }
}
