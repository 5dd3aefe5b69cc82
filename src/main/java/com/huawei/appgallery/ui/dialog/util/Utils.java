/*
 * Shows an AGFragmentDialog through the host activity's FragmentManager under a tag. It bails out
 * when the context has no Activity, the dialog is already added, the activity is finishing or
 * destroyed, or a fragment with that tag already exists, which stops the same dialog from showing
 * twice.
 */
package com.huawei.appgallery.ui.dialog.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.impl.AGFragmentDialog;

public class Utils {
    private static final String TAG = "Utils";

    private static boolean isShow(Activity act, String name) {
        return (null != act) && (null != act.getFragmentManager().findFragmentByTag(name));
    }

    public static void show(AGFragmentDialog dialog, Context context, String name) {
        Activity act = DialogUtil.getActivity(context);

        AGDialogLog.LOG.i(TAG, "Dialog begin show,name: " + name);

        if (act == null || dialog.isAdded()) {
            AGDialogLog.LOG.e(TAG, "context instance type isn't Activity, instance:" + act
                    + ",isAdded: " + dialog.isAdded());
            return;
        }

        if (DialogUtil.isActivityDestroyed(act)) {
            return;
        }

        if (isShow(act, name)) {
            AGDialogLog.LOG.i(TAG, "Dialog is showing,name: " + name);
            return;
        }

        FragmentTransaction ts = act.getFragmentManager().beginTransaction();
        Fragment fragment = act.getFragmentManager().findFragmentByTag(name);
        if (fragment != null && !fragment.isAdded()) {
            ts.remove(fragment);
        }
        // Adding the transaction to the back stack means popping it, for example with the back
        // key, removes the dialog.
        ts.addToBackStack(null);
        try {
            // show commits the transaction; an IllegalStateException, such as one from committing
            // after the activity saved its state, is logged and the dialog is simply not shown.
            dialog.show(ts, name);
        } catch (IllegalStateException e) {
            AGDialogLog.LOG.e(TAG, "show dialog error " + e.toString(), e);
        }
    }
}
