/*
 * Builds and handles the long-press menu for an item in the my-apps list. createMenu inflates the
 * menu, keeps a reference to it and attaches one shared click listener to the shortcut, share,
 * info and delete entries. On a click, the listener resolves the MyAppItem from the menu info and
 * first lets the base class handle the item through onMenuItemSelected. If the base class does not
 * handle it, the listener dispatches on the item id. A delete removes the app through
 * MyAppManager, notifies the optional ActionCallback when removal finishes, and reports a
 * myAppAction event.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.management.menu.BaseShortCutAddMenu;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;

import java.util.LinkedHashMap;

/**
 * myapps context menus.
 *
 */
public class MyAppsContextMenu extends BaseShortCutAddMenu<MyAppItem> {
    /**
     * Sent as the "src" field of the myAppAction delete event.
     */
    public static final String SOURCE_HOME_MYAPPS = "homeMyapps";

    /**
     * Menu action callback interface definition.
     *
     */
    public interface ActionCallback {
        /**
         * Called when the delete operation on one menu item is finished.
         *
         * @param pkgName   the package name of the App on which the operation has
         *                  been done.
         * @param appId     app id
         *
         * @return callback result
         */
        boolean onDeleteResult(String pkgName, String appId);
    }

    /**
     * May stay null; a delete still runs, but no one is notified of the result.
     */
    public ActionCallback callback;

    /**
     * Set by the constructor and passed as the menu-click type when the info entry is chosen; this
     * is separate from what getMenuType returns.
     */
    public int menuType = 0;

    /**
     * Assigned in createMenu, so dismissMenu does nothing before a menu has been created.
     */
    public ContextMenu contextMenu;

    public MenuItem.OnMenuItemClickListener menuItemClickListener4 = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem itm) {

            // If the menu info does not resolve to an app, the click is consumed and nothing
            // happens.
            final MyAppItem app = loadMenuData(itm.getMenuInfo());
            if (app == null) {
                return true;
            }

            // When the base class handles the item, the delete branch below is skipped; for
            // delete, only the app-action BI event is sent.
            if (onMenuItemSelected(itm)) {
                if (itm.getItemId() == R.id.delete) {
                    reportAppActionBI(app);
                }
                return true;
            }

            // Every path returns true, including unknown ids, so the click never falls through to
            // other handlers.
            switch (itm.getItemId()) {
                case R.id.shortcut:
                    dispatchAddShortcut(app);
                    break;
                case R.id.delete:
                    deleteAppFromMenu(app);
                    break;
                // Obtain information about the selected application.
                case R.id.context_info:
                    openAppInfo(app);
                    reportAppManagerBI(app, menuType);
                    break;
                case R.id.share_app:
                    shareAppViaDialog(app.getPkgName(), app.getDetailType(), app.getShowDetailUrl());
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public MyAppsContextMenu(Context context, int type, @NonNull ContextMenuConverter<MyAppItem> callbacker) {
        super(context, callbacker);
        this.menuType = type;
    }

    private void shareAppViaDialog(String pkg, int detailType, String showDetailUrl) {
        // Without a context or a package name there is nothing to share.
        if (context == null || TextUtils.isEmpty(pkg)) {
            return;
        }

        // The fixed menu type from getMenuType2 (4) is passed to the share dialog.
        ShareDialogActivity.startForPackageDetail(context, pkg, detailType, showDetailUrl, getMenuType2());
    }

    @Override
    public int getMenuType2() {
        return 4;
    }

    /**
     * Called to dismiss the App context menu.
     */
    public void dismissMenu() {
        if (contextMenu != null) {
            contextMenu.close();
        }
    }

    /**
     * Start the information activity of the selected application.
     *
     * @param app The target app information.
     */
    public final void openAppInfo(MyAppItem app) {
        if (context == null || app == null) {
            return;
        }
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", app.getIconProcessString());
        intent.putExtra("app_name", app.getAppName());
        intent.putExtra("app_package_name", app.getPkgName());

        intent.putExtra("app_type", app.getAppType());
        intent.putExtra("rpk_url", app.getUrl());
        // putDetailExtras returns an intent, and that returned intent is the one that gets
        // started.
        intent = AppUtils3.putDetailExtras(intent, app.getDetailType(), app.getShowDetailUrl(), app.getExemptionType());
        intent.putExtra("is_game", app.getGameFlag());

        ActivityStarter.startContextActivity(context, intent);
    }

    /**
     * Delete the selected application from the Myapps list.
     *
     * @param app The target app information.
     */
    public final void deleteAppFromMenu(final MyAppItem app) {
        if (context == null || app == null) {
            return;
        }

        // The callback runs once removal reports back, whatever the Boolean result is.
        MyAppManager.getInstance().removeTopWithCallback(context, app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (callback != null) {
                    callback.onDeleteResult(app.getPkgName(), app.getAppId());
                }
            }
        });

        // Reported right away, before the asynchronous removal has finished.
        reportMyAppAction(app);
    }

    public final void reportAppActionBI(MyAppItem app) {
        AppActionBIManager appActionBIManager = BiFactory.instantiate(AppActionBIManager.class);
        // app is dereferenced without a check; the listener calls this only after its null check.
        appActionBIManager.onAction(context, 9, 12, app.getPkgName());
    }

    public final void reportAppManagerBI(MyAppItem app, int menuClickType) {
        AppManagerBIManager appManagerBIManager = BiFactory.instantiate(AppManagerBIManager.class);
        appManagerBIManager.reportManager(context, app.getPkgName(), menuClickType);
    }

    public final void reportMyAppAction(MyAppItem app) {
        // A LinkedHashMap keeps the event fields in insertion order.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("packageName", app.getPkgName());
        maps.put("action", "delete");
        maps.put("src", SOURCE_HOME_MYAPPS);
        maps.put("userId", BiHelper.getBiConfig().getUserId());
        // The agreed service country, or "CN" when that is empty and the locale is zh-CN.
        maps.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());

        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "myAppAction", maps);
    }

    /**
     * Set the actions callback for the menu items in the application context menu.
     *
     * @param callback The action callback.
     */
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMenuType() {
        // Always 0, whatever menuType the constructor received.
        return 0;
    }

    @Override
    public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        contextMenu = menu;
        // If context is not an Activity, nothing is inflated and no listeners are attached,
        // although contextMenu is still stored.
        if (context instanceof Activity) {
            ((Activity) context).getMenuInflater().inflate(R.menu.app_context_menu_for_human, menu);
            MenuItem itemShortcut = menu.findItem(R.id.shortcut);
            MenuItem itemShareApp = menu.findItem(R.id.share_app);
            MenuItem itemContextInfo = menu.findItem(R.id.context_info);
            MenuItem itemDelete = menu.findItem(R.id.delete);

            // On kid pads the shortcut entry is hidden, but it still gets the listener.
            if (DeviceInfoUtil2.isKidPad()) {
                itemShortcut.setVisible(false);
            }

            // All four entries share one listener, which branches on the item id.
            itemShortcut.setOnMenuItemClickListener(menuItemClickListener4);
            itemDelete.setOnMenuItemClickListener(menuItemClickListener4);
            itemShareApp.setOnMenuItemClickListener(menuItemClickListener4);
            itemContextInfo.setOnMenuItemClickListener(menuItemClickListener4);
        }
    }
}
