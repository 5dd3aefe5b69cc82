/*
 * Holds the SDK's global settings, assembled by the nested Builder and read back through getters
 * on FinAppConfig and on its nested UIConfig. Many Builder setters normalize or clamp their input:
 * keys and URLs pass through AppletStringUtils.trim, URLs gain or lose a trailing slash, and
 * counts and periods are held to fixed ranges. build() first inserts a default FinStoreConfig made
 * from the top-level key, secret and URL, then runs the private constructor, which copies the
 * builder's values in update(). Builder and config keep references to each other, so after build()
 * a caller can change the builder and call Builder.update() to copy its values again. Handlers are
 * mostly recorded as class-name strings, while the few object-valued ones are transient fields;
 * UIConfig groups menu, navigation bar, capsule, floating window and authorization page
 * appearance.
 */
package com.syvonix.lib.applet.client;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.syvonix.lib.applet.anim.AnimKt;
import com.syvonix.lib.applet.anim.FadeInAnim;
import com.syvonix.lib.applet.api.account_info.AbsOfflineAccountInfoFactory;
import com.syvonix.lib.applet.interfaces.IAppletConfigFactory;
import com.syvonix.lib.applet.interfaces.IFinWatermarkFactory;
import com.syvonix.lib.applet.interfaces.NavigateDelegate;
import com.syvonix.lib.applet.modules.applet_scope.factory.ScopeDialogCustomHandler;
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage;
import com.syvonix.lib.applet.modules.ext.AppletStringUtils;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.modules.log_delegate.IAppletLogDelegate;
import com.syvonix.lib.applet.modules.log_delegate.IAppletPerformanceRecordDelegate;
import com.syvonix.lib.applet.modules.offline_package.AbsOfflinePackageFactory;
import com.syvonix.lib.applet.modules.shortcut.ShortcutHandler;
import com.syvonix.lib.applet.modules.userprofile.IUserProfileHandler;
import com.syvonix.lib.applet.page.components.embed.xcomponent.AppletXComponentHandler;
import com.syvonix.lib.applet.sdk.api.AboutAppletHandler;
import com.syvonix.lib.applet.sdk.api.AppletWebViewLoadHandler;
import com.syvonix.lib.applet.sdk.api.AppletWebViewURLRouterHandler;
import com.syvonix.lib.applet.sdk.api.IAppJsonHandler;
import com.syvonix.lib.applet.sdk.api.IAppletNetWorkConfigHandler;
import com.syvonix.lib.applet.sdk.api.IAppletNetWorkRequestHandler;
import com.syvonix.lib.applet.sdk.api.IAppletWebViewClientHandler;
import com.syvonix.lib.applet.sdk.api.IAuthInfoHandler;
import com.syvonix.lib.applet.sdk.api.IAuthRequestHandler;
import com.syvonix.lib.applet.sdk.api.IAuthResultHandler;
import com.syvonix.lib.applet.sdk.api.ICustomScopeRequestHandler;
import com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler;
import com.syvonix.lib.applet.sdk.api.IPrivacyHandler;
import com.syvonix.lib.applet.sdk.api.IScopeSettingHandler;
import com.syvonix.lib.applet.sdk.api.IScopeStatusChangeHandler;
import com.syvonix.lib.applet.sdk.api.IShareAppletHandler;
import com.syvonix.xlog.XLogLevel;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * @brief 应用的配置项
 */
public class FinAppConfig {
    /**
     * Upper bound used by Builder.setAppletIntervalUpdateLimit: any larger request is cut down to
     * exactly this value, and negative requests are raised to 0, so the stored limit stays within
     * 0 to 50.
     */
    public static final int APPLET_INTERVAL_UPDATE_MAX_LIMIT = 50;
    /**
     * Serves as both the default and the ceiling for concurrently running applets.
     * Builder.setMaxRunningApplet falls back to this value, not to the nearest bound, for anything
     * outside 1 to 5.
     */
    public static final int MAX_RUNNING_APPLET = 5;

    /**
     * The only two values encryptionType can hold. Builder.setEncryptionType compares
     * case-sensitively and replaces any other string, including null and lower-case variants, with
     * MD5.
     */
    public static final String ENCRYPTION_TYPE_MD5 = "MD5";
    public static final String ENCRYPTION_TYPE_SM = "SM";

    /**
     * Values intended for authDescStrategy. NONE is the starting value on both the config and the
     * builder; Builder.setAuthDescStrategy stores any int without checking it against these three.
     */
    public static final int AUTH_DESC_STRATEGY_NONE = 0x00000000;
    public static final int AUTH_DESC_STRATEGY_SHOW_DEFAULT = 0x00000001;
    public static final int AUTH_DESC_STRATEGY_FORBIDDEN = 0x00000002;

    /**
     * @apiNote WebView的混合模式，默认设置
     */
    public static final int MIXED_CONTENT_DEFAULT_MODE = -1;

    /**
     * Starting value for appletIntervalUpdateLimit on both the config and the builder; it already
     * lies inside the 0 to 50 range the builder enforces.
     */
    private static final int APPLET_INTERVAL_UPDATE_DEFAULT_LIMIT = 3;

    /**
     * Builder方法所属的类
     */
    private transient final Builder builder;

    /**
     * 组织唯一识别符
     */
    @NonNull
    private String sdkKey = "";

    /**
     * 组织密钥
     */
    @NonNull
    private String sdkSecret = "";

    /**
     * 组织密钥对应的指纹字符串
     */
    @NonNull
    private String sdkFingerprint = "";

    /**
     * 全局生效的服务器地址
     */
    @NonNull
    private String apiUrl = "";

    /**
     * 全局生效的apm的服务器地址
     */
    private String apmServer = "";

    /**
     * Copied from the builder, where setApiPrefix wraps the value in leading and trailing slashes.
     * If that setter is never called the value stays the empty string and is passed to the default
     * store entry as such.
     */
    @Deprecated
    @NonNull
    private String apiPrefix = "";

    /**
     * 用户编号（非必填）
     */
    private String userId;

    /**
     * 渠道id（非必填）
     */
    private String channel;

    /**
     * 手机号（非必填）
     */
    private String phone;

    /**
     * 成员用户编号（非必填）
     */
    private String memberUserId;

    /**
     * 产品唯一标识（非必填）
     */
    private String productIdentification;

    /**
     * Copied verbatim from the builder; setJwt, like setAccessToken, stores its argument without
     * the AppletStringUtils.trim step the identity setters apply.
     */
    @Deprecated
    private String jwt;

    @Deprecated
    private String accessToken;

    /**
     * A Boolean, so null is a third state. update() reads it only when no explicit debug mode was
     * given, and maps null to appletDebugModeUndefined.
     */
    @Deprecated
    private Boolean enableAppletDebug;

    /**
     * Resolved in update(): an explicit builder mode wins unless it is null or
     * appletDebugModeUndefined, in which case the legacy enableAppletDebug flag decides which mode
     * is stored here.
     */
    private AppletDebugMode appletDebugMode;

    private boolean isDebugMode;

    @Deprecated
    private boolean isGlideWithJWT;

    /**
     * After update() this is the builder's own list object. For a built config it starts with the
     * default store entry that build() inserts at index 0, provided the top-level key, secret and
     * URL were all non-empty.
     */
    @NonNull
    private List<FinStoreConfig> finStoreConfigs;

    /**
     * 可配置项
     */
    private UIConfig uiConfig = new UIConfig();

    /**
     * The same map object the builder was given; update() assigns the reference and does not
     * duplicate it, so later edits to the map are visible here.
     */
    private Map<String, Object> apmExtendInfo;

    /**
     * 当前SDK初始化使用的加密方式
     */
    @NonNull
    private String encryptionType = ENCRYPTION_TYPE_MD5;

    /**
     * Also passed into the default FinStoreConfig by build(), together with encryptionType and the
     * top-level key, secret and URLs.
     */
    private boolean encryptServerData;

    private boolean disableRequestPermissions;

    /**
     * 是否禁用腾讯TBS内核
     */
    private boolean disableTbs;

    private int authDescStrategy = AUTH_DESC_STRATEGY_NONE;

    /**
     * Can be replaced after build through setCustomWebViewUserAgent, but the next update() puts
     * the builder's value back.
     */
    private String customWebViewUserAgent;

    /**
     * Stays null unless Builder.setSchemes received a non-null array; the array itself is stored,
     * not a copy of it.
     */
    private String[] schemes;

    /**
     * 需要清除cookies的域名
     */
    private List<String> needToRemoveCookiesDomains;

    /**
     * -1 lies outside the WebSettings mixed-content constants 0 to 2.
     * Builder.setWebViewMixedContentMode stores any int without a range check.
     */
    private int webViewMixedContentMode = MIXED_CONTENT_DEFAULT_MODE;

    /**
     * Stays null until update() sees the builder flag false. The getter reads null as allowed, and
     * update() never writes true, so once this becomes false it remains false for the life of this
     * object.
     */
    private Boolean allowEnableWebViewSlowWholeDocumentDraw;

    /**
     * Same three-state pattern as the slow whole-document draw flag: null reads as allowed and
     * update() only ever writes false.
     */
    private Boolean allowWebViewCrossOrigin;

    /**
     * Null reads as false in the getter. update() only ever writes true, so a later update with
     * the builder flag cleared leaves an earlier true in place.
     */
    private Boolean autoFixDensity;

    /**
     * Kept within 0 to 50 because the builder clamps the value before update() copies it.
     */
    private int appletIntervalUpdateLimit = APPLET_INTERVAL_UPDATE_DEFAULT_LIMIT;

    private boolean appletAutoAuthorize;


    /**
     * Always between 1 and 5 when it comes from the builder, which substitutes MAX_RUNNING_APPLET
     * for zero, negative or larger values.
     */
    private int maxRunningApplet = MAX_RUNNING_APPLET;

    /**
     * Null when the builder's setForegroundServiceConfig was never called; callers must allow for
     * that.
     */
    private ForegroundServiceConfig foregroundServiceConfig;

    /**
     * 是否启动小程序进程的时候启动主进程
     */
    private boolean bindAppletWithMainProcess;

    private String killAppletProcessNotice;

    /**
     * 定制化AppletText
     */
    private String appletText;

    /**
     * 是否需要压缩上传apm数据，默认为false
     */
    private boolean enableApmDataCompression;

    /**
     * 是否关闭监管信息获取
     */
    private boolean disableGetSuperviseInfo;

    /**
     * The builder starts this at true, so screenshots are allowed unless turned off.
     * setEnableScreenShot on the config changes only this copy until the next update() re-reads
     * the builder.
     */
    private boolean enableScreenShot;

    /**
     * The builder starts this at FinAppConfigPriority.GLOBAL; the watermark and header priorities
     * start the same way.
     */
    private FinAppConfigPriority screenShotPriority;

    /**
     * The builder starts this at false. As with enableScreenShot, the config-level setter is
     * overwritten by the next update().
     */
    private boolean enableWatermark;

    private FinAppConfigPriority watermarkPriority;

    /**
     * An object reference marked transient, so Java serialization skips it, unlike the
     * string-valued handler fields around it, which survive as plain class names.
     */
    private transient IAppletConfigFactory appletConfigFactory;

    /**
     * Binary class name from Class.getName(), for example Outer$Inner for a nested class, rather
     * than an instance of the factory.
     */
    private String watermarkFactoryClass;

    /**
     * Null by default. The config-level setHeader replaces the map only until the next update()
     * copies the builder's header back.
     */
    private Map<String, String> header;

    private FinAppConfigPriority headerPriority;

    /**
     * Transient object reference. setNavigateDelegate on the config changes only this copy;
     * update() restores the builder's delegate.
     */
    private transient NavigateDelegate navigateDelegate;

    /**
     * 页面栈限制(默认为0，代表不设置)
     */
    private int pageCountLimit;

    /**
     * Android SDK最小版本号
     */
    private int minAndroidSdkVersion = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Class name recorded by Builder.setOfflinePackageFactory, or null when that setter was never
     * called.
     */
    private String offlinePackageFactoryClass;

    /**
     * LEVEL_NONE by default on both the config and the builder; the config-level setLogLevel lasts
     * only until the next update().
     */
    private XLogLevel logLevel = XLogLevel.LEVEL_NONE;

    /**
     * Starts at -1; both the builder and config setters store any long as given, with no range
     * check.
     */
    private long logMaxAliveSec = -1;

    /**
     * Null until a directory is set. The builder's File overload stores that file's absolute path;
     * the String overload stores the text as given.
     */
    private String xLogDir = null;

    /**
     * Deprecated route: the builder logs an error through FLog each time the factory is set, then
     * still records its class name here.
     */
    private String offlineAccountInfoClass = null;

    /**
     * 忽略WebView证书异常继续访问
     */
    private boolean ignoreWebviewCertAuth = false;

    /**
     * 是否预启动新进程
     */
    private boolean enablePreNewProcess = true;

    /**
     * Like the other handler and delegate names below, this is filled by the builder's setters
     * from Class.getName() or from a plain string, and stays null when unset.
     */
    private String logDelegate = null;

    private String performanceRecordDelegate = null;

    private String shareAppletHandlerClass = null;

    private String appJsonHandlerClass = null;

    /**
     * Simplified Chinese unless the builder is given another locale; Builder.setLocale stores
     * whatever it receives, null included.
     */
    private Locale locale = Locale.SIMPLIFIED_CHINESE;

    private String authRequestHandlerClass = null;

    private String customScopeRequestHandlerClass = null;

    private String authResultHandlerClass = null;

    private String scopeSettingHandlerClass = null;

    private String authInfoHandlerClass = null;

    private String aboutAppletHandlerClass = null;

    private String appletWebViewLoadHandlerClass = null;

    private String appletWebViewURLRouterHandlerClass = null;

    private String appletXComponentHandlerClass = null;

