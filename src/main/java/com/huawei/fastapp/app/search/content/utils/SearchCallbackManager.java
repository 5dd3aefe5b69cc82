package com.huawei.fastapp.app.search.content.utils;

import android.content.Context;

import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;

/**
 * Gives the content search's cards their renderers: one quick-card renderer per card drawn.
 */
public final class SearchCallbackManager {
    private static final SearchCallbackManager INSTANCE = new SearchCallbackManager();

    private SearchCallbackManager() {
    }

    public static SearchCallbackManager getInstance() {
        return INSTANCE;
    }

    public FastSDKInstanceWrapper createInstanceWrapper(Context context) {
        return new FastSDKInstanceWrapper(context);
    }
}
