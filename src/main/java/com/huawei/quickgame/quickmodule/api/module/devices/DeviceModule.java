/*
 * Exposes device, system and identifier queries to scripts as a framework module, returning
 * results through JS callbacks or, for the sync methods, as plain return values. Plain queries
 * such as getInfo, getTheme, the storage and CPU readers and the locale formatters answer at once
 * or from a thread-pool task. Identifier queries (getDeviceId, getId, getOAID, getUserId,
 * getSerial, getUDID) register an EventCenter listener under the per-instance
 * asyncEventIdReadPhoneState id and run a permission chain: requestAllPermission, then the dynamic
 * permission dialog and the runtime READ_PHONE_STATE request. onPermissonEnd posts the Boolean
 * outcome under that id, and each listener's onEvent builds its payload from it. The shared
 * hasDeviceId flag decides whether the runtime permission is demanded, and onPermissonEnd clears
 * it again.
 */
package com.huawei.quickgame.quickmodule.api.module.devices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.api.common.ErrorResult;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.qgbase.util.DeviceUtils;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.annotation.JSField;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;
import com.huawei.quickgame.quickmodule.utils.GameCommonUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Device Module
 *
 */
public class DeviceModule extends QAModule implements DynamicPermissionListener {
    private static final String TAG = "DeviceModule";
    /**
     * Key of the JSON array that getId reads from its param string, e.g.
     * {"type":["device","mac"]}.
     */
    private static final String ID_TYPE = "type";
    private static final String SCREEN_LOGIC_WIDTH = "screenLogicWidth";
    private static final String SCREEN_LOGIC_HEIGHT = "screenLogicHeight";
    private static final String WINDOW_LOGIC_WIDTH = "windowLogicWidth";
    private static final String WINDOW_LOGIC_HEIGHT = "windowLogicHeight";
    /**
     * The "device", "mac" and "user" values are both the type names getId accepts and the keys of
     * its result map.
     */
    private static final String ID_TYPE_DEVICE = "device";
    private static final String ID_TYPE_DEVICE_ID = "deviceId";
    private static final String ID_TYPE_MAC = "mac";
    private static final String ID_TYPE_USER = "user";
    private static final String ID_TYPE_USER_ID = "userId";
    /**
     * Key under which getUDID stores the UniqueId object it fetches before the permission outcome
     * arrives.
     */
    private static final String ID_TYPE_UDID = "deviceUdid";
    private static final String ID_TYPE_OAID = "advertisingId";
    /**
     * Used as the result key in getAdvertisingIdAndCallback, so getOAID answers with {"oaid": id}.
     */
    private static final String ID_TYPE_FASTAAID = "oaid";

    /**
     * Created lazily by checkDynamicPermission and released in onActivityDestroy;
     * requestDynamicPermission does nothing while it is still null.
     */
    private DynamicPermission mDynamicPermission;

    // event id of the asynchronous READ_PHONE_STATE permission request
    private final String asyncEventIdReadPhoneState = "com.huawei.fastapp.api.module.DeviceModule.GetDeviceId.RequestPermission." + this;
    /**
     * Whether the pending request needs READ_PHONE_STATE. setNeedDeviceId only ever turns it on,
     * and onPermissonEnd resets it to false once an outcome is posted.
     */
    private boolean hasDeviceId;

    /**
     * Callbacks registered by onFontScaleChange; kept alive and notified on every font-scale
     * change until onActivityDestroy clears the list.
     */
    private final List<JSCallback> lstFontScalChangeCallbacks = new ArrayList<>();
    /**
     * Last font scale sent to listeners. It starts at 0, so the first configuration change with a
     * non-zero scale always notifies.
     */
    private float oldFontScale = 0f;

    private static final int MINUTES_TO_HOURS = 60;
    /**
     * Milliseconds per minute, used to turn TimeZone.getOffset's millisecond result into whole
     * minutes.
     */
    private static final int MILLIS_TO_MINUTES = 60 * 1000;
    private static final int TIME_DIGITS = 2;
    private static final String SEPARATOR = " ";
    private static final String SERVICE_COUNTRY_CODE = "serviceCountryCode";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String ID_TYPE_DENSITY_DPI = "densityDpi";
    private static final String ID_SN = "serial";
    private static final String ID_TYPE_SUPPORTED_ABIS = "supportedAbis";
    private static final String ID_TYPE_AVAILABLESTORAGE = "availableStorage";
    private static final String ID_TYPE_TOTALSTORAGE = "totalStorage";
    private static final String ID_TYPE_CPUINFO = "cpuInfo";
    /**
     * Read in full and returned unparsed by getCpuInfo.
     */
    private static final String CPU_INFO_FILE = "/proc/cpuinfo";

    /**
     * Read-only script field; note that getPlatform does not return this field but builds a new
     * Platform on each call.
     */
    @JSField(alias = "platform", readonly = true, uiThread = false)
    private Platform platform;

    /**
     * This field is the constant false; getAllowTrackOAID works out a separate value from the live
     * OAID info.
     */
    @JSField(readonly = true, uiThread = false, alias = "allowTrackOAID")
    private final boolean allowTrackOAID = false;

    /**
     * Returns a fresh Platform each call, so versionCode reflects GameCommonUtils.getVersionCode()
     * at that moment.
     */
    public Platform getPlatform() {
        return new Platform();
    }

    /**
     * Theme description tags that readThemeInfoInThread copies into its result; any other tag is
     * ignored.
     */
    private static final List<String> THEME_FIELDS_LST = new ArrayList<String>(
            Arrays.asList("title", "title-cn", "author", "designer", "version", "font", "font-cn")
    );
    /**
     * Maps each accepted tag to its result key, turning the hyphenated names into camelCase, e.g.
     * "title-cn" becomes "titleCn".
     */
    private static final Map<String, String> THEME_FIELDS_MAP = new HashMap<String, String>();

    static {
        THEME_FIELDS_MAP.put("title", "title");
        THEME_FIELDS_MAP.put("title-cn", "titleCn");
        THEME_FIELDS_MAP.put("author", "author");
        THEME_FIELDS_MAP.put("designer", "designer");
        THEME_FIELDS_MAP.put("version", "version");
        THEME_FIELDS_MAP.put("font", "font");
        THEME_FIELDS_MAP.put("font-cn", "fontCn");
    }

    /**
     * Shared by all instances: set directly by setWhiteListContext or fetched lazily on the first
     * isWhiteList call.
     */
    private static IFastAppWhiteList iFastAppWhiteList;
    /**
     * Built-in package list that isWhiteList uses only when the provider reports no white-list key
     * of its own.
     */
    private static final String[] WHITE_LIST = new String[]{
            "com.huawei.quickapp.membercenter",
            "com.huawei.health.ppg",
            "com.huawei.health.ecg",
            "com.huawei.health.mc",
            "org.hap.govaffairs",
            "com.huawei.quickapp.crowdsource",
            "com.ccb.leye.quickapp",
            "com.huawei.music.huawei",
            "com.huawei.lives.fastapp",
            "com.huawei.himovie.web.fastapp"
    };

