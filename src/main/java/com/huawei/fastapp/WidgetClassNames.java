/*
 * Holds fully qualified widget class names as plain strings, covering framework, support-library
 * and vendor widgets, together with names of styleable attribute entries.
 */
package com.huawei.fastapp;

public class WidgetClassNames {
    /**
     * Nested classes are written with $ as in binary names, the form Class.forName accepts, not
     * with a dot. None of these strings are checked at compile time.
     */
    public static final String APPCOMPAT_STYLEABLE_CLASS = "android.support.v7.appcompat.R$styleable";
    public static final String APPCOMPAT_TEXT_VIEW_CLASS = "android.support.v7.widget.AppCompatTextView";
    public static final String BUTTON_CLASS = "android.widget.Button";
    public static final String CHECK_BOX_CLASS = "android.widget.CheckBox";
    public static final String EDIT_TEXT_CLASS = "android.widget.EditText";
    public static final String HW_BUTTON_CLASS = "huawei.widget.HwButton";
    public static final String HW_CHECK_BOX_CLASS = "huawei.widget.HwCheckBox";
    public static final String HW_RADIO_BUTTON_CLASS = "huawei.widget.HwRadionButton";
    public static final String HW_SWITCH_CLASS = "huawei.widget.HwSwitch";
    public static final String HW_TEXT_VIEW_CLASS = "huawei.widget.HwTextView";
    public static final String INTERNAL_STYLEABLE_CLASS = "com.android.internal.R$styleable";
    /**
     * Entry names follow the R.styleable pattern of styleable name, underscore, attribute name. So
     * ProgressBar_progressTint pairs with the PROGRESS_BAR_STYLEABLE value ProgressBar.
     */
    public static final String PROGRESS_BAR_BACKGROUND_TINT = "ProgressBar_progressBackgroundTint";
    public static final String PROGRESS_BAR_CLASS = "android.widget.ProgressBar";
    public static final String PROGRESS_BAR_INDETERMINATE_DRAWABLE = "ProgressBar_indeterminateDrawable";
    public static final String PROGRESS_BAR_INDETERMINATE_TINT = "ProgressBar_indeterminateTint";
    public static final String PROGRESS_BAR_PROGRESS_DRAWABLE = "ProgressBar_progressDrawable";
    public static final String PROGRESS_BAR_PROGRESS_TINT = "ProgressBar_progressTint";
    public static final String PROGRESS_BAR_SECONDARY_PROGRESS_TINT = "ProgressBar_secondaryProgressTint";
    public static final String PROGRESS_BAR_STYLEABLE = "ProgressBar";
    public static final String RADIO_BUTTON_CLASS = "android.widget.RadioButton";
    public static final String SWITCH_CLASS = "android.widget.Switch";
    public static final String SWITCH_COMPAT_CLASS = "android.support.v7.widget.SwitchCompat";
    public static final String SWITCH_STYLEABLE = "Switch";
    public static final String SWITCH_THUMB = "Switch_thumb";
    public static final String SWITCH_TRACK = "Switch_track";
    public static final String TAB_LAYOUT_CLASS = "android.support.design.widget.TabLayout";
    public static final String TEXT_APPEARANCE = "TextAppearance";
    /**
     * The android_ infix marks an attribute from the android namespace, as R.styleable names it.
     * TEXT_APPEARANCE_TEXT_COLOR names an attribute without that namespace.
     */
    public static final String TEXT_APPEARANCE_ANDROID_TEXT_COLOR = "TextAppearance_android_textColor";
    public static final String TEXT_APPEARANCE_TEXT_COLOR = "TextAppearance_textColor";
    public static final String TEXT_APPEARANCE_TEXT_COLOR_HINT = "TextAppearance_textColorHint";
    public static final String TEXT_VIEW_CLASS = "android.widget.TextView";
}
