/*
 * Lets one specific tool app install quick apps through the hap.engine module and read app
 * fingerprints. Both entry points first require the calling instance's package name and
 * certificate to match fixed values. install validates the JSON request and builds an AppInfo9
 * tagged with the tool's source. A release build is installed at once; any other version type
 * first shows a confirmation dialog, unless its package is on a no-remind list stored in
 * preferences. The dialog's checkbox edits that comma-separated list, and failures are reported as
 * a fail result followed by a separate "complete" call.
 */
package com.huawei.fastapp.api.service.apptoolkit;

import android.app.AlertDialog;
import android.content.Context;
import android.database.SQLException;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.FingerPrintUtils;
import com.huawei.fastapp.ServiceHolder2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.Locale;

/**
 * 快应用开发工具模块
 * 模块名为: hap.engine
 */
@Module(name = "hap.engine", registerType = BatchMode.BATCH)
public class DevToolKitModule extends QAModule {

    private static final String TAG = "DevToolKitModule";

    private static final String DEV_TOOL_KIT_PACKAGE_NAME = "com.huawei.quickapp.toolkit";

    /**
     * The caller's certificate must equal one of these entries exactly; see checkAppPackage.
     */
    private static final String[] DEV_TOOL_KIT_SIGN = new String[] {
        "e984fb1b1c0f9dbb6143c96f7a44262d2c88b3f9b548f4db4a7416a276aeb000",
        "f02bb1534f0e182267e857d30defb7d16d851b8da96bf0671401a9a968112149"
    };

    private static final String NO_REMIND_PACKAGES = "no_remind_packages";

    /**
     * Accepted versionType values. Index 0 is special in installApp, which skips the confirmation
     * dialog for it.
     */
    private static final String[] VERSION_TYPE = new String[] {
            "release",
            "beta",
            "debug"
    };

    /**
     * Set by the positive button so the dismiss listener, which also runs after a button click
     * closes the dialog, can tell acceptance from rejection.
     */
    private boolean isOpened = false;

    /**
     * 判断msgSource来源是不是快应用开发工具
     */
    public static boolean isDevToolKitSource(String msgSource) {
        // Compares against the same source string that getAppInfo sets on each AppInfo9 it builds.
        return "com.huawei.quickapp.toolkit_url".equals(msgSource);
    }

    /**
     * Runs on the UI thread, where confirmOpenDialog may build and show a dialog. Checks run in
     * order: caller identity, non-empty JSON, an appInfo object, a valid versionType, then a
     * package name.
     */
    @JSMethod(target = "hap.engine", targetType = TargetType.MODULE, uiThread = true)
    public void install(String paramStr, JSCallback callback) {
        if (!checkAppPackage()) {
            callbackFailResult(callback, 202, "install: sign or package name error!");
            return;
        }

        if (TextUtils.isEmpty(paramStr)) {
            callbackFailResult(callback, 202, "install: param is empty!");
            return;
        }

        // Malformed JSON throws from parseObject instead of reaching the null check, which only
        // covers a null result.
        JSONObject param = JSON.parseObject(paramStr);
        if (param == null) {
            callbackFailResult(callback, 202, "install: params error!");
            return;
        }

        JSONObject appInfoMap = param.getJSONObject("appInfo");
        if (appInfoMap == null) {
            callbackFailResult(callback, 202, "install: appInfo is null!");
            return;
        }

        // Absent string fields become null, and an absent versionCode becomes 0 through
        // getIntValue.
        AppInfo9 appInfo = getAppInfo(appInfoMap);
        if (!isAvailedVersionType(appInfo.getVersionType())) {
            callbackFailResult(callback, 202, "install: versionType is invalid");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getPackageName())) {
            callbackFailResult(callback, 202, "install: packageName is request");
            return;
        }

