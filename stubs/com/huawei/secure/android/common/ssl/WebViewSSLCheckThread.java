// Stand-in for the secure SDK's WebView SSL check thread: only its answer callback, which
// WebViewSSLCheck.checkServerCertificateNew calls with the check's outcome.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

public class WebViewSSLCheckThread {
    public interface Callback {
        void onProceed(Context context, String url);

        void onCancel(Context context, String url);
    }
}
