/*
 * String constants that name Android view attributes without a namespace prefix. They cover
 * background, text colors, compound drawables, style, switch track and thumb, image source,
 * progress drawables, tint, and the text appearances of text views, toolbars, switches and tabs.
 */
package com.huawei.fastapp;

/**
 * android 布局属性字段
 *
 */

public class ViewAttributeNames {
    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_COLOR_HINT = "textColorHint";
    public static final String DRAWABLE_START = "drawableStart";
    public static final String DRAWABLE_END = "drawableEnd";
    public static final String DRAWABLE_TOP = "drawableTop";
    public static final String DRAWABLE_BOTTOM = "drawableBottom";
    /**
     * drawableLeft and drawableRight are fixed sides, while drawableStart and drawableEnd follow
     * the layout direction.
     */
    public static final String DRAWABLE_LEFT = "drawableLeft";
    public static final String DRAWABLE_RIGHT = "drawableRight";
    public static final String STYLE_NAME = "style";

    public static final String TRACK = "track";
    public static final String THUMB = "thumb";

    public static final String SRC = "src";
    public static final String SRC_COMPAT = "srcCompat";

    public static final String INDETERMINATE_DRAWABLE = "indeterminateDrawable";
    public static final String PROGRESS_DRAWABLE = "progressDrawable";

    public static final String TINT = "tint";

    /** style字段，对应AppCompatTextView属性。 如：&lt;style android:textAppearance="@style/UITitleTextStyleView" /&gt; 。  */
    public static final String STYLE_ATTR = "style";
    public static final String TEXT_APPEARANCE = "textAppearance";
    /**
     * STYLE_NAME and STYLE_ATTR both hold "style", and TEXT_APPEARANCE and TEXT_APPEARANCE_LEGACY
     * both hold "textAppearance", so either constant of a pair matches the same attribute name.
     */
    public static final String TEXT_APPEARANCE_LEGACY = "textAppearance";

    public static final String TITLE_TEXT_APPEARANCE = "titleTextAppearance";
    public static final String SUBTITLE_TEXT_APPEARANCE = "subtitleTextAppearance";

    public static final String SWITCH_TEXT_APPEARANCE = "switchTextAppearance";
    public static final String TAB_TEXT_APPEARANCE = "tabTextAppearance";
}
