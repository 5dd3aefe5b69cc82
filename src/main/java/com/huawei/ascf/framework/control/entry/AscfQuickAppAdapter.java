/*
 * Acts as a process-wide singleton that routes framework requests to implementations supplied from
 * outside through the inject...Impl setters. Each delegate field stays null until its setter runs,
 * except the package-info delegate, which the constructor fills with AscfQuickAppPkgInfoImpl.
 * Every method that forwards to a delegate checks it for null first and falls back instead of
 * throwing. Depending on the method, the fallback logs and returns false or an empty string,
 * returns a default version, answers the callback with null or true, or does nothing. A setter may
 * be called at any time and replaces its delegate for all later calls, including with null.
 */
package com.huawei.ascf.framework.control.entry;

import android.app.Activity;
import android.content.Context;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.pkg.AscfQuickAppPkgInfoImpl;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.ascf.framework.pkg.config.UpdateInfo;

import java.util.List;
import java.util.function.Consumer;

/**
 * 快应用隔离适配层：快应用相关功能通过此类提供。
 *
 */
@KeepNotProguard
public class AscfQuickAppAdapter {
    private static final String TAG = "AscfQuickAppAdapter";

    /**
     * Placeholder version name handed out by getQuickAppVersionName when no storage delegate is
     * injected, so callers get a value rather than null.
     */
    private static final String DEFAULT_VERSION_NAME = "99.99.99.999";

    /**
     * Version code fallback paired with DEFAULT_VERSION_NAME, used by getQuickAppVersionCode when
     * storage is not injected.
     */
    private final static int DEFAULTVERSION = 160001300;

    /**
     * Lazily created single instance, read and written only inside the synchronized getInstance.
     */
    private static AscfQuickAppAdapter instance;

    /**
     * Package-info delegate, the only one given a default in the constructor, so getPkgInfo and
     * getUpdateInfo work before any injection; injecting null makes both answer their callbacks
     * with null.
     */
    private IAscfQuickAppPkgInfo mAscfQuickAppPkgInfo;

    // 快应用信息存储
    private IAscfQuickAppStorage mAscfQuickAppStorage;

    // 记录判断快应用小程序开启白名单是否需要更新
    private IAscfQuickAppCheckUpdate mAscfQuickAppCheckUpdate;

    // 快应用小程序打开、关闭时的接口回调
    private IAscfQuickAppCommon mAscfQuickAppCommon;

    // 获取grs服务器地址
    private IAscfQuickAppGrs mAscfQuickAppGrs;

    // 用于快应用升级
    private IAscfQuickAppUpgrade mAscfQuickAppUpgrade;

    // 订阅消息管理
    private IAscfPushMsgSubscription mAscfPushMsgSubscription;

    // 体验模式管理：是否是试用模式
    private IAscfEngineTrialMode mAscfEngineTrialMode;

    // 加载器豁免名单管理
    private LoaderExemptionManager mLoaderExemptionManager;

