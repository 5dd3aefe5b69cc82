package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Runs one united placement load: the mode fetches the app and hands it to the callback when it has one.
 */
public class LoaderExecutor {
    public static final String TAG = "LoaderExecutor";

    public final UnitedPutMode loader;

    public LoaderExecutor(UnitedPutMode loader) {
        this.loader = loader;
    }

    public void execute(UnitedCallBack callBack) {
        if (loader == null) {
            FastLogUtils.wF(TAG, "no united put mode");
            return;
        }
        loader.obtainUnitPutResults(callBack);
    }
}
