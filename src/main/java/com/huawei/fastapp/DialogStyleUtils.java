package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Styles the buttons of a shown AlertDialog (QuitGridAdManager's exit dialog, after show(), when the buttons exist).
 */
public final class DialogStyleUtils {
    private DialogStyleUtils() {
    }

    /**
     * Gives the positive and the negative button their backgrounds (drawable resources).
     */
    public static void setTitleAndMessageStyle(Activity activity, AlertDialog dialog, int positiveBackground,
        int negativeBackground) {
        if (activity == null || dialog == null) {
            return;
        }
        setBackground(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveBackground);
        setBackground(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeBackground);
    }

    /**
     * Text colour of both buttons: the dark-theme colour in dark mode, else the light one (colour resources).
     */
    public static void setButtonTextColors(Activity activity, AlertDialog dialog, int darkColor, int lightColor) {
        if (activity == null || dialog == null) {
            return;
        }
        int color = activity.getResources().getColor(IntentUtils.isDarkMode(activity) ? darkColor : lightColor);
        setTextColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), color);
        setTextColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), color);
    }

    /**
     * Text colour of the positive (emphasised) button (colour resource).
     */
    public static void setButtonColor(Activity activity, AlertDialog dialog, int color) {
        if (activity == null || dialog == null) {
            return;
        }
        setTextColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), activity.getResources().getColor(color));
    }

    private static void setBackground(Button button, int drawable) {
        if (button != null) {
            button.setBackgroundResource(drawable);
        }
    }

    private static void setTextColor(Button button, int color) {
        if (button != null) {
            button.setTextColor(color);
        }
    }
}
