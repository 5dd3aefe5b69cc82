/*
 * Keeps a process-wide record of which permission guide dialogs are open, keyed by a Context and a
 * tag, plus one flag saying whether a guide is showing. Records hold the Context weakly, so a
 * finished Activity is not kept reachable through the list. removeDialogRecord also drops records
 * whose Context has been collected. Both the list and the flag are static and shared by every
 * caller.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionsGuideCenter {
    private static final String TAG = "PermissionsGuideCenter";

    /**
     * Action codes read by the positive button in PermissionsGuideDialog: 1 opens this app's
     * details page and 2 opens the system settings screen.
     */
    public static final int ACTION_APP_DETAILS = 1;

    public static final int ACTION_APP_SETTINGS = 2;

    private static boolean guideShowing = false;

    public static class DialogRecord {
        public WeakReference<Context> context;

        public String tag;

        public DialogRecord(WeakReference<Context> context, String tag) {
            this.context = context;
            this.tag = tag;
        }
    }

    private static List<DialogRecord> dialogRecords = new ArrayList<>();

    /**
     * Matches by identity on the Context and by equality on the tag. A null Context or an empty
     * tag returns true, so such input counts as already recorded.
     */
    public static boolean hasDialogRecord(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return true;
        }
        for (int i = 0; i < dialogRecords.size(); i++) {
            DialogRecord dialogRecord = dialogRecords.get(i);

            Context recordContext = dialogRecord.context == null ? null : dialogRecord.context.get();
            String dialogTag = dialogRecord.tag;

            if (context == recordContext && tag.equals(dialogTag)) {
                return true;
            }
        }
        return false;
    }

    public static void addDialogRecord(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        // No check for an existing match is made, so the same pair can be added twice;
        // removeDialogRecord drops every copy.
        dialogRecords.add(new DialogRecord(new WeakReference<>(context), tag));
    }


    public static void removeDialogRecord(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        // Walks from the end so that removing index i does not shift the entries still to be
        // visited.
        for (int i = dialogRecords.size() - 1; i >= 0; i--) {
            DialogRecord dialogRecord = dialogRecords.get(i);
            Context recordContext = dialogRecord.context == null ? null : dialogRecord.context.get();
            if (recordContext != null) {
                String dialogTag = dialogRecord.tag;
                if (context == recordContext && tag.equals(dialogTag)) {
                    dialogRecords.remove(i);
                    FastAppLog.debug(TAG, "dialogRecord: " +
                            "" + " recordContext:" + recordContext +
                            "" + "  dialogTag:" + dialogTag);
                }
            } else {
                dialogRecords.remove(i);
            }
        }
    }

    public static boolean isGuideShowing() {
        return guideShowing;
    }

    public static void setGuideShowing(boolean isGuideShowing) {
        PermissionsGuideCenter.guideShowing = isGuideShowing;
    }
}
