/*
 * Exposes package queries and app installation to JS through the methods annotated with @JSMethod.
 * Each JS entry point first normalizes its argument with PackInfoUtils.parsePackageName and fails
 * with code 202 when that gives an empty name. Every outcome, success or error, goes back through
 * callbackJs. hasInstalled checks for a native APK through the PackageManager and then falls back
 * to the runtime's path resolver for an RPK. install opens an app-market details page only when
 * the market app is present, then reports the jump to BI. The install checks need mQASDKInstance
 * and its Context, and they report false when either is null.
 */
package com.huawei.quickgame.quickmodule.api.module.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.PathResolver;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.utils.PackInfoUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Package module exposed to JS
 */
public class PackageModule extends QAModule {

    private static final String TAG = "PackageModule";
    private static final String PACKAGE_NAME_HIAPP = "com.huawei.appmarket";
    private static final String PARAM_PACKAGE_NAME_KEY = "package";
    private static final String RESULT_KEY_RESULT = "result";

    /**
     * Tells PackInfoUtils.getPackageParam what to collect: getInfo passes VERSION and
     * getSignatureDigests passes SIGNATURE.
     */
    public enum SearchMode {
        VERSION,
        SIGNATURE,
        OTHER
    }

    /**
     * Callback result to js
     *
     * @param callback      the callback
     * @param invokeResult to be callback to js
     */
    private static void callbackJs(JSCallback callback, Result.Payload invokeResult) {
        // JS methods accept a null callback, and in that case the result is dropped without error.
        if (callback != null) {
            callback.invoke(invokeResult);
        }
    }

    /**
     * Has installed pkg by full name
     *
     * @param fullName pkg's full name
     * @return true or false
     */
    private boolean hasInstalledAPK(String fullName) {
        // Stays null when the context is missing or the lookup throws, so all of these cases count
        // as not installed.
        PackageInfo packageInfo = null;
        try {
            Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();

            if (context != null) {
                packageInfo = context.getPackageManager().getPackageInfo(fullName, 16384);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException.").append(e.getMessage());
        }

        return packageInfo != null;
    }

    /**
     * Has installed RPK by pkg
     *
     * @param pkg package name
     * @return true or false
     */
    private boolean hasInstalledRPK(String pkg) {
        PathResolver moduleRegistry;

        FastSDKInstance instance = null;

        // Only a FastSDKInstance carries a component loader, so any other instance type leaves
        // instance null and the method returns false.
        if (mQASDKInstance != null
                && mQASDKInstance instanceof FastSDKInstance) {
            instance = (FastSDKInstance) mQASDKInstance;
        }

        boolean hasInstalled = false;
        if (instance != null) {
            moduleRegistry = instance.getComponentLoader();
        } else {
            moduleRegistry = null;
        }
        if (moduleRegistry != null) {
            Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
            if (context != null) {
                // Delegates the RPK check to PathResolver.isValidPath, using the current context.
                hasInstalled = moduleRegistry.isValidPath(context, pkg);
            }
        }
        return hasInstalled;
    }

    /**
     * Reports a jump from the current package, resolved from mQASDKInstance, to destApkPkgName,
     * tagged "pkg.install". It does nothing when QASDKManager has no BI adapter.
     */
    private void reportJumpToAppToBI(Context context, String destApkPkgName) {
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter == null) {
            return;
        }
        biNormAdapter.reportJumpToApp(context, JumpConstants.resolvePackageName(mQASDKInstance),
                destApkPkgName, "pkg.install");
    }

