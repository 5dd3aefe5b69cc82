/*
 * Decides whether a quick-app API call, named by event, may run given whether the app page or
 * instance is in the foreground. The judge methods ask PackageNameUtil asynchronously and hand the
 * answer to a handle method. A foreground answer passes true. A background answer either reports
 * and blocks at once or, when background running is allowed, queries the jumpBackGround rule,
 * reports its status and passes false only when that status is 1. Each delivered result goes
 * through postCallback, which calls the callback on the JS or main thread that runThreadEnv asks
 * for.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.jetbrains.annotations.NotNull;

public class ForegroundStartChecker {
    public static final String TAG = "JumpBackgroundManager";

    public static final int THREAD_ENV_BACKGROUND = 1;
    public static final int THREAD_ENV_JS = 2;
    /**
     * Has the same value 1 as THREAD_ENV_BACKGROUND, so postCallback treats either as a request
     * for the main thread.
     */
    public static final int THREAD_ENV_MAIN = 1;

    /**
     * Thread-aware delivery of the rule-based decision; it forwards to postCallback unchanged.
     */
    public static void dispatchResult(boolean result, int runThreadEnv,
        final ValueCallback2<Boolean> callBack) {
        postCallback(result, runThreadEnv, callBack);
    }

    /**
     * Removes the event's entry from QuickAppInfo2's int configs. It runs when a whitelist check
     * starts and again when each foreground answer arrives.
     */
    public static void removeEvent(String event) {
        QuickAppInfo2.getInstance().getIntConfigs().remove(event);
    }

    /**
     * 判断前台启动接口
     *
     *
     * @param context
     * @param runThreadEnv 调用线程环境
     * @param event 接口的名称
     * @param pagePath js层调用接口的页面
     * @param allowBackRun true只打点不拦接口，false拦截接口
     * @param callBack 回调处理拦截情况
     */
    public static void judgeExecuteInPage(final Context context, final int runThreadEnv,
        final String event, final String pagePath, final boolean allowBackRun,
        @NotNull final ValueCallback2<Boolean> callBack) {
        // The foreground answer arrives later through the callback and may be null.
        PackageNameUtil.checkAppForeground(new ResultCallback<Boolean>() {
            @Override
            public void onResult(final Boolean aBoolean) {
                handlePageJudgeResult(event, runThreadEnv, callBack, allowBackRun, context, pagePath, aBoolean);
            }
        }, context);
    }

    /**
     * 判断前台启动接口
     *
     *
     * @param instance
     * @param runThreadEnv 调用线程环境
     * @param event 接口的名称
     * @param allowBackRun true只打点不拦接口，false拦截接口
     * @param callBack 回调处理拦截情况
     */
    public static void judgeExecuteInInstance(final QASDKInstance instance, final int runThreadEnv,
        final String event, final boolean allowBackRun,
        @NotNull final ValueCallback2<Boolean> callBack) {
        PackageNameUtil.checkInstanceForeground(instance, new ResultCallback<Boolean>() {
            @Override
            public void onResult(final Boolean aBoolean) {
                handleInstanceJudgeResult(event, runThreadEnv, callBack, allowBackRun, instance, aBoolean);
            }
        });
    }

    public static void judgeExecuteWithWhiteList(final QASDKInstance instance, final int runThreadEnv,
        final String event, final boolean allowBackRun,
        @NotNull final ValueCallback2<Boolean> callBack) {
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getPackageInfo();
        // Clearing happens before any branch, so the whitelist path also removes the event.
        removeEvent(event);
        // Without package info the whitelist cannot be consulted, so the plain instance check
        // decides.
        if (fastAppInfo == null) {
            judgeExecuteInInstance(instance, runThreadEnv, event, allowBackRun, callBack);
            FastLogUtils.iF(TAG, "judgeExecuteWithWhite packageInfo is empty");
            return;
        }

        String fastAppPkgName = fastAppInfo.getPackageName();
        if (TextUtils.isEmpty(fastAppPkgName)) {
            judgeExecuteInInstance(instance, runThreadEnv, event, allowBackRun, callBack);
            FastLogUtils.iF(TAG, "judgeExecuteWithWhite rpkPkgName is empty");
            return;
        }
        IFastAppWhiteList fastAppWhiteList = FastAppWhiteListProvider.getWhiteList();
        // A whitelisted package skips the foreground check and the background report and always
        // gets true. A null whitelist falls through to the instance check.
        if (fastAppWhiteList != null && fastAppWhiteList.inBackgroundWhite(fastAppPkgName)) {
            FastLogUtils.iF(TAG, "FastAppWhiteList judgeExecuteWithWhite");
            postCallback(true, runThreadEnv, callBack);
        } else {
            judgeExecuteInInstance(instance, runThreadEnv, event, allowBackRun, callBack);
        }
    }

    /**
     * Queries the "jumpBackGround" rule and passes its status to the callback (0 if it is not a number).
     *
     * @param callBack receives the parsed status
     */
    public static void queryJumpBackground(@NotNull final ValueCallback2<Integer> callBack) {
        // Asynchronous query; parseJumpStatus turns the rule's status into an integer for the
        // callback.
        RuleEngineHolder.getEngine().queryRuleCallback("jumpBackGround", new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean response) {
                parseJumpStatus(callBack, response);
            }
        });
    }

    public static void handleInstanceJudgeResult(final String event, final int runThreadEnv,
        final ValueCallback2<Boolean> callBack, final boolean allowBackRun, final QASDKInstance instance,
        final Boolean result) {
        // Cleared before the null check, so the entry is gone even when no answer is delivered.
        removeEvent(event);
        // A null foreground answer ends the flow without calling callBack.
        if (result == null) {
            return;
        }
        FastLogUtils.iF(TAG, "judgeExecute event:" + event + ", result:" + result);
        if (result) {
            ForegroundStartChecker.postCallback(true, runThreadEnv, callBack);
        } else {
            final QASDKManager qaskManager = QASDKManager.getInstance();
            // May be null, in which case reporting is skipped but the callback still fires.
            final BiNormAdapter biNormAdapter = qaskManager.getmBiNormAdapter();
            // 不允许在后台运行，直接拦截
            if (!allowBackRun) {
                // An immediate block is reported with status 1, the value the rule path also
                // treats as refusal.
                if (biNormAdapter != null) {
                    biNormAdapter.reportBackgroundCall(instance.getContext(),
                        QuickAppInfo2.getInstance().getPackageName(), event,
                        JumpConstants.getPagePath2(instance), 1);
                }
                // This call is routed through postCallback, so it runs on the requested thread.
                ForegroundStartChecker.postCallback(false, runThreadEnv, callBack);
            } else {
                // Background call allowed by the caller: the rule decides. Status 1 gives false,
                // and 0 or an unparsable status gives true. Either status is reported first.
                ForegroundStartChecker.queryJumpBackground(new ValueCallback2<Integer>() {
                    @Override
                    public void accept(Integer response) {
                        FastLogUtils.iF(TAG, "call " + event + " in background:" + response);

                        if (biNormAdapter != null) {
                            biNormAdapter.reportBackgroundCall(instance.getContext(),
                                QuickAppInfo2.getInstance().getPackageName(), event,
                                JumpConstants.getPagePath2(instance), response);
                        }

                        // 1代表拒绝
                        ForegroundStartChecker.dispatchResult(response != THREAD_ENV_BACKGROUND, runThreadEnv,
                            callBack);
                    }
                });
            }
        }
    }

    /**
     * Same decision as handleInstanceJudgeResult, but the context and page path come in as
     * arguments instead of being read from an instance.
     */
    public static void handlePageJudgeResult(final String event, final int runThreadEnv,
        final ValueCallback2<Boolean> callBack, final boolean allowBackRun,
        final Context context, final String pagePath, final Boolean result) {
        removeEvent(event);
        if (result == null) {
            return;
        }
        FastLogUtils.iF(TAG, "judgeExecute event:" + event + ", result:" + result);
        if (result) {
            ForegroundStartChecker.postCallback(true, runThreadEnv, callBack);
        } else {
            final QASDKManager qaskManager = QASDKManager.getInstance();
            final BiNormAdapter biNormAdapter = qaskManager.getmBiNormAdapter();
            if (!allowBackRun) {
                if (biNormAdapter != null) {
                    biNormAdapter.reportBackgroundCall(context, QuickAppInfo2.getInstance().getPackageName(), event,
                        pagePath, 1);
                }
                ForegroundStartChecker.postCallback(false, runThreadEnv, callBack);
            } else {
                ForegroundStartChecker.queryJumpBackground(new ValueCallback2<Integer>() {
                    @Override
                    public void accept(Integer response) {
                        FastLogUtils.iF(TAG, "call " + event + " in background:" + response);

                        if (biNormAdapter != null) {
                            biNormAdapter.reportBackgroundCall(context,
                                QuickAppInfo2.getInstance().getPackageName(), event, pagePath, response);
                        }
                        // 1代表拒绝
                        ForegroundStartChecker.dispatchResult(response != THREAD_ENV_BACKGROUND, runThreadEnv,
                            callBack);
                    }
                });
            }
        }
    }

    public static void parseJumpStatus(final ValueCallback2<Integer> callBack,
        final RuleEngineResultBean bean) {
        String status = bean.getStatus();
        new StringBuilder().append("jumpBackground status = ").append(status);
        // Default used when the status is missing or not an integer, which later counts as
        // permission.
        int jumpStatus = 0;
        try {
            jumpStatus = Integer.parseInt(status);
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "jumpBackground exception, status:" + status);
        }
        // Called on every path, because a failure to parse is caught above; "1" yields 1 and "abc"
        // yields 0.
        callBack.accept(jumpStatus);
    }

    /**
     * Calls the callback at once if the current thread already matches, and otherwise posts it
     * there. Any runThreadEnv other than 1 or 2 never calls callBack.
     */
    public static void postCallback(final boolean response, final int runThreadEnv,
        @NotNull final ValueCallback2<Boolean> callBack) {
        if (runThreadEnv == THREAD_ENV_JS) {
            if (QABridgeManager.getInstance().isJSThread()) {
                callBack.accept(response);
            } else {
                // The bridge runs the callback on the JS thread later, so the caller returns
                // before the result is delivered.
                QABridgeManager.getInstance().jsThreadExecutor(new Runnable() {
                    @Override
                    public void run() {
                        callBack.accept(response);
                    }
                });
            }
        }

        if (runThreadEnv == THREAD_ENV_MAIN) {
            if (QABridgeManager.getInstance().isMainThread()) {
                callBack.accept(response);
            } else {
                // Posts to the main executor when called from another thread.
                ExecutorHolder.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callBack.accept(response);
                    }
                });
            }
        }
    }
}
