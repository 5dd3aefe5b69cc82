/*
 * Holds string keys, prefixes and fixed numbers grouped by topic in nested interfaces, whose
 * fields are implicitly public static final. Nothing here runs; other code reads the values, as in
 * Constants2.CameraKeys.flashMode. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it. Changing a value therefore only takes effect in
 * classes that are recompiled. Several groups hold the same string under two names, so a lookup by
 * value cannot tell those names apart.
 */
package com.huawei.fastapp;

/**
 * Constants2
 */
public class Constants2 {
    /**
     * VersionInfo2
     */
    public interface VersionInfo2 {
        /**
         * The four version numbers are independent literals; nothing derives one from another, so
         * updating one leaves the others unchanged.
         */
        int versionCode = 1120;

        String versionName = "1.120";

        int buildNumber = 1120;

        int patchVersionCode = 1120002;
    }

    /**
     * CameraKeys
     */
    public interface CameraKeys {
        /**
         * Camera keys are all lower-case, so any case-sensitive comparison against them needs
         * lower-case input.
         */
        String cameraFrame = "cameraframe";

        String cameraInitDone = "camerainitdone";

        String devicePosition = "deviceposition";

        String flashMode = "flash";

        String frameSize = "framesize";

        String autoExposureLock = "autoexposurelock";

        String autoWhiteBalanceLock = "autowhitebalancelock";

        String errorKey = "error";

        /**
         * The two camera error codes are plain ints with no link between them, or to errorKey,
         * beyond sharing this interface.
         */
        int cameraErrorCodeA = 507;

        int cameraErrorCodeB = 501;
    }

    /**
     * JumpKeys
     */
    public interface JumpKeys {
        // 发送短信
        String sms = "sms";

        // 打电话
        String tel = "tel:";

        // 发邮件
        String mailto = "mailto:";

        String pathSeparator = "/";

        String uri = "uri";

        String params = "params";

        // rpk内部跳转
        String isInRpkJump = "isInRpkJump";

        /**
         * intent: and store: end in a colon like tel: and mailto: above, whereas sms has none, so
         * sms is a bare scheme word rather than a ready prefix.
         */
        String intentPrefix = "intent:";

        String storePrefix = "store:";

        // exampleapp://home/jump
        String fastCenterJumpUrl = "exampleapp://home/jump";

        // weixin://wap/pay
        String weixinPayUrl = "weixin://wap/pay";

        /**
         * Unlike the prefixes above, the three URL constants hold a full scheme, host and path, so
         * they match only that exact address form.
         */
        String alipayAppUrl = "alipays://platformapi/startApp";
    }

    /**
     * ComponentAttributes
     */
    public interface ComponentAttributes {

        /**
         * Attribute names mix lower-case and camelCase spellings; each must be matched exactly as
         * written, since String equality is case-sensitive.
         */
        String alt = "alt";

        String start = "start";

        String numStars = "numstars";

        String rating = "rating";

        String step = "step";

        String stepSize = "stepsize";

        String starBackground = "starBackground";

        String starForeground = "starForeground";

        String starSecondary = "starSecondary";

        String anchorX = "anchorX";

        String polylines = "polylines";

        String includePoints = "includepoints";

        String circles = "circles";

        /**
         * longtitude and longitude are distinct strings, so code that checks one does not see
         * values stored under the other.
         */
        String longtitude = "longtitude";

        String latitude = "latitude";

        String longitude = "longitude";

        String end = "end";

        String percent = "percent";

        String range = "range";

        String userAgent = "useragent";

        String initialScale = "initialscale";

        String controls = "controls";

        String showCompass = "showcompass";

        String showScale = "showscale";

        String anchorY = "anchorY";

        String target = "target";

        String disableScroll = "disableScroll";

        String scale = "scale";

        String markers = "markers";

        String row = "row";

        String poster = "poster";

        String column = "column";

        String showZoom = "showzoom";

        String supportZoom = "supportzoom";

        String indicatorSize = "indicatorSize";

        /**
         * identifier holds the same value as idKey further down, so both names resolve to the same
         * attribute.
         */
        String identifier = "id";

        String autoplay = "autoplay";

        String enable = "enable";

        String polygons = "polygons";

        String forceDark = "forcedark";

        String enableZoom = "enablezoom";

        String enableScroll = "enablescroll";

        // "showmylocation"
        String showMyLocation = "showmylocation";

        // "showmyLocation"
        String showMyLocationAlt = "showmyLocation";

