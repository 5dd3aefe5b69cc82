/*
 * Singleton that gives access to the terminal dispatch service through a core service binder
 * supplied by setCoreService. Each public query asks the core service for the dispatch binder and
 * wraps it with IDispatchCore.Stub.asInterface, then forwards the call. If the core service is
 * unset, the binder is null, or a RemoteException occurs, the query logs and returns a fallback:
 * DEFAULT_LOCAL_TERMINAL_ID, an empty list, or a null Bundle.
 */
package com.huawei.hiai.pdk.distributed.dispatch;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 终端调度服务管理类
 */
public class DispatchCoreManager {

    private static final String TAG = "DispatchCoreManager";

    /**
     * This stays null until setCoreService is called; while it is null, every query returns its
     * fallback.
     */
    private ICoreService mCoreService;

    /**
     * 构造函数
     */
    private DispatchCoreManager() {
    }

    /**
     * 单例holder
     */
    public static final class InstanceHolder {
        private static final DispatchCoreManager INSTANCE = new DispatchCoreManager();

        private InstanceHolder() {}
    }

    /**
     * 获取终端调度管理器单例
     *
     * @return DispatchCoreManager 单例
     */
    public static DispatchCoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calling identity is cleared so the core service call carries this process's identity rather
     * than the incoming binder caller's. It is restored in finally, even when the call throws. The
     * result is empty when mCoreService is null, the call throws RemoteException, or the returned
     * binder is null, since asInterface maps null to null.
     */
    private Optional<IDispatchCore> getDispatchCore() {
        if (mCoreService != null) {
            try {
                long callingIdentity = Binder.clearCallingIdentity();
                IBinder dispatchService;
                try {
                    dispatchService = mCoreService.getDispatchServiceBinder();
                } finally {
                    Binder.restoreCallingIdentity(callingIdentity);
                }

                return Optional.ofNullable(IDispatchCore.Stub.asInterface(dispatchService));
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getDispatchCore occur RemoteException");
            }
        }
        return Optional.empty();
    }

    /**
     * 获取本地terminal id
     *
     * @return String 本地terminal id
     */
    public String getLocalTerminalId() {
        IDispatchCore dispatchCore = getDispatchCore().orElse(null);
        if (dispatchCore != null) {
            try {
                return dispatchCore.getLocalTerminalId();
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getLocalTerminalId occur RemoteException");
            }
        } else {
            HiAILog.e(TAG, "getLocalTerminalId, dispatchCore is null");
        }
        return ResourceConstants.DEFAULT_LOCAL_TERMINAL_ID;
    }

    /**
     * 获取多个远端设备ID列表
     *
     * @return List<String> 远端设备ID列表
     */
    public List<String> getRemoteTerminalId() {
        IDispatchCore dispatchCore = getDispatchCore().orElse(null);
        if (dispatchCore == null) {
            HiAILog.e(TAG, "getRemoteTerminalId, dispatchCore is null");
            // The caller always gets a non-null list; here it is an empty list with capacity 0.
            return new ArrayList<>(0);
        }

        try {
            return dispatchCore.getRemoteTerminalId();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getRemoteTerminalId occur RemoteException ");
        }
        return new ArrayList<>(0);
    }

    /**
     * 获取多个终端的资源信息
     *
     * @param keys 需要回复的关键字集合
     * @return Bundle 终端资源信息
     */
    public Bundle getLocalTerminalResource(List<String> keys) {
        IDispatchCore dispatchCore = getDispatchCore().orElse(null);
        if (dispatchCore != null) {
            try {
                return dispatchCore.getLocalTerminalResource(keys);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getLocalTerminalResource occur RemoteException");
            }
        } else {
            HiAILog.e(TAG, "getLocalTerminalResource, dispatchCore is null");
        }
        // A null return covers both a missing service and a failed call, and the remote side
        // itself may also return null.
        return null;
    }

    /**
     * 设置coreservice
     *
     * @param iBinder 核心服务
     */
    public void setCoreService(IBinder iBinder) {
        // A null binder makes asInterface return null, which puts the manager back into fallback
        // mode.
        mCoreService = ICoreService.Stub.asInterface(iBinder);
    }
}
