// Stand-in for the quick-card engine (com.huawei.fastengine.fastview.FastSDKEngine): the card renderer is not in
// this build, so initialize answers with a failure code and QCardManager leaves quick cards off.
package com.huawei.fastengine.fastview;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class FastSDKEngine {
    /**
     * The result code initialize gives when no card engine is present.
     */
    public static final int ENGINE_NOT_AVAILABLE = 1;

    private static final Map<String, Class<?>> ACTIONS = new HashMap<>();

    private static boolean quickCardMode;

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

    public static synchronized void registerActions(String name, Class<?> actionClass) {
        ACTIONS.put(name, actionClass);
    }

    public static void initialize(Application application, InitCallback callback) {
        if (callback != null) {
            callback.onResult(ENGINE_NOT_AVAILABLE);
        }
    }
}
