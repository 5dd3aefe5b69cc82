package com.huawei.fastapp.api.module.geolocation;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Holds the geolocation handlers that are registered from outside this package.
 *
 */
public class GeolocationHandlers {

    /**
     * Registered geolocation handler.
     */
    public static GeolocationHandler handler;

    /**
     * Registered location request handler.
     */
    public static LocationRequestHandler requestHandler;

    /**
     * Hook for customized geolocation logic.
     */
    public interface GeolocationHandler {

        /**
         * Client call to initiate a location request.
         *
         * @param context Context object of the QuickApp.
         * @param params The incoming parameters of the client.
         * @param callback The JS callback.
         * @param times The times value passed by the caller.
         */
        void requestLocation(Context context, Object params, JSCallback callback, int times);

        /**
         * Release the resources held by the geolocation handler.
         */
        void onDestroy();
    }

    /**
     * Handler that is told about a completed location request.
     */
    public interface LocationRequestHandler {

        /**
         * Called when a location request completed.
         *
         * @param instance The instance of the caller.
         * @param inter The interface name.
         * @param diffTimes Time difference.
         * @param returnCode Interface return code.
         * @param module The JS callback.
         */
        void handleRequest(QASDKInstance instance, String inter, int diffTimes, int returnCode, JSCallback module);
    }

    /**
     * Get geolocation location handler.
     *
     * @return A {@link GeolocationHandler} class object
     */
    public static GeolocationHandler getHandler() {
        // Returns null until setHandler has been given a handler, so callers must check the result
        // before use.
        return handler;
    }

    /**
     * Get the location request handler.
     *
     * @return The {@link LocationRequestHandler} object registered.
     */
    public static LocationRequestHandler getRequestHandler() {
        // Returns null until setRequestHandler has been called, so callers must check the result
        // before use.
        return requestHandler;
    }

    /**
     * Set geolocation handler.
     *
     * @param handler The {@link GeolocationHandler} object.
     */
    public static void setHandler(GeolocationHandler handler) {
        // Static and process-wide: a later call replaces the earlier handler, and passing null
        // clears it.
        GeolocationHandlers.handler = handler;
    }

    /**
     * Set the location request handler.
     *
     * @param requestHandler The location request handler.
     */
    public static void setRequestHandler(LocationRequestHandler requestHandler) {
        // Static and process-wide: a later call replaces the earlier handler, and passing null
        // clears it.
        GeolocationHandlers.requestHandler = requestHandler;
    }
}
