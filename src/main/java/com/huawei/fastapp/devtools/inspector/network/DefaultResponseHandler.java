package com.huawei.fastapp.devtools.inspector.network;

import java.io.IOException;

/**
 * Counts what the app reads of one response body and reports it to the inspector: the bytes
 * received (as transferred and as decoded) and the end of the body, or the failure that ended it.
 */
public class DefaultResponseHandler implements ResponseHandler {
    private final NetworkEventReporter reporter;

    private final String requestId;

    private int bytesRead;

    private int decodedBytesRead = -1;

    public DefaultResponseHandler(NetworkEventReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    @Override
    public void onRead(int n) {
        bytesRead += n;
    }

    @Override
    public void onReadDecoded(int n) {
        if (decodedBytesRead == -1) {
            decodedBytesRead = 0;
        }
        decodedBytesRead += n;
    }

    @Override
    public void onEOF() {
        reportDataReceived();
        reporter.responseReadFinished(requestId);
    }

    @Override
    public void onError(IOException e) {
        reportDataReceived();
        reporter.responseReadFailed(requestId, e.toString());
    }

    private void reportDataReceived() {
        // Without a decoding step the decoded size is the transferred one.
        int decoded = decodedBytesRead == -1 ? bytesRead : decodedBytesRead;
        reporter.dataReceived(requestId, decoded, bytesRead);
    }
}
