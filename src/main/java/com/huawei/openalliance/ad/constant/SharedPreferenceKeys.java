/*
 * Collects String constants used as key names, plus one file name string at the top. Interface
 * fields are implicitly public, static and final, so the explicit modifiers here change nothing.
 * Each value is a compile-time constant copied into the classes that read it, so a changed value
 * reaches those classes only after they are recompiled. Values mix snake_case and camelCase, so
 * callers should use the constant rather than retyping the literal.
 */
package com.huawei.openalliance.ad.constant;

public interface SharedPreferenceKeys {
	/**
	 * Only this constant lacks the Key suffix; its value names a file, not an entry within one.
	 */
	public final static String SharedPreferencesFileName = "HiAdSharedPreferences"; 
	
	public final static String TrustAppListKey = "trust_app_list";
	// 通知栏APP列表
	public final static String NotificationAppListKey = "notification_app_list";
	// 第三方分享APP ID
	public final static String ThirdShareAppIdKey = "thirdShareAppId";
	/**
	 * Values are case-sensitive, so playEndDctTo and a lowercased form would be two separate keys.
	 */
	public final static String PlayEndDctToKey = "playEndDctTo";
	public final static String Sha256Key = "sha256";
	public final static String EngineIntervalKey = "engineInterval";
	public static final String EngineUpdateKey = "engineUpdate";
	/**
	 * This value differs from engineUpdate above only by the 2Kit part; two constants sharing one
	 * value would collide on the same key.
	 */
	public static final String Engine2KitUpdateKey = "engine2KitUpdate";
	public final static String SloganRealMinShowTimeKey = "slogan_real_min_show_time";
	/**
	 * slogan_show_time and slogan_real_min_show_time above are separate keys, so one can change
	 * without affecting the other.
	 */
	public static final String SloganShowTimeKey = "slogan_show_time";
	public static final String RedirectionAppListKey = "redirectionAppList";
	public final static String NeedAddFlagsAppsKey = "needAddFlagsApps";
	// 配置信息更新间隔
	public final static String ConfigRefreshIntervalKey = "config_refresh_interval";
	public final static String SingleInstanceLsModelListKey = "singleInstanceLSModelList";
	// 配置信息上次刷新时间
	public final static String ConfigRefreshLastTimeKey = "config_refresh_last_time";
	// 检查最近一次更新UIEngine的时间
	public final static String LoaderUpdateUiengineLastCheckTimeKey = "loader_update_uiengine_last_check_time";
	public final static String EnableSharePdKey = "enable_share_pd";
	public final static String EnableUserInfoKey = "enable_user_info";
	public final static String NoShowAdTimeKey = "no_show_ad_time";
	// 图片大小上限
	public final static String ImgSizeUpperLimitKey = "img_size_upper_limit";
	public static final String GlobalSwitchKey = "global_switch";
	// 浏览器包名列表
	public static final String DefBroswerPkgListKey = "def_broswer_pkg_list";
	// 广告预加载间隔
	public static final String AdPreloadIntervalKey = "ad_preload_interval";
	public static final String PreloadSplashReqTimeIntervalKey = "preload_splash_req_time_interval";
	
	public static final String FullScreenNotifyKey = "full_screen_notify";
	public static final String ActivateNotifyStyleKey = "activate_notify_style";
	// 最小刷新间隔
	public static final String MinBannerIntervalKey = "min_banner_interval";
	// 最大刷新间隔
	public static final String MaxBannerIntervalKey = "max_banner_interval";
	// 默认刷新间隔
	public static final String DefaultBannerIntervalKey = "default_banner_interval";

	public static final String CountryCodeKey = "country_code";
	public static final String ThirdCountryCodeKey = "third_country_code";
	public static final String GifTimeLowerLimitFrameKey = "gif_time_lower_limit_frame";
	public static final String LimitOfContainerAspectRatioKey = "limit_of_container_aspect_ratio";

	/**
	 * These three keys share no prefix, so their placement together here is the only visible link
	 * between them.
	 */
	public final static String SplashAppDayImpfcKey = "splash_app_day_impfc";
	public final static String TodayShowTimesKey = "today_show_times";
	public final static String TodayDateKey = "today_date";

