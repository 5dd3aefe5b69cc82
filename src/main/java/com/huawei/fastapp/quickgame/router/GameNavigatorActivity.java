/*
 * Opens a quick app page for a source package. onCreate reads the target package, path, extra and
 * source from intent extras into fields, then calls navigate. navigate builds a hap URI and a
 * launch intent and hands them to the JumpToOtherAppUtils singleton, which shows a confirmation
 * dialog. The dialog calls back into confirm or cancel with the request code chosen in navigate: 1
 * for an external VIEW intent, 2 for an in-process launch. Both callbacks finish the activity, and
 * onDestroy dismisses the dialog shown for this activity.
 */
package com.huawei.fastapp.quickgame.router;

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
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.StringUtils4;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.intent.SafeIntent;

public class GameNavigatorActivity extends Activity implements JumpToOtherAppUtils.JumpCallback {
    public static final String TAG = "GameNavigatorActivity";

    /**
     * 目标应用包名
     */
    public static final String EXTRA_TARGET_PKG_NAME = "target_pkg_name";

    /**
     * 拉起的目标地址
     */
    public static final String EXTRA_TARGET_PATH = "target_path";

    /**
     * 拉起的extra参数
     */
    public static final String EXTRA_TARGET_EXTRA = "targe_extra";

    /**
     * 来源包名
     */
    public static final String EXTRA_TARGET_SRC = "target_src";

    public static final String QUICKAPP_TAG = "quickapp";

    public String targetPkgName;
    public String targetPath;
    public String targetExtra;
    public String srcPkgName;

    public final String buildNavigateUri(String pkg, String targetPath, JSONObject params, String srcPkgName) {
        android.net.Uri.Builder builder = new android.net.Uri.Builder();
        builder.scheme("hap");
        builder.authority("app");
        builder.appendPath(pkg);
        StringBuilder uri = new StringBuilder(builder.build().toString());
        if (targetPath != null) {
            uri.append("/");
            uri.append(targetPath);
        }
        // A ? here can only come from targetPath, because appendPath encodes the package segment.
        int existQuestion = uri.toString().indexOf("?");
        if (params != null && params.size() > 0) {
            if (existQuestion > 0) {
                uri.append("&");
            } else {
                uri.append("?");
                // Records the new ? position so the srcPkgName parameter below is joined with &
                // instead of a second ?.
                existQuestion = uri.length() - 1;
            }
            uri.append("extraData=");
            uri.append(params.toJSONString());
        }
        if (existQuestion > 0) {
            uri.append("&");
            uri.append("srcPkgName=");
            uri.append(srcPkgName);
        } else {
            uri.append("?");
            uri.append("srcPkgName=");
            uri.append(srcPkgName);
        }
        return uri.toString();
    }

    /**
     * An app counts as installed only when the local app database returns a record for the
     * package.
     */
    public final boolean isAppInstalled(String pkg) {
        return FastAppDBManager.getInstance(this).getInstalledAppByPkg(pkg) != null;
    }

    public final void navigate() {
        RpkPageInfo pageInfo = new RpkPageInfo();
        // Tags the source with a _quickapp suffix; for example, source s becomes s_quickapp.
        pageInfo.setSourcePackage(srcPkgName + "_" + QUICKAPP_TAG);
        pageInfo.setPackageName(this.targetPkgName);

        if (!StringUtils4.isEmpty(this.targetPath)) {
            pageInfo.setPageUri(this.targetPath);
        }

        if (!StringUtils4.isEmpty(this.targetExtra)) {
            pageInfo.setPageParams(this.targetExtra);
        }

        Intent intent = new Intent();
        String navigateUri = buildNavigateUri(this.targetPkgName, this.targetPath, pageInfo.getPageParams(), srcPkgName);
        // Registers the source package as the fallback name on the shared jump helper before any
        // dialog is shown.
        JumpToOtherAppUtils.getInstance().setFallbackName(srcPkgName);
        Uri uri = Uri.parse(navigateUri);
        // In the APK loader environment, a target missing from the local database is opened by a
        // VIEW intent on the hap URI, addressed to a fixed package in a new task (request 1).
        // Otherwise the page info travels as an intent extra for an in-process launch (request 2).
        if (QAEnvironment.isApkLoader() && !isAppInstalled(this.targetPkgName)) {
            try {
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(navigateUri));
                intent.setPackage("com.huawei.fastapp");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JumpToOtherAppUtils.getInstance().showDialogForJump(intent, this, uri, 1, this);
            } catch (Exception e) {
                // If building the intent or showing the dialog throws, the user sees a short toast
                // and the activity closes.
                Toast.makeText(this, 1897005473, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            intent.putExtra("rpk_load_page", pageInfo);
            JumpToOtherAppUtils.getInstance().showDialogForJump(intent, this, uri, 2, this);
        }
    }

    @Override
    public void cancel(Context thisActivity, int requestCode) {
        finish();
    }

    /**
     * Runs the launch that matches the request code set in navigate. For request 1, a missing
     * activity is only logged. Any other code launches nothing, and the activity finishes in every
     * case.
     */
    @Override
    public void confirm(Context thisActivity, Intent intent, int requestCode) {
        if (requestCode == 1) {
            try {
                ActivityStarter.startActivity(this, intent);
            } catch (ActivityNotFoundException e) {
                String pkg = intent.getPackage();
                FastLogUtils.eF(TAG, " jumpToNativeApp failed, activity not found."
                        + (StringUtils4.isEmpty(pkg) ? "" : (" jump package = " + pkg)));
            }
        } else if (requestCode == 2) {
            AppContext.getInstance().launchActivity(this, intent, null);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a translucent no-title system theme when the platform defines it. getIdentifier
        // returns 0 (ID_NULL) when the theme is absent, which leaves the default theme.
        int uxID = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (uxID != Resources.ID_NULL) {
            setTheme(uxID);
        }
        SafeIntent intent = new SafeIntent(this.getIntent());

        // An intent flagged by the test-extra check closes the activity before any extras are read
        // or navigation starts.
        if (ActivityUtils.hasTestExtra(intent)) {
            ActivityUtils.finishActivity(this);
            return;
        }

        // Any of these extras may be absent and stay null. navigate skips an empty path or extra,
        // and buildNavigateUri omits a null path.
        targetPkgName = intent.getStringExtra(EXTRA_TARGET_PKG_NAME);
        targetPath = intent.getStringExtra(EXTRA_TARGET_PATH);
        targetExtra = intent.getStringExtra(EXTRA_TARGET_EXTRA);
        srcPkgName = intent.getStringExtra(EXTRA_TARGET_SRC);

        // navigating to target package
        navigate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JumpToOtherAppUtils.getInstance().dismissDialog(this);
    }

}
