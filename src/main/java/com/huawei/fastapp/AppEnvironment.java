package com.huawei.fastapp;

/**
 * The process-wide environment of the app being run: the channel configuration of the current app
 * (none in this build: null). Callers reach the one instance as instance, INSTANCE or
 * getInstance(), and the configuration as getConfig, getCurrentAppInfo or getChannelConfig.
 */
public final class AppEnvironment {
    public static final AppEnvironment INSTANCE = new AppEnvironment();

    public static final AppEnvironment instance = INSTANCE;

    private volatile ChannelConfig channelConfig;

    private volatile OperReporter operReporter;

    private volatile PushModuleApi pushModuleAdapter;

    private volatile SdkConfig sdkConfig;

    private volatile UsageRecorder usageRecorder;

    private volatile SourceInfo sourceInfo;

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public ChannelConfig getConfig() {
        return channelConfig;
    }

    public ChannelConfig getCurrentAppInfo() {
        return channelConfig;
    }

    /** The running app's info as the loader handed it to the runtime (null before a launch). */
    public AppInfo3 getAppInfo() {
        return AppContext2.INSTANCE.getAppInfo3();
    }

    /** The host application, as the process-wide context holder keeps it (null before the app starts). */
    public android.app.Application getApplication() {
        return AppContextHolder2.INSTANCE.getApplication();
    }

    /** The reporter of operations and request timings to the store server (the loader's init sets it). */
    public OperReporter getOperReporter() {
        return operReporter;
    }

    public void setOperReporter(OperReporter reporter) {
        this.operReporter = reporter;
    }

    /** The push service the game.push module hands its calls to (null until the host sets one). */
    public PushModuleApi getPushModuleAdapter() {
        return pushModuleAdapter;
    }

    public void setPushModuleAdapter(PushModuleApi adapter) {
        this.pushModuleAdapter = adapter;
    }

    /** Records the games used (none in this build: null). */
    public UsageRecorder getUsageRecorder() {
        return usageRecorder;
    }

    /** Where the running game was opened from (none in this build: null). */
    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    /** Whether the user has agreed the protocol, as the game providers check it before they answer. */
    public FeatureFlags getProtocolChecker() {
        return FeatureFlags.INSTANCE;
    }

    /** How packages are downloaded: 0 from the regular servers, 2 from a mirror; this build knows only 0. */
    public int getDownloadMode() {
        return 0;
    }

    /**
     * Sets up the environment once a loader activity starts: keeps the SDK configuration (the host's
     * adapters) until release(). The application itself stays with AppContextHolder2.
     */
    public void init(android.app.Application application, SdkConfig config) {
        if (application != null && AppContextHolder2.INSTANCE.getApplication() == null) {
            AppContextHolder2.INSTANCE.init(application);
        }
        this.sdkConfig = config;
        // the host's shortcut adapter is the JS bridge that the game's shortcut module asks
        if (config != null && config.getShortCutAdapter() instanceof QuickAppJsBridge) {
            AppContextHolder2.INSTANCE.setJsBridge((QuickAppJsBridge) config.getShortCutAdapter());
        }
        // the host's account adapter authorizes the game server requests
        if (config != null && config.getAccountAdapter() != null) {
            GesParamsManager.getInstance().setGesParams(config.getAccountAdapter());
        }
    }

    /** Drops what init kept, when the loader activity is destroyed. */
    public void release() {
        this.sdkConfig = null;
    }
}
