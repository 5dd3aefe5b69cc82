/*
 * Activity an H5 page starts to ask for a quick app shortcut. It reads the page info from the
 * rpk_load_page extra and calls ShortcutHelper.tryCreateShortcut, which opens the add-shortcut
 * dialog, or shows a toast and closes when the shortcut already exists. It registers with
 * FastActivityManager on create and unregisters on destroy, and it finishes whenever it stops, so
 * leaving the screen ends the flow.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;

/**
 * Used for H5 add shortcut
 */
public class H5AddShortcutActivity extends SafeActivity {
    public static final String TAG51 = "H5AddShortcutActivity";

    public static final String NEED_GUIDING_DIALOG_KEY = "is_need_guiding_dialog";

    public static final int NO_FLAGS = 0;

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources turns off the enter and exit transitions on every
        // finish.
        overridePendingTransition(NO_FLAGS, NO_FLAGS);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        FastLogUtils.iF(TAG51, "onCreate");
        super.onCreate(savedInstanceState);
        FastActivityManager.getInstance().pushActivity(this);
        // With a shortcut dialog already up, the activity stays open without reading its intent,
        // leaving that dialog in place.
        if (RpkLauncher.isDialogShowing()) {
            FastLogUtils.iF(TAG51, "dialog is showing");
            return;
        }
        Intent intent = new SafeIntent(getIntent());
        try {
            Serializable serializable = intent.getSerializableExtra("rpk_load_page");
            // A missing or differently typed extra leaves the activity open, doing nothing until
            // it stops.
            if (serializable instanceof RpkPageInfo) {
                RpkPageInfo rpkPageInfo = (RpkPageInfo) serializable;
                boolean isNeedGuidingDialog = intent.getBooleanExtra(NEED_GUIDING_DIALOG_KEY, false);
                // Passed as not from an H5 component with start type 2; false comes back only when
                // the shortcut already exists.
                if (!ShortcutHelper.tryCreateShortcut(rpkPageInfo, this, isNeedGuidingDialog,
                        false, 2)) {
                    Toast.makeText(this, 1897005513, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before unregistering, so it does not stay on screen after this
        // activity is gone.
        RpkLauncher.dismissDialog();
        FastActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
}
