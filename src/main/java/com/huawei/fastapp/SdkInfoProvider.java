package com.huawei.fastapp;

import android.content.Context;

/**
 * The identity that the quick-app SDK gives the GRS routing (QuickAppInitializer hands an SdkInfo to
 * GrsUrlManager.setServer): its GRS name and alias, package, channel, version and route config file,
 * whether it runs in a third-party host, and whether the host is in trial mode.
 */
public interface SdkInfoProvider {
    String getSdkName();

    String getPackageName();

    String getSdkAlias();

    String getChannel();

    String getVersion();

    String getRouteConfigFile();

    boolean isThirdParty();

    boolean isTrialMode(Context context);
}