    private String privacyHandlerClass = null;

    private String finkey = null;

    /**
     * Transient object reference copied from the builder, not a class name like most of the
     * handler fields.
     */
    private transient IInitConfigVerifyHandler initConfigVerifyHandler = null;

    private boolean useLocalTbsCore;

    private String localInterfaceAppletHandlerClass;

    /**
     * Either null or text ending in a slash, because Builder.setTbsCoreUrl normalizes it that way
     * before update() copies it.
     */
    private String tbsCoreUrl;

    private String getUserProfileHandlerClass = null;

    private String scopeDialogCustomHandlerClass = null;

    private String shortcutHandlerClass = null;

    private boolean enableJ2V8 = false;

    private String scopeStatusChangeHandlerClass = null;

    /**
     * Package-level callback, transient and null by default. update() and the config's setChannel,
     * setUserId, setMemberUserId and setPhone invoke it when it has been set.
     */
    transient Function0 onUpdate = null;

    /**
     * The builder starts this at true, so WebView file downloads are on unless explicitly
     * disabled.
     */
    private boolean enableWebViewDownloadFile = true;
    /**
     * Replaceable on the config through setCustomPlatformHeader; update() then copies the
     * builder's public field over it again.
     */
    private Map<String, String> customPlatformHeader;
    /**
     * Off by default. The config-level setEnableLog changes only this copy and does not invoke
     * onUpdate.
     */
    private boolean enableLog = false;
    private boolean enableXLogConsole = true;
    private String pickerRegionPath;
    /**
     * The default of 12 sits at the top of the 3 to 12 range the builder allows; 0 is the only
     * value below that range it accepts.
     */
    private int backgroundFetchPeriod = 12;

    private String netWorkRequestHandlerClass = null;
    private String netWorkConfigHandlerClass = null;
    /**
     * When true, isDisableTbs reports true regardless of what disableTbs holds.
     */
    private boolean enableHoleRender = false;
    private String appletWebViewClientHandler = null;

    /**
     * Private, so instances come only from Builder.build(), which passes itself. Calling update()
     * here means every field is populated from the builder before the constructor returns.
     */
    private FinAppConfig(final Builder builder) {
        this.builder = builder;
        update();
    }

    /**
     * SDK唯一约束符
     *
     * @return app key
     */
    @NonNull
    public String getSdkKey() {
        // The value after the builder's AppletStringUtils.trim; it is the empty string when never
        // set, since both builder and config start with "".
        return sdkKey;
    }

    /**
     * 密钥
     *
     * @return app key secret
     */
    @NonNull
    public String getSdkSecret() {
        return sdkSecret;
    }

    @NonNull
    public String getSdkFingerprint() {
        return sdkFingerprint;
    }

    /**
     * 服务器地址
     *
     * @return 服务器地址
     */
    @NonNull
    public String getApiUrl() {
        // Carries no trailing slash, because Builder.setApiUrl strips one before storing it.
        return apiUrl;
    }

    /**
     * @return apm 服务器地址
     */
    public String getApmServer() {
        // After build(), this equals the API URL when no APM server was given and the default
        // store entry was created, since that step fills the builder's APM server first.
        return this.apmServer;
    }

    /**
     * @return 动态库接口前缀 在 baseURL之后，不带域名 默认为""
     */
    @Deprecated
    @NonNull
    public String getApiPrefix() {
        return apiPrefix;
    }

    /**
     * @return 用户id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return 用户手机号
     */
    public String getPhone() {
        return phone;
    }

    public String getMemberUserId() {
        return memberUserId;
    }

    /**
     * 产品识别标识
     *
     * @return 产品唯一标识
     */
    public String getProductIdentification() {
        return productIdentification;
    }

    /**
     * @return 用户token
     */
    @Deprecated
    public String getJwt() {
        return jwt;
    }

    /**
     * @return 自己的accessToken
     */
    @Deprecated
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @return 是否启用小程序调试
     */
    @Deprecated
    public Boolean getEnableAppletDebug() {
        // The raw legacy Boolean, which can be null; getAppletDebugMode returns the mode resolved
        // from it.
        return enableAppletDebug;
    }

    /**
     * 是否开启内部日志
     */
    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isEnableXLogConsole() {
        return enableXLogConsole;
    }

    /**
     * 小程序调试模式配置：
     * appletDebugModeEnable:小程序调试入口默认开启
     * appletDebugModeDisable:小程序调试入口默认关闭，可通过开发者设置页面选择开启
     * appletDebugModeForbidden:禁用小程序调试功能
     * appletDebugModeForbiddenRelease:禁用正式版小程序调试功能
     *
     * @return 是否允许进入调试模式
     */
    public AppletDebugMode getAppletDebugMode() {
        // Never null after update(): a null or undefined builder mode is replaced by Enable,
        // Disable or Undefined, depending on the legacy flag.
        return appletDebugMode;
    }

    /**
     * @return 是否打印调试信息
     */
    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * @return 是否使用JWT加载图片
     */
    @Deprecated
    public boolean isGlideWithJWT() {
        return isGlideWithJWT;
    }

    /**
     * @return 渠道id
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return UI配置
     */
    public UIConfig getUiConfig() {
        // The same UIConfig object the builder holds, so edits made through either one are visible
        // to both.
        return uiConfig;
    }

    /**
     * 是否启用悬浮框
     *
     * @return 是否启用悬浮窗
     */
    public boolean isFloatMode() {
        // Returns false when uiConfig is null; otherwise it reports the floatMode flag of the
        // attached floating window config, which starts as false.
        return uiConfig != null && uiConfig.floatWindowConfig.floatMode;
    }

    /**
     * APM扩展信息
     *
     * @return apm扩展信息
     */
    public Map<String, Object> getApmExtendInfo() {
        return apmExtendInfo;
    }

    /**
     * 设置渠道id
     */
    public void setChannel(String channel) {
        // Changes only this config, not the builder, so the next update() restores the builder's
        // channel. The onUpdate callback runs after the field has been written.
        this.channel = channel;
        if (onUpdate != null) {
            onUpdate.invoke();
        }
    }

    /**
     * 设置userid
     */
    public void setUserId(String userId) {
        // Same pattern as setChannel: the builder keeps its own user id, which the next update()
        // copies back over this one.
        this.userId = userId;
        if (onUpdate != null) {
            onUpdate.invoke();
        }
    }

    public void setMemberUserId(final String memberUserId) {
        // Same pattern as setUserId: the builder's member user id replaces this value on the next
        // update(), and onUpdate runs after the write.
        this.memberUserId = memberUserId;
        if (null != onUpdate) {
            onUpdate.invoke();
        }
    }

    /**
     * 设置手机号
     */
    public void setPhone(String phone) {
        // Same pattern as setChannel for the phone number: written here, notified through
        // onUpdate, and overwritten by the next update().
        this.phone = phone;
        if (onUpdate != null) {
            onUpdate.invoke();
        }
    }

    /**
     * 是否开启内部日志
     *
     * @param enableLog 是否开启内部日志
     */
    public void setEnableLog(final boolean enableLog) {
        // A plain field write with no onUpdate call, unlike the user identity setters above.
        this.enableLog = enableLog;
    }

    /**
     * 设置自定义请求头参数
     */
    public void setHeader(Map<String, String> header) {
        // Replaces the header map only until update() copies the builder's header back; no
        // onUpdate call is made.
        this.header = header;
    }

    public void setHeaderPriority(FinAppConfigPriority headerPriority) {
        this.headerPriority = headerPriority;
    }

    /**
     * 是否允许在小程序/小游戏运行的时候截屏
     */
    public void setEnableScreenShot(final boolean enableScreenShot) {
        this.enableScreenShot = enableScreenShot;
    }

    public void setEnableWatermark(final boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
    }

    public void setEnableXLogConsole(final boolean enableXLogConsole) {
        this.enableXLogConsole = enableXLogConsole;
    }

    public boolean isEnableApmDataCompression() {
        return enableApmDataCompression;
    }

    public String getOfflinePackageFactoryClass() {
        return offlinePackageFactoryClass;
    }

    public XLogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Changes only this config; the builder's level comes back on the next update().
     */
    public void setLogLevel(XLogLevel level) {
        this.logLevel = level;
    }

    public long getLogMaxAliveSec() {
        return logMaxAliveSec;
    }

    public void setLogMaxAliveSec(long logMaxAliveSec) {
        this.logMaxAliveSec = logMaxAliveSec;
    }

    public String getXLogDir() {
        return xLogDir;
    }

    public void setXLogDir(String xLogDir) {
        this.xLogDir = xLogDir;
    }

    public boolean isDisableRequestPermissions() {
        return disableRequestPermissions;
    }

    public String getCustomWebViewUserAgent() {
        return customWebViewUserAgent;
    }

    public void setCustomWebViewUserAgent(String customWebViewUserAgent) {
        this.customWebViewUserAgent = customWebViewUserAgent;
    }

    @Deprecated
    public String getOfflineAccountInfoClass() {
        return offlineAccountInfoClass;
    }

    public boolean isIgnoreWebviewCertAuth() {
        return ignoreWebviewCertAuth;
    }

    /**
     * Returns the list object given to the builder, or null if the builder never received one.
     */
    public List<String> getNeedToRemoveCookiesDomains() {
        return needToRemoveCookiesDomains;
    }

    /**
     * 获取WebView的混合模式，即WebView是Https的时候，能不能加载Http的资源
     *
     * @return WebView的混合模式
     */
    public int getWebViewMixedContentMode() {
        return webViewMixedContentMode;
    }

    @Nullable
    public String getPerformanceRecordDelegate() {
        return performanceRecordDelegate;
    }

