/*
 * Context menu for app history entries. createMenu inflates app_menu, attaches one shared listener
 * to five items, and asynchronously hides the shortcut item when MyAppManager already has the app.
 * A click resolves the app through loadMenuData and dispatches on item id. openApp creates a
 * home-screen shortcut on a background executor, and showDeleteDialog confirms removal and then
 * notifies deleteCallback. addShortcut sets the app as top and, 100 ms later, fetches its icon,
 * rounds it and stores it base64-encoded through MyAppManager. The last menu shown is kept for
 * closeMenu.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.app.base.menu.BaseMenu;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;

import java.util.List;

public class UsageHistoryMenu extends BaseMenu<InstalledAppItem> {
    public static final String TAG = "UsageHistoryMenu";

    /**
     * Passed to reportClick as its position argument when details are opened.
     */
    public int menuType = 0;

    /**
     * Optional; it is called only when it is non-null at removal time.
     */
    public DeleteCallback deleteCallback;

    /**
     * Null until createMenu runs; afterwards it holds the most recent menu.
     */
    public ContextMenu contextMenu;


    public UsageHistoryMenu(Context context, int menuType, @NonNull ContextMenuConverter<InstalledAppItem> contextMenuInfoCallback) {
        super(context, contextMenuInfoCallback);

        this.menuType = menuType;
    }


    /**
     * Shared by every item that createMenu wires up.
     */
    public MenuItem.OnMenuItemClickListener itemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The base menu gets the first chance to handle the item; if it does, nothing below
            // runs.
            if (UsageHistoryMenu.this.onMenuItemSelected(item)) {
                return true;
            }
            final InstalledAppItem app = UsageHistoryMenu.this.loadMenuData(item.getMenuInfo());

            // With no app behind the menu info, the click is still consumed but nothing happens.
            if (app == null) {
                return true;
            }

            switch (item.getItemId()) {
                case R.id.item_open:
                    UsageHistoryMenu.this.openApp(app);
                    break;
                case R.id.item_share:
                    UsageHistoryMenu.this.shareApp(app.getPackageName(), app.getDetailType(), app.getShowDetailUrl());
                    break;
                case R.id.item_details:
                    UsageHistoryMenu.this.openAppInfo(app);
                    UsageHistoryMenu.this.reportClick(app, UsageHistoryMenu.this.menuType);
                    break;
                case R.id.item_history_delete:
                    UsageHistoryMenu.this.showDeleteDialog(app);
                    break;
                case R.id.item_add_shortcut:
                    UsageHistoryMenu.this.addShortcut(app);
                    break;
                default:
                    break;

            }

            // Every path returns true, even unknown ids, so the click never reaches other
            // handlers.
            return true;
        }
    };


    private void openApp(InstalledAppItem app) {
        if (app == null) {
            return;
        }

        // Only an Activity context does anything, because the shortcut call casts the context to
        // Activity.
        if (this.context instanceof Activity) {
            AppOperationReporter.getInstance().setAppId(app.getAppId());

            AppOperationReporter.getInstance().setAppPackageName(app.getPackageName());

            // The source tag depends on whether this instance is the ShareContextMenu subclass.
            AppOperationReporter.getInstance().setCheckShortcutSource((this instanceof ShareContextMenu) ? "historyList-dialog" : "history-dialog");


            // A shortcut with the same name and intent already exists, so the user gets a toast
            // naming the app and nothing is added.
            if (ShortcutUtils.isShortcutExist(this.context, app.getName(), ShortcutUtils.buildRpkShortcutIntent(this.context, app))) {

                String name = app.getName();
                String text = this.context.getResources().getString(R.string.customize_shortcut_has_create, name);
                Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();

                return;
            }
            Runnable addShortcutRunnable = new Runnable() {
                @Override
                public void run() {
                    ShortcutUtils.addShortcut((Activity) UsageHistoryMenu.this.context, app, true, new ResultCallback7() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            };
            // The shortcut is added on the ThreadPools2 executor, not on the calling thread.
            ThreadPools2.getExecutor().execute(addShortcutRunnable);


        }
    }


    public final void loadIcon(final InstalledAppItem app) {
        if (this.context == null) {
            return;
        }
        // Loads the icon URL as a bitmap with no target; the result arrives only through this
        // listener. Returning false leaves Glide's normal handling in place.
        Glide.with(this.context).asBitmap().load(app.getIconUrl()).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                UsageHistoryMenu.this.saveIcon(resource, app.getPackageName());
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure only H5 apps get a fallback: the bundled default icon. If decoding it
                // throws OutOfMemoryError, the error is caught and no icon is saved.
                if (app.getDetailType() == AppDetailInfo2.OpenType.H5APP.getType()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(UsageHistoryMenu.this.context.getResources(), R.drawable.h5_app_def_icon);

                        UsageHistoryMenu.this.saveIcon(bitmap, app.getPackageName());
                    } catch (OutOfMemoryError outOfMemoryError) {
                    }
                }

                return false;
            }

        }).submit();
    }


    public final void reportClick(InstalledAppItem app, int position)
    {
        // Forwards the context, package name and position to the AppManagerBIManager instance
        // obtained from BiFactory.
        BiFactory.instantiate(AppManagerBIManager.class).reportManager(this.context, app.getPackageName(), position);
    }

    public void setDeleteCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }


    public final void showDeleteDialog(final InstalledAppItem app) {
        // An Activity context is required because the confirm handler casts it for
        // recordAppLaunch.
        if (this.context == null || app == null || !(this.context instanceof Activity)) {
            return;
        }
        AlertDialog.Builder builder = DialogFactory.createBuilder(this.context);
        builder.setMessage(this.context.getResources().getString(R.string.drawer_delete_app_text, new Object[]{app.getName()}))
                .setPositiveButton(this.context.getResources().getString(R.string.drawer_delete_app_btn_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete happens only on confirm. When onAppRemoved fires,
                        // deleteCallback gets the package and source id, the callback unregisters
                        // itself, and the history widgets are refreshed.
                        AppHistoryManager.getInstance().recordAppLaunch((Activity) UsageHistoryMenu.this.context, app, new HistoryCallback() {


                            @Override
                            public boolean onAppRemoved(String packageName, String sourceId) {
                                if (UsageHistoryMenu.this.deleteCallback != null) {
                                    new StringBuilder().append("MENU onDeleteDataSuccess: ").append(packageName);
                                    UsageHistoryMenu.this.deleteCallback.onDeleteSuccess(packageName, sourceId);
                                }
                                (AppHistoryManager.getInstance()).unregisterCallback(this);
                                WidgetUtil.updateAllHistoryWidgets(UsageHistoryMenu.this.context);
                                return false;
                            }

                            @Override
                            public boolean onHistoryLoaded(List<InstalledAppItem> result) {
                                return false;
                            }
                        });
                    }
                })
                .setNegativeButton(this.context.getResources().getString(R.string.cancel), null);
        AlertDialog dialog = builder.create();
        // A touch outside the dialog does not dismiss it, but back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        // -1 is the positive button. Buttons exist only after show(), so the red text color is
        // applied last.
        dialog.getButton(-1).setTextColor(this.context.getResources().getColor(R.color.hiruntime_red_color));
    }

    public void shareApp(String pkgName, int detailType, String url) {
        // TextUtils.isEmpty rejects both a null and an empty package name.
        if (this.context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        ShareDialogActivity.startForPackageDetail(this.context, pkgName, detailType, url, 5);
    }

    public final void saveIcon(Bitmap bitmap, String pkgName) {
        try {
            // Null and recycled bitmaps are skipped, since neither can be drawn into a rounded
            // copy.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // The rounded copy is stored base64-encoded under pkgName. An IllegalArgumentException
            // from these two steps is caught, and nothing is stored.
            Bitmap newBitmap = BitmapUtil2.createRoundBitmap(this.context, bitmap, -1, -1, 101);
            MyAppManager.getInstance().addApp(this.context, pkgName, BitmapUtil2.encodeToBase64(this.context, newBitmap));
        } catch (IllegalArgumentException e1) {
        }
    }

    @Override
    public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        this.contextMenu = menu;

        // With a non-Activity context the menu is left empty.
        if (this.context instanceof Activity) {
            ((Activity) this.context).getMenuInflater().inflate(R.menu.app_menu, menu);
            final MenuItem openItem = menu.findItem(R.id.item_open);
            MenuItem shareItem = menu.findItem(R.id.item_share);
            MenuItem detailItem = menu.findItem(R.id.item_details);
            MenuItem deleteItem = menu.findItem(R.id.item_history_delete);
            final MenuItem shortcutIcon = menu.findItem(R.id.item_add_shortcut);

            // On a kid pad the home-screen item is hidden but still gets its listener.
            if (DeviceInfoUtil2.isKidPad()) {
                // On a kid pad the open item is hidden.
                openItem.setVisible(false);
            }
            openItem.setOnMenuItemClickListener(this.itemClickListener);
            shareItem.setOnMenuItemClickListener(this.itemClickListener);
            detailItem.setOnMenuItemClickListener(this.itemClickListener);
            deleteItem.setOnMenuItemClickListener(this.itemClickListener);
            shortcutIcon.setOnMenuItemClickListener(this.itemClickListener);

            final InstalledAppItem app = loadMenuData(menuInfo);
            if(app!=null)
            {
                // Visibility is settled asynchronously: the item is hidden only when exists is
                // TRUE, so null or false keeps it shown. The callback does nothing once the
                // activity is invalid.
                MyAppManager.getInstance().checkAppExists(this.context, app.getPackageName(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean exists) {
                        if (AppDetailNavigator.isActivityInvalid(UsageHistoryMenu.this.context)) {
                            return;
                        }
                        shortcutIcon.setVisible(!Boolean.TRUE.equals(exists));
                    }
                });
            }
        }
    }

    public final void addShortcut(InstalledAppItem app) {
        if (this.context == null || app == null)
            return;
        // The app is made the top entry first; the icon is fetched and saved 100 ms later through
        // refreshIcon, loadIcon and saveIcon.
        MyAppItem topAppItem = new MyAppItem(app);
        MyAppManager.getInstance().setTop(context, topAppItem);

        final UsageHistoryMenu self = this;
        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                self.refreshIcon(app);
            }

        }, 100);

    }


    public final void refreshIcon(InstalledAppItem app) {
        this.loadIcon(app);

    }

    public void closeMenu()
    {
        // Calling closeMenu before any createMenu does nothing.
        if(contextMenu!=null)
        {
            contextMenu.close();
        }
    }

    public final void openAppInfo(InstalledAppItem app) {
        if (this.context == null || app == null) {
            return;
        }

        Intent intent = new Intent(this.context, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", app.getIconString());
        intent.putExtra("app_name", app.getName());
        intent.putExtra("app_package_name", app.getPackageName());
        intent.putExtra("app_type", app.getAppType());
        // putDetailExtras returns the intent that is used from here on.
        Intent newIntent = AppUtils3.putDetailExtras(intent, app.getDetailType(), app.getShowDetailUrl(), app.getExemptionType());
        // The "is_game" extra carries the app's service type value.
        newIntent.putExtra("is_game", app.getServiceType());
        ActivityStarter.startContextActivity(this.context, newIntent);
    }


    /**
     * Receives the package name and source id reported by onAppRemoved; this class ignores the
     * boolean it returns.
     */
    public static interface DeleteCallback {
        boolean onDeleteSuccess(String packageName, String sourceId);
    }
}
