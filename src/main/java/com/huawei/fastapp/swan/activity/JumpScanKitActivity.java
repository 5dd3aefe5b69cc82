/*
 * Starts the scan kit's scanner when first created, waits for its result and broadcasts the
 * scanned text, or nothing on cancel or failure, to this package only. It then finishes, so it
 * exists only for one scan.
 */
package com.huawei.fastapp.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.HmsScanHelper;
import com.huawei.fastapp.swan.utils.ScanResultReceiver;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Opens the code scanner for a smart program and broadcasts what it read to the ScanResultReceiver that
 * ScanCodeServiceImpl registered.
 */
public class JumpScanKitActivity extends Activity {
    /**
     * Must match the check in onActivityResult, or the scan result is ignored.
     */
    private static final int REQUEST_CODE_SCAN = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the scanner is already running and its result still reaches
        // onActivityResult, so starting it again would open a second scanner.
        if (savedInstanceState == null) {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(8191).create();
            HmsScanHelper.startScan(this, REQUEST_CODE_SCAN, options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SCAN) {
            return;
        }
        Intent result = new Intent(ScanResultReceiver.ACTION);
        result.setPackage(getPackageName());
        // On cancel or an empty result the broadcast goes without the extra, which the receiver
        // answers with onFailed.
        if (resultCode == RESULT_OK && data != null) {
            HmsScan hmsScan = data.getParcelableExtra(ScanUtil.RESULT);
            if (hmsScan != null) {
                result.putExtra(ScanResultReceiver.EXTRA_RESULT, hmsScan.getOriginalValue());
            }
        }
        // Only receivers that hold this package's broadcast permission get the result.
        sendBroadcast(result, getPackageName() + ".permissions.COMMON_REC_BROADCAST");
        finish();
    }
}
