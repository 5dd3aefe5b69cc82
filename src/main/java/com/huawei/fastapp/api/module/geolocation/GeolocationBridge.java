/*
 * Holds two process-wide hooks, a RequestHandler and a ModuleInvoker, that other code installs
 * through the setters and reads through the getters. The fields are public and static, so every
 * caller shares one instance of each, a later set replaces an earlier one, and the getters return
 * null until a setter has run.
 */
package com.huawei.fastapp.api.module.geolocation;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class GeolocationBridge {
    public static RequestHandler requestHandler;
    public static ModuleInvoker invoker;

    public interface ModuleInvoker {
        /**
         * permMsgId and errMsgId are message ids, and permDeniedCallback is the callback supplied
         * for a denied permission.
         */
        void invoke(QASDKInstance instance, String fnName, int permMsgId, int errMsgId, JSCallback permDeniedCallback);
    }

    public interface RequestHandler {
        void onDestroy();

        void request(Context context, Object obj, JSCallback failFn, int location_type);
    }

    public static RequestHandler getRequestHandler() {
        return requestHandler;
    }

    public static void setRequestHandler(RequestHandler requestHandler2) {
        requestHandler = requestHandler2;
    }

    public static ModuleInvoker getInvoker() {
        return invoker;
    }

    public static void setInvoker(ModuleInvoker invoker2) {
        invoker = invoker2;
    }
}
