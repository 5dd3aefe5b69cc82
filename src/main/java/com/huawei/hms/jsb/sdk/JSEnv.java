package com.huawei.hms.jsb.sdk;

import android.content.Context;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.jsb.sdk.ipc.JsCoreService;

/**
 * Static state shared by JSCore and JsbFrameworkLoader. The caches are written only after a
 * successful init.
 */
public class JSEnv {

    protected static DynamicModule cachedDynamicModule;
    protected static JsCoreService cachedRemoteJSCore;

    /**
     * JSB kit init flag
     */
    public static boolean isFrameworkInit;

    /**
     * context of the caller
     */
    public static Context cpContext;

    /**
     * JSB kit is upgrading
     */
    public static boolean isJSBUpgrading;
}