	// 测试设备获取配置更新间隔
	public static final String TestDeviceConfigRefreshIntervalKey = "testDeviceConfigRefreshInterval";

	public final static String ExsplashSloganShowTimeKey = "exsplash_slogan_show_time";
	public final static String ExsplashRedundancyTimeKey = "exsplash_redundancy_time";
	/**
	 * The three exsplash keys share one prefix but are matched as separate, complete strings.
	 */
	public final static String ExsplashSloganStartTimeKey = "exsplash_slogan_start_time";

	public static final String SplashInteractCfgKey = "splashInteractCfg";

	public final static String SplashSkipAreaKey = "splash_skip_area";
	public final static String AllowAdSkipTimeKey = "allow_ad_skip_time";
	/**
	 * Like splashInteractCfg and unlike its snake_case neighbours, this value is camelCase and
	 * must be matched exactly as written.
	 */
	public final static String SplashInteractCloseEffectiveTimeKey = "splashInteractCloseEffectiveTime";
	public final static String AutoOpenForbiddenKey = "auto_open_forbidden";
	public final static String HasRestoreConfigKey = "has_restore_config";
	// ipc通道标志
	public final static String IpcFlagKey = "ipcFlag";
	public final static String ConfigMapKey = "config_map";
	public final static String OaidReportOnNpaKey = "oaid_report_on_npa";
	public final static String ShieldOtherSplashFashionKey = "shield_other_splash_fashion";
	// 是否再次提醒
	public final static String RemindAgainKey = "remindAgain";

	public final static String PreRequestKey = "preRequest";
	public final static String ClctCtxIntvlKey = "clctCtxIntvl";
	public final static String ClctCtxMapKey = "clctCtxMap";
	public final static String ClctCtxSizeKey = "clctCtxSize";
	public final static String ClctCtxKey = "clctCtx";
	/**
	 * clct_ctx_time is snake_case while the other four clctCtx keys are camelCase, so the
	 * spellings never collide and neither can be derived from the other.
	 */
	public final static String ClctCtxTimeKey = "clct_ctx_time";
	public final static String LocationRefreshIntervalTimeKey = "location_refresh_interval_time";
	public final static String LocationCollectedSwitchKey = "location_collected_switch";
	public final static String LocationExpireTimeKey = "location_expire_time";
	public final static String AdsCoreSelectionKey = "ads_core_selection";
	/**
	 * test_country_code is distinct from country_code and third_country_code, so the three stay
	 * apart as keys.
	 */
	public final static String TestCountryCodeKey = "test_country_code";

	public final static String ProHeightKey = "proHeight";
	public final static String ProRadiusKey = "proRadius";
	public final static String TwistAccKey = "twistAcc";
	public final static String TwistDegreeKey = "twistDegree";
	public final static String ProTextSizeKey = "proTextSize";
	/**
	 * The six keys above all use camelCase with short prefixes such as pro and twist.
	 */
	public final static String ProBotMarginKey = "proBotMargin";

	public static final String SwipeDescKey = "swipeDesc";
	public static final String TwistDescKey = "twistDesc";
	public static final String SwipeDpKey = "swipeDp";
	// 关联内容ID
	public static final String LinkedContentIdKey = "linked_content_id";
	public static final String SplashShowModeKey = "splash_show_mode";
	public static final String SplashShowTimeKey = "splash_show_time";
	public static final String DefaultSplashModeKey = "default_splash_mode";
	/**
	 * smart_screen_slogan_time is one more slogan time key, separate from slogan_show_time and
	 * cache_slogan_show_time_def.
	 */
	public static final String SmartScreenSloganTimeKey = "smart_screen_slogan_time";

	//点击区域描述
	public static final String ClickDescKey = "clickDesc";
	//点击扩展区域
	public static final String ClickExtraAreaKey = "clickExtraArea";

	/**
	 * cache_slogan_show_time_def shares a stem with slogan_show_time but is a different string, so
	 * the two never overlap.
	 */
	public static final String CacheSloganShowTimeDefKey = "cache_slogan_show_time_def";
}
