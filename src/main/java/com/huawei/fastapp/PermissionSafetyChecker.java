/*
 * Implements IJSBSafetyChecker for a sub-app: it resolves the module, decides whether the caller's
 * appId must first be authenticated, and then requests the named permissions through the module.
 * checkInstalledApp compares the appId with the installed-app record of the current package. A new
 * appId is authenticated with IapAgent; on success the permission request starts while a
 * background task stores the appId as the package's union app id. requestPermissions rejects names
 * missing from PERMISSION_MAP, removes duplicates and asks the module, and onPermissionResult
 * turns the module's answer into one notifyCheckResult call.
 */
package com.huawei.fastapp;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jsb.adapter.quickapp.IJSBSafetyCheckResultNotifier;
import com.huawei.hms.jsb.adapter.quickapp.IJSBSafetyChecker;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PermissionSafetyChecker implements IJSBSafetyChecker {
    /**
     * Keyed by each PermissionType's permissionName, and all seven constants are registered in the
     * static block; a constant left out here would be rejected by requestPermissions.
     */
    public static final Map<String, PermissionType> PERMISSION_MAP;

    /**
     * STATUS_SUCCESS to STATUS_APPID_INVALID are the checker's own results; a denied permission
     * reports its PermissionType status code, between 10 and 17, instead.
     */
    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_INVALID_PERMISSION = 1;

    public static final int STATUS_APPID_INVALID = 2;

    public static final String TAG = "JsbSafetyCheckerImpl";

    static {
        PERMISSION_MAP = new HashMap<>();
        PERMISSION_MAP.put(PermissionType.COLUMN_ACCESS_FINE_LOCATION.getPermissionName(),
                PermissionType.COLUMN_ACCESS_FINE_LOCATION);
        PERMISSION_MAP.put(PermissionType.COLUMN_CAMERA.getPermissionName(), PermissionType.COLUMN_CAMERA);
        PERMISSION_MAP.put(PermissionType.COLUMN_READ_PHONE_STATE.getPermissionName(),
                PermissionType.COLUMN_READ_PHONE_STATE);
        PERMISSION_MAP.put(PermissionType.COLUMN_RECORD_AUDIO.getPermissionName(), PermissionType.COLUMN_RECORD_AUDIO);
        PERMISSION_MAP.put(PermissionType.COLUMN_WRITE_CALENDAR.getPermissionName(),
                PermissionType.COLUMN_WRITE_CALENDAR);
        PERMISSION_MAP.put(PermissionType.COLUMN_WRITE_EXTERNAL_STORAGE.getPermissionName(),
                PermissionType.COLUMN_WRITE_EXTERNAL_STORAGE);
        PERMISSION_MAP.put(PermissionType.COLUMN_NOTIFY.getPermissionName(),
                PermissionType.COLUMN_NOTIFY);
    }

    /**
     * checkPermissionsOn
     *
     * @param checker                      checker
     * @param permissions                  permissions
     * @param iJSBSafetyCheckResultNotifier iJsbSafetyCheckResultNotifier
     * @param hmsModuleBase                HmsModuleBase
     */
    public static void checkPermissionsOn(PermissionSafetyChecker checker, String[] permissions,
            IJSBSafetyCheckResultNotifier iJSBSafetyCheckResultNotifier, HmsModuleBase hmsModuleBase) {
        // Static entry used from the AuthCallback in checkInstalledApp to start the request once
        // the appId is authenticated.
        checker.requestPermissions(permissions, iJSBSafetyCheckResultNotifier, hmsModuleBase);
    }

    /**
     * onPermissionResult
     *
     * @param iJSBSafetyCheckResultNotifier iJsbSafetyCheckResultNotifier
     * @param requestCode                   requestCode
     * @param permissions                   permissions
     * @param grantResults                  grantResults
     */
    public static void onPermissionResult(IJSBSafetyCheckResultNotifier iJSBSafetyCheckResultNotifier, int requestCode,
            String[] permissions, int[] grantResults) {
        // Reports only the first denied permission, in the module's order, and ignores
        // requestCode. grantResults must be at least as long as permissions, and each returned
        // name must be a PERMISSION_MAP key, because the lookup result is used without a null
        // check; an empty array reports success.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                PermissionType permissionType = PERMISSION_MAP.get(permissions[i]);
                iJSBSafetyCheckResultNotifier.notifyCheckResult(permissionType.getStatusCode(),
                        permissionType.getMessage());
                return;
            }
        }
        // Reached only when every listed result is PERMISSION_GRANTED.
        iJSBSafetyCheckResultNotifier.notifyCheckResult(STATUS_SUCCESS, "success");
    }

    public final void requestPermissions(@NotNull String[] permissions,
            IJSBSafetyCheckResultNotifier iJSBSafetyCheckResultNotifier, HmsModuleBase hmsModuleBase) {
        // Null or empty input succeeds at once, without contacting the module.
        if (permissions == null || permissions.length == 0) {
            iJSBSafetyCheckResultNotifier.notifyCheckResult(STATUS_SUCCESS, "success");
            return;
        }
        // Every name is checked before anything is requested, so one unknown name fails the whole
        // call with STATUS_INVALID_PERMISSION.
        for (int i = 0; i < permissions.length; i++) {
            if (!PERMISSION_MAP.keySet().contains(permissions[i])) {
                iJSBSafetyCheckResultNotifier.notifyCheckResult(STATUS_INVALID_PERMISSION,
                        "invalid permission: " + permissions[i]);
                return;
            }
        }
        // Duplicates are removed only after validation, and the module's callback is routed to
        // onPermissionResult with the same notifier.
        String[] deDupePermissions = dedupePermissions(permissions);
        hmsModuleBase.requestPermission(deDupePermissions, (requestCode, permissions1, grantResults) -> onPermissionResult(
                iJSBSafetyCheckResultNotifier, requestCode, permissions1, grantResults));
    }

    /**
     * checkSubAppSafety
     *
     * @param appId                         appId
     * @param permissions                   permissions
     * @param iJSBSafetyCheckResultNotifier iJsbSafetyCheckResultNotifier
     * @param moduleId                      moduleId
     */
    @Override
    public void checkSubAppSafety(String appId, @NotNull String[] permissions,
            final IJSBSafetyCheckResultNotifier iJSBSafetyCheckResultNotifier, String moduleId) {
        // When no module is registered under moduleId, nothing is checked and the notifier is
        // never called.
        final HmsModuleBase hmsModuleBase = HmsModuleRegistry.get(moduleId);
        if (hmsModuleBase != null) {
            checkInstalledApp(permissions, appId, iJSBSafetyCheckResultNotifier, hmsModuleBase);
        }
    }

    public final void checkInstalledApp(String[] permissions, String appId,
            IJSBSafetyCheckResultNotifier iJSBSafetyCheckResultNotifier,
            HmsModuleBase hmsModuleBase) {
        // Under the APK loader, or without an SDK instance, a package name or an appId, the appId
        // check is skipped and permissions are requested directly.
        if (QAEnvironment.isApkLoader()) {
            requestPermissions(permissions, iJSBSafetyCheckResultNotifier, hmsModuleBase);
            return;
        }
        QASDKInstance qaSdkInstance = hmsModuleBase.getQASDKInstance();
        if (qaSdkInstance == null) {
            FastLogUtils.eF(TAG, "qaSdkInstance is null can not check");
            requestPermissions(permissions, iJSBSafetyCheckResultNotifier, hmsModuleBase);
            return;
        }
        String packageName = qaSdkInstance.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.iF(TAG, "current packageName is null");
            requestPermissions(permissions, iJSBSafetyCheckResultNotifier, hmsModuleBase);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            FastLogUtils.iF(TAG, "current appId is null");
            requestPermissions(permissions, iJSBSafetyCheckResultNotifier, hmsModuleBase);
            return;
        }
        final FastAppDBManager dbManager = FastAppDBManager.getInstance(hmsModuleBase.getQASDKInstance().getContext());
        // A package with no installed record, or one whose record does not already carry this
        // appId, must be authenticated before any permission is requested.
        InstalledAppItem installedItem = dbManager.getInstalledAppByPkg(packageName);
        if (isAppIdAllowed(installedItem, appId)) {
            // Authentication needs a FastSDKInstance with a non-empty certificate; any other
            // instance fails with STATUS_APPID_INVALID and requests no permissions.
            if (qaSdkInstance instanceof FastSDKInstance) {
                String certificate = ((FastSDKInstance) qaSdkInstance).getPackageInfo().getCertificate();
                if (TextUtils.isEmpty(certificate)) {
                    FastLogUtils.eF(TAG, "invalid appId  certificate is null");
                    iJSBSafetyCheckResultNotifier.notifyCheckResult(STATUS_APPID_INVALID, "appId invalid");
                    return;
                }
                IapAgent.authenticate(hmsModuleBase.getQASDKInstance().getContext(), appId, certificate,
                        BiReportUtils.resolvePackageName(qaSdkInstance), new AuthCallback() {
                            @Override
                            public void onAuth() {
                                checkPermissionsOn(PermissionSafetyChecker.this, permissions,
                                        iJSBSafetyCheckResultNotifier, hmsModuleBase);
                                // The database write runs on the executor alongside the permission
                                // request, so its order relative to the notifier result is not
                                // fixed; once it is stored, the appId matches the union app id and
                                // later checks skip authentication.
                                ExecutorHolder.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        FastLogUtils.iF(TAG, "onAuth success  update db =" + appId);
                                        InstalledAppItem installedAppItem = new InstalledAppItem();
                                        List<InstalledAppItem> itemList = new ArrayList<>();
                                        itemList.add(installedAppItem);
                                        installedAppItem.setPackageName(
                                                hmsModuleBase.getQASDKInstance().getPackageName());
                                        installedAppItem.setUnionAppId(appId);
                                        dbManager.updateLeagueAppId(itemList);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int errorCode) {
                                // A failed authentication reports STATUS_APPID_INVALID and
                                // requests no permissions.
                                FastLogUtils.eF(TAG, "invalid appId errorCode =" + errorCode);
                                iJSBSafetyCheckResultNotifier.notifyCheckResult(STATUS_APPID_INVALID, "appId invalid");
                            }
                        });
            } else {
                FastLogUtils.eF(TAG, "invalid appId  instance can not be authenticated");
                iJSBSafetyCheckResultNotifier.notifyCheckResult(STATUS_APPID_INVALID, "appId invalid");
            }
        } else {
            requestPermissions(permissions, iJSBSafetyCheckResultNotifier, hmsModuleBase);
        }
    }

    /**
     * Returns true, meaning authentication is needed, unless the record already holds this appId.
     * Example: a local app id of "C123" with appId "123" returns false, as does a union app id
     * equal to the appId, while a null record returns true.
     */
    public final boolean isAppIdAllowed(InstalledAppItem installedAppItem, String appId) {
        if (installedAppItem == null) {
            return true;
        }

        String localAppId = installedAppItem.getAppId();
        if (!TextUtils.isEmpty(localAppId) && (localAppId.equals(appId) || localAppId.equals("C" + appId))) {
            FastLogUtils.iF(TAG, "localAppId =" + localAppId + " appId =" + appId);
            return false;
        }

        String leagueAppId = installedAppItem.getUnionAppId();
        if (!TextUtils.isEmpty(leagueAppId) && leagueAppId.equals(appId)) {
            FastLogUtils.iF(TAG, "leagueAppId  =" + leagueAppId + " appId =" + appId);
            return false;
        }

        return true;
    }

    /**
     * 权限去重
     *
     * @param permission permission
     * @return 去重后的权限
     */
    public final String[] dedupePermissions(@NotNull String[] permission) {
        if (permission.length == 0) {
            return permission;
        }
        // LinkedHashSet keeps the first occurrence of each name in input order, so CAMERA,
        // RECORD_AUDIO, CAMERA becomes CAMERA, RECORD_AUDIO.
        LinkedHashSet<String> permissionList = new LinkedHashSet<>();
        for (int i = 0; i < permission.length; i++) {
            permissionList.add(permission[i]);
        }
        String[] permissions = new String[permissionList.size()];
        return permissionList.toArray(permissions);
    }

    /**
     * Each constant ties a permission name, used as a PERMISSION_MAP key and in the module's
     * results, to the status code and message reported when that permission is denied.
     */
    public enum PermissionType {
        /**
         * 定位权限
         */
        COLUMN_ACCESS_FINE_LOCATION("ACCESS_FINE_LOCATION", 10, "request location permission failed."),
        /**
         * 相机权限
         */
        COLUMN_CAMERA("CAMERA", 11, "request camera permission failed."),
        /**
         * 音频权限
         */
        COLUMN_RECORD_AUDIO("RECORD_AUDIO", 12, "request audio permission failed."),
        /**
         * 写入SD卡权限
         */
        COLUMN_WRITE_EXTERNAL_STORAGE("WRITE_EXTERNAL_STORAGE", 13, "request write storage permission failed."),
        /**
         * 读取手机状态权限
         */
        COLUMN_READ_PHONE_STATE("READ_PHONE_STATE", 14, "request phone state permission failed."),
        /**
         * 更改日历权限
         */
        COLUMN_WRITE_CALENDAR("WRITE_CALENDAR", 15, "access calendar write permission failed"),

        /**
         * 消息推送权限
         */
        COLUMN_NOTIFY("NOTIFYCATION", 17, "access notifycation permission failed");

        public String permissionName;

        public int statusCode;

        public String message;

        PermissionType(String permissionName, int statusCode, String message) {
            this.permissionName = permissionName;
            this.statusCode = statusCode;
            this.message = message;
        }

        /**
         * getMessage
         *
         * @return message
         */
        public String getMessage() {
            return message;
        }

        /**
         * getPermissionName
         *
         * @return permissionName
         */
        public String getPermissionName() {
            return permissionName;
        }

        /**
         * getStatusCode
         *
         * @return statusCode
         */
        public int getStatusCode() {
            return statusCode;
        }
    }
}
