/*
 * Keeps the Context that ConfigHelper reads its resources from, weakly referenced so it can still
 * be garbage-collected. The module's initialize stores the provider context.
 */
package com.huawei.appgallery.presetconfig;

import android.content.Context;

import com.huawei.hmf.services.ModuleProvider;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;

public class PresetConfigDefine extends ModuleProvider {
    private static volatile WeakReference<Context> mContext;

    public static Context getPresetConfigContext() {
        WeakReference<Context> weakReference = mContext;
        // If the context was never set or has been collected, this falls back to the application
        // context, which may itself be null.
        if (weakReference == null || weakReference.get() == null) {
            mContext = new WeakReference<>(ApplicationContext.getContext());
        }
        return mContext.get();
    }

    public static void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void initialize() {
        setContext(getContext());
    }
}
