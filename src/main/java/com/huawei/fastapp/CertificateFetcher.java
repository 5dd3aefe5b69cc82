/*
 * Asynchronous contract for fetching a certificate by fingerprint. The result arrives through the
 * callback as either a success message or a failure reason.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

public interface CertificateFetcher {

    interface FetchCallback {
        void onSuccess(String message);

        void onFail(String reason);
    }

    void fetch(@NonNull Context context, String fingerprint, @NonNull FetchCallback callback);
}
