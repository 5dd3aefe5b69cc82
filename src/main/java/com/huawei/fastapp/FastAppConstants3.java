/*
 * Groups string constants for the FastApp runtime into two holders: one for native component tag
 * names and one for system and service API names. Both holders are abstract classes whose code
 * holds only static final String fields, so they act as namespaces.
 */
package com.huawei.fastapp;

/**
 * FastApp Constants.
 *
 */
public class FastAppConstants3
{

    /**
     * Native System provided Component Tags
     *
     */
    public static abstract class ComponentTags {
        /**
         * Component tags are lowercase strings, and multi-word tags join their words with a
         * hyphen, as in cover-image and ad-button.
         */
        public static final String IMAGE = "image";
        public static final String TEXTAREA = "textarea";
        public static final String CAMERA = "camera";
        public static final String CANVAS = "canvas";
        public static final String VIDEO = "video";
        public static final String INPUT = "input";
        public static final String COVER_IMAGE = "cover-image";
        public static final String COVER_VIEW = "cover-view";
        public static final String WEB_VIEW = "web-view";
        public static final String MAP = "map";
        public static final String AD_BUTTON = "ad-button";
    }

    /**
     * Interface names for FastApp
     *
     */
    public static abstract class SystemApiNames {
        /**
         * Each API name is a prefix, system or service, followed by a dot and a module name. The
         * module part keeps its own casing, so names such as fontFace, phoneCalendar and
         * navigationBar are mixed case while most are lowercase.
         */
        public static final String FILE_PLUS = "system.fileplus";
        public static final String PROMPT_PLUS = "system.promptplus";
        public static final String SENSOR_PLUS = "system.sensorplus";
        public static final String STORAGE_PLUS = "system.storageplus";
        public static final String NETWORK_PLUS = "system.networkplus";
        public static final String FONT_FACE = "system.fontFace";
        public static final String APP_NAVIGATE = "system.appNavigate";
        /**
         * Uses the same module word as ComponentTags.WEB_VIEW but adds the system. prefix, so the
         * API name and the tag never compare equal.
         */
        public static final String WEB_VIEW_API = "system.web-view";
        public static final String WIFI_PLUS = "system.wifiplus";
        public static final String TAB_BAR = "system.tabbar";
        public static final String MENU = "system.menu";
        /**
         * SHARE_PLUS, ACCOUNT_PLUS and AUTHORIZE are the only names here with the service. prefix;
         * every other name uses system., so a prefix check can separate them.
         */
        public static final String SHARE_PLUS = "service.shareplus";
        public static final String ACCOUNT_PLUS = "service.accountplus";
        public static final String APP_PLUS = "system.appplus";
        public static final String PHONE_CALENDAR = "system.phoneCalendar";
        public static final String INTERACTION = "system.interaction";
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
        /**
         * Like WEB_VIEW_API, this is the system.canvas API name, while ComponentTags.CANVAS is the
         * plain tag canvas; the two must not be mixed when matching.
         */
        public static final String CANVAS_API = "system.canvas";
        public static final String NAVIGATE = "system.navigate";
        public static final String NAVIGATION_BAR = "system.navigationBar";
        public static final String PAGE_UI = "system.pageui";
        /**
         * The map API name is system.map, distinct from the component tag map in ComponentTags.
         */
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
