/*
 * Holds process-wide HTTP clients built on the NetworkKit library, along with the one-time
 * initialisation they depend on. initNetworkKit starts NetworkKit.init once and keeps its Future
 * in initTask. On success, the init callback sets initDone, creates the connection pool, and
 * applies the config's options and QUIC hint. Every client factory first calls awaitInit, which
 * starts init if needed and then blocks up to 5 seconds for it. getDefaultClient, getSimpleClient,
 * getLightClient and createClientBuilder cache their result in static fields under the class lock,
 * while createClient and createRegularClient build a new client on each call. Cached clients keep
 * the SSL objects and IPv6 delay read when they were built, so later setSslConfig or setConfig
 * calls do not reach them.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClientManager {
    public static final String TAG = "NetworkClientManager";

    /**
     * Number of connections in the pool created by the init callback.
     */
    public static final int CONNECTION_POOL_SIZE = 8;

    /**
     * Keep-alive for both pools, in minutes, since it is always passed together with
     * TimeUnit.MINUTES.
     */
    public static final int CONNECTION_POOL_KEEP_ALIVE = 10;

    /**
     * Built lazily by getDefaultClient through createClient(true).
     */
    public static HttpClient defaultClient;

    /**
     * Built lazily by getSimpleClient; this client retries once and never uses QUIC.
     */
    public static HttpClient simpleClient;

    /**
     * Built lazily by getLightClient, with the compat socket factory and its trust manager.
     */
    public static HttpClient lightClient;

    /**
     * Set to true only by the init callback on success. It is volatile so awaitInit can read it
     * without the class lock.
     */
    public static volatile boolean initDone;

    /**
     * Non-null once initNetworkKit has run and never reset afterwards, so initNetworkKit does not
     * start init a second time, even after a failure.
     */
    public static volatile Future initTask;

    /**
     * Replaced only when setSslConfig receives a non-null argument.
     */
    public static SslConfigProvider sslConfig = new SslConfigProvider();

    /**
     * Built on the first createClientBuilder call and returned unchanged to every later caller.
     */
    public static HttpClient.Builder builderCache = null;

    /**
     * Set by the init callback from the config's QUIC hint. createClient reads it to decide
     * whether to add the QUIC options.
     */
    public static boolean quicEnabled = false;

    /**
     * May stay null: getFirstIpv6Delay then gives 0, init runs with empty options, and the init
     * callback skips the options and QUIC hint.
     */
    public static NetworkKitConfig config;

    /**
     * Set whether NetworkKit init is finished.
     *
     * @param flag flag for check is it finish init.
     * @return the given flag
     */
    public static boolean setInitDone(boolean flag) {
        initDone = flag;
        return flag;
    }

    public static NetworkKitConfig getConfig() {
        return config;
    }

    /**
     * whether NetworkKit Quic is enable
     *
     * @return whether NetworkKit Quic is enable
     */
    public static boolean isQuicEnabled() {
        return quicEnabled;
    }

    /**
     * set quic enabled or not
     *
     * @param value quic enabled or not
     * @return boolean  quic enabled or not
     */
    public static boolean setQuicEnabled(boolean value) {
        quicEnabled = value;
        return quicEnabled;
    }

    /**
     * The config parameter hides the static field. It is used only on the first call and must not
     * be null then. Timeouts are given in seconds and multiplied to milliseconds, so 10 becomes
     * 10000. The connection pool is re-created with the config's max connections (10-minute keep-alive) and replaces the
     * 8-connection, 10-minute pool set up at init.
     */
    public static synchronized HttpClient.Builder createClientBuilder(CacheConfig config) {
        if (builderCache == null) {
            // Waits for init, or for its timeout, before initConnectionPool is called below.
            NetworkClientManager.awaitInit();
            JSONObject initOption = new JSONObject();
            try {
                initOption.put("enable_concurrent_connect", true);
                initOption.put("concurrent_connect_delay", 500);
                initOption.put("ha_tag", "_default_config_tag");
                initOption.put("enable_privacy_policy", "true");
                initOption.put("follow_redirects", true);
                initOption.put("follow_ssl_redirects", true);
                // Resolves to 0 while no config has been set.
                initOption.put("first_ipv6_concurrent_connect_delay", getFirstIpv6Delay());
            } catch (JSONException e) {
                AppLogger.error(TAG, "JSONObject put datas failed, e:" + e.toString());
            }
            // Unlike createClient, this builder adds no interceptors, sets no retry count or QUIC
            // flag, and takes its timeouts from the config instead of the locale.
            builderCache =
                new HttpClient.Builder()
                    .connectTimeout(config.getTimeoutSeconds() * 1000)
                    .readTimeout(config.getTimeoutSeconds() * 1000)
                    .writeTimeout(config.getTimeoutSeconds() * 1000)
                    .hostnameVerifier(sslConfig.getHostnameVerifier())
                    .options(initOption.toString())
                    .sslSocketFactory(sslConfig.getSecureSocketFactory(), sslConfig.getX509TrustManager());
            NetworkKit.getInstance()
                .initConnectionPool(config.getMaxConnections(), CONNECTION_POOL_KEEP_ALIVE, TimeUnit.MINUTES);
            // The proxy is read only on the first call; the cached builder never sees a later
            // proxy change.
            Proxy proxy =
                NetworkTypes.getProxy(ApplicationWrapper.e().c());
            if (proxy != null) {
                builderCache.proxy(proxy);
            }
        }
        return builderCache;
    }

    /**
     * Builds a fresh client on each call. The flag drives both follow_redirects and
     * follow_ssl_redirects. Retries are off, and both RequestInterceptor and
     * MessageSigningInterceptor are added.
     */
    public static HttpClient createClient(boolean shouldFollowRedirects) {
        NetworkClientManager.awaitInit();
        JSONObject initOption = new JSONObject();
        try {
            initOption.put("enable_concurrent_connect", true);
            initOption.put("concurrent_connect_delay", 500);
            initOption.put("ha_tag", "_default_config_tag");
            initOption.put("enable_privacy_policy", "true");
            initOption.put("follow_redirects", shouldFollowRedirects);
            initOption.put("follow_ssl_redirects", shouldFollowRedirects);
            initOption.put("first_ipv6_concurrent_connect_delay", getFirstIpv6Delay());

            // QUIC options are added only once init has set quicEnabled;
            // max_server_configs_stored_properties is the literal 50.
            if (quicEnabled) {
                initOption.put("smallpkt_fec", true);
                initOption.put("smallpkt_fec_initiallevel", 0);
                initOption.put("tls_zero_rtt", "true");
                initOption.put("max_server_configs_stored_properties", 50);
                // 0-RTT needs a storage path for the QUIC data
                if (!getQuicFilePath().isEmpty()) {
                    initOption.put("storage_path", getQuicFilePath());
                } else {
                    AppLogger.error(TAG, "Failed to add the Quic configuration file because the path is incorrect !");
                }
            }
        } catch (JSONException e) {
            AppLogger.error(TAG, "JSONObject put datas failed, e:" + e.toString());
        }
        // RETRY_DISABLED (0) means a failed connection is not retried.
        HttpClient.Builder builder = new HttpClient.Builder()
                .retryTimeOnConnectionFailure(RETRY_DISABLED)
                .options(initOption.toString())
                .enableQuic(quicEnabled)
                .hostnameVerifier(sslConfig.getHostnameVerifier())
                .sslSocketFactory(sslConfig.getSecureSocketFactory(), sslConfig.getX509TrustManager())
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new MessageSigningInterceptor());
        Proxy proxy = NetworkTypes.getProxy(ApplicationWrapper.e().c());
        if (proxy != null) {
            builder.proxy(proxy);
        }
        // Timeouts are 6000 ms on each axis when the device locale or region contains "CN", and
        // 10000 ms otherwise.
        if (isChinaLocale()) {
            builder.connectTimeout(6000).readTimeout(6000).writeTimeout(6000);
        } else {
            builder.connectTimeout(10000).readTimeout(10000).writeTimeout(10000);
        }
        return builder.build();
    }

    /**
     * Passed as the retry count, so clients from createClient make no retry on connection failure.
     */
    public static final int RETRY_DISABLED = 0;

    public static final int MAX_SERVER_CONFIGS_STORED = 50;

    /**
     * Built once, on the first call. It has one retry on connection failure, QUIC off, only
     * RequestInterceptor and 15000 ms timeouts, and it sets no follow_redirects option.
     */
    public static synchronized HttpClient getSimpleClient() {
        if (simpleClient == null) {
            NetworkClientManager.awaitInit();
            JSONObject initOption = new JSONObject();
            try {
                initOption.put("enable_concurrent_connect", true);
                initOption.put("concurrent_connect_delay", 500);
                initOption.put("ha_tag", "_default_config_tag");
                initOption.put("enable_privacy_policy", "true");
                initOption.put("first_ipv6_concurrent_connect_delay", getFirstIpv6Delay());
            } catch (JSONException e) {
                AppLogger.error(TAG, "JSONObject put datas failed, e:" + e.toString());
            }
            HttpClient.Builder builder =
                new HttpClient.Builder()
                    .retryTimeOnConnectionFailure(1)
                    .options(initOption.toString())
                    .enableQuic(false)
                    .hostnameVerifier(sslConfig.getHostnameVerifier())
                    .sslSocketFactory(sslConfig.getSecureSocketFactory(), sslConfig.getX509TrustManager())
                    .addInterceptor(new RequestInterceptor());
            Proxy proxy =
                NetworkTypes.getProxy(ApplicationWrapper.e().c());
            if (proxy != null) {
                builder.proxy(proxy);
            }
            builder.connectTimeout(15000).readTimeout(15000).writeTimeout(15000);
            simpleClient = builder.build();
        }
        return simpleClient;
    }

    /**
     * Gives the config's first IPv6 concurrent-connect delay, or 0 when no config is set.
     */
    public static int getFirstIpv6Delay() {
        return (config != null) ? config.getFirstIpv6ConnectDelay() : 0;
    }

    /**
     * Builds the path of the app files directory plus "/network" and creates that one directory
     * level if it is missing. It returns the canonical path with a trailing separator. It gives an
     * empty string if the raw path contains "../", if mkdir fails, or if canonicalisation throws.
     */
    public static String getQuicFilePath() {
        String quicFilePath = ApplicationWrapper.e().c().getFilesDir() + "/network";
        if (quicFilePath.contains("../")) {
            AppLogger.error(TAG, "quicFilePath is a relative path and cannot be used.");
            return "";
        }
        File quicFileDir = new File(quicFilePath);
        // mkdir creates only the last level, so the files directory itself must already exist.
        if (!quicFileDir.exists() && !quicFileDir.mkdir()) {
            AppLogger.error(TAG, "quicFileDir mkdir failed!");
            return "";
        }

        String quicFileDirPath;
        try {
            quicFileDirPath = quicFileDir.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            AppLogger.error(TAG, "getQUICFilePath io exception!");
            quicFileDirPath = "";
        }
        return quicFileDirPath;
    }

    /**
     * Built on the first call with whatever quicEnabled holds then. If init has not succeeded by
     * the time awaitInit returns, this cached client has no QUIC options.
     */
    public static synchronized HttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = createClient(true);
        }
        return defaultClient;
    }

    /**
     * Same settings as getSimpleClient, except that the socket factory and trust manager come from
     * getCompatSocketFactory and getSsfTrustManager.
     */
    public static synchronized HttpClient getLightClient() {
        if (lightClient == null) {
            NetworkClientManager.awaitInit();
            JSONObject initOption = new JSONObject();
            try {
                initOption.put("enable_concurrent_connect", true);
                initOption.put("concurrent_connect_delay", 500);
                initOption.put("ha_tag", "_default_config_tag");
                initOption.put("enable_privacy_policy", "true");
                initOption.put("first_ipv6_concurrent_connect_delay", getFirstIpv6Delay());
            } catch (JSONException e) {
                AppLogger.error(TAG, "JSONObject put datas failed, e:" + e.toString());
            }
            HttpClient.Builder builder =
                new HttpClient.Builder()
                    .retryTimeOnConnectionFailure(1)
                    .options(initOption.toString())
                    .enableQuic(false)
                    .hostnameVerifier(sslConfig.getHostnameVerifier())
                    .sslSocketFactory(sslConfig.getCompatSocketFactory(), sslConfig.getSsfTrustManager())
                    .addInterceptor(new RequestInterceptor());
            Proxy proxy =
                NetworkTypes.getProxy(ApplicationWrapper.e().c());
            if (proxy != null) {
                builder.proxy(proxy);
            }
            builder.connectTimeout(15000).readTimeout(15000).writeTimeout(15000);
            lightClient = builder.build();
        }
        return lightClient;
    }

    /**
     * Builds a fresh client that does not follow redirects.
     */
    public static HttpClient createRegularClient() {
        return createClient(false);
    }

    /**
     * Returns at once if a task already exists or init has succeeded; the class lock stops two
     * threads from both starting init. The options string given to NetworkKit.init is the config's
     * init options, or empty when no config is set.
     */
    public static synchronized void initNetworkKit(final Context context) {
        if (initTask != null || initDone) {
            return;
        }
        AppLogger.info(TAG, "start init NetworkKit...");
        final long beginTime = TimeUtils.nanoTime();
        String oKHttp3RequestString = "";
        if (config != null) {
            oKHttp3RequestString = config.getInitOptions();
        }
        initTask =
            NetworkKit.init(
                context,
                new NetworkKit.Callback() {
                    @Override
                    public void onResult(boolean bool) {
                        // The pool, the config options and the QUIC hint are applied only on
                        // success, and the options and hint only if a config was set before this
                        // callback ran.
                        if (bool) {
                            NetworkClientManager.setInitDone(true);
                            NetworkKit.getInstance()
                                .initConnectionPool(CONNECTION_POOL_SIZE, CONNECTION_POOL_KEEP_ALIVE, TimeUnit.MINUTES);
                            if (NetworkClientManager.getConfig() != null) {
                                NetworkKit.getInstance().setOptions(NetworkClientManager.getConfig().getOptions());
                                // Quic hint from the config
                                String quicFileDirPath = NetworkClientManager.getConfig().getQuicHint();
                                // Quic is enabled when a hint is configured
                                setQuicEnabled(!quicFileDirPath.isEmpty());
                                if (isQuicEnabled()) {
                                    NetworkKit.getInstance().addQuicHint(true, quicFileDirPath);
                                    AppLogger.info(TAG, "quicEnable success");
                                } else {
                                    AppLogger.info(TAG, "quicEnable failed");
                                }
                            }
                        }
                        AppLogger.info(TAG, "NetworkKit init " + (bool ? "success" : "failed"));
                    }
                },
                oKHttp3RequestString);
        // When init gives back no Future, a FutureTask that is never run is stored so initTask is
        // non-null and init is not started again. awaitInit then blocks the full 5000 ms on it
        // before timing out.
        if (initTask == null) {
            AppLogger.debug(TAG, "<<<FATAL ERROR>>>: NetworkKit SDK init return null!");
            initTask =
                new FutureTask<>(
                    new Callable<Object>() {
                        @Override
                        public Object call() {
                            return null;
                        }
                    });
        }
        AppLogger.debug(
            TAG,
            "create initTask finished, time: "
                + TimeUtils.elapsedMillis(beginTime)
                + ", options: "
                + oKHttp3RequestString);
    }

    /**
     * True if ro.product.locale contains "CN". Otherwise the result is whether
     * ro.product.locale.region contains "CN", and false if that is empty too. For example, locale
     * "en-US" with region "CN" falls through to the region check and gives true.
     */
    public static boolean isChinaLocale() {
        String locale = PropertyUtil2.getSystemProperty("ro.product.locale");
        if (!StringUtils.isEmpty(locale) && locale.contains("CN")) {
            return true;
        }
        locale = PropertyUtil2.getSystemProperty("ro.product.locale.region");
        if (!StringUtils.isEmpty(locale)) {
            return locale.contains("CN");
        }
        return false;
    }

    /**
     * Returns at once after a successful init. If a task exists, it blocks up to 5000 ms on it and
     * only logs a timeout or failure, so callers go on building clients either way. With no task,
     * it starts init and recurses; after initNetworkKit returns normally the task is non-null, so
     * the recursion takes the waiting branch.
     */
    public static void awaitInit() {
        if (initDone) {
            return;
        }
        if (initTask != null) {
            AppLogger.warn(TAG, "NetworkKit init is too slow! waiting here...");
            try {
                long beginTime = TimeUtils.nanoTime();
                initTask.get(5000, TimeUnit.MILLISECONDS);
                AppLogger.info(
                    TAG,
                    "reassureSDKInit finished, "
                        + (initDone ? "success" : "failed")
                        + ", waiting time:"
                        + TimeUtils.elapsedMillis(beginTime));
            } catch (Exception e) {
                AppLogger.error(TAG, "init failed, exception:" + e.toString());
            }
        } else {
            initNetworkKit(ApplicationWrapper.e().c());
            awaitInit();
        }
    }

    /**
     * set ssl config
     * @param sslConfig ssl config.
     */
    public static void setSslConfig(SslConfigProvider sslConfig) {
        if (null != sslConfig) {
            NetworkClientManager.sslConfig = sslConfig;
        }
    }

    /**
     * set config
     *
     * @param config config
     */
    public static void setConfig(NetworkKitConfig config) {
        NetworkClientManager.config = config;
    }
}
