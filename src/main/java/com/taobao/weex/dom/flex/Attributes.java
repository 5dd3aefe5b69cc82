/*
 * Static helpers turn any object, read through its toString, into a boolean, double, float, int,
 * long or String. Each falls back to the caller's default when the input is null, the empty string
 * or unparseable. The float path handles units: it trims the text, strips a trailing "px" and
 * converts such values through WXViewUtils with an optional WXSDKInstance. Every getInt overload
 * rounds that float result. Nested interfaces hold string constants for names and enumerated
 * values.
 */
package com.taobao.weex.dom.flex;

import android.text.TextUtils;

import com.huawei.fastapp.utils.AppLogger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXViewUtils;

public class Attributes {

    /**
     * The private constructor keeps the class a holder of static members and nested constants
     * only.
     */
    private Attributes() {
    }

    private static final String TAG = "Attrs";

    /**
     * Only the exact, case-sensitive text "true" or "false" decides the result, so "TRUE", "1" or
     * "yes" yield defaultIfNull. defaultIfNull must be non-null whenever it is returned, because
     * it is unboxed to a primitive boolean.
     */
    public static boolean getBoolean(Object param, Boolean defaultIfNull) {
        if (param == null || "".equals(param)) {
            return defaultIfNull;
        }
        String value = param.toString();
        if (TextUtils.equals("false", value)) {
            return false;
        } else if (TextUtils.equals("true", value)) {
            return true;
        } else {
            return defaultIfNull;
        }
    }

    /**
     * The default is NaN, which can be detected only with Double.isNaN, since NaN never equals
     * itself.
     */
    public static double getDouble(Object value) {
        return getDouble(value, Double.NaN);
    }

    public static double getDouble(Object param, double defaultIfNull) {
        double result = defaultIfNull;
        if (param == null || "".equals(param)) {
            return result;
        }
        String value = param.toString();
        // Trimming lets " 1.5 " parse. A blank string such as "  " passes the empty check above,
        // trims to "" and then fails to parse, so the default is returned.
        value = value.trim();

        try {
            // There is no unit handling here: "12px" throws, is logged and leaves result at the
            // default.
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            AppLogger.d(TAG, "parse to double failed:" + param);
        }

        return result;
    }

    public static float getFloat(Object value) {
        return getFloat(value, Float.NaN);
    }

    public static float getFloat(Object param, float defaultIfNull) {
        // This form passes a null instance, so px values are still converted, but without an
        // instance.
        return getFloat(null, param, defaultIfNull);
    }

