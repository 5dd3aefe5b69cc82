/*
 * Turns a ShortcutInfo2 into a system ShortcutInfo and hands it to ShortcutManager: create asks
 * the launcher to pin it, delete disables it, and update replaces the entry with the same id. Each
 * operation first fetches the manager through getShortcutManager and stops, with a log line, when
 * there is none. The id from getId ties a shortcut's create, update and delete together, so all
 * three must see the same id or name.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collections;

/**
 * Adds, removes and refreshes shortcuts as the system's pinned shortcuts (Android 8.0 and later).
 */
public class ShortcutApiAbove26Impl extends BaseShortCutApi {
    public static final String TAG = "ShortCutApiAbove26Impl";

    @Override
    public boolean createShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        ShortcutManager shortcutManager = getShortcutManager(context);
        if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
            FastLogUtils.eF(TAG, "createShortcut pin shortcut not supported.");
            return false;
        }
        // requestPinShortcut's true only means the request was sent; the user or the launcher may
        // still decline the pin.
        return shortcutManager.requestPinShortcut(buildShortcutInfo(context, shortcutInfo), null);
    }

    @Override
    public void deleteShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        ShortcutManager shortcutManager = getShortcutManager(context);
        if (shortcutManager == null) {
            FastLogUtils.eF(TAG, "deleteShortcut no shortcut manager.");
            return;
        }
        // Disabling leaves a pinned icon on the desktop but greyed out and not launchable; only
        // the entry whose id matches the one used at creation is affected.
        shortcutManager.disableShortcuts(Collections.singletonList(getId(shortcutInfo)));
    }

    @Override
    public void updateShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        ShortcutManager shortcutManager = getShortcutManager(context);
        if (shortcutManager == null) {
            FastLogUtils.eF(TAG, "updateShortcut no shortcut manager.");
            return;
        }
        shortcutManager.updateShortcuts(Collections.singletonList(buildShortcutInfo(context, shortcutInfo)));
    }

    public static ShortcutManager getShortcutManager(Context context) {
        return context == null ? null : context.getSystemService(ShortcutManager.class);
    }

    /**
     * The shortcut id, or the name when no id is given.
     */
    public static String getId(ShortcutInfo2 shortcutInfo) {
        return TextUtils.isEmpty(shortcutInfo.getShortcutId()) ? shortcutInfo.getName() : shortcutInfo.getShortcutId();
    }

    public final ShortcutInfo buildShortcutInfo(Context context, ShortcutInfo2 shortcutInfo) {
        // Because the id falls back to the name, two shortcuts without ids but with the same name
        // map to one system entry, and an update of one overwrites the other.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, getId(shortcutInfo))
            .setShortLabel(shortcutInfo.getName())
            .setIntent(createShortcutIntent(context, shortcutInfo));
        // Without a bitmap no icon is set here.
        if (shortcutInfo.getIcon() != null) {
            builder.setIcon(Icon.createWithBitmap(shortcutInfo.getIcon()));
        }
        return builder.build();
    }
}
