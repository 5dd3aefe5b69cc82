/*
 * Acts as the delegate of a bridge activity that first runs an update flow for a fixed client
 * package, then either opens the buoy through FloatWindowManager or refreshes its small window.
 * onBridgeActivityCreate starts the update with request code 1000, and onBridgeActivityResult
 * reads the outcome for that code and finishes the activity. The activity is held through a weak
 * reference, which is cleared on destroy.
 */
package com.huawei.hms.support.api.game.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.support.api.game.buoy.FloatWindowManager;
import com.huawei.hms.update.manager.UpdateManager;
import com.huawei.hms.update.ui.UpdateBean;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.lang.ref.WeakReference;

public class GameBuoyWizard implements IBridgeActivityDelegate {
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    private static final int REQUEST_CODE_UPDSTE_GAMEBOX = 1000;
    private WeakReference<Activity> mThisWeakRef;

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    public void onBridgeActivityCreate(Activity activity) {
        this.mThisWeakRef = new WeakReference(activity);
        UpdateBean updateBean = new UpdateBean();
        updateBean.setHmsOrApkUpgrade(true);
        updateBean.setClientPackageName("com.huawei.gamebox");
        updateBean.setClientVersionCode(FloatWindowManager.getInstance().getGameboxVersionCode());
        updateBean.setClientAppId("C10059090");
        // ResourceLoaderUtil needs a context before getString can resolve the app name, so the
        // application context is set here if none is present.
        if (ResourceLoaderUtil.getmContext() == null) {
            ResourceLoaderUtil.setmContext(activity.getApplicationContext());
        }
        updateBean.setClientAppName(ResourceLoaderUtil.getString("hms_gamebox_name"));
        UpdateManager.startUpdate(activity, 1000, updateBean);
    }

    private Activity getActivity() {
        return this.mThisWeakRef == null ? null : (Activity) this.mThisWeakRef.get();
    }

    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // If the activity is gone, nothing is handled, but true is still returned.
        if (activity == null) {
            return true;
        }
        if (requestCode == 1000) {
            // On RESULT_OK, an extra result of 0 opens the buoy; 0 is also the default when the
            // extra is missing. Any other value refreshes the small window.
            if (resultCode == -1) {
                int result = data.getIntExtra("intent.extra.RESULT", 0);
                if (result == 0) {
                    openGameboxBuoy(activity);
                } else {
                    FloatWindowManager.getInstance().refreshSmallWindow();
                }
            } else if (resultCode == 0) {
                // On RESULT_CANCELED, the installed version is compared with the required one:
                // installed 12 against required 10 opens the buoy, while 9 refreshes the small
                // window.
                int packageVersionCode = new PackageManagerHelper(activity).getPackageVersionCode("com.huawei.gamebox");
                int gameboxVersionCode = FloatWindowManager.getInstance().getGameboxVersionCode();
                if (packageVersionCode >= gameboxVersionCode) {
                    openGameboxBuoy(activity);
                } else {
                    FloatWindowManager.getInstance().refreshSmallWindow();
                }
            }
            // The activity finishes for every result code under request 1000, including codes
            // other than OK and canceled.
            activity.finish();
        }
        return true;
    }

    private void openGameboxBuoy(Activity activity) {
        int i = 1;
        // Orientation 2 is landscape; the buoy gets 2 in landscape and 1 otherwise.
        if (activity.getResources().getConfiguration().orientation == 2) {
            i = 2;
        }
        FloatWindowManager.getInstance().openGameboxBuoy(activity, i);
    }

    public void onBridgeConfigurationChanged() {
    }

    public void onBridgeActivityDestroy() {
        this.mThisWeakRef = null;
    }

    public int getRequestCode() {
        return 0;
    }
}
