/*
 * Runs scope-based permission requests for app instances one task at a time.
 * enqueuePermissionRequest queues a task, which passes through scope checks, privacy agreement and
 * the system permission prompt, then either a stored per-app result or an in-app consent dialog.
 * Task paths reach finishCurrentTask directly, through finishWithResult or through a dialog's
 * dismissal, and that call starts the next queued task. The singleton shares currentTask,
 * processing, the open dialog and the last dismissed scope and time across these steps. After a
 * system prompt, onPermissionResult must be called to continue. requestSinglePermission is a
 * separate one-shot path answered by onRequestPermissionsResult.
 */
package com.huawei.ascf.framework.control.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.ascf.common.constant.PermissionConstants;
import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.ApplyResult;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.db.permission.PermTaskEntity;
import com.huawei.ascf.common.db.permission.PermissionService;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.PermissionDialogUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.fastapp.PermissionRequester;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.stream.Collectors;

/**
 * 权限申请服务
 */
public class PermissionApplyService {
    private static final String TAG = "PermissionApplyService";
    private static final String SCOPE_USER_LOCATION = "scope.userLocation";
    private static final String SCOPE_USER_FUZZY_LOCATION = "scope.userFuzzyLocation";
    private static volatile PermissionApplyService instance;
    private static final byte[] LOCK = new byte[0];
    /**
     * Pending tasks. The queue also serves as the monitor for queue and processing changes.
     */
    private final Queue<PermTaskEntity> taskQueue = new LinkedList<>();
    /**
     * True from the moment a task is polled until finishCurrentTask runs. While it is set, new
     * tasks wait in the queue.
     */
    private volatile boolean processing = false;
    private PermTaskEntity currentTask;
    // 上次弹窗关闭时的 scope 记录
    private String lastScope = "";
    /**
     * Together with lastScope, drives the repeat check. A task whose scope equals lastScope and is
     * handled less than 2000 ms after this time is not prompted again.
     */
    private long lastDismissTime = 0;
    private AlertDialog dialog;
    /**
     * Makes a task react only to the first privacy state change it sees. It is reset for each
     * task.
     */
    private boolean privacyHandled = false;
    /**
     * Pending callback of requestSinglePermission only. It is held until
     * onRequestPermissionsResult answers and clears it.
     */
    private IResult<Boolean> callback;