    /**
     * The class-level lock makes concurrent first calls share one instance instead of each
     * creating its own.
     */
    public static synchronized AscfQuickAppAdapter getInstance() {
        if (instance == null) {
            instance = new AscfQuickAppAdapter();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the adapter; it installs the built-in
     * package-info implementation while every other delegate starts null.
     */
    private AscfQuickAppAdapter() {
        mAscfQuickAppPkgInfo = new AscfQuickAppPkgInfoImpl();
    }

    /**
     * 快应用白名单更新
     * @param context
     */
    public void checkWhitelistUpdate(Context context) {
        // Without a check-update delegate the whitelist check is skipped after logging, and the
        // caller is told nothing.
        if (mAscfQuickAppCheckUpdate == null){
            AscfTrace.e("CheckUpdateManager: ", "mAscfQuickAppCheckUpdate == null");
            return;
        }
        mAscfQuickAppCheckUpdate.checkWhitelistUpdate(context);
    }

    /**
     * 获取grs服务器地址
     * @return String
     */
    public String getAscfGrsUrl() {
        // Returns an empty string, not null, when no GRS delegate is injected, so callers must
        // treat "" as having no address.
        if (mAscfQuickAppGrs == null){
            AscfTrace.e("getAscfGrsUrl: ", "mAscfQuickAppGrs is null");
            return "";
        }
        return mAscfQuickAppGrs.getAscfGrsUrl() ;
    }


    /**
     * Hands back the injected manager as is, which is null until injectLoaderExemptionManagerImpl
     * runs; isLoaderPkg is the null-checked way to query it.
     */
    public LoaderExemptionManager getLoaderExemptionManager() {
        return mLoaderExemptionManager;
    }

    /**
     * 获取包信息
     * @param pkgName pkgName
     * @param urlParamsRefer urlParamsRefer
     * @param callback callback
     */
    public void getPkgInfo(String pkgName, PkgInfoReq.InviteParam urlParamsRefer, IResult<PkgInfo> callback) {
        // With no delegate the callback is answered synchronously with null; otherwise when the
        // result arrives is up to the delegate.
        if (mAscfQuickAppPkgInfo == null) {
            callback.onResult(null);
            return;
        }
        mAscfQuickAppPkgInfo.getPkgInfo(pkgName, urlParamsRefer, callback);
    }

    /**
     * 获取最新版本号
     * @return int
     */
    public int getQuickAppVersionCode() {
        // Falls back to DEFAULTVERSION (160001300) while storage is not injected.
        if(mAscfQuickAppStorage == null) {
            return DEFAULTVERSION;
        }
        return mAscfQuickAppStorage.getQuickAppVersionCode();
    }

    /**
     * 获取最新版本名
     * @return String
     */
    public String getQuickAppVersionName() {
        if(mAscfQuickAppStorage == null) {
            return DEFAULT_VERSION_NAME;
        }
        return mAscfQuickAppStorage.getQuickAppVersionName();
    }

    /**
     * 获取更新包信息
     *
     * @param pkg      pkg
     * @param callback callback
     */
    public void getUpdateInfo(List<PkgInfo> pkg, IResult<UpdateInfo[]> callback) {
        // Same fallback as getPkgInfo: the callback receives a null array instead of UpdateInfo
        // entries, so callers must handle null.
        if (mAscfQuickAppPkgInfo == null) {
            callback.onResult(null);
            return;
        }
        mAscfQuickAppPkgInfo.getUpdateInfo(pkg, callback);
    }


    /**
     * 快应用隔离层注入
     *
     * @param pkgInfo IAscfQuickAppPkgInfo
     */
    public void injectAscfQuickAppPkgInfoImpl(IAscfQuickAppPkgInfo pkgInfo) {
        // Replaces the default package-info delegate set in the constructor.
        mAscfQuickAppPkgInfo = pkgInfo;
    }

    /**
     * 快应用隔离层注入
     *
     * @param storage IAscfQuickAppStorage
     */
    public void injectAscfQuickAppStorageImpl(IAscfQuickAppStorage storage) {
        // Enables the version queries and the installed-package store and remove calls; until then
        // versions come from the defaults and store requests are dropped.
        mAscfQuickAppStorage = storage;
    }

    /**
     * 快应用隔离层注入
     *
     * @param checkUpdate IAscfQuickAppCheckUpdate
     */
    public void injectAscfQuickAppCheckUpdateImpl(IAscfQuickAppCheckUpdate checkUpdate) {
        mAscfQuickAppCheckUpdate = checkUpdate;
    }

    /**
     * 快应用隔离层注入
     *
     * @param common IAscfQuickAppCommon
     */
    public void injectAscfQuickAppCommonImpl(IAscfQuickAppCommon common) {
        mAscfQuickAppCommon = common;
    }

    /**
     * 快应用隔离层注入
     *
     * @param grs IAscfQuickAppGrs
     */
    public void injectAscfQuickAppGrsImpl(IAscfQuickAppGrs grs) {
        mAscfQuickAppGrs = grs;
    }
    /**
     * 快应用隔离层注入
     *
     * @param upgrade IAscfQuickAppUpgrade
     */
    public void injectAscfQuickAppUpgradeImpl(IAscfQuickAppUpgrade upgrade) {
        mAscfQuickAppUpgrade = upgrade;
    }
    /**
     * 快应用隔离层注入
     *
     * @param subscription IAscfPushMsgSubscription
     */
    public void injectAscfPushMsgSubscriptionImpl(IAscfPushMsgSubscription subscription) {
        mAscfPushMsgSubscription = subscription;
    }
    /**
     * 快应用隔离层注入
     *
     * @param ascfEngineTrialMode IAscfEngineTrialMode
     */
    public void injectAscfEngineTrialModeImpl(IAscfEngineTrialMode ascfEngineTrialMode) {
        mAscfEngineTrialMode = ascfEngineTrialMode;
    }

    /**
     * 快应用隔离层注入
     * 加载器豁免名单管理
     *
     * @param loaderExemptionManager LoaderExemptionManager
     */
    public void injectLoaderExemptionManagerImpl(LoaderExemptionManager loaderExemptionManager) {
        mLoaderExemptionManager = loaderExemptionManager;
    }

    /**
     * 快应用关闭时的回调
     *
     * @param activity Activity
     * @param callback callback
     */
    public void onClose(Activity activity, Consumer<Boolean> callback) {
        // With no common delegate or no activity, the callback still receives true so a waiting
        // close flow can carry on; a null callback is tolerated here.
        if (mAscfQuickAppCommon == null || activity == null) {
            AscfTrace.e("AscfQuickAppAdapter","activity or mAscfQuickAppCommon is null");
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }
        mAscfQuickAppCommon.onClose(activity, callback);
    }

    /**
     * 快应用打开成功时的回调
     *
     * @param activity Activity
     * @param callback callback
     */
    public void onOpenSuccess(Activity activity, Consumer<Boolean> callback) {
        // Same fallback as onClose: logs, then reports true rather than leaving the caller
        // waiting.
        if (mAscfQuickAppCommon == null || activity == null) {
            AscfTrace.e("AscfQuickAppAdapter","activity or mAscfQuickAppCommon is null");
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }
        mAscfQuickAppCommon.onOpenSuccess(activity, callback);
    }

    /**
     * 快应用隔离层：添加包信息操作，仅存储已安装状态（2）的包
     *
     * @param installedAppInfo INSTALLEDAPPINFO
     */
    public void storeInstalledAppInfo(PkgInfo installedAppInfo) {
        // A null storage delegate or null info silently drops the store request.
        if (mAscfQuickAppStorage == null || installedAppInfo == null) {
            // 判空处理
            return;
        }
        // Only status 2 entries reach storage, matching the installed state named in this method's
        // doc; a PkgInfo with status 1, for example, returns here.
        if (2 != installedAppInfo.getStatus()) {
            return;
        }
        mAscfQuickAppStorage.storeInstalledAppInfo(installedAppInfo);
    }


    /**
     * 快应用隔离层：删除包信息操作
     *
     * @param installedAppInfo INSTALLEDAPPINFO
     * @param callback         Consumer
     */
    public void removeInstalledAppInfo(PkgInfo installedAppInfo, Consumer<Boolean> callback) {
        // Unlike storeInstalledAppInfo, the missing-storage path still answers true through the
        // callback, so removal is reported as done although no storage was touched.
        if (mAscfQuickAppStorage == null || installedAppInfo == null) {
            // 判空处理
            callback.accept(true);
            return;
        }
        mAscfQuickAppStorage.removeInstalledAppInfo(installedAppInfo, callback);
    }

    public boolean isLoaderPkg() {
        // Without a manager every package is reported as not a loader package.
        if (mLoaderExemptionManager == null){
            AscfTrace.e("CheckUpdateManager: ", "mLoaderExemptionManager is null");
            return false;
        }
        return mLoaderExemptionManager.isLoaderPkg() ;
    }

    public void upgradeVersion(Activity activity) {
        // The upgrade request is dropped after logging when no upgrade delegate is injected.
        if (mAscfQuickAppUpgrade == null) {
            AscfTrace.e("CheckUpdateManager: ", "mAscfQuickAppUpgrade is null");
            return;
        }
        mAscfQuickAppUpgrade.upgradeVersion(activity) ;
    }

    public void requestSubscribeMessage(List<String> mTmplIds, ICallback iCallback, Activity activity, String packageName) {
        // Without a subscription delegate the method returns after logging and iCallback is not
        // invoked on this path.
        if (mAscfPushMsgSubscription == null) {
            AscfTrace.e("Subscribe templates qrequest: ", "mAscfPushMsgSubscription == null");
            return;
        }
        mAscfPushMsgSubscription.requestSubscribeMessage(mTmplIds, iCallback, activity, packageName) ;
    }

    public void querySubscribeSetting(ICallback iCallback, String packageName) {
        // As in requestSubscribeMessage, iCallback is not invoked when the delegate is missing.
        if (mAscfPushMsgSubscription == null) {
            AscfTrace.e("Subscribe message query: ", "mAscfPushMsgSubscription == null");
            return;
        }

        mAscfPushMsgSubscription.querySubscribeSetting(iCallback, packageName) ;
    }

    public void openNoticeManager(Activity activity, String packageName) {
        // Opening the notice manager becomes a logged no-op until a subscription delegate is
        // injected.
        if (mAscfPushMsgSubscription == null) {
            AscfTrace.e("openNoticeManager: ", "mAscfPushMsgSubscription == null");
            return;
        }
        mAscfPushMsgSubscription.openNoticeManager(activity, packageName) ;
    }

    public boolean isEngineTrialMode() {
        // Trial mode reads as off while no delegate is injected.
        if (mAscfEngineTrialMode == null) {
            AscfTrace.e("isEngineTrialMode: ", "mAscfEngineTrialMode is null");
            return false ;
        }
        return mAscfEngineTrialMode.isTrialMode();
    }
}
