/*
 * Builds the context menu for a quick app entry and carries out its two actions, sharing the app
 * and opening its about page. createMenu inflates the menu, keeps references to both items and
 * attaches the shared itemClickListener to each of them. When an item is clicked, the listener
 * turns the item's menu info into a FastAppInfo3 with the inherited loadMenuData. It then sends
 * that bean to shareApp or openAboutPage according to the item id. Both actions use the context
 * passed to the constructor.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.base.menu.BaseMenu;
import com.huawei.fastapp.app.share.ShareDialogActivity;

/**
 * 快应用上下文菜单实现类
 *
 */
public class AppContextMenu extends BaseMenu<FastAppInfo3> {

    /**
     * 菜单事件监听，与对应的item_id要匹配
     */
    public MenuItem.OnMenuItemClickListener itemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The bean is rebuilt from the clicked item's own menu info on every click, so it
            // always belongs to the entry the menu was opened for.
            FastAppInfo3 bean = loadMenuData(item.getMenuInfo());
            switch (item.getItemId()) {
                case R.id.app_share:
                    shareApp(bean);
                    // Returning false leaves the click unconsumed, so Android can still pass it on
                    // to the activity's other context-item handling.
                    return false;
                case R.id.app_about:
                    openAboutPage(bean);
                    return false;
                default:
            }
            return false;
        }
    };

    /**
     * Both item fields stay null until createMenu runs with an Activity context, and each later
     * call to createMenu replaces them.
     */
    public MenuItem shareItem;

    public MenuItem aboutItem;

    /**
     * 构造方法
     *
     * @param context  - Context
     * @param callback - ContextMenuConverter
     */
    public AppContextMenu(Context context, @NonNull ContextMenuConverter<FastAppInfo3> callback) {
        super(context, callback);
    }

    /**
     * @param menuInfo - ContextMenuInfo
     */
    @Override
    public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only an Activity supplies a MenuInflater here; with any other context the menu stays
        // empty and no listeners are attached.
        if (context instanceof Activity) {
            MenuInflater inflater = ((Activity) context).getMenuInflater();
            // inflate from xml
            inflater.inflate(R.menu.appgallery_context_menu, menu);
            aboutItem = menu.findItem(R.id.app_about);
            shareItem = menu.findItem(R.id.app_share);

            // The About entry is hidden when the menu is shown from AboutRpkActivity itself, so
            // that page does not offer to open itself.
            if (context instanceof AboutRpkActivity) {
                aboutItem.setVisible(false);
            }
            shareItem.setOnMenuItemClickListener(itemClickListener);
            aboutItem.setOnMenuItemClickListener(itemClickListener);
        }
    }

    /**
     * 分享单个app
     *
     * @param srcBean app信息
     */
    public final void shareApp(final FastAppInfo3 srcBean) {
        // Nothing happens without a context, a bean or a non-empty package name, so a bad entry is
        // ignored quietly.
        if (context != null && srcBean != null && !TextUtils.isEmpty(srcBean.getPackageName())) {
            ShareDialogActivity.startForPackageDetail(context, srcBean.getPackageName(), 0, null, 2);
        }
    }

    /**
     * 跳转关于应用界面
     *
     * @param bean app信息
     */
    public final void openAboutPage(FastAppInfo3 bean) {
        // Unlike shareApp, this method does not check its argument, so bean must not be null.
        ActionBarSettings op = AppContext2.INSTANCE.getActionBarSettings();
        Intent intent = new Intent();
        // The extras are looked up by these exact key names on the receiving side, so changing a
        // key here means changing it where it is read.
        intent.putExtra("appPath", bean.getAppPath());
        intent.putExtra("iconUrl", bean.getIconUrl());
        intent.putExtra("packageName", bean.getPackageName());
        intent.putExtra("appName", bean.getName());
        intent.putExtra("options", op);
        intent.putExtra("versionName", bean.getVersionName());
        intent.setClass(context, AboutRpkActivity.class);
        ActivityNavigator.startContextActivity(context, intent);
    }
}
