/*
 * Exposes push on, off, subscribe and unsubscribe to quick-game script code and forwards each call
 * to a PushModuleApi adapter that is fetched lazily from AppEnvironment. Each script method looks
 * up the adapter through getPushModuleAdapter. When no adapter is available, on, subscribe and
 * unsubscribe answer the callback with a failure result, while off does nothing. destroy passes
 * teardown to the adapter only when the adapter itself implements Destroyable.
 */
package com.huawei.quickgame.module.hwpush;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.PushModuleApi;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

public class GamePushModule extends QAModule implements Destroyable {
    private static final String TAG = "GamePushModule";
    /**
     * Stays null until the environment supplies an adapter, so later calls repeat the lookup.
     */
    private volatile PushModuleApi pushModuleAdapter = null;

    /**
     * A null result from AppEnvironment is not cached, so every call looks again until an adapter
     * is found.
     */
    private PushModuleApi getPushModuleAdapter() {
        if (pushModuleAdapter == null) {
            pushModuleAdapter = AppEnvironment.getInstance().getPushModuleAdapter();
        }
        return pushModuleAdapter;
    }

    @Override
    public void destroy() {
        PushModuleApi adapter = getPushModuleAdapter();
        // instanceof is false for null, so a missing adapter needs no separate check here.
        if (adapter instanceof Destroyable) {
            ((Destroyable) adapter).destroy();
        }
    }

    @JSMethod
    public void off() {
        PushModuleApi adapter = getPushModuleAdapter();
        if (adapter != null) {
            adapter.off();
        }
    }

    @JSMethod
    public void on(@Nullable JSCallback callback) {
        PushModuleApi adapter = getPushModuleAdapter();
        if (adapter != null) {
            adapter.on(callback);
        } else {
            // The failure reaches script code only when the caller passed a callback; with a null
            // callback nothing is reported.
            String errorMsg = "fail to on push";
            if (callback != null) {
                callback.invoke(Result.builder().fail(errorMsg));
            }
        }
    }

    @JSMethod
    public void subscribe(@Nullable JSCallback callback) {
        PushModuleApi adapter = getPushModuleAdapter();
        if (adapter != null) {
            adapter.subscribe(callback);
        } else {
            String errorMsg = "fail to subscribe push";
            if (callback != null) {
                callback.invoke(Result.builder().fail(errorMsg));
            }
        }
    }

    @JSMethod
    public void unsubscribe(@Nullable JSCallback callback) {
        PushModuleApi adapter = getPushModuleAdapter();
        if (adapter != null) {
            adapter.unsubscribe(callback);
        } else {
            String errorMsg = "fail to unsubscribe push";
            if (callback != null) {
                callback.invoke(Result.builder().fail(errorMsg));
            }
        }
    }
}
