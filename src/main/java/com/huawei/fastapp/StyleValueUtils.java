/*
 * Turns native layout and rendering state into the string values that the quick app style layer
 * reports. It handles Yoga flex, justify and align enums, direction and visibility ints, Typeface
 * styles, colors as hex strings, and pixel sizes in quick app units or centimeters. The nested
 * interfaces only hold property names and value strings. Most converters return null when their
 * Yoga node is absent. normalizeCssName is the shared step that turns an enum name into a
 * hyphenated lowercase CSS value.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.Locale;

/**
 * Converts native style values to quick app style strings
 */
public class StyleValueUtils {
    public static final String invalidValueMessage = "invalid value";

    /**
     * unsupportedValue returns this whenever a node is present, so callers can tell an unsupported
     * property from a missing node, which gives null.
     */
    public static final String noSupportMessage = "no support";

    /**
     * hyphen and underscore are the pair that normalizeCssName swaps, underscore becoming hyphen.
     */
    public static final String hyphen = "-";

    public static final String underscore = "_";

    public static final String columnSpanKey = "columnSpan";

    public static final String columnsKey = "columns";

    /**
     * The nested interfaces below are constant holders. Each field is implicitly public static
     * final, and together they name style properties and the string values reported for them.
     */
    public interface NoneValue {
        String NONE = "none";
    }

    public interface TextOverflow {
        String CLIP = "clip";
        String ELLIPSIS = "ellipsis";
    }

    public interface FontWeight {
        String FONT_WEIGHT = "fontWeight";
        String NORMAL = "normal";
        String BOLD = "bold";
        String BOLDER = "bolder";
    }

    public interface LayoutType {
        String LAYOUT_TYPE = "layoutType";
        String GRID = "grid";
        String STAGGER = "stagger";
    }

    public interface FlexDirection {
        String FLEX_DIRECTION = "flexDirection";
        String ROW = "row";
        String ROW_REVERSE = "row-reverse";
        String COLUMN = "column";
        String COLUMN_REVERSE = "column-reverse";
        /**
         * Suffix shared by ROW_REVERSE and COLUMN_REVERSE.
         */
        String REVERSE_SUFFIX = "-reverse";
    }

    public interface Position {
        String POSITION = "position";
        String LEFT = "left";
        String RIGHT = "right";
        String TOP = "top";
        String BOTTOM = "bottom";
    }

    public interface FontStyle2 {
        String NORMAL = "normal";
        String BOLD = "bold";
        String ITALIC = "italic";
        /**
         * BOLD_ITALIC uses an underscore, unlike the hyphenated values elsewhere, and
         * fontStyleToString returns it as is, without normalization.
         */
        String BOLD_ITALIC = "bold_italic";
    }

    public interface ColorStyle2 {
        String COLOR = "color";
        String OPACITY = "opacity";
    }

    public interface BackgroundStyle {
        String BACKGROUND = "background";
        String BACKGROUND_COLOR = "backgroundColor";
        String BACKGROUND_IMAGE = "backgroundImage";
        String BACKGROUND_SIZE = "backgroundSize";
        String BACKGROUND_REPEAT = "backgroundRepeat";
        String BACKGROUND_POSITION = "backgroundPosition";
    }

    public interface BorderStyle {
        String BORDER_LEFT_WIDTH = "borderLeftWidth";
        String BORDER_RIGHT_WIDTH = "borderRightWidth";
        String BORDER_TOP_WIDTH = "borderTopWidth";
        String BORDER_BOTTOM_WIDTH = "borderBottomWidth";
        String RAW_BORDER_LEFT_WIDTH = "rawBorderLeftWidth";
        String RAW_BORDER_RIGHT_WIDTH = "rawBorderRightWidth";
        String RAW_BORDER_TOP_WIDTH = "rawBorderTopWidth";
        String RAW_BORDER_BOTTOM_WIDTH = "rawBorderBottomWidth";
        String BORDER_STYLE = "borderStyle";
        String BORDER_LEFT_COLOR = "borderLeftColor";
        String BORDER_RIGHT_COLOR = "borderRightColor";
        String BORDER_TOP_COLOR = "borderTopColor";
        String BORDER_BOTTOM_COLOR = "borderBottomColor";
        String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
        String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
        String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
        String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";
        String RAW_BORDER_TOP_LEFT_RADIUS = "rawBorderTopLeftRadius";
        String RAW_BORDER_TOP_RIGHT_RADIUS = "rawBorderTopRightRadius";
        String RAW_BORDER_BOTTOM_RIGHT_RADIUS = "rawBorderBottomRightRadius";
        String RAW_BORDER_BOTTOM_LEFT_RADIUS = "rawBorderBottomLeftRadius";
    }

    public interface Direction {
        String LTR = "ltr";
        String RTL = "rtl";
    }

