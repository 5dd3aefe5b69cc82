/*
 * Decides, per app instance, whether a privacy dialog is needed and drives it to an outcome.
 * handleProtocol calls checkProtocolState, which sets CHECKING, reads stored protocols through
 * runtime.dispatchLogin and the data service, and lets decideDialogType report 0 (nothing), 1
 * (first signing) or 2 (changed policy). A 0 becomes AGREED; 1 or 2 go through dispatchLogin again
 * and schedule the sign or update dialog 500 ms later, whose buttons notify LifecycleManager with
 * "1" or "0" and set AGREED or REJECTED. Every setState pushes the state to all listeners.
 * checkPrivacyUpdate answers a boolean separately and never touches the state.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.huawei.ascf.common.db.protocol.ProtocolEntity;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.runtime.AscfRuntime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 隐私管理器负责处理和维护用户隐私协议相关的逻辑，包括协议检查、显示隐私对话框等操作
 */
public class PrivacyManager {
    /**
     * Tag
     */
    private static final String TAG = "PrivacyManager";

    /**
     * 延时时长
     */
    private static final int DELAY_TIME = 500;

    /**
     * 绑定的APPINSTANCE
     */
    final AppInstance appInstance;

    /**
     * DataService
     */
    final PrivacyDataService dataService = PrivacyDataService.getInstance();

    /**
     * 当前隐私状态
     */
    private PrivacyState mState = PrivacyState.UNCHECKED;

    /**
     * 状态监听器
     */
    private final List<Consumer<PrivacyState>> mStateChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * 获取当前隐私协议状态
     *
     * @return 返回当前隐私协议的状态，是一个PrivacyState枚举值
     */
    public PrivacyState getState() {
        return mState;
    }

    /**
     * 触发隐私协议流程的判断与执行
     *
     * @param activity 当前的 FragmentActivity 实例，用于展示相关隐私协议对话框等界面元素
     * @param pkgInfo  包含应用包信息的 PkgInfo 对象，用于判断当前应用的隐私协议情况
     */
    public void handleProtocol(FragmentActivity activity, PkgInfo pkgInfo) {
        AscfTrace.i(TAG, "start handleProtocol! ");
        if (activity == null || pkgInfo == null) {
            AscfTrace.e(TAG, "activity or pkgInfo is null");
            return;
        }

        // 如果正在检查中则忽略新的请求
        if (mState == PrivacyState.CHECKING) {
            AscfTrace.i(TAG, "Privacy state is CHECKING, skip handling");
            return;
        }

        // The result comes back asynchronously, and onCheckResult turns 0 into AGREED and 1 or 2
        // into a scheduled dialog. Only CHECKING blocks a new run, so after AGREED, REJECTED or
        // ERROR the check runs again.
        checkProtocolState(pkgInfo, integer -> onCheckResult(activity, integer));
    }

    /**
     * 隐私状态监听状态枚举
     */
    public enum PrivacyState {
        /**
         * 尚未检查
         */
        UNCHECKED,

        /**
         * 正在检查
         */
        CHECKING,

        /**
         * 已同意
         */
        AGREED,

        /**
         * 已拒绝
         */
        REJECTED,

        /**
         * 发生错误
         */
        ERROR
    }

    /**
     * Values for the sign or update record, captured when a dialog is scheduled rather than when
     * it is confirmed. protocolVersion falls back to 1 when the package value is missing or not a
     * number.
     */
    private static class ProtocolParams {
        String appId;
        String pkgType;
        String privacyUrl;
        String versionCode;
        String deviceInfo;
        int protocolVersion;
    }

    /**
     * Private so that instances come only from create, which rejects a null AppInstance.
     */
    private PrivacyManager(AppInstance appInstance) {
        this.appInstance = appInstance;
    }

    /**
     * 根据提供的 AppInstance 创建 PrivacyManager 实例
     *
     * @param appInstance 应用实例对象，不能为空
     * @return 创建的 PrivacyManager 实例；如果 appInstance 为空，则返回 null
     */
    public static PrivacyManager create(AppInstance appInstance) {
        // Callers get null here rather than an exception and must check the result.
        if (appInstance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            return null;
        }
        return new PrivacyManager(appInstance);
    }

    /**
     * 通知所有状态监听器当前的隐私状态
     */
    private void notifyStateListeners() {
        // Each listener receives the current mState, not a captured value. The copy-on-write list
        // iterates over a snapshot, so a listener added during notification is not called in this
        // round and causes no ConcurrentModificationException.
        for (Consumer<PrivacyState> listener : mStateChangeListeners) {
            listener.accept(mState);
        }
    }

