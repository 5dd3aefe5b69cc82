package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;

import androidx.core.graphics.ColorUtils;

import com.huawei.quickapp.framework.utils.QAResourceUtils;

/**
 * CSS colors of hosted apps (#rgb, #rrggbb, rgb(), rgba(), names) as color ints, through the engine's
 * color parser.
 */
public final class ColorParser {
    private ColorParser() {
    }

    /**
     * Integer.MIN_VALUE when the text is no color.
     */
    public static int parseColor(String color) {
        return QAResourceUtils.getColor(color);
    }

    public static int parseColor(String color, int defaultColor) {
        return QAResourceUtils.getColor(color, defaultColor);
    }

    public static int parseColor(String color, String defaultColor) {
        return QAResourceUtils.getColor(color, QAResourceUtils.getColor(defaultColor));
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        return parseColor(color, defaultColor);
    }

    public static int parse(String color) {
        return parseColor(color);
    }

    public static int toColorInt(String color) {
        return parseColor(color);
    }

    /**
     * A color light enough that dark content reads on it.
     */
    public static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
    }

    /**
     * A host app's look on a shown dialog: its buttons take the accent colour of the dialog's theme.
     */
    public static void applyDialogTheme(AlertDialog dialog) {
        TypedValue accent = new TypedValue();
        if (!dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)) {
            return;
        }
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(accent.data);
            }
        }
    }
}
