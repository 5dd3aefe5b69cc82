/*
 * Wraps a Resources instance so that each drawable loaded through getDrawable(int) is also
 * reported to the shared DrawableCache, together with its context.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class CachedResources extends ResourcesWrapper {
    /**
     * Held weakly so the wrapper does not keep the context alive. Once the context is collected,
     * drawables are still returned but no longer reported.
     */
    public final WeakReference<Context> contextRef;

    public CachedResources(@NonNull Context context, @NonNull Resources base) {
        super(base);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException {
        Drawable drawable = loadDrawable(id);
        Context ctx = contextRef.get();
        if (drawable != null && ctx != null) {
            DrawableCache.getInstance().onDrawableLoaded(ctx, id, drawable);
        }

        return drawable;
    }
}
