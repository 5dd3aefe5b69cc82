/*
 * Starts a code scan: it registers a receiver that holds the caller's callback for the
 * scan_result_receiver action, then launches JumpScanKitActivity to run the scan.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.swan.apps.barcode.IScanResultCallback;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppScanCode;
import com.huawei.fastapp.swan.activity.JumpScanKitActivity;
import com.huawei.fastapp.swan.utils.ScanResultReceiver;

/**
 * Swan app scan code service implementation.
 */
@Singleton
@Service
public class ScanCodeServiceImpl implements ISwanAppScanCode {

    public static final String TAG = "SwanAppScanCodeImpl";

    @Override
    public void scanCode(Context appContext, IScanResultCallback iScanResultCallback) {
        ScanResultReceiver receiver = new ScanResultReceiver();
        receiver.setiScanResultCallback(iScanResultCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scan_result_receiver");
        final String permission = appContext.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        // The receiver is registered before the activity starts, so a result broadcast cannot
        // arrive first. Only senders holding this package-scoped permission reach it, and the null
        // handler means it runs on the main thread.
        appContext.registerReceiver(receiver, intentFilter, permission, null);
        Intent intent = new Intent();
        // This flag is needed because appContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(appContext, JumpScanKitActivity.class);
        ActivityStarter.startContextForeground(appContext, intent, "SwanAppScanCode", "");
    }
}
