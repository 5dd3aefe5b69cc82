/*
 * Combines the system permission state with per-user, per-app decisions stored through PermRepo.
 * Static helpers translate ohos.permission names to scope strings and scopes to Android manifest
 * permissions. They also check runtime grants and, for Bluetooth permissions, app ops. Instance
 * methods read and write stored decisions keyed by account id and an app id with the
 * "com.atomicservice." prefix, and most take the current account and app from AppInstanceManager.
 * A scope counts as granted only when its stored result is present and is neither DENY nor
 * ALLOW_THIS_TIME_INVALID, and, when it maps to system permissions, when all of those are granted
 * too.
 */
package com.huawei.ascf.common.db.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.ascf.common.constant.PermissionConstants;
import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstanceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * permission manager
 */
public class PermissionService {
    private static final String TAG = "PermissionService";

    /**
     * Filled once in the static block and only read afterwards. Several permissions may share one
     * scope, as the read and write calendar permissions do.
     */
    private static final Map<String, String> PERMISSION_SCOPE_MAP = new HashMap<>();

    private PermRepo repo;

    static {
        PERMISSION_SCOPE_MAP.put("ohos.permission.LOCATION", "scope.userLocation");
        PERMISSION_SCOPE_MAP.put("ohos.permission.APPROXIMATELY_LOCATION", "scope.userFuzzyLocation");
        PERMISSION_SCOPE_MAP.put("ohos.permission.CAMERA", "scope.camera");
        PERMISSION_SCOPE_MAP.put("ohos.permission.READ_CALENDAR", "scope.addPhoneCalendar");
        PERMISSION_SCOPE_MAP.put("ohos.permission.WRITE_CALENDAR", "scope.addPhoneCalendar");
        PERMISSION_SCOPE_MAP.put("ohos.permission.ACCESS_BLUETOOTH", "scope.bluetooth");
        PERMISSION_SCOPE_MAP.put("ohos.permission.MICROPHONE", "scope.record");
    }

    /**
     * The repository built here is the only store this instance reads or writes.
     */
    public PermissionService(AppDatabase appDatabase) {
        repo = new PermRepo(appDatabase);
    }

    /**
     * Packs the outcome into the map handed to getPermissionsStatus callers: a "success" flag, the
     * "result" JSON (null on failure) and the "exception" (null on success).
     */
    private static Map<String, Object> buildStatusCallBackMap(
        boolean success,
        JSONObject result,
        Exception exception) {
        Map<String, Object> callBackMap = new HashMap<>();
        callBackMap.put("success", success);
        callBackMap.put("result", result);
        callBackMap.put("exception", exception);
        return callBackMap;
    }

    /**
     * check APP Operate permission
     *
     * @param permissionOfOHOS permission
     * @return boolean value
     */
    public static boolean checkAppOps(String permissionOfOHOS) {
        AscfTrace.i(TAG, "checkAppOps: " + permissionOfOHOS);
        try {
            Activity activity = AppInstanceManager.getContainerActivity();
            // Below Android 10 the app-op check is skipped and the permission counts as allowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return true;
            }
            AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            // A permission with no matching app op has nothing further to check, so it counts as
            // allowed.
            String op = AppOpsManager.permissionToOp(permissionOfOHOS);
            if (op == null) {
                return true;
            }
            int mode = appOps.unsafeCheckOpNoThrow(
                op, activity.getApplicationInfo().uid, activity.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any exception thrown while checking is treated as not allowed.
            return false;
        }
    }

