/*
 * Bridges the Android clipboard and native code through JNI. One method reads the text of the
 * first item of the primary clip and pushes it to native code, and the other puts plain text on
 * the clipboard. Any exception in either method is swallowed.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cocos.game.JNI;

// Clipboard support

public final class ClipboardHelper {
    public static void pushClipboardToNative(final Activity context) {
        String rv = null;
        try {
            final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData cd = cm.getPrimaryClip();
            if (cd != null && cd.getItemCount() > 0) {
                // coerceToText turns an item holding a URI or intent into text, so non-text clips
                // still yield a string.
                rv = cd.getItemAt(0).coerceToText(context).toString();
            }
        } catch (Exception e) {
        }
        // Runs even when the read failed or the clipboard was empty, and in those cases native
        // code receives null.
        JNI.pushClipboardData(rv);
    }

    public static void copyToClipboard(final Activity context, final String text) {
        try {
            final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData cd = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(cd);
        } catch (Exception e) {
        }
    }
}
