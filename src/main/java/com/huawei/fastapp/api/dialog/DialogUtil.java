/*
 * Builds and shows alert dialogs with up to three buttons, and list-selection dialogs, and reports
 * the outcome to a JavaScript callback. Both kinds of dialog start from createBuilder, which picks
 * a named system dialog theme when one exists. A tap yields a success result with the button or
 * row index, while cancelling, a null dialog or a failed show yields a cancel result. Button
 * colours are set only after show, because AlertDialog creates its buttons then.
 */
package com.huawei.fastapp.api.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

/**
 * Dialog tool class
 *
 */
public class DialogUtil {

    /**
     * Returns null for a null callback, so the buttons are still added but report nothing. One
     * listener serves all the buttons and tells them apart by the which argument.
     */
    private static OnClickListener createClickListener(final JSCallback callback) {
        if (callback == null) {
            return null;
        }

        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps BUTTON_POSITIVE to 0, BUTTON_NEGATIVE to 1 and any other value, such as
                // BUTTON_NEUTRAL, to 2, matching the order of DialogParams buttons.
                int index = which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
                JSONObject result = new JSONObject();
                result.put(DialogParams.INDEX_KEY, index);
                callback.invoke(Result.builder().success(result));
            }
        };
    }

    /**
     * Create an AlertDialog builder.
     * 
     * @param context
     *            The context of the AlertDialog
     */
    public static Builder createBuilder(Context context) {
        // getIdentifier returns 0, which is Resources.ID_NULL, when no system style has this name;
        // the fallback builder then uses the context's default theme.
        int emuiDialogThemeId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        Builder builder = emuiDialogThemeId != Resources.ID_NULL ? new Builder(context, emuiDialogThemeId) : new Builder(context);
        return builder;
    }

    private static AlertDialog buildDialog(final Context context, final int buttonCount, final DialogParams params, View dialogCustomView) {
        // A null context gives a null dialog, which showDialog turns into a cancel result.
        if (context == null) {
            return null;
        }
        Builder builder = createBuilder(context);
        if (!TextUtils.isEmpty(params.getTitle())) {
            builder.setTitle(params.getTitle());
        }
        // The message is set even when null or empty, unlike the title, which is skipped when
        // empty.
        builder.setMessage(params.getMessage());
        if (dialogCustomView != null) {
            builder.setView(dialogCustomView);
        }
        OnClickListener clickListener = createClickListener(params.getCallback());
        // Example: a buttonCount of 2 adds the positive and negative buttons only, labelled from
        // buttons[0] and buttons[1].
        if (buttonCount >= 1) {
            builder.setPositiveButton(params.getPositiveText(), clickListener);
        }
        if (buttonCount >= 2) {
            builder.setNegativeButton(params.getNegativeText(), clickListener);
        }
        if (buttonCount >= 3) {
            builder.setNeutralButton(params.getNeutralText(), clickListener);
        }
        // Fires when the dialog is cancelled by back or an outside touch, where allowed, and not
        // when a button is tapped.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.getCallback() != null) {
                    params.getCallback().invoke(Result.builder().cancel("dialog canceled"));
                }
            }
        });
        return builder.create();
    }
    
    /**
     * Displays a pop-up dialog box.
     *
     * @param context
     *            The context of the AlertDialog.
     * @param params
     *            parameters of the AlertDialog.
     * @param cancelable
     *            Whether an AlertDialog can be canceled.
     * @param canceledOnTouchOutside
     *            whether an AlertDialog can be canceled when outside the dialog If the value is true, it can be canceled.
     *            Otherwise, it cannot be cancelled.
     */
    public static AlertDialog showDialog(final Context context, final DialogParams params, boolean cancelable, boolean canceledOnTouchOutside) {
        // Read once so that the buttons added and the colours set later use the same length.
        int buttonCount = params.getButtonCount();
        final JSCallback callback = params.getCallback();
        final AlertDialog dialog = buildDialog(context, buttonCount, params, null);
        if (dialog == null) {
            if(callback != null){
                callback.invoke(Result.builder().cancel("AlertDialog null and cancel"));
            }
            return null;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        try {
            dialog.show();
            // getButtons returns a copy whose length equals buttonCount, so the indexes below stay
            // in range.
            ButtonInfo[] buttons = params.getButtons();
            // getButton returns the views that show created, which is why colours are applied
            // after it; an empty colour keeps the theme's colour.
            if (buttonCount >= 1 && !TextUtils.isEmpty(buttons[0].color)) {
                setButtonColor(dialog.getButton(AlertDialog.BUTTON_POSITIVE), buttons[0].color);
            }
            if (buttonCount >= 2 && !TextUtils.isEmpty(buttons[1].color)) {
                setButtonColor(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), buttons[1].color);
            }
            if (buttonCount >= 3 && !TextUtils.isEmpty(buttons[2].color)) {
                setButtonColor(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), buttons[2].color);
            }
        } catch (RuntimeException e) {
            FastAppLog.error("showDialog failed.");
            if (callback != null) {
                callback.invoke(Result.builder().cancel("AlertDialog show exception"));
            }
        }
        return dialog;
    }

    /**
     * parseColor throws on an unknown colour string; catching Exception also covers a null button
     * and leaves the text colour unchanged.
     */
    private static void setButtonColor(Button button, String colorStr) {
        try {
            int buttonColor = Color.parseColor(colorStr);
            button.setTextColor(buttonColor);
        } catch (Exception e) {
            FastAppLog.error("showDialog setButtonColor parse color exception.");
        }
    }

    /**
     * Show List Item dialog
     *
     */
    public static Dialog showListDialog(Context context, final DialogParams params, boolean cancelable, boolean canceledOnTouchOutside) {
        Builder builder = createBuilder(context);
        // Shows the items through ListItemAdapter; which in the click listener is the row
        // position, equal to the item's index in params.getItems().
        builder.setAdapter(new ListItemAdapter(context, params.getItems(), params.getTextColor()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSCallback callback = params.getCallback();
                        if (callback != null) {
                            JSONObject result = new JSONObject();
                            result.put(DialogParams.INDEX_KEY, which);
                            callback.invoke(Result.builder().success(result));
                        }
                    }
                });
        // Reports cancels the same way as the alert dialog; a row tap is not a cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JSCallback callback = params.getCallback();
                if (callback != null) {
                    callback.invoke(Result.builder().cancel("dialog canceled"));
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        try {
            dialog.show();
        } catch (Exception e) {
            FastAppLog.error("showListItemDialog failed.");
            JSCallback callback = params.getCallback();
            if (callback != null) {
                callback.invoke(Result.builder().cancel("showListItemDialog fail"));
            }
        }
        return dialog;
    }
}
