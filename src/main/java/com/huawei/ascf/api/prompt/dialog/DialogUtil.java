/*
 * Builds and shows Android alert dialogs from a DialogEntity and reports the user's choice to the
 * entity's ICallback as JSON. showDialog is the confirm/cancel path: createAlertDialog wires the
 * first two buttons to listeners that send confirm and cancel flags, and after show() the button
 * colors are applied. showDialogAsync is the list path: it posts showListDialog to the UI thread,
 * which fills the dialog from a ListItemAdapter and reports the tapped index. Failures while
 * showing go to onFail as SHOW_MODAL_ERROR or SHOW_ACTION_SHEET_ERROR.
 */
package com.huawei.ascf.api.prompt.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.PermissionDialogUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog Util class
 */
public class DialogUtil {
    private static final String TAG = "DialogUtil";

    private static final String CONFIRM = "confirm";

    private static final String CANCEL = "cancel";

    /**
     * Ignore keyDown event
     *
     * @param dialog DialogInterface
     * @param keyCode int
     * @param event KeyEvent
     * @return boolean value
     */
    private static boolean ignoreKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the dialog's default key handling
        // still runs.
        return false;
    }

    /**
     * Create alert dialog
     *
     * @param context context
     * @param entity dialog entity
     * @return the created dialog, or null when context is null
     */
    private static AlertDialog createAlertDialog(Context context, DialogEntity entity) {
        // A null context gives null, which showDialog turns into a PARAMETER_ERROR exception.
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = PermissionDialogUtil.createDialogBuilder(context);

        if (!TextUtils.isEmpty(entity.getTitle())) {
            builder.setTitle(entity.getTitle());
        }
        builder.setMessage(entity.getMessage());
        // Positive takes the text of button 0 and negative that of button 1; both listeners are
        // null when the entity has no callback.
        builder.setPositiveButton(entity.getPositiveButtonText(),
            createButtonListener(entity.getCallback(), CONFIRM));
        builder.setNegativeButton(entity.getNegativeButtonText(),
            createButtonListener(entity.getCallback(), CANCEL));
        builder.setOnKeyListener(((dialog, keyCode, event) -> {
            return ignoreKey(dialog, keyCode, event);
        }));
        return builder.create();
    }

    /**
     * Show dialog asynchronously.
     *
     * @param context context
     * @param entity dialog entity
     * @param cancelable dialog can be canceled
     * @param canceledOnTouchOutside dialog can canced on touch outside the dialog
     * @return the dialog if it was already created, else null
     */
    public static AlertDialog showDialogAsync(Context context,
        DialogEntity entity, boolean cancelable, boolean canceledOnTouchOutside) {
        if (context == null) {
            return null;
        }
        // The one-element array lets the UI-thread lambda store the dialog it creates; the value
        // returned is whatever the slot holds when runOnUiThread returns, which is null if the
        // task has not run yet.
        AlertDialog[] asyncAlertDialog = new AlertDialog[1];
        ThreadUtil.runOnUiThread(() -> {
            showListDialog(context, entity, asyncAlertDialog, cancelable, canceledOnTouchOutside);
        });
        return asyncAlertDialog[0];
    }

    private static DialogInterface.OnClickListener createButtonListener(ICallback callback, String buttonName) {
        if (callback == null) {
            return null;
        }
        return (dialog, which) -> {
            invokeButtonCallback(buttonName, callback, dialog, which);
        };
    }

    private static void invokeButtonCallback(String buttonName,
        ICallback callback, DialogInterface dialog, int which) {
        try {
            JSONObject jo = new JSONObject();
            // The result carries both flags, so pressing the positive button sends
            // {"confirm":true,"cancel":false} and the negative one the reverse.
            jo.put(CONFIRM, buttonName.equals(CONFIRM));
            jo.put(CANCEL, buttonName.equals(CANCEL));
            callback.onSuccess(jo);
        } catch (JSONException e) {
            callback.onFail(ErrorCode.SHOW_MODAL_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * showDialog implement common dialog.
     *
     * @param context context
     * @param entity dialog entity
     * @param cancelable dialog can be canceled
     * @param canceledOnTouchOutside dialog can canced on touch outside the dialog
     * @return the shown dialog
     */
    public static AlertDialog showDialog(Context context, DialogEntity entity, boolean cancelable,
        boolean canceledOnTouchOutside) {
        // The count is taken from the entity before show(); getButtons below returns a copy, and
        // the count guards each index into it.
        int buttonCount = entity.getButtonCount();
        ICallback callback = entity.getCallback();
        AlertDialog dialog = createAlertDialog(context, entity);
        // The dialog is built before this check, so a null callback still fails here even with a
        // valid context.
        if (dialog == null || callback == null) {
            throw ErrorCode.PARAMETER_ERROR.createException("AlertDialog null and cancel");
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        // Called before show() so the changed window type is already set when the window is added.
        lowerPrivacyDialogLevel(dialog);
        try {
            dialog.show();
            ButtonBean[] buttons = entity.getButtons();
            // Colors are applied only after show(), because the dialog's Button views are obtained
            // from the shown dialog; an empty color leaves the default.
            if (buttonCount >= 1 && !TextUtils.isEmpty(buttons[0].getColor())) {
                setButtonColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), buttons[0].getColor());
            }
            if (buttonCount >= 2 && !TextUtils.isEmpty(buttons[1].getColor())) {
                setButtonColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), buttons[1].getColor());
            }
        } catch (RuntimeException ex) {
            // A failure is logged and reported through onFail; the dialog is still returned.
            AscfTrace.e(TAG, "AlertDialog show exception.");
            callback.onFail(ErrorCode.SHOW_MODAL_ERROR.createApiError(ex.getMessage()));
        }
        return dialog;
    }

    private static void lowerPrivacyDialogLevel(AlertDialog dialog) {
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            return;
        }
        PrivacyManager privacyManager = appInstance.getPrivacyManager();
        // The level is lowered only while a current app instance with a privacy manager exists and
        // its state is anything other than AGREED.
        if (privacyManager == null || privacyManager.getState() == PrivacyManager.PrivacyState.AGREED) {
            return;
        }
        AscfTrace.i(TAG, "Privacy Dialog Is Showing, lowering dialog level");
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Replaces the dialog's window type with an application panel type, as the log line above
        // describes for the case of a privacy dialog being shown.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        dialogWindow.setAttributes(lp);
    }

    private static void setButtonColor(Button button, String color) {
        try {
            // Any exception from parsing or setting the color is logged and swallowed, so a bad
            // color string never reaches the callback.
            button.setTextColor(ColorUtil.parseColorOrZero(color));
        } catch (Exception ex) {
            AscfTrace.e(TAG, "showDialog setButtonColor parse color exception.");
        }
    }

    private static void showListDialog(Context context, DialogEntity entity, AlertDialog[] asyncAlertDialog,
        boolean cancelable, boolean canceledOnTouchOutside) {
        try {
            AlertDialog.Builder adb = PermissionDialogUtil.createDialogBuilder(context);
            // Items are centered in this sheet; items and their color come straight from the
            // entity.
            ListItemAdapter adapter = new ListItemAdapter(context, entity.getItems(), entity.getItemColor(),
                Gravity.CENTER);
            ICallback callback = entity.getCallback();
            // The custom title is built only when non-empty: a 20sp bold single line, ellipsized
            // at the end, white in dark mode and black otherwise.
            if (!TextUtils.isEmpty(entity.getCustomTitle())) {
                TextView tv = new TextView(context);
                tv.setText(entity.getCustomTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setTextColor(UIUtil.isDarkMode() ? Color.WHITE : Color.BLACK);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setPadding(50, 16, 16, 0);
                tv.setLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                adb.setCustomTitle(tv);
            }
            adb.setAdapter(adapter, (dialog, which) -> {
                invokeListCallback(callback, entity, dialog, which);
            });
            // The slot is filled before show(), so showDialogAsync can see the dialog if it reads
            // the slot after this line has run.
            asyncAlertDialog[0] = adb.create();
            asyncAlertDialog[0].setCancelable(cancelable);
            asyncAlertDialog[0].setCanceledOnTouchOutside(canceledOnTouchOutside);
            asyncAlertDialog[0].show();
        } catch (Exception e) {
            AscfTrace.e(TAG, "Failed to show list item dialog: " + e.getMessage(), e);
            // Errors while building or showing are reported only when a callback is present;
            // otherwise they are just logged.
            if (entity.getCallback() != null) {
                entity.getCallback().onFail(ErrorCode.SHOW_ACTION_SHEET_ERROR.createApiError(e.getMessage()));
            }
        }
    }

    private static void invokeListCallback(ICallback callback, DialogEntity entity,
        DialogInterface dialog, int which) {
        // With no callback, a tap produces no result.
        if (callback == null) {
            return;
        }
        try {
            JSONObject res = new JSONObject();
            // The tapped position is reported as-is, e.g. tapping the third item sends
            // {"tapIndex":2}.
            res.put("tapIndex", which);
            callback.onSuccess(res);
        } catch (JSONException e) {
            callback.onFail(ErrorCode.SHOW_ACTION_SHEET_ERROR.createApiError(e.getMessage()));
        }
    }
}
