/*
 * Keeps one process-wide registry of agreement dialogs so they can all be released together.
 * Dialogs are added and removed one at a time. releaseAll calls release on each dialog's
 * TwoBtnDialog, skipping null entries and null inner dialogs, then empties the set.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.agreement.BaseRegionDialog;
import com.huawei.fastapp.agreement.TwoBtnDialog;

import java.util.HashSet;
import java.util.Set;

public class TrialAgreementDialogManager {
    public static final String TAG = "TrialAgreementDialogManager";

    public static final Object LOCK = new Object();

    public static volatile TrialAgreementDialogManager instance;

    /**
     * A HashSet, so adding the same dialog twice keeps one entry and removing an absent one does
     * nothing.
     */
    public Set<BaseRegionDialog> dialogs = new HashSet<>();

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check under LOCK stops two threads from creating separate
     * instances.
     */
    public static TrialAgreementDialogManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TrialAgreementDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tracks a dialog so that it can be released later.
     *
     * @param dialog BaseRegionDialog
     */
    public void addDialog(BaseRegionDialog dialog) {
        StringBuilder sb = new StringBuilder();
        sb.append("add: ");
        sb.append(dialog);
        dialogs.add(dialog);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("after add dialogSet size: ");
        sb2.append(dialogs.size());
    }

    public void removeDialog(BaseRegionDialog dialog) {
        StringBuilder sb = new StringBuilder();
        sb.append("remove: ");
        sb.append(dialog);
        dialogs.remove(dialog);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("after remove dialogSet size: ");
        sb2.append(dialogs.size());
    }

    /**
     * Releases every tracked dialog and clears the set.
     */
    public void releaseAll() {
        for (BaseRegionDialog d : dialogs) {
            StringBuilder sb = new StringBuilder();
            sb.append("release: ");
            sb.append(d);
            if (d != null) {
                TwoBtnDialog twoBtnDialog = d.dialog;
                if (twoBtnDialog != null) {
                    twoBtnDialog.release();
                }
            }
        }
        // Clearing after the loop rather than inside it avoids changing the set while it is being
        // iterated.
        dialogs.clear();
    }
}
