/*
 * Holds string identifiers in two groups: lowercase tag names of components, and dotted module
 * names of APIs. Most API names use a "system." prefix and three use "service.". All values are
 * compile-time constants, and both holder classes are abstract, so neither can be instantiated
 * directly.
 */
package com.huawei.fastapp.webapp.module;

/**
 * Constants for component tags and API module names.
 *
 */

public class ModuleConstants {
    /**
     * Tag names
     *
     */
    public abstract static class ComponentTags {
        /**
         * Values are lowercase and multi-word tags use hyphens, e.g. "cover-view" and "web-view",
         * so a value cannot be derived by lowercasing the constant name.
         */
        public static final String MAP = "map";
        public static final String CANVAS = "canvas";
        public static final String VIDEO = "video";
        public static final String CAMERA = "camera";
        public static final String INPUT = "input";
        public static final String TEXTAREA = "textarea";

        public static final String COVER_VIEW = "cover-view";
        public static final String COVER_IMAGE = "cover-image";
        public static final String IMAGE = "image";
        public static final String WEB_VIEW = "web-view";
    }

    /**
     * Api Names
     *
     */
    public abstract static class ApiNames {
        /**
         * Each name joins a "system." or "service." prefix to the module name, but case varies
         * between entries, e.g. "system.fontFace" next to "system.fileplus", so values must be
         * copied exactly as written.
         */
        public static final String FILE_PLUS = "system.fileplus";
        public static final String PROMPT_PLUS = "system.promptplus";
        public static final String SENSOR_PLUS = "system.sensorplus";
        public static final String STORAGE_PLUS = "system.storageplus";
        public static final String NETWORK_PLUS = "system.networkplus";
        public static final String FONT_FACE = "system.fontFace";
        public static final String APP_NAVIGATE = "system.appNavigate";
        /**
         * The _API suffix keeps this apart from the WEB_VIEW tag, whose value "web-view" appears
         * here after the "system." prefix; CANVAS_API and MAP_API follow the same pattern for
         * their tags.
         */
        public static final String WEB_VIEW_API = "system.web-view";
        public static final String WIFI_PLUS = "system.wifiplus";

        public static final String TABBAR = "system.tabbar";
        public static final String MENU = "system.menu";
        /**
         * One of the three entries under the "service." prefix, together with ACCOUNT_PLUS and
         * AUTHORIZE.
         */
        public static final String SHARE_PLUS = "service.shareplus";
        public static final String ACCOUNT_PLUS = "service.accountplus";
        public static final String UPLOAD = "system.upload";
        public static final String DOWNLOAD = "system.download";

        public static final String WEBSOCKET = "system.websocket";
        public static final String RECORDER = "system.recorder";

        public static final String DEBUG = "system.debug";

        public static final String SCREEN = "system.screen";
        public static final String PERFORMANCE = "system.performance";

        public static final String INNER_AUDIO = "system.inneraudio";
        public static final String BACKGROUND_AUDIO = "system.backgroundaudio";
        public static final String CAMERA_CONTEXT = "system.cameraContext";

        public static final String VIDEO_CONTEXT = "system.videoContext";
        public static final String KEYBOARD = "system.keyboard";
        public static final String IMAGE_CONTEXT = "system.imageContext";

        public static final String CANVAS_API = "system.canvas";
        public static final String NAVIGATE = "system.navigate";
        public static final String NAVIGATION_BAR = "system.navigationBar";
        public static final String PAGE_UI = "system.pageui";
        public static final String MAP_API = "system.map";
        public static final String LOCATION = "system.location";
        public static final String PROMPT_LOADING = "system.promptLoading";
        public static final String AUTHORIZE = "service.authorize";
        public static final String CONTACT_PLUS = "system.contactPlus";
        public static final String REQUEST_WX = "system.requestWx";

        public static final String DEVICE_PLUS = "system.deviceplus";
        public static final String BARCODE_PLUS = "system.barcodeplus";
        public static final String BATTERY_PLUS = "system.batteryplus";
    }
}
