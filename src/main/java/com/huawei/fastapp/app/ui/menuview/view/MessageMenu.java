/*
 * Builds the long-press context menu for a message entry and routes its three actions: feedback,
 * unsubscribe and delete. createMenu inflates the menu, hides items according to the two flags
 * given at construction, tints the delete title, and attaches one shared click listener to all
 * three items. The listener reads the item's menu info through the base class's loadMenuData as an
 * RpkMessage. Unsubscribe and delete open confirmation dialogs whose positive buttons call back
 * into the MenuListener given to setMenuListener. Both dialogs are kept in fields so
 * dismissDialogs can close them later.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback4;
import com.huawei.fastapp.RpkMessage;
import com.huawei.fastapp.app.base.menu.BaseMenu;

/**
 * 消息相关菜单功能。如，反馈、取消订阅，删除等功能。
 */
public class MessageMenu extends BaseMenu {
    public static final String TAG = "MessageMenu";

    /**
     * Each showDeleteConfirm call assigns a new dialog here; dismissDialogs closes it and sets
     * this back to null.
     */
    public AlertDialog deleteDialog;

    public AlertDialog unsubscribeDialog;

    /**
     * Read only while createMenu builds the menu, so setHideUnsubscribe affects the next menu
     * built, not one already on screen.
     */
    public boolean hideUnsubscribe;

    /**
     * When true, createMenu hides the feedback item.
     */
    public boolean isApkLoader;


    /**
     * May be null, in which case confirming a dialog only closes it.
     */
    public MenuListener listener;

    /**
     * Shared by all three items; it returns true for every id, unknown ones included, so each
     * click counts as handled.
     */
    public MenuItem.OnMenuItemClickListener menuItemClickListener3 = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.fastapp_menu_quickapp_feedback:
                    // Both the report and the feedback hook need an Activity; with any other
                    // context this click does nothing.
                    if (context instanceof Activity) {
                        // The report is sent only when the menu info resolves to a message, but
                        // the feedback hook below runs either way.
                        Object object = loadMenuData(item.getMenuInfo());
                        if (object != null) {
                            RpkMessage message = (RpkMessage) object;
                            // Reports the feedback entry with the package name, an empty field,
                            // the template id and the numeric message type turned into text.
                            AppOperationReporter.getInstance()
                                    .reportMessageBoxActionAsync(context, "faqEnter",
                                            message.getRpkPackageName(), "", message.getMsgTemplateId(),
                                            message.getMsgType() + "");
                        }
                        // The feedback action is looked up by name in the shared config's function
                        // map; when no entry exists, nothing is opened.
                        ResultCallback4<Activity> gotoFeedback = (ResultCallback4<Activity>) AppContextHolder2.getInstance()
                                .getGameConfig().getFunctions().get("gotoFeedback");
                        if (gotoFeedback != null) {
                            gotoFeedback.accept((Activity) context);
                        }
                    }
                    break;
                case R.id.fastapp_menu_quickapps_unsubscribe:
                    Object object = loadMenuData(item.getMenuInfo());
                    // Without message data the dialog still opens, with an empty name in its text.
                    String rpkName = "";
                    if (object != null) {
                        RpkMessage message = (RpkMessage) object;
                        rpkName = message.getRpkName();
                    }
                    showUnsubscribeConfirm(rpkName);
                    break;
                case R.id.fastapp_menu_miniapp_notification_app_delete:
                    showDeleteConfirm();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public MessageMenu(Context context) {
        super(context);
    }

