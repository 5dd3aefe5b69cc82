/*
 * Exposes device facts to quick-app JavaScript as the "system.device" module. These include
 * hardware and screen metrics, storage, theme, date formatting, font-scale changes and several
 * device identifiers. Synchronous getters return their values directly. Each identifier API
 * instead registers a listener under one event id owned by this module instance and starts a
 * permission sequence. The sequence checks the in-app dynamic permission first, then the
 * READ_PHONE_STATE system permission only while hasDeviceId is set, and ends in onPermissionEnd.
 * onPermissionEnd clears hasDeviceId and posts an AgreementState2, which the registered listeners
 * turn into a success or failure payload.
 */
package com.huawei.fastapp.api.module;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AgreementState2;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.api.common.ErrorResult;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.VideoCodecManager;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAResourceHelper;
import com.huawei.quickapp.framework.utils.QAViewUtils;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The module name is the same target string that every JSMethod and JSField in this class repeats.
 */
@Module(name = "system.device", registerType = BatchMode.BATCH, enableAutoGen = false)
public class DeviceModule extends QAModule implements DynamicPermissionListener {
    private static final String TAG = "DeviceModule";

    /**
     * Key under which getId reads the array of requested id types from its JSON parameter.
     */
    private static final String ID_TYPE = "type";
    /**
     * Minimum number of digits that appendTimeZoneNumber pads a value to.
     */
    private static final int TIME_DIGITS = 2;
    /**
     * Id type accepted by getId; requesting it also sets hasDeviceId, so the system permission is
     * checked.
     */
    private static final String ID_TYPE_DEVICE = "device";
    private static final String ID_TYPE_OAID = "advertisingId";
    /**
     * Result key under which the advertising id is returned from getOAID; the value written is the
     * string "oaid", whatever the constant's name suggests.
     */
    private static final String ID_TYPE_FASTAAID = "oaid";
    /**
     * Id type for the default MAC address in getId.
     */
    private static final String ID_TYPE_MAC = "mac";
    /**
     * Id type that getId answers with the value from getAndroidIdByVersion.
     */
    private static final String ID_TYPE_USER = "user";
    /**
     * Result key under which getUDID returns the unique id object.
     */
    private static final String ID_TYPE_UDID = "deviceUdid";
    private static final String ID_SN = "serial";
    private static final String ID_TYPE_DEVICE_ID = "deviceId";
    private static final String ID_TYPE_USER_ID = "userId";

    private static final String ID_TYPE_SUPPORTED_ABIS = "supportedAbis";
    private static final String ID_TYPE_DENSITY_DPI = "densityDpi";
    /**
     * 60000 milliseconds make one minute; together with MINUTES_TO_HOURS, an offset of 19800000 ms
     * becomes 330 minutes, that is 5 hours and 30 minutes.
     */
    private static final int MILLIS_TO_MINUTES = 60000;
    private static final int MINUTES_TO_HOURS = 60;
    /**
     * Joins the date part and the time part in toLocaleDateTimeString.
     */
    private static final String SEPARATOR = " ";
    /**
     * Apps whose declared minimum platform version is below this value get an empty object from
     * getResources instead of a resource lookup.
     */
    private static final int RESOURCE_MIN_PLATFORM_VERSION = 1112;
    /**
     * Result keys for the storage and CPU APIs, each holding a single value.
     */
    private static final String ID_TYPE_AVAILABLESTORAGE = "availableStorage";
    private static final String ID_TYPE_TOTALSTORAGE = "totalStorage";
    private static final String ID_TYPE_CPUINFO = "cpuInfo";
    /**
     * Kernel file whose full text getCpuInfo returns.
     */
    private static final String CPU_INFO_FILE = "/proc/cpuinfo";
    // 主题中的fields需要转换的项目集合
    private static final List<String> THEME_FIELDS_LST = new ArrayList<>(Arrays.asList("title",
        "title-cn", "author", "designer", "version", "font", "font-cn"));
    /**
     * Result key of getCountryCode; SERVICE_COUNTRY_CODE is the key of getServiceCountryCode.
     */
    private static final String COUNTRY_CODE = "countryCode";
    private static final String SERVICE_COUNTRY_CODE = "serviceCountryCode";

    /**
     * The logical sizes are pixel sizes converted with QAViewUtils.getWebPxByWidth in
     * getDeviceInfo.
     */
    private static final String SCREEN_LOGIC_WIDTH = "screenLogicWidth";
    private static final String SCREEN_LOGIC_HEIGHT = "screenLogicHeight";
    private static final String WINDOW_LOGIC_WIDTH = "windowLogicWidth";
    private static final String WINDOW_LOGIC_HEIGHT = "windowLogicHeight";
    /**
     * Maps theme XML tag names to result keys: hyphenated tags become camel case, such as title-cn
     * to titleCn and font-cn to fontCn, while the rest keep their tag name.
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
     * Set by setNeedDeviceId and cleared by onPermissionEnd. While true, checkPermission asks for
     * READ_PHONE_STATE; while false, the system-permission step counts as already granted.
     */
    private boolean hasDeviceId;
    /**
     * Created lazily by checkDynamicPermission and released in onActivityDestroy.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * Event id shared by all identifier requests of this module instance. Appending this object's
     * string form ties the id to the instance, and one onPermissionEnd post answers whichever id
     * listeners are registered under it.
     */
    private final String asyncEventIdReadPhoneState = "com.huawei.fastapp.api.module.DeviceModule.GetDeviceId.RequestPermission." + this; // 异步事件的名字同module实例相关

    /**
     * JS callbacks added through onFontScaleChange. Each is kept alive across invocations, and the
     * list is cleared on activity destroy.
     */
    private final List<JSCallback> lstFontScalChangeCallbacks = new ArrayList<>();
    /**
     * Last font scale reported. Starting at 0 means the first configuration change that carries
     * any positive scale notifies the callbacks.
     */
    private float oldFontScale = 0;

