package com.huawei.fastapp.devtools.inspector.network;

import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * What the network inspector hears of the engine's HTTP exchanges and web sockets: requests, responses,
 * the bytes read and sent, and each web-socket frame. NetworkEventReporterManager hands out the
 * inspector's reporter when one is loaded, or one that is disabled.
 */
public interface NetworkEventReporter {
    /** The headers of a request or response, by index. */
    interface InspectorHeaders {
        int headerCount();

        String headerName(int index);

        String headerValue(int index);

        @Nullable
        String firstHeaderValue(String name);
    }

    interface InspectorRequestCommon extends InspectorHeaders {
        String id();

        String friendlyName();
    }

    interface InspectorResponseCommon extends InspectorHeaders {
        String requestId();

        int statusCode();

        String reasonPhrase();
    }

    interface InspectorRequest extends InspectorRequestCommon {
    }

    interface InspectorResponse extends InspectorResponseCommon {
    }

    interface InspectorWebSocketRequest extends InspectorRequestCommon {
    }

    interface InspectorWebSocketResponse extends InspectorResponseCommon {
        @Nullable
        InspectorHeaders requestHeaders();
    }

    /** One web-socket frame: its opcode (1 text, 2 binary), mask bit and payload as shown. */
    interface InspectorWebSocketFrame {
        String requestId();

        int opcode();

        boolean mask();

        String payloadData();
    }

    boolean isEnabled();

    String nextRequestId();

    void requestWillBeSent(InspectorRequest request);

    void responseHeadersReceived(InspectorResponse response);

    InputStream interpretResponseStream(String requestId, @Nullable String contentType,
        @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler);

    void responseReadFinished(String requestId);

    void responseReadFailed(String requestId, String errorText);

    void dataSent(String requestId, int dataLength, int dataLengthReceived);

    void dataReceived(String requestId, int dataLength, int dataLengthReceived);

    void httpExchangeFailed(String requestId, String errorText);

    void webSocketCreated(String requestId, String requestUrl);

    void webSocketWillSendHandshakeRequest(InspectorWebSocketRequest request);

    void webSocketHandshakeResponseReceived(InspectorWebSocketResponse response);

    void webSocketFrameSent(InspectorWebSocketFrame frame);

    void webSocketFrameReceived(InspectorWebSocketFrame frame);

    void webSocketFrameError(String requestId, String errorMessage);

    void webSocketClosed(String requestId);
}
