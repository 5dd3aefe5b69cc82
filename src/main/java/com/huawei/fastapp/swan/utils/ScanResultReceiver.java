package com.huawei.fastapp.swan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.swan.apps.barcode.IScanResultCallback;

/**
 * Receives the "scan_result_receiver" broadcast of JumpScanKitActivity once and hands the scanned text to the
 * smart program's callback.
 */
public class ScanResultReceiver extends BroadcastReceiver {
    public static final String ACTION = "scan_result_receiver";

    public static final String EXTRA_RESULT = "result";

    private IScanResultCallback iScanResultCallback;

    public void setiScanResultCallback(IScanResultCallback iScanResultCallback) {
        this.iScanResultCallback = iScanResultCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each scan registers its own receiver, so it is done after the first result.
        context.unregisterReceiver(this);
        if (iScanResultCallback == null) {
            return;
        }
        String result = intent == null ? null : intent.getStringExtra(EXTRA_RESULT);
        if (TextUtils.isEmpty(result)) {
            iScanResultCallback.onFailed();
        } else {
            iScanResultCallback.onResult(result);
        }
    }
}
