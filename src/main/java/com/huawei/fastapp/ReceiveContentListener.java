package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ContentInfoCompat;

/**
 * Listener that receives content inserted into a view.
 */
public interface ReceiveContentListener {
    /**
     * Receive the given content.
     *
     * @param view The view where the content is inserted.
     * @param payload The content to insert and related metadata.
     *
     * @return The part of the content that was not accepted.
     */
    @Nullable ContentInfoCompat onReceiveContent(@NonNull View view,
        @NonNull ContentInfoCompat payload);
}
