package com.huawei.appgallery.foundation.application;

/**
 * Keeps two process-wide static values: the default service type, which starts at 0 like
 * TypeDefine.APP_CENTER, and the user agent prefix, which starts equal to
 * UserAgentDefine.APP_MARKET_USER_AGENT_PREFIX. The setters overwrite them without checks, so
 * readers see whatever was set last.
 */
public abstract class AppStoreType {
    private static int appCenter = 0;
    private static String userAgentPrefix = "HiSpace";

    public static int getDefaultServiceType() {
        return appCenter;
    }

    public static String getUserAgentPrefix() {
        return userAgentPrefix;
    }

    public static void setDefaultServiceType(int appCenter) {
        AppStoreType.appCenter = appCenter;
    }

    public static void setUserAgentPrefix(String userAgentPrefix) {
        AppStoreType.userAgentPrefix = userAgentPrefix;
    }

    /**
     * Known service type codes; setDefaultServiceType accepts any int, not only these.
     */
    public interface TypeDefine {
        public static final int APP_CENTER = 0;
        public static final int APP_TV_CENTER = 2;
        public static final int GAME_CENTER = 5;
        public static final int GAME_PAY = 6;
        public static final int GAME_SERVICE = 4;
        public static final int INNER_EDUCATION_CENTER = 18;
        public static final int INNER_GAME_CENTER = 1;
        public static final int INNER_KIDS_CENTER = 17;
        public static final int KIDS_ZONE = 1000;
    }

    public interface UserAgentDefine {
        public static final String APP_MARKET_USER_AGENT_PREFIX = "HiSpace";
    }
}
