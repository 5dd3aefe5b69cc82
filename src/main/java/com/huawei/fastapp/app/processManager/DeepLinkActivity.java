/*
 * Concrete deep-link entry activity that supplies the two jump targets the base class dispatches
 * to. jumpToThirdApp hands links that the base class classifies as external to an installed app,
 * but only when the link matches a whitelist entry, and it reports the outcome either way.
 * jumpToPackage either routes one special package straight to a native jump, or builds a launch
 * request from the page info and the original intent and hands it to RpkOpenController. On that
 * second path the controller closes the activity through a finish callback. finish is overridden
 * so that closing through it has no transition animation.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.LaunchLimitHelper;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.PretreatmentUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.JumpToAppBean;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.app.webpagejump.RpkOpenController;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Set;

public class DeepLinkActivity extends DeepLinkBaseActivity {
    public static final String LOG_TAG = "DeepLinkActivity";

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public void finish() {
        // Passing 0 for both enter and exit animations means that closing through finish(),
        // including from the launch controller's callback, shows no transition.
        super.finish();
        // 关闭页面切换动画
        overridePendingTransition(DEFAULT_FLAGS, DEFAULT_FLAGS);

    }

    @Override
    public void jumpToThirdApp(Uri uri) {
        if (uri == null) {
            return;
        }
        // Reads the field that onCreate sets before the base class dispatches here.
        String callerPkg = callerPackageName;
        FastLogUtils.iF(LOG_TAG, "isThirdAppOpen, callerPackageName: " + callerPkg);
        JumpToAppBean appLaunchInfo = new JumpToAppBean(
                callerPkg, "",
                "deeplinkToThirdApp");
        String deeplinkStr;
        try {
            deeplinkStr = uri.toString();
            Intent loadIntent = new Intent();
            loadIntent.setAction(Intent.ACTION_VIEW);
            loadIntent.setData(uri);
            // Resolves the first app able to handle the VIEW intent; it is recorded for reporting
            // only and does not restrict which app the launch reaches.
            String openThirdPkg = PackageUtils4.getFirstPackageName(this, loadIntent);
            appLaunchInfo.dstPackageName = openThirdPkg;
            appLaunchInfo.setTargetDeepLink(deeplinkStr);

            Set<String> whiteUriSet = WhitelistUtils.getDpToThirdAppSet();
            if (!CollectionUtils.isEmpty(whiteUriSet)) {
                for (String uriString : whiteUriSet) {
                    if ("all".equals(uriString)
                        || deeplinkStr.startsWith(uriString)) {
                        FastLogUtils.iF(LOG_TAG, "jump to third app: " + openThirdPkg);
                        ActivityStarter.startActivity(this, loadIntent);
                        appLaunchInfo.setJumpResult("jump");
                        // Links with the hiapplink scheme are also reported as market jumps after
                        // being started.
                        if (TextUtils.equals(uri.getScheme(), "hiapplink")) {
                            MaintainDataReporter.getInstance().reportJumpToAppMarket(this, "null", uri.toString());
                        }
                        break;
                    }
                }
            }
            // An empty whitelist, or one with no matching entry, leaves the result unset; this is
            // recorded as "reject" and nothing is launched.
            if (TextUtils.isEmpty(appLaunchInfo.getJumpResult())) {
                appLaunchInfo.setJumpResult("reject");
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "jump uri Exception");
            // Any failure while resolving, matching or starting the activity is recorded as
            // "exception" and shown to the user as a short toast.
            appLaunchInfo.setJumpResult("exception");
            Toast.makeText(this, R.string.hj_fastapp_third_jump_exception, Toast.LENGTH_SHORT).show();
        }
        // This runs after the try block, so every non-null uri yields one report whose result is
        // jump, reject or exception.
        AppOperationReporter.getInstance().reportJumpToAppToBI(this, appLaunchInfo);
    }

    @Override
    public void jumpToPackage(@NonNull RpkPageInfo pageInfo) {
        FastLogUtils.iF(LOG_TAG, "jump");
        String packageName = pageInfo.getPackageName();
        JSONObject pageParams = pageInfo.getPageParams();
        String originSourcePackage = pageInfo.getOriginSourcePackage();
        // The CDC package takes its own route only after the protocol is accepted. Otherwise it falls
        // through to the normal rpk load below.
        if (!TextUtils.isEmpty(packageName) && packageName.equals("com.huawei.appgallery.cdc")) {
            if (ProtocolUtils.INSTANCE.isProtocolAccepted()) {
                FastLogUtils.iF(LOG_TAG, "cdc jump");
                AppUtils3.jumpToApp(this, pageParams, originSourcePackage, "deeplinkToNative");
                // The native jump bypasses RpkOpenController, so nothing else would close the
                // activity; it finishes itself here.
                finish();
                return;
            }
        }

        // The URI comes from the original launch intent, not from pageInfo, so after a virtual
        // package name has been replaced the URI may still carry the virtual name while pageInfo
        // holds the real one.
        SafeIntent intent = new SafeIntent(getIntent());
        Uri uri = intent.getData();
        String testUrl = (uri == null) ? "" : uri.toString();

        LaunchLimitHelper.reportLaunch(packageName, "deeplink");
        // Preloading runs on the shared pool so that building and dispatching the launch request
        // below is not held up by it.
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().preloadApp(getApplicationContext(), packageName);
            }
        });
        PolicyBuilder request = PretreatmentUtils.parseDeeplink(pageInfo, testUrl);
        request.setHostActivity(this);
        request.setLaunchIntent(intent);
        // On this path the activity stays open until RpkOpenController invokes this callback;
        // nothing else in this method finishes it.
        request.setFinishCallback(() -> finish());
        RpkOpenController.getInstance().launchDeepLink(this, request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
