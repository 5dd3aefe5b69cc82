package com.huawei.fastapp;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts back a selection that was read before the emoji spans were processed.
 */
public final class EmojiSelectionHelper {
    private EmojiSelectionHelper() {
    }

    /**
     * A negative bound means that side had no selection: only the other one is restored.
     */
    public static void updateSelection(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
