/*
 * Translucent activity that shows the guiding dialog for a page being added as a shortcut.
 * AppInfoCallback starts it in a new task with the page info, icon string, start type and H5 flag
 * as extras. onCreate reads them and passes them to GuidingDialog.showDialogAsync. Whether it
 * finishes at once depends on the finish-immediately extra, read in a finally block so it applies
 * even when reading the extras throws.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.GuidingDialog;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;

/**
 * Transparent activity used during shortcut creation
 */
public class TransparentJumpActivity extends AppCompatActivity {
    public static final String TAG = "TransparentJumpActivity";

    public static final String START_TYPE_KEY = "startType";

    public static final String ICON_STR_KEY = "icon_str";

    public static final String FINISH_IMMEDIATELY_KEY = "is_need_finish_activity_immediately";

    public static final String SOURCE_KEY = "source";

    public final void applyTranslucentTheme() {
        Resources systemResource = Resources.getSystem();
        // EMUI translucent theme, applied only when the system provides it
        int flavorTmanslucentId = systemResource.getIdentifier(
                "androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (flavorTmanslucentId != 0) {
            this.setTheme(flavorTmanslucentId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(TAG, "TransparentJumpActivity onCreate");
        applyTranslucentTheme();
        SafeIntent innerIntent = new SafeIntent(getIntent());
        try {
            Serializable ser = innerIntent.getSerializableExtra("rpk_load_page");
            // Without page info no dialog is shown, and only the finish rule below applies.
            if (ser instanceof RpkPageInfo) {
                String iconStr = innerIntent.getStringExtra(ICON_STR_KEY);
                boolean isFromH5Component = innerIntent.getBooleanExtra("key_from_h5_component", false);
                // Defaults to 0 when no start type was sent.
                int startType = innerIntent.getIntExtra(START_TYPE_KEY, 0);
                GuidingDialog.showDialogAsync(this, (RpkPageInfo) ser, iconStr, isFromH5Component,
                        startType);
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "Serializable Exception");
        } finally {
            // Defaults to true, so a caller that omits the extra gets an immediate finish;
            // AppInfoCallback sends false to keep the activity open.
            if (innerIntent.getBooleanExtra(FINISH_IMMEDIATELY_KEY, true)) {
                ActivityUtils.finishActivity(this);
            }
        }
    }
}