    /**
     * Copies the builder's values into this config. The constructor calls it once and
     * Builder.update() calls it again after builder changes, so each call discards values changed
     * through this config's own setters.
     */
    public void update() {
        sdkKey = builder.sdkKey;
        sdkSecret = builder.sdkSecret;
        sdkFingerprint = builder.sdkFingerprint;
        apiUrl = builder.apiUrl;
        apmServer = builder.apmServer;
        apiPrefix = builder.apiPrefix;
        userId = builder.userId;
        channel = builder.channel;
        phone = builder.phone;
        memberUserId = builder.memberUserId;
        productIdentification = builder.productIdentification;
        jwt = builder.jwt;
        accessToken = builder.accessToken;
        isDebugMode = builder.isDebugMode;
        isGlideWithJWT = builder.isGlideWithJWT;
        // uiConfig, like the maps, lists and arrays copied in this method, is the builder's own
        // object, so edits to it through either side are visible to both.
        uiConfig = builder.uiConfig;
        apmExtendInfo = builder.apmExtendInfo;
        encryptionType = builder.encryptionType;
        encryptServerData = builder.encryptServerData;
        disableRequestPermissions = builder.disableRequestPermissions;
        authDescStrategy = builder.authDescStrategy;
        needToRemoveCookiesDomains = builder.needToRemoveCookiesDomains;
        disableTbs = builder.disableTbs;
        customWebViewUserAgent = builder.customWebViewUserAgent;
        webViewMixedContentMode = builder.webViewMixedContentMode;
        // Only a false builder flag is written; a true one leaves the field as it was, which is
        // null on the first run and reads as allowed.
        if (!builder.allowEnableWebViewSlowWholeDocumentDraw) {
            allowEnableWebViewSlowWholeDocumentDraw = false;
        }
        // Same rule as the previous flag: the field is written only when the builder says false.
        if (!builder.allowWebViewCrossOrigin) {
            allowWebViewCrossOrigin = false;
        }
        appletIntervalUpdateLimit = builder.appletIntervalUpdateLimit;
        maxRunningApplet = builder.maxRunningApplet;
        // The builder's list, which already holds any default entry that build() inserted before
        // calling the constructor.
        finStoreConfigs = builder.finStoreConfigs;
        foregroundServiceConfig = builder.foregroundServiceConfig;
        bindAppletWithMainProcess = builder.bindAppletWithMainProcess;
        killAppletProcessNotice = builder.killAppletProcessNotice;
        appletText = builder.appletText;
        enableApmDataCompression = builder.enableApmDataCompression;
        disableGetSuperviseInfo = builder.disableGetSuperviseInfo;
        appletAutoAuthorize = builder.appletAutoAuthorize;
        enableAppletDebug = builder.enableAppletDebug;
        appletDebugMode = builder.appletDebugMode;
        // Worked cases with the builder mode null or undefined: enableAppletDebug true gives
        // appletDebugModeEnable, false gives appletDebugModeDisable, null gives
        // appletDebugModeUndefined. Any other explicit mode, such as appletDebugModeForbidden, is
        // kept as assigned just above.
        if (builder.appletDebugMode == AppletDebugMode.appletDebugModeUndefined
                || builder.appletDebugMode == null) {
            if (enableAppletDebug != null) {
                appletDebugMode = enableAppletDebug ? AppletDebugMode.appletDebugModeEnable
                        : AppletDebugMode.appletDebugModeDisable;
            } else {
                appletDebugMode = AppletDebugMode.appletDebugModeUndefined;
            }
        }
        screenShotPriority = builder.screenShotPriority;
        enableScreenShot = builder.enableScreenShot;
        watermarkPriority = builder.watermarkPriority;
        enableWatermark = builder.enableWatermark;
        this.appletConfigFactory = builder.appletConfigFactory;
        watermarkFactoryClass = builder.watermarkFactoryClass;
        header = builder.header;
        headerPriority = builder.headerPriority;
        offlinePackageFactoryClass = builder.offlinePackageFactoryClass;
        navigateDelegate = builder.navigateDelegate;
        pageCountLimit = builder.pageCountLimit;
        minAndroidSdkVersion = builder.minAndroidSdkVersion;
        logLevel = builder.logLevel;
        logMaxAliveSec = builder.logMaxAliveSec;
        xLogDir = builder.xLogDir;
        offlineAccountInfoClass = builder.offlineAccountInfoClass;
        ignoreWebviewCertAuth = builder.ignoreWebviewCertAuth;
        schemes = builder.schemes;
        logDelegate = builder.logDelegate;
        performanceRecordDelegate = builder.performanceRecordDelegate;
        shareAppletHandlerClass = builder.shareAppletHandlerClass;
        appJsonHandlerClass = builder.appJsonHandlerClass;
        enablePreNewProcess = builder.enablePreNewProcess;
        locale = builder.locale;
        authRequestHandlerClass = builder.authRequestHandlerClass;
        customScopeRequestHandlerClass = builder.customScopeRequestHandlerClass;
        authResultHandlerClass = builder.authResultHandlerClass;
        scopeSettingHandlerClass = builder.scopeSettingHandlerClass;
        authInfoHandlerClass = builder.authInfoHandlerClass;
        aboutAppletHandlerClass = builder.aboutAppletHandlerClass;
        appletWebViewLoadHandlerClass = builder.appletWebViewLoadHandlerClass;
        appletWebViewURLRouterHandlerClass = builder.appletWebViewURLRouterHandlerClass;
        appletXComponentHandlerClass = builder.appletXComponentHandlerClass;
        privacyHandlerClass = builder.privacyHandlerClass;
        finkey = builder.finkey;
        initConfigVerifyHandler = builder.initConfigVerifyHandler;
        useLocalTbsCore = builder.useLocalTbsCore;
        tbsCoreUrl = builder.tbsCoreUrl;
        localInterfaceAppletHandlerClass = builder.localInterfaceAppletHandlerClass;
        getUserProfileHandlerClass = builder.getUserProfileHandlerClass;
        scopeDialogCustomHandlerClass = builder.scopeDialogCustomHandlerClass;
        shortcutHandlerClass = builder.shortcutHandlerClass;
        enableJ2V8 = builder.enableJ2V8;
        scopeStatusChangeHandlerClass = builder.scopeStatusChangeHandlerClass;
        // Float mode switches the shared activity transition animation to FadeInAnim through
        // AnimKt; nothing in this method switches it back when float mode is off.
        if (isFloatMode()) {
            AnimKt.setActivityTransitionAnim(FadeInAnim.INSTANCE);
        }
        if (onUpdate != null) {
            onUpdate.invoke();
        }
        enableWebViewDownloadFile = builder.enableWebViewDownloadFile;
        enableLog = builder.enableLog;
        enableXLogConsole = builder.enableXLogConsole;
        pickerRegionPath = builder.pickerRegionPath;
        backgroundFetchPeriod = builder.backgroundFetchPeriod;
        netWorkRequestHandlerClass = builder.netWorkRequestHandlerClass;
        netWorkConfigHandlerClass = builder.netWorkConfigHandlerClass;
        appletWebViewClientHandler = builder.appletWebViewClientHandler;
        enableHoleRender = builder.enableHoleRender;
        customPlatformHeader = builder.customPlatformHeader;
        // Only a true builder flag is written, so an earlier true is kept even after the builder
        // flag is cleared.
        if (builder.autoFixDensity) {
            autoFixDensity = true;
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public NavigateDelegate getNavigateDelegate() {
        return navigateDelegate;
    }

    public void setNavigateDelegate(NavigateDelegate navigateDelegate) {
        this.navigateDelegate = navigateDelegate;
    }

    public String getAuthRequestHandlerClass() {
        return authRequestHandlerClass;
    }

    public String getCustomScopeRequestHandlerClass() {
        return customScopeRequestHandlerClass;
    }

    public String getAuthResultHandlerClass() {
        return authResultHandlerClass;
    }

    public String getScopeSettingHandlerClass() {
        return scopeSettingHandlerClass;
    }

    public String getAuthInfoHandlerClass() {
        return authInfoHandlerClass;
    }

    public String getAboutAppletHandlerClass() {
        return aboutAppletHandlerClass;
    }

    public String getAppletWebViewLoadHandlerClass() {
        return appletWebViewLoadHandlerClass;
    }

    public String getAppletWebViewURLRouterHandlerClass() {
        return appletWebViewURLRouterHandlerClass;
    }

    public String getAppletXComponentHandlerClass() {
        return appletXComponentHandlerClass;
    }

    public String getPrivacyHandlerClass() {
        return privacyHandlerClass;
    }

    @Nullable
    public String getLogDelegate() {
        return logDelegate;
    }

    public String getShareAppletHandlerClass() {
        return shareAppletHandlerClass;
    }

    public String getAppJsonHandlerClass() {
        return appJsonHandlerClass;
    }

    public int getAuthDescStrategy() {
        return authDescStrategy;
    }

    /**
     * @return 获取编码方式
     */
    @NonNull
    public String getEncryptionType() {
        // Always MD5 or SM, because the builder's setter accepts nothing else.
        return encryptionType;
    }

    /**
     * Not null for a built config: the builder starts from an empty list and setFinStoreConfigs
     * ignores empty input.
     */
    @NonNull
    public List<FinStoreConfig> getFinStoreConfigs() {
        return finStoreConfigs;
    }

    public String getFinkey() {
        return finkey;
    }

    /**
     * 设置自定义平台请求header
     */
    public void setCustomPlatformHeader(Map<String, String> customPlatformHeader) {
        // Does not invoke onUpdate; the builder's public customPlatformHeader field replaces this
        // value on the next update().
        this.customPlatformHeader = customPlatformHeader;
    }

    /**
     * 类关系构建者模式
     */
    public static class Builder {

        /**
         * 组织唯一识别符
         */
        @NonNull
        private String sdkKey = "";

        /**
         * 组织密钥
         */
        @NonNull
        private String sdkSecret = "";

        /**
         * 组织密钥对应的指纹字符串
         */
        @NonNull
        private String sdkFingerprint = "";

        /**
         * 服务器接口url，必填
         */
        @NonNull
        private String apiUrl = "";

        /**
         * 埋点服务器接口url，用不到apm功能可以不设置
         */
        private String apmServer = "";

        /**
         * 动态库接口前缀 在 baseURL之后，不带域名，默认为空字符串
         */
        @Deprecated
        @NonNull
        private String apiPrefix = "";

        /**
         * Starts empty. setFinStoreConfigs replaces it with a list that has one entry per API
         * server, and build() may insert the default store at the front.
         */
        @NonNull
        private List<FinStoreConfig> finStoreConfigs = new ArrayList<>();

        /**
         * 用户id，默认为空
         */
        private String userId = "";

        /**
         * 渠道id，默认为空
         */
        private String channel = "";

        /**
         * 手机号，默认为空
         */
        private String phone = "";

        private String memberUserId = "";

        private String productIdentification = "";

        @Deprecated
        private String jwt = "";

        @Deprecated
        private String accessToken = "";

        private boolean isDebugMode;

        @Deprecated
        private boolean isGlideWithJWT;

        /**
         * 启用小程序debug
         */
        @Deprecated
        private Boolean enableAppletDebug;

        /**
         * 设置是否可以进行小程序debug
         */
        private AppletDebugMode appletDebugMode;

        /**
         * Each builder begins with its own UIConfig. setUiConfig swaps in the caller's object, and
         * the built config then shares whichever one is here.
         */
        private UIConfig uiConfig = new UIConfig();

        /**
         * apm 的扩展信息填充
         */
        private Map<String, Object> apmExtendInfo;

        /**
         * Always MD5 or SM, because setEncryptionType maps every other input to MD5.
         */
        @NonNull
        private String encryptionType = ENCRYPTION_TYPE_MD5;

        private boolean encryptServerData;

        private String customWebViewUserAgent;

        private boolean disableRequestPermissions;

        /**
         * 是否禁用腾讯TBS内核
         */
        private boolean disableTbs;

        private int authDescStrategy = AUTH_DESC_STRATEGY_NONE;

        private String[] schemes;

        private List<String> needToRemoveCookiesDomains;

        private int webViewMixedContentMode = MIXED_CONTENT_DEFAULT_MODE;

        /**
         * Primitive and true by default, so update() writes false to the config only after
         * setAllowEnableWebViewSlowWholeDocumentDraw(false).
         */
        private boolean allowEnableWebViewSlowWholeDocumentDraw = true;

        /**
         * Same as the previous flag: true by default, and only a false value is passed on by
         * update().
         */
        private boolean allowWebViewCrossOrigin = true;

        private int appletIntervalUpdateLimit = APPLET_INTERVAL_UPDATE_DEFAULT_LIMIT;

        private int maxRunningApplet = MAX_RUNNING_APPLET;

        /**
         * 是否启动小程序进程的时候启动主进程
         */
        private boolean bindAppletWithMainProcess;

        private String killAppletProcessNotice;

        /**
         * 定制化AppletText
         */
        private String appletText;

        private boolean enableApmDataCompression;

        private ForegroundServiceConfig foregroundServiceConfig;

        private boolean disableGetSuperviseInfo;

        private boolean appletAutoAuthorize;

        /**
         * GLOBAL by default, as are the watermark and header priorities below.
         */
        private FinAppConfigPriority screenShotPriority = FinAppConfigPriority.GLOBAL;

        /**
         * Screenshots are allowed by default, while the watermark starts off.
         */
        private boolean enableScreenShot = true;

        private FinAppConfigPriority watermarkPriority = FinAppConfigPriority.GLOBAL;

        private boolean enableWatermark = false;

        private IAppletConfigFactory appletConfigFactory;

        private String watermarkFactoryClass;

        private Map<String, String> header;

        private FinAppConfigPriority headerPriority = FinAppConfigPriority.GLOBAL;

        private NavigateDelegate navigateDelegate;

        /**
         * 0 by default; setPageCountLimit stores any int without a check.
         */
        private int pageCountLimit = 0;

        /**
         * setMinAndroidSdkVersion can lower this to KITKAT but no further.
         */
        private int minAndroidSdkVersion = Build.VERSION_CODES.LOLLIPOP;

        private String offlinePackageFactoryClass;

        private XLogLevel logLevel = XLogLevel.LEVEL_NONE;

        private long logMaxAliveSec = -1;

        private String xLogDir = null;

        private String offlineAccountInfoClass = null;

        private boolean ignoreWebviewCertAuth = false;

        private boolean enablePreNewProcess = true;

        private String logDelegate = null;

        private String performanceRecordDelegate = null;

        private String shareAppletHandlerClass = null;

        private String appJsonHandlerClass = null;

        private Locale locale = Locale.SIMPLIFIED_CHINESE;

        private String authRequestHandlerClass = null;

        private String customScopeRequestHandlerClass = null;

        private String authResultHandlerClass = null;

        private String scopeSettingHandlerClass = null;

        private String authInfoHandlerClass = null;

        private String aboutAppletHandlerClass = null;

        private String appletWebViewLoadHandlerClass = null;

        private String appletWebViewURLRouterHandlerClass = null;

        private String appletXComponentHandlerClass = null;

        private String privacyHandlerClass = null;

        private String finkey = null;

        private IInitConfigVerifyHandler initConfigVerifyHandler = null;

        private boolean useLocalTbsCore;

        private String tbsCoreUrl;

        private String localInterfaceAppletHandlerClass;

        private String getUserProfileHandlerClass = null;

        private String scopeDialogCustomHandlerClass = null;

        private String shortcutHandlerClass = null;

        private boolean enableJ2V8 = false;

        private String scopeStatusChangeHandlerClass = null;

        private boolean enableWebViewDownloadFile = true;

        private boolean enableLog = false;

        private boolean enableXLogConsole = true;

        private String pickerRegionPath;

        private int backgroundFetchPeriod = 12;

        private String netWorkRequestHandlerClass = null;
        private String netWorkConfigHandlerClass = null;
        private boolean enableHoleRender = false;
        /**
         * Public, unlike the other builder fields, so callers can write it directly as well as
         * through setCustomPlatformHeader.
         */
        public Map<String, String> customPlatformHeader;
        /**
         * Primitive false by default; FinAppConfig.update() acts on it only when it is true.
         */
        private boolean autoFixDensity;
        private String appletWebViewClientHandler = null;

        public Builder() {
        }

        /**
         * Set by build() to the config just created, so update() can refresh it later; stays null
         * until the first build.
         */
        private transient FinAppConfig finAppConfig;

        /**
         * Does nothing before build(). Afterwards it re-runs FinAppConfig.update() on the most
         * recently built config. It does not run addDefaultFinStoreConfig, so a key or URL changed
         * after build() does not add a store entry.
         */
        public void update() {
            if (finAppConfig != null) {
                finAppConfig.update();
            }
        }

        /**
         * SDK指定必填项
         *
         * @param value
         * @return
         */
        public Builder setSdkKey(@NonNull String value) {
            // Passes the value through AppletStringUtils.trim before storing it; the stored value
            // is what addDefaultFinStoreConfig later tests for emptiness.
            this.sdkKey = AppletStringUtils.trim(value);
            return this;
        }

        /**
         * SDK指定必填项
         *
         * @param value
         * @return
         */
        public Builder setSdkSecret(@NonNull String value) {
            // Trimmed the same way as the SDK key, and likewise tested for emptiness by
            // addDefaultFinStoreConfig.
            this.sdkSecret = AppletStringUtils.trim(value);
            return this;
        }

        /**
         * SDK密钥对应的指纹
         *
         * @param sdkFingerprint
         */
        public Builder setSdkFingerprint(@NonNull String sdkFingerprint) {
            // Stored exactly as given, without the AppletStringUtils.trim step the key and secret
            // setters apply.
            this.sdkFingerprint = sdkFingerprint;
            return this;
        }

        /**
         * 全局生效的服务器地址
         *
         * @param value
         * @return
         */
        public Builder setApiUrl(@NonNull String value) {
            // After AppletStringUtils.trim, at most one trailing slash is dropped: "host/api/"
            // becomes "host/api", while "host//" keeps one slash and becomes "host/".
            this.apiUrl = AppletStringUtils.trim(value);
            if (apiUrl.endsWith("/")) {
                this.apiUrl = apiUrl.substring(0, apiUrl.length() - 1);
            }
            return this;
        }

        /**
         * 全局生效的apm的服务器地址
         *
         * @param value
         * @return
         */
        public Builder setApmServer(@NonNull String value) {
            // Same single-slash rule as setApiUrl. An empty result makes addDefaultFinStoreConfig
            // reuse the API URL as the APM server.
            this.apmServer = AppletStringUtils.trim(value);
            if (apmServer.endsWith("/")) {
                this.apmServer = apmServer.substring(0, apmServer.length() - 1);
            }
            return this;
        }

        /**
         * API地址前缀
         *
         * @param value
         * @return
         */
        @Deprecated
        public Builder setApiPrefix(@NonNull String value) {
            // Forces a leading and a trailing slash: "v1" and "v1/" both become "/v1/". An empty
            // input becomes "/", because the trailing slash is added first and then already counts
            // as the leading one.
            this.apiPrefix = AppletStringUtils.trim(value);
            if (!this.apiPrefix.endsWith("/")) {
                this.apiPrefix = this.apiPrefix + "/";
            }
            if (!this.apiPrefix.startsWith("/")) {
                this.apiPrefix = "/" + this.apiPrefix;
            }
            return this;
        }

        /**
         * SDK指定必填项
         *
         * @param value
         * @return
         * @deprecated replaced by {@link #setSdkKey(String)}
         */
        @Deprecated
        public Builder setAppKey(@NonNull String value) {
            // Legacy alias that forwards to setSdkKey, so the value gets the same trimming.
            return setSdkKey(value);
        }

        /**
         * AppSecret
         *
         * @param value
         * @return
         * @deprecated replaced by {@link #setSdkSecret(String)}
         */
        @Deprecated
        public Builder setAppSecret(@NonNull String value) {
            // Legacy alias that forwards to setSdkSecret and its trimming.
            return setSdkSecret(value);
        }

        /**
         * Trimmed like the SDK key, whereas setMemberUserId below stores its value untouched.
         */
        public Builder setUserId(@NonNull String value) {
            this.userId = AppletStringUtils.trim(value);
            return this;
        }

        public Builder setPhone(@NonNull String value) {
            this.phone = AppletStringUtils.trim(value);
            return this;
        }

        /**
         * 成员用户id
         *
         * @return
         */
        public Builder setMemberUserId(String memberUserId) {
            this.memberUserId = memberUserId;
            return this;
        }

        /**
         * 产品唯一标识
         *
         * @param value
         * @return
         */
        public Builder setProductIdentification(@NonNull String value) {
            this.productIdentification = AppletStringUtils.trim(value);
            return this;
        }

        @Deprecated
        public Builder setJwt(@NonNull String value) {
            // Stored without trimming, the same as setAccessToken.
            this.jwt = value;
            return this;
        }

        @Deprecated
        public Builder setAccessToken(@NonNull String value) {
            this.accessToken = value;
            return this;
        }

        /**
         * @param enableAppletDebug 是否允许进入调试模式
         * @return
         */
        @Deprecated
        public Builder setEnableAppletDebug(Boolean enableAppletDebug) {
            // Consulted by FinAppConfig.update() only when the explicit AppletDebugMode is null or
            // appletDebugModeUndefined.
            this.enableAppletDebug = enableAppletDebug;
            return this;
        }

        /**
         * 小程序调试模式配置：
         * appletDebugModeEnable:小程序调试入口默认开启
         * appletDebugModeDisable:小程序调试入口默认关闭，可通过开发者设置页面选择开启
         * appletDebugModeForbidden:禁用小程序调试功能
         * appletDebugModeForbiddenRelease:禁用正式版小程序调试功能
         *
         * @param appletDebugMode 是否允许进入调试模式
         * @return
         */
        public Builder setAppletDebugMode(AppletDebugMode appletDebugMode) {
            // Null and appletDebugModeUndefined behave the same here: both let the legacy Boolean
            // decide during update().
            this.appletDebugMode = appletDebugMode;
            return this;
        }

        /**
         * 默认为FALSE
         *
         * @param isDebugMode 是否在调试模式下
         * @return
         */
        public Builder setDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        /**
         * 默认为FALSE
         *
         * @param isGlideWithJWT 是否使用JWT加载图片
         * @return
         */
        @Deprecated
        public Builder setGlideWithJWT(boolean isGlideWithJWT) {
            this.isGlideWithJWT = isGlideWithJWT;
            return this;
        }

        /**
         * 设置渠道Id
         *
         * @param value
         * @return
         */
        public Builder setChannel(@NonNull String value) {
            this.channel = AppletStringUtils.trim(value);
            return this;
        }

        /**
         * @param enableHoleRender 启用后禁用tbs
         * @return
         */
        public Builder setEnableHoleRender(boolean enableHoleRender) {
            // Turning hole rendering on also sets disableTbs, and turning it off later leaves
            // disableTbs as it is. The built config's isDisableTbs also returns true whenever hole
            // rendering is on.
            if (enableHoleRender) {
                disableTbs = true;
            }
            this.enableHoleRender = enableHoleRender;
            return this;
        }

        /**
         * 设置应用ui的配置
         *
         * @param uiConfig
         * @return
         */
        public Builder setUiConfig(@NonNull UIConfig uiConfig) {
            // The object itself is stored, so later changes to it show in the built config, which
            // holds the same reference after update().
            this.uiConfig = uiConfig;
            return this;
        }

        /**
         * 设置APM扩展信息
         *
         * @param apmExtendInfo
         * @return
         */
        public Builder setApmExtendInfo(Map<String, Object> apmExtendInfo) {
            this.apmExtendInfo = apmExtendInfo;
            return this;
        }

        /**
         * 设置应用密码编码方式
         *
         * @param encryptionType "MD5"/"SM"
         * @return
         */
        public Builder setEncryptionType(@NonNull String encryptionType) {
            // Exact, case-sensitive match: "SM" is kept, while "sm", "SHA", an empty string or
            // null all fall back to MD5.
            if (!ENCRYPTION_TYPE_MD5.equals(encryptionType)
                    && !ENCRYPTION_TYPE_SM.equals(encryptionType)) {
                this.encryptionType = ENCRYPTION_TYPE_MD5;
            } else {
                this.encryptionType = encryptionType;
            }
            return this;
        }

        public Builder setEncryptServerData(boolean encryptServerData) {
            this.encryptServerData = encryptServerData;
            return this;
        }

        public Builder setCustomWebViewUserAgent(String customWebViewUserAgent) {
            this.customWebViewUserAgent = customWebViewUserAgent;
            return this;
        }

        /**
         * Writes the same public field that callers can also assign directly.
         */
        public Builder setCustomPlatformHeader(Map<String, String> customPlatformHeader) {
            this.customPlatformHeader = customPlatformHeader;
            return this;
        }

        public Builder setSchemes(String[] schemes) {
            // A null array is ignored, so any schemes set earlier are kept.
            if (schemes != null) {
                this.schemes = schemes;
            }
            return this;
        }

        /**
         * 取值范围0~50
         */
        public Builder setAppletIntervalUpdateLimit(int intervalUpdateLimit) {
            // Clamps into 0 to 50: 80 becomes 50, -4 becomes 0, and 7 stays 7.
            if (intervalUpdateLimit > APPLET_INTERVAL_UPDATE_MAX_LIMIT) {
                this.appletIntervalUpdateLimit = APPLET_INTERVAL_UPDATE_MAX_LIMIT;
            } else {
                this.appletIntervalUpdateLimit = Math.max(intervalUpdateLimit, 0);
            }
            return this;
        }

        /**
         * 设置禁用 Tbs
         *
         * @param disableTbs
         * @return
         */
        public Builder setDisableTbs(boolean disableTbs) {
            // While hole rendering is on, a request to re-enable TBS is ignored and disableTbs
            // stays true; a value set before setEnableHoleRender(true) is overridden by that call.
            if (enableHoleRender) {
                this.disableTbs = true;
            } else {
                this.disableTbs = disableTbs;
            }
            return this;
        }

        /**
         * 设置是否允许小程序自动授权
         */
        public Builder setAppletAutoAuthorize(boolean appletAutoAuthorize) {
            this.appletAutoAuthorize = appletAutoAuthorize;
            return this;
        }

        /**
         * 设置最大并行运行小程序的数量，默认为5，取值1~5
         */
        public Builder setMaxRunningApplet(int maxRunningApplet) {
            // Anything outside 1 to 5 becomes 5 rather than the nearest bound: 3 stays 3, 9
            // becomes 5, and 0 or -2 also become 5.
            if (maxRunningApplet > MAX_RUNNING_APPLET || maxRunningApplet <= 0) {
                this.maxRunningApplet = MAX_RUNNING_APPLET;
            } else {
                this.maxRunningApplet = maxRunningApplet;
            }
            return this;
        }

        /**
         * 设置前台服务
         */
        public Builder setForegroundServiceConfig(ForegroundServiceConfig config) {
            foregroundServiceConfig = config;
            return this;
        }

        /**
         * 设置是否启动小程序应用的时候也会启动主进程
         */
        public Builder setBindAppletWithMainProcess(boolean bind) {
            this.bindAppletWithMainProcess = bind;
            return this;
        }

        public Builder setKillAppletProcessNotice(String notice) {
            this.killAppletProcessNotice = notice;
            return this;
        }

        /**
         * 定制化Applet不同显示文本
         */
        public Builder setAppletText(String appletText) {
            this.appletText = appletText;
            return this;
        }

        /**
         * 是否压缩上传的apm数据，默认不压缩
         */
        public Builder setEnableApmDataCompression(boolean enavle) {
            this.enableApmDataCompression = enavle;
            return this;
        }

        /**
         * 禁止获取监管数据
         */
        public Builder setDisableGetSuperviseInfo(boolean disable) {
            this.disableGetSuperviseInfo = disable;
            return this;
        }

        /**
         * 是否允许截屏，如果设置为true，则允许截屏
         */
        public Builder setEnableScreenShot(final boolean enableScreenShot) {
            this.enableScreenShot = enableScreenShot;
            return this;
        }

        public Builder setEnableWatermark(final boolean enableWatermark) {
            this.enableWatermark = enableWatermark;
            return this;
        }

        /**
         * 设置优先级，默认为全局配置
         */
        public Builder setScreenShotPriority(FinAppConfigPriority priority) {
            this.screenShotPriority = priority;
            return this;
        }

        /**
         * 设置优先级，默认为全局配置
         */
        public Builder setWatermarkPriority(FinAppConfigPriority priority) {
            this.watermarkPriority = priority;
            return this;
        }

        /**
         * Kept as an object and copied by reference into the config's transient field.
         */
        public Builder setAppletConfigFactory(IAppletConfigFactory factory) {
            this.appletConfigFactory = factory;
            return this;
        }

        public Builder setWatermarkFactory(Class<? extends IFinWatermarkFactory> clazz) {
            // Records only getName() of the class, so the argument must not be null; the config
            // later exposes the name through getWatermarkFactoryClass.
            this.watermarkFactoryClass = clazz.getName();
            return this;
        }

        /**
         * 设置网络请求header
         */
        public Builder setHeader(Map<String, String> header) {
            this.header = header;
            return this;
        }

        /**
         * 设置请求header优先级，默认为全局
         */
        public Builder setHeaderPriority(FinAppConfigPriority headerPriority) {
            this.headerPriority = headerPriority;
            return this;
        }

        /**
         * 设置自己的跳转代理
         */
        public Builder setNavigateDelegate(NavigateDelegate delegate) {
            // Kept as an object; the config's own setNavigateDelegate can replace it there until
            // the next update().
            this.navigateDelegate = delegate;
            return this;
        }

        /**
         * 设置页面栈限制
         */
        public Builder setPageCountLimit(int pageCountLimit) {
            this.pageCountLimit = pageCountLimit;
            return this;
        }

        public Builder setMinAndroidSdkVersion(int versionCode) {
            // Values below KITKAT (API 19) are raised to it: 16 becomes 19, while 21 stays 21.
            if (versionCode < Build.VERSION_CODES.KITKAT) {
                this.minAndroidSdkVersion = Build.VERSION_CODES.KITKAT;
            } else {
                this.minAndroidSdkVersion = versionCode;
            }
            return this;
        }

        public Builder setOfflinePackageFactory(Class<? extends AbsOfflinePackageFactory> clazz) {
            this.offlinePackageFactoryClass = clazz.getName();
            return this;
        }

        public Builder setLogLevel(XLogLevel level) {
            this.logLevel = level;
            return this;
        }

        public Builder setLogMaxAliveSec(long sec) {
            this.logMaxAliveSec = sec;
            return this;
        }

        public Builder setXLogDir(File path) {
            // Stores the absolute path, so a relative File is resolved against the process working
            // directory at the moment of this call.
            this.xLogDir = path.getAbsolutePath();
            return this;
        }

        public Builder setXLogDir(String xLogDir) {
            this.xLogDir = xLogDir;
            return this;
        }

        @Deprecated
        public Builder setOfflineAccountInfoFactory(Class<? extends AbsOfflineAccountInfoFactory> clazz) {
            // Logs an error through FLog on every call, then still records the factory's class
            // name.
            FLog.e("initSDK", "Please don't use AbsOfflineAccountInfoFactory, it will be deleted in the near future.");
            this.offlineAccountInfoClass = clazz.getName();
            return this;
        }

        public Builder setAuthDescStrategy(int strategy) {
            // The int is stored without any check against the AUTH_DESC_STRATEGY constants.
            this.authDescStrategy = strategy;
            return this;
        }

        public Builder setIgnoreWebviewCertAuth(boolean ignoreWebviewCertAuth) {
            this.ignoreWebviewCertAuth = ignoreWebviewCertAuth;
            return this;
        }

        public Builder setEnablePreNewProcess(boolean preNewProcess) {
            this.enablePreNewProcess = preNewProcess;
            return this;
        }

        public Builder setDisableRequestPermissions(boolean disableRequestPermissions) {
            this.disableRequestPermissions = disableRequestPermissions;
            return this;
        }

        public Builder setLogDelegate(Class<? extends IAppletLogDelegate> clazz) {
            this.logDelegate = clazz.getName();
            return this;
        }

        public Builder setPerformanceRecordDelegate(Class<? extends IAppletPerformanceRecordDelegate> clazz) {
            this.performanceRecordDelegate = clazz.getName();
            return this;
        }

        public Builder setShareAppletHandler(Class<? extends IShareAppletHandler> clazz) {
            this.shareAppletHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAppJsonHandler(Class<? extends IAppJsonHandler> clazz) {
            this.appJsonHandlerClass = clazz.getName();
            return this;
        }

        /**
         * String overloads such as this one store the name as given, with no check that such a
         * class exists or matches the interface the Class overload requires.
         */
        public Builder setAppJsonHandler(String appJsonHandlerClass) {
            this.appJsonHandlerClass = appJsonHandlerClass;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder setAuthRequestHandlerClass(Class<? extends IAuthRequestHandler> clazz) {
            this.authRequestHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAuthRequestHandlerClass(String authRequestHandlerClass) {
            this.authRequestHandlerClass = authRequestHandlerClass;
            return this;
        }

        public Builder setCustomScopeRequestHandlerClass(Class<? extends ICustomScopeRequestHandler> clazz) {
            this.customScopeRequestHandlerClass = clazz.getName();
            return this;
        }

        public Builder setCustomScopeRequestHandlerClass(String customScopeRequestHandlerClass) {
            this.customScopeRequestHandlerClass = customScopeRequestHandlerClass;
            return this;
        }

        public Builder setAuthResultHandlerClass(Class<? extends IAuthResultHandler> clazz) {
            this.authResultHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAuthResultHandlerClass(String authResultHandlerClass) {
            this.authResultHandlerClass = authResultHandlerClass;
            return this;
        }

        public Builder setScopeSettingHandlerClass(Class<? extends IScopeSettingHandler> clazz) {
            this.scopeSettingHandlerClass = clazz.getName();
            return this;
        }

        public Builder setScopeSettingHandlerClass(String scopeSettingHandlerClass) {
            this.scopeSettingHandlerClass = scopeSettingHandlerClass;
            return this;
        }

        public Builder setAuthInfoHandlerClass(Class<? extends IAuthInfoHandler> clazz) {
            this.authInfoHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAuthInfoHandlerClass(String authInfoHandlerClass) {
            this.authInfoHandlerClass = authInfoHandlerClass;
            return this;
        }

        public Builder setAboutAppletHandlerClass(Class<? extends AboutAppletHandler> clazz) {
            this.aboutAppletHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAboutAppletHandlerClass(String aboutAppletHandlerClass) {
            this.aboutAppletHandlerClass = aboutAppletHandlerClass;
            return this;
        }

        public Builder setAppletWebViewClientHandler(Class<? extends IAppletWebViewClientHandler> clazz) {
            this.appletWebViewClientHandler = clazz.getName();
            return this;
        }

        public Builder setAppletWebViewClientHandler(String appletWebViewClientHandler) {
            this.appletWebViewClientHandler = appletWebViewClientHandler;
            return this;
        }

        public Builder setAppletWebViewLoadHandlerClass(Class<? extends AppletWebViewLoadHandler> clazz) {
            this.appletWebViewLoadHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAppletWebViewLoadHandlerClass(String appletWebViewLoadHandlerClass) {
            this.appletWebViewLoadHandlerClass = appletWebViewLoadHandlerClass;
            return this;
        }

        public Builder setAppletWebViewURLRouterHandlerClass(Class<? extends AppletWebViewURLRouterHandler> clazz) {
            this.appletWebViewURLRouterHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAppletWebViewURLRouterHandlerClass(String appletWebViewURLRouterHandlerClass) {
            this.appletWebViewURLRouterHandlerClass = appletWebViewURLRouterHandlerClass;
            return this;
        }

        public Builder setAppletXComponentHandlerClass(Class<? extends AppletXComponentHandler> clazz) {
            this.appletXComponentHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAppletXComponentHandlerClass(String appletXComponentHandlerClass) {
            this.appletXComponentHandlerClass = appletXComponentHandlerClass;
            return this;
        }

        public Builder setPrivacyHandlerClass(Class<? extends IPrivacyHandler> clazz) {
            this.privacyHandlerClass = clazz.getName();
            return this;
        }

        public Builder setPrivacyHandlerClass(String privacyHandlerClass) {
            this.privacyHandlerClass = privacyHandlerClass;
            return this;
        }

        public Builder setFinkey(String finkey) {
            this.finkey = finkey;
            return this;
        }

        public Builder setInitConfigVerifyHandler(IInitConfigVerifyHandler handler) {
            // Object handler, copied by reference into the config's transient field; unlike the
            // class-name setters there is no String overload.
            this.initConfigVerifyHandler = handler;
            return this;
        }

        public Builder setUseLocalTbsCore(boolean use) {
            this.useLocalTbsCore = use;
            return this;
        }

        public Builder setTbsCoreUrl(final String tbsCoreUrl) {
            // Null or empty clears the URL to null; otherwise a missing trailing slash is added:
            // "cdn/tbs" becomes "cdn/tbs/", and "cdn/tbs/" is kept as it is.
            if (TextUtils.isEmpty(tbsCoreUrl)) {
                this.tbsCoreUrl = null;
            } else {
                this.tbsCoreUrl = tbsCoreUrl.endsWith("/") ? tbsCoreUrl : tbsCoreUrl + "/";
            }
            return this;
        }

        public Builder setLocalInterfaceAppletHandlerClass(String handlerClass) {
            // Only a String form exists for this handler, stored as given.
            this.localInterfaceAppletHandlerClass = handlerClass;
            return this;
        }

        public Builder setGetUserProfileHandlerClass(Class<? extends IUserProfileHandler> clazz) {
            this.getUserProfileHandlerClass = clazz.getName();
            return this;
        }

        public Builder setGetUserProfileHandlerClass(String getUserProfileHandlerClass) {
            this.getUserProfileHandlerClass = getUserProfileHandlerClass;
            return this;
        }

        public Builder setScopeDialogCustomHandlerClass(Class<? extends ScopeDialogCustomHandler> clazz) {
            this.scopeDialogCustomHandlerClass = clazz.getName();
            return this;
        }

        public Builder setScopeDialogCustomHandlerClass(String scopeDialogCustomHandlerClass) {
            this.scopeDialogCustomHandlerClass = scopeDialogCustomHandlerClass;
            return this;
        }

        public Builder setShortcutHandlerClass(Class<? extends ShortcutHandler> clazz) {
            this.shortcutHandlerClass = clazz.getName();
            return this;
        }

        public Builder setShortcutHandlerClass(String shortcutHandlerClass) {
            this.shortcutHandlerClass = shortcutHandlerClass;
            return this;
        }

        public Builder setEnableJ2V8(boolean enable) {
            this.enableJ2V8 = enable;
            return this;
        }

        public Builder setScopeStatusChangeHandler(Class<? extends IScopeStatusChangeHandler> clazz) {
            this.scopeStatusChangeHandlerClass = clazz.getName();
            return this;
        }

        public Builder setScopeStatusChangeHandler(String scopeStatusChangeHandlerClass) {
            this.scopeStatusChangeHandlerClass = scopeStatusChangeHandlerClass;
            return this;
        }

        public Builder setEnableWebViewDownloadFile(boolean enable) {
            this.enableWebViewDownloadFile = enable;
            return this;
        }

        public Builder setEnableLog(boolean enable) {
            this.enableLog = enable;
            return this;
        }

        public Builder setEnableXLogConsole(boolean enable) {
            this.enableXLogConsole = enable;
            return this;
        }

        public Builder setPickerRegionPath(File file) {
            this.pickerRegionPath = file.getAbsolutePath();
            return this;
        }

        public Builder setPickerRegionPath(String pickerRegionPath) {
            this.pickerRegionPath = pickerRegionPath;
            return this;
        }

        /**
         * 0 或 3~12 之间的值
         */
        public Builder setBackgroundFetchPeriod(int period) {
            // 0 is kept as a special value; 1, 2 and negatives rise to 3, and values above 12 drop
            // to 12. For example -5 gives 3, 8 gives 8 and 20 gives 12.
            if (period == 0) {
                this.backgroundFetchPeriod = 0;
            } else if (period < 3) {
                this.backgroundFetchPeriod = 3;
            } else if (period > 12) {
                this.backgroundFetchPeriod = 12;
            } else {
                this.backgroundFetchPeriod = period;
            }
            return this;
        }

        public Builder setNetWorkRequestHandlerClass(Class<? extends IAppletNetWorkRequestHandler> clazz) {
            this.netWorkRequestHandlerClass = clazz.getName();
            return this;
        }

        public Builder setNetWorkConfigHandlerClass(Class<? extends IAppletNetWorkConfigHandler> clazz) {
            this.netWorkConfigHandlerClass = clazz.getName();
            return this;
        }

        public Builder setAutoFixDensity(boolean autoFixDensity) {
            this.autoFixDensity = autoFixDensity;
            return this;
        }

        public Builder setNeedToRemoveCookiesDomains(List<String> domains) {
            // Stored as the same list object; the config returns it through
            // getNeedToRemoveCookiesDomains.
            this.needToRemoveCookiesDomains = domains;
            return this;
        }

        public Builder setWebViewMixedContentMode(int mode) {
            this.webViewMixedContentMode = mode;
            return this;
        }

        public Builder setFinStoreConfigs(@NonNull List<FinStoreConfig> storeConfigs) {
            // An empty list is a no-op, so the previous list, usually the initial empty one, stays
            // in place.
            if (storeConfigs.isEmpty()) {
                return this;
            }
            // Entries missing an SDK key, secret or API server are only logged with their index;
            // they are still kept in the list.
            for (int i = 0; i < storeConfigs.size(); i++) {
                FinStoreConfig storeConfig = storeConfigs.get(i);
                if (storeConfig.getSdkKey().isEmpty()
                        || storeConfig.getSdkSecret().isEmpty()
                        || storeConfig.getApiServer().isEmpty()) {
                    FLog.e("initSDK", "storeConfig " + i + " apiServer or sdkKey or sdkSecret is empty");
                }
            }
            // 按服务器地址去重
            this.finStoreConfigs = CollectionsKt.distinctBy(storeConfigs, new Function1<FinStoreConfig, Object>() {
                @Override
                public Object invoke(FinStoreConfig finStoreConfig) {
                    // Deduplication key handed to Kotlin's distinctBy, which builds a new list
                    // keeping the first entry for each API server: A(s1), B(s2), C(s1) yields A,
                    // B.
                    return finStoreConfig.getApiServer();
                }
            });
            return this;
        }

        public Builder setAllowEnableWebViewSlowWholeDocumentDraw(Boolean allow) {
            // Stored in a primitive field; update() passes it on to the config only when it is
            // false.
            allowEnableWebViewSlowWholeDocumentDraw = allow;
            return this;
        }

        public Builder setAllowWebViewCrossOrigin(boolean allow) {
            allowWebViewCrossOrigin = allow;
            return this;
        }

        private void addDefaultFinStoreConfig() {
            // Without all three top-level values no default store is added and an error is logged;
            // the check uses the values as stored by the setters.
            if (sdkKey.isEmpty() || sdkSecret.isEmpty() || apiUrl.isEmpty()) {
                FLog.e("initSDK", "default storeConfig apiServer or sdkKey or sdkSecret is empty");
                return;
            }
            // An existing entry with the same API server blocks the insert, which also keeps a
            // second build() from adding a duplicate.
            for (FinStoreConfig storeConfig : finStoreConfigs) {
                if (storeConfig.getApiServer().equals(apiUrl)) {
                    return;
                }
            }
            // An empty APM server is replaced by the API URL in the builder itself, before build()
            // constructs the config, so the built config's getApmServer also returns the API URL.
            if (apmServer.isEmpty()) {
                apmServer = apiUrl;
            }
            // Inserted at index 0, so the default store comes before the entries given to
            // setFinStoreConfigs.
            finStoreConfigs.add(0, new FinStoreConfig(sdkKey, sdkSecret, apiUrl, apmServer, apiPrefix, sdkFingerprint,
                    encryptionType, encryptServerData));
        }

        /**
         * 构建一个初始化实体类
         *
         * @return 初始化实体类
         */
        public FinAppConfig build() {
            // Runs before the constructor so the default store entry and any APM server fallback
            // are already in the builder when update() copies it. Each call makes a new config,
            // and this builder then refreshes only the newest one.
            addDefaultFinStoreConfig();
            finAppConfig = new FinAppConfig(this);
            return finAppConfig;
        }
    }

    /**
     * Plain mutable holder for a TBS core's file name, version, URL and ABI, all set by its single
     * constructor.
     */
    public static class TbsCoreInfo {
        public String fileName;
        public int coreVersion;
        public String url;
        public String abi;

        public TbsCoreInfo(String fileName, int coreVersion, String url, String abi) {
            this.fileName = fileName;
            this.coreVersion = coreVersion;
            this.url = url;
            this.abi = abi;
        }
    }

    /**
     * 全局UI配置项
     */
    public static class UIConfig {

        /**
         * Class name of the loading page, set either as a string or from an IFinAppletLoadingPage
         * subclass.
         */
        private String loadingLayoutCls;
        /**
         * These two flags record whether setAutoAdaptDarkMode and setThemeStyle were ever called;
         * getThemeStyle uses them to decide which setting wins.
         */
        private boolean autoAdaptDarkModeBeSet = false;
        private boolean themeStyleBeSet = false;

        /**
         * 跟随系统
         */
        @Deprecated
        private boolean autoAdaptDarkMode;

        /**
         * 主题模式
         */
        private int themeStyle = THEME_STYLE_DEFAULT;

        /**
         * PORTRAIT reuses Configuration.ORIENTATION_PORTRAIT, and UNSPECIFIED reuses
         * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which is -1.
         */
        public static final int SCREEN_ORIENTATION_PORTRAIT = Configuration.ORIENTATION_PORTRAIT;
        public static final int SCREEN_ORIENTATION_LANDSCAPE = 11;
        public static final int SCREEN_ORIENTATION_UNSPECIFIED = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        /**
         * LIGHT and DEFAULT share the value 0, so a returned theme style of 0 cannot tell them
         * apart.
         */
        public static final int THEME_STYLE_LIGHT = 0;
        public static final int THEME_STYLE_DEFAULT = 0;
        public static final int THEME_STYLE_DARK = 1;
        public static final int THEME_STYLE_AUTO = 2;

        /**
         * Values for moreMenuStyle, whose field starts at 0, the same as MORE_MENU_DEFAULT.
         */
        public static final int MORE_MENU_DEFAULT = 0x00;
        public static final int MORE_MENU_NORMAL = 0x01;
        public static final int MORE_MENU_PAGE = 0x02;

        /**
         * 禁用手势滑动关闭小程序，默认为false,可滑动关闭
         */
        @Deprecated
        private boolean disableSlideCloseAppletGesture;

        /**
         * 通用的页面屏幕方向设置
         */
        private int commonUISupportOrientation = -2;

        /**
         * WebView进度条颜色
         */
        private int webViewProgressBarColor = Color.WHITE;

        /**
         * 是否隐藏调试菜单
         */
        private boolean hideDebugMenu;

        /**
         * 是否隐藏“意见反馈与投诉”菜单
         */
        private boolean isHideFeedbackAndComplaints;

        /**
         * 是否隐藏回到首页
         */
        private boolean isHideBackHome;

        /**
         * 是否隐藏设置页面
         */
        private boolean isHideSettingMenu;

        /**
         * 是否隐藏回到首页配置的优先级
         */
        private FinAppConfigPriority isHideBackHomePriority = FinAppConfigPriority.GLOBAL;

        /**
         * 是否隐藏分享小程序
         */
        private boolean isHideShareAppletMenu = true;

        /**
         * 是否隐藏收藏小程序
         */
        private boolean isHideFavoriteMenu = true;

        /**
         * Hidden by default, like the share and favorite menu entries.
         */
        private boolean isHideAddToDesktopMenu = true;

        /**
         * 是否隐藏刷新菜单
         */
        private boolean isHideRefreshMenu;

        /**
         * 是否隐藏前进菜单
         */
        private boolean isHideForwardMenu;

        /**
         * 是否隐藏清理缓存
         */
        private boolean hideClearCacheMenu;

        /**
         * 自定义的前进菜单标题
         */
        private String forwadMenuTitle;

        /**
         * 自定义的前进按钮图片资源
         */
        private int forwardMenuImageRes = 0;
        /**
         * Each UIConfig starts with its own NavHomeConfig; setNavHomeConfig replaces the
         * reference.
         */
        private NavHomeConfig navHomeConfig = new NavHomeConfig();

        /**
         * 导航栏返回按钮图片资源
         */
        private int navigateBarBackImageRes = 0;

        /**
         * 默认导航栏是否总是显示返回按钮
         */
        private boolean isAlwaysShowBackInDefaultNavigationBar;

        /**
         * 标题栏返回按钮和关闭按钮是否透明和去除圆圈
         */
        private boolean isClearNavigationBarNavButtonBackground;

        /**
         * 设置右上角胶囊配置
         */
        private CapsuleConfig capsuleConfig = new CapsuleConfig();

        /**
         * 是否隐藏关闭按钮，默认为false 不隐藏，显示
         */
        private boolean hideTransitionCloseButton;

        /**
         * 是否隐藏关闭按钮，默认为false 不隐藏，显示
         */
        private boolean hideCapsuleCloseButton = false;

        /**
         * 隐藏WebView进度条，默认为false 不隐藏，显示
         */
        private boolean hideWebViewProgressBar;

        /**
         * 隐藏横屏模式下的状态栏，仅在横屏模式下有效，默认隐藏
         */
        private Boolean hideLandscapeStatusBar;

        /**
         * 悬浮框配置
         */
        private FloatWindowConfig floatWindowConfig = new FloatWindowConfig();

        /**
         * Null until setNavigationBarHeight receives a non-negative value.
         */
        private Float navigationBarHeight;

        /**
         * 授权页配置项
         */
        private AuthViewConfig authViewConfig = new AuthViewConfig();

        private boolean useNativeLiveComponent = false;

        /**
         * Boxed Integer colors, so null can mean none chosen; a primitive int could not say that,
         * since every int is a valid ARGB color.
         */
        @ColorInt
        private Integer navigationBarTitleLightColor;
        @ColorInt
        private Integer navigationBarTitleDarkColor;
        @ColorInt
        private Integer navigationBarBackBtnLightColor;
        @ColorInt
        private Integer navigationBarBackBtnDarkColor;
        /**
         * 0 until set, a value no Android resource id uses.
         */
        @StyleRes
        private int navigationBarTitleTextAppearance;
        /**
         * Gravity.NO_GRAVITY until set; the setter's own comment names TOP, CENTER_VERTICAL and
         * BOTTOM, but it accepts any int.
         */
        private int navigationBarTitleTextLayoutGravity = Gravity.NO_GRAVITY;
        /**
         * Default logo frame: corner radius 100, border width 0.5, an opaque light gray border and
         * an opaque white background.
         */
        private ImageViewConfig moreMenuLogoConfig = new ImageViewConfig(
                100f,
                0.5f,
                0xffd8d8d8,
                0xffffffff
        );
        private int moreMenuStyle;

        /**
         * Public mutable fields. FinAppConfig.isFloatMode reads floatMode from whichever instance
         * is attached to uiConfig.
         */
        public static class FloatWindowConfig {

            /**
             * 是否是悬浮窗
             */
            public boolean floatMode = false;

            /**
             * 悬浮框的x坐标
             */
            public int x;

            /**
             * 悬浮框的y坐标
             */
            public int y;

            /**
             * 悬浮窗的宽度
             */
            public int width;

            /**
             * 悬浮窗的高度
             */
            public int height;
        }

        /**
         * Public fields with a light and dark pair for each text color and image; the colors are
         * ARGB ints, where 0xff222222 is an opaque dark gray.
         */
        public static class AuthViewConfig {

            public float appletNameTextSize = 16;

            @ColorInt
            public int appletNameLightColor = 0xff222222;

            @ColorInt
            public int appletNameDarkColor = 0xffd0d0d0;

            public float authorizeTitleTextSize = 17;

            @ColorInt
            public int authorizeTitleLightColor = 0xff222222;

            @ColorInt
            public int authorizeTitleDarkColor = 0xffd0d0d0;

            public float authorizeDescriptionTextSize = 14;

            @ColorInt
            public int authorizeDescriptionLightColor = 0xff666666;

            @ColorInt
            public int authorizeDescriptionDarkColor = 0xff5c5c5c;

            @DrawableRes
            public int authorizeSelectedLightImage = 1896350431;

            @DrawableRes
            public int authorizeSelectedDarkImage = 1896350431;

            @DrawableRes
            public int agreementLightImage = 1896350436;

            @DrawableRes
            public int agreementDarkImage = 1896350436;

            public float agreementTitleTextSize = 16;

            @ColorInt
            public int agreementTitleLightColor = 0xff222222;

            @ColorInt
            public int agreementTitleDarkColor = 0xffd0d0d0;

            public float agreementDescriptionTextSize = 14;

            @ColorInt
            public int agreementDescriptionLightColor = 0xff222222;

            @ColorInt
            public int agreementDescriptionDarkColor = 0xffd0d0d0;

            @ColorInt
            public int linkLightColor = 0xff4285f4;

            @ColorInt
            public int linkDarkColor = 0xff4285f4;

            /**
             * Arguments follow the AuthButtonConfig constructor order: corner radius, then normal
             * and pressed background, normal and pressed border, and normal and pressed text
             * color.
             */
            public AuthButtonConfig allowButtonLightConfig = new AuthButtonConfig(
                    4,
                    0xff4285f4,
                    0xff3b77db,
                    0xff4285f4,
                    0xff3b77db,
                    0xffffffff,
                    0xffffffff
            );

            public AuthButtonConfig allowButtonDarkConfig = new AuthButtonConfig(
                    4,
                    0xff4285f4,
                    0xff5e97f5,
                    0xff4285f4,
                    0xff5e97f5,
                    0xffffffff,
                    0xffffffff
            );

            public AuthButtonConfig rejectButtonLightConfig = new AuthButtonConfig(
                    4,
                    0xffffffff,
                    0xffd8d8d8,
                    0xffe2e2e2,
                    0xffd8d8d8,
                    0xff222222,
                    0xff222222
            );

            public AuthButtonConfig rejectButtonDarkConfig = new AuthButtonConfig(
                    4,
                    0xff2c2c2c,
                    0xff414141,
                    0xff2c2c2c,
                    0xff414141,
                    0xffd0d0d0,
                    0xffd0d0d0
            );

            /**
             * Value holder filled entirely by its constructor; its fields remain public and
             * writable afterwards.
             */
            public static class AuthButtonConfig {

                public AuthButtonConfig(
                        float cornerRadius,
                        @ColorInt int normalBackgroundColor,
                        @ColorInt int pressedBackgroundColor,
                        @ColorInt int normalBorderColor,
                        @ColorInt int pressedBorderColor,
                        @ColorInt int normalTextColor,
                        @ColorInt int pressedTextColor
                ) {
                    this.cornerRadius = cornerRadius;
                    this.normalBackgroundColor = normalBackgroundColor;
                    this.pressedBackgroundColor = pressedBackgroundColor;
                    this.normalBorderColor = normalBorderColor;
                    this.pressedBorderColor = pressedBorderColor;
                    this.normalTextColor = normalTextColor;
                    this.pressedTextColor = pressedTextColor;
                }

                public float cornerRadius;

                @ColorInt
                public int normalBackgroundColor;

                @ColorInt
                public int pressedBackgroundColor;

                @ColorInt
                public int normalBorderColor;

                @ColorInt
                public int pressedBorderColor;

                @ColorInt
                public int normalTextColor;

                @ColorInt
                public int pressedTextColor;
            }
        }

        /**
         * 胶囊配置项
         */
        public static class CapsuleConfig {
            /**
             * 胶囊宽度
             */
            public float capsuleWidth = 87;

            /**
             * 胶囊高度
             */
            public float capsuleHeight = 32;

            /**
             * 胶囊右边距
             */
            public float capsuleRightMargin = 8;

            /**
             * 胶囊圆角大小，默认100（极大数为圆形）
             */
            public float capsuleCornerRadius = 100;

            /**
             * 边框大小
             */
            public float capsuleBorderWidth = 0.5f;

            /**
             * 胶囊背景色 明亮模式
             */
            @ColorInt
            public int capsuleBgLightColor = 0x33000000;

            /**
             * 胶囊背景色 深色模式
             */
            @ColorInt
            public int capsuleBgDarkColor = 0x80ffffff;

            /**
             * 胶囊边框色 明亮模式
             */
            @ColorInt
            public int capsuleBorderLightColor = 0x80ffffff;

            /**
             * 胶囊边框色 深色模式
             */
            @ColorInt
            public int capsuleBorderDarkColor = 0x26000000;

            /**
             * 胶囊中间分割线颜色 明亮模式
             */
            @ColorInt
            public int capsuleDividerLightColor = 0x80ffffff;

            /**
             * 胶囊中间分割线颜色 深色模式
             */
            @ColorInt
            public int capsuleDividerDarkColor = 0x26000000;

            /**
             * 更多按钮 图标 明亮模式
             */
            @DrawableRes
            public int moreLightImage = 1896350410;

            /**
             * 更多按钮 图标 深色模式
             */
            @DrawableRes
            public int moreDarkImage = 1896350409;

            /**
             * 更多按钮 宽度
             */
            public float moreBtnWidth = 32;

            /**
             * 更多按钮 左边距
             */
            public float moreBtnLeftMargin = 5.5f;

            /**
             * 关闭按钮 图标 明亮模式
             */
            @DrawableRes
            public int closeLightImage = 1896350406;

            /**
             * 关闭按钮 图标 深色模式
             */
            @DrawableRes
            public int closeDarkImage = 1896350405;

            /**
             * 关闭按钮 宽度
             */
            public float closeBtnWidth = 32;

            /**
             * 关闭按钮 左边距
             */
            public float closeBtnLeftMargin = 5.5f;

            /**
             * 红点 宽度
             */
            public float redDotBtnWidth = 6;

            /**
             * 红点 高度
             */
            public float redDotBtnHeight = 6;

            /**
             * 红点 右边距
             */
            public float redDotBtnRightMargin = 6;

            /**
             * 红点 顶部边距
             */
            public float redDotBtnTopMargin = 3;

            /**
             * 红点 图标 深色模式
             */
            @DrawableRes
            public int redDotBtnDarkImage = 1896351903;

            /**
             * 红点 图标 明亮模式
             */
            @DrawableRes
            public int redDotBtnLightImage = 1896351903;
        }

        /**
         * Home键配置项
         */
        public static class NavHomeConfig {
            /**
             * Home键 图标 明亮模式
             */
            public int lightImage = 1896350408;

            /**
             * Home键 图标 深色模式
             */
            public int darkImage = 1896350407;

            /**
             * 宽度
             */
            public float width = 44;

            /**
             * 高度
             */
            public float height = 32;

            /**
             * 左边距
             */
            public float leftMargin = 8;

            /**
             * 圆角大小 默认为最大值（圆角）
             */
            public float cornerRadius = 100;

            /**
             * 边框大小
             */
            public float borderWidth = 0.5f;

            /**
             * 边框色 明亮模式
             */
            public int borderLightColor = 0x80ffffff;

            /**
             * 边框色 深色模式
             */
            public int borderDarkColor = 0x26000000;

            /**
             * 背景色 明亮模式
             */
            public int bgLightColor = 0x33000000;

            /**
             * 背景色 深色模式
             */
            public int bgDarkColor = 0x80ffffff;
        }

        public static class ImageViewConfig {

            /**
             * Constructor order is corner radius, border width, border color, background color.
             */
            public ImageViewConfig(float borderCornerRadius, float borderWidth, @ColorInt int borderColor, @ColorInt int backgroundColor) {
                this.borderCornerRadius = borderCornerRadius;
                this.borderWidth = borderWidth;
                this.borderColor = borderColor;
                this.backgroundColor = backgroundColor;
            }

            public float borderCornerRadius;

            public float borderWidth;

            @ColorInt
            public int borderColor;

            @ColorInt
            public int backgroundColor;
        }

        /**
         * SOURCE retention: the annotation is discarded at compile time and adds no runtime check;
         * MoreMenuStyle below works the same way for getMoreMenuStyle and setMoreMenuStyle.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ThemeStyle {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface MoreMenuStyle {
        }

        public String getLoadingLayoutCls() {
            return loadingLayoutCls;
        }

        public void setLoadingLayoutCls(String loadingLayoutCls) {
            this.loadingLayoutCls = loadingLayoutCls;
        }

        /**
         * Stores only getName() of the class, the same format the String overload expects.
         */
        public void setLoadingLayoutCls(Class<? extends IFinAppletLoadingPage> cls) {
            loadingLayoutCls = cls.getName();
        }

        /**
         * 导航栏是否隐藏关闭按钮
         */
        @Deprecated
        public boolean isHideNavigationBarCloseButton() {
            // Reads the same field as isHideTransitionCloseButton, so the deprecated and current
            // getters always agree.
            return hideTransitionCloseButton;
        }

        /**
         * 设置导航栏是否隐藏关闭按钮，为TRUE的时候隐藏
         */
        @Deprecated
        public void setHideNavigationBarCloseButton(boolean hide) {
            // Writes hideTransitionCloseButton, the same field that setHideTransitionCloseButton
            // changes.
            this.hideTransitionCloseButton = hide;
        }

        /**
         * 是否跟随系统换肤
         *
         * @return 是否跟随系统换肤
         */
        @Deprecated
        public boolean isAutoAdaptDarkMode() {
            return autoAdaptDarkMode;
        }

        /**
         * 是否跟随系统换肤
         */
        @Deprecated
        public void setAutoAdaptDarkMode(boolean autoAdaptDarkMode) {
            // Marks the legacy flag as set so getThemeStyle can fall back to it when setThemeStyle
            // was never called.
            this.autoAdaptDarkMode = autoAdaptDarkMode;
            this.autoAdaptDarkModeBeSet = true;
        }

        /**
         * 是否禁用手势滑动关闭小程序
         *
         * @return
         */
        @Deprecated
        public boolean isDisableSlideCloseAppletGesture() {
            return disableSlideCloseAppletGesture;
        }

        /**
         * 禁用手势滑动关闭小程序，默认为false,可滑动关闭
         *
         * @param disableSlideCloseAppletGesture
         */
        @Deprecated
        public void setDisableSlideCloseAppletGesture(boolean disableSlideCloseAppletGesture) {
            this.disableSlideCloseAppletGesture = disableSlideCloseAppletGesture;
        }

        /**
         * 屏幕横竖屏设置 参考SCREEN_ORIENTATION_PORTRAIT、SCREEN_ORIENTATION_LANDSCAPE
         */
        public int getCommonUISupportOrientation() {
            // Starts at -2, a value distinct from SCREEN_ORIENTATION_UNSPECIFIED (-1).
            return commonUISupportOrientation;
        }

        /**
         * 屏幕横竖屏设置，小于-2的值会被忽略
         * <p>
         * SCREEN_ORIENTATION_LANDSCAPE=横屏
         * <p>
         * SCREEN_ORIENTATION_PORTRAIT=竖屏
         * <p>
         * SCREEN_ORIENTATION_UNSPECIFIED=不指定
         */
        public void setCommonUISupportOrientation(int commonUISupportOrientation) {
            // Values below -2 are dropped and the old value kept: -3 is ignored, while -2, -1, 1
            // and 11 are stored.
            if (commonUISupportOrientation < -2) {
                return;
            }
            this.commonUISupportOrientation = commonUISupportOrientation;
        }

        public int getWebViewProgressBarColor() {
            return webViewProgressBarColor;
        }

        public void setWebViewProgressBarColor(int webViewProgressBarColor) {
            this.webViewProgressBarColor = webViewProgressBarColor;
        }

        /**
         * 获取是否隐藏调试菜单
         */
        public boolean isHideDebugMenu() {
            return hideDebugMenu;
        }

        public void setHideDebugMenu(boolean hideDebugMenu) {
            this.hideDebugMenu = hideDebugMenu;
        }

        /**
         * 是否隐藏“意见反馈与投诉”菜单
         *
         * @return
         */
        public boolean isHideFeedbackAndComplaints() {
            return isHideFeedbackAndComplaints;
        }

        /**
         * 设置是否隐藏“意见反馈与投诉”菜单
         *
         * @param hideFeedbackAndComplaints
         */
        public void setHideFeedbackAndComplaints(boolean hideFeedbackAndComplaints) {
            isHideFeedbackAndComplaints = hideFeedbackAndComplaints;
        }

        /**
         * 是否隐藏回到首页按钮
         *
         * @return
         */
        public boolean isHideBackHome() {
            return isHideBackHome;
        }

        /**
         * 是否隐藏回到首页按钮
         *
         * @param isHideBackHome
         */
        public void setHideBackHome(boolean isHideBackHome) {
            this.isHideBackHome = isHideBackHome;
        }

        /**
         * 是否隐藏设置按钮
         *
         * @return
         */
        public boolean isHideSettingMenu() {
            return isHideSettingMenu;
        }

        /**
         * 是否隐藏设置按钮
         *
         * @param isHideSettingMenu
         */
        public void setHideSettingMenu(boolean isHideSettingMenu) {
            this.isHideSettingMenu = isHideSettingMenu;
        }

        /**
         * 是否隐藏回到首页配置的优先级
         *
         * @return
         */
        public FinAppConfigPriority getIsHideBackHomePriority() {
            return isHideBackHomePriority;
        }

        /**
         * 设置是否隐藏回到首页配置的优先级
         *
         * @param priority
         */
        public void setIsHideBackHomePriority(FinAppConfigPriority priority) {
            this.isHideBackHomePriority = priority;
        }

        /**
         * 是否隐藏小程序胶囊菜单的转发按钮
         *
         * @return
         */
        public boolean isHideShareAppletMenu() {
            return isHideShareAppletMenu;
        }

        /**
         * 设置是否隐藏小程序胶囊菜单的转发按钮
         *
         * @param isHideShareAppletMenu
         */
        public void setHideShareAppletMenu(boolean isHideShareAppletMenu) {
            this.isHideShareAppletMenu = isHideShareAppletMenu;
        }

        /**
         * 是否隐藏小程序胶囊菜单的收藏按钮
         *
         * @return
         */
        public boolean isHideFavoriteMenu() {
            return isHideFavoriteMenu;
        }

        /**
         * 设置是否隐藏小程序胶囊菜单的收藏按钮
         *
         * @param isHideFavoriteMenu
         */
        public void setHideFavoriteMenu(boolean isHideFavoriteMenu) {
            this.isHideFavoriteMenu = isHideFavoriteMenu;
        }

        /**
         * 是否隐藏小程序胶囊菜单的添加到桌面按钮
         *
         * @return
         */
        public boolean isHideAddToDesktopMenu() {
            return isHideAddToDesktopMenu;
        }

        /**
         * 设置是否隐藏小程序胶囊菜单的添加到桌面按钮
         *
         * @param hideAddToDesktopMenu
         */
        public void setHideAddToDesktopMenu(boolean hideAddToDesktopMenu) {
            isHideAddToDesktopMenu = hideAddToDesktopMenu;
        }

        /**
         * 是否隐藏刷新按钮
         *
         * @return
         */
        public boolean isHideRefreshMenu() {
            return isHideRefreshMenu;
        }

        /**
         * 设置是否隐藏刷新按钮
         *
         * @param isHideRefreshMenu
         */
        public void setHideRefreshMenu(boolean isHideRefreshMenu) {
            this.isHideRefreshMenu = isHideRefreshMenu;
        }

        /**
         * 是否隐藏前进按钮
         *
         * @return
         */
        public boolean isHideForwardMenu() {
            return isHideForwardMenu;
        }

        /**
         * 设置是否隐藏前进按钮
         *
         * @param isHideForwardMenu
         */
        public void setHideForwardMenu(boolean isHideForwardMenu) {
            this.isHideForwardMenu = isHideForwardMenu;
        }

        public boolean isHideClearCacheMenu() {
            return hideClearCacheMenu;
        }

        public void setHideClearCacheMenu(boolean hideClearCacheMenu) {
            this.hideClearCacheMenu = hideClearCacheMenu;
        }

        /**
         * @return 获取自定义的前进按钮的标题
         */
        public String getForwadMenuTitle() {
            return forwadMenuTitle;
        }

        /**
         * 设置自定义的前进按钮的标题
         *
         * @param forwadMenuTitle
         */
        public void setForwadMenuTitle(String forwadMenuTitle) {
            this.forwadMenuTitle = forwadMenuTitle;
        }

        /**
         * @return 获取自定义的前进按钮图片资源
         */
        public int getForwardMenuImageRes() {
            return forwardMenuImageRes;
        }

        /**
         * 设置自定义的前进按钮图片资源
         */
        public void setForwardMenuImageRes(int forwardMenuImageRes) {
            this.forwardMenuImageRes = forwardMenuImageRes;
        }

        public NavHomeConfig getNavHomeConfig() {
            return navHomeConfig;
        }

        public void setNavHomeConfig(NavHomeConfig navHomeConfig) {
            this.navHomeConfig = navHomeConfig;
        }

        /**
         * @return 获取导航栏返回按钮图片资源
         */
        public int getNavigateBarBackImageRes() {
            return navigateBarBackImageRes;
        }

        /**
         * 设置导航栏返回按钮图片资源
         */
        public void setNavigateBarBackImageRes(int navigateBarBackImageRes) {
            this.navigateBarBackImageRes = navigateBarBackImageRes;
        }

        public @ColorInt
        Integer getNavigationBarTitleLightColor() {
            return navigationBarTitleLightColor;
        }

        /**
         * 设置 title 的明亮颜色
         *
         * @param navigationBarTitleLightColor
         */
        public void setNavigationBarTitleLightColor(@ColorInt Integer navigationBarTitleLightColor) {
            this.navigationBarTitleLightColor = navigationBarTitleLightColor;
        }

        public @ColorInt
        Integer getNavigationBarTitleDarkColor() {
            return navigationBarTitleDarkColor;
        }

        /**
         * 设置 title 的深色颜色
         *
         * @param navigationBarTitleDarkColor
         */
        public void setNavigationBarTitleDarkColor(@ColorInt Integer navigationBarTitleDarkColor) {
            this.navigationBarTitleDarkColor = navigationBarTitleDarkColor;
        }

        public @ColorInt
        Integer getNavigationBarBackBtnLightColor() {
            return navigationBarBackBtnLightColor;
        }

        /**
         * 设置返回按钮明亮颜色
         *
         * @param navigationBarBackBtnLightColor
         */
        public void setNavigationBarBackBtnLightColor(@ColorInt Integer navigationBarBackBtnLightColor) {
            this.navigationBarBackBtnLightColor = navigationBarBackBtnLightColor;
        }

        public @ColorInt
        Integer getNavigationBarBackBtnDarkColor() {
            return navigationBarBackBtnDarkColor;
        }

        /**
         * 设置返回按钮深色颜色
         *
         * @param navigationBarBackBtnDarkColor
         */
        public void setNavigationBarBackBtnDarkColor(@ColorInt Integer navigationBarBackBtnDarkColor) {
            this.navigationBarBackBtnDarkColor = navigationBarBackBtnDarkColor;
        }

        public @StyleRes
        int getNavigationBarTitleTextAppearance() {
            return navigationBarTitleTextAppearance;
        }

        /**
         * 设置自定义 title 的 textAppearance
         *
         * @param navigationBarTitleTextAppearance
         */
        public void setNavigationBarTitleTextAppearance(@StyleRes int navigationBarTitleTextAppearance) {
            this.navigationBarTitleTextAppearance = navigationBarTitleTextAppearance;
        }

        /**
         * 获取 title 文本的垂直方向的位置//Gravity.TOP//Gravity.CENTER_VERTICAL//Gravity.BOTTOM
         *
         * @return
         */
        public int getNavigationBarTitleTextLayoutGravity() {
            return navigationBarTitleTextLayoutGravity;
        }

        /**
         * 设置 title 文本的垂直方向的位置//Gravity.TOP//Gravity.CENTER_VERTICAL//Gravity.BOTTOM
         *
         * @param navigationBarTitleTextLayoutGravity
         */
        public void setNavigationBarTitleTextLayoutGravity(int navigationBarTitleTextLayoutGravity) {
            this.navigationBarTitleTextLayoutGravity = navigationBarTitleTextLayoutGravity;
        }

        /**
         * 获取主题模式，未设置时按旧的跟随系统配置取值
         *
         * @return 明亮模式、深色模式、自动模式
         */
        public int getThemeStyle() {
            // Resolution order: an explicit setThemeStyle call wins; otherwise, if the legacy
            // setAutoAdaptDarkMode was called, true maps to THEME_STYLE_AUTO (2) and false to
            // THEME_STYLE_DEFAULT (0); otherwise the field's initial THEME_STYLE_DEFAULT is
            // returned.
            if (themeStyleBeSet) {
                return themeStyle;
            }
            if (autoAdaptDarkModeBeSet) {
                return autoAdaptDarkMode ? THEME_STYLE_AUTO : THEME_STYLE_DEFAULT;
            }
            return themeStyle;
        }

        /**
         * 设置深色模式
         *
         * @param themeStyle 明亮模式、深色模式、自动模式
         */
        public void setThemeStyle(int themeStyle) {
            // Recording the call makes this value outrank the legacy dark-mode flag from then on,
            // even when it equals the default.
            this.themeStyle = themeStyle;
            this.themeStyleBeSet = true;
        }

        public boolean isAlwaysShowBackInDefaultNavigationBar() {
            return isAlwaysShowBackInDefaultNavigationBar;
        }

        public void setAlwaysShowBackInDefaultNavigationBar(boolean alwaysShowBackInDefaultNavigationBar) {
            isAlwaysShowBackInDefaultNavigationBar = alwaysShowBackInDefaultNavigationBar;
        }

        public boolean isClearNavigationBarNavButtonBackground() {
            return isClearNavigationBarNavButtonBackground;
        }

        /**
         * 标题栏返回按钮和关闭按钮是否透明和去除圆圈
         */
        public void setClearNavigationBarNavButtonBackground(boolean clearNavigationBarNavButtonBackground) {
            isClearNavigationBarNavButtonBackground = clearNavigationBarNavButtonBackground;
        }

        /**
         * 获取胶囊是否隐藏左侧关闭按钮，默认false，显示
         *
         * @return 是否隐藏左侧关闭按钮
         */
        public boolean isHideTransitionCloseButton() {
            return hideTransitionCloseButton;
        }

        /**
         * 设置胶囊是否隐藏左侧关闭按钮
         *
         * @param hideTransitionCloseButton 是否隐藏左侧关闭按钮
         */
        public void setHideTransitionCloseButton(boolean hideTransitionCloseButton) {
            this.hideTransitionCloseButton = hideTransitionCloseButton;
        }

        /**
         * 获取是否隐藏胶囊关闭按钮，默认false，显示
         *
         * @return 是否隐藏胶囊关闭按钮
         */
        public boolean isHideCapsuleCloseButton() {
            return hideCapsuleCloseButton;
        }

        /**
         * 设置是否隐藏胶囊关闭按钮
         *
         * @param hideCapsuleCloseButton 是否隐藏胶囊关闭按钮
         */
        public void setHideCapsuleCloseButton(boolean hideCapsuleCloseButton) {
            this.hideCapsuleCloseButton = hideCapsuleCloseButton;
        }

        /**
         * 获取是否隐藏WebView进度条，默认false，显示
         *
         * @return
         */
        public boolean isHideWebViewProgressBar() {
            return hideWebViewProgressBar;
        }

        /**
         * 隐藏WebView进度条，默认false，显示
         *
         * @param hideWebViewProgressBar
         */
        public void setHideWebViewProgressBar(boolean hideWebViewProgressBar) {
            this.hideWebViewProgressBar = hideWebViewProgressBar;
        }

        /**
         * 屏幕方向为横屏的时候，是否使用沉浸式
         *
         * @return 是否使用沉浸式
         */
        public boolean isHideLandscapeStatusBar() {
            // A null field, meaning never set, reads as true, so the status bar is hidden in
            // landscape by default.
            return hideLandscapeStatusBar == null || hideLandscapeStatusBar;
        }

        /**
         * 设置横屏的时候，是否使用沉浸式
         *
         * @param hideLandscapeStatusBar 是否使用沉浸式
         */
        public void setHideLandscapeStatusBar(boolean hideLandscapeStatusBar) {
            this.hideLandscapeStatusBar = hideLandscapeStatusBar;
        }

        public CapsuleConfig getCapsuleConfig() {
            return capsuleConfig;
        }

        /**
         * 设置胶囊配置
         *
         * @param capsuleConfig 胶囊配置
         */
        public void setCapsuleConfig(CapsuleConfig capsuleConfig) {
            this.capsuleConfig = capsuleConfig;
        }

        public FloatWindowConfig getFloatWindowConfig() {
            return floatWindowConfig;
        }

        /**
         * 设置浮窗配置
         *
         * @param floatWindowConfig 浮窗配置
         */
        public void setFloatWindowConfig(FloatWindowConfig floatWindowConfig) {
            // Replacing this object changes what FinAppConfig.isFloatMode reports, but the
            // transition animation is switched only during FinAppConfig.update().
            this.floatWindowConfig = floatWindowConfig;
        }

        public AuthViewConfig getAuthViewConfig() {
            return authViewConfig;
        }

        /**
         * 设置授权界面 UI
         */
        public void setAuthViewConfig(@NonNull AuthViewConfig config) {
            authViewConfig = config;
        }

        public boolean isUseNativeLiveComponent() {
            return useNativeLiveComponent;
        }

        /**
         * 是否使用原生直播组件
         *
         * @param useNativeLiveComponent 是否启用
         */
        public void setUseNativeLiveComponent(boolean useNativeLiveComponent) {
            this.useNativeLiveComponent = useNativeLiveComponent;
        }

        public @MoreMenuStyle
        int getMoreMenuStyle() {
            return moreMenuStyle;
        }

        /**
         * 设置更多菜单类型
         *
         * @param moreMenuStyle
         */
        public void setMoreMenuStyle(@MoreMenuStyle int moreMenuStyle) {
            this.moreMenuStyle = moreMenuStyle;
        }

        public ImageViewConfig getMoreMenuLogoConfig() {
            return moreMenuLogoConfig;
        }

        /**
         * 设置小程序图标 ImageView 的样式
         *
         * @param config
         */
        public void setMoreMenuLogoConfig(@NonNull ImageViewConfig config) {
            moreMenuLogoConfig = config;
        }

        public Float getNavigationBarHeight() {
            return navigationBarHeight;
        }

        /**
         * @param navigationBarHeight 导航栏高度，为 null 或小于0时忽略
         */
        public void setNavigationBarHeight(Float navigationBarHeight) {
            // Null and negative heights are ignored, while 0 is accepted; once set, the height
            // cannot be returned to null through this setter.
            if (navigationBarHeight == null || navigationBarHeight < 0f) {
                return;
            }
            this.navigationBarHeight = navigationBarHeight;
        }
    }

    /**
     * 前台服务配置
     */
    public static class ForegroundServiceConfig {
        /**
         * Mutable public notification settings, filled by one of two constructors.
         */
        public boolean runWithForegroundService;
        public int notificationIcon;
        public String notificationTitle;
        public String notificationContent;

        public String notificationChannelId;
        public String notificationChannelName;
        public String notificationChannelDesc;

        /**
         * The four-argument form leaves notificationChannelId, notificationChannelName and
         * notificationChannelDesc null.
         */
        public ForegroundServiceConfig(
                boolean runWithForegroundService,
                int notificationIcon,
                String notificationTitle,
                String notificationContent) {
            this.runWithForegroundService = runWithForegroundService;
            this.notificationIcon = notificationIcon;
            this.notificationTitle = notificationTitle;
            this.notificationContent = notificationContent;
        }

        public ForegroundServiceConfig(
                boolean runWithForegroundService,
                int notificationIcon,
                String notificationTitle,
                String notificationContent,
                String notificationChannelId,
                String notificationChannelName,
                String notificationChannelDesc) {
            this.runWithForegroundService = runWithForegroundService;
            this.notificationIcon = notificationIcon;
            this.notificationTitle = notificationTitle;
            this.notificationContent = notificationContent;
            this.notificationChannelId = notificationChannelId;
            this.notificationChannelName = notificationChannelName;
            this.notificationChannelDesc = notificationChannelDesc;
        }
    }

    /**
     * appletDebugModeUndefined doubles as the not-chosen value that FinAppConfig.update() replaces
     * from the legacy Boolean flag.
     */
    public enum AppletDebugMode {
        appletDebugModeUndefined,
        appletDebugModeDisable,
        appletDebugModeEnable,
        appletDebugModeForbidden,
        appletDebugModeForbiddenRelease
    }

    /**
     * SOURCE retention, like UIConfig's ThemeStyle; it marks authDescStrategy ints in source
     * without any runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthDescStrategy {
    }

    /**
     * Returns the builder this config reads from; changing it and then calling its update()
     * refreshes this config.
     */
    public Builder getBuilder() {
        return builder;
    }

    public ForegroundServiceConfig getForegroundServiceConfig() {
        return foregroundServiceConfig;
    }

    public boolean isBindAppletWithMainProcess() {
        return bindAppletWithMainProcess;
    }

    public String getKillAppletProcessNotice() {
        return killAppletProcessNotice;
    }

    public String getAppletText() {
        return appletText;
    }

    public boolean isDisableGetSuperviseInfo() {
        return disableGetSuperviseInfo;
    }

    public String getShortcutHandlerClass() {
        return shortcutHandlerClass;
    }

    public boolean isAllowEnableWebViewSlowWholeDocumentDraw() {
        // Null reads as true; only an explicit false from the builder, written in update(), turns
        // it off.
        return allowEnableWebViewSlowWholeDocumentDraw == null || allowEnableWebViewSlowWholeDocumentDraw;
    }

    public boolean isAllowWebViewCrossOrigin() {
        // Same rule as the slow whole-document draw flag: null or true reads as allowed.
        return allowWebViewCrossOrigin == null || allowWebViewCrossOrigin;
    }

    public boolean isAutoFixDensity() {
        // Null reads as false; update() writes true only when the builder flag is set.
        return autoFixDensity != null && autoFixDensity;
    }

    public int getAppletIntervalUpdateLimit() {
        // Between 0 and 50 when it comes from the builder.
        return appletIntervalUpdateLimit;
    }


    public boolean isAppletAutoAuthorize() {
        return appletAutoAuthorize;
    }

    public int getMaxRunningApplet() {
        // Between 1 and 5 when it comes from the builder.
        return maxRunningApplet;
    }


    public boolean isEnableScreenShot() {
        return enableScreenShot;
    }

    public FinAppConfigPriority getScreenShotPriority() {
        return screenShotPriority;
    }

    public boolean isEnableWatermark() {
        return enableWatermark;
    }

    public FinAppConfigPriority getWatermarkPriority() {
        return watermarkPriority;
    }

    public IAppletConfigFactory getAppletConfigFactory() {
        return appletConfigFactory;
    }

    public String getWatermarkFactoryClass() {
        return watermarkFactoryClass;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public FinAppConfigPriority getHeaderPriority() {
        return headerPriority;
    }

    public int getPageCountLimit() {
        return pageCountLimit;
    }

    public int getMinAndroidSdkVersion() {
        // LOLLIPOP by default, and at least KITKAT when set through the builder.
        return minAndroidSdkVersion;
    }

    public boolean isEnablePreNewProcess() {
        return enablePreNewProcess;
    }

    /**
     * Hole rendering takes precedence and forces true, whatever disableTbs holds.
     */
    public boolean isDisableTbs() {
        if (enableHoleRender) {
            return true;
        }
        return disableTbs;
    }

    public String[] getSchemes() {
        // Null unless a non-null array was set on the builder; the array itself is returned, so
        // writes to it reach this config.
        return schemes;
    }

    public IInitConfigVerifyHandler getInitConfigVerifyHandler() {
        return initConfigVerifyHandler;
    }

    public boolean isUseLocalTbsCore() {
        return useLocalTbsCore;
    }

    public String getTbsCoreUrl() {
        // Null or ending with a slash, as normalized by Builder.setTbsCoreUrl.
        return tbsCoreUrl;
    }

    public String getLocalInterfaceAppletHandlerClass() {
        return localInterfaceAppletHandlerClass;
    }

    public String getGetUserProfileHandlerClass() {
        return getUserProfileHandlerClass;
    }

    public String getScopeDialogCustomHandlerClass() {
        return scopeDialogCustomHandlerClass;
    }

    public boolean isEnableJ2V8() {
        return enableJ2V8;
    }

    public String getScopeStatusChangeHandlerClass() {
        return scopeStatusChangeHandlerClass;
    }

    public boolean isEnableWebViewDownloadFile() {
        return enableWebViewDownloadFile;
    }

    public String getPickerRegionPath() {
        return pickerRegionPath;
    }

    public int getBackgroundFetchPeriod() {
        // Either 0 or a value from 3 to 12.
        return backgroundFetchPeriod;
    }

    public String getNetWorkRequestHandlerClass() {
        return netWorkRequestHandlerClass;
    }

    public String getNetWorkConfigHandlerClass() {
        return netWorkConfigHandlerClass;
    }

    public boolean isEnableHoleRender() {
        return enableHoleRender;
    }

    public Map<String, String> getCustomPlatformHeader() {
        return customPlatformHeader;
    }

    public String getAppletWebViewClientHandler() {
        return appletWebViewClientHandler;
    }

    /**
     * Changes only this config; the builder keeps its own handler name, which update() copies
     * back, and no onUpdate call is made.
     */
    public void setGetUserProfileHandlerClass(Class<? extends IUserProfileHandler> clazz) {
        getUserProfileHandlerClass = clazz.getName();
    }

    public void setGetUserProfileHandlerClass(String getUserProfileHandlerClass) {
        this.getUserProfileHandlerClass = getUserProfileHandlerClass;
    }
}
