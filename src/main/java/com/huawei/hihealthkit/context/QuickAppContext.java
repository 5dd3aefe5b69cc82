/*
 * Application-context wrapper holding the QuickAppInfo passed in; getOutOfBandData narrows its
 * return type, so callers receive QuickAppInfo without a cast.
 */
package com.huawei.hihealthkit.context;

import android.content.Context;

public class QuickAppContext extends AppContextWrapper {
    private QuickAppInfo quickAppInfo;

    public QuickAppContext(Context base, QuickAppInfo quickAppInfo) {
        super(base);
        this.quickAppInfo = quickAppInfo;
    }

    @Override // com.huawei.hihealthkit.context.AppContextWrapper
    public QuickAppInfo getOutOfBandData() {
        return this.quickAppInfo;
    }
}
