package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * drawable 监听器
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface DrawableListener {
    /**
     * 设置起始drawable
     *
     * @param start 起始drawable
     */
    void setStartDrawable(@NonNull Drawable start);

    /**
     * 设置结束drawable
     *
     * @param end 结束drawable
     */
    void setEndDrawable(@NonNull Drawable end);
}