        /**
         * coordType and coordTypeKey differ only in letter case, as do showMyLocation and
         * showMyLocationAlt above; each pair is two separate keys.
         */
        String coordType = "coordType";

        String placement = "placement";

        String groundOverlays = "groundoverlays";

        String coordTypeKey = "coordtype";

        String customMarkerAttr = "custommarkerattr";

        String enableOverlooking = "enableoverlooking";

        String selectedColor = "selectedColor";

        String scrollPage = "scrollpage";

        String result = "result";

        String multiWindow = "multiwindow";

        String indicatorColor = "indicatorColor";

        String fullScreenDirection = "fullscreendirection";

        String name = "name";

        String openInBrowserUrl = "openinbrowserurl";

        String indicatorSelectedColor = "indicatorSelectedColor";

        String maskColor = "maskColor";

        String selected = "selected";

        String renameJsInterface = "renamejsinterface";

        /**
         * autoplayOption repeats the value of autoplay, so the two names cannot be told apart by
         * value.
         */
        String autoplayOption = "autoplay";

        String xRequestedWithPolicy = "xrequestedwithpolicy";

        String indicator = "indicator";

        String disallowIntercept = "disallowintercept";

        // "mylocationFillColor"
        String mylocationFillColor = "mylocationFillColor";

        // "mylocationStrokeColor"
        String mylocationStrokeColor = "mylocationStrokeColor";

        // "mylocationIconPath"
        String mylocationIconPath = "mylocationIconPath";

        String rotate = "rotate";

        /**
         * intercepturl here has the same value as EventNames.interceptUrl, so one string serves as
         * both an attribute name and an event name.
         */
        String intercepturl = "intercepturl";

        String jumpPolicy = "jumppolicy";

        String whiteDomain = "whitedomain";

        String caretColor = "caretColor";

        String enableRotate = "enablerotate";

        String content = "content";

        String idKey = "id";

    }

    public interface WidgetTypes {

        /**
         * WidgetTypes mixes widget kinds, text-decoration names and the value_ strings; textAlt
         * duplicates text, so comparisons by value treat them as one.
         */
        String circular = "circular";

        // "horizontal"
        String horizontal = "horizontal";

        // "text"
        String text = "text";

        // "date"
        String date = "date";

        // "time"
        String time = "time";

        // "multi-text"
        String multiText = "multi-text";

        // "text"
        String textAlt = "text";

        // "button"
        String button = "button";

        // "checkbox"
        String checkbox = "checkbox";

        // "radio"
        String radio = "radio";

        String underline = "underline";

        // "line-through"
        String lineThrough = "line-through";

        // "value_allowed"
        String valueAllowed = "value_allowed";

        // "value_ask_first"
        String valueAskFirst = "value_ask_first";

        // "value_blocked"
        String valueBlocked = "value_blocked";

    }

    /**
     * EventNames
     */
    public interface EventNames {

        // "prepared"
        String prepared = "prepared";

        // "checked"
        String checked = "checked";

        /**
         * Event names are lower-case with no separators, for example columnchange rather than
         * columnChange.
         */
        String columnChange = "columnchange";

        String cancel = "cancel";

        // "message"
        String message = "message";

        String selectionChange = "selectionchange";

        String loaded = "loaded";

        String poiTap = "poitap";

        String lineChange = "linechange";

        // "progress"
        String progress = "progress";

        // "shouldoverrideurl"
        String shouldOverrideUrl = "shouldoverrideurl";

        String interceptUrl = "intercepturl";
    }

    /**
     * WebViewKeys
     */
    public interface WebViewKeys {
        /**
         * Web view option keys, unlike most attributes above, use camelCase, so callers must pass
         * the exact mixed case, for example toolBarColor.
         */
        String options = "options";

        String toolBarColor = "toolBarColor";

        String navigationBarColor = "navigationBarColor";

        String showTitle = "showTitle";

        String addDefaultShareMenuItem = "addDefaultShareMenuItem";

        String colorScheme = "colorScheme";

        String enableUrlBarHiding = "enableUrlBarHiding";

        String isOpenAdFilter = "isOpenAdFilter";

        String isOpenBlockTrackingCookies = "isOpenBlockTrackingCookies";

        String whenAboutBlankClose = "whenAboutBlankClose";

        String userAgent = "userAgent";

        String launchFlag = "launchFlag";

        String newTask = "newTask";

    }
}