    public interface LayoutProperties {
        String BASELINE = "baseline";
        String DIRECTION = "direction";
        String LOCATION_SCREEN_X = "locationScreenX";
        String LOCATION_SCREEN_Y = "locationScreenY";
        String WIDTH = "width";
        String MAX_WIDTH = "maxWidth";
        String MIN_WIDTH = "minWidth";
        String RAW_WIDTH = "rawWidth";
        String HEIGHT = "height";
        String MAX_HEIGHT = "maxHeight";
        String MIN_HEIGHT = "minHeight";
        String RAW_HEIGHT = "rawHeight";
        String OFFSET_LEFT = "offsetLeft";
        String RAW_OFFSET_LEFT = "rawOffsetLeft";
        String RAW_LEFT = "rawLeft";
        String OFFSET_RIGHT = "offsetRight";
        String RAW_OFFSET_RIGHT = "rawOffsetRight";
        String RAW_RIGHT = "rawRight";
        String OFFSET_TOP = "offsetTop";
        String RAW_OFFSET_TOP = "rawOffsetTop";
        String RAW_TOP = "rawTop";
        String OFFSET_BOTTOM = "offsetBottom";
        String RAW_OFFSET_BOTTOM = "rawOffsetBottom";
        String RAW_BOTTOM = "rawBottom";
    }

    public interface Visibility2 {
        String VISIBLE = "visible";
        String HIDDEN = "hidden";
    }

    public interface FocusProperties {
        String FOCUSABLE = "focusable";
        String FOCUSED = "focused";
        String DISABLED = "disabled";
        String VISIBILITY = "visibility";
    }

    /**
     * replace _ to -
     * To lower case
     *
     * @param originalStr originalStr
     * @return highCase background_color to low case with -: background-color
     */
    public static String normalizeCssName(String originalStr) {
        // Null or empty input is returned unchanged, so a null name yields null rather than an
        // exception.
        String normalizedStr = originalStr;
        if (!TextUtils.isEmpty(originalStr)) {
            normalizedStr = originalStr.replace(underscore, hyphen);
            // Locale.ENGLISH keeps lowercasing stable on devices whose default locale maps letters
            // differently. For example, SPACE_BETWEEN becomes space-between.
            normalizedStr = normalizedStr.toLowerCase(Locale.ENGLISH);
        }
        return normalizedStr;
    }

    /**
     * color with alpha applied to hex string
     *
     * @param color int color
     * @param alpha alpha to multiply into the color
     * @return string
     */
    public static String colorWithAlpha(int color, int alpha) {
        // The color first goes through QAResourceUtils.multiplyColorAlpha with alpha, and
        // colorToHex then formats the result, so its top byte ends up as the last two hex digits.
        color = QAResourceUtils.multiplyColorAlpha(color, alpha);
        return colorToHex(color);
    }

    /**
     * color to hex string
     *
     * @param color int color
     * @return string
     */
    public static String colorToHex(int color) {
        // %08x pads to eight lowercase hex digits and prints negative ints as their unsigned bit
        // pattern, so the string holds the full 32-bit word.
        String format = String.format(Locale.ENGLISH, "%08x", color);
        String tempHexColor;
        if (format.length() > 1) {
            // Moves the leading two digits, which hold the top byte, to the end, giving #RRGGBBAA
            // order. For example, 0xFF336699 formats as ff336699 and becomes #336699ff.
            tempHexColor = "#" + format.substring(2) + format.substring(0, 2);
        } else {
            FastLogUtils.wF("AutoCaseUtils", "convertHexColor exception");
            tempHexColor = "#00000000";
        }
        return tempHexColor;
    }

    /**
     * transparent color
     *
     * @return transparent
     */
    public static int transparentColor() {
        // Looks up the color registered under the name transparent through QAResourceUtils instead
        // of using a literal constant.
        return QAResourceUtils.getColor("transparent");
    }

    /**
     * yogaNode getFlexDirection to normalizeCssName
     *
     * @param yogaNode yogaNode
     * @return string
     */
    public static String flexDirectionToString(YogaNode yogaNode) {
        if (yogaNode != null) {
            // The Yoga enum's string form goes through normalizeCssName, so a name like
            // ROW_REVERSE is reported as row-reverse.
            return normalizeCssName(yogaNode.getFlexDirection().toString());
        }
        return null;
    }

    public static String directionToString(int direction) {
        String directionString;
        // Only 1 maps to rtl; every other value, including 0 and unexpected ints, reports ltr.
        if (direction == 1) {
            directionString = Direction.RTL;
        } else {
            directionString = Direction.LTR;
        }
        return directionString;
    }

    /**
     * Only the node's presence is checked and its state is never read, so any non-null node gives
     * the same no support string.
     */
    public static String unsupportedValue(YogaNode yogaNode) {
        if (yogaNode != null) {
            return noSupportMessage;
        }
        return null;
    }

