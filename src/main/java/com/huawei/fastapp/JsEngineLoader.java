package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

import com.huawei.quickapp.framework.InitConfig;

/**
 * The JS engine's start-up config for the app: the framework and SDK versions, the so loader,
 * the API registry with its default and extra components and modules and the BI adapter, as the SDK entry
 * (FastSDKProxy) builds it for the SDK flavours.
 */
public final class JsEngineLoader {
    private JsEngineLoader() {
    }

    public static InitConfig createInitConfig(Application application) {
        return new InitConfig.Builder()
                .setJsFrameworkVersion("0.20.6")
                .setSDKVersion("0.9.4")
                .setSoLoader(new QuickAppSoLoaderAdapter())
                .setApiRegistryAdapter(new ApiRegistry())
                .setBiAdapter(new BiReportAdapter())
                .setHostPackageName(application.getPackageName())
                .build();
    }

    /**
     * Starts the JS engine for the application (on the bridge thread, as FastEngineUtils does at
     * start-up). Nothing happens before the application context is known.
     */
    public static void init() {
        Context context = ContextUtils.getContext();
        if (context != null) {
            FastEngineUtils.initEngineAsync((Application) context.getApplicationContext());
        }
    }
}
