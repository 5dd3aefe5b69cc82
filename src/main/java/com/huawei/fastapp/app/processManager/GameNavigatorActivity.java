package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppLauncher;
import com.huawei.fastapp.EmptyChecker;
import com.huawei.fastapp.JumpConfirmHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.RpkLoadPage;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.IntentUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 *
 * GameNavigatorActivity
 *
 */
public class GameNavigatorActivity extends Activity implements JumpConfirmHelper.ConfirmCallback {

    public static final String TAG = "GameNavigatorActivity";

    public static final String TARGET_PKG_NAME_KEY = "target_pkg_name";

    public static final String TARGET_PATH_KEY = "target_path";

    public static final String TARGET_EXTRA_KEY = "targe_extra";

    public static final String TARGET_SRC_KEY = "target_src";

    public static final String QUICKAPP = "quickapp";

    public String targetPkgName;

    public String targetPath;

    public String targetExtra;

    public String targetSrc;

    private String buildHapUri(String appPkgName, String subPath, JSONObject extraData, String callerPkgName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("hap");
        builder.authority("app");
        builder.appendPath(appPkgName);
        StringBuilder hapUriBuilder = new StringBuilder(builder.build().toString());
        if (subPath != null) {
            hapUriBuilder.append("/");
            hapUriBuilder.append(subPath);
        }
        // queryStart records whether a "?" already exists, for example from a subPath like
        // "p?x=1", so that the next parameter is joined with "&" instead.
        int queryStart = hapUriBuilder.toString().indexOf("?");
        // Null or empty extras add nothing to the query.
        if (extraData != null && extraData.size() > 0) {
            if (queryStart > 0) {
                hapUriBuilder.append("&");
            } else {
                hapUriBuilder.append("?");
                queryStart = hapUriBuilder.length() - 1;
            }
            hapUriBuilder.append("extraData=");
            hapUriBuilder.append(extraData.toJSONString());
        }

        // srcPkgName is always appended; a null caller becomes the text "null".
        if (queryStart > 0) {
            hapUriBuilder.append("&");
            hapUriBuilder.append("srcPkgName=");
            hapUriBuilder.append(callerPkgName);
        } else {
            hapUriBuilder.append("?");
            hapUriBuilder.append("srcPkgName=");
            hapUriBuilder.append(callerPkgName);
        }
        return hapUriBuilder.toString();
    }

    /**
     * Installation is judged by a record in the local FastAppDBManager database, not by the system
     * package manager.
     */
    private boolean isAppInstalled(String pkg) {
        return new FastAppDBManager(this).queryApp(pkg) != null;
    }

    private void launchTarget() {
        //prepare extra data using a RpkLoadPage object
        RpkLoadPage page = new RpkLoadPage();
        // For example, source "game" gives load source "game_quickapp".
        String hapSource = targetSrc + "_quickapp";
        page.setLoadSource(hapSource);
        page.setPackageName(targetPkgName);
        if (!EmptyChecker.isEmpty(targetPath)) {
            page.setPagePath(targetPath);
        }
        if (!EmptyChecker.isEmpty(targetExtra)) {
            page.setExtraData(targetExtra);
        }
        //start target
        Intent targetIntent = new Intent();
        String targetHapUri = buildHapUri(targetPkgName, targetPath, page.getExtraDataJson(), targetSrc);
        JumpConfirmHelper.getInstance().setSource(targetSrc);
        Uri hapUri = Uri.parse(targetHapUri);
        // In the APK loader environment, an app with no local record is opened by handing the hap
        // URI to com.huawei.fastapp through ACTION_VIEW. Any exception on that path shows a
        // not-installed toast and closes the activity.
        if (QAEnvironment.isApkLoader() && !isAppInstalled(targetPkgName)) {
            try {
                targetIntent.setAction(Intent.ACTION_VIEW);
                targetIntent.setData(Uri.parse(targetHapUri));
                targetIntent.setPackage("com.huawei.fastapp");
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JumpConfirmHelper.getInstance().requestJump(targetIntent, this, hapUri, 1, this);
            } catch (Exception e) {
                Toast.makeText(this, R.string.app_not_install, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Otherwise the intent carries only the RpkLoadPage, which AppLauncher receives in
            // confirm for type 2.
            targetIntent.putExtra("rpk_load_page", page);
            JumpConfirmHelper.getInstance().requestJump(targetIntent, this, hapUri, 2, this);
        }
    }

    @Override
    public void cancel(Context context, int type) {
        finish();
    }

    @Override
    public void confirm(Context context, Intent intent, int type) {
        // The type echoes the value passed to requestJump in launchTarget; any other value just
        // finishes.
        if (type == 1) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handler is only logged, with the package when one was set; the
                // activity still finishes below.
                String targetPkg = intent.getPackage();
                FastLogUtils.eF(TAG, " jumpToNativeApp failed, activity not found."
                        + (EmptyChecker.isEmpty(targetPkg) ? "" : " jump package = " + targetPkg));
            }
        } else if (type == 2) {
            AppLauncher.getInstance().launch(this, intent, null);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = Resources.getSystem();
        String themeName = "androidhwext:style/Theme.Emui.Translucent.NoTitleBar";
        // getIdentifier returns 0 when the system has no such theme, and the default theme then
        // stays.
        int identifier = res.getIdentifier(themeName, null, null);
        if (identifier != 0) {
            setTheme(identifier);
        }
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // An invalid intent finishes the activity before any extras are read or any jump is
        // requested.
        if (IntentUtils.isInvalid(safeIntent)) {
            ActivityUtils.finishActivity(this);
            return;
        }
        targetPkgName = safeIntent.getStringExtra(TARGET_PKG_NAME_KEY);
        targetPath = safeIntent.getStringExtra(TARGET_PATH_KEY);
        targetExtra = safeIntent.getStringExtra(TARGET_EXTRA_KEY);
        targetSrc = safeIntent.getStringExtra(TARGET_SRC_KEY);
        FastLogUtils.i(TAG, "navigate to " + targetPkgName + ", path:" + targetPath);
        // Extra data is logged only on debuggable builds.
        if (QAEnvironment.isApkDebugable()) {
            FastLogUtils.i(TAG, "extra data:" + targetExtra);
        }
        launchTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the requestJump calls that passed this activity, so the shared helper lets go
        // of it.
        JumpConfirmHelper.getInstance().release(this);
    }
}
