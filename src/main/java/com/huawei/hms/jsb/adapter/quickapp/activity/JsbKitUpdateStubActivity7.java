/*
 * Update stub activity with no behavior of its own. Each lifecycle override first runs the
 * inherited implementation and then writes an info log line tagged with its own class name.
 */
package com.huawei.hms.jsb.adapter.quickapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.jsb.sdk.update.JsbKitUpdateStubActivity;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * JsbKitUpdateStubActivity7
 */
public class JsbKitUpdateStubActivity7 extends JsbKitUpdateStubActivity {

    private static final String TAG = "QUICKAPP";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "JsbKitUpdateStubActivity7 onCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The inherited result handling has already returned by the time this line is logged.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "JsbKitUpdateStubActivity7 onActivityResult");
    }
}
