package com.huawei.fastsdk;

import android.content.Context;

import com.huawei.fastapp.commons.config.FastServer;

/**
 * The server quick cards are downloaded from when no card server url is set: the store's.
 */
public class QuickCardServer {
    public static String getStoreUri(Context context) {
        return FastServer.getStoreUrl();
    }
}
