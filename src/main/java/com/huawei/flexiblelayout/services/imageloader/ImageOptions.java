/*
 * Holds an image request's settings, set through Builder and read by an ImageLoader. Each builder
 * setter stores or replaces one value, and build copies the builder's current fields into a new
 * options object. No field is required, so an unset url, placeholder, size, clipRect or listener
 * stays null and skipCache stays false.
 */
package com.huawei.flexiblelayout.services.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What to load and how: the url, the placeholder, whether to skip the cache, the size to load at,
 * the clip rect (left, top, right, bottom) and the listener that receives the loaded image.
 */
public class ImageOptions {
    /**
     * The loaded image, with control of its animation.
     */
    public interface Resource {
        Drawable getDrawable();

        boolean isAnimated();

        boolean isRunning();

        void start();

        void stop();
    }

    public interface Listener {
        void onReady(View view, Resource resource);
    }

    private final String url;

    private final Drawable placeholder;

    private final boolean skipCache;

    /**
     * Null until setSize; otherwise [width, height].
     */
    private final int[] size;

    /**
     * Null until setClipRect; otherwise left, top, right, bottom, in that order.
     */
    private final Length[] clipRect;

    private final Listener listener;

    /**
     * The arrays are taken by reference: two builds with no setter call between them share one
     * size array. getSize and getClipRect also return the arrays themselves, so writing into them
     * changes these options.
     */
    private ImageOptions(Builder builder) {
        this.url = builder.url;
        this.placeholder = builder.placeholder;
        this.skipCache = builder.skipCache;
        this.size = builder.size;
        this.clipRect = builder.clipRect;
        this.listener = builder.listener;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public int[] getSize() {
        return size;
    }

    public Length[] getClipRect() {
        return clipRect;
    }

    public Listener getListener() {
        return listener;
    }

    public static class Builder {
        private String url;

        private Drawable placeholder;

        private boolean skipCache;

        private int[] size;

        private Length[] clipRect;

        private Listener listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setSkipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        /**
         * Each call makes a new array, so a later call doesn't alter options already built.
         */
        public Builder setSize(int width, int height) {
            this.size = new int[] {width, height};
            return this;
        }

        public Builder setClipRect(Length left, Length top, Length right, Length bottom) {
            this.clipRect = new Length[] {left, top, right, bottom};
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is validated here; a builder can be reused, and each build takes its values at
         * that moment.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