        installApp(appInfo, callback);
    }

    /**
     * Uses the same caller check as install. An empty fingerprint is taken to mean the package is
     * not installed, and on success the fingerprint is returned under the key fingerPrint.
     */
    @JSMethod(target = "hap.engine", targetType = TargetType.MODULE)
    public void getAppFingerPrint(String paramStr, JSCallback callback) {
        if (!checkAppPackage()) {
            callbackFailResult(callback, 202, "getAppFingerPrint: sign or package name error!");
            return;
        }

        if (TextUtils.isEmpty(paramStr)) {
            callbackFailResult(callback, 202, "getAppFingerPrint: param is empty!");
            return;
        }

        JSONObject param = JSON.parseObject(paramStr);
        if (param == null) {
            callbackFailResult(callback, 202, "getAppFingerPrint: params error!");
            return;
        }

        String packageName = param.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            callbackFailResult(callback, 202, "getAppFingerPrint: packageName is null!");
            return;
        }

        String fingerPrint = getFingerPrint(packageName);
        if (TextUtils.isEmpty(fingerPrint)) {
            callbackFailResult(callback, 202, "getAppFingerPrint: app not installed!");
            return;
        }

        if (callback != null) {
            JSONObject fingerPrintJSON = new JSONObject();
            fingerPrintJSON.put("fingerPrint", fingerPrint);
            callback.invoke(Result.builder().success(fingerPrintJSON));
        }
    }

    /**
     * Logs the message and, if a callback exists, sends the fail result and then a separate
     * "complete" call, so script-side complete handlers run after failures too.
     */
    private void callbackFailResult(JSCallback callback, int errorCode, String errorMsg) {
        FastLogUtils.eF(TAG, errorMsg);
        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMsg, errorCode));
            callback.invoke(Result.builder().call("complete"));
        }
    }

    /**
     * Returns null, never an empty string, when there is no context, the fingerprint is empty, or
     * one of the three caught exceptions is thrown, so callers need one emptiness check.
     */
    private String getFingerPrint(String packageName) {
        Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
        if (context == null) {
            return null;
        }

        try {
            String fingerPrint = FingerPrintUtils.getFingerPrint(context, packageName);
            return TextUtils.isEmpty(fingerPrint) ? null : fingerPrint;
        } catch (IllegalStateException | JSONException | SQLException exception) {
            return null;
        }
    }

    /**
     * Both values must match. For example, the toolkit package name with a certificate outside
     * DEV_TOOL_KIT_SIGN returns false. An instance that is not a FastSDKInstance has no package
     * info and is rejected.
     */
    private boolean checkAppPackage() {
        FastSDKInstance fastSDKInstance = (mQASDKInstance instanceof FastSDKInstance)
            ? (FastSDKInstance) mQASDKInstance
            : null;
        if (fastSDKInstance == null) {
            return false;
        }

        String packageName = fastSDKInstance.getPackageInfo().getPackageName();
        String signature = fastSDKInstance.getPackageInfo().getCertificate();

        if (!DEV_TOOL_KIT_PACKAGE_NAME.equals(packageName)) {
            return false;
        }

        for (String sign : DEV_TOOL_KIT_SIGN) {
            if (sign.equals(signature)) {
                return true;
            }
        }

        return false;
    }

    /**
     * versionCode uses getIntValue, so an absent or null value gives 0. The source is fixed to the
     * value that isDevToolKitSource checks.
     */
    private AppInfo9 getAppInfo(JSONObject infoMap) {
        AppInfo9 info = new AppInfo9();
        info.setVersionType(infoMap.getString("versionType"));
        info.setAppName(infoMap.getString("appName"));
        info.setAppPkgName(infoMap.getString("appPkgName"));
        info.setVersionName(infoMap.getString("versionName"));
        info.setFileUrl(infoMap.getString("fileUrl"));
        info.setVersionCode(infoMap.getIntValue("versionCode"));
        info.setSource("com.huawei.quickapp.toolkit_url");
        info.setSha256(infoMap.getString("sha256"));
        return info;
    }

    /**
     * A null versionType matches no entry and returns false, because equals is called on the array
     * entries.
     */
    private boolean isAvailedVersionType(String versionType) {
        for (String type : VERSION_TYPE) {
            if (type.equals(versionType)) {
                return true;
            }
        }
        return false;
    }

    private void installApp(AppInfo9 appInfo, JSCallback callback) {
        // For example, versionType "debug" with an empty stored list shows the dialog, while
        // "release" never does.
        if (!VERSION_TYPE[0].equals(appInfo.getVersionType()) && needRemind(appInfo.getPackageName())) {
            confirmOpenDialog(appInfo, callback);
        } else {
            openApp(appInfo, callback);
        }
    }

    /**
     * The result arrives through a callback. Code 0 counts as success and sends success then
     * "complete"; any other code sends tip as the failure message with code 200.
     */
    private void openApp(AppInfo9 appInfo, JSCallback callback) {
        ServiceHolder2.getInstance().installApp(mQASDKInstance.getContext(), appInfo, (resultCode, tip) -> {
            if (resultCode == 0) {
                if (callback == null) {
                    return;
                }
                callback.invoke(Result.builder().success());
                callback.invoke(Result.builder().call("complete"));
            } else {
                callbackFailResult(callback, 200, tip);
            }
        });
    }

    /**
     * An empty package name always needs a reminder. The stored value is a comma-separated list:
     * with "a.b,c.d" stored, packageName "c.d" returns false.
     */
    private boolean needRemind(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }

        String packageNames = FastAppPreferencesUtil.getPreferences().getStringByProvider(NO_REMIND_PACKAGES, null);
        if (TextUtils.isEmpty(packageNames)) {
            return true;
        }

        for (String name : packageNames.split(",")) {
            if (packageName.equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The checkbox calls noRemindChanged each time it toggles, so the stored list changes before
     * the dialog closes. The message resource is a format string that receives the app name and is
     * rendered as HTML; API 24 and later use the flags overload of fromHtml.
     */
    private void confirmOpenDialog(AppInfo9 appInfo, JSCallback callback) {
        View dialogView = LayoutInflater.from(mQASDKInstance.getContext())
                .inflate(1896677651, null);
        CheckBox checkBox = (CheckBox) dialogView.findViewById(1896482749);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> noRemindChanged(isChecked, appInfo.getPackageName()));
        String checkBoxText = ServiceHolder2.getInstance().getCheckBoxText();
        checkBox.setText(checkBoxText);
        TextView textView = (TextView) dialogView.findViewById(1896482760);

        String message = mQASDKInstance.getContext().getResources().getString(1897006428);
        String tempMessage = String.format(Locale.ROOT, message, appInfo.getAppName());
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(tempMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(tempMessage));
        }
        // Cleared before each dialog so state left from an earlier dialog cannot hide this
        // dialog's rejection.
        isOpened = false;

        AlertDialog dialog = new AlertDialog.Builder(mQASDKInstance.getContext())
                .setView(dialogView)
                .setPositiveButton(1897007229, (dialogInterface, i) -> {
                    // Set before openApp so the dismiss listener that follows the click does not
                    // report a rejection.
                    isOpened = true;
                    openApp(appInfo, callback);
                })
                .setNegativeButton(1897005652, (dialogInterface, i) -> {
                })
                .setOnDismissListener(dialogInterface -> {
                    // The negative button does nothing itself. That button, a cancel or a back
                    // press all end here and report "user reject" with code 201.
                    if (!isOpened) {
                        callbackFailResult(callback, 201, "user reject");
                    }
                    isOpened = false;
                })
                .create();

        dialog.show();
    }

    /**
     * Rewrites the whole stored list on each toggle. Checking appends: "a" stored plus "b" gives
     * "a,b", and an empty store gives "b". Unchecking rebuilds the list without any copy of the
     * name: "a,b,a" minus "a" builds ",b" and stores "b". An empty store is written back
     * unchanged.
     */
    private void noRemindChanged(boolean isChecked, String packageNameParam) {
        String packageName = packageNameParam;
        String packageNames = FastAppPreferencesUtil.getPreferences()
                .getStringByProvider(NO_REMIND_PACKAGES, null);
        if (isChecked) {
            packageName = TextUtils.isEmpty(packageNames) ? packageName : packageNames + ',' + packageName;
        } else {
            if (!TextUtils.isEmpty(packageNames)) {
                String[] packages = packageNames.split(",");
                StringBuilder builder = new StringBuilder();
                for (String name : packages) {
                    if (name == null || name.equals(packageName)) {
                        continue;
                    }

                    builder.append(",").append(name);
                }

                String packageBuild = builder.toString();
                // Each kept entry is prefixed with a comma, so substring(1) drops only the first
                // one. An empty builder means nothing is left, and an empty string is stored.
                packageName = TextUtils.isEmpty(packageBuild) ? "" : packageBuild.substring(1);
            } else {
                packageName = packageNames;
            }
        }

        FastAppPreferencesUtil.getPreferences().putStringByProvider(NO_REMIND_PACKAGES, packageName);
    }
}