    private static boolean isGranted(int r) {
        return r == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取单例
     *
     * @return PermissionApplyService
     */
    public static PermissionApplyService getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PermissionApplyService();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the per-task state and immediately starts the next queued task, so the queue advances
     * whenever a task ends.
     */
    private void finishCurrentTask() {
        synchronized (taskQueue) {
            processing = false;
            currentTask = null;
            privacyHandled = false;
            processNextTask();
        }
    }

    /**
     * Runs the next task synchronously on the calling thread while holding the queue lock. Returns
     * without effect when a task is in progress or the queue is empty.
     */
    private void processNextTask() {
        synchronized (taskQueue) {
            if (processing) {
                return;
            }
            PermTaskEntity task = taskQueue.poll();
            if (task == null) {
                return;
            }
            processing = true;
            executeTask(task);
        }
    }

    /**
     * After a system denial, shows the settings dialog for the current task unless one is already
     * showing. Its dismissal records the scope and time for the repeat check and ends the task.
     */
    private void showDialog() {
        if (dialog == null || !dialog.isShowing()) {
            if (currentTask == null) {
                return;
            }
            dialog = PermissionDialogUtil.createSettingsDialog(AppInstanceManager.getContainerActivity(),
                    currentTask.getScope());
            dialog.setOnDismissListener(dialog -> recordDismiss(dialog));
            dialog.show();
        }
    }

    /**
     * 获取数据库服务
     *
     * @return PermissionService
     */
    public PermissionService getPermService() {
        return AscfDbServiceManager.getInstance().getPermService();
    }

    private void executeTask(PermTaskEntity task) {
        AscfTrace.i(TAG, "executeTask: " + task.getScope());
        currentTask = task;
        applyTask(task);
    }

    /**
     * Second stage after the system permissions are granted. Looks up the stored result for the
     * account, the app id and the scope, and continues asynchronously in onQueryResult.
     */
    private void requestPermissionsForAppId(AppInstance instance, IResult<Boolean> cb) {
        if (currentTask == null) {
            AscfTrace.i(TAG, "requestPermissionsForAppId currentPermTask is null");
            return;
        }
        AscfTrace.i(TAG, currentTask.getScope() + " requestPermissionsForAppId");
        if (instance == null || instance.getPkgInfo() == null) {
            AscfTrace.e(TAG, "appInstance is null");
            finishWithResult(cb, false);
            return;
        }

        String accountId = AppInstanceManager.getAccountId();
        String ascfAppId = instance.getPkgInfo().getAscfAppId();
        getPermService().queryOne(accountId, ascfAppId, currentTask.getScope(),
                entity -> onQueryResult(cb, instance, entity));
    }

    /**
     * 入队权限申请
     *
     * @param scope 权限 scope
     * @param instance instance
     * @param cb   回调
     */
    public void enqueuePermissionRequest(String scope, AppInstance instance, IResult<Boolean> cb) {
        // Adding the task and checking processing happen under the same lock. A task added while
        // another runs is therefore picked up by finishCurrentTask instead of starting in
        // parallel.
        synchronized (taskQueue) {
            taskQueue.add(new PermTaskEntity(scope, instance, cb));
            AscfTrace.i(TAG, "isProcessing :" + processing);
            AscfTrace.i(TAG, "taskQueue size :" + taskQueue.size());
            if (!processing) {
                processNextTask();
            }
        }
    }

    /**
     * Removes every queued task with the same scope without calling its callback. The current task
     * was already polled, so it is not in the queue.
     */
    private void removeTasksForScope(PermTaskEntity task) {
        Iterator<PermTaskEntity> it = taskQueue.iterator();
        while (it.hasNext()) {
            PermTaskEntity t = it.next();
            if (t.getScope().equals(task.getScope())) {
                it.remove();
            }
        }
    }

    /**
     * First stage. Rejects a null, empty or over-50-character scope, a scope that maps to no
     * system permission, and an instance without package info, each of which ends the task with
     * false. For example, a 51-character scope fails here before any lookup.
     */
    private void applyTask(PermTaskEntity task) {
        AscfTrace.i(TAG, "into apply");
        String scope = task.getScope();
        IResult<Boolean> cb = task.getCb();
        AppInstance instance = task.getInstance();
        if (scope == null || scope.isEmpty() || scope.length() > 50) {
            AscfTrace.e(TAG, "Invalid scope: " + scope);
            finishWithResult(cb, false);
            return;
        }

        String[] permissions = PermissionService.mapScopeToSystemPermissions(scope);
        if (permissions == null || permissions.length == 0) {
            AscfTrace.i(TAG, "permissions is null");
            finishWithResult(cb, false);
            return;
        }
        if (instance == null || instance.getPkgInfo() == null) {
            finishWithResult(cb, false);
            return;
        }

        checkPrivacyAndRequest(instance, permissions, scope, cb);
    }

    /**
     * Runs on the UI thread through requestAfterCheck. Without an activity the task ends with
     * false; otherwise the in-app consent dialog decides.
     */
    private void requestFromActivity(AppInstance instance, IResult result) {
        Activity activity = instance.getActivity();
        if (activity == null) {
            finishWithResult(currentTask.getCb(), false);
            return;
        }
        showDialogForActivity(activity, result);
    }

    /**
     * The dialog's dismissal, not the button click, ends the task, so the next queued task waits
     * until the dialog closes. If a dialog is already showing, or none is built, nothing happens
     * here.
     */
    private void showDialogForActivity(Activity activity, IResult<Boolean> cb) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = buildPermissionDialog(activity, cb);
        if (dialog != null) {
            dialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
            dialog.show();
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        finishCurrentTask();
    }

    /**
     * If privacy is already agreed, the system request runs at once. Otherwise a listener waits
     * for a state change and acts only if the same task is still current, so a notification
     * arriving after that task ended does nothing.
     */
    private void checkPrivacyAndRequest(AppInstance instance, String[] permissions, String scope,
            IResult<Boolean> cb) {
        Activity activity = instance.getActivity();
        if (activity == null) {
            finishWithResult(cb, false);
            return;
        }
        PrivacyManager privacyManager = instance.getPrivacyManager();
        if (privacyManager == null) {
            AscfTrace.e(TAG, "privacyManager is null");
            finishWithResult(cb, false);
            return;
        }
        if (privacyManager.getState() == PrivacyManager.PrivacyState.AGREED) {
            requestSystemPermissions(instance, activity, permissions, scope, cb);
        } else {
            PermTaskEntity task = currentTask;
            privacyManager.addStateListener(state -> {
                if (task != null && task == currentTask) {
                    onPrivacyStateChanged(instance, activity, permissions, scope, cb, state);
                }
            });
        }
    }

    private void onPrivacyStateChanged(AppInstance instance, Activity activity,
            String[] permissions, String scope, IResult cb, PrivacyManager.PrivacyState state) {
        AscfTrace.i(TAG, "Privacy state changed to: " + state);
        if (privacyHandled) {
            return;
        }
        privacyHandled = true;

        if (state == PrivacyManager.PrivacyState.AGREED) {
            requestSystemPermissions(instance, activity, permissions, scope, cb);
        } else {
            AscfTrace.i(TAG, "Privacy state is " + state + ", not yet agreed, skipping permission request");
            finishWithResult(cb, false);
        }
    }

    /**
     * Answers the callback before advancing, so the caller gets its result before the next task
     * starts.
     */
    private void finishWithResult(IResult<Boolean> cb, boolean result) {
        cb.onResult(result);
        finishCurrentTask();
    }

    /**
     * Goes straight to the per-app lookup when the first permission equals "version skip" or all
     * permissions are already granted. Otherwise it launches the system prompt, and the task stays
     * current until onPermissionResult is called.
     */
    private void requestSystemPermissions(AppInstance instance, Activity activity, String[] permissions,
            String scope, IResult<Boolean> cb) {
        AscfTrace.i(TAG, "mapScopeToSystemPermissions: " + TextUtils.join(",", permissions));
        if (instance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            finishWithResult(cb, false);
            return;
        }

        // 检查系统授权
        if ("version skip".equals(permissions[0])
                || PermissionService.isAllGrantedSys(activity, permissions)) {
            requestPermissionsForAppId(instance, cb);
            return;
        }

        AscfTrace.i(TAG, "No system authorization");
        PermissionRequester.requestPermissions(activity, permissions, RequestCode.REQUEST_CODE_PERMISSION.getCode());
        // Records the scope as requested at system level. Each of the two location scopes also
        // records the other.
        getPermService().savePermissionForSys(scope);
        if (SCOPE_USER_LOCATION.equals(scope)) {
            getPermService().savePermissionForSys(SCOPE_USER_FUZZY_LOCATION);
        }
        if (SCOPE_USER_FUZZY_LOCATION.equals(scope)) {
            getPermService().savePermissionForSys(SCOPE_USER_LOCATION);
        }
    }

    /**
     * 权限申请回调
     *
     * @param instance instance
     * @param perms perms
     * @param grants grants
     */
    public void onPermissionResult(AppInstance instance, @NonNull String[] perms, @NonNull int[] grants) {
        // Continues the current task with the system prompt's result. A permission that is not
        // granted, or one in the Bluetooth set whose AppOps check fails, answers false at once.
        // The task then either ends without a dialog, when the same scope was dismissed under 2000
        // ms ago, or shows the settings dialog, whose dismissal ends the task.
        if (currentTask == null) {
            AscfTrace.e(TAG, "onPermissionResult currentPermTask is null");
            return;
        }
        // 权限是否允许
        boolean granted = true;
        if (instance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            finishWithResult(currentTask.getCb(), false);
            return;
        }
        AscfTrace.i(TAG, "onPermissionResult permissions=" + TextUtils.join(",", perms) + ", grantResults=" + Arrays
                .stream(grants).mapToObj(String::valueOf).collect(Collectors.joining(",")));

        if (perms.length == 0 || grants.length == 0) {
            AscfTrace.i(TAG, "grantResults length is 0");
            finishWithResult(currentTask.getCb(), false);
            return;
        }

        for (int i = 0; i < perms.length; i++) {
            // 未授予，或属于受 AppOps 限制且检查未通过的权限，均视为拒绝
            if (grants[i] != PackageManager.PERMISSION_GRANTED
                    || (PermissionConstants.BLUETOOTH_PERMISSIONS.contains(perms[i])
                    && !PermissionService.checkAppOps(perms[i]))) {
                granted = false;
                currentTask.getCb().onResult(false);
                // 快速重复同一 scope 拒绝再次申请
                if (currentTask.getScope().equals(lastScope) && (System.currentTimeMillis() - lastDismissTime) < 2000) {
                    AscfTrace.e(TAG, "scope repeat: " + currentTask.getScope());
                    // 将所有相同 scope 的任务拒绝
                    removeTasksForScope(currentTask);
                    finishCurrentTask();
                    break;
                }
                showDialog();
                break;
            }
        }
        // Only when every permission passed does the task move on to the per-app lookup.
        if (granted) {
            // 系统权限均已授予，继续应用内授权
            requestPermissionsForAppId(instance, currentTask.getCb());
        }
    }

    /**
     * Handles dismissal of the settings dialog. It stores the scope and time read by the repeat
     * checks, then ends the task, so currentTask must still be set when it runs.
     */
    private void recordDismiss(DialogInterface dialog) {
        // 记录当前 scope 和时间
        lastScope = currentTask.getScope();
        lastDismissTime = System.currentTimeMillis();
        finishCurrentTask();
    }

    /**
     * onRequestPermissionsResult
     *
     * @param perms     perms
     * @param results   results
     */
    public void onRequestPermissionsResult(@NonNull String[] perms, @NonNull int[] results) {
        // Serves only requestSinglePermission. Empty results report not granted. The callback is
        // cleared so it is answered only once.
        boolean allGranted = results.length > 0
                && Arrays.stream(results).allMatch(PermissionApplyService::isGranted);
        if (callback != null) {
            callback.onResult(allGranted);
            callback = null;
        } else {
            AscfTrace.e(TAG, " callback is null: " + TextUtils.join(",", perms));
        }
    }

    /**
     * A null record, a null result, DENY or ALLOW_THIS_TIME_INVALID all mean the in-app dialog is
     * needed. Any other stored result is accepted without prompting, and the request is recorded.
     */
    private void onQueryResult(IResult cb, AppInstance instance, PermEntity permission) {
        boolean needsApply = permission == null || permission.applyResult == null
                || ApplyResult.DENY.getValue().equals(permission.applyResult)
                || ApplyResult.ALLOW_THIS_TIME_INVALID.getValue().equals(permission.applyResult);

        // 快速重复同一 scope 拒绝再次申请
        if (currentTask.getScope().equals(lastScope) && ((System.currentTimeMillis() - lastDismissTime) < 2000)) {
            // 将所有相同 scope 的任务拒绝
            AscfTrace.e(TAG, "scope repeat: " + currentTask.getScope());
            // Within 2000 ms of a dismissal for the same scope, queued duplicates are dropped and
            // the stored result decides without a dialog. A needed prompt counts as false and an
            // accepted record as true.
            removeTasksForScope(currentTask);
            finishWithResult(cb, !needsApply);
            return;
        }

        if (!needsApply) {
            // 保存权限请求记录
            getPermService().savePermissionRequestHistory(currentTask.getScope());
            finishWithResult(cb, true);
            return;
        }

        requestAfterCheck(instance, cb);
    }

    private void requestAfterCheck(AppInstance instance, IResult<Boolean> cb) {
        AscfTrace.i(TAG, currentTask.getScope() + " doRequestPermissionsForAppId");
        // The consent dialog is built and shown on the UI thread.
        ThreadUtil.runOnUiThread(() -> requestFromActivity(instance, cb));
    }

    /**
     * Location scopes get the location dialog and all other scopes a two-button dialog. Each
     * choice saves a result for the scope and answers cb. Allow choices also record request
     * history. The location dialog also writes the scope and time read by the repeat check before
     * dismissing itself.
     */
    private AlertDialog buildPermissionDialog(Activity activity, IResult<Boolean> cb) {
        if (currentTask == null) {
            AscfTrace.i(TAG, "getPermissionDialog currentPermTask is null");
            return null;
        }
        AscfTrace.i(TAG, currentTask.getScope() + " getPermissionDialog");
        String appName = SettingsUtils.getAppDisplayName(activity);
        if (SCOPE_USER_LOCATION.equals(currentTask.getScope()) || SCOPE_USER_FUZZY_LOCATION.equals(
                currentTask.getScope())) { // 定位
            return PermissionDialogUtil.createLocationPermissionDialog(activity, appName, currentTask.getScope(),
                    new PermissionDialogUtil.OnDialogViewClickListener() {
                        @Override
                        public void onViewClick(AlertDialog dialog, View mView) {
                            // Compares the button view id with fixed values; the branches log
                            // allow in use, allow this time and forbidden. Allowing precise
                            // location saves the same result for the fuzzy scope. Denying fuzzy
                            // also denies precise, and denying precise records fuzzy at system
                            // level.
                            switch (mView.getId()) {
                                case 1896546461:
                                    AscfTrace.i(TAG, "allow_in_use_btn onClick");
                                    getPermService().savePermission(currentTask.getScope(),
                                            ApplyResult.ALLOW_IN_USE.getValue());
                                    if (SCOPE_USER_LOCATION.equals(currentTask.getScope())) {
                                        getPermService().syncSaveFuzzyPermission(SCOPE_USER_FUZZY_LOCATION,
                                                ApplyResult.ALLOW_IN_USE.getValue());
                                    }
                                    cb.onResult(true);
                                    getPermService().savePermissionRequestHistory(currentTask.getScope());
                                    break;
                                case 1896546462:
                                    AscfTrace.i(TAG, "allow_this_time_btn onClick");
                                    getPermService().savePermission(currentTask.getScope(),
                                            ApplyResult.ALLOW_THIS_TIME.getValue());
                                    if (SCOPE_USER_LOCATION.equals(currentTask.getScope())) {
                                        getPermService().syncSaveFuzzyPermission(SCOPE_USER_FUZZY_LOCATION,
                                                ApplyResult.ALLOW_THIS_TIME.getValue());
                                    }
                                    cb.onResult(true);
                                    // 保存权限请求记录
                                    getPermService().savePermissionRequestHistory(currentTask.getScope());
                                    break;
                                case 1896547348:
                                    AscfTrace.i(TAG, "forbidden_btn onClick");
                                    getPermService().savePermission(currentTask.getScope(),
                                            ApplyResult.DENY.getValue());
                                    if (SCOPE_USER_FUZZY_LOCATION.equals(currentTask.getScope())) { // 模糊定位同理
                                        getPermService().savePermission(SCOPE_USER_LOCATION,
                                                ApplyResult.DENY.getValue());
                                    }
                                    if (SCOPE_USER_LOCATION.equals(currentTask.getScope())) {
                                        getPermService().savePermissionForSys(SCOPE_USER_FUZZY_LOCATION);
                                    }
                                    cb.onResult(false);
                                    break;
                                default:
                                    AscfTrace.i(TAG, "mLocationBtnListener,other case");
                            }
                            lastScope = currentTask.getScope();
                            lastDismissTime = System.currentTimeMillis();
                            dialog.dismiss();
                        }
                    });
        }
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AscfTrace.i(TAG, "positiveClickListener onClick");
                getPermService().savePermission(currentTask.getScope(), ApplyResult.ALLOW.getValue());
                cb.onResult(true);
                getPermService().savePermissionRequestHistory(currentTask.getScope());
                // Allowing the background location scope also saves ALLOW for the fuzzy and
                // precise location scopes.
                if ("scope.userLocationBackground".equals(currentTask.getScope())) {
                    getPermService().savePermission("scope.userFuzzyLocation", ApplyResult.ALLOW.getValue());
                    getPermService().savePermission("scope.userLocation", ApplyResult.ALLOW.getValue());
                }
            }
        };
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AscfTrace.i(TAG, "negativeClickListener onClick");
                getPermService().savePermission(currentTask.getScope(), ApplyResult.DENY.getValue());
                cb.onResult(false);
            }
        };
        return PermissionDialogUtil.createPermissionDialog(activity, appName, currentTask.getScope(),
                positiveClickListener, negativeClickListener);
    }

    /**
     * requestSinglePermission
     *
     * @param permission      permission
     * @param cb code
     */
    public void requestSinglePermission(String permission, IResult<Boolean> cb) {
        // Independent of the task queue. A permission that is already granted answers true at
        // once. Otherwise cb is stored and the system prompt is launched, and a second call before
        // the result replaces the stored callback.
        Activity activity = AppInstanceManager.getContainerActivity();
        if (activity == null) {
            cb.onResult(false);
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            cb.onResult(true);
        } else {
            callback = cb;
            PermissionRequester.requestPermissions(activity, new String[]{permission},
                    RequestCode.REQUEST_READ_EXTERNAL_STORAGE.getCode());
        }
    }

    /**
     * 清除重置
     */
    public void reset() {
        // Drops the queued tasks and all per-task and repeat-check state without answering any
        // callbacks. An open dialog is only forgotten, not dismissed.
        taskQueue.clear();
        processing = false;
        currentTask = null;
        lastScope = "";
        lastDismissTime = 0;
        dialog = null;
        privacyHandled = false;
    }
}
