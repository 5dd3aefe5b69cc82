/*
 * Context menu for a usage-history app entry that adds sharing and hides the delete and info
 * items. shareApp opens the share dialog for the chosen package, and createMenu lets the parent
 * build the menu before hiding those items.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.share.ShareDialogActivity;

/**
 * Context menu for sharing an app.
 */
public class ShareContextMenu extends UsageHistoryMenu {
    /**
     * Constructor.
     *
     * @param context context.
     * @param recentAppNum recent app count.
     * @param infoCallback menu info callback.
     */
    public ShareContextMenu(Context context, int recentAppNum,
                            @NonNull ContextMenuConverter<InstalledAppItem> infoCallback) {
        super(context, recentAppNum, infoCallback);
    }

    @Override
    public void shareApp(String eventId, int pageUrl, String toCst) {
        // Without a context or an event id, sharing is skipped silently.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // The share dialog receives the event id, page value and extra string unchanged, plus a
        // fixed type value.
        ShareDialogActivity.startForPackageDetail(context, eventId, pageUrl, toCst, 6);
    }

    @Override
    public int getMenuType() {
        return 2;
    }

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
        // The parent builds the menu first, so the items exist to hide; the null check comes
        // after, and the parent is called even with a null menu.
        super.createMenu(menu, view, menuInfo);
        if (menu == null) {
            return;
        }
        MenuItem deleteMenu = menu.findItem(R.id.menu_fastapp_delete);
        MenuItem itemAppInfo = menu.findItem(R.id.menu_fastapp_info);
        // An item the parent did not add is skipped rather than treated as an error.
        if (deleteMenu != null) {
            deleteMenu.setVisible(false);
        }
        if (itemAppInfo != null) {
            itemAppInfo.setVisible(false);
        }
    }
}