    /**
     * 解除应用实例与隐私管理器之间的绑定
     *
     * @param appInstance 要解除绑定的应用实例，如果为 null 则打印错误日志并返回
     */
    public static void detach(AppInstance appInstance) {
        if (appInstance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            return;
        }
        // Only clears the instance's reference to its manager; this manager's listeners and state
        // are left as they are.
        appInstance.setPrivacyManager(null);
    }

    /**
     * 添加一个关于隐私相关状态的监听器
     *
     * @param callback 当隐私状态发生变化时调用的回调函数
     */
    public void addStateListener(Consumer<PrivacyState> callback) {
        if (callback == null) {
            AscfTrace.w(TAG, "callback is null");
            return;
        }
        AscfTrace.i(TAG, "start  mStateChangeListeners.add(callback) [PermissionService]");
        // Duplicates are not filtered, so a callback added twice is invoked twice per state
        // change.
        mStateChangeListeners.add(callback);
    }

    /**
     * 检查是否需要弹隐私协议框，以及需要弹出哪种隐私协议框
     *
     * @param pkgInfo  包含应用程序安装包信息的对象
     * @param callback 用于接收检查结果的回调接口，需要首次签署传递 1，协议变更传递 2，否则传递 0
     */
    public void checkProtocolState(PkgInfo pkgInfo, IResult<Integer> callback) {
        // CHECKING is set before the null check, so listeners see CHECKING even when the answer is
        // immediately 0. handleProtocol refuses new requests until the result moves the state on.
        setState(PrivacyState.CHECKING);

        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo is null, not need show dialog");
            // A missing package is treated as nothing to show, which handleCheckResult turns into
            // AGREED.
            callback.onResult(0);
            return;
        }

