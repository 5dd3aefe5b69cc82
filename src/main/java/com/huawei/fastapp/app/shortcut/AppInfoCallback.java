/*
 * Turns the result of a quick app's info request into shortcut creation. A non-zero state shows a
 * toast and closes the activity. On success it stores the returned name in the page info and, if
 * asked, starts TransparentJumpActivity. It then connects a ShellQuickAppController whose
 * ShellShortcutCallback reads this instance's fields to report success or to fall back to a
 * shortcut built from the returned icon.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.fastapp.app.shortcut.shell.ShellQuickAppController;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ValueCallback3;

/**
 * Callback for the fetched app info
 */
public class AppInfoCallback implements ValueCallback3<ShareInfoBean> {
    public final Activity activity;

    /**
     * Page being added; onResult writes the fetched app name into it before any later step reads
     * getAppName().
     */
    public final RpkPageInfo qs;

    /**
     * Holds the isNeedGuidingDialog argument; when true, onResult opens TransparentJumpActivity
     * before connecting the controller.
     */
    public final boolean transparentJump;

    public final int startType;

    public final boolean fromH5Component;

    public AppInfoCallback(Activity activity, RpkPageInfo qs, boolean isNeedGuidingDialog,
                           int startType, boolean fromH5Component) {
        this.activity = activity;
        this.qs = qs;
        this.transparentJump = isNeedGuidingDialog;
        this.startType = startType;
        this.fromH5Component = fromH5Component;
    }

    @Override
    public void onResult(final ShareInfoBean appInfoResult) {
        int state = appInfoResult.getState();
        // Any non-zero state counts as failure; the activity closes and nothing further in this
        // method runs.
        if (state != 0) {
            FastLogUtils.eF("CreateShortcut", "request rpk.appInfo interface error: " + state);
            FastLogUtils.iF("CreateShortcut", "activity finish: " + activity);
            Toast.makeText(activity, 1897005172, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        String quickAppName = appInfoResult.getAppName();
        final String iconStr = appInfoResult.getIcon();
        // Must come before the controller is built, because its constructor takes qs.getAppName().
        qs.setAppName(quickAppName);
        if (transparentJump) {
            Intent jumpintent = new Intent();
            jumpintent.setClass(activity, TransparentJumpActivity.class);
            // NEW_TASK together with CLEAR_TASK makes the jump activity the root of a fresh task,
            // clearing whatever that task held.
            jumpintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // false keeps TransparentJumpActivity open after it starts the guiding dialog; without
            // this extra it finishes at once.
            jumpintent.putExtra("is_need_finish_activity_immediately", false);
            jumpintent.putExtra("rpk_load_page", qs);
            jumpintent.putExtra("icon_str", iconStr);
            jumpintent.putExtra("startType", startType);
            if (fromH5Component) {
                jumpintent.putExtra("key_from_h5_component", true);
            }
            ActivityNavigator.startActivity(activity, jumpintent);
        }
        ShellQuickAppController controller = new ShellQuickAppController(activity,
                qs.getPackageName(), "", qs.getAppName());
        controller.setCallBack(new ShellShortcutCallback(this, iconStr));
        // The extra info is the origin source package after a fixed prefix; the channel is set
        // only when that package is non-empty.
        controller.setExtraInfo("shortcut_interface|" + qs.getOriginSourcePackage());
        if (!TextUtils.isEmpty(qs.getOriginSourcePackage())) {
            controller.setChannel(qs.getOriginSourcePackage());
        }
        controller.connect();
        // Clears the flag that ShortcutHelper.launchShellShortcut set before the request; the
        // error branch above returns without clearing it.
        ShortcutHelper.setShortcutInProgress(false);
    }
}
