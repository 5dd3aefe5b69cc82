/*
 * Implements a screen with no title bar that asks for fine and coarse location permission under
 * request code 56 and then closes. onCreate stores the integer extra grantResult in a static field
 * and starts the request through PermissionUtils2 with a callback. That callback handles the
 * result, lowers ChooseLocationHelper's pending-request count by one and finishes the screen.
 * onRequestPermissionsResult decides a granted flag, passes it with the stored grantResult to
 * PermissionResultDispatcher, and finishes.
 */
package com.huawei.finclip.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import com.huawei.fastapp.ChooseLocationHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PermissionResultDispatcher;
import com.huawei.hms.ui.SafeIntent;

import java.util.Arrays;

/**
 * Activity to request permission
 */
public class PermissionRequestActivity extends Activity {

    public static final String GRANT_RESULT_KEY = "grantResult";
    public static final String TAG = "PermissionRequestActivity";
    /**
     * Static, so it holds the value from the most recent onCreate and is shared by every instance.
     * onRequestPermissionsResult reads it back to report to listeners.
     */
    public static int grantResult;

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Defaults to 0 when the launching intent carries no grantResult extra.
        grantResult = new SafeIntent(getIntent()).getIntExtra(GRANT_RESULT_KEY, 0);
        PermissionUtils2.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 56,
                new PermissionUtils2.PermissionCallback() {

                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        PermissionRequestActivity.getTag();
                        PermissionUtils2.handlePermissionsResult(PermissionRequestActivity.this, permissions,
                                grantResults);
                        // the request that ChooseLocationHelper counted as pending when it started this screen is
                        // answered (already granted, or through onRequestPermissionsResult)
                        ChooseLocationHelper.addPendingRequests(-1);
                        PermissionRequestActivity.this.finish();
                    }
                });
    }

    @Override
    public void onPause() {
        // Passing 0, 0 turns off the transition animation, so the screen leaves without a visible
        // change.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder permi = new StringBuilder();
        permi.append("onRequestPermissionsResult, requestCode:").append(requestCode)
                .append(" permissions:").append(Arrays.toString(permissions))
                .append(" grantResults:").append(Arrays.toString(grantResults));
        boolean granted = false;
        // Only grantResults[0] decides the flag. If the first returned permission is denied,
        // granted stays false even when the second was granted. An empty result array also leaves
        // it false.
        if ((requestCode == 56) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            granted = true;
            PermissionUtils2.onPermissionGranted();
        }
        PermissionUtils2.handlePermissionsResult(this, permissions, grantResults);
        // Listeners receive both the outcome and the grantResult value this screen was launched
        // with.
        PermissionResultDispatcher.getInstance().notifyResult(granted, grantResult);
        this.finish();
    }
}