        queryProtocols(pkgInfo, new IResult<List<ProtocolEntity>>() {
            @Override
            public void onResult(List<ProtocolEntity> result) {
                decideDialogType(result, pkgInfo, callback);
            }
        });
    }

    /**
     * 设置新的状态并通知所有监听者
     *
     * @param newState 新的状态值
     */
    void setState(PrivacyState newState) {
        // Package-private so the dialog callbacks, including PrivacyManager$5, can change the
        // state. Listeners run synchronously on the caller's thread.
        mState = newState;
        notifyStateListeners(); // Notify all listeners of the new state
    }

    /**
     * 获取协议列表中的第一个ProtocolEntity并返回
     *
     * @param protocols 协议列表
     * @param callback  回调接口，用于接收处理后的 ProtocolEntity 或传递 null 表示没有找到有效的协议项
     */
    static void getFirstProtocol(List<ProtocolEntity> protocols, IResult<ProtocolEntity> callback) {
        // Null and empty lists both yield null, so the callback fires exactly once either way.
        if (protocols != null && !protocols.isEmpty()) {
            callback.onResult(protocols.get(0));
        } else {
            callback.onResult(null);
        }
    }

    private void handleCheckResult(FragmentActivity activity, int showDialog) {
        if (showDialog == 0) {
            AscfTrace.i(TAG, "No need to show dialog");
            setState(PrivacyState.AGREED);
            return;
        }

        AscfRuntime runtime = appInstance.getRuntime();
        // For 1 or 2 a runtime is required; without it the state becomes ERROR and no dialog is
        // shown.
        if (runtime == null) {
            AscfTrace.e(TAG, "runtime is null");
            setState(PrivacyState.ERROR);
            return;
        }
        // dispatchLogin delivers a value that handleDialogResult receives as pkgName, and it later
        // goes into the sign record.
        runtime.dispatchLogin(appId -> onRuntimeResult(activity, showDialog, appId));
    }

    private void scheduleUpdateDialog(FragmentActivity activity, PkgInfo pkgInfo) {
        // The params are built now, so the delayed dialog uses the package values and Android ID
        // read at scheduling time.
        final ProtocolParams protocolParams = buildProtocolParams(activity, pkgInfo);
        // 延时500ms后展示更新弹窗
        ThreadUtil.executeDelayed(() -> {
            showUpdateDialog(activity, pkgInfo, protocolParams);
        }, DELAY_TIME);
    }

    private void handleDialogResult(FragmentActivity activity, int showDialog, String pkgName) {
        // The package info comes from AppInstanceManager here, not from the pkgInfo given to
        // handleProtocol. If it is missing, the state becomes ERROR.
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo is null");
            setState(PrivacyState.ERROR);
            return;
        }
        switch (showDialog) {
            // default shares case 0, so only 1 (first-signing dialog) and 2 (changed-policy
            // dialog) schedule anything.
            default:
            case 0:
                break;
            case 1:
                scheduleSignDialog(activity, pkgInfo, pkgName);
                break;
            case 2:
                scheduleUpdateDialog(activity, pkgInfo);
                break;
        }
    }

    private void onRuntimeResult(FragmentActivity activity, int showDialog, String pkgName) {
        handleDialogResult(activity, showDialog, pkgName);
    }

    private void onCheckResult(FragmentActivity activity, Integer showDialog) {
        handleCheckResult(activity, showDialog);
    }

    private void queryProtocols(PkgInfo pkgInfo, IResult<List<ProtocolEntity>> callback) {
        // Without a runtime the callback gets null, which decideDialogType treats as an empty list
        // and answers with 1. handleCheckResult then finds no runtime either and sets ERROR.
        AscfRuntime runtime = appInstance.getRuntime();
        if (runtime == null) {
            AscfTrace.e(TAG, "runtime is null");
            callback.onResult(null);
            return;
        }
        runtime.dispatchLogin(appId -> queryProtocolsForRuntime(pkgInfo, callback, appId));
    }

    private void queryProtocolsForRuntime(PkgInfo pkgInfo, IResult callback, String appId) {
        // The value delivered by dispatchLogin is used as the query key together with the package
        // info.
        PrivacyDataService.QueryParams queryParams = new PrivacyDataService.QueryParams(appId, pkgInfo);
        dataService.queryProtocols(queryParams, callback);
    }

    private ProtocolParams buildProtocolParams(FragmentActivity activity, PkgInfo pkgInfo) {
        ProtocolParams params = new ProtocolParams();
        params.appId = pkgInfo.getAscfAppId();
        params.pkgType = PkgManager.getPkgType(pkgInfo);
        params.versionCode = String.valueOf(pkgInfo.getVersionCode());
        params.privacyUrl = pkgInfo.getPrivacyUrl();
        params.deviceInfo = DeviceInfoUtil.getAndroidId(activity);
        // Example: "3" gives 3 and null gives 1, while "v2" throws NumberFormatException and also
        // ends as 1.
        String protocolVersion = pkgInfo.getProtocolVersion();
        try {
            params.protocolVersion = protocolVersion != null ? Integer.parseInt(protocolVersion) : 1;
        } catch (NumberFormatException e) {
            AscfTrace.e(TAG, "parse protocolVersion failed, use default value");
            params.protocolVersion = 1;
        }
        return params;
    }

    private void decideDialogType(List<ProtocolEntity> protocols, PkgInfo pkgInfo, IResult<Integer> callback) {
        // Null or empty means no protocol was stored, so the first-signing dialog (1) is
        // requested.
        if (CollectionUtil.isEmpty(protocols)) {
            AscfTrace.w(TAG, "no privacy dialog has been displayed, need show dialog");
            callback.onResult(1);
            return;
        }
        String pkgType = PkgManager.getPkgType(pkgInfo);
        // Only the first entry with the same pkgType and a non-null protocolUrl decides, and later
        // entries are ignored. Example: stored entries (other type, "a"), (same type, null), (same
        // type, "b") give 2 against package URL "c" and 0 against "b".
        for (ProtocolEntity entity : protocols) {
            if (!pkgType.equals(entity.pkgType)) {
                continue;
            }
            if (entity.protocolUrl == null) {
                continue;
            }
            boolean isChanged = !entity.protocolUrl.equals(pkgInfo.getPrivacyUrl());
            // 不需要弹窗则返回0，需要弹出隐私变更弹窗返回2
            callback.onResult(isChanged ? 2 : 0);
            return;
        }
        // 没有查询到协议数据，弹首次签署弹窗
        callback.onResult(1);
    }

    private void scheduleSignDialog(FragmentActivity activity, PkgInfo pkgInfo, String pkgName) {
        // As on the update path, the params are captured now and the dialog opens DELAY_TIME ms
        // later through ThreadUtil.
        ProtocolParams protocolParams = buildProtocolParams(activity, pkgInfo);
        ThreadUtil.executeDelayed(() -> {
            showSignDialog(activity, pkgInfo, protocolParams, pkgName);
        }, DELAY_TIME);
    }

    private void showSignDialog(FragmentActivity activity, PkgInfo pkgInfo, ProtocolParams protocolParams,
                                String pkgName) {
        ProtocolUtil.showPrivacyDialog(activity, pkgInfo, new PrivacyDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                AscfTrace.i(TAG, "Sign Protocol", false);
                // The sign record combines the captured params with pkgName from dispatchLogin.
                // After signing, LifecycleManager gets "1" and then the state becomes AGREED.
                PrivacyDataService.SignParams signParams = new PrivacyDataService.SignParams(protocolParams.appId,
                        pkgName, protocolParams.deviceInfo, protocolParams.privacyUrl, protocolParams.pkgType,
                        protocolParams.protocolVersion, protocolParams.versionCode, 1);
                dataService.signProtocol(signParams);
                LifecycleManager.notifyPrivacyStateChanged(appInstance, "1");
                setState(PrivacyState.AGREED);
            }

            @Override
            public void cancel() {
                AscfTrace.i(TAG, "cancel Sign Protocol", false);
                // Declining writes no record, reports "0", sets REJECTED and sends the task to the
                // background rather than finishing it.
                LifecycleManager.notifyPrivacyStateChanged(appInstance, "0");
                setState(PrivacyState.REJECTED);
                activity.moveTaskToBack(true);
            }
        });
    }

    private void showUpdateDialog(FragmentActivity activity, PkgInfo pkgInfo, ProtocolParams protocolParams) {
        ProtocolUtil.showPrivacyUpdateDialog(activity, pkgInfo, new PrivacyUpdateDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                AscfTrace.i(TAG, "update Protocol", false);
                // Confirming a changed policy updates the stored record with the captured params,
                // including the package's current privacyUrl, then reports "1" and sets AGREED.
                PrivacyDataService.UpdateParams updateParams = new PrivacyDataService.UpdateParams(protocolParams.appId,
                        protocolParams.deviceInfo, protocolParams.pkgType, protocolParams.privacyUrl,
                        protocolParams.protocolVersion, protocolParams.versionCode);
                dataService.updateProtocol(updateParams);
                LifecycleManager.notifyPrivacyStateChanged(appInstance, "1");
                setState(PrivacyState.AGREED);
            }

            @Override
            public void cancel() {
                AscfTrace.i(TAG, "cancel update Protocol, need delete sign record and exit", false);
                // Declining the changed policy reports "0", sets REJECTED and moves the task to
                // the background.
                LifecycleManager.notifyPrivacyStateChanged(appInstance, "0");
                setState(PrivacyState.REJECTED);
                activity.moveTaskToBack(true);
            }
        });
    }

    /**
     * 检查是否需要重新弹隐私协议框
     *
     * @param callback 接收到是否要再次弹出隐私协议框的信息
     */
    public void checkPrivacyUpdate(IResult<Boolean> callback) {
        if (callback == null) {
            AscfTrace.w(TAG, "callback is null");
            return;
        }

        // 获取当前的账号 ID，用于查询协议
        String accountId = AppInstanceManager.getAccountId();
        // 获取包信息后检查协议是否更新
        PkgManager.getPkgInfo(appInstance, appInstance.getStartOptions(), pkgInfo -> {
            // The account ID is read before the asynchronous package lookup, so the query uses the
            // account current at call time.
            checkWithPkgInfo(accountId, callback, pkgInfo);
        });
    }

    private void checkWithPkgInfo(String accountId, IResult callback, PkgInfo pkgInfo) {
        checkProtocolUrl(pkgInfo, accountId, callback);
    }

    private void checkProtocolUrl(PkgInfo pkgInfo, String accountId, IResult<Boolean> callback) {
        // No package or an empty privacy URL means there is nothing to agree to, so the answer is
        // false.
        if (pkgInfo == null || TextUtils.isEmpty(pkgInfo.getPrivacyUrl())) {
            callback.onResult(false);
            return;
        }

        dataService.queryProtocols(new PrivacyDataService.QueryParams(accountId, pkgInfo),
                protocolEntities -> onProtocolsLoaded(pkgInfo, callback, protocolEntities));
    }

    private void onProtocolsLoaded(PkgInfo pkgInfo, IResult callback, List protocolEntities) {
        compareProtocolUrl(pkgInfo, protocolEntities, callback);
    }

    private void compareProtocolUrl(PkgInfo pkgInfo, List<ProtocolEntity> protocolEntities,
                                    IResult<Boolean> callback) {
        // Unlike decideDialogType, no stored protocols answers true, and no usable matching entry
        // answers false rather than a first-signing request. Example: a stored entry with the same
        // pkgType and URL "a" against package URL "b" gives true.
        if (CollectionUtil.isEmpty(protocolEntities)) {
            callback.onResult(true);
            return;
        }

        String pkgType = PkgManager.getPkgType(pkgInfo);
        for (ProtocolEntity entity : protocolEntities) {
            if (!pkgType.equals(entity.pkgType)) {
                continue;
            }
            if (entity.protocolUrl == null) {
                continue;
            }
            boolean isChanged = !entity.protocolUrl.equals(pkgInfo.getPrivacyUrl());
            callback.onResult(isChanged);
            return;
        }
        callback.onResult(false);
    }
}
