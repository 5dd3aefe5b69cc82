/*
 * Central table of the string names under which JS API modules are registered and targeted; the
 * @Module and @JSMethod annotations in this package take their names from it. Each nested abstract
 * class holds only constants and groups them by family: common, internal, hap, card, android,
 * system and service. Values such as "hap.io.Video" and "service.biReport" mix upper and lower
 * case, so they must be copied exactly. Renaming a constant leaves the module name untouched, but
 * changing its value changes the registered name.
 */
package com.huawei.fastapp.api.module;

/**
 * Jsapi module name table
 *
 */
public abstract class ModuleNames {
    /**
     * common module name
     */
    public abstract static class CommonModuleNames {
        /**
         * navigator module
         */
        public static final String NAVIGATOR = "navigator";

        /**
         * Unlike the other groups, the common names carry no dotted prefix.
         */
        public static final String TIMER = "timer";

        public static final String META = "meta";

        /**
         * canvas module name
         */
        public static final String CANVAS = "canvas-module";
    }

    /**
     * InternalModule name
     */
    public abstract static class InternalModuleNames {
        /**
         * Internal names share the "internal." prefix, which keeps them apart from the public
         * system names.
         */
        public static final String APPLICATION = "internal.application";

        public static final String JS_RESULT = "internal.jsResult";
    }

    /**
     * hap module name
     */
    public abstract static class HapModuleNames {
        /**
         * Hap names start with "hap."; the io subgroup adds "hap.io." and capitalised last
         * segments.
         */
        public static final String ENGINE = "hap.engine";

        /**
         * Sub HapModuleNames
         */
        public abstract static class HapIoModuleNames {
            public static final String VIDEO = "hap.io.Video";

            public static final String MESSAGE_CHANNEL = "hap.io.MessageChannel";

        }
    }

    /**
     * card moduleName
     */
    public abstract static class CardModuleNames {
        /**
         * Card names use the "card." prefix.
         */
        public static final String MESSAGE = "card.message";
    }

    /**
     * Android JsApi Module name
     */
    public abstract static class AndroidModuleNames {
        /**
         * Android names use the "android." prefix.
         */
        public static final String SETTINGS = "android.settings";
    }

    /**
     * Jsapi system module name
     */
    public abstract static class SystemModuleNames {
        /**
         * ui notification
         */
        public static final String NOTIFICATION = "system.notification";

        /**
         * This group mixes "system." and "service." names, so the prefix, not the enclosing class,
         * shows the family.
         */
        public static final String DEVICE = "system.device";

        public static final String AWARENESS = "system.awareness";

        /**
         * Differs from AWARENESS only by its "service." prefix.
         */
        public static final String SERVICE_AWARENESS = "service.awareness";

        public static final String PROMPT = "system.prompt";

        public static final String SHARE = "system.share";

        /**
         * PUSH_ALIAS below holds the same string, so both constants name one module.
         */
        public static final String PUSH = "service.push";
        /**
         * alias name of PUSH
         */
        public static final String PUSH_ALIAS = "service.push";

        public static final String WB_ACCOUNT = "service.wbaccount";
        /**
         * wx pay
         */
        public static final String WX_PAY = "service.wxpay";
        /**
         * alipay
         */
        public static final String ALI_PAY = "service.alipay";

        /**
         * A separate name from WX_PAY, ALI_PAY and PETAL_PAY; each payment module has its own
         * string.
         */
        public static final String PAY = "service.pay";

        public static final String WX_ACCOUNT = "service.wxaccount";

        public static final String STATS = "service.stats";

        public static final String SERVICE_SHARE = "service.share";

        public static final String DECODE = "system.decode";

        public static final String KEYGUARD = "system.keyguard";

        public static final String FEEDBACK = "system.feedback";

        public static final String IMAGE = "system.image";

        public static final String BATTERY = "system.battery";

        public static final String AI = "system.ai";
        /**
         * brightness adjust
         */
        public static final String BRIGHTNESS = "system.brightness";
        /**
         * volume adjust
         */
        public static final String VOLUME = "system.volume";
        /**
         * vibrate
         */
        public static final String VIBRATOR = "system.vibrator";

        public static final String HEALTH = "service.health";

        public static final String RECORD = "system.record";

        /**
         * REQUEST_TASK, UPLOAD_TASK and DOWNLOAD_TASK are separate names from this one.
         */
        public static final String REQUEST = "system.request";
        /**
         * file access
         */
        public static final String FILE = "system.file";

        public static final String AUDIO = "system.audio";

        public static final String MEDIA_QUERY = "system.mediaquery";
        /**
         * bluetooth
         */
        public static final String BLUETOOTH = "system.bluetooth";

        public static final String WIFI = "system.wifi";

        public static final String RESIDENT = "system.resident";

        public static final String REQUEST_TASK = "system.requesttask";

        public static final String ROUTER = "system.router";

        public static final String APP = "system.app";

        public static final String ABILITY = "system.ability";

        public static final String CALENDAR = "system.calendar";

        public static final String UPDATER = "system.updater";

        public static final String CONTACT = "system.contact";

        public static final String ALARM = "system.alarm";

        public static final String SMS = "system.sms";

        public static final String BARCODE = "system.barcode";

        public static final String HI_HEALTH = "service.hihealth";

        public static final String RECENTS = "service.recents";

        public static final String PACKAGE = "system.package";

        public static final String CIPHER = "system.cipher";

        public static final String AD = "service.ad";

        public static final String ACCOUNT = "service.account";

        public static final String SENSOR = "system.sensor";

        /**
         * Clipboard data.
         */
        public static final String CLIPBOARD = "system.clipboard";

        public static final String NETWORK = "system.network";

        public static final String GEOLOCATION = "system.geolocation";

        public static final String MEDIA = "system.media";

        public static final String SHORTCUT = "system.shortcut";

        public static final String WEBSOCKET_FACTORY = "system.websocketfactory";

        public static final String WEBVIEW = "system.webview";

        public static final String FETCH = "system.fetch";

        public static final String STORAGE = "system.storage";

        public static final String BIOMETRIC_VERIFY = "service.biometriverify";

        public static final String EXCHANGE = "service.exchange";

        public static final String ZIP = "system.zip";

        public static final String TELECOM = "system.telecom";

        public static final String CONFIGURATION = "system.configuration";

        /**
         * @see NotifyDateTimeModule
         */
        public static final String NOTIFY_DATE_TIME = "system.notifydatetime";

        public static final String UPLOAD_TASK = "system.uploadtask";

        public static final String DOWNLOAD_TASK = "system.downloadtask";

        public static final String SCREENSHOT = "system.screenshot";

        public static final String UTIL = "system.util";

        /**
         * The last system entry; new system names go in this class while they keep the "system."
         * prefix.
         */
        public static final String PERMISSION = "system.permission";
    }

    /**
     * Service-only names kept in their own group, although several "service." names also live in
     * SystemModuleNames.
     */
    public abstract static class ServiceModuleNames {
        public static final String ML = "service.ml";

        public static final String AGD = "service.agd";

        /**
         * The capital R is part of the name, so lookups must use this exact casing.
         */
        public static final String BI_REPORT = "service.biReport";

        public static final String PETAL_PAY = "service.petalpay";

        public static final String KEYRING = "service.keyring";

        public static final String TEXT_TO_AUDIO = "service.texttoaudio";

        public static final String BASE_DATA_SHIELD = "service.basedatashield";
    }

}