    public MessageMenu(Context context, boolean hideUnsubscribe, boolean isApkLoader,
        @NonNull ContextMenuConverter callback) {
        super(context, callback);
        this.hideUnsubscribe = hideUnsubscribe;
        this.isApkLoader = isApkLoader;
    }

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflation uses the Activity's MenuInflater; with any other context this method adds
        // nothing to the menu.
        if (context instanceof Activity) {
            Activity attachActivity = (Activity) context;
            MenuInflater inflater = attachActivity.getMenuInflater();
            inflater.inflate(R.menu.fastapp_menu_messages_main, menu);
            // The inflated resource must contain all three ids, since the items found are used
            // without null checks.
            MenuItem faqItem = menu.findItem(R.id.fastapp_menu_quickapp_feedback);
            if (isApkLoader) {
                faqItem.setVisible(false);
            }
            MenuItem unsubscribeItem = menu.findItem(R.id.fastapp_menu_quickapps_unsubscribe);
            if (hideUnsubscribe) {
                unsubscribeItem.setVisible(false);
            }
            MenuItem deleteItem = menu.findItem(R.id.fastapp_menu_miniapp_notification_app_delete);
            // Wraps the existing title so the whole text, from 0 to its length, is drawn in the
            // highlight color.
            SpannableString string = new SpannableString(deleteItem.getTitle());
            string.setSpan(new ForegroundColorSpan(
                    context.getResources().getColor(R.color.fastapp_quickapp_color_highlight)), 0, string.length(),
                0);
            deleteItem.setTitle(string);

            faqItem.setOnMenuItemClickListener(menuItemClickListener3);
            unsubscribeItem.setOnMenuItemClickListener(menuItemClickListener3);
            deleteItem.setOnMenuItemClickListener(menuItemClickListener3);
        }
    }

    public final void showDeleteConfirm() {
        // Cancel only dismisses; the positive button goes through onDeleteConfirm, which notifies
        // the listener.
        deleteDialog = DialogFactory.createDialogBuilder(context)
                .setMessage(context.getString(R.string.fastapp_notification_app_option_delete_confirm))
                .setNegativeButton(context.getString(R.string.fastapp_cancel), (dialog, which) -> onDeleteCancel(dialog,
                        which))
                .setPositiveButton(context.getString(R.string.fastapp_delete), this::onDeleteConfirm)
                .create();
        // Touches outside are ignored, but the back key still cancels, which closes the dialog
        // without calling the listener.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
        // The dialog's buttons exist only after show(), so the positive text is recolored after
        // the dialog is displayed.
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.fastapp_quickapp_color_highlight));
    }

    public final void showUnsubscribeConfirm(String rpkName) {
        // The rpk name is substituted into the message's format string.
        unsubscribeDialog = DialogFactory.createDialogBuilder(context)
                .setTitle(context.getString(R.string.fastapp_unsubscribe_single_title))
                .setMessage(context.getString(R.string.fastapp_unsubscribe_single_message, rpkName))
                .setNegativeButton(context.getString(R.string.fastapp_cancel), (dialog, which) -> onUnsubscribeCancel(
                        dialog, which))
                .setPositiveButton(context.getString(R.string.fastapp_unsubscribe_single_confirm),
                        this::onUnsubscribeConfirm)
                .create();
        unsubscribeDialog.setCanceledOnTouchOutside(false);
        unsubscribeDialog.setCancelable(true);
        unsubscribeDialog.show();
    }

    public static void onDeleteCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 关闭弹框
     */
    public void dismissDialogs() {
        // Each dialog is dismissed and its field cleared, so calling this again, or when neither
        // dialog was shown, has no effect.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (unsubscribeDialog != null) {
            unsubscribeDialog.dismiss();
            unsubscribeDialog = null;
        }
    }

    /**
     * Closes the dialog first, then tells the listener; the deletion itself is left to the
     * listener.
     */
    public final void onDeleteConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDelete();
        }
    }

    public static void onUnsubscribeCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * onConfirm signals a confirmed unsubscribe; nothing else is done here.
     */
    public final void onUnsubscribeConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void setHideUnsubscribe(boolean hideUnsubscribe) {
        this.hideUnsubscribe = hideUnsubscribe;
    }

    public void setMenuListener(MenuListener onMenuClickListener) {
        this.listener = onMenuClickListener;
    }

    /**
     * 菜单事件监听
     *
     */
    public interface MenuListener {

        /**
         * 单个卡片删除
         */
        void onDelete();

        /**
         * 单个卡片取消订阅
         *
         */
        void onConfirm();

    }
}
