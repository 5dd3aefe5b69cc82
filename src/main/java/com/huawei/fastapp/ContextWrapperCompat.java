package com.huawei.fastapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The engine's own context wrapper around a page's context: LayoutInflaterHelper.unwrapContext
 * takes one level of it off, FullScreenUtils.getAppCompatActivity looks through it for the activity.
 * A card engine loaded from a dynamic module (FastSDKProxy) gives it the module's resources, which
 * then stand for the base context's (the base's own when there are none).
 */
public class ContextWrapperCompat extends ContextWrapper {
    private Resources resources;

    public ContextWrapperCompat(Context base) {
        super(base);
    }

    public ContextWrapperCompat(Context base, Resources resources) {
        super(base);
        this.resources = resources;
    }

    @Override
    public Resources getResources() {
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }
}
