package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;

/**
 * Makes the loader a store request runs when its address fell back. The addresses here come from
 * ServerAddrConfig and no address service answers, so the loader has nothing to reload and logs.
 */
public final class UrlLoaderFactory {
    private static final String TAG = "UrlLoaderFactory";

    private UrlLoaderFactory() {
    }

    public static UrlLoader create() {
        return new UrlLoader() {
            @Override
            public void prepare() {
                ServerReqKitLog.LOG.i(TAG, "reload server addresses");
            }

            @Override
            public void release() {
            }
        };
    }
}
