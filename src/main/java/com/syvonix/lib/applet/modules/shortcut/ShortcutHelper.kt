package com.syvonix.lib.applet.modules.shortcut

import android.app.Activity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.log.FLog

/** Adds an applet's shortcut to the launcher (the more menu's "add to desktop"). */
object ShortcutHelper {

    const val EXTRA_APP_ID = "EXTRA_APP_ID"
    const val EXTRA_PAGE_PATH = "EXTRA_PAGE_PATH"

    /**
     * Asks the launcher to pin a shortcut of the applet, named by [shortcutInfo]'s title or else
     * the applet's, that opens the host app with the applet id and [page] for it to start the
     * applet there. False when the launcher takes no pinned shortcuts.
     */
    @JvmStatic
    fun addShortcut(activity: Activity, appInfo: FinAppInfo, page: String, shortcutInfo: CustomShortcutInfo?): Boolean {
        val appId = appInfo.appId.orEmpty()
        if (appId.isEmpty() || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            FLog.w(TAG, "addShortcut: no pinned shortcuts for $appId")
            return false
        }
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return false
        intent.putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_PAGE_PATH, page)
        val label = shortcutInfo?.title?.takeIf { it.isNotBlank() } ?: appInfo.appTitle?.takeIf { it.isNotBlank() } ?: appId
        val shortcut = ShortcutInfoCompat.Builder(activity, "applet_$appId")
            .setShortLabel(label)
            .setIcon(IconCompat.createWithResource(activity, activity.applicationInfo.icon))
            .setIntent(intent)
            .build()
        return ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)
    }

    private const val TAG = "ShortcutHelper"
}
