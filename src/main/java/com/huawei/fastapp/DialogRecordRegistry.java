/*
 * Keeps a process-wide static list of records, each pairing a weakly held Context with a dialog
 * tag, so callers can note that a dialog was shown for a context, ask whether it was, and later
 * drop the note. Contexts are matched by reference and tags by string equality. Removal also
 * prunes records whose Context has already been collected. The enabled flag is a separate static
 * switch that no method here consults.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogRecordRegistry {
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final String LOG_TAG = "PermissionsGuideCenter";
    public static boolean enabled = false;
    public static List<DialogRecord> records = new ArrayList<>();

    /**
     * A null context or empty tag stores nothing; no duplicate check is made, so the same pair can
     * be added more than once.
     */
    public static void addRecord(Context context, String dialogTag) {
        if (context == null || TextUtils.isEmpty(dialogTag)) {
            return;
        }
        records.add(new DialogRecord(new WeakReference<>(context), dialogTag));
    }

    /**
     * Unlike the other methods, invalid input here yields true rather than a no-op, so a null
     * context or empty tag reads as already recorded.
     */
    public static boolean hasRecord(Context context, String dialogTag) {
        if (context == null || TextUtils.isEmpty(dialogTag)) {
            return true;
        }
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= records.size()) {
                break;
            }
            DialogRecord dialogRecord = records.get(i);
            WeakReference<Context> weakReference = dialogRecord.contextRef;
            // A cleared reference gives null, which can never equal the non-null context being
            // searched for.
            Context recordContext = weakReference == null ? null : weakReference.get();
            if (context == recordContext && dialogTag.equals(dialogRecord.dialogTag)) {
                found = true;
                break;
            }
            i++;
        }
        return found;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void removeRecords(Context context, String dialogTag) {
        if (context == null || TextUtils.isEmpty(dialogTag)) {
            return;
        }
        // Walking from the end means removing index n only shifts entries already visited; with
        // three records, removing index 2 leaves indices 1 and 0 valid.
        int size = records.size() - 1;
        while (size >= 0) {
            DialogRecord dialogRecord = records.get(size);
            WeakReference<Context> weakReference = dialogRecord.contextRef;
            Context recordContext = (weakReference == null) ? null : weakReference.get();
            // Records whose Context was garbage-collected are removed whatever their tag.
            if (recordContext == null) {
                records.remove(size);
            } else if (context == recordContext && dialogTag.equals(dialogRecord.dialogTag)) {
                records.remove(size);
                new StringBuilder().append("dialogRecord:  recordContext:").append(recordContext).append("  dialogTag:").append(dialogRecord.dialogTag);
            }
            size--;
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * The Context is held weakly so a record does not keep an Activity or other Context alive.
     */
    public static class DialogRecord {
        public WeakReference<Context> contextRef;

        public String dialogTag;

        public DialogRecord(WeakReference<Context> contextRef, String dialogTag) {
            this.contextRef = contextRef;
            this.dialogTag = dialogTag;
        }
    }
}
