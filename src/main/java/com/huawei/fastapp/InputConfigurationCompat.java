/*
 * Gives one API for camera2 input configurations on every SDK level. The work is done by an Impl
 * picked from the running SDK. On 31 and up the framework object also reports multi-resolution. On
 * 23 to 30 the framework object is wrapped and multi-resolution is always false. Below 23 only
 * width, height and format are stored, with no framework object behind them. Equality, hashing and
 * text all come from the impl.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.Objects;

/**
 * Helper for accessing features in {@link android.hardware.camera2.params.InputConfiguration} in a
 * backwards compatible fashion.
 */
@RequiresApi(21)
public final class InputConfigurationCompat {
    public final Impl impl;

    /**
     * Initialize based on the image width, height, and format.
     *
     * @param width  The width of the input
     * @param height The height of the input
     * @param format The format of the input
     */
    public InputConfigurationCompat(int width, int height, int format) {
        // Checks the newest level first, so a device on 31 or later gets Api31Impl, not Api23Impl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            impl = new Api31Impl(width, height, format);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            impl = new Api23Impl(width, height, format);
        } else {
            impl = new BaseImpl(width, height, format);
        }
    }

    /**
     * Lets callers and tests supply any Impl directly, skipping the SDK check.
     */
    public InputConfigurationCompat(@NonNull Impl impl) {
        this.impl = impl;
    }

    /**
     * Create a compat InputConfiguration with the given framework InputConfiguration.
     *
     * @param config Framework InputConfiguration object.
     * @return A new compat InputConfiguration.
     */
    @Nullable
    public static InputConfigurationCompat wrap(@Nullable Object config) {
        // Returns null for a null input and on levels below 23, where no framework class is
        // wrapped.
        if (config == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new InputConfigurationCompat(new Api31Impl(config));
        } else {
            // The cast to InputConfiguration happens inside the impl constructor, so an object of
            // another type throws ClassCastException here.
            return new InputConfigurationCompat(new Api23Impl(config));
        }
    }

    /**
     * Return width of this configuration
     */
    public int getWidth3() {
        return impl.getWidth();
    }

    /**
     * Return height of this configuration
     */
    public int getHeight3() {
        return impl.getHeight();
    }

    /**
     * Return format of this configuration
     */
    public int getFormat() {
        return impl.getFormat();
    }

    /**
     * Whether this Input Configuration supports multi-resolution or not.
     */
    public boolean isMultiResolution2() {
        return impl.isMultiResolution3();
    }

    /**
     * Return the framework InputConfiguration this wraps.
     *
     * @return the wrapped framework object, or null if there is none
     */
    @Nullable
    public Object unwrap() {
        // Below level 23 this is null, because BaseImpl holds no framework object.
        return impl.unwrap();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InputConfigurationCompat)) {
            return false;
        }
        InputConfigurationCompat other = (InputConfigurationCompat) o;
        // Two wrappers are equal when their impls are; the wrapper types themselves are not
        // compared.
        return this.impl.equals(other.impl);
    }

    @Override
    public int hashCode() {
        return this.impl.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return this.impl.toString();
    }

    @RequiresApi(31)
    public static final class Api31Impl extends Api23Impl {
        public Api31Impl(@NonNull Object inputConfiguration) {
            super(inputConfiguration);
        }

        public Api31Impl(int width, int height, int format) {
            super(width, height, format);
        }

        @Override
        public boolean isMultiResolution3() {
            // Reads the flag from the wrapped framework object, which the Api23Impl constructors
            // always set.
            return ((InputConfiguration) unwrap()).isMultiResolution();
        }
    }

    @RequiresApi(23)
    public static class Api23Impl implements Impl {
        public final InputConfiguration inputConfiguration;

        public Api23Impl(@NonNull Object inputConfiguration) {
            this.inputConfiguration = (InputConfiguration) inputConfiguration;
        }

        /**
         * Builds the framework object from the three values, then wraps it.
         */
        public Api23Impl(int width, int height, int format) {
            this(new InputConfiguration(width, height, format));
        }

        @Override
        public int getWidth() {
            return inputConfiguration.getWidth();
        }

        @Override
        public int getHeight() {
            return inputConfiguration.getHeight();
        }

        @Override
        public int getFormat() {
            return inputConfiguration.getFormat();
        }

        @Override
        public boolean isMultiResolution3() {
            // Fixed to false on these levels; only Api31Impl queries the framework.
            return false;
        }

        @Nullable
        @Override
        public Object unwrap() {
            return inputConfiguration;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Impl)) {
                return false;
            }
            // Compares with the other impl's unwrapped object, so an Api23Impl and an Api31Impl
            // wrapping equal framework objects are equal, while a BaseImpl, whose unwrap is null,
            // never equals either.
            return Objects.equals(inputConfiguration, ((Impl) other).unwrap());
        }

        @Override
        public int hashCode() {
            return this.inputConfiguration.hashCode();
        }

        @NonNull
        @Override
        public String toString() {
            return this.inputConfiguration.toString();
        }
    }

    @VisibleForTesting
    public static final class BaseImpl implements Impl {
        public final int width;
        public final int height;
        public final int format;

        public BaseImpl(int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.format = format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public boolean isMultiResolution3() {
            return false;
        }

        @Override
        public Object unwrap() {
            return null;
        }

        @Override
        public boolean equals(Object other) {
            // Only another BaseImpl can be equal, and only when width, height and format all
            // match.
            if (!(other instanceof BaseImpl)) {
                return false;
            }
            return ((BaseImpl) other).getWidth() == this.width
                    && ((BaseImpl) other).getHeight() == this.height
                    && ((BaseImpl) other).getFormat() == this.format;
        }

        @Override
        public int hashCode() {
            // E.g. width 640, height 480, format 1: (31^640)=671, *31=20801, ^480=20641,
            // *31=639871, ^1=639870.
            return ((((31 ^ width) * 31)
                    ^ height) * 31)
                    ^ format;
        }

        @SuppressLint("DefaultLocale")
        @NonNull
        @Override
        public String toString() {
            // Lint's default-locale warning is suppressed because only integers are formatted.
            return String.format("InputConfiguration(w:%d, h:%d, format:%d)", width, height,
                    format);
        }

    }

    /**
     * The contract each SDK-level strategy implements; unwrap returns the framework object, or
     * null when there is none.
     */
    public interface Impl {
        int getFormat();

        @Nullable
        Object unwrap();

        boolean isMultiResolution3();

        int getHeight();

        int getWidth();
    }
}
