/*
 * Supplies fixed identity values for this SDK: its name, package, alias, version and route
 * configuration file. The only computed answers are the third-party check and the trial-mode
 * check, which delegates elsewhere.
 */
package com.huawei.fastapp;

import android.content.Context;

public class SdkInfo implements SdkInfoProvider, PackageNameConstants {
    @Override
    public String getSdkName() {
        return "BIROOTV2";
    }

    @Override
    public String getPackageName() {
        return "com.huawei.cloud.quickapp.sdk";
    }

    @Override
    public String getSdkAlias() {
        return "QuickAppSDKAndroid";
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getVersion() {
        return "15.0.1.303";
    }

    @Override
    public String getRouteConfigFile() {
        return "grs_sdk_global_route_config_quickappsdk.json";
    }

    @Override
    public boolean isThirdParty() {
        // With the package name returned above, this comparison fails, so the result is true
        // unless a subclass overrides getPackageName.
        return !"com.huawei.fastapp".equals(this.getPackageName());
    }

    @Override
    public boolean isTrialMode(Context context) {
        // Delegates entirely to TrialModeChecker2 and keeps no state of its own.
        return TrialModeChecker2.isTrialMode(context);
    }
}