    /**
     * Get information of an app
     *
     * @param pkg      pkg
     * @param callback callback
     */
    @JSMethod
    public void getInfo(String pkg, @Nullable JSCallback callback) {
        new StringBuilder().append("getInfo pkg:").append(pkg);

        String packageName = PackInfoUtils.parsePackageName(pkg);

        // For example, an argument that parsePackageName turns into null or "" fails here with 202
        // before any package lookup.
        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("getInfo: param error", 202));
            return;
        }

        JSONObject jsonObject = PackInfoUtils.getPackageParam(
                mQASDKInstance,
                packageName,
                SearchMode.VERSION);

        // An empty object from getPackageParam means no installed package matched, which is
        // reported with code 1000 instead of an empty success.
        if (jsonObject.isEmpty()) {
            callbackJs(callback, Result.builder().fail("getInfo: can not find installed pkg", 1000));
        } else {
            callbackJs(callback, Result.builder().success(jsonObject));
        }
    }

    /**
     * Get the signature of an app
     *
     * @param pkg      the app you want to know
     * @param callback callback
     */
    @JSMethod
    public void getSignatureDigests(String pkg, @Nullable JSCallback callback) {
        new StringBuilder().append("getSignatureDigests pkg:").append(pkg);

        String packageName = PackInfoUtils.parsePackageName(pkg);

        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("getSignatureDigests: param error", 202));
            return;
        }

        JSONObject jsonObject = PackInfoUtils.getPackageParam(
                mQASDKInstance,
                packageName,
                SearchMode.SIGNATURE);

        // The same rule as getInfo applies: an empty signature result becomes failure 1000.
        if (jsonObject.isEmpty()) {
            callbackJs(callback, Result.builder().fail("getSignatureDigests: can not find installed pkg", 1000));
        } else {
            callbackJs(callback, Result.builder().success(jsonObject));
        }
    }

    /**
     * Requests status for installation of certain package
     *
     * @param param    package param
     * @param callback callback
     */
    @JSMethod
    public void hasInstalled(String param, @Nullable JSCallback callback) {
        String packageName = PackInfoUtils.parsePackageName(param);

        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("hasInstalled: param error", 202));
            return;
        }

        // Short-circuit: the RPK resolver runs only when no APK with that name exists. A name that
        // is present only as an RPK still yields {result: true} through the second check.
        boolean hasInstalled = hasInstalledAPK(packageName) || hasInstalledRPK(packageName);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put(RESULT_KEY_RESULT, hasInstalled);

        callbackJs(callback, Result.builder().success(result));
    }

    /**
     * Install an app
     *
     * @param param    package param
     * @param callback callback
     */
    @JSMethod
    public void install(String param, @Nullable JSCallback callback) {
        String packageName = PackInfoUtils.parsePackageName(param);

        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("install: param error", 202));
            return;
        }

        // Installation is handed to the market app, so if that app is absent the call fails early
        // with code 200 and nothing is opened.
        if (!hasInstalledAPK(PACKAGE_NAME_HIAPP)) {
            callbackJs(callback, Result.builder().fail("install: Huawei app market is not installed", 200));
            return;
        }

        try {
            Uri result = Uri.parse("appmarket://details?id=" + packageName + "&channelId=hwFastappJump");
            Intent intent = new Intent(Intent.ACTION_VIEW, result);
            Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
            if (context != null) {
                //start activity outside of activity.
                if (!(context instanceof Activity)) {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // non-Activity context; without it, startActivity throws and the catch below
                    // reports failure.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

                Map<String, Object> resultJson = new LinkedHashMap<>();
                resultJson.put(RESULT_KEY_RESULT, true);

                // Success is sent once startActivity returns. It means the market page was
                // launched, not that the package was installed.
                callbackJs(callback, Result.builder().success(resultJson));

                // report the jump to the app market to BI.
                reportJumpToAppToBI(context, PACKAGE_NAME_HIAPP);
            } else {
                // With no context nothing is launched and no BI report is made.
                callbackJs(callback, Result.builder().fail("install: context is null", 200));
            }
        } catch (Exception e) {
            // Any exception from parsing or launching, such as no activity handling the URI,
            // becomes this generic failure instead of propagating to the JS bridge.
            callbackJs(callback, Result.builder().fail("install fail.", 200));
        }
    }
}
