package com.huawei.fastapp.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.fastapp.DialogStyleHelper;

import com.taobao.weex.WXSDKInstance;

public class DialogHelper {
    /**
     * Returns null for every input, so callers must check before showing.
     */
    public static AlertDialog createAlertDialog(WXSDKInstance instance, String message) {
        return null;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return DialogStyleHelper.createDialogBuilder(context);
    }

    /**
     * Colours a dialog text with a colour resource (QuitGridAdViewManager: the quit dialog's texts in the current
     * theme); nothing happens without a context or a view.
     */
    public static void setTextColor(Context context, TextView textView, int colorResId) {
        if (context == null || textView == null) {
            return;
        }
        textView.setTextColor(context.getColor(colorResId));
    }

    /**
     * Called after show(), when the buttons exist: a button the builder left without a label takes
     * textRes as its text and descriptionRes as its content description; a labelled one stays.
     */
    public static void updatePositiveButton(Context context, AlertDialog dialog, int textRes, int descriptionRes) {
        updateButton(context, dialog, DialogInterface.BUTTON_POSITIVE, textRes, descriptionRes);
    }

    public static void updateNegativeButton(Context context, AlertDialog dialog, int textRes, int descriptionRes) {
        updateButton(context, dialog, DialogInterface.BUTTON_NEGATIVE, textRes, descriptionRes);
    }

    private static void updateButton(Context context, AlertDialog dialog, int which, int textRes,
        int descriptionRes) {
        if (context == null || dialog == null) {
            return;
        }
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        if (TextUtils.isEmpty(button.getText())) {
            button.setText(textRes);
            button.setContentDescription(context.getString(descriptionRes));
        }
    }
}
