// Stand-in for the quick-card engine SDK's entry (com.huawei.fastengine.fastview.FastSDKEngine): the SDK loads the
// engine's proxy (com.huawei.fastsdk.FastSDKProxy), which this app itself holds, hands it the run mode and the host's
// actions and initializes it; initialize answers 0 once the engine is ready, ENGINE_NOT_AVAILABLE when it can't start.
package com.huawei.fastengine.fastview;

import android.app.Application;
import android.util.Log;

import com.huawei.fastsdk.AbsQuickCardAction;
import com.huawei.fastsdk.IFastSDKProxy;

import java.util.HashMap;
import java.util.Map;

public final class FastSDKEngine {
    /**
     * The result code initialize gives when the card engine can't be loaded or started.
     */
    public static final int ENGINE_NOT_AVAILABLE = 1;

    private static final String TAG = "FastSDKEngine";

    private static final String PROXY_CLASS = "com.huawei.fastsdk.FastSDKProxy";

    /**
     * The proxy's run mode for a host that shows quick cards only.
     */
    private static final int QUICK_CARD_RUN_MODE = 2;

    private static final Map<String, Class<? extends AbsQuickCardAction>> ACTIONS = new HashMap<>();

    private static boolean quickCardMode;

    private static IFastSDKProxy proxy;

    private FastSDKEngine() {
    }

    /**
     * Told the result of initialize: 0 when the engine is ready.
     */
    public interface InitCallback {
        void onResult(int resultCode);
    }

    public static void setQuickCardMode() {
        quickCardMode = true;
    }

    public static synchronized void registerActions(String name, Class<? extends AbsQuickCardAction> actionClass) {
        ACTIONS.put(name, actionClass);
    }

    public static void initialize(Application application, InitCallback callback) {
        int resultCode;
        try {
            IFastSDKProxy engineProxy = (IFastSDKProxy) Class.forName(PROXY_CLASS).getDeclaredConstructor().newInstance();
            if (quickCardMode) {
                engineProxy.setRunMode(QUICK_CARD_RUN_MODE);
            }
            synchronized (FastSDKEngine.class) {
                engineProxy.registerActions(new HashMap<>(ACTIONS));
            }
            engineProxy.init(application, "", null, null);
            setProxy(engineProxy);
            resultCode = 0;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.w(TAG, "card engine not available", e);
            resultCode = ENGINE_NOT_AVAILABLE;
        }
        if (callback != null) {
            callback.onResult(resultCode);
        }
    }

    private static synchronized void setProxy(IFastSDKProxy engineProxy) {
        proxy = engineProxy;
    }

    /**
     * The initialized engine's proxy; null before initialize succeeded.
     */
    static synchronized IFastSDKProxy getProxy() {
        return proxy;
    }
}
