/*
 * Default color strings in #AARRGGBB form and string key constants for accent color, skin path,
 * custom background alpha, blur and image, and special colors; this class only defines them.
 */
package com.huawei.fastapp;

/**
 * ThemeConstants
 *
 */
public class ThemeConstants {
    public static final String DEFAULT_ACCENT_COLOR = "#FFD69D66";
    public static final String DEFAULT_BG_COLOR = "#FF191919";
    public static final String KEY_CURRENT_ACCENT_COLOR = "current_accent_color";
    public static final String KEY_UPDATED_ACCENT_COLOR = "updated_accent_color";
    public static final String KEY_SKIN_PATH = "theme_service_skin_path";
    public static final String KEY_CUSTOM_BG_ALPHA = "custom_bg_alpha";
    public static final String KEY_CUSTOM_BG_BLUR = "custom_bg_blur";
    public static final String KEY_CUSTOM_BG_IMAGE = "custom_bg_image";
    public static final String KEY_SPECIAL_COLORS = "themeservice_special_colors";
}
