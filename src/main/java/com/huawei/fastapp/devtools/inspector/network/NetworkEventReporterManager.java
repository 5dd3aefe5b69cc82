/*
 * Hands out network inspection reporters: newReporter gives a do-nothing adapter, while get loads
 * a reporter implementation by class name through reflection and caches it. The lookup calls the
 * implementation's static get method and keeps the result only if it is a NetworkEventReporter.
 * Any failure, such as the class being absent, is logged and leaves the result null. Because null
 * is not cached, later calls retry the lookup until one succeeds.
 */
package com.huawei.fastapp.devtools.inspector.network;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.lang.reflect.Method;

public class NetworkEventReporterManager {
    private static final String NETWORK_EVENT_REPORTER_IMPL_CLASS = "com.huawei.fastapp.inspector.quickapp.network.NetworkEventReporterImpl";
    /**
     * Read and written only inside get under the class lock; once set it is returned without
     * further reflection.
     */
    private static NetworkEventReporter mReporter;

    public static NetworkEventReporter newReporter() {
        return new NetworkEventReporterAdapter();
    }

    /**
     * Get NetworkEventReporter instance, return null while it is not ready
     *
     * @return <code>NetworkEventReporter</code> instance or null
     */
    @Nullable
    public static NetworkEventReporter get() {
        // Locking the class object makes the null check and the assignment of mReporter one step
        // across threads, so only one caller runs the lookup at a time.
        synchronized (NetworkEventReporterManager.class) {
            try {
                if (mReporter == null) {
                    Class<?> clazz = Class.forName(NETWORK_EVENT_REPORTER_IMPL_CLASS);
                    // getMethod with no parameter types finds a public no-argument method;
                    // invoking it with a null receiver works only for a static method, otherwise
                    // the exception is caught below.
                    Method method = clazz.getMethod("get");
                    if (method.invoke(null) instanceof NetworkEventReporter) {
                        mReporter = (NetworkEventReporter) method.invoke(null);
                    }
                }
            } catch (Exception e) {
                Log.w("NetworkEventReporter", "get NetworkEventReporter Exception");
            }
            return mReporter;
        }
    }

    /**
     * Every hook is a no-op: isEnabled reports false, nextRequestId gives null, and
     * interpretResponseStream returns the given stream unchanged so reading the body is
     * unaffected.
     */
    public static class NetworkEventReporterAdapter implements NetworkEventReporter {

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public String nextRequestId() {
            return null;
        }

        @Override
        public void requestWillBeSent(InspectorRequest request) {
        }

        @Override
        public void responseHeadersReceived(InspectorResponse response) {
        }

        @Nullable
        @Override
        public InputStream interpretResponseStream(String requestId, @Nullable String contentType,
                                                   @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler) {
            return inputStream;
        }

        @Override
        public void responseReadFinished(String requestId) {
        }

        @Override
        public void responseReadFailed(String requestId, String errorText) {
        }

        @Override
        public void dataSent(String requestId, int dataLength, int dataLengthReceived) {
        }

        @Override
        public void dataReceived(String requestId, int dataLength, int dataLengthReceived) {
        }

        @Override
        public void httpExchangeFailed(String requestId, String errorText) {
        }

        @Override
        public void webSocketCreated(String requestId, String requestUrl) {
        }

        @Override
        public void webSocketWillSendHandshakeRequest(InspectorWebSocketRequest request) {
        }

        @Override
        public void webSocketHandshakeResponseReceived(InspectorWebSocketResponse response) {
        }

        @Override
        public void webSocketFrameSent(InspectorWebSocketFrame frame) {
        }

        @Override
        public void webSocketFrameReceived(InspectorWebSocketFrame frame) {
        }

        @Override
        public void webSocketFrameError(String requestId, String errorMessage) {
        }

        @Override
        public void webSocketClosed(String requestId) {
        }
    }
}
