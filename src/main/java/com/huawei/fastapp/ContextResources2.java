package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * ContextResources.
 *
 */
@SuppressLint("RestrictedAPI")
public final class ContextResources2 {
    /**
     * get contextResources.
     *
     * @param context context-base
     * @param id  id
     * @return ColorStateList
     */
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
        // The id must be a color resource id. Resolution is left entirely to ContextCompat.
        return ContextCompat.getColorStateList(context, id);
    }

    /**
     * get ContextResources.
     *
     * @param context context-base
     * @param id  id
     * @return Drawable
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        // May return null, as the annotation allows. The lookup goes through the shared
        // ResourceManagerInternal instance.
        return ResourceManagerInternal.get().getDrawable(context, id);
    }
}
