/*
 * Groups the string keys and values that components use into nested interfaces, so every field is
 * implicitly public, static and final and is read as, for example,
 * FastAppConstants.ComponentAttrs.ID. The groups cover component attribute names, event names,
 * attribute values, intent and URI keys, and a pair of version numbers. The strings are exact,
 * case-sensitive keys, so two spellings of one attribute appear here as separate constants.
 */
package com.huawei.fastapp.api.common;

public class FastAppConstants {

    /**
     * The following are the properties available on the components
     */
    public interface ComponentAttrs {

        String STEP_SIZE = "stepsize";

        String STAR_BACKGROUND = "starBackground";

        String STAR_FOREGROUND = "starForeground";

        String STAR_SECONDARY = "starSecondary";

        String CONTENT = "content";

        String ID = "id";

        String DISABLE_SCROLL = "disableScroll";

        String POLYLINES = "polylines";

        String LATITUDE = "latitude";

        String LONGITUDE = "longitude";

        /**
         * A distinct key from LONGITUDE; a lookup under one string will not find a value stored
         * under the other.
         */
        String LONGTITUDE = "longtitude";

        String SHOW_MY_LOCATION = "showmylocation";

        /**
         * Differs from SHOW_MY_LOCATION only in letter case, so the two are different keys.
         */
        String SHOW_MY_LOCATION_CAMEL = "showmyLocation";

        String GROUND_OVERLAYS = "groundoverlays";

        String ROTATE = "rotate";

        String INCLUDE_POINTS = "includepoints";

        String CONTROLS = "controls";

        String CIRCLES = "circles";

        String SCALE = "scale";

        String MARKERS = "markers";

        String COORD_TYPE = "coordtype";

        String MY_LOCATION_FILL_COLOR = "mylocationFillColor";

        String MY_LOCATION_STROKE_COLOR = "mylocationStrokeColor";

        String MY_LOCATION_ICON_PATH = "mylocationIconPath";

        String SHOW_COMPASS = "showcompass";

        String SHOW_SCALE = "showscale";

        String POSTER = "poster";

        String SHOW_ZOOM = "showzoom";

        String ENABLE_OVERLOOKING = "enableoverlooking";

        String ENABLE_ZOOM = "enablezoom";

        String SUPPORT_ZOOM = "supportzoom";

        String ENABLE_SCROLL = "enablescroll";

        String ENABLE_ROTATE = "enablerotate";

        String POLYGONS = "polygons";

        String CARET_COLOR = "caretColor";

        String USER_AGENT = "useragent";

        String JUMP_POLICY = "jumppolicy";

        String MULTI_WINDOW = "multiwindow";

        String OPEN_IN_BROWSER_URL = "openinbrowserurl";

        String X_REQUESTED_WITH_POLICY = "xrequestedwithpolicy";

        String AUTOPLAY = "autoplay";

        String RESULT = "result";

        String PERCENT = "percent";

        String STEP = "step";

        String SELECTED_COLOR = "selectedColor";

        String START = "start";

        String END = "end";

        String RANGE = "range";

        String SELECTED = "selected";

        String INDICATOR = "indicator";

        String INDICATOR_COLOR = "indicatorColor"; // indicatorColor

        String INDICATOR_SELECTED_COLOR = "indicatorSelectedColor"; // indicatorSelectedColor

        String INDICATOR_SIZE = "indicatorSize"; // indicatorSize

        /**
         * Holds the same string as AUTOPLAY, so the two constants compare equal.
         */
        String AUTOPLAY_ALT = "autoplay";

        String ALT = "alt";

        String COLUMN = "column";

        String ROW = "row";

        String ENABLE = "enable";

        String SCROLL_PAGE = "scrollpage";

        String NAME = "name";

        String TARGET = "target";

        String PLACEMENT = "placement";

        String MASK_COLOR = "maskColor";

        String RATING = "rating";

        String NUM_STARS = "numstars";
    }

    /**
     * Gives the version both as an int code and as a dotted string.
     */
    public interface VersionInfo {
        /**
         * VERSION_CODE and COMPAT_VERSION_CODE hold the same number here.
         */
        int VERSION_CODE = 1070;

        String VERSION_NAME = "1.070";

        int COMPAT_VERSION_CODE = 1070;
    }

    /**
     * Event Type
     * 
     *
     */
    public interface EventTypes {

        /**
         * Event names are all lower case, unlike several camel-case attribute keys above.
         */
        String PREPARED = "prepared";

        String CHECKED = "checked";

        String COLUMN_CHANGE = "columnchange";

        String CANCEL = "cancel";

        String MESSAGE = "message";

        String SELECTION_CHANGE = "selectionchange";

        String LOADED = "loaded";

        String POI_TAP = "poitap";

        String LINE_CHANGE = "linechange";

        String PROGRESS = "progress";

    }

    /**
     * Component Attribute Values
     * 
     *
     */
    public interface AttrValues {

        String CIRCULAR = "circular";

        String HORIZONTAL = "horizontal";

        String TEXT = "text";

        String DATE = "date";

        String TIME = "time";

        String MULTI_TEXT = "multi-text";

        /**
         * Same string as TEXT, so either constant matches the same attribute value.
         */
        String TEXT_ALIAS = "text";

        String BUTTON = "button";

        String CHECKBOX = "checkbox";

        String RADIO = "radio";

        String UNDERLINE = "underline";

        String LINE_THROUGH = "line-through";

    }

    /**
     * Mixes scheme prefixes with plain key names and a path separator.
     */
    public interface IntentConstants {

        /**
         * Unlike TEL_SCHEME and MAILTO_SCHEME, this scheme string has no trailing colon.
         */
        String SMS_SCHEME = "sms";

        String TEL_SCHEME = "tel:";

        String MAILTO_SCHEME = "mailto:";

        String PATH_SEPARATOR = "/";

        String URI_KEY = "uri";

        String PARAMS_KEY = "params";

        String IN_RPK_JUMP_KEY = "isInRpkJump";
    }

}