    /**
     * is all Granted permission on android system
     *
     * @param context context
     * @param permissions permissions
     * @return is all Granted
     */
    public static boolean isAllGrantedSys(Context context, String[] permissions) {
        // An empty array leaves this true, so asking about no permissions reports all granted.
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
            if (allGranted && PermissionConstants.BLUETOOTH_PERMISSIONS.contains(permission)) {
                // these permissions also need the app op to be allowed
                allGranted = checkAppOps(permission);
            }
            // Stops at the first permission that fails, so later entries are never checked.
            if (!allGranted) {
                break;
            }
        }
        AscfTrace.i(TAG, "isAllGrantedSys " + allGranted + ": " + TextUtils.join(",", permissions));
        return allGranted;
    }

    /**
     * ohos permission to scope
     *
     * @param ohosPermission permission
     * @return scope
     */
    public static String mapOhOsScope(String ohosPermission) {
        // Unknown permissions yield an empty string rather than null.
        return PERMISSION_SCOPE_MAP.getOrDefault(ohosPermission, "");
    }

    /**
     * scope permission to system permission
     *
     * @param scope permission
     * @return permissions
     */
    public static String[] mapScopeToSystemPermissions(String scope) {
        // A null scope throws NullPointerException from the string switch. Unknown scopes return
        // null. The "version skip" array is a sentinel meaning this API level has no such runtime
        // permission. Callers skip the system check in both of these cases.
        switch (scope) {
            case "scope.camera":
                return new String[] {Manifest.permission.CAMERA};
            case "scope.record":
                return new String[] {Manifest.permission.RECORD_AUDIO};
            case "scope.bluetooth":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Both Bluetooth permissions must be granted for this scope to pass
                    // isAllGrantedSys.
                    return new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
                } else {
                    return new String[] {"version skip"};
                }
            case "scope.userLocation":
                return new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
            case "scope.userFuzzyLocation":
                return new String[] {Manifest.permission.ACCESS_COARSE_LOCATION};
            case "scope.userLocationBackground":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                } else {
                    return new String[] {"version skip"};
                }
            case "scope.addPhoneCalendar":
                return new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            case "scope.writePhotosAlbum":
                return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }

    public void delete(String userId, String appId) {
        // Stored app ids carry the "com.atomicservice." prefix, so the raw id is prefixed before
        // deleting.
        appId = "com.atomicservice." + appId;
        repo.deleteByAppId(userId, appId);
    }

    /**
     * delete permission entity table data
     *
     * @param pkgName pkg name
     */
    public void deleteByPkgName(String pkgName) {
        // The package name is passed unchanged, with no prefix added.
        repo.deleteByPkgName(pkgName);
    }

    /**
     * get permission status
     *
     * @param context context
     * @param iResult callBack
     */
    public void getPermissionsStatus(Context context, IResult<Map<String, Object>> iResult) {
        // The account and app are read at call time, and the app id is prefixed to match the
        // stored form.
        repo.query(AppInstanceManager.getAccountId(),
            "com.atomicservice." + AppInstanceManager.getCurrentAppId(),
            new IResult<List<PermEntity>>() {
                @Override
                public void onResult(List<PermEntity> value) {
                    JSONObject authSetting = new JSONObject();
                    JSONObject result = new JSONObject();
                    List<String> scope = new ArrayList<>();
                    try {
                        // A null list makes this loop throw, and the catch then reports failure.
                        // If one permission has duplicate rows, the last row's value overwrites
                        // the earlier ones in authSetting.
                        for (PermEntity permEntity : value) {
                            if (permEntity != null) {
                                scope.add(permEntity.permission);
                                // The stored value is true unless applyResult is null, DENY or
                                // ALLOW_THIS_TIME_INVALID.
                                authSetting.put(
                                    permEntity.permission,
                                    permEntity.applyResult != null
                                        && !ApplyResult.DENY.getValue().equals(
                                        permEntity.applyResult)
                                        && !ApplyResult.ALLOW_THIS_TIME_INVALID.getValue().equals(
                                        permEntity.applyResult));
                            }
                        }
                        // Second pass: each stored scope with a real system mapping is ANDed with
                        // the live grant. For example, "scope.camera" stored as allowed while
                        // CAMERA is not granted becomes false, and a stored DENY stays false
                        // whatever the system says.
                        for (String permission : scope.toArray(new String[0])) {
                            String[] match = mapScopeToSystemPermissions(permission);
                            if (match != null && match.length != 0
                                && !"version skip".equals(match[0])) {
                                boolean allGrantedOnSysLevel = isAllGrantedSys(context, match);
                                authSetting.put(permission,
                                    allGrantedOnSysLevel
                                        && authSetting.getBoolean(permission));
                            }
                        }
                        result.put("authSetting", authSetting);
                        iResult.onResult(buildStatusCallBackMap(true, result, null));
                    } catch (Exception e) {
                        // Any failure in building the JSON reports success false, with the
                        // exception and no result.
                        iResult.onResult(buildStatusCallBackMap(false, null, e));
                    }
                }
            });
    }

    /**
     * is granted scope
     *
     * @param permission permission
     * @param iResult result
     */
    public void isGrantedScope(String permission, IResult<Boolean> iResult) {
        AscfTrace.i(TAG, permission + " isGrantedScope");
        Activity activity = AppInstanceManager.getContainerActivity();
        String[] match = mapScopeToSystemPermissions(permission);
        // Only a real system mapping is checked here. Scopes without one, or skipped for this API
        // level, go straight to the stored record.
        if ((match != null && match.length != 0 && !"version skip".equals(match[0]))) {
            boolean allGrantedOnSysLevel = isAllGrantedSys(activity, match);
            // A missing system grant answers false without reading the database.
            if (!allGrantedOnSysLevel) {
                iResult.onResult(false);
                return;
            }
        }
        // The raw app id is passed because queryOne adds the prefix itself.
        queryOne(AppInstanceManager.getAccountId(),
            AppInstanceManager.getCurrentAppId(),
            permission,
            value -> {
                // No stored record means the scope is not granted.
                if (value == null) {
                    iResult.onResult(false);
                } else {
                    iResult.onResult(value.applyResult != null
                        && !ApplyResult.DENY.getValue().equals(value.applyResult)
                        && !ApplyResult.ALLOW_THIS_TIME_INVALID.getValue().equals(value.applyResult));
                }
            });
    }

    public void query(String userId, String appId, IResult<List<PermEntity>> callback) {
        repo.query(userId, "com.atomicservice." + appId, callback);
    }

    public void queryAllByUserId(String userId, IResult<List<PermEntity>> callback) {
        repo.queryAllByUserId(userId, callback);
    }

    public void queryOne(String userId, String appId, String scope, IResult<PermEntity> callback) {
        repo.queryOne(userId, "com.atomicservice." + appId, scope, callback);
    }

    public void queryPerHistory(
        String userId, String appId, IResult<List<PermHistoryEntity>> callback) {
        repo.queryPerHistory(userId, "com.atomicservice." + appId, callback);
    }

    /**
     * save permission of the current app
     *
     * @param permission permission
     * @param authResult auth result
     */
    public void savePermission(String permission, String authResult) {
        AscfTrace.i(TAG, permission + " savePermissions");
        String userId = AppInstanceManager.getAccountId();
        String appId = AppInstanceManager.getCurrentAppId();
        // Records the decision under the current account and prefixed app id, stamped with the
        // current time.
        PermEntity permEntity = new PermEntity.Builder("com.atomicservice." + appId)
            .permission(permission)
            .userId(userId)
            .applyResult(authResult)
            .applyTime(System.currentTimeMillis())
            .build();
        repo.insert(permEntity);
    }

    /**
     * save system permission
     *
     * @param permission permission
     */
    public void savePermissionForSys(String permission) {
        AscfTrace.i(TAG, permission + " savePermissionForSys");
        String userId = AppInstanceManager.getAccountId();
        String appId = AppInstanceManager.getCurrentAppId();
        // Creates a record only when none exists for this scope, so any stored decision is left
        // untouched. The new row gets no apply result or apply time.
        queryOne(userId, appId, permission, permEntity -> {
            if (permEntity == null) {
                PermEntity entity = new PermEntity.Builder(
                    "com.atomicservice." + appId)
                    .permission(permission)
                    .userId(userId)
                    .build();
                repo.insert(entity);
            }
        });
    }

    /**
     * save apply permission records
     *
     * @param permission permission
     */
    public void savePermissionRequestHistory(String permission) {
        AscfTrace.i(TAG, permission + " savePermissionRequestHistory");
        String userId = AppInstanceManager.getAccountId();
        String appId = AppInstanceManager.getCurrentAppId();
        // The history entry is stamped with the current time, which the seven-day window in
        // queryPerHistory filters on.
        Calendar calendar = Calendar.getInstance();
        PermHistoryEntity permHistoryEntity = new PermHistoryEntity(
            userId,
            "com.atomicservice." + appId,
            permission,
            calendar.getTimeInMillis());
        repo.insert(permHistoryEntity);
    }

    /**
     * save permission unless it is already stored as ApplyResult.ALLOW
     *
     * @param officialScopeConstant scope
     * @param value apply result
     */
    public void syncSaveFuzzyPermission(String officialScopeConstant, String value) {
        AscfTrace.i(TAG, officialScopeConstant + " syncSaveFuzzyPermission");
        String userId = AppInstanceManager.getAccountId();
        String appId = AppInstanceManager.getCurrentAppId();
        queryOne(userId, appId, officialScopeConstant, dbEntity -> {
            // A stored ALLOW is never overwritten here. Any other stored result, or no record at
            // all, is replaced with value.
            if (dbEntity == null || !ApplyResult.ALLOW.getValue().equals(dbEntity.applyResult)) {
                AscfTrace.i(TAG, officialScopeConstant + " syncSaveFuzzyPermission insert");
                PermEntity entity = new PermEntity.Builder(
                    "com.atomicservice." + appId)
                    .permission(officialScopeConstant)
                    .userId(userId)
                    .applyResult(value)
                    .applyTime(System.currentTimeMillis())
                    .build();
                repo.insert(entity);
            }
        });
    }

    public void updateByApplyResult(
        String userId, String appId, String permission, String applyResult) {
        // appId is passed unchanged, so callers must give the prefixed form that the other methods
        // store.
        repo.updateByApplyResult(
            userId, appId, permission, applyResult);
    }

    public void savePermission(
        String userId, String appId, String scope, String applyResult) {
        AscfTrace.i(TAG, scope + " savePermissions");
        // Null or empty ids fall back to the current account and app, and the app id is prefixed
        // either way.
        userId = TextUtils.isEmpty(userId) ? AppInstanceManager.getAccountId() : userId;
        appId = TextUtils.isEmpty(appId) ? AppInstanceManager.getCurrentAppId() : appId;
        PermEntity permEntity = new PermEntity.Builder(
            "com.atomicservice." + appId)
            .permission(scope)
            .userId(userId)
            .applyResult(applyResult)
            .applyTime(System.currentTimeMillis())
            .build();
        repo.insert(permEntity);
    }

    public void savePermission(PermEntity entity) {
        // The entity is inserted as given, with no prefix added and no fields filled in.
        repo.insert(entity);
    }
}
