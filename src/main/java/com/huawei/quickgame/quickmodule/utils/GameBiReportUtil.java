/*
 * Sends game-framework and ad analytics events through HiAnalyticsReporter, each with a config
 * built by BiReportHelper.createConfig(). Public report methods check the Context, put string
 * fields into a LinkedHashMap and pass it to a private sender. reportMainAndOpera and the
 * single-event helpers post the work to the ThreadPools2 executor, while reportSynchronizeEvent
 * sends on the calling thread. Most framework events are sent twice with the same map, once under
 * a maintain ID and once under a paired operation ID. Login and open reports also add entry type
 * and game source from the virtual package bean that setVirtualPackageBean stores in shared static
 * state.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.BiReportHelper;
import com.huawei.fastapp.GameOpenBiReporter;
import com.huawei.fastapp.HiAnalyticsReporter;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.bean.VirtualPackageBean;
import com.huawei.quickgame.quickmodule.api.module.oper.GesOperReportManager;

import java.util.LinkedHashMap;

/**
 * bi report tool
 */
public class GameBiReportUtil {
    /**
     * 【游戏框架】打开游戏
     */
    private static final String MAINTAIN_ID_GAME_OPEN = "2470100101";

    /**
     * 【游戏框架】打开游戏登录
     */
    private static final String MAINTAIN_ID_GAME_LOGIN = "2470100201";

    /**
     * 【游戏框架】打开游戏支付
     */
    private static final String MAINTAIN_ID_GAME_PAY = "2470100301";

    /**
     * 【游戏框架】打开游戏添加桌面
     */
    private static final String MAINTAIN_ID_GAME_SHORTCUT = "2470100501";

    /**
     * 【游戏框架】打开游戏分享
     */
    private static final String MAINTAIN_ID_GAME_SHARE = "2470100601";

    /**
     * 【游戏框架】打开游戏使用推送接口
     */
    private static final String MAINTAIN_ID_GAME_USE_PUSH = "2470100701";

    /**
     * 【游戏框架】感知开始
     */
    private static final String MAINTAIN_ID_AWARENESS_START = "2470100901";

    /**
     * 【游戏框架】感知结束
     */
    private static final String MAINTAIN_ID_AWARENESS_END = "2470100902";

    /**
     * 【游戏框架】感知结果
     */
    private static final String MAINTAIN_ID_AWARENESS_RESULT = "2470100903";

    /**
     * 【游戏框架】封装引擎接口调用开始
     */
    private static final String MAINTAIN_ID_ENGINE_INTERFACE_START = "2470100801";

    /**
     * 【游戏框架】封装引擎接口调用结束
     */
    private static final String MAINTAIN_ID_ENGINE_INTERFACE_RESULT = "2470100802";

    /**
     * 【游戏框架】错误信息统计
     */
    private static final String MAINTAIN_ID_GAME_ERROR_INFO = "2470101101";

    /**
     * 【游戏框架】游戏弹窗，是否加入桌面
     */
    public static final String AUTO_SHORTCUT_DIALOG_SHOW = "1520101301";

    /**
     * 【游戏框架】用户同意游戏加入桌面
     */
    public static final String AUTO_SHORTCUT_DIALOG_AGREE = "1520101302";

    /**
     * 【游戏框架】用户拒绝游戏加入桌面
     */
    public static final String AUTO_SHORTCUT_DIALOG_CANCEL = "1520101303";

    /**
     * 【广告维测】拦截广告
     */
    public static final String BI_REPORT_KEY_AD_INTERCEPT = "1420100201";

    /**
     * 【广告维测】加载广告
     */
    public static final String BI_REPORT_KEY_AD_LOAD = "1420100101";

    /**
     * 【广告维测】点击广告
     */
    public static final String BI_REPORT_KEY_AD_CLICK = "1420100501";

    /**
     * 【广告维测】关闭广告
     */
    public static final String BI_REPORT_KEY_AD_CLOSE = "1420100301";

    /**
     * 【广告维测】广告曝光时间
     */
    public static final String BI_REPORT_KEY_AD_EXPOSURE_TIME = "1420100401";

    /**
     * 【广告维测】原生广告下载
     */
    public static final String MAINTAIN_ID_NATIVE_AD_DOWNLOAD = "2460100201";

    /**
     * 【广告维测】广告信息
     */
    private static final String MAINTAIN_ID_GAME_AD_INFO = "2460100101";

