// Stand-in for the Linux-app subsystem SDK's (HSL) package receiver: when the HSL package is added, replaced or
// removed, the support status that HslPackageManager caches is worked out again.
package com.huawei.hsl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.HslPackageManager;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getData() != null
                && HslPackageManager.HSL_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
            HslPackageManager.updateSupportStatus(context);
        }
    }
}
