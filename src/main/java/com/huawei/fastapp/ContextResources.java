/*
 * Wraps a Resources object so drawable lookups go through the shared DrawableCache with the
 * Context it was created for, while static methods hold a process-wide vector flag.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ContextResources extends ResourcesWrapper {
    public static boolean vectorEnabled;
    public static final int DEFAULT_LIMIT = 20;

    /**
     * Held weakly so this wrapper does not keep the Context alive; once the Context is collected,
     * getDrawable falls back to the base Resources.
     */
    public final WeakReference<Context> contextRef;

    public ContextResources(@NonNull Context context, @NonNull Resources base) {
        super(base);
        contextRef = new WeakReference<>(context);
    }

    public static boolean isVectorEnabled() {
        return vectorEnabled;
    }

    public static void setVectorEnabled(boolean enabled) {
        vectorEnabled = enabled;
    }

    public static boolean isCompatDisabled() {
        isVectorEnabled();
        return false;
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException {
        Context context = contextRef.get();
        if (context != null) {
            return DrawableCache.getInstance().loadDrawable(context, this, id);
        } else {
            return getBaseDrawable(id);
        }
    }
}
