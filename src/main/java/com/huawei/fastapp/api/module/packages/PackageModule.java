/*
 * Implements the "system.package" JS module: it reads version or signature info of an installed
 * package, checks whether a package is present, and sends the user to an app market to install
 * one. hasInstalled keeps the current package name and callback in fields that packageHasInstalled
 * reads. When QUERY_ALL_PACKAGES is not granted, each call is parked in mPendingHasInstalled and
 * replayed from onRequestDynamicPermissionResult. A package counts as present when PackageManager
 * finds an APK or the component loader accepts the name as an RPK path. install first passes
 * ForegroundStartChecker and then needs the market package to be installed.
 */
package com.huawei.fastapp.api.module.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.PathResolver;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.PermissionDialogFactory;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every result goes through a callback null check, so a call made without a callback gets no
 * answer.
 */
@Module(name = "system.package", registerType = BatchMode.BATCH)
public class PackageModule extends QAModule implements DynamicPermissionListener {

    /**
     * InfoType
     *
     */
    public enum InfoType {
        /**
         * Selects which data PackageInfoUtils.getPackageInfoJson returns: getInfo asks for VERSION
         * and getSignatureDigests for SIGNATURE.
         */
        VERSION, SIGNATURE, OTHER
    }

    private static final String TAG = "PackageModule";

    private static final String RESULT_KEY_RESULT = "result";

    private static final String PARAM_PACKAGE_NAME_KEY = "package";

    /**
     * Upper bound on how many declared queries filterQueries keeps.
     */
    private static final int MAX_COUNT_PACKAGE_ALLOW = 5;

    /**
     * Apps whose minimum platform version is below this value skip the query and permission checks
     * in hasInstalled.
     */
    private static final int HAS_INSTALLED_MIN_PLATFORM_VERSION = 1112;

    private static final String PACKAGE_NAME_HIAPP = "com.huawei.appmarket";

    /**
     * The running app's declared package queries; set to an empty array on every hasInstalled
     * call, and null when getQueries returns null, which sends the call to the permission check.
     */
    private JSONArray mQueryPackageList;

    /**
     * The package and callback of the hasInstalled call being answered; packageHasInstalled reads
     * both, and onRequestDynamicPermissionResult reloads them for each pending entry.
     */
    private String mHasInstalledPackageName;

    private JSCallback mHasInstalledCallback;

    /**
     * hasInstalled calls waiting on the permission result, in arrival order.
     */
    private final List<Map.Entry<String, JSCallback>> mPendingHasInstalled = new ArrayList<>();