    /**
     * 设备对象
     */
    @JSField(alias = "platform", readonly = true, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    private Platform platform;

    /**
     * 允许访问广告
     */
    @JSField(alias = "allowTrackOAID", readonly = true, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    private boolean allowTrackOAID = false;

    /**
     * Built-in package list that isWhiteList uses when the configured list has no key entry;
     * matching is exact string equality.
     */
    private static final String[] WHITE_LIST = {"com.huawei.quickapp.membercenter", "com.huawei.health.ppg", "com.huawei.health.ecg", "com.huawei.health.mc", "org.hap.govaffairs",
        "com.huawei.quickapp.crowdsource", "com.ccb.leye.quickapp", "com.huawei.music.huawei", "com.huawei.lives.fastapp", "com.huawei.himovie.web.fastapp",
        "gov.cn.zsj.gz.suihaoban", "com.huawei.health.ecg.collection"};

    /**
     * Device Obj
     */
    public static class Platform {

        /**
         * Exposed through the platform JSField; the same number is reported as platformVersionCode
         * in getDeviceInfo.
         */
        public final int versionCode;

        public Platform() {
            this.versionCode = 1120;
        }
    }

    /**
     * OAID获取结果回调类
     */
    class GetOAIDListener implements EventCenter.EventListener2 {

        /**
         * Callback of the getOAID call; it may be null, which callbackJs tolerates.
         */
        private final JSCallback mCallback;

        GetOAIDListener(JSCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onEvent(Object o, boolean dataExpired) {
            // Expired data means the outcome can no longer be trusted for this call, so the caller
            // gets code 204 without any lookup.
            if (dataExpired) {
                callbackJs(mCallback, Result.builder().fail("getOAID: API unavailable!", 204));
                return;
            }

            // Agreement starts the advertising-id lookup. A refusal gives 201 when the dynamic
            // flag is set, or the permission-denied code otherwise. Any posted object that is not
            // an AgreementState2 gives code 200.
            if (o instanceof AgreementState2) {
                AgreementState2 state = (AgreementState2) o;
                if (state.isAgree()) {
                    WXSDKInstance instance = mQASDKInstance;
                    Context context = instance == null ? null : instance.getContext();
                    if (context != null) {
                        // The lookup is started on the shared executor rather than on the thread
                        // that delivers the event.
                        ExecutorHolder.getExecutor().execute(() -> loadAdvertisingIdAndCallback(context, mCallback));
                    } else {
                        callbackJs(mCallback, Result.builder().fail("getOAID: inner error!", 200));
                    }
                } else {
                    if (state.isDynamic()) {
                        callbackJs(mCallback, Result.builder().fail("getOAID: user denied or no permission!", 201));
                    } else {
                        callbackJs(mCallback, Result.builder().fail("getOAID: user denied or no permission!", StatusCodes4.CODE_PERMISSION_DENIED));
                    }
                }
            } else {
                callbackJs(mCallback, Result.builder().fail("getOAID: inner error!", 200));
            }
        }

        /**
         * Thin wrapper that passes the captured context and callback to
         * getAdvertisingIdAndCallback.
         */
        private void loadAdvertisingIdAndCallback(Context context, JSCallback callback) {
            getAdvertisingIdAndCallback(context, callback);
        }

        @Override
        public void onFirstRegisterInLoop() {
            // getOAID needs no phone-state permission: requestAllPermission(false) posts an
            // agreement at once.
            requestAllPermission(false);
        }
    }

    // 以两位数字追加时区数值，不足两位时补0
    private static void appendTimeZoneNumber(StringBuilder builder, int number) {
        // Pads with leading zeros up to TIME_DIGITS: 5 becomes "05" and 12 stays "12". 123 also
        // stays "123", because the loop bound 2 - 3 is negative.
        String numberString = Integer.toString(number);
        for (int i = 0; i < TIME_DIGITS - numberString.length(); i++) {
            builder.append('0');
        }
        builder.append(numberString);
    }

    private void getAdvertisingIdAndCallback(Context context, @Nullable JSCallback callback) {
        // The id is answered as {"oaid": id}; a null info object gives code 200 instead.
        DeviceInfoUtil3.requestAdvertisingId(context, new DeviceInfoUtil3.AdvertisingIdCallback() {
            @Override
            public void onGotAdvertisingId(AdvertisingIdClient.Info info) {
                if (info != null) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put(ID_TYPE_FASTAAID, info.getId());
                    callbackJs(callback, Result.builder().success(map));
                } else {
                    callbackJs(callback, Result.builder().fail("getOAID: inner error!", 200));
                }
            }
        });
    }

    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        // Central null guard for optional callbacks; a null callback silently drops the payload.
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * 检查是否同意运行时动态权限
     *
     * @return true,同意；false,不同意
     */
    private boolean checkDynamicPermission() {
        // The package name stays null when the instance is not a FastSDKInstance, and that null is
        // passed on to the dynamic permission check.
        String packageName = null;
        QASDKInstance instance = mQASDKInstance;
        if (instance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
        }

        // Created here on first use, so requestDynamicPermission and onActivityDestroy rely on
        // this check having run; requestDynamicPermission does nothing while the field is still
        // null.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "READ_PHONE_STATE");
    }

    /**
     * 检查 READ_PHONE_STATE 系统权限
     * required : 是否需要弹窗通知用户同意系统权限
     *
     * @param required 是否需要
     * @return 不需要时返回 true，否则返回权限检查结果
     */
    private boolean checkPermission(boolean required) {
        // When the device id is not needed, the system permission counts as granted, so callers
        // move straight to onPermissionEnd.
        if (!required) {
            return true;
        }
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求动态权限
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            // This module is passed as the listener, so the answer arrives in
            // onRequestDynamicPermissionResult.
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "READ_PHONE_STATE");
        }
    }