    /**
     * Example: "750px" is trimmed, loses its suffix, parses to 750f and is then converted by
     * WXViewUtils.getWebPxByWidth2 with instance. "750" parses to 750f and is returned
     * unconverted.
     */
    public static float getFloat(WXSDKInstance instance, Object param, float defaultIfNull) {
        float result = defaultIfNull;
        if (param == null) {
            return result;
        }
        // Null and the empty string are checked separately but give the same result: defaultIfNull
        // unchanged.
        if ("".equals(param)) {
            return result;
        }

        String value = param.toString();
        value = value.trim();
        boolean isPx = false;

        // The suffix is stripped after trimming, so " 20px " is handled. The test is
        // case-sensitive, so "20PX" fails to parse and yields the default. A bare "px" leaves "",
        // whose parse throws before the conversion can run.
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - "px".length());
            isPx = true;
        }

        try {
            result = Float.parseFloat(value);
            if (isPx) {
                result = WXViewUtils.getWebPxByWidth2(instance, result);
            }
        } catch (NumberFormatException e) {
            AppLogger.d(TAG, "parse to float failed:" + param);
        }

        return result;
    }

    public static int getInt(Object value) {
        return getInt(value, 0);
    }

    public static int getInt(Object value, int defaultValue) {
        // The int default travels through float before rounding. Math.round rounds half up, so 2.5
        // gives 3 and -2.5 gives -2, the text "NaN" gives 0, and floats beyond the int range clamp
        // to Integer.MAX_VALUE or MIN_VALUE. Defaults above 2^24 in magnitude may lose precision,
        // e.g. 16777217 comes back as 16777216.
        return Math.round(getFloat(value, defaultValue));
    }

    public static int getInt(WXSDKInstance instance, Object value) {
        return getInt(instance, value, 0);
    }

    /**
     * The rounding is the same as above, but px values are converted with the given instance.
     */
    public static int getInt(WXSDKInstance instance, Object value, int defaultValue) {
        return Math.round(getFloat(instance, value, defaultValue));
    }

    public static long getLong(Object value) {

        return getLong(value, 0L);
    }

    /**
     * Unlike getFloat there is no px stripping, and Long.parseLong rejects decimals. So "3.0" or
     * "10px" return defaultIfNull after logging, while "+5" and "-5" parse.
     */
    public static long getLong(Object param, long defaultIfNull) {
        long result = defaultIfNull;
        if (param == null || "".equals(param)) {
            return result;
        }

        String value = param.toString();
        value = value.trim();

        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            AppLogger.d(TAG, "parse to long failed:" + param);
            result = defaultIfNull;
        }

        return result;
    }

    public static String getString(Object value) {
        return getString(value, null);
    }

    /**
     * The empty string is treated like null and replaced by defaultValue. Any other non-String,
     * such as Integer 12, becomes its toString form "12".
     */
    public static String getString(Object value, String defaultValue) {
        if (value == null || "".equals(value)) {
            return defaultValue;
        }

        if (value instanceof String) {
            return (String) value;
        } else {
            return value.toString();
        }
    }

    /**
     * The names are grouped by the comments inside. The values are mostly camelCase; SCROLL_PAGE
     * is the only multi-word value written all in lower case.
     */
    public interface Style {
        String LEFT = "left";
        String RIGHT = "right";
        String BOTTOM = "bottom";
        String START = "start";
        String END = "end";
        String TOP = "top";
        String MARGIN = "margin";
        String MARGIN_LEFT = "marginLeft";
        String MARGIN_RIGHT = "marginRight";
        String MARGIN_TOP = "marginTop";
        String MARGIN_BOTTOM = "marginBottom";
        String PADDING = "padding";
        String PADDING_LEFT = "paddingLeft";
        String PADDING_RIGHT = "paddingRight";
        String PADDING_TOP = "paddingTop";
        String PADDING_BOTTOM = "paddingBottom";
        String BORDER_WIDTH = "borderWidth";
        String BORDER_LEFT_WIDTH = "borderLeftWidth";
        String BORDER_RIGHT_WIDTH = "borderRightWidth";
        String BORDER_TOP_WIDTH = "borderTopWidth";
        String BORDER_BOTTOM_WIDTH = "borderBottomWidth";
        String BORDER_COLOR = "borderColor";
        String BORDER_RIGHT_COLOR = "borderRightColor";
        String BORDER_TOP_COLOR = "borderTopColor";
        String BORDER_LEFT_COLOR = "borderLeftColor";
        String BORDER_BOTTOM_COLOR = "borderBottomColor";
        String BORDER_RADIUS = "borderRadius";
        String BORDER_STYLE = "borderStyle";
        String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
        String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
        String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";
        String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
        String POSITION = "position";
        String WIDTH = "width";
        String HEIGHT = "height";

        String FLEX_DIRECTION = "flexDirection";
        String ALIGN_ITEMS = "alignItems";
        String ALIGN_CONTENT = "alignContent";
        String JUSTIFY_CONTENT = "justifyContent";
        String FLEX_WRAP = "flexWrap";
        String FLEX = "flex";
        String FLEX_BASIS = "flexBasis";
        String FLEX_GROW = "flexGrow";
        String FLEX_SHRINK = "flexShrink";

        String BACKGROUND_COLOR = "backgroundColor";
        String ID = "id";
        String PLACEHOLDER_COLOR = "placeholderColor";
        String COLOR = "color";
        String VISIBILITY = "visibility";
        String VALUE = "value";

        String FONT_SIZE = "fontSize";
        String TEXT_ALIGN = "textAlign";

        String OPACITY = "opacity";
        String DISPLAY = "display";
        String FONT_WEIGHT = "fontWeight";
        String FONT_STYLE = "fontStyle";

        String TRANSFORM_ORIGIN = "transformOrigin";
        String TRANSFORM = "transform";

        /** swiper **/

        String INTERVAL = "interval";
        String INDEX = "index";
        String INDICATOR_ENABLED = "indicator";
        String INDICATOR_COLOR = "indicatorColor";
        String INDICATOR_SELECTED_COLOR = "indicatorSelectedColor";
        String INDICATOR_SIZE = "indicatorSize";

        /** image border **/
        String BACKGROUND = "background";
        String BACKGROUND_IMAGE = "backgroundImage";
        String BACKGROUND_SIZE = "backgroundSize";
        String RESIZE_MODE = "resizeMode";

        String TEXT_OVERFLOW = "textOverflow";
        String ANIMATION_DURATION = "animationDuration";
        String ANIMATION_DELAY = "animationDelay";
        String ANIMATION_TIMING_FUNCTION = "animationTimingFunction";
        String ANIMATION_KEYFRAMES = "animationKeyframes";
        String ANIMATION_ITERATION_COUNT = "animationIterationCount";
        String ANIMATION_FILL_MODE = "animationFillMode";
        String TEXT_DECORATION = "textDecoration";

        /** Scroll **/
        String SCROLL_PAGE = "scrollpage";

        /** progress         **/
        String PROGRESS_COLOR = "progressColor";
        String SELECTED_COLOR = "selectedColor";
        String STROKE_WIDTH = "strokeWidth";

        String ENABLE = "enable";
        String MIN = "min";
        String MAX = "max";
        String STEP = "step";
        String TYPE = "type";
        String CHECKED = "checked";
        String DISABLED = "disabled";
        String SHOW = "show";
        String PERCENT = "percent";
        String AUTO_PLAY = "autoplay";

        String SELECTED = "selected";
        String ACTIVE = "active";
        String REFRESHING = "refreshing";

        String CONTENT = "content";
        String ALT = "alt";

        String NAME = "name";
        String SRC = "src";
        String HREF = "href";
        String TARGET = "target";
        String PLACEHOLDER = "placeholder";
        String MODE = "mode";
        String RANGE = "range";

        String LINE_HEIGHT = "lineHeight";
        String OFFSET = "offset";

        /** grid **/
        String COLUMNS = "columns";
        String LINES = "lines";
        String COLUMN_SPAN = "columnSpan";

    }

    /**
     * Each of these interfaces lists the allowed values for one name. Several share strings, e.g.
     * "none" in Display, Position and ImageMode, and "text" in TextType, InputType and PickerType,
     * so a value alone does not identify its group.
     */
    public interface Display {
        String NONE = "none";
        String FLEX = "flex";
    }

    public interface Position {
        String NONE = "none";
        String FIXED = "fixed";
    }

    public interface Visibility {
        String VISIBLE = "visible";
        String HIDDEN = "hidden";
    }

    public interface TextOverflow {
        String ELLIPSIS = "ellipsis";
        String CLIP = "clip";
        String STRING = "string";
    }

    public interface TextType {
        String TEXT = "text";
        String HTML = "html";
    }

    public interface ImageMode {
        String CONTAIN = "contain";
        String COVER = "cover";
        String NONE = "none";
    }

    public interface InputType {
        String TEXT = "text";
        String EMAIL = "email";
        String PASSWORD = "password";
        String CHECK_BOX = "checkbox";
        String DATE = "date";
        String BUTTON = "button";
        String NUMBER = "number";
        String TIME = "time";
    }

    public interface Mode {
        String FIXED = "fixed";
        String SCROLLABLE = "scrollable";
    }

    public interface PickerType {

        String TEXT = "text";
        String DATE = "date";
        String TIME = "time";
    }

    public interface ProgressType {
        String CIRCULAR = "circular";
        String HORIZONTAL = "horizontal";
    }

    /**
     * SCROLL_TOP and SCROLL_BOTTOM are all lower case, like the single-word event names, not
     * camelCase.
     */
    public interface Event {

        String APPEAR = "appear";
        String DISAPPEAR = "disappear";
        String CLICK = "click";
        String LONGPRESS = "longpress";
        String FOCUS = "focus";
        String BLUR = "blur";
        String CHANGE = "change";
        String SCROLL = "scroll";
        String SWIPE = "swipe";
        String REFRESH = "refresh";

        String SCROLL_TOP = "scrolltop";
        String SCROLL_BOTTOM = "scrollbottom";
    }
}
