/*
 * Turns a web jump URL and its caller package, both passed as intent extras, into an RpkPageInfo
 * and passes it on. onCreate builds the page info with buildPageInfo and finishes if the URL
 * cannot be translated. For the package matched by isCdcPackage with the protocol not yet agreed,
 * it opens JumpAppPageActivity through jumpToAppPage. For any other package, it finishes when an
 * agreement is pending and the URL is not a pretreatment URL. In all remaining cases launchPage
 * starts a background pre-request, builds a PolicyBuilder and gives it to RpkOpenController
 * together with finish as the callback that closes this activity.
 */
package com.huawei.fastapp.app.webpagejump;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.DeepLinkUtil;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.LaunchQuickAppHelper;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.PretreatmentUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.ShortcutSourceResolver;
import com.huawei.fastapp.app.protocol.JumpAppPageActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class WebJumpActivity extends Activity {
    public static final String TAG = "WebJumpActivity";
    public static final String EXTRA_WEB_JUMP_URL = "web_jump_url";
    public static final String EXTRA_SOURCE_PACKAGE_NAME = "web_jump_source_package_name";

    public static final String SCHEME_HWFASTAPP = "hwfastapp";
    public static final String SCHEME_HAP = "hap";
    public static final String HAP_APP_PREFIX = "hap://app/";
    public static final String SHORTCUT_POLICY_KEY = "hw_shortcut_policy";

    /**
     * build rpk page info
     *
     * @param url url
     * @param packageName source app package name.
     * @return rpk page info
     */
    public final RpkPageInfo buildPageInfo(String url, String packageName) {
        // A null result means the URL could not be turned into a page, and onCreate then closes
        // the activity.
        RpkPageInfo rpkPageInfo = DeepLinkUtil.translateDeepLink(WebJumpActivity.this, url, packageName);
        if (rpkPageInfo == null) {
            return null;
        }
        String sourceName = ShortcutSourceResolver.resolve(WebJumpActivity.this, packageName);
        rpkPageInfo.setOriginSourceName(sourceName);
        // The real caller is kept as the origin source package. The source package itself is set
        // to the fixed value "InterceptStrategyReceiver".
        rpkPageInfo.setOriginSourcePackage(packageName);
        rpkPageInfo.setSourcePackage("InterceptStrategyReceiver");
        // Ensures later steps always find a non-null options object.
        if (rpkPageInfo.getOptions() == null) {
            rpkPageInfo.setOptions(new ActionBarSettings());
        }
        // Pages marked as needing the latest version get force type "1".
        if (rpkPageInfo.isLatestNeed()) {
            rpkPageInfo.setForceType("1");
        }
        return rpkPageInfo;
    }

    /**
     * launch fast app
     *
     * @param url url
     * @param rpkPageInfo rpkInfo
     */
    public final void launchPage(String url, final RpkPageInfo rpkPageInfo) {
        LaunchQuickAppHelper.reportOpen(rpkPageInfo.getPackageName(), "js");
        // The rpk info pre-request runs on the shared executor alongside the launch. Nothing waits
        // for it to finish.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PretreatmentUtils.preRequestRpkInfo(getApplicationContext(), rpkPageInfo.getPackageName());
            }
        });
        // The launch intent is attached so later launch steps can see the original extras.
        PolicyBuilder policyBuilder = PretreatmentUtils.parseJsJump(rpkPageInfo, url);
        policyBuilder.setLaunchIntent(getIntent());
        // 给策略管理添加关闭的回调事件
        policyBuilder.setFinishCallback(this::finish);
        // The activity is not finished here. It stays open until the finish callback set above is
        // invoked.
        RpkOpenController.getInstance().launchJs2(this, policyBuilder);
    }

    public final boolean isCdcPackage(RpkPageInfo rpkPageInfo) {
        String packageName = rpkPageInfo.getPackageName();
        // A page without a package name never counts as the special package.
        if (packageName == null) {
            return false;
        }
        return packageName.equals("com.huawei.appgallery.cdc");
    }

    public final void jumpToAppPage(RpkPageInfo rpkPageInfo) {
        // pageParams stays "" when the page has no parameters; otherwise it holds their JSON text.
        String pageParams = "";
        if (rpkPageInfo.getPageParams() != null) {
            pageParams = rpkPageInfo.getPageParams().toJSONString();
        }
        FastLogUtils.iF(TAG, "jumpToApp()");
        Intent intent = new Intent();
        // Started as a new task, and this activity finishes right after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, JumpAppPageActivity.class);
        intent.putExtra("pageParam", pageParams);
        intent.putExtra("fromDeeplinkOrJs", "JSJump");
        intent.putExtra("jumpType", "webJumpToNative");
        intent.putExtra("source_package_name_from_context", rpkPageInfo.getOriginSourcePackage());
        ActivityNavigator.startActivity(this, intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntent intent = new SafeIntent(getIntent());

        // Either extra may be null. Both go straight into buildPageInfo, and a null page info
        // closes the activity.
        String url = intent.getStringExtra(EXTRA_WEB_JUMP_URL);
        String packageName = intent.getStringExtra(EXTRA_SOURCE_PACKAGE_NAME);
        RpkPageInfo rpkPageInfo = buildPageInfo(url, packageName);
        if (rpkPageInfo == null) {
            FastLogUtils.eF(TAG, "rpkPageInfo is null");
            finish();
            return;
        }
        FastLogUtils.iF(TAG, "packageName: " + rpkPageInfo.getPackageName() + " callerPackageName: " + rpkPageInfo
            .getOriginSourcePackage() + " " + rpkPageInfo.getOriginSourceName());
        // If the special package already has the protocol agreed, it skips both checks and is
        // launched like any other page.
        if (isCdcPackage(rpkPageInfo)) {
            if (!AgreementUtils.isProtocolAgreed(this)) {
                jumpToAppPage(rpkPageInfo);
                return;
            }
        } else {
            // While an agreement is pending, only pretreatment URLs may continue; all other URLs
            // just close the activity.
            if (AgreementUtils.isAgreementPending(this) && !PretreatmentUtils.isPretreatmentUrl(url)) {
                finish();
                return;
            }
        }
        launchPage(url, rpkPageInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FastLogUtils.iF(TAG, "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        FastLogUtils.iF(TAG, "onStop");
    }
}