    /**
     * Each operation ID below goes out together with the maintain ID of the same event, because
     * every public report method passes one maintain/operation pair to reportMainAndOpera or
     * reportSynchronizeEvent.
     */
    private static final String OPERATION_ID_GAME_OPEN = "1520100101";
    private static final String OPERATION_ID_GAME_LOGIN = "1520100201";
    private static final String OPERATION_ID_GAME_PAY = "1520100301";
    private static final String OPERATION_ID_GAME_SHORTCUT = "1520100501";
    private static final String OPERATION_ID_GAME_SHARE = "1520100601";
    private static final String OPERATION_ID_GAME_USE_PUSH = "1520100701";
    private static final String OPERATION_ID_AWARENESS_START = "1520101001";
    private static final String OPERATION_ID_AWARENESS_END = "1520101002";
    private static final String OPERATION_ID_AWARENESS_RESULT = "1520101003";

    private static final String OPERATION_ID_ENGINE_INTERFACE_START = "1520100901";
    private static final String OPERATION_ID_ENGINE_INTERFACE_RESULT = "1520100902";

    private static final String OPERATION_ID_GAME_ERROR_INFO = "1520101201";

    /**
     * 打开游戏登录（离线打包）
     */
    private static final String MAINTAIN_ID_OFFLINE_GAME_LOGIN = "2470100202";

    /**
     * 打开游戏登录（离线打包）
     */
    private static final String OPERATION_ID_OFFLINE_GAME_LOGIN = "1520100202";

    private static final String TAG = "GameBiReportUtil";
    /**
     * Keys of the fields put into the event maps; the payload is sent under these names, so
     * renaming one changes what the analytics side receives.
     */
    private static final String BI_KEY_LOGIN_RESULT = "loginResult";
    private static final String BI_KEY_PUSH_RESULT = "pushResult";
    private static final String BI_KEY_PAY_RESULT = "payResult";
    private static final String BI_KEY_DONATE_RESULT = "success";
    private static final String BI_KEY_DONATE_STATUS = "donateStatus";
    private static final String BI_KEY_DONATE_ERROR_MSG = "errorMsg";
    private static final String BI_KEY_SHORTCUT_RESULT = "addResult";
    private static final String BI_KEY_SHARE_CHANNEL = "shareChannel";
    private static final String BI_RESULT = "result";
    private static final String ERROR_MSG = "errMsg";
    private static final String BI_METHOD = "method";
    private static final String BI_SYNC_TYPE = "syncType";
    private static final String BI_AD_DURATION = "duration";
    private static final String BI_AD_TYPE = "adType";

    /**
     * 同步接口成功
     */
    public static final String SYNCHRONIZE_RESULT = "0";

    /**
     * 调用同步接口
     */
    public static final String SYNCHRONIZE = "1";

    /**
     * 调用异步接口
     */
    public static final String ASYNCHRONOUS = "2";

    /**
     * 异步成功
     */
    public static final String ASYNCHRONOUS_SUCCESS = "0";

    /**
     * 异步失败
     */
    public static final String ASYNCHRONOUS_FAIL = "-1";

    /**
     * Field keys for reportGameErrorInfo; the stack and error code keys are added only when their
     * values are non-null.
     */
    private static final String BI_KEY_ERROR_LOCATION = "errorLocation";
    private static final String BI_KEY_ERROR_MESSAGE = "message";
    private static final String BI_KEY_ERROR_STACK = "stack";

    private static final String BI_KEY_ERROR_CODE = "errorCode";
    private static final String BI_KEY_ERROR_GAME_RUNTIME = "gameRuntime";
    private static final String BI_KEY_ERROR_APP_TYPE = "appType";

    /**
     * Keys under which addVirtualPackageInfoIfExist copies the bean's entry type and game source.
     */
    private static final String ENTRY_TYPE = "entryType";

    private static final String GAME_SRC = "gameSrc";

    /**
     * Written by setVirtualPackageBean and read by every login and open report; volatile makes the
     * latest bean visible to whichever thread builds a map, and null means no extra fields are
     * attached.
     */
    private static volatile VirtualPackageBean sVirtualPackageBean;

