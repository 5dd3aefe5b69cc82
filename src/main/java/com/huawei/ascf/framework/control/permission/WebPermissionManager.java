/*
 * Keeps a per-package web permission allowlist. refreshPermissions finds the current app's
 * package, and when getCachedPermission has nothing usable, queryPermissions starts a network
 * lookup through WebPermissionServiceImpl. That lookup stores its result under the same
 * preferences key that getCachedPermission reads. Cached entries past their time limit are deleted
 * on read, and a loader-exemption switch bypasses storage entirely.
 */
package com.huawei.ascf.framework.control.permission;

import java.util.function.Consumer;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.entry.LoaderExemptionManager;
import com.huawei.ascf.framework.control.permission.bean.WebPermissionModel;
import com.huawei.ascf.framework.control.permission.service.WebPermissionService;
import com.huawei.ascf.framework.control.permission.service.WebPermissionServiceImpl;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

public class WebPermissionManager {
    private static final String TAG = "WebPermissionManager";

    /**
     * 刷新白名单
     */
    public static void refreshPermissions() {
        // A missing instance or missing package info ends the refresh with only a log entry, so
        // nothing is fetched.
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if (instance == null) {
            AscfTrace.e(TAG, "getPermissionList -> app instance is null");
            return;
        }

        PkgInfo pkgInfo = instance.getPkgInfo();
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "getPermissionList -> pkgInfo is null");
            return;
        }

        String pkgName = pkgInfo.getPkgName();
        // Null here covers three cases: never cached, cached but expired (the entry was just
        // removed), or unparsable. No callback is passed, so the result only lands in storage for
        // later reads.
        if (getCachedPermission(pkgName) == null) {
            queryPermissions(pkgName, null);
        }
    }

    /**
     * 获取缓存的web权限列表
     *
     * @param pkgName 包名
     * @return 获取缓存的web权限列表
     */
    public static WebPermissionModel getCachedPermission(String pkgName) {
        LoaderExemptionManager loaderExemptionManager = AscfQuickAppAdapter.getInstance().getLoaderExemptionManager();
        // While exempt, both permission names are granted with the current time as record time, so
        // the result always counts as fresh and storage is neither read nor cleared.
        if ((null != loaderExemptionManager) && loaderExemptionManager.isLoaderExempt()) {
            AscfTrace.i(TAG, "Loader exempt switch on, web permissions are available");
            return new WebPermissionModel(new String[] {"ohos.permission.CAMERA", "ohos.permission.MICROPHONE"},
                System.currentTimeMillis());
        }
        // The key must match the one WebPermissionServiceImpl writes after a successful query.
        String key = "PERMISSION_STORAGE_KEY" + pkgName;
        String jsonStr = SharePreferencesUtil.loadString(key, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            WebPermissionModel model = JsonUtil.parseJsonSafe(jsonStr, WebPermissionModel.class, null);
            long currentTime = System.currentTimeMillis();
            // cached allowlist is valid for 12 hours
            if ((model != null) && (currentTime - model.getRecordTime()
                <= 43200000L)) {
                return model;
            } else {
                AscfTrace.i(TAG, "Cache of permission allowlist is expired");
                SharePreferencesUtil.removeKey(key);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns before the request finishes. callback, if not null, receives the permission array
     * only after a successful parse, and is not invoked on any failure path.
     */
    public static void queryPermissions(String pkgName, Consumer<String[]> callback) {
        WebPermissionService service = new WebPermissionServiceImpl();
        service.queryPermissionList(pkgName, callback);
    }
}
