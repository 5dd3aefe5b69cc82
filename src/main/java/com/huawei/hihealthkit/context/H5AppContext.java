/*
 * Application-context wrapper that keeps the H5ProAppInfo given at construction and returns that
 * same reference, possibly null, as its out-of-band data.
 */
package com.huawei.hihealthkit.context;

import android.content.Context;

public class H5AppContext extends AppContextWrapper {
    private H5ProAppInfo h5AppInfo;

    public H5AppContext(Context base, H5ProAppInfo h5AppInfo) {
        super(base);
        this.h5AppInfo = h5AppInfo;
    }

    @Override // com.huawei.hihealthkit.context.AppContextWrapper
    public H5ProAppInfo getOutOfBandData() {
        return this.h5AppInfo;
    }
}
