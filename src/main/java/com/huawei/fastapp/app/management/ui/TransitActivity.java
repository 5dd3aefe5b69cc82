/*
 * Handles the two routes from TransitBaseActivity. A third-party URI is opened with ACTION_VIEW
 * and the jump is reported. A quick-app load is sent to one of three targets: the cdc jump when
 * the protocol is accepted, a broadcast to a webapp that is already running, or the private rpk
 * loader activity after a protocol check. jumpToPrivateRpkLoader chooses between half-screen and
 * full-task launches and skips the launch when the source package is the target in certain running
 * states.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.HalfScreenUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.ReportParams;
import com.huawei.fastapp.JumpToAppBean;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.AppInfoRecord;
import com.huawei.fastapp.TransitBaseActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.utils.FastLogUtils;

public class TransitActivity extends TransitBaseActivity {
    public static final String TAG = "TransitActivity";

    @Override
    public void onThirdAppOpen(Uri uri) {
        // Any exception from starting the activity or from reporting is logged and shown as a
        // not-found toast. If startActivity throws, nothing is reported.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startActivity(this, intent);
            // The report records the source package, the first package that resolves the intent,
            // the jump type, the result "jump", and the deep link when there is a URI.
            JumpToAppBean info = new JumpToAppBean(getSrcPackage(),
                PackageUtils4.getFirstPackageName(this, intent), getJumpType());
            info.setJumpResult("jump");
            if (uri != null) {
                info.setTargetDeepLink(uri.toString());
            }
            AppOperationReporter.getInstance().reportJumpToAppToBI(this, info);

            // URIs with the "hiapplink" scheme are also reported, with the full URI as the
            // keyword.
            if (uri != null && TextUtils.equals(uri.getScheme(), "hiapplink")) {
                String crawlerDeeplink = uri.toString();
                MaintainDataReporter.reportEventWithKeyword(getSrcPackage(), this, crawlerDeeplink, ReportParams.deeplinkKey);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "jump uri Exception");
            Toast.makeText(this, R.string.not_found_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRpkLoad(String pkg, RpkPageInfo rpkPageInfo) {
        FastLogUtils.iF(TAG, "jump");
        ProtocolUtils protocolUtils = ProtocolUtils.INSTANCE;
        boolean protocolAccepted = protocolUtils.isProtocolAccepted();
        String packageName = rpkPageInfo.getPackageName();
        JSONObject openParams = rpkPageInfo.getPageParams();
        // The cdc package goes through AppUtils3 only after the protocol has been accepted.
        // Otherwise it falls through to the normal path.
        if (!TextUtils.isEmpty(packageName)
            && packageName.equals("com.huawei.appgallery.cdc")
            && protocolAccepted) {
            // cdc协议
            FastLogUtils.iF(TAG, "cdc jump");
            AppUtils3.jumpToApp(this, openParams, getSrcPackage(), getJumpType());
            return;
        }
        InstalledAppItem appItem = FastAppDBManager.getInstance(this).getInstalledAppByPkg(packageName);
        // A running webapp is brought to the front by a broadcast instead of a new activity. The
        // permission name is built from this app's package, so only holders of that permission
        // receive it.
        if (appItem != null && "webapp".equals(appItem.getAppType())
            && AppLifetimeManager.getInstance().isAppRunning(packageName)) {
            FastLogUtils.d(TAG, "webapp is running: " + packageName);
            String processName = AppLifetimeManager.getInstance().getProcessName(packageName);
            // 通知已运行的webapp进程切到前台
            Intent activityIntent = new Intent("bring_fastapp_activity_front");
            activityIntent.putExtra("rpk_launch_mode", "clearTask");
            activityIntent.putExtra("rpk_load_page", rpkPageInfo);
            activityIntent.putExtra("rpk_activity_process", processName);
            String permission = this.getApplicationContext().getPackageName()
                + ".permissions.FASTAPP_BRING_TO_FRONT";
            this.getApplicationContext().sendBroadcast(activityIntent, permission);
        } else {
            LaunchParams launchParams = new LaunchParams();
            launchParams.setJumpType(LaunchParams.JumpType.DEEPLINK_JUMP);
            launchParams.setRpkPageInfo(rpkPageInfo);
            // The loader is started only when canJumpToProtocol returns true for this deep-link
            // launch.
            if (protocolUtils.canJumpToProtocol(this, launchParams)) {
                jumpToPrivateRpkLoader(pkg, rpkPageInfo, packageName);
            }
        }
    }

    public final void jumpToPrivateRpkLoader(String pkg, RpkPageInfo rpkPageInfo, String packageName) {
        Intent launchIntent = new Intent();
        FastLogUtils.iF(TAG, "jump PrivateRpkLoaderActivityEntry");
        launchIntent.setClass(this, PrivateRpkLoaderActivityEntry.class);
        launchIntent.putExtra("rpk_load_page", rpkPageInfo);
        // The sub-channel is "201000_" followed by the caller package; for example, pkg "com.a"
        // gives "201000_com.a".
        launchIntent.putExtra("sub_channel", "201000_" + pkg);

        String srcQuickAppPkgName = rpkPageInfo.getSrcQuickAppPkgName();
        if (TextUtils.isEmpty(rpkPageInfo.getSrcQuickAppPkgName())) {
            // When the page names no source quick app, the caller package is used as the source.
            srcQuickAppPkgName = pkg;
        }
        boolean halfScreenLaunch = HalfScreenUtils.isHalfScreenPage(rpkPageInfo);
        boolean existSameSrcPkg = srcQuickAppPkgName != null && srcQuickAppPkgName.equals(packageName);
        AppInfoRecord runningAppInfo = LaunchActivityTask.findRunningAppInfo(getApplicationContext(),
            srcQuickAppPkgName);
        boolean existDiffSrcPkgAndNotHalfScreen = runningAppInfo != null
            && !runningAppInfo.isHalfScreen()
            && !halfScreenLaunch;
        // The launch is skipped when the source equals the target, unless the source is running
        // full-screen and this launch is also full-screen. For example, source equals target with
        // no running record gives no launch, and the same case with a running full-screen app and
        // a full-screen page launches.
        if (existSameSrcPkg && !existDiffSrcPkgAndNotHalfScreen) {
            return;
        }
        // 半屏页面走此分支
        if (halfScreenLaunch) {
            launchIntent.putExtra("halfScreen", true);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // The half-screen state is announced before the loader activity is started.
        HalfScreenUtils.notifyLaunchingHalfApp(getApplicationContext(), srcQuickAppPkgName, halfScreenLaunch);
        ActivityStarter.startActivity(this, launchIntent);
    }
}
