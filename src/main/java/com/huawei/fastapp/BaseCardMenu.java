package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.app.management.menu.BaseShortCutAddMenu;
import com.huawei.fastapp.app.share.ShareDialogActivity;

/**
 * Context menu of an app shown on a store card: add it to the home screen or share it. The subclass
 * says where the card is shown: the source type goes with the share, the scene type names the dialog
 * source of the shortcut (BaseShortCutAddMenu.recordDialogScene).
 */
public abstract class BaseCardMenu extends BaseShortCutAddMenu<AppInfo2> {
    public MenuItem.OnMenuItemClickListener cardItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            AppInfo2 app = loadMenuData(item.getMenuInfo());
            if (app == null) {
                return true;
            }
            if (item.getItemId() == R.id.shortcut) {
                addShellShortcut(app);
            } else if (item.getItemId() == R.id.share_app) {
                ShareDialogActivity.startForPackageDetail(context, app.getPackageName(), app.getDetailType(),
                        app.getShowDetailUrl(), getSourceType());
            }
            return true;
        }
    };

    public BaseCardMenu(Context context, @NonNull ContextMenuConverter<AppInfo2> menuData) {
        super(context, menuData);
    }

    public abstract int getSourceType();

    public abstract int getSceneType();

    @Override
    public int getMenuType2() {
        return getSceneType();
    }

    @Override
    public int getDefaultMenuType() {
        return getSourceType();
    }

    @Override
    public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).getMenuInflater().inflate(R.menu.app_context_menu_for_human, menu);
        // A store card's app is not one of the user's apps: no info page and nothing to delete.
        menu.findItem(R.id.context_info).setVisible(false);
        menu.findItem(R.id.delete).setVisible(false);
        menu.findItem(R.id.shortcut).setOnMenuItemClickListener(cardItemClickListener);
        menu.findItem(R.id.share_app).setOnMenuItemClickListener(cardItemClickListener);
    }
}