    /**
     * Created lazily by checkDynamicPermission; requestDynamicPermission does nothing while it is
     * null.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * Get package basic information, such as package name, version number.
     * Apply to rpk, apk
     *
     * @param param param, String, package path.
     * @param callback to js layer.
     */
    @JSMethod(target = "system.package", targetType = TargetType.MODULE)
    public void getInfo(String param, @Nullable JSCallback callback) {
        new StringBuilder().append("getInfo pkg:").append(param);
        // parsePackageName turns the JS argument into a name; a null or empty result ends the call
        // with error 202.
        String packageName = PackageInfoUtils.parsePackageName(param);

        // Usage is reported before the name is validated, so bad calls are counted too.
        if (mQASDKInstance != null) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), TAG, "getInfo");
        }
        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("getInfo: param error", 202));
            return;
        }

        JSONObject packageInfoJson =
                PackageInfoUtils.getPackageInfoJson(mQASDKInstance, packageName, InfoType.VERSION);
        // An empty JSON means the package could not be found, which is reported as code 1000.
        if (packageInfoJson.isEmpty()) {
            callbackJs(callback, Result.builder().fail("getInfo: can not find installed pkg", 1000));
            return;
        }

        callbackJs(callback, Result.builder().success(packageInfoJson));
    }

    /**
     * Get package signature of APK.
     *
     * @param param param, String, package path.
     * @param callback to js layer.
     */
    @JSMethod(target = "system.package", targetType = TargetType.MODULE)
    public void getSignatureDigests(String param, @Nullable JSCallback callback) {
        new StringBuilder().append("getSignatureDigests pkg:").append(param);
        String packageName = PackageInfoUtils.parsePackageName(param);
        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("getSignatureDigests: param error", 202));
            return;
        }

        // Same flow as getInfo, but it requests SIGNATURE and makes no usage report.
        JSONObject packageInfoJson =
                PackageInfoUtils.getPackageInfoJson(mQASDKInstance, packageName, InfoType.SIGNATURE);
        if (packageInfoJson.isEmpty()) {
            callbackJs(callback, Result.builder().fail("getSignatureDigests: can not find installed pkg", 1000));
            return;
        }

        callbackJs(callback, Result.builder().success(packageInfoJson));

    }

    /**
     * Judge whether a package is present on the device or not.
     *
     * @param param param, String, package name or an implicit query.
     * @param callback to js layer.
     */
    @JSMethod(target = "system.package", targetType = TargetType.MODULE)
    public void hasInstalled(String param, @Nullable JSCallback callback) {
        // Calls waiting on permission keep their own name and callback in mPendingHasInstalled.
        mHasInstalledPackageName = PackageInfoUtils.parsePackageName(param);
        // Each call overwrites these fields, which is why waiting calls are copied into
        // mPendingHasInstalled rather than left here.
        mHasInstalledCallback = callback;
        mQueryPackageList = new JSONArray();
        if (TextUtils.isEmpty(mHasInstalledPackageName)) {
            callbackJs(callback, Result.builder().fail("hasInstalled: param error", 202));
            return;
        }
        // Apps with a minimum platform version below 1112 are answered at once; a null appInfo
        // falls through to the checks below.
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo != null && appInfo.getMinPlatformVersion() < HAS_INSTALLED_MIN_PLATFORM_VERSION) {
            packageHasInstalled();
            return;
        }
        String rpkName = "";
        // For instances that are not FastSDKInstance, the queries stay an empty array and rpkName
        // stays empty.
        if (FastSDKInstance.class.isInstance(mQASDKInstance)) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            mQueryPackageList = fastSDKInstance.getPackageInfo().getQueries();
            rpkName = fastSDKInstance.getPackageName();
        }

        if (mQueryPackageList == null) {
            // Check and request dynamic permission.
            checkAndRequestDynamicPermission(rpkName);
            return;
        }

        // Example: with queries ["a","b"], name "b" is answered directly, while name "c" needs the
        // permission.
        JSONArray packageArray = filterQueries();
        if (packageArray.contains(mHasInstalledPackageName)) {
            packageHasInstalled();
        } else {
            // Check and request dynamic permission.
            checkAndRequestDynamicPermission(rpkName);
        }
    }

    /**
     * Keeps trimmed, non-empty entries, then caps the count. Example: [" a ", null, "", "b", "c",
     * "d", "e", "f"] becomes ["a","b","c","d","e"], dropping "f".
     */
    private JSONArray filterQueries() {
        JSONArray resultArray = new JSONArray();
        for (int i = 0; i < mQueryPackageList.size(); i++) {
            if (mQueryPackageList.get(i) != null && !mQueryPackageList.get(i).toString().trim().isEmpty()) {
                resultArray.add(mQueryPackageList.get(i).toString().trim());
            }
        }
        if (resultArray.size() > MAX_COUNT_PACKAGE_ALLOW) {
            List<Object> subList = resultArray.subList(0, MAX_COUNT_PACKAGE_ALLOW);
            resultArray = new JSONArray(subList);
        }

        return resultArray;
    }

    private void checkAndRequestDynamicPermission(String rpkName) {
        // There are three outcomes: if granted, the call is answered now; if forbidden for this
        // rpk, it fails with 201; otherwise the call is parked and the permission requested.
        if (!checkDynamicPermission("QUERY_ALL_PACKAGES")) {
            if (PermissionDialogFactory.isPermissionForbidden(rpkName)) {
                callbackJs(mHasInstalledCallback, Result.builder().fail("Queries permission.", 201));
                return;
            }
            // The call is stored before the request because onRequestDynamicPermissionResult only
            // answers entries already in the list.
            mPendingHasInstalled.add(new AbstractMap.SimpleEntry<>(mHasInstalledPackageName, mHasInstalledCallback));
            requestDynamicPermission("QUERY_ALL_PACKAGES");
        } else {
            packageHasInstalled();
        }
    }

    /**
     * rpkName stays null for instances that are not FastSDKInstance; the DynamicPermission built
     * here is also the one requestDynamicPermission uses.
     */
    private boolean checkDynamicPermission(String permission) {
        String rpkName = null;
        if (FastSDKInstance.class.isInstance(mQASDKInstance)) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            rpkName = fastSDKInstance.getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(rpkName, permission);
    }

    private void packageHasInstalled() {
        // The APK lookup runs first; the RPK check runs only when no APK is found.
        boolean hasInstalled = hasInstalledAPK(mHasInstalledPackageName) || hasInstalledRPK(mHasInstalledPackageName);
        Map<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put(RESULT_KEY_RESULT, hasInstalled);
        callbackJs(mHasInstalledCallback, Result.builder().success(resultMap));
    }

    /**
     * Needs a FastSDKInstance with a component loader and a context; otherwise the answer is
     * false.
     */
    private boolean hasInstalledRPK(String packageName) {
        FastSDKInstance fastSDKInstance = null;
        if (mQASDKInstance != null && mQASDKInstance instanceof FastSDKInstance) {
            fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        }
        if (null == fastSDKInstance) {
            return false;
        }
        PathResolver moduleRegistry = fastSDKInstance.getComponentLoader();

        Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();

        if (moduleRegistry != null && context != null) {
            return moduleRegistry.isValidPath(context, packageName);
        }
        return false;
    }

    /**
     * Returns true only when getPackageInfo returns info; a missing package, a missing context or
     * a RuntimeException from the package manager gives false.
     */
    private boolean hasInstalledAPK(String packageName) {
        PackageInfo packageInfo = null;
        try {
            Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
            if (context != null) {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 16384);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException.").append(e.getMessage());
        }
        return packageInfo != null;
    }

    /**
     * Guide the user to install the APK on the device.
     *
     * @param param param, String, package name or an implicit query.
     * @param callback to js layer.
     */
    @JSMethod(target = "system.package", targetType = TargetType.MODULE)
    public void install(String param, @Nullable JSCallback callback) {
        final String packageName = PackageInfoUtils.parsePackageName(param);
        if (TextUtils.isEmpty(packageName)) {
            callbackJs(callback, Result.builder().fail("install: param error", 202));
            return;
        }
        // The answer comes through the lambda: a null flag only logs and sends no callback, false
        // fails with USER_REJECT 201, and true continues to proInstall.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "install", true, isBackgroundRestricted -> {
                if (isBackgroundRestricted == null) {
                    FastLogUtils.eF(TAG, "install para error.");
                    return;
                }
                if (!isBackgroundRestricted) {
                    FastLogUtils.iF(TAG, "install background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                proInstall(param, packageName, callback);
            });
    }

    void proInstall(String param, String packageName, @Nullable JSCallback callback) {

        // Without the market package there is no page to open, so the call fails with 200.
        boolean hasInstalledAppMarket = hasInstalledAPK(PACKAGE_NAME_HIAPP);
        if (!hasInstalledAppMarket) {
            callbackJs(callback, Result.builder().fail("install: Huawei app market is not installed", 200));
            return;
        }

        try {
            // The market link carries the package name as id plus a fixed channel id.
            Uri uri = Uri.parse("appmarket://details?id=" + packageName + "&channelId=hwFastappJump");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
            if (context != null) {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ActivityNavigator.startContextActivity(context, intent);

                // Success means the market page was launched, not that the package was installed.
                Map<String, Object> resultMap = new LinkedHashMap<>();
                resultMap.put(RESULT_KEY_RESULT, true);
                callbackJs(callback, Result.builder().success(resultMap));
                reportJumpToAppToBI(context, PACKAGE_NAME_HIAPP);
            } else {
                callbackJs(callback, Result.builder().fail("install: context is null", 200));
            }
        } catch (Exception e) {
            // Any exception while building or launching the intent fails with 200 and no detail.
            callbackJs(callback, Result.builder().fail("install fail.", 200));
        }
    }

    /**
     * Central null check, so callers can pass a nullable callback straight through.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // Completes the pending hasInstalled calls.
        new StringBuilder().append("onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
        // The list is copied and cleared before replay, so an entry added during replay waits for
        // the next result instead of being answered early or lost.
        List<Map.Entry<String, JSCallback>> pending = new ArrayList<>(mPendingHasInstalled);
        mPendingHasInstalled.clear();
        for (Map.Entry<String, JSCallback> entry : pending) {
            // packageHasInstalled reads these fields, so each entry is loaded into them before it
            // is answered.
            mHasInstalledPackageName = entry.getKey();
            mHasInstalledCallback = entry.getValue();
            if (isAgree) {
                packageHasInstalled();
            } else {
                callbackJs(mHasInstalledCallback, Result.builder().fail("Queries permission.", 201));
            }
        }
    }

    private void requestDynamicPermission(String permission) {
        // Does nothing until checkDynamicPermission has created mDynamicPermission;
        // checkAndRequestDynamicPermission always runs that check first.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, permission);
        }
    }

    /**
     * Records a jump from the running app to the target package; skipped when no BI adapter is
     * configured.
     */
    private void reportJumpToAppToBI(Context context, String pkgName) {
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter == null) {
            return;
        }
        biNormAdapter.reportJumpToApp(context,
            JumpConstants.resolvePackageName(mQASDKInstance), pkgName, "pkg.install");
    }

}
