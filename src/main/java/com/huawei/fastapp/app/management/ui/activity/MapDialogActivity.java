/*
 * Shows a dialog offering one or two navigation map options, chosen from the launching intent's
 * extras, and starts navigation with the picked one. onCreate finishes at once without a network,
 * otherwise styles the window and shows the chooser. Closing the dialog in any way finishes the
 * activity, and finish turns off the exit animation. onDestroy dismisses a dialog that is still
 * showing.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.helper.SceneNavigationHelper;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * map dialog activity
 *
 */

public class MapDialogActivity extends BaseFastAppActivity {
    private static final String TAG = "MapDialogActivity";

    /**
     * Kept only so onDestroy can dismiss it.
     */
    private AlertDialog navDialog;

    private void dismissDialog() {
        if (navDialog != null) {
            navDialog.dismiss();
            navDialog = null;
        }
    }

    /**
     * The two name extras only decide which options are listed.
     */
    private void showNavigationChooser() {
        SafeIntent intent = new SafeIntent(getIntent());
        String baiduName = intent.getStringExtra("baiduName");
        String gaodeName = intent.getStringExtra("gaodeName");
        String navigationBaidu = getResources().getString(R.string.navigation_baidu);
        String navigationGaode = getResources().getString(R.string.navigation_gaode);
        List<String> itemList = new ArrayList<>();

        // With both extras empty both options are offered; otherwise only those whose extra is
        // present. Example: only "gaodeName" set gives a one-item list holding the second option.
        if (TextUtils.isEmpty(baiduName) && TextUtils.isEmpty(gaodeName)) {
            itemList.add(navigationBaidu);
            itemList.add(navigationGaode);
        } else {
            if (!TextUtils.isEmpty(baiduName)) {
                itemList.add(navigationBaidu);
            }
            if (!TextUtils.isEmpty(gaodeName)) {
                itemList.add(navigationGaode);
            }
        }
        final String[] items = itemList.toArray(new String[0]);

        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setTitle(R.string.select_navigation);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (ActivityUtils.isActivityInvalid(MapDialogActivity.this)) {
                    return;
                }
                // Guards the index against the built array; an out-of-range position just
                // finishes.
                if (position < items.length) {
                    navigateWith(items[position]);
                } else {
                    finish();
                }
            }
        });
        // The dialog also closes after an item is picked, so this listener finishes the activity
        // after a choice, a cancel or an outside touch alike.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ActivityUtils.isActivityInvalid(MapDialogActivity.this)) {
                    return;
                }
                finish();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);

        // Checked before the dialog is created, so no dialog is shown for an activity that is
        // already invalid.
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }

        navDialog = builder.create();
        navDialog.setCancelable(true);
        navDialog.setCanceledOnTouchOutside(true);
        navDialog.show();
    }

    /**
     * Maps the picked label back to a target map package by comparing it with the same two
     * resource strings used to build the list; any other label is logged and ignored.
     */
    private void navigateWith(String name) {
        SafeIntent intent = new SafeIntent(getIntent());
        String address = intent.getStringExtra("address");
        String siteName = intent.getStringExtra("name");

        String mapName;
        if (getResources().getString(R.string.navigation_baidu).equals(name)) {
            mapName = "com.baidu.BaiduMap";
        } else if (getResources().getString(R.string.navigation_gaode).equals(name)) {
            mapName = "com.autonavi.minimap";
        } else {
            Logger2.info(TAG, " ");
            return;
        }
        // The address and name extras are passed on as read, including when they are null.
        SceneNavigationHelper.navigate(this, mapName, address, siteName);
    }

    /**
     * Empty override, so the base theme (initTheme) is not applied here. onCreate styles the
     * window itself.
     */
    @Override
    protected void initTheme() {

    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both resources turns off the close animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network the activity ends here, before any dialog is built.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (getWindow() != null) {
            StatusBarUtils.applyWindowStyle(getWindow());
            // requestFeature has to run before content is added to the window, which is why it
            // comes before the chooser is shown.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        showNavigationChooser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissDialog();
    }
}
