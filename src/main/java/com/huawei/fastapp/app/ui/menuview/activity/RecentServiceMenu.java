/*
 * Builds the long-press context menu for a recent-service entry and routes its three items. One
 * item reports a share to the listener, one opens a custom action dialog, and one opens a delete
 * confirmation. Both dialogs end in performDelete or a listener call, so MenuActionListener is the
 * only way results leave this class. That listener must be set through setCallback, because the
 * constructor hands its converter only to BaseMenu. Only the confirmation dialog is kept in the
 * dialog field, so dismissMenu closes that one and not the action dialog.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.PermissionDialogFactory;
import com.huawei.fastapp.RecentsHelper;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.app.base.menu.BaseMenu;

public class RecentServiceMenu extends BaseMenu<RecentServiceItem> {
    public static final String logTag = "MenuRecentServiceMgrMenu";
    /**
     * Null until setCallback is called, and every use checks it, so without a listener the share,
     * top and delete notifications are dropped.
     */
    public MenuActionListener callback;
    /**
     * Written by showDeleteConfirmDialog and cleared by dismissMenu; a second confirmation
     * replaces the reference without dismissing the first.
     */
    public AlertDialog dialog;

    // click callback
    public MenuItem.OnMenuItemClickListener menuItemClickListener2 = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The entry is resolved from the menu info by loadMenuData before the id is checked,
            // so each branch acts on the entry that was long-pressed.
            final RecentServiceItem data = loadMenuData(item.getMenuInfo());
            switch (item.getItemId()) {
                case 1896480862:
                    if (callback != null) {
                        callback.onItemShared(data);
                    }
                    break;
                case 1896480855:
                    showActionDialog(context, data);
                    break;
                case 1896480858:
                    showDeleteConfirmDialog(data);
                    break;
                default:
                    break;
            }
            // Returning true consumes the click for every id, including ones that match no case.
            return true;
        }
    };

    public RecentServiceMenu(Context ctx, @NonNull ContextMenuConverter<RecentServiceItem> callback) {
        super(ctx, callback);
    }

    @Override
    public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflation needs an Activity's getMenuInflater, so for any other context the menu is left
        // empty.
        if (!(this.context instanceof Activity)) {
            return;
        }
        // inflate menu
        Activity act = (Activity) this.context;
        act.getMenuInflater().inflate(1896742921, menu);
        MenuItem addItem = menu.findItem(1896480862);
        MenuItem newItem = menu.findItem(1896480855);
        MenuItem deleteItem = menu.findItem(1896480858);

        // All three items share one listener, which tells them apart by item id.
        addItem.setOnMenuItemClickListener(menuItemClickListener2);
        newItem.setOnMenuItemClickListener(menuItemClickListener2);
        deleteItem.setOnMenuItemClickListener(menuItemClickListener2);
    }

    public final void showDeleteConfirmDialog(final RecentServiceItem item) {
        dialog = DialogFactory.createBuilder(context)
                .setMessage(context.getString(1897005634))
                .setNegativeButton(context.getString(1897005652), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(context.getString(1897005632), (dialog, which) -> {
                    // The lambda's dialog parameter shadows the field and refers to the dialog
                    // built here.
                    onDeleteConfirmed(item, dialog, which);
                })
                .create();
        dialog.show();
        DialogFactory.setButtonColors(dialog, context.getResources().getColor(1896219555),
                Color.WHITE);
    }

    public final void performDelete(RecentServiceItem item) {
        // The item goes to RecentsHelper.addRecentItem first, and the listener is notified only
        // after that call returns.
        RecentsHelper.addRecentItem(context, item);
        if (callback != null) {
            callback.onItemDeleted(item);
        }
    }

    public void dismissMenu() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference after dismissing makes repeated calls do nothing.
            dialog = null;
        }
    }

    public final void onDeleteConfirmed(final RecentServiceItem item, DialogInterface dialog, int which) {
        // The confirmation closes before any helper or listener work runs.
        dialog.dismiss();
        performDelete(item);
    }

    public final void onActionClicked(final RecentServiceItem item, AlertDialog dialog, View v) {
        // Ids that match none of the three cases leave the dialog open.
        switch (v.getId()) {
            case 1896483001:
                // This path deletes without the confirmation dialog, and the action dialog is
                // dismissed only after performDelete returns.
                performDelete(item);
                dialog.dismiss();
                break;
            case 1896481466:
                if (callback != null) {
                    callback.onItemTopped(item);
                }
                dialog.dismiss();
                break;
            case 1896481776:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void setCallback(MenuActionListener callback) {
        this.callback = callback;
    }

    public final void showActionDialog(Context context, final RecentServiceItem item) {
        // Inflated with no parent, so the root is attached only through builder.setView.
        final View root = LayoutInflater.from(context).inflate(1896677662, null);
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setView(root);
        ((TextView) root.findViewById(1896481426)).setText(1897005598);
        final AlertDialog dialog = builder.create();
        View.OnClickListener listener = v -> {
            onActionClicked(item, dialog, v);
        };
        root.findViewById(1896483001).setOnClickListener(listener);
        root.findViewById(1896481466).setOnClickListener(listener);
        root.findViewById(1896481776).setOnClickListener(listener);

        // without an activity the dialog needs a system window type to be shown
        if (!(context instanceof Activity)) {
            // Android O and later refuse TYPE_SYSTEM_ALERT for ordinary apps and require
            // TYPE_APPLICATION_OVERLAY, which earlier releases lack.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        dialog.setTitle(1897005774);
        // Touching outside cancels the dialog without calling onActionClicked, so no listener
        // method runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new PermissionDialogFactory.DialogKeyListener());
        dialog.setOnDismissListener(dialog1 -> {
        });

        dialog.show();
    }

    /**
     * Each method receives the entry the action was chosen for; none is called when a dialog is
     * cancelled or dismissed.
     */
    public interface MenuActionListener {
        void onItemDeleted(RecentServiceItem item);

        void onItemTopped(RecentServiceItem item);

        void onItemShared(RecentServiceItem item);
    }
}
