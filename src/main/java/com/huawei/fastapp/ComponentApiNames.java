/*
 * Holds string identifiers for system APIs and component types in two nested holders that carry
 * only constants. Because the holders are abstract, they cannot be instantiated directly, so the
 * constants are read statically.
 */
package com.huawei.fastapp;

public class ComponentApiNames {
   /**
    * Each value is a dotted module name, mostly under the "system." prefix. Casing is mixed, as
    * with "system.fontFace" next to "system.fileplus", so the strings must be compared exactly as
    * written.
    */
   public static abstract  class SystemApiName {
        public final static String FILE_PLUS = "system.fileplus";
        public final static String PROMPT_PLUS = "system.promptplus";
        public final static String SENSOR_PLUS = "system.sensorplus";
        public final static String STORAGE_PLUS = "system.storageplus";
        public final static String NETWORK_PLUS = "system.networkplus";
        public final static String FONT_FACE = "system.fontFace";
        public final static String APP_NAVIGATE = "system.appNavigate";
        /**
         * Ends in the same "web-view" as ComponentType.WEB_VIEW but carries the "system." prefix,
         * so the two constants are not interchangeable.
         */
        public final static String WEB_VIEW_API = "system.web-view";
        public final static String WIFI_PLUS = "system.wifiplus";
        public final static String TABBAR = "system.tabbar";
        public final static String MENU = "system.menu";
        /**
         * SHARE_PLUS, ACCOUNT_PLUS and AUTHORIZE are the only entries in this holder under
         * "service." rather than "system.".
         */
        public final static String SHARE_PLUS = "service.shareplus";
        public final static String ACCOUNT_PLUS = "service.accountplus";
        public final static String APP_PLUS = "system.appplus";
        public final static String PHONE_CALENDAR = "system.phoneCalendar";
        public final static String INTERACTION = "system.interaction";
        public final static String UPLOAD = "system.upload";
        public final static String DOWNLOAD = "system.download";
        public final static String WEBSOCKET = "system.websocket";
        public final static String RECORDER = "system.recorder";
        public final static String DEBUG = "system.debug";
        public final static String SCREEN = "system.screen";
        public final static String PERFORMANCE = "system.performance";
        public final static String INNER_AUDIO = "system.inneraudio";
        public final static String BACKGROUND_AUDIO = "system.backgroundaudio";
        public final static String CAMERA_CONTEXT = "system.cameraContext";
        public final static String VIDEO_CONTEXT = "system.videoContext";
        public final static String KEYBOARD = "system.keyboard";
        public final static String IMAGE_CONTEXT = "system.imageContext";
        /**
         * CANVAS_API is "system.canvas", while ComponentType.CANVAS is the bare "canvas". MAP_API
         * and MAP split the same way.
         */
        public final static String CANVAS_API = "system.canvas";
        public final static String NAVIGATE = "system.navigate";
        public final static String NAVIGATION_BAR = "system.navigationBar";
        public final static String PAGE_UI = "system.pageui";
        public final static String MAP_API = "system.map";
        public final static String LOCATION = "system.location";
        public final static String PROMPT_LOADING = "system.promptLoading";
        public final static String AUTHORIZE = "service.authorize";
        public final static String CONTACT_PLUS = "system.contactPlus";
        public final static String REQUEST_WX = "system.requestWx";
        public final static String DEVICE_PLUS = "system.deviceplus";
        public final static String BARCODE_PLUS = "system.barcodeplus";
        public final static String BATTERY_PLUS = "system.batteryplus";
    }

    /**
     * Component tag names have no module prefix, unlike SystemApiName. They are lowercase words,
     * with hyphens joining compounds such as "cover-image" and "ad-button".
     */
    public static abstract  class ComponentType {
        public final static String CAMERA = "camera";
        public final static String CANVAS = "canvas";
        public final static String VIDEO = "video";
        public final static String INPUT = "input";
        public final static String COVER_IMAGE = "cover-image";
        public final static String COVER_VIEW = "cover-view";
        public final static String IMAGE = "image";
        public final static String WEB_VIEW = "web-view";
        public final static String MAP = "map";
        public final static String TEXTAREA = "textarea";
        public final static String AD_BUTTON = "ad-button";
    }
}