    /**
     * Decides whether a package may read the UDID. With no provider available it answers false;
     * otherwise the provider's list and the built-in array are mutually exclusive sources, chosen
     * by containsWhiteListKey().
     */
    public static boolean isWhiteList(String packagename) {
        if (iFastAppWhiteList == null) {
            iFastAppWhiteList = FastAppWhiteListProvider.getWhiteList();
        }
        if (iFastAppWhiteList == null) {
            FastLogUtils.wF(TAG, "FastAppWhiteList == null return false");
            return false;
        }
        // No provider-supplied key, so fall back to an exact, case-sensitive match against
        // WHITE_LIST.
        if (!iFastAppWhiteList.containsWhiteListKey()) {
            for (String name: WHITE_LIST) {
                if (name.equals(packagename)) {
                    return true;
                }
            }
            return false;
        } else {
            // The provider's own list replaces WHITE_LIST entirely; a package only in the built-in
            // array is rejected on this branch.
            List<String> quickappList = iFastAppWhiteList.getHwQuickappList();
            for (int i = 0; i < quickappList.size(); i++) {
                if (quickappList.get(i).equals(packagename)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Injects the provider used by every later isWhiteList call; passing null makes the next
     * isWhiteList fetch one from FastAppWhiteListProvider again.
     */
    public static void setWhiteListContext(IFastAppWhiteList whiteListProvider) {
        iFastAppWhiteList = whiteListProvider;
        FastLogUtils.iF(TAG, "setWhiteListContext end");
    }

    /**
     * Builds the map behind getInfo and getInfoSync. A LinkedHashMap keeps keys in insertion
     * order, so scripts see them in the order put here. Most keys are always present, but
     * emuiApiLevel and emuiVer are added only when non-empty, and timeZone can hold null when
     * formatting fails.
     */
    public Map<String, Object> getDeviceInfo(Context context) {

        //存储设备信息
        Map<String, Object> systemInfo = new LinkedHashMap<String, Object>();
        // The Build fields are copied as they are; the os* and platform* keys describe the OS and
        // the quick-app platform respectively.
        systemInfo.put("brand", Build.BRAND);                                           //brand
        systemInfo.put("manufacturer", Build.MANUFACTURER);                             //manufacturer
        systemInfo.put("model", Build.MODEL);                                           //model
        systemInfo.put("product", Build.PRODUCT);
        systemInfo.put("osType", "android");                                            //系统
        systemInfo.put("osVersionName", Build.VERSION.RELEASE);                         //系统版本名字
        systemInfo.put("osVersionCode", Build.VERSION.SDK_INT);                         //系统版本号
        systemInfo.put("platformVersionName", GameCommonUtils.getVersionName());        //快应用平台版本名字
        systemInfo.put("platformVersionCode", GameCommonUtils.getVersionCode());        //快应用平台版本号

        //手机 language、region
        String language = Locale.getDefault().getLanguage();            //获取语言
        systemInfo.put("language", language);
        String country = Locale.getDefault().getCountry();              //获取国家
        systemInfo.put("region", country);

        //手机 screenWidth Height
        int screenWidth = QAViewUtils.getDeviceScreenWidth(context);                //获取屏幕宽度（像素点）
        systemInfo.put("screenWidth", screenWidth);
        int screenHeight = QAViewUtils.getScreenHeight(context);            //获取屏幕高度（像素点）
        systemInfo.put("screenHeight", screenHeight);
        // getTimeZone gives a "GMT+hh:mm" string, or null if building it throws.
        String timeZone = getTimeZone();
        systemInfo.put("timeZone", timeZone);                               //获取时区

        // Omitted entirely rather than stored empty, so scripts must test for the key's presence.
        String emuiApiLevel = DeviceUtils.getEmuiApiLevel();
        if (!TextUtils.isEmpty(emuiApiLevel)) {
            systemInfo.put("emuiApiLevel", emuiApiLevel);
        }
        String emuiVer = getEmuiVer();
        if (!TextUtils.isEmpty(emuiVer)) {
            systemInfo.put("emuiVer", emuiVer);
        }
        // Both vendor values fall back to "" rather than null, so these two keys are always
        // strings.
        systemInfo.put("vendorOsName", getVendorOsName());

        systemInfo.put("vendorOsVersion", getVendorOsVersion());

        // getFontScale
        float fontScale = getFontScale(context);
        //获取字体大小
        systemInfo.put("fontScale", fontScale);
        // 特性列表
        systemInfo.put("characteristics", ActivityUtils.getDeviceCharacteristics());


        // Window size comes from the rendering instance first; a width or height of 1 or less is
        // treated as not yet laid out.
        int windowWidth = mQASDKInstance.getWeexWidth();    //获取window宽度（px）
        int windowHeight = mQASDKInstance.getWeexHeight();  //获取window高度（px）
        // Falls back to the container size only for a FastSDKInstance; any other instance keeps
        // the small values it reported.
        if (windowWidth <= 1 || windowHeight <= 1) {
            if (mQASDKInstance instanceof FastSDKInstance) {
                windowWidth = ((FastSDKInstance) mQASDKInstance).getContainerWidth();
                windowHeight = ((FastSDKInstance) mQASDKInstance).getContainerHeight();
            }
        }
        systemInfo.put("windowWidth", windowWidth);
        systemInfo.put("windowHeight", windowHeight);
        systemInfo.put("cutout", QAViewUtils.getScreenCutOutZone(context));                //获取刘海屏信息
        systemInfo.put("statusBarHeight", ActivityUtils.getStatusBarHeight(context));      //状态栏高度
        systemInfo.put("pixelRatio", ActivityUtils.getScreenDensity(context));

        systemInfo.put("engineProvider", "huawei");
        systemInfo.put("screenDensity", QAViewUtils.getScreenDensity(context));

        // Logical sizes are the pixel values converted by QAViewUtils.getWebPxByWidth against this
        // instance, computed after the window fallback so they match the windowWidth and
        // windowHeight stored above.
        systemInfo.put(SCREEN_LOGIC_WIDTH, QAViewUtils.getWebPxByWidth(mQASDKInstance, screenWidth));
        systemInfo.put(SCREEN_LOGIC_HEIGHT, QAViewUtils.getWebPxByWidth(mQASDKInstance, screenHeight));
        systemInfo.put(WINDOW_LOGIC_WIDTH, QAViewUtils.getWebPxByWidth(mQASDKInstance, windowWidth));
        systemInfo.put(WINDOW_LOGIC_HEIGHT, QAViewUtils.getWebPxByWidth(mQASDKInstance, windowHeight));
        // Both helpers return "" when nothing is found, so these keys are never null.
        systemInfo.put("marketingName", getMarketingName());
        systemInfo.put("harmonyOSVer", getHarmonyOSVer());
        return systemInfo;
    }

    /**
     * Reads the marketing name system property through reflection, because SystemProperties is not
     * public API. If that is missing or empty it uses the "unified_device_name" global setting,
     * and it always returns a non-null string ("" when neither source has a value).
     */
    private String getMarketingName() {
        Class clsSystemProperties = null;
        Method methodGet = null;

        try {
            // If either lookup fails, methodGet ends null and the invoke step below is skipped.
            clsSystemProperties = Class.forName("android.os.SystemProperties");
            methodGet = clsSystemProperties.getMethod("get", String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            methodGet = null;
        }
        final String key_ui_config_marketing_name = "ro.config.marketing_name";
        Object systemProperties = null;
        if (clsSystemProperties != null && methodGet != null) {
            try {
                // SystemProperties.get is static, so the receiver passed to invoke is ignored; a
                // non-String or failed result leaves systemProperties null.
                systemProperties = methodGet.invoke(clsSystemProperties, key_ui_config_marketing_name);
            } catch (IllegalAccessException | InvocationTargetException e) {
                systemProperties = null;
            }
        }

        String marketingName = null;
        if (systemProperties instanceof String) {
            marketingName = (String) systemProperties;
        }
        // An empty property counts as missing, so the settings lookup also runs when the property
        // exists with an empty value.
        if (TextUtils.isEmpty(marketingName)) {
            marketingName = Settings.Global.getString(mQASDKInstance.getContext().getContentResolver(), "unified_device_name");
        }

        return (marketingName == null) ? "" : marketingName;
    }

    /**
     * Returns "emui" or "harmonyOS" when isHuaweiDevice() holds (picked by whether
     * getHarmonyOSVer() is empty), "magicUI" when isHonorDevice() holds, and "" for every other
     * device or if a check throws.
     */
    private String getVendorOsName() {
        String vendorOsName = "";

        try {
            if (DeviceInfoUtil.isHuaweiDevice()) {
                // getHarmonyOSVer never returns null, so isEmpty() here cannot throw.
                if (getHarmonyOSVer().isEmpty()) {
                    return "emui";
                } else {
                    return "harmonyOS";
                }
            } else if (DeviceInfoUtil.isHonorDevice()) {
                return "magicUI";
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return vendorOsName;
    }

    /**
     * On devices accepted by isHuaweiDevice() or isHonorDevice(), returns the getEmuiVer() string
     * when getHarmonyOSVer() is empty and getEmuiVer() is non-null, else the getHarmonyOSVer()
     * string; other devices or exceptions give "".
     */
    private String getVendorOsVersion() {
        String vendorOsName = "";

        try {
            if (DeviceInfoUtil.isHuaweiDevice()) {
                // When both sources are missing the else branch returns getHarmonyOSVer(), which
                // is "", so the result stays non-null.
                if (getHarmonyOSVer().isEmpty() && getEmuiVer() != null) {
                    return getEmuiVer();
                } else {
                    return getHarmonyOSVer();
                }
            } else if (DeviceInfoUtil.isHonorDevice()) {
                if (getHarmonyOSVer().isEmpty() && getEmuiVer() != null) {
                    return getEmuiVer();
                } else {
                    return getHarmonyOSVer();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return vendorOsName;
    }

    /**
     * 各种回调的统一处理
     *
     * @param callback callback
     * @param payload  结果
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        // Every reply goes through here, so script calls made without a callback are answered
        // silently instead of throwing.
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * From API 29 (Q) on, the user id comes from DeviceInfoUtil.getUserId keyed by the app id,
     * which is null for an instance that is not a FastSDKInstance. Earlier releases return the
     * Android ID directly.
     */
    private String getAndroidIdByVersion(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String appId = null;
            if (mQASDKInstance instanceof FastSDKInstance) {
                appId = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppId();
            }
            return DeviceInfoUtil.getUserId(context, appId);
        } else {
            return DeviceInfoUtil.getAndroidId(context);
        }
    }

    /**
     * Backs getId: marks whether READ_PHONE_STATE is needed, then registers a listener whose
     * onEvent fills a map with one entry per requested type that produced a value. Unknown type
     * names are ignored, so a request naming only unknown types ends in the "id info is empty"
     * failure.
     */
    private void requestIdAsync(@Nullable final JSCallback callback, final List<String> arrType) {
        // Only the "device" type needs READ_PHONE_STATE; "mac" and "user" alone leave the flag as
        // it was.
        setNeedDeviceId(arrType.contains(ID_TYPE_DEVICE));
        final EventCenter.EventListener listener = new EventCenter.EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                // From Q on, requestAllPermission(false) posts true at once with no dialog or
                // runtime request; older releases go through the full check chain.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestAllPermission(false);
                } else {
                    requestAllPermission();
                }
            }

            @Override
            public void onEvent(@Nullable final Object permissionResult, boolean isTimeout) {
                // A timeout is reported as code 204 and is checked before the result value, which
                // may be absent in that case.
                if (isTimeout) {
                    callbackJs(callback, Result.builder().fail("getId: API unavailable!", 204));
                    return;
                }
                // Anything other than a Boolean outcome is treated as an internal error (200).
                if (permissionResult == null || !(permissionResult instanceof Boolean)) {
                    callbackJs(callback, Result.builder().fail("inner error!", 200));
                    return;
                }
                boolean agree = (boolean) permissionResult;
                if (agree) {
                    WXSDKInstance page = mQASDKInstance;
                    Context context = (page == null) ? null : page.getContext();
                    Map<String, String> mapValue = new LinkedHashMap<>();
                    if (arrType.contains(ID_TYPE_DEVICE)) {
                        // From Q on a FastSDKInstance gets the AAID for its package instead of the
                        // UDID value; other instances and older releases use the UDID value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (mQASDKInstance instanceof FastSDKInstance) {
                                String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
                                String aaid = DeviceInfoUtil.getAAID(context, packageName);
                                // An empty AAID is left out, so a request for "device" alone then
                                // fails with "the id info is empty!".
                                if (!TextUtils.isEmpty(aaid)) {
                                    mapValue.put(ID_TYPE_DEVICE, aaid);
                                }
                            } else {
                                mapValue.put(ID_TYPE_DEVICE, DeviceInfoUtil.getUDIDValue(context));
                            }
                        } else {
                            mapValue.put(ID_TYPE_DEVICE, DeviceInfoUtil.getUDIDValue(context));
                        }
                    }
                    if (arrType.contains(ID_TYPE_MAC)) {
                        mapValue.put(ID_TYPE_MAC, DeviceInfoUtil.getMacAddress());
                    }
                    if (arrType.contains(ID_TYPE_USER)) {
                        mapValue.put(ID_TYPE_USER, getAndroidIdByVersion(context));
                    }
                    // Success needs at least one entry; e.g. type ["mac"] with a MAC value gives
                    // {"mac": value}.
                    Result.Payload payload = (mapValue.isEmpty() ? Result.builder().fail("the id info is empty!", 200) : Result.builder().success(mapValue));
                    callbackJs(callback, payload);
                } else {
                    callbackJs(callback, Result.builder().fail("user denied and no permission!", 201));
                }
            }
        };
        // All id requests share this event id, so the single outcome posted by onPermissonEnd
        // reaches whichever listeners are registered at that moment.
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, listener);
    }

    /**
     * Asks DeviceInfoUtil for the OAID asynchronously and replies from its callback, with {"oaid":
     * id} when info is present or a 200 failure when it is null.
     */
    private void getAdvertisingIdAndCallback(Context context, @Nullable final JSCallback callback) {
        DeviceInfoUtil.getOaid(context, new DeviceInfoUtil.IAdvertisingIdGot() {
            @Override
            public void onGotAdvertisingId(AdvertisingIdClient.Info info) {
                if (info != null) {
                    //执行回调函数，返回值为ID
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put(ID_TYPE_FASTAAID, info.getId());
                    callbackJs(callback, Result.builder().success(data));
                } else {
                    callbackJs(callback, Result.builder().fail("getOAID: inner error!", 200));
                }
            }
        });
    }

    /**
     * True only when OAID info is available and limit-ad-tracking is off; a missing info object
     * counts as not allowed.
     */
    public boolean getAllowTrackOAID() {
        AdvertisingIdClient.Info info = DeviceInfoUtil.getOaid(mQASDKInstance.getContext());
        if (info == null) {
            return false;
        } else {
            return !info.isLimitAdTrackingEnabled();
        }
    }

    /**
     * Above Android 9 it reads the night-mode configuration flag, otherwise a dark-theme setting;
     * any exception yields false, so callers always get a boolean.
     */
    public static boolean getDarkThemeFlag(Context context) {
        try {
            if (ActivityUtils.isAboveAndroid9()) {
                return ActivityUtils.isNightModeFlagSet(context);
            }
            return ActivityUtils.isDarkThemeSetting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the configuration font scale, with 0 when the resources cannot be read, so 0 means
     * unavailable rather than a real scale.
     */
    public float getFontScale(Context context) {
        float fontScale = 0;
        try {
            Configuration configuration = context.getResources().getConfiguration();
            fontScale = configuration.fontScale;
        } catch (Exception e) {
            return 0;
        }
        return fontScale;
    }

    /**
     * Returns null, never "", when reading the version string throws, which is why callers test it
     * with TextUtils.isEmpty or != null.
     */
    private String getEmuiVer() {
        String EmuiVersion = null;
        try {
            EmuiVersionUtil emf = EmuiVersionUtil.getInstance();
            EmuiVersion = emf.readEmuiVersionString();
        } catch (Exception e) {
            return null;
        }
        return EmuiVersion;
    }

    /**
     * Always non-null: empty or null platform versions and exceptions all collapse to "".
     */
    private String getHarmonyOSVer() {
        String HarmonyOSVer = "";
        try {
            String result = DeviceInfoUtil2.getPlatformVersion();
            if (!TextUtils.isEmpty(result)) {
                HarmonyOSVer = result;
            }
        } catch (Exception e) {
        }
        return HarmonyOSVer;
    }

    @JSMethod
    public void getAdvertisingId(String param, @Nullable JSCallback callback) {
        // Always fails with code 200 regardless of param.
        callbackJs(callback, Result.builder().fail("设备暂不支持!", 200));
    }

    /**
     * 获取设备ID
     *
     * @param param    parameter
     * @param callback Callback
     */
    @JSMethod
    public void getDeviceId(String param, @Nullable final JSCallback callback) {
        // In RESTRICTION execution mode the id APIs answer 203 at once without registering a
        // listener or asking for permission.
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getDeviceId: API unavailable!", 203));
            return;
        }
        // getDeviceId always needs READ_PHONE_STATE on the full permission path; the flag stays
        // set until onPermissonEnd clears it.
        setNeedDeviceId(true);
        final EventCenter.EventListener listener = new EventCenter.EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                // From Q on no dialog or runtime request is made and the listener is told true
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestAllPermission(false);
                } else {
                    requestAllPermission();
                }
            }

            @Override
            public void onEvent(@Nullable Object permissionResult, boolean isTimeout) {
                if (isTimeout) {
                    callbackJs(callback, Result.builder().fail("getDeviceId: API unavailable!", 204));
                    return;
                }
                if (permissionResult == null || !(permissionResult instanceof Boolean)) {
                    callbackJs(callback, Result.builder().fail("inner error!", 200));
                    return;
                }
                boolean agree = (boolean) permissionResult;
                if (agree) {
                    Map<String, String> data = new LinkedHashMap<>();
                    WXSDKInstance page = mQASDKInstance;
                    Context context = (page == null) ? null : page.getContext();
                    if (context == null) {
                        callbackJs(callback, Result.builder().fail("context is null!", 200));
                        return;
                    }
                    // Q-or-later FastSDKInstance: the AAID for the app's package, or a 200 failure
                    // if none could be generated; the early return keeps it from falling through
                    // to the UDID path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mQASDKInstance instanceof FastSDKInstance) {
                        String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
                        String aaid = DeviceInfoUtil.getAAID(context, packageName);
                        if (!TextUtils.isEmpty(aaid)) {
                            data.put(ID_TYPE_DEVICE_ID, aaid);
                            callbackJs(callback, Result.builder().success(data));
                        } else {
                            callbackJs(callback, Result.builder().fail("cannot generate random", 200));
                        }
                        return;
                    }
                    // Older releases and non-FastSDKInstance pages return the UDID value under
                    // "deviceId".
                    data.put(ID_TYPE_DEVICE_ID, DeviceInfoUtil.getUDIDValue(context));
                    callbackJs(callback, Result.builder().success(data));
                } else {
                    callbackJs(callback, Result.builder().fail("user denied and no permission!", 201));
                }
            }
        };
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, listener);
    }

    @JSMethod
    public void getId(String param, @Nullable final JSCallback callback) {
        // Parses param as JSON with a "type" array, rejects an empty array, and passes the type
        // list to requestIdAsync. The restriction check comes first, and a missing instance
        // returns without any reply.
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            if (callback != null) {
                Result.Payload restrictionPayload = Result.builder().fail("getId API unavailable!", 203);
                callback.invoke(restrictionPayload);
            }
            return;
        }
        // Default for an empty param: a single "" type, which passes the length check but matches
        // no known type, so the request ends in the "id info is empty" failure.
        String[] temp = {""};
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                // A param without "type" gives a null array whose size() call throws; that and
                // malformed JSON are both reported as a parse error.
                JSONArray type = jsonObject.getJSONArray(ID_TYPE);
                temp = new String[type.size()];
                for (int i = 0; i < type.size(); i++) {
                    temp[i] = type.getString(i);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("getId: type param parse error!", 200));
                }
                return;
            }
        }
        // Only an explicit empty array such as {"type":[]} reaches this branch.
        if (temp.length == 0) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("getId: the type is empty!", 200));
            }
            return;
        }
        // No reply is sent here, so a script waiting on the callback gets nothing.
        if (mQASDKInstance == null) {
            return;
        }
        requestIdAsync(callback, Arrays.asList(temp));

    }

    @JSMethod
    public void getInfo(@Nullable JSCallback callback) {
        // Replies asynchronously with getDeviceInfo's map. A missing instance or context returns
        // without any callback, unlike getInfoSync, which returns an error map.
        WXSDKInstance page = mQASDKInstance;
        if (page == null) {
            return;
        }
        Context context = page.getContext();
        if (context == null) {
            return;
        }
        Map<String, Object> deviceInfo = getDeviceInfo(context);
        if (callback != null) {
            // getDeviceInfo always adds keys, so the empty-map failure is not reached in practice.
            if (!deviceInfo.isEmpty()) {
                callback.invoke(Result.builder().success(deviceInfo));
            } else {
                callback.invoke(Result.builder().fail("the device info is empty!", 200));
            }
        }
    }


    @JSMethod(promise = false, uiThread = false)
    public Map<String, Object> getInfoSync() {
        // Synchronous variant: the same device map, or an ErrorResult map with code 200 when the
        // page or its context is missing (both cases use the "page is null" message).
        WXSDKInstance page = mQASDKInstance;
        if (page == null) {
            return new ErrorResult(200, "[getInfoSync api]" + "page is null").toMap();
        } else {
            //获取上下文
            Context context = page.getContext();
            if (context == null) {
                return new ErrorResult(200, "[getInfoSync api]" + "page is null").toMap();
            } else {
                Map<String, Object> result = getDeviceInfo(context);
               return result;
            }
        }
    }

    /**
     * Obtain the OAID
     *
     * @param param    parameter
     * @param callback Callback
     */
    @JSMethod
    public void getOAID(String param, @Nullable final JSCallback callback) {
        // Never shows a dialog and never touches hasDeviceId. The listener is told true at once,
        // then asks for the OAID through getAdvertisingIdAndCallback, so the final reply comes
        // from that callback.
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getOAID API unavailable!", 203));
            return;
        }
        final EventCenter.EventListener listener = new EventCenter.EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                // Posts true straight away through onPermissonEnd.
                requestAllPermission(false);
            }

            @Override
            public void onEvent(@Nullable Object permissionResult, boolean isTimeout) {
                if (isTimeout) {
                    callbackJs(callback, Result.builder().fail("getOAID: API unavailable!", 204));
                    return;
                }
                if (permissionResult == null || !(permissionResult instanceof Boolean)) {
                    callbackJs(callback, Result.builder().fail("getOAID: inner error!", 200));
                    return;
                }
                boolean agree = (boolean) permissionResult;
                if (agree) {
                    WXSDKInstance page = mQASDKInstance;
                    Context context = (page == null) ? null : page.getContext();
                    if (context == null) {
                        callbackJs(callback, Result.builder().fail("getOAID: inner error!", 200));
                        return;
                    }
                    getAdvertisingIdAndCallback(context, callback);
                } else {
                    callbackJs(callback, Result.builder().fail("getOAID: user denied or no permission!", 201));
                }
            }
        };
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, listener);
    }

    /**
     * 获取用户Id
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getUserId(String param, @Nullable final JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getUserId API unavailable!", 203));
            return;
        }
        // Passing false cannot clear a flag set by another pending request, because
        // setNeedDeviceId only ORs.
        setNeedDeviceId(false);
        final EventCenter.EventListener listener = new EventCenter.EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                requestAllPermission(false);
            }

            @Override
            public void onEvent(@Nullable Object permissionResult, boolean isTimeout) {
                if (isTimeout) {
                    callbackJs(callback, Result.builder().fail("getUserId: API unavailable!", 204));
                    return;
                }
                if (permissionResult == null || !(permissionResult instanceof Boolean)) {
                    callbackJs(callback, Result.builder().fail("getUserId: inner error!", 200));
                    return;
                }
                boolean agree = (boolean) permissionResult;
                if (agree) {
                    WXSDKInstance page = mQASDKInstance;
                    Context context = (page == null) ? null : page.getContext();
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put(ID_TYPE_USER_ID, getAndroidIdByVersion(context));
                    // getAndroidIdByVersion may return null, for instance with a null context, and
                    // that case is reported as an internal error.
                    if (data.get(ID_TYPE_USER_ID) != null) {
                        callbackJs(callback, Result.builder().success(data));
                    } else {
                        callbackJs(callback, Result.builder().fail("getUserId: inner error!", 200));
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("getUserId: user denied and no permission!", 201));
                }
            }
        };
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, listener);
    }

    /**
     * 获取设备serial number
     */

    @JSMethod
    public void getSerial(@Nullable final JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getSerial API unavailable!", 203));
            return;
        }
        // 安卓10 不支持获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callbackJs(callback, Result.builder().fail("设备暂不支持!", 200));
            return;
        }
        // The serial number path always demands READ_PHONE_STATE, so the full permission chain
        // below requests it when it is not granted.
        boolean checkDevice = true;
        setNeedDeviceId(checkDevice);
        final EventCenter.EventListener listener = new EventCenter.EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                // Runs the full chain: dynamic permission, then the runtime permission, then the
                // outcome.
                requestAllPermission();
            }

            @Override
            public void onEvent(@Nullable final Object permissionResult, boolean isTimeout) {
                if (isTimeout) {
                    callbackJs(callback, Result.builder().fail("getSerial: API unavailable!", 204));
                    return;
                }
                if (permissionResult == null || !(permissionResult instanceof Boolean)) {
                    callbackJs(callback, Result.builder().fail("getSerial: inner error!", 200));
                    return;
                }
                boolean agree = (boolean) permissionResult;
                if (agree) {
                    String serial;
                    // From O on the platform Build.getSerial() is used; older releases try the
                    // ro.serialno system property through reflection, then Build.SERIAL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        serial = Build.getSerial();
                    } else {
                        serial = null;
                        try {
                            // Any reflection failure is swallowed and leaves serial null, so the
                            // Build.SERIAL fallback below still runs.
                            Class<?> c = Class.forName("android.os.SystemProperties");
                            Method get = c.getMethod("get", String.class);
                            Object object = get.invoke(c, "ro.serialno");
                            if (object instanceof String) {
                                serial = (String) object;
                            }
                        } catch (Exception ignored) {
                        }
                        if (TextUtils.isEmpty(serial)) {
                            serial = Build.SERIAL;
                        }
                    }
                    // An empty or null serial fails with 201 even though permission was granted.
                    if (TextUtils.isEmpty(serial)) {
                        callbackJs(callback, Result.builder().fail("can not get serial number", 201));
                    } else {
                        Map<String, String> idValue = new LinkedHashMap<>();
                        idValue.put(ID_SN, serial);
                        callbackJs(callback, Result.builder().success(idValue));
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("getSerial: user denied and no permission!", 201));
                }
            }
        };
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, listener);
    }

    /**
     * 获取设备服务国家code
     */
    @JSMethod
    public void getServiceCountryCode(@Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }

        // Only null counts as missing here; an empty string is returned as a successful value,
        // unlike getCountryCode.
        String country = AgreementStateManager.getInstance().getServiceCountry();
        if (country != null) {
            Map<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put(SERVICE_COUNTRY_CODE, country);
            callback.invoke(Result.builder().success(mapValue));
        } else {
            callback.invoke(Result.builder().fail("the serviceCountry is empty!", 200));
        }
    }

    /**
     * 获取设备所在国家code
     */
    @JSMethod
    public void getCountryCode(final JSCallback callback) {
        if (callback == null) {
            return;
        }
        // Both null and "" are rejected, with code 200.
        String countryCode = AgreementStateManager.getInstance().getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            Map<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put(COUNTRY_CODE, countryCode);
            callback.invoke(Result.builder().success(mapValue));
        } else {
            callback.invoke(Result.builder().fail("the countryCode is empty!", 200));
        }
    }

    /**
     * 获取当前设备系统属性 hw_sc.product.useBrandCust
     */
    @JSMethod(promise = false, uiThread = false)
    public boolean getBrandCust() {
        // Reads a boolean system property with false as the default when it is absent.
        return ActivityUtils.getSystemBooleanProperty("hw_sc.product.useBrandCust", false);
    }

    @JSMethod(promise = false, uiThread = false)
    public String getFoldDisp() {
        return DeviceInfoUtil2.getFoldDisplay();
    }

    @JSMethod(promise = false, uiThread = false)
    public boolean isFoldable() {
        // A null result means the first check could not decide, so the second check is tried, and
        // a second null is reported as not foldable.
        Boolean result = ActivityUtils.isHwFoldableDevice();
        if (result == null) {
            result = ActivityUtils.isHihonorFoldableDevice();
        }
        return (result == null) ? false : result;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);

        // Only a real change in font scale is pushed; Float.compare matches exact values, so a 1.0
        // to 1.0 configuration change is skipped.
        float fontScale = newConfig.fontScale;
        if (Float.compare(fontScale, oldFontScale) == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("fontScale", fontScale);

        // invokeAndKeepAlive lets the same callbacks fire again on later changes; the payload is
        // {"fontScale": value}.
        for (JSCallback h : lstFontScalChangeCallbacks) {
            if (h != null) {
                h.invokeAndKeepAlive(Result.builder().callback(data));
            }
        }
        // Updated after notifying, so the next change is compared against the value listeners just
        // received.
        oldFontScale = fontScale;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the font listeners, then posts false on the id event so pending id listeners
        // reply with a denial instead of waiting.
        lstFontScalChangeCallbacks.clear();
        EventCenter.INSTANCE.postEvent(asyncEventIdReadPhoneState, Boolean.FALSE);
        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
    }

    @JSMethod
    public void onFontScaleChange(@Nullable JSCallback callback) {
        if (callback == null) {
            return;
        }

        // Registering the same callback twice is ignored; there is no way to unregister apart from
        // activity destroy.
        if (!lstFontScalChangeCallbacks.contains(callback)) {
            lstFontScalChangeCallbacks.add(callback);
        }
    }

    /**
     * 查看当前app Version Code 和Name
     *
     * @param callback callback
     */
    @JSMethod
    public void host(@Nullable JSCallback callback) {
        // Replies with the host app's package name and version info; an empty result from
        // getVersionParam is reported with the same 203 message as a missing context.
        WXSDKInstance mWXSDKInstance = mQASDKInstance;
        Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("host: can not get context", 203));
            return;
        }
        JSONObject resultData = getVersionParam(context.getPackageName());
        if (resultData.isEmpty()) {
            callbackJs(callback, Result.builder().fail("host: can not get context", 203));
        } else {
            callbackJs(callback, Result.builder().success(resultData));
        }
    }

    /**
     * Looks up the package with PackageManager. A missing package or a runtime error leaves the
     * JSONObject empty, which host() treats as failure.
     */
    private JSONObject getVersionParam(String appPkg) {
        JSONObject appInfo = new JSONObject();
        try {
            QASDKInstance mInstance = mQASDKInstance;
            Context context = (mInstance == null) ? null : mInstance.getContext();
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPkg, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    appInfo.put("package", packageInfo.packageName);
                    appInfo.put("versionCode", packageInfo.versionCode);
                    appInfo.put("versionName", packageInfo.versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
        return appInfo;
    }

    @JSMethod
    public void getTheme(@Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }
        // Parsing runs on the thread pool, so the callback is invoked from a worker thread; the
        // result is always a success, possibly holding only darkMode.
        ThreadPoolHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                Map mapValue = readThemeInfoInThread();
                callback.invoke(Result.builder().success(mapValue));
            }
        });
    }

    @JSMethod(promise = false, uiThread = false)
    public Map<String, Object> getThemeSync() {
        return readThemeInfoInThread();
    }

    private Map<String, Object> readThemeInfoInThread() {
        // darkMode is always present; theme fields are added only for tags actually found in the
        // description file.
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        //是否为黑暗模式
        WXSDKInstance mWXSDKInstance = mQASDKInstance;
        Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
        result.put("darkMode", getDarkThemeFlag(context));

        FileInputStream is = null;
        try {
            //获取当前主题描述文件
            File xmlFile = new File("/data/themes/" + ActivityUtils.getUserId() + "/description.xml");
            is = new FileInputStream(xmlFile);

            // A missing or unreadable file, or any parse error, is swallowed; fields read before
            // the failure stay in the result.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = null;
            try {
                xpp = factory.newPullParser();
                //指定解析xml的编码格式
                xpp.setInput(is, "utf-8");
                //开始解析xml
                int evtType = xpp.getEventType();
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    switch (evtType) {
                        case XmlPullParser.START_DOCUMENT:
                            //开始解析
                            break;
                        case XmlPullParser.START_TAG:
                            //开始元素
                            String tagName = xpp.getName();
                            // Each accepted tag's text is stored under its mapped key, and a
                            // repeated tag overwrites the earlier value.
                            if (THEME_FIELDS_LST.contains(tagName)) {
                                // Every entry in THEME_FIELDS_LST has a mapping, so the tagName
                                // fallback only matters if the list grows.
                                String fname = THEME_FIELDS_MAP.get(tagName);
                                if (fname == null) {
                                    fname = tagName;
                                }
                                result.put(fname, xpp.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            //结束元素
                            break;
                        default:
                            break;
                    }
                    evtType = xpp.next();
                }
                is.close();
            } catch (XmlPullParserException e1) {
            }
        } catch (Exception e) {
        } finally {
            // Closes the stream on every path; the earlier explicit close means this may be a
            // second close, which closeQuietly absorbs.
            IoUtils3.closeQuietly(is);
        }

        return result;
    }

    /**
     * 将时间戳格式化为本地日期字符串
     *
     * @param param      毫秒时间戳
     * @param jsCallback callback
     * @return 日期字符串，参数无效时返回null
     */
    @JSMethod(promise = false, uiThread = false)
    public String toLocaleDateString(String param, JSCallback jsCallback) {
        // Empty or non-numeric input returns null; the callback argument plays no part in the
        // result.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            // param is epoch milliseconds, e.g. "0" is the start of 1970 UTC, shown in the
            // device's default time zone and locale.
            long timeStamp = Long.parseLong(param);
            Date date = new Date(timeStamp);
            // Uses the default-locale date format in its default style.
            return DateFormat.getDateInstance().format(date);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 将时间戳格式化为本地日期时间字符串
     *
     * @param param      毫秒时间戳
     * @param jsCallback callback
     * @return 日期时间字符串，参数无效时返回null
     */
    @JSMethod(promise = false, uiThread = false)
    public String toLocaleDateTimeString(String param, JSCallback jsCallback) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            long timeStamp = Long.parseLong(param);
            Date date = new Date(timeStamp);
            // Date part plus a space plus the time formatted with the context's time format, which
            // follows the user's 12/24-hour setting.
            return DateFormat.getDateInstance().format(date) + SEPARATOR + android.text.format.DateFormat.getTimeFormat(mQASDKInstance.getContext()).format(date);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 将时间戳格式化为本地时间字符串
     *
     * @param param      毫秒时间戳
     * @param jsCallback callback
     * @return 时间字符串，参数无效时返回null
     */
    @JSMethod(promise = false, uiThread = false)
    public String toLocaleTimeString(String param, JSCallback jsCallback) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            long timeStamp = Long.parseLong(param);
            Date date = new Date(timeStamp);
            // Time only, in the context's 12- or 24-hour format.
            return android.text.format.DateFormat.getTimeFormat(mQASDKInstance.getContext()).format(date);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Wraps createGmtTimeZoneString, turning any exception into null; getDeviceInfo stores that
     * null as it is.
     */
    public static String getTimeZone() {
        try {
            return createGmtTimeZoneString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Obtain a string representing a GMT or UTC time zone. The string shall have the following format:
     * Start with uppercase letters "GMT";
     * Then follow with "+" or "-";
     * Then "hh:mm";
     * hh means hour and mm means minutes, which are both 2-digits;
     * There is a colon ":" between hh and mm;
     * When the time zone is GMT (or UTC or Z), hh and mm shall set to 0.
     *
     * @return GMT or UTC time zone.
     */
    private static String createGmtTimeZoneString() {

        // Uses the current instant, so daylight saving time is included; e.g. -19800000 ms becomes
        // -330 minutes.
        int timeZoneOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / MILLIS_TO_MINUTES;

        char sign;
        // The sign is taken first and the magnitude made positive so that division and modulo give
        // non-negative parts.
        if (timeZoneOffsetMinutes < 0) {
            sign = '-';
            timeZoneOffsetMinutes = -timeZoneOffsetMinutes;
        } else {
            sign = '+';
        }
        // Worked example: 330 minutes gives hours 5 and minutes 30, so the result is "GMT-05:30";
        // a zero offset gives "GMT+00:00".
        int hours = timeZoneOffsetMinutes / MINUTES_TO_HOURS;
        int minutes = timeZoneOffsetMinutes % MINUTES_TO_HOURS;

        // Nine characters fits "GMT", a sign, "hh", ':' and "mm" exactly.
        StringBuilder builder = new StringBuilder(9);
        builder.append("GMT").append(sign);
        appendTimeZoneNumber(builder, hours);
        builder.append(':');
        appendTimeZoneNumber(builder, minutes);

        return builder.toString();
    }

    /**
     * Convert an integer into a 2-digit string and append it to a specified string builder.
     *
     * @param builder The specified string builder.
     * @param number  an integer to convert.
     */
    private static void appendTimeZoneNumber(StringBuilder builder, int number) {
        // Left-pads to TIME_DIGITS with zeros, e.g. 5 becomes "05" and 12 stays "12"; values with
        // more digits are appended unpadded.
        String digits = Integer.toString(number);
        for (int count = TIME_DIGITS - digits.length(); count > 0; --count) {
            builder.append('0');
        }
        builder.append(digits);
    }

    /**
     * 获取UDID（仅白名单应用）
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getUDID(String param, @Nullable final JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getUDID API unavailable!", 203));
            return;
        }
        String packageName;
        QASDKInstance qasdkInstance = mQASDKInstance;
        // Non-FastSDKInstance pages use "" as the package name for the white-list check.
        if (qasdkInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) qasdkInstance).getPackageInfo().getPackageName();
        } else {
            packageName = "";
        }
        // Packages outside the white list are refused with 201 before any listener is registered.
        if (!isWhiteList(packageName)) {
            callbackJs(callback, Result.builder().fail("user denied or no permission!", 201));
            return;
        }

        // Filled in onFirstRegisterInLoop and returned as it stands on success, so it stays empty
        // if that step found no context.
        final Map<String, Object> msg = new LinkedHashMap<>();
        final EventCenter.EventListener listener = new EventCenter.EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                WXSDKInstance mWXSDKInstance = mQASDKInstance;
                Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
                if (context != null) {
                    // The UDID is fetched before the permission outcome; its realType then decides
                    // the next step.
                    HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil.getUDID(context);
                    msg.put(ID_TYPE_UDID, uniqueId);

                    int udidType = uniqueId.realType;
                    // For realType 1 or 4 the outcome true is posted with no permission request;
                    // every other type runs the full chain.
                    if (udidType == 1 || udidType == 4) {
                        requestAllPermission(false);
                    } else {
                        requestAllPermission();
                    }
                } else {
                    requestAllPermission(false);
                }
            }

            @Override
            public void onEvent(@Nullable Object permissionResult, boolean isTimeout) {
                if (isTimeout) {
                    callbackJs(callback, Result.builder().fail("getUDID: API unavailable!", 204));
                    return;
                }
                if (permissionResult == null || !(permissionResult instanceof Boolean)) {
                    callbackJs(callback, Result.builder().fail("getUDID: inner error!", 200));
                    return;
                }
                boolean agree = (boolean) permissionResult;
                if (agree) {
                    // On success the payload holds the UniqueId object under "deviceUdid".
                    callbackJs(callback, Result.builder().success(msg));
                } else {
                    callbackJs(callback, Result.builder().fail("getUDID: user denied or no permission!", 201));
                }
            }
        };
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, listener);
    }

    /**
     * 获取屏幕密度dpi
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod(promise = false, uiThread = false)
    public void getDensityDpi(String param, JSCallback callback) {
        // Synchronous registration, but the answer still goes through the callback: code 200 when
        // the instance or context is missing.
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "getDensityDpi inner error");
            callbackJs(callback, Result.builder().fail("getDensityDpi inner error", 200));
            return;
        }
        Context context = mQASDKInstance.getContext();
        // Returns {"densityDpi": value} from DeviceInfoUtil.
        int densityDpi = DeviceInfoUtil.getDensityDpi(context);
        JSONObject resultData = new JSONObject();
        resultData.put(ID_TYPE_DENSITY_DPI, densityDpi);
        callbackJs(callback, Result.builder().success(resultData));
    }

    /**
     * 获取cpu架构信息，通过回调返回列表
     *
     * @param param      param
     * @param jsCallback callback
     */
    @JSMethod(promise = false, uiThread = false)
    public void getSupportedAbis(String param, JSCallback jsCallback) {
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "getSupportedAbis inner error");
            callbackJs(jsCallback, Result.builder().fail("getSupportedAbis inner error", 200));
            return;
        }
        // The ABI array is copied into a JSONArray so the result reads {"supportedAbis": [...]},
        // in the order DeviceInfoUtil returns.
        String[] supportedAbi = DeviceInfoUtil.getSupportedAbis();
        JSONArray cpuLIst = new JSONArray();
        cpuLIst.addAll(Arrays.asList(supportedAbi));
        JSONObject resultData = new JSONObject();
        resultData.put(ID_TYPE_SUPPORTED_ABIS, cpuLIst);
        callbackJs(jsCallback, Result.builder().success(resultData));
    }

    /**
     * 判断实例或其context是否为null
     *
     * @param instance instance
     * @return true if either is null
     */
    private boolean isContextNull(QASDKInstance instance) {
        // Logs which of the two was missing before returning true.
        if (instance == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance is null");
            return true;
        }
        if (instance.getContext() == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance.getContext() is null");
            return true;
        }
        return false;
    }

    /**
     * 获取可用磁盘大小
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getAvailableStorage(String param, final @Nullable JSCallback callback) {
        try {
            // Measures the data partition: bytes = available blocks × block size, e.g. 1000000 ×
            // 4096 = 4096000000; both are long, so large partitions do not overflow int.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long result = availableBlocks * blockSize;
            Map<String, Object> resultData = new LinkedHashMap<>();
            resultData.put(ID_TYPE_AVAILABLESTORAGE, result);

            callbackJs(callback, Result.builder().success(resultData));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getAvailableStorage failed.", 200));
        }
    }

    /**
     * 获取磁盘总大小
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getTotalStorage(String param, @Nullable JSCallback callback) {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // Same block arithmetic as getAvailableStorage, using the total block count instead of
            // the available one.
            long result = totalBlocks * blockSize;

            Map<String, Object> resultData = new LinkedHashMap<>();
            resultData.put(ID_TYPE_TOTALSTORAGE, result);

            callbackJs(callback, Result.builder().success(resultData));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getTotalStorage failed.", 200));
        }
    }

    /**
     * 获取cpu信息
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getCpuInfo(String param, final @Nullable JSCallback callback) {
        BufferedReader br = null;
        try {
            // Reads the whole file in 512-char chunks; read() returns -1 at end of stream, which
            // ends the loop.
            FileReader fileReader = new FileReader(CPU_INFO_FILE);
            br = new BufferedReader(fileReader);
            StringBuilder result = new StringBuilder();
            char[] buffer = new char[512];
            int n;
            while ((n = br.read(buffer)) > 0) {
                result.append(buffer, 0, n);
            }
            br.close();
            Map<String, Object> resultData = new LinkedHashMap<>();
            resultData.put(ID_TYPE_CPUINFO, result.toString());
            callbackJs(callback, Result.builder().success(resultData));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getCpuInfo failed.", 200));
        } finally {
            IoUtils3.closeQuietly(br);
        }
    }

    /**
     * Returns true whenever checkDevice is false; READ_PHONE_STATE is only checked when a device
     * identifier is needed.
     */
    private boolean checkPermission(boolean checkDevice) {
        if (checkDevice && !PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }
        return true;
    }

    private void requestPermission() {
        // Request code 20 ties this request to onRequestPermissionsResult, which ignores any other
        // code.
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{Manifest.permission.READ_PHONE_STATE}, 20, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                DeviceModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 20) {
            return;
        }
        // Granted only when the first result is PERMISSION_GRANTED; an empty result array counts
        // as denied.
        boolean success = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        onPermissonEnd(success);
        PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * 请求权限
     */
    private void requestDynamicPermission() {
        // Does nothing while mDynamicPermission is null; checkDynamicPermission creates it, and
        // requestAllPermission() calls that check first.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, DeviceModule.this, "READ_PHONE_STATE");
        }
    }

    /**
     * Checks the dynamic permission for this app's package, or for a null location with a
     * non-FastSDKInstance page, creating the DynamicPermission helper on first use.
     */
    private boolean checkDynamicPermission() {
        QASDKInstance qasdkInstance = mQASDKInstance;
        String location = null;
        if (qasdkInstance instanceof FastSDKInstance) {
            location = ((FastSDKInstance) qasdkInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(location, "READ_PHONE_STATE");
    }

    /**
     * false skips every check and posts true straight away; true goes to the dynamic permission
     * dialog, whose result arrives in onRequestDynamicPermissionResult.
     */
    private void requestAllPermission(boolean isShowDialog) {
        if (isShowDialog) {
            requestDynamicPermission();
        } else {
            onPermissonEnd(true);
        }
    }

    /**
     * Full chain: dynamic permission first, then the runtime READ_PHONE_STATE only when
     * hasDeviceId is set, then the final outcome.
     */
    private void requestAllPermission() {
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
        } else if (!checkPermission(hasDeviceId)) {
            requestPermission();
        } else {
            onPermissonEnd(true);
        }
    }

    private void onPermissonEnd(boolean enableReadDeviceInfo) {
        // Clears the device flag before posting, so the next request starts from false and sets it
        // again only if it needs it.
        hasDeviceId = false;
        EventCenter.INSTANCE.postEvent(asyncEventIdReadPhoneState, enableReadDeviceInfo);
    }

    /**
     * Callback from DynamicPermission: agreement continues to the runtime permission step when
     * needed, and refusal posts false at once.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            if (!checkPermission(hasDeviceId)) {
                requestPermission();
            } else {
                onPermissonEnd(true);
            }
        } else {
            onPermissonEnd(false);
        }
    }

    /**
     * OR-ing keeps the flag set when a later request needs no device id while an earlier one does;
     * only onPermissonEnd resets it.
     */
    private void setNeedDeviceId(boolean pHasDeviceId) {
        hasDeviceId = hasDeviceId || pHasDeviceId;
    }

    /**
     * Value object for the script "platform" field; its private constructor means only this module
     * creates it, through getPlatform.
     */
    public static class Platform {

        public final int versionCode;

        private Platform() {
            versionCode = GameCommonUtils.getVersionCode();
        }
    }
}
