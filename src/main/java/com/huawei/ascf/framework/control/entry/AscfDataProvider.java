/*
 * Static entry points that let the host app read and manage installed packages through the shared
 * database services, the package manager and the app-instance registry. Package names appear in
 * two forms, the bare appId and the appId with the "com.atomicservice." prefix, and methods
 * convert between them to fit each store: versions are looked up by the bare id, protocol and
 * permission rows by the prefixed id, history by the bare appId. getAscfPkgManifest builds on
 * getAscfPkgPath, so a null or empty path stops manifest loading. Permission and history queries
 * hand their results to IResult callbacks instead of returning them.
 */
package com.huawei.ascf.framework.control.entry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.history.HistoryEntity;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.db.version.VersionEntity;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.resources.HarmonyResParser;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.control.container.ContainerManager;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainMmkv;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.update.UpdateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ASCF对外提供服务类
 */
@KeepNotProguard
public class AscfDataProvider {
    private static final String TAG = "AscfDataProvider";

    /**
     * 刷新API，遍历入参remotePkgName列表，自动更新远端版本
     *
     * @param pkgNameList pkgNameList
     */
    public static void batchUpdateAscfApp(List<String> pkgNameList) {
        // Collects one PkgInfo per package that has a stored version; the list is passed to
        // UpdateUtils.batchUpdate even when empty.
        List<PkgInfo> pkgInfoList = new ArrayList<>();
        VersionService versionService = AscfDbServiceManager.getInstance().getVersionService();

        for (String packageName : pkgNameList) {
            List<VersionEntity> versionEntityList
                    = versionService.query(packageName.replace("com.atomicservice.", ""));
            if (!CollectionUtil.isEmpty(versionEntityList)) {
                PkgInfo pkgInfo = new PkgInfo();
                pkgInfo.setPkgName(packageName);
                // Only the first row's versionCode is used; the order of rows comes from
                // VersionService.query.
                pkgInfo.setVersionCode(versionEntityList.get(0).versionCode);
                pkgInfoList.add(pkgInfo);
            }
        }

        UpdateUtils.batchUpdate(pkgInfoList);
    }

    /**
     * 删除应用，接口化原生ascf卸载
     *
     * @param appId   appId
     * @param context context
     * @param userId 用户ID
     */
    public static void deleteAscfApp(String appId, Context context, String userId) {
        // Protocol and permission rows are keyed by this prefixed id, while the instance lookup,
        // uninstall, history and container kill use the bare appId.
        String ascfId = "com.atomicservice." + appId;
        AscfDbServiceManager.getInstance().getProtocolService().deleteByPkgNameAndPkgType(
                ascfId, "release");
        AppInstance appInstance = AppInstanceManager.getInstance(appId);
        if (appInstance != null) {
            // A running instance is notified with privacy state "0" before its records are
            // removed.
            LifecycleManager.notifyPrivacyStateChanged(appInstance, "0");
        }
        // Both release and debug packages are uninstalled on a worker thread, so this method
        // returns, and the database cleanup and container kill below run, without waiting for the
        // files to be removed.
        ThreadUtil.execute(() -> {
            PkgManager.uninstallPkg(context, appId, "release");
            PkgManager.uninstallPkg(context, appId, "debug");
        });
        AscfDbServiceManager.getInstance().getHistoryService().delete(userId, appId);
        AscfDbServiceManager.getInstance().getPermService().deleteByPkgName(ascfId);
        AscfDomainMmkv.destroy();
        // The app's container is killed last, after its records have been cleared.
        ContainerManager.killContainerForApp(context, appId);
    }

