package com.huawei.appgallery.agd.common;

/**
 * The ad kit's settings of this build flavour.
 */
public final class FlavorApi {
    private static final Config CONFIG = new Config();

    private FlavorApi() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * The flavour's settings.
     */
    public static final class Config {
        /**
         * Whether an ad's web page must be an https page to be opened in the ad web view (others
         * open the store's detail page instead). This flavour restricts it.
         */
        public boolean shouldRestrictUrlScheme() {
            return true;
        }
    }
}
