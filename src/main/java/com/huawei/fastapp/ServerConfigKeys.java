package com.huawei.fastapp;

/**
 * Server keys
 *
 */
public class ServerConfigKeys {
    /**
     * Server config file name
     */
    public static final String CONFIG_FILE_NAME = "fast_app_server_config.json";
    /**
     * CN privacy domain key
     */
    public static final String CN_PRIVACY_DOMAIN_KEY = "cnPrivacyDomain";
    /**
     * EU privacy domain key
     */
    public static final String EU_PRIVACY_DOMAIN_KEY = "euPrivacyDomain";
    /**
     * asia privacy domain key
     */
    public static final String ASIA_PRIVACY_DOMAIN_KEY = "asiaPrivacyDomain";
    /**
     * RU privacy domain key
     */
    public static final String RU_PRIVACY_DOMAIN_KEY = "ruPrivacyDomain";
    /**
     * OTA Host key
     */
    public static final String OTA_HOST_KEY = "otaHost";
    /**
     * Collector url key
     */
    public static final String COLLECTOR_URL_KEY = "collector_url";
    /**
     * Default rpk download strategy file
     */
    public static final String DEFAULT_DL_STRATEGY_FILE = "default_dl_strategy.json";

    /**
     * App id
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * ICP site domain key
     */
    public static final String ICP_SITE_DOMAIN_KEY = "icpSiteDomain";
}