    /**
     * visibility to string
     *
     * @param visibility visibility
     * @return string
     */
    public static String visibilityToString(int visibility) {
        String tempVisibility;
        // Only 0 counts as visible; any other value, whatever it means, is reported as hidden.
        if (visibility == 0) {
            tempVisibility = Visibility2.VISIBLE;
        } else {
            tempVisibility = Visibility2.HIDDEN;
        }
        return tempVisibility;
    }

    /**
     * yogaNode justifyContentToString string
     *
     * @param yogaNode yogaNode
     * @return string
     */
    public static String justifyContentToString(YogaNode yogaNode) {
        // This and the align converters below follow flexDirectionToString: a null node gives
        // null, and otherwise the enum string is normalized.
        if (yogaNode != null) {
            return normalizeCssName(yogaNode.getJustifyContent().toString());
        }
        return null;
    }

    /**
     * yogaNode alignContentToString string
     *
     * @param yogaNode yogaNode
     * @return string
     */
    public static String alignContentToString(YogaNode yogaNode) {
        if (yogaNode != null) {
            return normalizeCssName(yogaNode.getAlignContent().toString());
        }
        return null;
    }

    /**
     * yogaNode alignItemsToString string
     *
     * @param yogaNode yogaNode
     * @return string
     */
    public static String alignItemsToString(YogaNode yogaNode) {
        if (yogaNode != null) {
            return normalizeCssName(yogaNode.getAlignItems().toString());
        }
        return null;
    }

    /**
     * yogaNode alignSelfToString string
     *
     * @param yogaNode yogaNode
     * @return string
     */
    public static String alignSelfToString(YogaNode yogaNode) {
        if (yogaNode != null) {
            return normalizeCssName(yogaNode.getAlignSelf().toString());
        }
        return null;
    }

    /**
     * Whether the android version is p or newer
     *
     * @return true for android P or newer, false, otherwise
     */
    public static boolean isAndroidP() {
        // P is API level 28, and SDK_INT is the running device's level, so this check happens at
        // runtime.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * fontStyle to string
     *
     * @param fontStyle fontStyle
     * @return string
     */
    public static String fontStyleToString(int fontStyle) {
        String lastFontStyle;
        // Matches only the four Typeface style constants, comparing plain ints.
        switch (fontStyle) {
            case Typeface.NORMAL:
                lastFontStyle = FontStyle2.NORMAL;
                break;
            case Typeface.BOLD:
                lastFontStyle = FontStyle2.BOLD;
                break;
            case Typeface.ITALIC:
                lastFontStyle = FontStyle2.ITALIC;
                break;
            case Typeface.BOLD_ITALIC:
                lastFontStyle = FontStyle2.BOLD_ITALIC;
                break;
            // Unknown style ints give null instead of a fallback such as normal, so callers must
            // handle a missing result.
            default:
                lastFontStyle = null;
        }
        return lastFontStyle;
    }

    /**
     * convert real px values to QA px
     *
     * @param mSDKInstance mSDKInstance
     * @param values       values
     * @return QA px
     */
    public static float[] toQuickAppPxArray(QASDKInstance mSDKInstance, float[] values) {
        // A null array passes through as null.
        if (values == null) {
            return null;
        }
        int size = values.length;
        float[] result = new float[size];
        // Works on a copy so that the caller's array is left unchanged. If copying throws, the
        // original array is returned without any conversion.
        try {
            System.arraycopy(values, 0, result, 0, size);
        } catch (Exception e) {
            return values;
        }
        // Converts each entry of the copy in place through toQuickAppPx; an empty array returns an
        // empty copy.
        for (int index = 0; index < size; index++) {
            result[index] = toQuickAppPx(mSDKInstance, result[index]);
        }
        return result;
    }

    /**
     * convert real px to QA px
     *
     * @param mSDKInstance QASDKInstance
     * @param value        value
     * @return float
     */
    public static float toQuickAppPx(QASDKInstance mSDKInstance, float value) {
        // Delegates to QAViewUtils with the instance, which holds the scaling rule.
        return QAViewUtils.getQuickAppPxByReal(mSDKInstance, value);
    }

    /**
     * pixel convert to centimeter
     *
     * @param instance instance
     * @param pixel    pixel
     * @return Length unit centimeters
     */
    public static float pixelsToCentimeters(QASDKInstance instance, int pixel) {
        // A negative pixel count gives NaN, as do a null instance or a null context below. A count
        // of zero gives 0.
        if (pixel < 0) {
            return Float.NaN;
        }
        if (instance != null) {
            Context context = instance.getContext();
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Uses the horizontal density xdpi. pixel / xdpi gives inches, multiplying by 254
                // gives hundredths of a centimeter, and rounding then dividing by 100 keeps two
                // decimals. For 160 px at xdpi 320: 0.5 × 254 = 127, which gives 1.27 cm.
                return Math.round(pixel / dm.xdpi * 254.0f) / 100f;
            } else {
                return Float.NaN;
            }
        }
        return Float.NaN;
    }
}