    /**
     * 获取权限：Map(key为package_name，value为已授权权限列表)
     *
     * @param userId 用户ID
     * @param result 回调
     */
    public static void getAppliedPermissionsMap(String userId, IResult<Map<String, List<String>>> result) {
        // With no callback there is nowhere to deliver results, so the permission query is not
        // started.
        if (result == null) {
            return;
        }

        AscfDbServiceManager.getInstance().getPermService().queryAllByUserId(userId,
                new IResult<List<PermEntity>>() {
                    @Override
                    public void onResult(List<PermEntity> entityList) {
                        Map<String, List<String>> map = new HashMap<>();
                        // A null query result still produces a callback, with an empty map.
                        if (entityList == null) {
                            result.onResult(map);
                            return;
                        }

                        for (PermEntity entity : entityList) {
                            // Rows with a null entity, empty package name or empty permission are
                            // dropped rather than failing the whole map.
                            if (entity == null || TextUtils.isEmpty(entity.pkgName)
                                    || TextUtils.isEmpty(entity.permission)) {
                                continue;
                            }
                            List<String> permissionList = map.computeIfAbsent(
                                    entity.pkgName, pkgName -> createList());
                            // Duplicates are removed per package while keeping first-seen order:
                            // rows (p1, camera), (p1, camera), (p1, mic) give {p1: [camera, mic]}.
                            if (!permissionList.contains(entity.permission)) {
                                permissionList.add(entity.permission);
                            }
                        }

                        result.onResult(map);
                    }

                    private List<String> createList() {
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * 获取ascf的pkg包的manifest中的部分接口，要求前测应用已经安装pkg包
     *
     * @param context context
     * @param pkgInfo pkgInfo
     * @return ManifestConfig
     */
    public static ManifestConfig getAscfPkgManifest(Context context, PkgInfo pkgInfo) {
        // The emptiness check covers both outcomes of getAscfPkgPath failing: null for a null
        // pkgInfo and an empty string after an IOException.
        String pkgPath = getAscfPkgPath(context, pkgInfo);
        if (TextUtils.isEmpty(pkgPath)) {
            AscfTrace.e(TAG, "pkgPath is null");

            return null;
        }

        // manifest.json supplies the base config; parseJsonSafe is given null as the fallback.
        ManifestConfig manifestConfig = JsonUtil.parseJsonSafe(FileUtil.readFileAsString(
                new File(pkgPath, "manifest.json")), ManifestConfig.class, null);
        // When the package has __ascf/module.json, its "app" section is resolved through
        // __ascf/resources.index to fill icon and name.
        File moduleFile = new File(pkgPath, "/__ascf/module.json");
        if (moduleFile.exists()) {
            JSONObject moduleObj = JsonUtil.parseJsonSafe(FileUtil.readFileAsString(moduleFile), null);
            if (moduleObj != null) {
                try {
                    HarmonyResParser resParser = HarmonyResParser.buildResParser(
                            new File(pkgPath, "/__ascf/resources.index"));
                    JSONObject app = moduleObj.getJSONObject("app");
                    // The module icon is used only when manifest.json gave none, and the resolved
                    // resource value is joined under "__ascf" with PathUtil.joinPath.
                    if (app.has("iconId") && manifestConfig.getIcon() == null) {
                        int iconId = app.optInt("iconId", 0);
                        String iconPath = PathUtil.joinPath("__ascf", resParser.getValueByResId(iconId));
                        manifestConfig.setIcon(iconPath);
                    }
                    // The label, in contrast, replaces the manifest name whenever labelId is
                    // present.
                    if (app.has("labelId")) {
                        int labelId = app.optInt("labelId", 0);
                        manifestConfig.setName(resParser.getValueByResId(labelId));
                    }
                } catch (Exception e) {
                    AscfTrace.e(TAG, "can not found icon");
                }
            }
        }

        return manifestConfig;
    }

    /**
     * 获取ascf的pkg包的路径，要求前测应用已经安装pkg包
     *
     * @param context context
     * @param pkgInfo pkgInfo
     * @return pkgPath
     */
    public static String getAscfPkgPath(Context context, PkgInfo pkgInfo) {
        // Three outcomes: null for a null pkgInfo, an empty string when the canonical path cannot
        // be resolved, otherwise the canonical path of the version directory.
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo is null");
            return null;
        }
        int versionCode = pkgInfo.getVersionCode();
        String ascfAppId = pkgInfo.getAscfAppId();

        String ascfPkgPath = "";
        try {
            // The directory is chosen by app id, version code and the package type from
            // PkgManager.getPkgType.
            File cacheBaseDir = StorageUtil.getVersionDir(
                    context, ascfAppId, versionCode, PkgManager.getPkgType(pkgInfo));

            ascfPkgPath = cacheBaseDir.getCanonicalPath();
        } catch (IOException e) {
            AscfTrace.e(TAG, "getAscfPkgPath failed, pkg not install");
        }

        return ascfPkgPath;
    }

    /**
     * 获取当前前测应用Activity
     *
     * @return Activity
     */
    public static Activity getCurrentAscfActivity() {
        // Null when AppInstanceManager has no current instance, so callers must check before use.
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            AscfTrace.e(TAG, "getCurrentAscfActivity failed! appInstance is null");

            return null;
        }

        return appInstance.getActivity();
    }

    /**
     * 向外提供历史应用信息
     *
     * @param userId 用户ID
     * @param result IResult
     */
    public static void queryHistoryPkgInfo(String userId, IResult<List<HistoryEntity>> result) {
        // Results arrive through the callback, not as a return value.
        AscfDbServiceManager.getInstance().getHistoryService().query(userId, result);
    }
}
