/*
 * Immutable settings for a screen: a theme style resource, a key handler and a lifecycle handler,
 * built through ScreenConfigBuilder. The builder starts from the shared default handlers and a
 * theme id of 0. build passes the builder to the constructor, which copies the three values
 * through the static read helpers. The config's fields are final and copied at build time, so
 * later builder changes affect only later build calls.
 */
package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * 屏幕config信息
 */
public class ScreenConfig {
    /**
     * Default key handler shared by every builder; it returns true for each activity and key code.
     */
    public static final ActivityLifecycle.KeyHandler DEFAULT_KEY_HANDLER = new ActivityLifecycle.KeyHandler() {
        @Override
        public boolean handle(@NonNull Activity activity, int keyCode) {
            return true;
        }
    };
    /**
     * Default lifecycle handler shared by every builder; it does nothing.
     */
    public static final ActivityLifecycle.LifecycleHandler DEFAULT_LIFECYCLE_HANDLER = new ActivityLifecycle.LifecycleHandler() {
        @Override
        public void handle(@NonNull Activity activity) {

        }
    };

    public static ActivityLifecycle.KeyHandler getDefaultKeyHandler() {
        return DEFAULT_KEY_HANDLER;
    }

    public static ActivityLifecycle.LifecycleHandler getDefaultLifecycleHandler() {
        return DEFAULT_LIFECYCLE_HANDLER;
    }

    @NonNull
    public final ActivityLifecycle.LifecycleHandler lifecycleHandler;

    @NonNull
    public final ActivityLifecycle.KeyHandler keyHandler;

    @StyleRes
    public final int themeResId;

    @NonNull
    public ActivityLifecycle.LifecycleHandler getLifecycleHandler() {
        return lifecycleHandler;
    }

    @NonNull
    public ActivityLifecycle.KeyHandler getKeyHandler() {
        return keyHandler;
    }

    @StyleRes
    public int getThemeResId() {
        return themeResId;
    }

    public ScreenConfig(ScreenConfigBuilder builder) {
        this.themeResId = ScreenConfigBuilder.readThemeResId(builder);
        this.keyHandler = ScreenConfigBuilder.readKeyHandler(builder);
        this.lifecycleHandler = ScreenConfigBuilder.readLifecycleHandler(builder);
    }

    public static class ScreenConfigBuilder {
        @NonNull
        public ActivityLifecycle.LifecycleHandler lifecycleHandler = ScreenConfig.getDefaultLifecycleHandler();

        @NonNull
        public ActivityLifecycle.KeyHandler keyHandler = ScreenConfig.getDefaultKeyHandler();

        @StyleRes
        public int themeResId;

        /**
         * Static readers the ScreenConfig constructor uses to pull each builder field.
         */
        public static int readThemeResId(ScreenConfigBuilder builder) {
            return builder.themeResId;
        }

        public static ActivityLifecycle.KeyHandler readKeyHandler(ScreenConfigBuilder builder) {
            return builder.keyHandler;
        }

        public static ActivityLifecycle.LifecycleHandler readLifecycleHandler(ScreenConfigBuilder builder) {
            return builder.lifecycleHandler;
        }

        @NonNull
        public ScreenConfig build() {
            return new ScreenConfig(this);
        }

        /**
         * Setters return the builder for chaining; a handler set here replaces the shared default
         * for this builder only.
         */
        @NonNull
        public ScreenConfigBuilder setLifecycleHandler(@NonNull ActivityLifecycle.LifecycleHandler lifecycleHandler) {
            this.lifecycleHandler = lifecycleHandler;
            return this;
        }

        @NonNull
        public ScreenConfigBuilder setKeyHandler(@NonNull ActivityLifecycle.KeyHandler keyHandler) {
            this.keyHandler = keyHandler;
            return this;
        }

        @NonNull
        public ScreenConfigBuilder setThemeResId(@StyleRes int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

    }
}