    /**
     * 请求系统权限
     */
    private void requestPermission() {
        // Request code 20 must match the check in onRequestPermissionsResult; otherwise no outcome
        // is posted for this request.
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{Manifest.permission.READ_PHONE_STATE}, 20, new PermissionUtils2.PermissionCallback() {

            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    private void reportUseInfo(String method) {
        // Records a usage event labelled "AgdModule" with the given method name; nothing is
        // reported without an instance.
        WXSDKInstance instance = mQASDKInstance;
        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), "AgdModule", method);
        }
    }

    // 广告标识暂不支持，始终返回失败
    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getAdvertisingId(String param, @Nullable JSCallback callback) {
        // Ignores the parameter and always fails with code 200.
        callbackJs(callback, Result.builder().fail("设备暂不支持!", 200));
    }

    public boolean getAllowTrackOAID() {
        // True when limit-ad-tracking is off in the info that DeviceInfoUtil3 returns.
        AdvertisingIdClient.Info adInfo = DeviceInfoUtil3.getAdvertisingId(mQASDKInstance.getContext());
        return !adInfo.isLimitAdTrackingEnabled();
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getAvailableStorage(String param, @Nullable JSCallback callback) {
        try {
            // Measures the data partition; the result is in bytes.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSizeLong();
            long blocks = statFs.getAvailableBlocksLong();
            Map<String, Object> map = new LinkedHashMap<>();
            // The product is computed in long: 4096-byte blocks times 2,000,000 available blocks
            // gives 8,192,000,000, which exceeds the int range.
            map.put(ID_TYPE_AVAILABLESTORAGE, blockSize * blocks);
            callbackJs(callback, Result.builder().success(map));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getAvailableStorage failed.", 200));
        }
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public boolean getBrandCust() {
        // Reads a boolean system property, defaulting to false when it is unset.
        return ActivityUtils.getSystemBooleanProperty("hw_sc.product.useBrandCust", false);
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getCountryCode(@Nullable JSCallback callback) {
        // Without a callback there is nowhere to send the value, so the lookup is skipped.
        if (callback == null) {
            return;
        }
        String countryCode = FastAppConfigHolder.INSTANCE.getCountryCode();
        // Both null and empty country codes count as missing and give code 200.
        if (!TextUtils.isEmpty(countryCode)) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(COUNTRY_CODE, countryCode);
            callback.invoke(Result.builder().success(map));
        } else {
            callback.invoke(Result.builder().fail("the countryCode is empty!", 200));
        }
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getCpuInfo(String param, @Nullable JSCallback callback) {
        // Declared outside the try so the finally block can close it even when reading fails.
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(CPU_INFO_FILE));
            StringBuilder stringBuilder = new StringBuilder();
            final char[] buffer = new char[512];
            int len = 0;
            // Reads in 512-char chunks; read returns -1 at end of stream, which ends the loop.
            while ((len = br.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, len);
            }
            br.close();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ID_TYPE_CPUINFO, stringBuilder.toString());
            callbackJs(callback, Result.builder().success(map));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getCpuInfo failed.", 200));
        } finally {
            // Also runs after the explicit close on success; this call is what releases the reader
            // on the exception path.
            IoUtils3.closeQuietly(br);
        }
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public void getDensityDpi(String param, JSCallback jsCallback) {
        // A missing instance or context logs and answers code 200 instead of reading the density.
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "getDensityDpi inner error");
            callbackJs(jsCallback, Result.builder().fail("getDensityDpi inner error", 200));
            return;
        }
        int densityDpi = DeviceInfoUtil3.getDensityDpi(mQASDKInstance.getContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ID_TYPE_DENSITY_DPI, densityDpi);
        callbackJs(jsCallback, Result.builder().success(jsonObject));
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getDeviceId(String param, @Nullable JSCallback callback) {
        // In RESTRICTION execution mode, identifier APIs answer code 203 before any reporting or
        // permission work.
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getDeviceId: API unavailable!", 203));
            return;
        }

        final WXSDKInstance instance = mQASDKInstance;
        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), TAG, "getDeviceId");
        }
        // Marks the system permission as needed; the flag stays set until onPermissionEnd clears
        // it.
        setNeedDeviceId(true);
        // The listener receives the AgreementState2 that onPermissionEnd posts under this module's
        // event id; onFirstRegisterInLoop below starts the permission flow.
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, new EventCenter.EventListener2() {

            @Override
            public void onEvent(Object o, boolean dataExpired) {
                if (dataExpired) {
                    callbackJs(callback, Result.builder().fail("getDeviceId: API unavailable!", 204));
                    return;
                }

                if (o instanceof AgreementState2) {
                    AgreementState2 state = (AgreementState2) o;
                    if (state.isAgree()) {
                        WXSDKInstance instance = mQASDKInstance;
                        Context context = instance == null ? null : instance.getContext();
                        if (context != null) {
                            Map<String, Object> map = new LinkedHashMap<>();
                            // On API 29 (Android Q) and later, a FastSDKInstance gets a
                            // per-package value from getSystemProperty instead of the IMEI; an
                            // empty value fails with code 200 before the map is used.
                            if (Build.VERSION.SDK_INT >= 29 && mQASDKInstance instanceof FastSDKInstance) {
                                String deviceId =
                                        DeviceInfoUtil3.getSystemProperty(context, ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName());
                                if (!TextUtils.isEmpty(deviceId)) {
                                    map.put(ID_TYPE_DEVICE_ID, deviceId);
                                } else {
                                    callbackJs(callback, Result.builder().fail("cannot generate random", 200));
                                    return;
                                }
                                map.put(ID_TYPE_DEVICE_ID, DeviceInfoUtil3.getSystemProperty(context,
                                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName()));
                            } else {
                                // Below API 29, or when the instance is not a FastSDKInstance, the
                                // IMEI from DeviceInfoUtil3 is returned.
                                map.put(ID_TYPE_DEVICE_ID, DeviceInfoUtil3.getImei(context));
                            }
                            callbackJs(callback, Result.builder().success(map));
                        } else {
                            callbackJs(callback, Result.builder().fail("context is null!", 200));
                        }
                    } else {
                        // isDynamic separates a refusal at the dynamic-permission step (201) from
                        // a system-permission refusal (the permission-denied code).
                        if (state.isDynamic()) {
                            callbackJs(callback, Result.builder().fail("user denied and no permission!", 201));
                        } else {
                            callbackJs(callback, Result.builder().fail("user denied and no permission!", StatusCodes4.CODE_PERMISSION_DENIED));
                        }
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("inner error!", 200));
                }
            }


            @Override
            public void onFirstRegisterInLoop() {
                // From API 29, no permission is requested and agreement is posted at once; earlier
                // versions run the full dynamic-then-system sequence.
                if (Build.VERSION.SDK_INT >= 29) {
                    requestAllPermission(false);
                } else {
                    requestAllPermission();
                }
            }
        });
    }

    /**
     * Order is dynamic permission first, then the system permission if hasDeviceId needs it, then
     * agreement. Each request returns early, and its result handler continues the chain.
     */
    private void requestAllPermission() {
        boolean hasDynamicPermission = checkDynamicPermission();
        if (!hasDynamicPermission) {
            requestDynamicPermission();
            return;
        }

        boolean hasSystemPermission = checkPermission(hasDeviceId);
        if (!hasSystemPermission) {
            requestPermission();
            return;
        }

        // Both checks passed without prompting, so agreement is posted with the dynamic flag set.
        onPermissionEnd(new AgreementState2(true, true));
    }

    /**
     * Collects the device information
     *
     * @param context application context
     * @return deviceInfo
     */
    public Map<String, Object> getDeviceInfo(Context context) {
        // The LinkedHashMap keeps insertion order, which is the key order the page receives.
        Map<String, Object> deviceInfo = new LinkedHashMap<String, Object>();
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("product", Build.PRODUCT);
        deviceInfo.put("osType", "android");
        deviceInfo.put("osVersionName", Build.VERSION.RELEASE);
        deviceInfo.put("osVersionCode", Build.VERSION.SDK_INT);
        deviceInfo.put("platformVersionName", "1.120");
        deviceInfo.put("platformVersionCode", 1120);
        deviceInfo.put("language", Locale.getDefault().getLanguage());
        deviceInfo.put("region", Locale.getDefault().getCountry());
        int originScreenWidth = QAViewUtils.getOriginScreenWidth(context);
        deviceInfo.put("screenWidth", originScreenWidth);
        int originScreenHeight = QAViewUtils.getOriginScreenHeight(context);
        deviceInfo.put("screenHeight", originScreenHeight);
        deviceInfo.put("screenRefreshRate", QAViewUtils.getRefreshRate(context));
        deviceInfo.put("timeZone", DeviceInfoUtil2.getGmtOffsetOrNull());
        // A characteristics value of "default" is reported as "phone"; any other value passes
        // through unchanged.
        deviceInfo.put("deviceType",
            ActivityUtils.getDeviceCharacteristics().equals("default") ? "phone" : ActivityUtils.getDeviceCharacteristics());
        String emuiApiLevel = com.huawei.qgbase.util.DeviceUtils.getEmuiApiLevel();
        // emuiApiLevel and emuiVer are added only when non-empty, so the page must treat them as
        // possibly absent.
        if (!TextUtils.isEmpty(emuiApiLevel)) {
            deviceInfo.put("emuiApiLevel", emuiApiLevel);
        }
        String emuiVer = getEmuiVer();
        if (!TextUtils.isEmpty(emuiVer)) {
            deviceInfo.put("emuiVer", emuiVer);
        }
        deviceInfo.put("vendorOsName", getVendorOsName());
        deviceInfo.put("vendorOsVersion", getVendorOsVersion());
        deviceInfo.put("fontScale", getFontScale(context));
        deviceInfo.put("characteristics", ActivityUtils.getDeviceCharacteristics());
        int windowWidth = mQASDKInstance.getWeexWidth();
        int windowHeight = mQASDKInstance.getWeexHeight();
        // If either render dimension is 1 or less, the container size is used: a 0 x 2000 reading
        // becomes the container's width and height. Instances that are not a FastSDKInstance keep
        // the original values.
        if (windowWidth <= 1 || windowHeight <= 1) {
            QASDKInstance instance = mQASDKInstance;
            if (instance instanceof FastSDKInstance) {
                windowWidth = ((FastSDKInstance) instance).getContainerWidth();
                windowHeight = ((FastSDKInstance) instance).getContainerHeight();
            }
        }
        deviceInfo.put("windowWidth", windowWidth);
        deviceInfo.put("windowHeight", windowHeight);
        deviceInfo.put("cutout", QAViewUtils.getScreenCutOutZone(context));
        deviceInfo.put("statusBarHeight", ActivityUtils.getStatusBarHeight(context));
        deviceInfo.put("pixelRatio", ActivityUtils.getScreenDensity(context));
        deviceInfo.put("engineProvider", "huawei");
        // 新标准字段
        deviceInfo.put("screenDensity", QAViewUtils.getScreenDensity(context));
        // In system mode the logical screen width comes from the standard width rather than the
        // physical one; the logical height always uses the physical height.
        deviceInfo.put(SCREEN_LOGIC_WIDTH, HostUtil.isSystemType() ? QAViewUtils.getWebPxByWidth(mQASDKInstance, QAViewUtils.getStandardWidth(mQASDKInstance))
            : QAViewUtils.getWebPxByWidth(mQASDKInstance, originScreenWidth));
        deviceInfo.put(SCREEN_LOGIC_HEIGHT, QAViewUtils.getWebPxByWidth(mQASDKInstance, originScreenHeight));
        // The window logic sizes convert the possibly substituted window sizes from above.
        deviceInfo.put(WINDOW_LOGIC_WIDTH, QAViewUtils.getWebPxByWidth(mQASDKInstance, windowWidth));
        deviceInfo.put(WINDOW_LOGIC_HEIGHT, QAViewUtils.getWebPxByWidth(mQASDKInstance, windowHeight));
        deviceInfo.put("marketingName", getMarketingName());
        deviceInfo.put("harmonyOSVer", getHarmonyOSVer());
        return deviceInfo;
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public String getFoldDisp() {
        // Returns the fold display value from DeviceInfoUtil2 unchanged.
        return DeviceInfoUtil2.getFoldDisplay();
    }

    public float getFontScale(Context context) {
        // Any failure reading the configuration, such as a null context, reports 0 instead of
        // throwing.
        float result = 0;
        try {
            result = context.getResources().getConfiguration().fontScale;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getId(String param, @Nullable JSCallback callback) {
        // Restricted mode answers 203 here, as the other identifier APIs do.
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("getId API unavailable!", 203));
            }
            return;
        }

        final WXSDKInstance instance = mQASDKInstance;
        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), TAG, "getId");
        }

        // 需要解析出参数中要获取的 id 类型
        String[] idTypes = {""};
        // With no parameter, the array holds one empty string. It passes the length check below,
        // then ends with "the id info is empty!" because no type matches. A parameter of
        // {"type":["device","mac"]} yields two types.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                JSONArray jsonArray = jsonObject.getJSONArray(ID_TYPE);
                idTypes = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    idTypes[i] = jsonArray.getString(i);
                }
            } catch (Exception e) {
                // Malformed JSON lands here with code 200. So does a parameter without a type
                // array, because size() is then called on null.
                if (callback != null) {
                    callback.invoke(Result.builder().fail("getId: type param parse error!", 200));
                }
                return;
            }
        }

        // An explicit empty array, as in {"type":[]}, fails here.
        if (idTypes.length == 0) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("getId: the type is empty!", 200));
            }
            return;
        }

        // Without an instance, the call returns without invoking the callback.
        if (mQASDKInstance == null) {
            return;
        }

        requestIdAsync(callback, Arrays.asList(idTypes));
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getInfo(@Nullable JSCallback callback) {
        WXSDKInstance weexInstance = mQASDKInstance;
        // Returns silently, without answering the callback, when there is no instance or context.
        if (weexInstance == null) {
            return;
        }
        Context context = weexInstance.getContext();
        if (context == null) {
            return;
        }
        Map<String, Object> result = getDeviceInfo(context);
        if (callback != null) {
            if (!result.isEmpty()) {
                callback.invoke(Result.builder().success(result));
            } else {
                callback.invoke(Result.builder().fail("the device info is empty!", 200));
            }
        }
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public Map<String, Object> getInfoSync() {
        WXSDKInstance weexInstance = mQASDKInstance;
        if (weexInstance == null) {
            // Instead of device info, returns an error map when there is no page instance or
            // context.
            return new ErrorResult(200, "[getInfoSync api]page is null").toMap();
        }
        Context context = weexInstance.getContext();
        if (context == null) {
            return new ErrorResult(200, "[getInfoSync api]page is null").toMap();
        }
        return getDeviceInfo(context);
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getOAID(String param, @Nullable JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getOAID API unavailable!", 203));
            return;
        }
        // Uses the same event id as the other identifier APIs, so one posted outcome reaches this
        // listener too.
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, new GetOAIDListener(callback));
    }

    public Platform getPlatform() {
        // Each call builds a new Platform carrying the fixed version code.
        return new Platform();
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public Object getResources(String segmentation) {
        // No app info, or a minimum platform version below 1112, gives an empty Object. Otherwise
        // the resource helper of this instance looks up the given segmentation string.
        FastAppInfo3 cardInfo = AppContext2.INSTANCE.getAppInfo();
        if (cardInfo != null) {
            final int protocolVersion = cardInfo.getMinPlatformVersion(); // 大于等于1112才是新的资源加载模式
            if (protocolVersion < RESOURCE_MIN_PLATFORM_VERSION) {
                return new Object();
            }
        } else {
            return new Object();
        }
        QAResourceHelper helper = QAResourceHelper.getInstance((FastSDKInstance) mQASDKInstance);
        return helper.getValue(segmentation);
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getSerial(@Nullable JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getSerial API unavailable!", 203));
            return;
        }

        WXSDKInstance instance = mQASDKInstance;
        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), TAG, "getSerial");
        }
        // From API 29, serial numbers are refused at once with code 200, before any permission
        // flow.
        if (Build.VERSION.SDK_INT >= 29) {
            callbackJs(callback, Result.builder().fail("设备暂不支持!", 200));
            return;
        }

        setNeedDeviceId(true);
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, new EventCenter.EventListener2() {

            @Override
            public void onEvent(Object o, boolean dataExpired) {
                if (dataExpired) {
                    callbackJs(callback, Result.builder().fail("getSerial: API unavailable!", 204));
                    return;
                }

                if (o instanceof AgreementState2) {
                    AgreementState2 state = (AgreementState2) o;

                    if (state.isAgree()) {
                        String serial = null;
                        // From Android O, Build.getSerial is used. Older versions read ro.serialno
                        // through reflection and fall back to Build.SERIAL when that is empty or
                        // the reflection throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            serial = Build.getSerial();
                        } else {
                            try {
                                Class<?> clazz = Class.forName("android.os.SystemProperties");
                                Method method = clazz.getMethod("get", String.class);
                                Object result = method.invoke(clazz, "ro.serialno");
                                if (result instanceof String) {
                                    serial = (String) result;
                                }
                            } catch (Exception e) {
                                // ignore
                            }

                            if (TextUtils.isEmpty(serial)) {
                                serial = Build.SERIAL;
                            }
                        }

                        // An empty serial after all fallbacks is reported with code 201.
                        if (TextUtils.isEmpty(serial)) {
                            callbackJs(callback, Result.builder().fail("can not get serial number", 201));
                        } else {
                            Map<String, String> map = new LinkedHashMap<>();
                            map.put(ID_SN, serial);
                            callbackJs(callback, Result.builder().success(map));
                        }
                    } else {
                        if (state.isDynamic()) {
                            callbackJs(callback, Result.builder().fail("getSerial: user denied and no permission!", 201));
                        } else {
                            callbackJs(callback, Result.builder().fail("getSerial: user denied and no permission!", StatusCodes4.CODE_PERMISSION_DENIED));
                        }
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("getSerial: inner error!", 200));
                }
            }

            @Override
            public void onFirstRegisterInLoop() {
                // No API 29 shortcut is needed here, because those versions already returned
                // above.
                requestAllPermission();
            }
        });
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getServiceCountryCode(@Nullable JSCallback callback) {
        if (callback == null) {
            return;
        }
        // Only null counts as missing here; an empty string is still returned as a success.
        String serviceCountry = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        if (serviceCountry != null) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(SERVICE_COUNTRY_CODE, serviceCountry);
            callback.invoke(Result.builder().success(map));
        } else {
            callback.invoke(Result.builder().fail("the serviceCountry is empty!", 200));
        }
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public void getSupportedAbis(String param, JSCallback jsCallback) {
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "getSupportedAbis inner error");
            callbackJs(jsCallback, Result.builder().fail("getSupportedAbis inner error", 200));
            return;
        }

        // Each ABI string becomes one element of the supportedAbis array.
        String[] abiArray = DeviceInfoUtil3.getSupportedAbis();
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(Arrays.asList(abiArray));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ID_TYPE_SUPPORTED_ABIS, jsonArray);
        callbackJs(jsCallback, Result.builder().success(jsonObject));
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getTheme(@Nullable JSCallback callback) {
        if (callback == null) {
            return;
        }

        // The theme file is read on the shared executor. The callback is invoked from that thread,
        // always as a success, with whatever map was built.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> ret;
                ret = readThemeInfoInThread();
                callback.invoke(Result.builder().success(ret));
            }
        });
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public Map<String, Object> getThemeSync() {
        // Same read as getTheme, but performed on the caller's thread.
        return readThemeInfoInThread();
    }

    private Map<String, Object> readThemeInfoInThread() {
        WXSDKInstance instance = mQASDKInstance;
        Context context = instance == null ? null : instance.getContext();

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // darkMode is always present; theme fields are added only if the description file parses.
        map.put("darkMode", DeviceModule.getDarkThemeFlag(context));

        // read theme info
        FileInputStream descriptionStream = null;
        try {
            // The path is built from the current user id, so each user reads a separate
            // description.xml.
            File themefile = new File("/data/themes/" + ActivityUtils.getUserId() + "/description.xml");
            descriptionStream = new FileInputStream(themefile);
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(descriptionStream, "utf-8");
            String key;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Only listed tags are copied, and nextText reads the element's text:
                        // <title-cn>Blue</title-cn> adds "titleCn": "Blue".
                        if (THEME_FIELDS_LST.contains(tag)) {
                            key = THEME_FIELDS_MAP.get(tag);
                            // Keeps the raw tag as the key for a listed tag that has no mapping.
                            if (key == null) {
                                key = tag;
                            }
                            map.put(key, parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            descriptionStream.close();
        } catch (Exception e) {
            // 当无xml文件以及文件读取异常时，返回默认的map
            return map;
        } finally {
            // Also runs before the early return in the catch block, so the stream is closed on
            // every path.
            IoUtils3.closeQuietly(descriptionStream);
        }
        return map;
    }

    public static boolean getDarkThemeFlag(Context context) {
        try {
            // Above Android 9 the night-mode configuration flag decides; older versions read a
            // separate setting. Any exception yields false.
            if (ActivityUtils.isAboveAndroid9()) {
                return ActivityUtils.isNightModeFlagSet(context);
            } else {
                return ActivityUtils.isDarkThemeSetting();
            }
        } catch (Exception e) {
            return false;
        }
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getTotalStorage(String param, @Nullable JSCallback callback) {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSizeLong();
            // Uses the total block count rather than the available blocks; the long product avoids
            // overflow as in getAvailableStorage.
            long blocks = statFs.getBlockCountLong();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ID_TYPE_TOTALSTORAGE, blockSize * blocks);
            callbackJs(callback, Result.builder().success(map));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getTotalStorage failed.", 200));
        }
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getUDID(String param, @Nullable JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getUDID API unavailable!", 203));
            return;
        }

        // When the instance is not a FastSDKInstance, the empty string is checked, and it matches
        // no built-in entry.
        String package2Check = "";
        QASDKInstance instance = mQASDKInstance;
        if (instance instanceof FastSDKInstance) {
            String pkg = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
            package2Check = pkg;
        }
        // Packages not on the list are refused with 201 before any id is read or any listener is
        // registered.
        if (!isWhiteList(package2Check)) {
            callbackJs(callback, Result.builder().fail("user denied or no permission!", 201));
            return;
        }

        // Filled in onFirstRegisterInLoop and returned as-is on agreement; if no id could be read,
        // the success payload is an empty map.
        final Map<String, Object> udid = new LinkedHashMap<>();
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, new EventCenter.EventListener2() {

            // 读取 UDID，并按 UDID 类型决定是否还需申请权限
            @Override
            public void onFirstRegisterInLoop() {
                WXSDKInstance instance = mQASDKInstance;
                Context context = instance == null ? null : instance.getContext();
                if (context != null) {
                    HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil3.getUniqueIdOrigin2(context);
                    if (uniqueId != null) {
                        udid.put(ID_TYPE_UDID, uniqueId);
                        int idType = uniqueId.realType;

                        // realType 1 or 4 skips all permission requests and posts agreement
                        // directly. Any other type, or a null id, runs the full permission
                        // sequence.
                        if ((idType == 1 || idType == 4)) {
                            requestAllPermission(false);
                        } else {
                            requestAllPermission();
                        }
                    } else {
                        requestAllPermission();
                    }
                } else {
                    // Without a context no id is read and agreement is posted, so the caller
                    // receives an empty map.
                    requestAllPermission(false);
                }
            }

            @Override
            public void onEvent(Object o, boolean dataExpired) {
                if (dataExpired) {
                    callbackJs(callback, Result.builder().fail("getUDID: API unavailable!", 204));
                    return;
                }

                if (o instanceof AgreementState2) {
                    AgreementState2 state = (AgreementState2) o;

                    if (state.isAgree()) {
                        callbackJs(callback, Result.builder().success(udid));
                    } else {
                        if (state.isDynamic()) {
                            callbackJs(callback, Result.builder().fail("getUDID: user denied or no permission!", 201));
                        } else {
                            callbackJs(callback, Result.builder().fail("getUDID: user denied or no permission!", StatusCodes4.CODE_PERMISSION_DENIED));
                        }
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("getUDID: inner error!", 200));
                }
            }
        });
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void getUserId(String param, @Nullable JSCallback callback) {
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getUserId API unavailable!", 203));
            return;
        }

        final WXSDKInstance instance = mQASDKInstance;
        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), TAG, "getUserId");
        }
        // Passing false leaves an earlier true untouched, so a pending device-id request still
        // forces the system-permission check.
        setNeedDeviceId(false);
        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, new EventCenter.EventListener2() {

            @Override
            public void onEvent(Object o, boolean dataExpired) {
                if (dataExpired) {
                    callbackJs(callback, Result.builder().fail("getUserId: API unavailable!", 204));
                    return;
                }

                if (o instanceof AgreementState2) {
                    AgreementState2 state = (AgreementState2) o;

                    if (state.isAgree()) {
                        WXSDKInstance instance = mQASDKInstance;
                        Context context = instance == null ? null : instance.getContext();

                        Map<String, Object> map = new LinkedHashMap<>();
                        // The value is null when DeviceInfoUtil3 returns none, and that becomes
                        // code 200.
                        map.put(ID_TYPE_USER_ID, getAndroidIdByVersion(context));

                        if (map.get(ID_TYPE_USER_ID) != null) {
                            callbackJs(callback, Result.builder().success(map));
                        } else {
                            callbackJs(callback, Result.builder().fail("getUserId: inner error!", 200));
                        }

                    } else {
                        if (state.isDynamic()) {
                            callbackJs(callback, Result.builder().fail("getUserId: user denied and no permission!", 201));
                        } else {
                            callbackJs(callback, Result.builder().fail("getUserId: user denied and no permission!", StatusCodes4.CODE_PERMISSION_DENIED));
                        }
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("getUserId: inner error!", 200));
                }
            }

            @Override
            public void onFirstRegisterInLoop() {
                // No permission is asked for the user id; agreement is posted immediately.
                requestAllPermission(false);
            }
        });
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void host(@Nullable JSCallback callback) {
        WXSDKInstance instance = mQASDKInstance;
        Context context = instance == null ? null : instance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("host: can not get context", 203));
            return;
        }

        // 获取当前包名
        String packageName = context.getPackageName();
        // Looks up the hosting application's own package, taken from the context, not a quick-app
        // package.
        JSONObject outHost = getVersionParam(packageName);

        // An empty object, such as one from a failed package lookup, fails with code 203.
        if (outHost.isEmpty()) {
            callbackJs(callback, Result.builder().fail("host: can not get context", 203));
        } else {
            callbackJs(callback, Result.builder().success(outHost));
        }
    }

    @JSMethod(target = "system.device", targetType = TargetType.COMPONENT, uiThread = false)
    public boolean isCodecSupported(String format) {
        boolean bSupported = false;
        // A null or empty format returns false.
        if (TextUtils.isEmpty(format)) {
            return bSupported;
        }

        // 根据format获取当前可用codec
        String stFormat = format.toLowerCase(Locale.getDefault());
        // Codec names are matched by substring. "h264" also accepts names containing "avc", "h265"
        // accepts "hevc", and "h266" accepts only itself. For example, "H265" with a codec named
        // c2.android.hevc.decoder returns true. Codec names are not lowercased, so a name spelled
        // "AVC" does not match, and any other format never matches.
        List<String> vcs = VideoCodecManager.getInstance().getVideoCodecs();
        Iterator<String> it = vcs.iterator();
        while (it.hasNext()) {
            String codecName = it.next();
            if (stFormat.equals("h264")) {
                // h264
                if (codecName.contains("h264") || codecName.contains("avc")) {
                    bSupported = true;
                    break;
                }
            } else if (stFormat.equals("h265")) {
                // h265
                if (codecName.contains("h265") || codecName.contains("hevc")) {
                    bSupported = true;
                    break;
                }
            } else if (stFormat.equals("h266")) {
                // h266
                if (codecName.contains("h266")) {
                    bSupported = true;
                    break;
                }
            }
        }

        return bSupported;
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public boolean isFoldable() {
        // The first foldable check is asked first; only a null answer falls through to the second,
        // and a second null reports false.
        Boolean isFoldDevice = ActivityUtils.isHwFoldableDevice();
        if (isFoldDevice == null) {
            isFoldDevice = ActivityUtils.isHihonorFoldableDevice();
        }
        return isFoldDevice == null ? false : isFoldDevice;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        float fontScal = newConfig.fontScale; // 获取更新后的字体系数
        // Float.compare detects any change, including one from the initial 0; an unchanged scale
        // triggers nothing.
        if (Float.compare(fontScal, oldFontScale) != 0) {
            // fontScal发生了变化 ,调用回调
            JSONObject jo = new JSONObject();
            jo.put("fontScale", fontScal);

            Iterator<JSCallback> iterator = lstFontScalChangeCallbacks.iterator();
            while (iterator.hasNext()) {
                JSCallback onFontScaleChangCallback = iterator.next();
                if (onFontScaleChangCallback != null) {
                    // invokeAndKeepAlive keeps the callback usable for later changes.
                    onFontScaleChangCallback.invokeAndKeepAlive(Result.builder().callback(jo));
                }
            }

            // Updated after notifying, so the next change is compared with this value.
            oldFontScale = fontScal;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the font callbacks so no later change reaches a destroyed page.
        lstFontScalChangeCallbacks.clear();
        // Posts a refusal so pending id listeners answer instead of waiting. The dynamic flag is
        // the inverse of the current dynamic check: 201 when that permission is not granted, the
        // permission-denied code otherwise. This runs before release because
        // checkDynamicPermission uses mDynamicPermission.
        EventCenter.INSTANCE.post(asyncEventIdReadPhoneState, new AgreementState2(false, !checkDynamicPermission()));

        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
    }

    @JSMethod(target = "system.device", targetType = TargetType.MODULE)
    public void onFontScaleChange(@Nullable JSCallback mCallback) {
        if (mCallback == null) {
            return;
        }
        // contains, which compares with equals, keeps the same callback from being added twice.
        boolean containCaback = lstFontScalChangeCallbacks.contains(mCallback);
        if (!containCaback) {
            lstFontScalChangeCallbacks.add(mCallback);
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // After dynamic consent, the system permission is still checked if hasDeviceId needs it. A
        // refusal ends the flow with the dynamic flag set, which listeners report as 201.
        if (isAgree) {
            boolean hasSystemPermission = checkPermission(hasDeviceId);
            if (!hasSystemPermission) {
                requestPermission();
            } else {
                onPermissionEnd(new AgreementState2(true, true));
            }
        } else {
            onPermissionEnd(new AgreementState2(false, true));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 20, the one requestPermission uses, is handled. A grant requires a
        // non-empty result array whose first entry is PERMISSION_GRANTED; the false dynamic flag
        // makes refusals report the permission-denied code.
        if (20 == requestCode) {
            onPermissionEnd(new AgreementState2(grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0], false));
            // Runs after the outcome has been posted, passing the raw results on to
            // PermissionUtils2.
            PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
        }
    }

    private void onPermissionEnd(AgreementState2 agreementState) {
        // Clears the device-id need before posting, so the next request starts with the flag
        // reset.
        hasDeviceId = false;
        EventCenter.INSTANCE.post(asyncEventIdReadPhoneState, agreementState);
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public String toLocaleDateString(String o, JSCallback jsCallback) {
        // Empty input returns null. Otherwise the string is parsed as epoch milliseconds: "0" is 1
        // January 1970 UTC, formatted in the default locale and time zone. Non-numeric text
        // returns null.
        if (TextUtils.isEmpty(o)) {
            return null;
        }
        try {
            long val = Long.parseLong(o);
            Date date = new Date(val);
            return DateFormat.getDateInstance().format(date);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public String toLocaleDateTimeString(String o, JSCallback jsCallback) {
        if (TextUtils.isEmpty(o)) {
            return null;
        }
        try {
            long val = Long.parseLong(o);
            Date date = new Date(val);
            // The date uses the default locale's date style, and the time follows the context's
            // 12/24-hour setting.
            String dateString = DateFormat.getDateInstance().format(date);
            String timeString = android.text.format.DateFormat.getTimeFormat(mQASDKInstance.getContext()).format(date);
            return dateString + SEPARATOR + timeString;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @JSMethod(promise = false, target = "system.device", targetType = TargetType.MODULE, uiThread = false)
    public String toLocaleTimeString(String o, JSCallback jsCallback) {
        if (TextUtils.isEmpty(o)) {
            return null;
        }
        try {
            long val = Long.parseLong(o);
            Date date = new Date(val);
            // Formats only the time part, following the context's 12/24-hour setting; unparseable
            // input gives null.
            return android.text.format.DateFormat.getTimeFormat(mQASDKInstance.getContext()).format(date);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void setNeedDeviceId(boolean isNeed) {
        // The logical OR makes the flag sticky: true stays true until onPermissionEnd resets it,
        // and false never cancels an earlier request.
        hasDeviceId = hasDeviceId || isNeed;
    }

    private void requestIdAsync(@Nullable JSCallback callback, List<String> idTypes) {
        // Only a request that includes "device" needs the system permission; mac and user alone do
        // not.
        setNeedDeviceId(idTypes.contains(ID_TYPE_DEVICE));

        EventCenter.INSTANCE.register(asyncEventIdReadPhoneState, new EventCenter.EventListener2() {
            @Override
            public void onFirstRegisterInLoop() {
                // Same API 29 shortcut as getDeviceId.
                if (Build.VERSION.SDK_INT >= 29) {
                    requestAllPermission(false);
                } else {
                    requestAllPermission();
                }
            }

            @Override
            public void onEvent(Object o, boolean dataExpired) {
                if (dataExpired) {
                    callbackJs(callback, Result.builder().fail("getId: API unavailable!", 204));
                    return;
                }

                if (o instanceof AgreementState2) {
                    AgreementState2 state = (AgreementState2) o;
                    if (state.isAgree()) {
                        WXSDKInstance instance = mQASDKInstance;
                        Context context = instance == null ? null : instance.getContext();

                        Map<String, String> map = new LinkedHashMap<>();
                        if (idTypes.contains(ID_TYPE_DEVICE)) {
                            // From Android Q a FastSDKInstance gets the per-package value, which
                            // is left out of the map when empty; other instances and older
                            // versions use the IMEI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (mQASDKInstance instanceof FastSDKInstance) {
                                    String deviceId = DeviceInfoUtil3.getSystemProperty(context,
                                        ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName());
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        map.put(ID_TYPE_DEVICE, deviceId);
                                    }
                                } else {
                                    map.put(ID_TYPE_DEVICE, DeviceInfoUtil3.getImei(context));
                                }
                            } else {
                                map.put(ID_TYPE_DEVICE, DeviceInfoUtil3.getImei(context));
                            }
                        }
                        if (idTypes.contains(ID_TYPE_MAC)) {
                            map.put(ID_TYPE_MAC, DeviceInfoUtil3.getDefaultMacAddress());
                        }
                        if (idTypes.contains(ID_TYPE_USER)) {
                            map.put(ID_TYPE_USER, getAndroidIdByVersion(context));
                        }

                        // 结果处理
                        Result.Payload payload = map.isEmpty() ? Result.builder().fail("the id info is empty!", 200) : Result.builder().success(map);
                        callbackJs(callback, payload);
                    } else {
                        if (state.isDynamic()) {
                            callbackJs(callback, Result.builder().fail("user denied and no permission!", 201));
                        } else {
                            callbackJs(callback, Result.builder().fail("user denied and no permission!", StatusCodes4.CODE_PERMISSION_DENIED));
                        }
                    }
                } else {
                    callbackJs(callback, Result.builder().fail("inner error!", 200));
                }
            }
        });
    }

    /**
     * Checks whether the package name is in the white list.
     * Uses the configured white list when it is present, otherwise the built-in list.
     *
     * @param packageNameToCheck package name to check
     * @return whether the package is in the white list
     */
    public static boolean isWhiteList(String packageNameToCheck) {
        IFastAppWhiteList iFastAppWhiteList = FastAppWhiteListProvider.getWhiteList();
        // Without a provider list, no package qualifies.
        if (iFastAppWhiteList == null) {
            return false;
        }
        // When the configured list has no key entry, the built-in WHITE_LIST decides. Otherwise
        // only the configured list counts, and the built-in entries are not consulted.
        boolean flag = iFastAppWhiteList.containsWhiteListKey();
        if (!flag) {
            for (String packageName : WHITE_LIST) {
                if (packageName.equals(packageNameToCheck)) {
                    return true;
                }
            }
            return false;
        } else {
            List<String> list = iFastAppWhiteList.getHwQuickappList();
            // Exact, case-sensitive comparison against each configured package name.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(packageNameToCheck)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * check if QASDKInstance is null
     *
     * @param qaSDKInstance QASDKInstance
     * @return isContextNull
     */
    private boolean isContextNull(QASDKInstance qaSDKInstance) {
        // Logs which of the two is missing before reporting true.
        if (qaSDKInstance == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance is null");
            return true;
        } else if (qaSDKInstance.getContext() == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance.getContext() is null");
            return true;
        } else {
            return false;
        }
    }

    /**
     * True starts the dynamic-permission request, whose result continues in
     * onRequestDynamicPermissionResult; false skips all permissions and posts agreement
     * immediately.
     */
    private void requestAllPermission(boolean hasSystemPermission) {
        if (hasSystemPermission) {
            requestDynamicPermission();
        } else {
            onPermissionEnd(new AgreementState2(true, true));
        }
    }

    /**
     * 获取emui版本
     *
     * @return emui版本
     */
    private String getEmuiVer() {
        try {
            // Any exception while reading gives null, which callers treat as absent.
            return EmuiVersionUtil.getInstance().readEmuiVersionString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取harmonyOS版本
     *
     * @return harmonyOS 版本
     */
    private String getHarmonyOSVer() {
        // Returns an empty string rather than null when no version is available, so callers can
        // call isEmpty on it.
        String harmonyOSVer = "";
        try {
            String platformVersion = DeviceInfoUtil2.getPlatformVersion();
            if (!TextUtils.isEmpty(platformVersion)) {
                harmonyOSVer = platformVersion;
            }
        } catch (Exception e) {
            // ignore
        }
        return harmonyOSVer;
    }

    /**
     * get marketing name
     *
     * @return marketing name
     */
    private String getMarketingName() {
        String marketingName = null;
        Class systemPropertyClass = null;
        Method method = null;
        Object result = null;
        try {
            // Reads ro.config.marketing_name through reflection on SystemProperties. Any lookup
            // failure leaves the result null and falls back to the unified_device_name global
            // setting, then to an empty string.
            systemPropertyClass = Class.forName("android.os.SystemProperties");
            method = systemPropertyClass.getMethod("get", String.class);
        } catch (ClassNotFoundException e) {
            // ignore
        } catch (NoSuchMethodException e) {
            // ignore
        }
        if (systemPropertyClass != null && method != null) {
            try {
                result = method.invoke(systemPropertyClass, "ro.config.marketing_name");
            } catch (IllegalAccessException | InvocationTargetException e) {
                // ignore
            }
        }
        if (result instanceof String) {
            marketingName = (String) result;
        }
        if (TextUtils.isEmpty(marketingName)) {
            marketingName = android.provider.Settings.Global.getString(mQASDKInstance.getContext().getContentResolver(), "unified_device_name");
        }
        return marketingName == null ? "" : marketingName;
    }

    /**
     * 获取 osVendor 的 name
     *
     * @return osVendor 的 name
     */
    private String getVendorOsName() {
        String osName = "";
        try {
            // The first vendor check picks between two names depending on whether getHarmonyOSVer
            // returns a version. The second reads a build property and keeps the text before the
            // first underscore, so "Abc_7.0" gives "Abc". Other devices, or any exception, give an
            // empty string.
            if (DeviceInfoUtil3.isHuaweiDevice()) {
                String harmonyOsVer = getHarmonyOSVer();
                if (!harmonyOsVer.isEmpty()) { // 鸿蒙有鸿蒙版本号
                    osName = "harmonyOS";
                } else { // emui 设备没有鸿蒙版本号
                    osName = "emui";
                }
            } else if (DeviceInfoUtil3.isHonorDevice()) {
                String magicOsVer = ActivityUtils.getSystemProperty("ro.build.version.magic");
                if (magicOsVer != null) {
                    osName = magicOsVer.split("_", 2)[0];
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return osName;
    }

    /**
     * 获取 osVendor 的 version
     *
     * @return osVendor 的 version
     */
    private String getVendorOsVersion() {
        String osVersion = "";
        try {
            // A non-empty platform version wins; otherwise the getEmuiVer string is used if
            // present. Other vendors, or failures, give an empty string.
            if (DeviceInfoUtil3.isHuaweiDevice() || DeviceInfoUtil3.isHonorDevice()) {
                String harmonyOsVer = getHarmonyOSVer();
                if (!harmonyOsVer.isEmpty()) { // 鸿蒙有鸿蒙版本号
                    osVersion = harmonyOsVer;
                } else if (getEmuiVer() != null) { // emui 设备没有鸿蒙版本号
                    osVersion = getEmuiVer();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return osVersion;
    }

    private JSONObject getVersionParam(String packageName) {
        JSONObject outHost = new JSONObject();
        try {
            WXSDKInstance instance = mQASDKInstance;
            Context context = instance == null ? null : instance.getContext();
            PackageManager packageManager = context == null ? null : context.getPackageManager();
            if (packageManager != null) {
                // package, versionCode and versionName are filled only when the lookup succeeds. A
                // missing package or a runtime failure leaves outHost empty, which host turns into
                // code 203.
                PackageInfo pinfo = packageManager.getPackageInfo(packageName, 16384);
                if (pinfo != null) {
                    outHost.put("package", pinfo.packageName);
                    outHost.put("versionCode", pinfo.versionCode);
                    outHost.put("versionName", pinfo.versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        } catch (RuntimeException e) {
            // ignore
        }
        return outHost;
    }

    /**
     * 根据系统版本获取 id
     *
     * @param context context
     * @return id
     */
    private String getAndroidIdByVersion(Context context) {
        // From API 29, getHashedAndroidId also receives the app certificate, or null when the
        // instance is not a FastSDKInstance; earlier versions return getAndroidId unchanged.
        if (Build.VERSION.SDK_INT >= 29) {
            QASDKInstance instance = mQASDKInstance;
            return DeviceInfoUtil3.getHashedAndroidId(context,
                instance instanceof FastSDKInstance ? ((FastSDKInstance) instance).getPackageInfo().getCertificate() : null);
        } else {
            return DeviceInfoUtil3.getAndroidId(context);
        }
    }

}
