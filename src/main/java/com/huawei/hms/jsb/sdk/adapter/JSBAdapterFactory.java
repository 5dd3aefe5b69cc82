/*
 * Returns QuickAppAdapter when the quick-app checker class loads, otherwise NormalAdapter.
 */
package com.huawei.hms.jsb.sdk.adapter;

public class JSBAdapterFactory {

    public static JSBBaseAbility getAdapter() {
        if (QuickAppUtils.isQuickApp()) {
            return new QuickAppAdapter();
        }
        return new NormalAdapter();
    }

}
