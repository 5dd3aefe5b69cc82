/*
 * Completes a keyring task with the raw reply body encoded as UTF-8 bytes.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Task call that returns the response as UTF-8 bytes.
 *
 */
final class ByteResponseApiCall extends AbstractCredentialApiCall<byte[]> {

    public ByteResponseApiCall(Context context, String uri, String transId, boolean isReportAnalytics) {
        super(context, uri, transId, isReportAnalytics);
    }

    @Override
    public byte[] parseResponse(String json, int errorCode, String errorReason) {
        // Runs only for replies whose codes are both 0; the body is not parsed as JSON and the
        // error arguments are ignored.
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
