/*
 * Collects the string names of modules as public static final constants, sorted into nested
 * abstract holder classes by area: internal names, system and service APIs, base modules, cards,
 * Android settings and message channels. The file has no methods or state, and the nested classes
 * only group the strings. Each value is a compile-time constant, so Java copies it into every
 * class that reads it. Changing a value therefore means recompiling those readers too. No two
 * constants in the file share a value.
 */
package com.huawei.fastapp.api.module;

/**
 * Schema name definition for inner class.
 *
 * 模块名字统一定义在此类中
 */
@SuppressWarnings({"PMD.ClassNamingConventions"})
public abstract class ApiNames {
    // Values in this group carry the "internal." prefix, which sets them apart from the "system."
    // and "service." prefixes used in the API group below.
    public abstract static class InternalNames {
        public static final String INTERNAL_JS_RESULT = "internal.jsResult";

        public static final String INTERNAL_APPLICATION = "internal.application";
    }

    /**
     * JS api 模块名字定义
     */
    public abstract static class SystemServiceNames {
        // component
        public static final String AUDIO = "system.audio";
        public static final String RECORD = "system.record";
        public static final String IMAGE = "system.image";
        public static final String MEDIA_QUERY = "system.mediaquery";
        public static final String MEDIA = "system.media";
        public static final String VIBRATOR = "system.vibrator";
        // 页面
        public static final String APP = "system.app";

        // 管理层
        public static final String CONFIGURATION = "system.configuration";
        public static final String DEVICE = "system.device";
        public static final String PACKAGE = "system.package";

        // 数据管理
        public static final String CLIPBOARD = "system.clipboard";
        public static final String STORAGE = "system.storage";

        // 网络
        public static final String FETCH = "system.fetch";
        public static final String NETWORK = "system.network";
        public static final String REQUEST = "system.request";
        // 位置
        public static final String GEOLOCATION = "system.geolocation";
        // sensor
        public static final String BATTERY = "system.battery";
        public static final String SENSOR = "system.sensor";
        public static final String WIFI = "system.wifi";

        // ui
        public static final String PROMPT = "system.prompt";
        public static final String BRIGHTNESS = "system.brightness";
        public static final String VOLUME = "system.volume";
        public static final String WEBVIEW = "system.webview";

        // 其他服务
        public static final String UPDATER = "system.updater";
        // 文件处理
        public static final String FILE = "system.file";
        /**
         * Unlike FILE just above it, this value carries the "service." prefix, the same one used
         * by the third-party account name that follows.
         */
        public static final String WB_ACCOUNT = "service.wbaccount";
        // 第三方应用服务
        public static final String WX_ACCOUNT = "service.wxaccount";

        public static final String CALENDAR = "system.calendar";
        public static final String WEBSOCKET_FACTORY = "system.websocketfactory";
        public static final String PAY = "service.pay";
        public static final String WX_PAY = "service.wxpay";
        public static final String ALI_PAY = "service.alipay";
        public static final String NOTIFICATION = "system.notification";
        public static final String PUSH = "service.push";
        public static final String AD = "service.ad";
        /**
         * "service.hihealth" here and "service.health" on the next line are two separate strings,
         * not aliases of one name.
         */
        public static final String HI_HEALTH = "service.hihealth";
        public static final String HEALTH = "service.health";
        public static final String BARCODE = "system.barcode";
        public static final String ZIP = "system.zip";
        public static final String ALARM = "system.alarm";
        public static final String AI = "system.ai";

        //系统分享
        public static final String SHARE = "system.share";
        /**
         * Differs from SHARE only in its "service." prefix, so the two constants are separate
         * names with the same suffix.
         */
        public static final String SERVICE_SHARE = "service.share";

        public static final String RESIDENT = "system.resident";
        public static final String NOTIFY_DATETIME = "system.notifydatetime";

        // 路由、导航
        public static final String ROUTER = "system.router";

        // 账号信息
        public static final String ACCOUNT = "service.account";
        public static final String STATS = "service.stats";
        public static final String EXCHANGE = "service.exchange";
        public static final String CONTACT = "system.contact";
        public static final String SMS = "system.sms";
        public static final String CIPHER = "system.cipher";
        public static final String BLUETOOTH = "system.bluetooth";
    }

    /**
     * 基础模块名字定义
     */
    public abstract static class BaseNames {
        /**
         * Base module names have no dotted prefix, unlike every other group in this class.
         */
        public static final String META = "meta";
        public static final String TIMER = "timer";
        public static final String NAVIGATOR = "navigator";
    }

    /**
     * 卡片管理
     */
    public abstract static class CardNames {
        /**
         * The only name with the "card." prefix, kept in its own group apart from the system and
         * service names.
         */
        public static final String CARD_MESSAGE = "card.message";
    }

    /**
     * settings 设置名字定义
     */
    public abstract static class AndroidSettingsNames {
        public static final String ANDROID_SETTINGS = "android.settings";
    }

    /**
     * 消息通道
     */
    public abstract static class HapNames {
        /**
         * Nested one level deeper than the other groups, so callers reach the constant as
         * HapNames.MessageChannelNames.MESSAGE_CHANNEL.
         */
        public abstract static class MessageChannelNames {
            /**
             * The only value in the file with mixed-case text after its dotted prefix. Every other
             * name is all lowercase.
             */
            public static final String MESSAGE_CHANNEL = "hap.io.MessageChannel";
        }
    }
}
