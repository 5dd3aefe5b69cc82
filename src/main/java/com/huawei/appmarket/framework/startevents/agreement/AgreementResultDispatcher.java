/*
 * Holds one static listener that receives every agreement result forwarded by ProtocolManager's
 * ResultHandler. Setting a new listener replaces the previous one.
 */
package com.huawei.appmarket.framework.startevents.agreement;

public class AgreementResultDispatcher {

    private static ResultDispatchListener listener;

    public static ResultDispatchListener getListener() {
        return listener;
    }

    public static void setListener(ResultDispatchListener listener) {
        AgreementResultDispatcher.listener = listener;
    }

    public static void dispatchResult(boolean agreed){
        // With no listener set, the result is dropped.
        if (listener!=null){
            listener.onResult(agreed);
        }
    }

    public interface ResultDispatchListener {
        void onResult(boolean result);
    }
}
