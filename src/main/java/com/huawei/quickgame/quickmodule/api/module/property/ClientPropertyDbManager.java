/*
 * Gives asynchronous access to client properties: reads and batch writes go to the shared database
 * executor, and read results come back through ClientPropertyDBCallback on a thread with a Looper.
 * A read first picks the calling thread's Looper, or starts a temporary HandlerThread when the
 * caller has none. It then posts the query result there and shuts that thread down afterwards.
 */
package com.huawei.quickgame.quickmodule.api.module.property;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor;
import com.huawei.quickgame.quickmodule.api.module.property.bean.ConfigItem;

import java.util.ArrayList;

/**
 * 客户端属性管理
 */
public class ClientPropertyDbManager {

    private static final String TAG = "ClientPropertyDbManager";

    private static final ClientPropertyRepository REPOSITORY = new ClientPropertyRepository();

    /**
     * 根据key查询客户端属性
     * @param context 上下文
     * @param key key
     * @param callback 回调
     */
    public static void getPropertyByKey(Context context, final String key,
                                        final ClientPropertyDBCallback callback) {
        // The only failure path of this method: onFail runs synchronously on the caller with code
        // -1. Past this check, the query result always goes to onSuccess.
        if (context == null) {
            FastLogUtils.eF(TAG, "getPropertyByKey: context is null");
            callback.onFail("param invalid.", -1);
            return;
        }

        final Looper looper;
        final HandlerThread handlerThread;
        if (Looper.myLooper() != null) {
            looper = Looper.myLooper();
            handlerThread = null;
        } else {
            // A thread without a Looper cannot receive posted callbacks, so a one-off thread is
            // started to own one.
            handlerThread = new HandlerThread("CallbackThread");
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        Handler mHandler = new Handler(looper);
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            final String property = REPOSITORY.queryClientProperty(context, key);
            mHandler.post(() -> {
                try {
                    callback.onSuccess(property);
                } finally {
                    // Quitting in finally ends the temporary thread even if onSuccess throws; a
                    // Looper owned by the caller is left running.
                    if (handlerThread != null) {
                        handlerThread.quitSafely();
                    }
                }
            });
        });
    }

    /**
     * 查询客户端属性成功或失败的回调
     */
    public interface ClientPropertyDBCallback {
        /**
         * 查询成功的回调
         * @param property value
         */
        void onSuccess(String property);

        /**
         * 查询失败的回调
         * @param errorMessage 错误原因
         * @param errorCode 错误码
         */
        void onFail(String errorMessage, int errorCode);
    }

    /**
     * 批量更新或插入客户端属性表
     * @param context 上下文
     * @param configItemList 配置项列表
     */
    public static void insertOrUpdateClientProperty(Context context, ArrayList<ConfigItem> configItemList) {
        if (CollectionUtils.isEmpty(configItemList)) {
            FastLogUtils.eF(TAG, "get list null");
            return;
        }
        if (context == null) {
            FastLogUtils.eF(TAG, "null context");
            return;
        }
        // Fire-and-forget: no result or error reaches the caller, and the list is read later on
        // the executor thread.
        QuickModuleExecutor.getDBExecutors().execute(() ->
                REPOSITORY.insertOrUpdateClientPropertyEntity(context, configItemList));
    }
}
