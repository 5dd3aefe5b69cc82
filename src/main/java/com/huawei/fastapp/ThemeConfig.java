package com.huawei.fastapp;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

/**
 * config to define page theme parameters
 */
public class ThemeConfig {
    @ColorRes
    @NonNull
    public final int[] colors;

    @AttrRes
    public final int colorAttr;

    @Nullable
    public final ThemeOverlayConfig styleConfig;

    private ThemeConfig(@NonNull Builder2 builder) {
        // Fields are assigned by reference, so the colors array is shared with the builder and
        // with whoever passed it to colors(). Later writes to that array show up in this config.
        this.colors = builder.colors;
        this.styleConfig = builder.styleConfig;
        this.colorAttr = builder.colorAttr;
    }

    /**
     * @return default ThemeConfig
     */
    @NonNull
    public static ThemeConfig getDefault() {
        // The default config has an empty colors array, colorPrimary as the key attribute, and the
        // default overlay.
        return new Builder2()
            .styleConfig(ThemeOverlayConfig.defaultOverlay())
            .build();
    }

    @AttrRes
    public int getColorAttr() {
        return colorAttr;
    }

    @Nullable
    public ThemeOverlayConfig getStyleConfig() {
        return styleConfig;
    }

    @ColorRes
    @NonNull
    public int[] getColors() {
        return colors;
    }

    /**
     * get theme style
     *
     * @param defaultStyle default style if overlay is missing
     * @return overlay style if set and not 0, otherwise defaultStyle
     */
    @StyleRes
    public int resolveStyle(@StyleRes int defaultStyle) {
        // An overlay resource of 0 counts as unset. For example, an overlay of 0 with defaultStyle
        // S returns S.
        if (styleConfig != null && styleConfig.getThemeOverlayRes() != 0) {
            return styleConfig.getThemeOverlayRes();
        }
        return defaultStyle;
    }

    /**
     * Builder for ThemeConfig
     */
    @SuppressWarnings("checkstyle:HiddenField")
    public static class Builder2 {
        @ColorRes
        @NonNull
        private int[] colors = new int[0];

        @AttrRes
        private int colorAttr = androidx.constraintlayout.widget.R.attr.colorPrimary;

        @Nullable
        private ThemeOverlayConfig styleConfig;

        /**
         * build ThemeConfig
         *
         * @return ThemeConfig instance
         */
        @NonNull
        public ThemeConfig build() {
            return new ThemeConfig(this);
        }

        /**
         * set theme color
         *
         * @param colors not null
         * @return builder
         */
        @NonNull
        public Builder2 colors(@ColorRes @NonNull final int[] colors) {
            this.colors = colors;
            return this;
        }

        /**
         * set key color
         *
         * @param colorAttr color attr
         * @return builder
         */
        @NonNull
        public Builder2 colorAttr(@AttrRes final int colorAttr) {
            this.colorAttr = colorAttr;
            return this;
        }

        /**
         * set {@link ThemeOverlayConfig}
         *
         * @param styleConfig {@link ThemeOverlayConfig}
         * @return builder
         */
        @NonNull
        public Builder2 styleConfig(@Nullable final ThemeOverlayConfig styleConfig) {
            this.styleConfig = styleConfig;
            return this;
        }
    }
}
