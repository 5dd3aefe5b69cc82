/*
 * Inserts received content into a TextView's Editable. A payload whose source is 2 is handed back
 * unhandled. Otherwise each clip item is coerced to text, plain when FLAG_CONVERT_TO_PLAIN_TEXT is
 * set and styled when it is not. The first item with text replaces the current selection, and each
 * later one is added after a newline at the cursor. Returning null marks the payload as consumed,
 * even when no item produced text.
 */
package com.huawei.fastapp;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.view.ContentInfoCompat;

/**
 * An implementation of {@link ReceiveContentListener}
 * that inserts the text of the clip items into the {@link TextView}.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public final class TextViewContentReceiver implements ReceiveContentListener {
    public static final String TAG = "ReceiveContent";

    @Nullable
    @Override
    public ContentInfoCompat onReceiveContent(@NonNull View view, @NonNull ContentInfoCompat payload) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onReceive: " + payload);
        }
        if (payload.getSource() == 2) {
            // Content with source 2 is returned unhandled.
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        // The casts require a TextView whose text is an Editable; any other view or text type
        // throws ClassCastException.
        TextView tv = (TextView) view;
        Editable editable = (Editable) tv.getText();
        Context context = tv.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence itemText = coerceItemText(context, clip.getItemAt(i), flags);
            // Items that coerce to null are skipped and do not count as the first item.
            if (itemText != null) {
                if (!didFirst) {
                    replaceSelection(editable, itemText);
                    didFirst = true;
                } else {
                    // The cursor sits after the text inserted so far, so items appear in clip
                    // order. Example: selecting "xy" in "xyz" with items "a" and "b" gives "az",
                    // then "a\nz", then "a\nbz".
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        return null;
    }

    public static void replaceSelection(@NonNull Editable editable, @NonNull CharSequence replacement) {
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);
        // min and max cope with a reversed selection and clamp -1 (no selection) to 0. Example:
        // start 5 and end 2 give the range 2..5; -1 and -1 insert at 0.
        int start = Math.max(0, Math.min(selStart, selEnd));
        int end = Math.max(0, Math.max(selStart, selEnd));
        // Moving the cursor to the range end first leaves it after the replacement text once
        // replace runs.
        Selection.setSelection(editable, end);
        editable.replace(start, end, replacement);
    }

    public static CharSequence coerceItemText(@NonNull Context context, @NonNull ClipData.Item item, int flags) {
        return ClipHelperApi16.coerceStyledText(context, item, flags);
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final class ClipHelperApi16 {
        public static CharSequence coerceStyledText(@NonNull Context context, @NonNull ClipData.Item item, int flags) {
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                // Convert the input to unstyled text.
                CharSequence text = item.coerceToText(context);
                // Spanned text is turned into a String to drop its styling; other text is returned
                // as is.
                return (text instanceof Spanned) ? text.toString() : text;
            } else {
                return item.coerceToStyledText(context);
            }
        }
    }

    public static final class LegacyClipHelper {
        public static CharSequence coerceTextLegacy(@NonNull Context context, @NonNull ClipData.Item item, int flags) {
            CharSequence text = item.coerceToText(context);
            return ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0)
                  && (text instanceof Spanned)
                 ? text.toString()
                 : text;
        }
    }
}