    /**
     * 广告曝光时长及广告关闭上报
     */
    public static void reportAdExposureTimeOrClosed(final Context context, final long exposureTime,
            final String type) {
        // Checked before scheduling, so the background task never runs with a null context.
        if (context == null) {
            FastLogUtils.eF(TAG, "reportAdExposureTimeOrClosed context is null");
            return;
        }

        // One task sends two events in order, exposure duration then close; e.g. exposureTime 1500
        // and type "native" give {duration:"1500", adType:"native"} followed by {adType:"native"}.
        Runnable report = new Runnable() {
            @Override
            public void run() {
                // 广告曝光时长上报
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put(BI_AD_DURATION, "" + exposureTime);
                mapValue.put(BI_AD_TYPE, type);
                HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(),
                    BI_REPORT_KEY_AD_EXPOSURE_TIME, mapValue);

                // 广告关闭
                mapValue = new LinkedHashMap<>();
                mapValue.put(BI_AD_TYPE, type);
                HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(),
                    BI_REPORT_KEY_AD_CLOSE, mapValue);
            }
        };
        // Returns at once; the reporting runs on the pool thread, so an exception thrown inside
        // the reporter does not reach the caller.
        ThreadPools2.getExecutor().execute(report);
    }

    /**
     * 广告信息上报
     */
    public static void reportAdInfo(Context context, String adInfo) {
        // 广告信息上报
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        // The ad info string is sent under the adType key; the null-context and empty-ID checks
        // and the background send all happen in reportMaintainEvent.
        mapValue.put(BI_AD_TYPE, adInfo);
        reportMaintainEvent(context, MAINTAIN_ID_GAME_AD_INFO, mapValue);
    }

    /**
     * 广告业务埋点
     */
    public static void reportAdMaintain(final Context context, final String eventID, final String type) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportAdMaintain context is null");
            return;
        }

        // eventID is passed through unchecked, and the ad type is the only field sent with it.
        Runnable report = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put(BI_AD_TYPE, type);
                HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), eventID, mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(report);
    }

    /**
     * 【游戏框架】封装引擎接口调用结束
     */
    public static void reportEngineInterfaceEnd(Context context, String method, String syncType,
        String result) {
        // The method name is logged, so a missing context can be traced to the engine call that
        // reported it.
        if (context == null) {
            FastLogUtils.eF(TAG, method + ": context is null");
            return;
        }
        // Example: method "login", syncType ASYNCHRONOUS ("2") and result ASYNCHRONOUS_SUCCESS
        // ("0") give {method:"login", syncType:"2", result:"0"}, sent under both
        // engine-interface-result IDs.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(BI_METHOD, method);
        mapValue.put(BI_SYNC_TYPE, syncType);
        mapValue.put(BI_RESULT, result);
        reportMainAndOpera(context, MAINTAIN_ID_ENGINE_INTERFACE_RESULT,
            OPERATION_ID_ENGINE_INTERFACE_RESULT, mapValue);
    }

    /**
     * 【游戏框架】封装引擎接口调用开始
     */
    public static void reportEngineInterfaceStart(Context context, String method,
            String syncType) {
        if (context == null) {
            FastLogUtils.eF(TAG, method + ": context is null");
            return;
        }
        // Same fields as the end report minus result, so start and end events share the method and
        // syncType values.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(BI_METHOD, method);
        mapValue.put(BI_SYNC_TYPE, syncType);
        reportMainAndOpera(context, MAINTAIN_ID_ENGINE_INTERFACE_START,
            OPERATION_ID_ENGINE_INTERFACE_START, mapValue);
    }

    /**
     * Sends one map as a maintain event and then as an operation event from a single executor
     * task, so the pair keeps its order. The same map object is read later on the pool thread, so
     * callers must not change it after this call.
     */
    private static void reportMainAndOpera(final Context context, final String maintainEventID,
        final String operationEventID, final LinkedHashMap<String, String> mapValue) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                HiAnalyticsReporter.onMaintainEvent(context, BiReportHelper.createConfig(), maintainEventID,
                    mapValue);
                HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), operationEventID,
                    mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(report);
    }

    /**
     * 【游戏框架】感知结束上报
     */
    public static void reportAwarenessEnd(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportAwarenessStart context is null");
            return;
        }
        // Sent synchronously on the caller's thread with a null map; the awareness start and end
        // events carry no fields.
        reportSynchronizeEvent(context, MAINTAIN_ID_AWARENESS_END, OPERATION_ID_AWARENESS_END, null);
    }

    /**
     * 【游戏框架】感知结果上报
     */
    public static void reportAwarenessResult(Context context, String donateResult, String donateStatus,
            String errorMsg) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGamePay context is null");
            return;
        }
        // The three donate values go in exactly as given, nulls included; nothing is filtered out.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        mapValue.put(BI_KEY_DONATE_RESULT, donateResult);
        mapValue.put(BI_KEY_DONATE_STATUS, donateStatus);
        mapValue.put(BI_KEY_DONATE_ERROR_MSG, errorMsg);
        reportSynchronizeEvent(context, MAINTAIN_ID_AWARENESS_RESULT, OPERATION_ID_AWARENESS_RESULT, mapValue);
    }

    /**
     * Counterpart of reportAwarenessEnd: same synchronous path, with the start ID pair and no
     * fields.
     */
    public static void reportAwarenessStart(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportAwarenessStart context is null");
            return;
        }
        reportSynchronizeEvent(context, MAINTAIN_ID_AWARENESS_START, OPERATION_ID_AWARENESS_START, null);
    }

    /**
     * Unlike reportMainAndOpera, this runs on the calling thread and blocks it for both reporter
     * calls; the awareness reports are its only callers here.
     */
    private static void reportSynchronizeEvent(Context context, String maintainEventID, String operationEventID,
            LinkedHashMap<String, String> mapValue) {
        HiAnalyticsReporter.onMaintainEvent(context, BiReportHelper.createConfig(), maintainEventID,
                mapValue);
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), operationEventID, mapValue);
    }

    /**
     * 【游戏框架】打开游戏登录
     */
    public static void reportGameLogin(Context context, int loginResult, String errMsg) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGameLogin context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        // The login result is turned into a string, e.g. 0 becomes "0"; the virtual package fields
        // are added afterwards, so entryType and gameSrc follow loginResult and errMsg in the
        // map's order.
        mapValue.put(BI_KEY_LOGIN_RESULT, String.valueOf(loginResult));
        mapValue.put(ERROR_MSG, errMsg);
        addVirtualPackageInfoIfExist(mapValue);
        reportMainAndOpera(context, MAINTAIN_ID_GAME_LOGIN, OPERATION_ID_GAME_LOGIN, mapValue);
    }

    /**
     * 【游戏框架】打开游戏支付
     */
    public static void reportGamePay(Context context, int payResult, String errMsg) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGamePay context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        // Pay and push reports carry no virtual package fields, unlike login and open.
        mapValue.put(BI_KEY_PAY_RESULT, String.valueOf(payResult));
        mapValue.put(ERROR_MSG, errMsg);
        reportMainAndOpera(context, MAINTAIN_ID_GAME_PAY, OPERATION_ID_GAME_PAY, mapValue);
    }

    /**
     * 【游戏框架】打开游戏使用推送接口
     */
    public static void reportGamePush(Context context, int pushResult, String errMsg) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGamePush context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        mapValue.put(BI_KEY_PUSH_RESULT, String.valueOf(pushResult));
        mapValue.put(ERROR_MSG, errMsg);
        reportMainAndOpera(context, MAINTAIN_ID_GAME_USE_PUSH, OPERATION_ID_GAME_USE_PUSH, mapValue);
    }

    /**
     * 【游戏框架】打开游戏添加桌面
     */
    public static void reportGameShortCut(Context context, int shortCutResult, String errMsg) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGameShortCut context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        mapValue.put(BI_KEY_SHORTCUT_RESULT, String.valueOf(shortCutResult));
        mapValue.put(ERROR_MSG, errMsg);
        reportMainAndOpera(context, MAINTAIN_ID_GAME_SHORTCUT, OPERATION_ID_GAME_SHORTCUT, mapValue);

        // Only result 0 also notifies GesOperReport of an added shortcut; the BI pair above is
        // sent for every result.
        if (shortCutResult == 0) {
            // 添加到桌面成功
            try {
                // The try covers only handing the task to the executor; an exception thrown by
                // reportAddShortCut happens on the pool thread and is not caught here.
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        GesOperReportManager.getInstance().getGesOperReport().reportAddShortCut();
                    }
                };
                ThreadPools2.getExecutor().execute(report);
            } catch (Exception ex) {
                FastLogUtils.eF(TAG, "reportAddShortCut failed: " + ex.getMessage());
            }
        }
    }

    /**
     * 【游戏框架】打开游戏分享
     */
    public static void reportGameShare(Context context, String channel) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGameShare context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        // The channel is sent as given, even when it is null.
        mapValue.put(BI_KEY_SHARE_CHANNEL, channel);
        reportMainAndOpera(context, MAINTAIN_ID_GAME_SHARE, OPERATION_ID_GAME_SHARE, mapValue);
    }

    /**
     * 【游戏框架】打开游戏登录（离线打包）
     */
    public static void reportOfflineGameLogin(Context context, int loginResult, String errMsg) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportOfflineGameLogin context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        // Same fields as reportGameLogin, but sent under the offline-package ID pair.
        mapValue.put(BI_KEY_LOGIN_RESULT, String.valueOf(loginResult));
        mapValue.put(ERROR_MSG, errMsg);
        addVirtualPackageInfoIfExist(mapValue);
        reportMainAndOpera(context, MAINTAIN_ID_OFFLINE_GAME_LOGIN, OPERATION_ID_OFFLINE_GAME_LOGIN, mapValue);
    }

    /**
     * 【游戏框架】错误信息统计
     */
    public static void reportGameErrorInfo(Context context, String errorLocation, String message, String stack,
        String errorCode, long gameRuntime, String appType) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGameErrorInfo context is null");
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put(BI_KEY_ERROR_LOCATION, errorLocation);
        mapValue.put(BI_KEY_ERROR_MESSAGE, message);
        // A null stack or error code leaves that key out of the map, while a null message or
        // appType is still put.
        if (stack != null) {
            mapValue.put(BI_KEY_ERROR_STACK, stack);
        }
        if (errorCode != null) {
            mapValue.put(BI_KEY_ERROR_CODE, errorCode);
        }
        // e.g. a gameRuntime of 42000 is sent as "42000".
        mapValue.put(BI_KEY_ERROR_GAME_RUNTIME, String.valueOf(gameRuntime));
        mapValue.put(BI_KEY_ERROR_APP_TYPE, appType);
        reportMainAndOpera(context, MAINTAIN_ID_GAME_ERROR_INFO, OPERATION_ID_GAME_ERROR_INFO, mapValue);
    }

    /**
     * 【游戏框架】打开游戏
     */
    public static void reportGameOpen(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportGameOpen context is null");
            return;
        }
        // The open map holds only virtual package fields, so it is empty when no bean is set.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        addVirtualPackageInfoIfExist(mapValue);
        // The open event goes through GameOpenBiReporter rather than the maintain/operation pair;
        // the GES open report follows on the calling thread.
        GameOpenBiReporter.report(context, mapValue);
        reportGameOpen();
    }

    /**
     * 设置虚拟包信息，上报时附带
     */
    public static void setVirtualPackageBean(VirtualPackageBean virtualPackageBean) {
        // Affects only maps built after this call; setting null stops the entry type and game
        // source from being added.
        sVirtualPackageBean = virtualPackageBean;
    }

    public static VirtualPackageBean getVirtualPackageBean() {
        return sVirtualPackageBean;
    }

    private static void addVirtualPackageInfoIfExist(LinkedHashMap<String, String> map) {
        // Reads the volatile field once, so both values come from the same bean even if
        // setVirtualPackageBean runs at the same time.
        VirtualPackageBean packageBean = sVirtualPackageBean;
        if (packageBean == null) {
            return;
        }
        // Values are put exactly as the bean returns them, so a null entry type becomes a null
        // value in the map.
        map.put(ENTRY_TYPE, packageBean.getEntryType());
        map.put(GAME_SRC, packageBean.getGameSrc());
    }

    private static void reportGameOpen() {
        // Runs synchronously; any exception from the manager or the report call is logged and
        // swallowed, so reportGameOpen still returns normally after the BI event.
        try {
            GesOperReportManager.getInstance().getGesOperReport().reportGameOpen();
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "reportGameOpen failed: " + ex.getMessage());
        }
    }

    public static void reportMaintainEvent(Context context, final String maintainEventID,
            final LinkedHashMap<String, String> mapValue) {
        // A null mapValue is allowed here and passed to the reporter as is, unlike in
        // reportOperationEvent.
        if (context == null || TextUtils.isEmpty(maintainEventID)) {
            FastLogUtils.eF(TAG, "reportMaintainEvent context or eventId null");
            return;
        }

        Runnable report = new Runnable() {
            @Override
            public void run() {
                HiAnalyticsReporter.onMaintainEvent(context, BiReportHelper.createConfig(), maintainEventID,
                        mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(report);
    }

    /**
     * 通过传参上报操作 Bi 事件
     * 单条 Bi 上报日志通过传参方式进行封装
     */
    public static void reportOperationEvent(Context context, final String eventId,
        final LinkedHashMap<String, String> mapValue) {
        // A null map is rejected too, so callers with no fields must pass an empty map, as
        // reportRevisitTipsShowEvent does.
        if (context == null || TextUtils.isEmpty(eventId) || mapValue == null) {
            FastLogUtils.eF(TAG, "reportOperationEvent param error.");
            return;
        }
        Runnable reportOperationEvent = () -> {
            HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), eventId, mapValue);
        };
        ThreadPools2.getExecutor().execute(reportOperationEvent);
    }

    /**
     * The revisit tip over a game that is not on the desktop yet (ShortcutWindow): reported as the
     * game's add-to-desktop prompt being shown.
     */
    public static void reportRevisitTipsShowEvent(Context context) {
        // Reuses the auto-shortcut dialog-show ID with no fields; the checks and the background
        // send are done by reportOperationEvent.
        reportOperationEvent(context, AUTO_SHORTCUT_DIALOG_SHOW, new LinkedHashMap<>());
    }
}
