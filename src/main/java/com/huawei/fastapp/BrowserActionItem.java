/*
 * Describes one browser action: a title plus either a PendingIntent to fire or a Runnable to run,
 * with an optional icon resource and fallback URI. Each constructor fills in one of these
 * variants. getAction throws for the Runnable variant, where action is null.
 */
package com.huawei.fastapp;

import android.app.PendingIntent;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * BrowserActionItem
 *
 * @deprecated 不建议再使用
 */
@Deprecated
public class BrowserActionItem {
    public final String title;

    @Nullable
    public final PendingIntent action;

    /**
     * Zero when no icon was given, which is also what getIconRes then reports.
     */
    @DrawableRes
    public int iconRes;

    @Nullable
    public Uri fallbackUri;

    @Nullable
    public Runnable runnable;

    public BrowserActionItem(@NonNull String title, @NonNull PendingIntent action) {
        // Delegates with an icon of 0, meaning no icon.
        this(title, action, 0);
    }

    /**
     * 返回图标资源，如果没有设置则返回{@code 0}
     *
     * @return 图标资源 {@code 0} 如果没有设置
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * 返回备用URI
     *
     * @return URI
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Uri getFallbackUri() {
        return fallbackUri;
    }

    // Constructor to create a new action item for Void way.
    public BrowserActionItem(@NonNull String title, @NonNull Runnable runnable) {
        this.title = title;
        // Action stays null here, so getAction on an item built this way throws
        // IllegalStateException; getRunnable is the accessor for this variant.
        this.action = null;
        this.runnable = runnable;
    }

    public BrowserActionItem(@NonNull String title, @NonNull PendingIntent action, @DrawableRes int iconRes) {
        this.title = title;
        this.action = action;
        this.iconRes = iconRes;
    }

    /**
     * 返回无参操作的runnable
     *
     * @return runnable
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public Runnable getRunnable() {
        return runnable;
    }

    // Constructor to create a new action item with fallback uri.
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public BrowserActionItem(@NonNull String title, @NonNull PendingIntent action, @NonNull Uri fallbackUri) {
        this.title = title;
        this.action = action;
        // iconRes keeps its default of 0 in this variant.
        this.fallbackUri = fallbackUri;
    }

    /**
     * 返回Action Title
     *
     * @return Title
     */
    @NonNull
    public String getTitle() {
        return title;
    }

    /**
     * 返回Action PendingIntent
     *
     * @return action
     */
    @NonNull
    public PendingIntent getAction() {
        // Only items built with the Runnable constructor reach this branch.
        if (action == null) {
            throw new IllegalStateException("Can't call getAction on BrowserActionItem with null action.");
        }
        return action;
    }
}
