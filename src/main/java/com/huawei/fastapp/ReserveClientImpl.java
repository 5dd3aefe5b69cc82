/*
 * Single shared entry point for app reservations: observer registration goes straight to the
 * ReserveStatusManager singleton, and reserveApp checks its params, then wraps them with the
 * listener and context in a ReserveRequestTask that it hands to TaskManager.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.ReserveRequestTask;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.ReserveStatusManager;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImReserveClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImResultListener;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.ReserveParams;

/**
 * 预约单例模式
 *
 */
public class ReserveClientImpl implements IImReserveClient {
    public ReserveClientImpl() {}

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM does on the
     * first getInstance call, not when ReserveClientImpl loads.
     */
    public static class InstanceHolder {
        public static ReserveClientImpl INSTANCE = new ReserveClientImpl();

        public static ReserveClientImpl getInstance() {
            return INSTANCE;
        }
    }

    public static ReserveClientImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 添加订阅预约状态变更
     * {link IImReserveClient.IImReserveStatusObserver}
     */
    @Override
    public void addReserveStatusObserver(IImReserveStatusObserver observer) {
        GEPLog.i("ImReserveClientImpl", "addReserveStatusObserver");
        // Nothing is checked here; the observer is passed on to the manager as given.
        ReserveStatusManager.getInstance().addObserver(observer);
    }

    /**
     * 移除订阅预约变更
     * {link IImReserveClient.IImReserveStatusObserver}
     */
    @Override
    public void removeReserveStatusObserver(IImReserveStatusObserver observer) {
        GEPLog.i("ImReserveClientImpl", "removeReserveStatusObserver");
        ReserveStatusManager.getInstance().removeObserver(observer);
    }

    /**
     * 创建预约任务并交由任务管理器分发
     */
    @Override
    public void reserveApp(Context context, ReserveParams reserveParams, IImResultListener listener) {
        // Invalid params are answered synchronously with a null result and code -1, so listener
        // must be non-null here; no task is created.
        if (!isValidParams(reserveParams)) {
            listener.onResult(null, -1);
            GEPLog.w("ImReserveClientImpl", "ReserveParams is null");
            return;
        }

        GEPLog.i("ImReserveClientImpl", "reserveApp");
        ReserveRequestTask reserveRequestTask = new ReserveRequestTask(reserveParams, listener, context);
        TaskManager.getInstance().dispatchTask(reserveRequestTask, context);
    }

    /**
     * Only a non-null params object whose package name is neither null nor zero-length passes; no
     * other field is checked.
     */
    public final boolean isValidParams(ReserveParams reserveParams) {
        if (reserveParams == null) {
            return false;
        }

        if (TextUtils.isEmpty(reserveParams.getPackageName())) {
            return false;
        }

        return true;
    }
}
