/*
 * Builds the startup request sent under the API method "client.front2". newInstance creates the
 * bean and passes it to setReqData, which fills identity, locale, version, display, zone, network
 * and launcher-interval fields from the application context and helper classes. The overridden
 * onSetValue hook then fills device-capability fields: GMS, root status, time zone, SIM codes, CPU
 * bits, ARCore, memory, emulator, Harmony and Magic details. setReqData builds the cache ID from
 * the method, account zone, version and locale, and getCacheID adds a suffix in run mode 3.
 */
package com.huawei.appgallery.serverreqkit.api.bean.startup;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.os.Build;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.pm.PackageManager;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.RootDetector;
import com.huawei.fastapp.LocaleUtils;
import com.huawei.fastapp.NetworkTypes;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.PackageUtils2;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.TimeZone;

/**
 * Most fields are private and set through setters, or directly inside this class; versionCode_ is
 * the only public instance field.
 */
public class StartupRequest extends BaseRequestBean {

    /**
     * API 方法
     */
    public static final String APIMETHOD= "client.front2";

    /**
     * 启动时是否后台启动:1，不是后台启动:0
     */
    public static final int STARTUP_REQUEST_BACKGROUND = 1;
    /**
     * Value for isBack_ when the start is not a background start.
     */
    public static final int STARTUP_REQUEST_FORGROUND = 0;
    /**
     * 是否是应用商场的渠道包，是：1 否：0
     */
    public static final int IS_CHANNEL_PACKAGE = 1;
    public static final int NOT_CHANNEL_PACKAGE = 0;
    /**
     * 手机CPU是32位还是64位，32位为1，64位为2
     */
    public static final int SYSTEM_32= 1;
    /**
     * getSysteBit returns this when the CPU ABI property contains "arm64"; any other value gives
     * SYSTEM_32.
     */
    public static final int SYSTEM_64= 2;
    /**
     * 是否首次启动数据，1：是首次启动，0：不是首次启动
     */
    public static final int FIRST_LAUNCH_DATA = 1;
    public static final int NO_FIRST_LAUNCH_DATA = 0;
    /**
     * 是否需要服务地
     */
    public static final int NEED_STORE_SERVICE_ZONE = 1;
    public static final int UNNEED_STORE_SERVICE_ZONE = 0;

    /**
     * 查询CDC是否成功
     */
    public static final int QUERY_CDC_SUCCEED = 0;
    public static final int QUERY_CDC_FAILURE = 1;

    public static final int RSA_VER_2048_OAEP = 3;

    /**
     * The odm flag is IS_ODM when HwBuildEx.USE_BRAND_CUST is true, otherwise NOT_ODM.
     */
    private static final int NOT_ODM = 0;
    private static final int IS_ODM = 1;
    /**
     * getMagicApiLevel returns this when the Magic API level reported by EMUISupportUtil is below
     * 33.
     */
    private static final int UNKNOWN_MAGIC_API_LEVEL = 0;

    /**
     * setReqData assigns this directly from DeviceInfoUtil.getClientVersionCode, not through a
     * setter.
     */
    public int versionCode_;

    private int gameProvider_ = 0;

    private int zone_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String mcc_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String mnc_;

    private String phoneType_;

    private String density_;

    private String screen_;

    private String theme_;

    /**
     * setReqData sets this to 0 when ContextUtils.getUserId() returns 0 and to 1 for any other
     * user ID.
     */
    private int isSubUser_ = 0;

    private long roamingTime_;

    private String lastPhyZone_;

    private String resolution_;

    /**
     * Holds a HotWifiFlag value: HOT_WIFI only when Wi-Fi is connected and the network is a
     * hotspot, else NOT_HOT_WIFI.
     */
    private int isHotWifi_;

    private int supportMaple_;

    private int mapleVer_;

    /**
     * 1 when the DeviceKit IDevice component reports GMS support, else 0; onSetValue derives
     * gmsAvailableCode_ from it.
     */
    private int gmsSupport_;

    /**
     * 1 only when both the vending and maps packages are system or updated system apps; see
     * isGmsPreInstalled.
     */
    private int gmsPreInstalled_;

    private int arcore_;

    private String userIdDigest;

    /**
     * 1 when RootDetector.isRooted() is true, else 0.
     */
    private int r_;

    private String timeZone_;

    @NetworkTransmission
    private int launcherIntervalTime;

    private int deviceIdType_;
    /**
     * 用户归属地
     */
    private String accountZone_ = "";
    private String firmwareVersion_;
    private String buildNumber_;
    private String version_;
    private DeviceSpec deviceSpecParams_;

    private String channelInfo_;

    private int isFirstLaunch_ = 0;

    /**
     * EMUI的版本名称
     */
    private String emuiVer_ = null;

    /**
     * EMUI的内部版本号
     */
    private int emuiApiLevel_ = 0;

    /**
     * 是否是后台启动，0-否，1-是
     */
    private int isBack_ = 0;

    /**
     * 系统位数
     */
    private int sysBits_ = SYSTEM_32;

    /**
     * ODM字段,1-是，0-否。
     */
    @NetworkTransmission
    private int odm;

    /**
     * 魔术UI版本名
     */
    private String magicui_;

    private String vnk_;

    private int oobe_ = 0;

    private int oobeMarket_;

    /**
     * Becomes NEED_STORE_SERVICE_ZONE only in the service-zone branch of setReqData.
     */
    private int needServiceZone_ = UNNEED_STORE_SERVICE_ZONE;

    private String packageName_;

    /**
     * The two values that isHotWifi_ can take.
     */
    public interface HotWifiFlag {
        int HOT_WIFI = 1;
        int NOT_HOT_WIFI = 0;
    }

    @NetworkTransmission
    private int pcEmulator;

    @NetworkTransmission
    private String harmonyDeviceType;

    @NetworkTransmission
    private String harmonyReleaseType;

    @NetworkTransmission
    private String magicVer;

    @NetworkTransmission
    private int magicApiLevel;

    @NetworkTransmission
    private int harmonyApiLevel;

    @NetworkTransmission
    private String osBrand;

    /**
     * Total device memory as reported by HwBuildEx.getTotalMemory.
     */
    @NetworkTransmission
    private long memory;

    @Override
    public boolean needPostOnFrontOfMainHandler() {
        return false;
    }


    /**
     * Creates the bean and fills it through setReqData only; the onSetValue fields are filled when
     * the base bean calls that hook.
     */
    public static StartupRequest newInstance() {
        StartupRequest request = new StartupRequest();
        setReqData(request);
        return request;
    }

    /**
     * Fills a new or existing request with static client and device data. The request is marked
     * serial and unsigned, with no sign value. The order matters: the account zone, including the
     * service-zone override, must be final before setCacheID, because the zone is part of the
     * cache ID.
     */
    public static void setReqData(StartupRequest request) {
        Context context = ApplicationWrapper.getInstance().getContext();
        request.setSerial(true);
        request.setSign_(null);
        request.setNeedSign(false);
        request.setMethod_(APIMETHOD);
        request.setFirmwareVersion_(LocaleUtils.getFirmwareVersion());
        request.setLocale_(LocaleUtils.getLocale());
        // zone_ is always 1 here.
        request.setZone_(1);
        request.setVersion_(DeviceInfoUtil.getClientVersionNameTop3(context));
        request.setBuildNumber_(ContextUtils.getBuildNumber());
        request.setPhoneType_(ContextUtils.getPhoneType());
        request.setDensity_(ContextUtils.getDensity());
        request.setScreen_(ContextUtils.getScreen(context));
        request.versionCode_ = DeviceInfoUtil.getClientVersionCode(context);
        // theme_ is the string "true", not a boolean.
        request.setTheme_(String.valueOf(true));
        request.setResolution_(ContextUtils.getResolution());
        request.setStoreApi("clientApi");
        request.setPackageName_(context.getPackageName());
        request.setEmuiVer_(EMUISupportUtil.getInstance().getEmuiVersionName());
        request.setEmuiApiLevel_(EMUISupportUtil.getInstance().getEmuiVersion());
        String magicVer = EMUISupportUtil.getInstance().getMagicUIVersionName();
        // When the Magic UI version name is empty, magicui_ keeps its previous value, null on a
        // new bean.
        if (!TextUtils.isEmpty(magicVer)) {
            request.setMagicui_(magicVer);
        }

        request.setAccountZone_(HomeCountryUtils.getAccountZone());
        request.setHarmonyReleaseType(getHmosReleaseType());
        // When a service zone is required and DeviceSession has none stored, the request asks for
        // one and uses the service-zone country as its account zone.
        if (HomeCountryUtils.isServiceZoneRequired()) {
            String serviceZone = DeviceSession.getInstance().getServiceZone();
            if (TextUtils.isEmpty(serviceZone)) {
                request.setNeedServiceZone_(NEED_STORE_SERVICE_ZONE);
                request.setAccountZone_(HomeCountryUtils.getServiceZoneCountry());
            }
        }
        request.setIsSubUser_((ContextUtils.getUserId() == 0) ? 0 : 1);

        // Plain concatenation with no separators. For example, zone "DE", version "12.1.1" and
        // locale "en_US" give "client.front2DE12.1.1en_US".
        request.setCacheID(APIMETHOD + request.getAccountZone_() + request.getVersion_() + request.getLocale_());
        request.isHotWifi_ = (NetworkTypes.isWifiConnected(context) && NetworkTypes.isHotspotWifi(context)) ?
            HotWifiFlag.HOT_WIFI : HotWifiFlag.NOT_HOT_WIFI;

        // onSetValue reads both Maple values again and overwrites these.
        request.supportMaple_ = DeviceInfoUtil.getInstance().getMapleSupport();
        request.mapleVer_ = DeviceInfoUtil.getInstance().getMapleVer();

        if ("startFromLauncher".equals(IChannel.getChannelParams().channelId)) {
            // A stored value of 0 means no earlier launcher start was recorded, so the interval
            // stays 0.
            long latelyStartTime = SettingsStore.getInstance().getLong("launcherIntervalTime", 0L);
            long currentTime = System.currentTimeMillis();
            ServerReqKitLog.LOG.i("BaseRequestBean", "latelyStartTime= " + latelyStartTime);
            // 第一次启动
            if (latelyStartTime == 0) {
                // 与上次启动的间隔时间
                request.launcherIntervalTime = 0;
            } else {
                // Integer division truncates to whole hours: 3 h 59 min is 14,340,000 ms, and
                // 14,340,000 / 3,600,000 gives 3; the long result is then cast to int.
                request.launcherIntervalTime = (int) ((currentTime - latelyStartTime) / ONE_H);
            }
        }
    }

    /**
     * Returns 1 when package info for the ARCore package can be found and 0 when PackageUtils2
     * returns null.
     */
    private int getArCore(Context context) {
        return (PackageUtils2.getPackageInfo(ARCORE_PKG, context) == null) ? 0 : 1;
    }

    /**
     * Returns the empty string when the DeviceKit Harmony component is missing or the ROM is not
     * Harmony; otherwise it returns the component's release type.
     */
    private static String getHmosReleaseType() {
        IHarmonyDeviceInfo harmonyDeviceInfo = HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class);
        if (harmonyDeviceInfo == null || !harmonyDeviceInfo.isHarmonyRom()) {
            return "";
        }
        return harmonyDeviceInfo.getDeviceReleaseType();
    }

    /**
     * Runs the base hook first, then fills the device fields. gmsSupport_ must be set before
     * gmsAvailableCode_ is computed from it. pcEmulator is first read from its property and then
     * overridden, so the anco check wins.
     */
    @Override
    public void onSetValue() {
        super.onSetValue();
        Context context = ApplicationWrapper.getInstance().getContext();
        deviceSpecParams_ = new DeviceSpec.Builder(context).setRequireBase(true).build();
        setGmsSupport_((isGmsSupported(context) ? 1 : 0));
        gmsPreInstalled_ = isGmsPreInstalled();
        // GMS support of 1 maps to code 0 (success); any other value maps to -1.
        gmsAvailableCode_ = (getGmsSupport_() == 1) ? GMS_AVAILABLE_CODE_SUCCESS : GMS_AVAILABLE_CODE_UN_SUPPORT;
        setR_(RootDetector.isRooted() ? 1 : 0);
        // Stores the time zone ID, such as "Europe/Berlin", not an offset.
        timeZone_ = TimeZone.getDefault().getID();
        setRoamingTime_(SettingsStore.getInstance().getLong("roam_time", 0L));
        setLastPhyZone_(SettingsStore.getInstance().getString("physical_address", ""));
        setMcc_(HwSim.getNetworkMcc());
        setMnc_(HwSim.getNetworkMnc());
        supportMaple_ = DeviceInfoUtil.getInstance().getMapleSupport();
        mapleVer_ = DeviceInfoUtil.getInstance().getMapleVer();
        sysBits_ = getSysteBit();
        odm = HwBuildEx.USE_BRAND_CUST ? IS_ODM : NOT_ODM;
        arcore_ = getArCore(context);
        memory = HwBuildEx.getTotalMemory(context);
        pcEmulator = SystemPropertiesEx.getInt("ro.kernel.evox", 0);
        if(SystemPropertiesEx.getBoolean("hw_sc.anco.enable", false)){
            pcEmulator = 2;
        }
        // Each of these two values comes from its own DeviceKit IHarmonyDeviceInfo lookup through
        // HmfUtils.create.
        harmonyApiLevel = HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class).getApiVersion();
        harmonyDeviceType = HmfUtils.create("DeviceKit", IHarmonyDeviceInfo.class).getDeviceType();
        osBrand = HwBuildEx.getOSBrand();
        magicVer = getMagicVersion();
        magicApiLevel = getMagicApiLevel();
    }

    /**
     * Asks the IDevice component of the DeviceKit module in the HMF component repository whether
     * GMS is supported on this context.
     */
    private boolean isGmsSupported(Context context) {
        return ComponentRepository.getRepository()
                .lookup("DeviceKit").create(IDevice.class).isGmsSupported(context);
    }

    public String getFirmwareVersion_() {
        return this.firmwareVersion_;
    }

    public void setFirmwareVersion_(String firmwareVersion_) {
        this.firmwareVersion_ = firmwareVersion_;
    }

    public String getBuildNumber_() {
        return buildNumber_;
    }

    public void setBuildNumber_(String buildNumber_) {
        this.buildNumber_ = buildNumber_;
    }

    public int getGameProvider_() {
        return gameProvider_;
    }

    public void setGameProvider_(int gameProvider_) {
        this.gameProvider_ = gameProvider_;
    }

    public int getZone_() {
        return zone_;
    }

    public void setZone_(int zone_) {
        this.zone_ = zone_;
    }

    public String getMcc_() {
        return mcc_;
    }

    public void setMcc_(String mcc_) {
        this.mcc_ = mcc_;
    }

    public String getMnc_() {
        return mnc_;
    }

    public void setMnc_(String mnc_) {
        this.mnc_ = mnc_;
    }

    public String getPhoneType_() {
        return phoneType_;
    }

    public void setPhoneType_(String phoneType_) {
        this.phoneType_ = phoneType_;
    }

    public String getDensity_() {
        return density_;
    }

    public void setDensity_(String density_) {
        this.density_ = density_;
    }

    public String getScreen_() {
        return screen_;
    }

    public void setScreen_(String screen_) {
        this.screen_ = screen_;
    }

    public String getTheme_() {
        return theme_;
    }

    public void setTheme_(String theme_) {
        this.theme_ = theme_;
    }

    public int getIsSubUser_() {
        return isSubUser_;
    }

    public void setIsSubUser_(int isSubUser_) {
        this.isSubUser_ = isSubUser_;
    }

    public long getRoamingTime_() {
        return roamingTime_;
    }

    public void setRoamingTime_(long roamingTime_) {
        this.roamingTime_ = roamingTime_;
    }

    public String getLastPhyZone_() {
        return lastPhyZone_;
    }

    public void setLastPhyZone_(String lastPhyZone_) {
        this.lastPhyZone_ = lastPhyZone_;
    }

    public String getResolution_() {
        return resolution_;
    }

    public void setResolution_(String resolution_) {
        this.resolution_ = resolution_;
    }

    public int getR_() {
        return r_;
    }

    public void setR_(int r_) {
        this.r_ = r_;
    }

    public String getVersion_() {
        return version_;
    }

    public void setVersion_(String version_) {
        this.version_ = version_;
    }

    public String getChannelInfo_() {
        return channelInfo_;
    }

    public void setChannelInfo_(String channelInfo_) {
        this.channelInfo_ = channelInfo_;
    }

    @Override
    public int getDeviceIdType_() {
        return deviceIdType_;
    }

    @Override
    public void setDeviceIdType_(int deviceIdType_) {
        this.deviceIdType_ = deviceIdType_;
    }

    public String getAccountZone_() {
        return accountZone_;
    }

    public void setAccountZone_(String accountZone_) {
        this.accountZone_ = accountZone_;
    }

    public int getIsFirstLaunch_() {
        return isFirstLaunch_;
    }

    public void setIsFirstLaunch_(int isFirstLaunch_) {
        this.isFirstLaunch_ = isFirstLaunch_;
    }

    public String getEmuiVer_() {
        return emuiVer_;
    }

    public void setEmuiVer_(String emuiVer_) {
        this.emuiVer_ = emuiVer_;
    }

    public int getEmuiApiLevel_() {
        return emuiApiLevel_;
    }

    public void setEmuiApiLevel_(int emuiApiLevel_) {
        this.emuiApiLevel_ = emuiApiLevel_;
    }

    public int getIsBack_() {
        return isBack_;
    }

    public void setIsBack_(int isBack_) {
        this.isBack_ = isBack_;
    }

    public String getMagicui_() {
        return magicui_;
    }

    public void setMagicui_(String magicui_) {
        this.magicui_ = magicui_;
    }

    private static final String ARCORE_PKG = "com.google.ar.core";

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000; setReqData uses it to turn the
     * launcher interval into hours.
     */
    private static final long ONE_H = 1000 * 60 * 60;

    /**
     * The two values gmsAvailableCode_ takes in onSetValue, chosen from gmsSupport_.
     */
    private static final int GMS_AVAILABLE_CODE_UN_SUPPORT = -1;
    private static final int GMS_AVAILABLE_CODE_SUCCESS = 0;

    private int gmsAvailableCode_;

    /**
     * Reads ro.product.cpu.abi with an empty default. An ABI such as "arm64-v8a" gives SYSTEM_64
     * (2); "armeabi-v7a" or an empty value gives SYSTEM_32 (1). The chosen value is logged.
     */
    private static int getSysteBit() {
        int sysBits;
        String abi = SystemPropertiesEx.get("ro.product.cpu.abi", "");
        if (abi.contains("arm64")) {
            sysBits = SYSTEM_64;
        } else {
            sysBits = SYSTEM_32;
        }
        ServerReqKitLog.LOG.i("StartupRequest", "systeAbi:" + sysBits);
        return sysBits;
    }

    /**
     * Returns Build.MAGIC_VERSION only when the Magic API level is at least 33 and that constant
     * is not null; otherwise it returns the empty string.
     */
    private String getMagicVersion() {
        int apiLevel = EMUISupportUtil.getInstance().getMagicApiLevel();
        String version = "";
        if (apiLevel >= 33) {
            String quickCardMagicVersion = Build.MAGIC_VERSION;
            if (quickCardMagicVersion != null) {
                version = quickCardMagicVersion;
            }
        }
        return version;
    }

    /**
     * At Magic API level 33 or above this returns Build.VERSION.MAGIC_SDK_INT; below 33 it returns
     * UNKNOWN_MAGIC_API_LEVEL (0).
     */
    private int getMagicApiLevel() {
        int apiLevel = EMUISupportUtil.getInstance().getMagicApiLevel();
        if (apiLevel >= 33) {
            return Build.VERSION.MAGIC_SDK_INT;
        }
        return UNKNOWN_MAGIC_API_LEVEL;
    }

    /**
     * Maps the installed info of the vending and maps packages to app types. Each package counts
     * as preinstalled only when its type is SYSTEM_APP or SYSTEM_UPADTE_APP. The method returns 1
     * only when both packages pass, so a missing or user-installed package gives 0.
     */
    private static int isGmsPreInstalled() {
        PackageManager.AppTpye vendingType = PackageManager.getAppTypeByPackageInfo(InterfaceBusManager.callMethod(IAppStatusManage.class)
                .getInstalledInfo("com.android.vending"));
        boolean vendingPreInstalled = PackageManager.AppTpye.SYSTEM_APP == vendingType || PackageManager.AppTpye.SYSTEM_UPADTE_APP == vendingType;

        PackageManager.AppTpye mapsType = PackageManager.getAppTypeByPackageInfo(InterfaceBusManager.callMethod(IAppStatusManage.class)
                .getInstalledInfo("com.google.android.apps.maps"));
        boolean mapsPreInstalled = PackageManager.AppTpye.SYSTEM_APP == mapsType || PackageManager.AppTpye.SYSTEM_UPADTE_APP == mapsType;

        if (vendingPreInstalled && mapsPreInstalled) {
            return 1;
        }
        return 0;
    }

    public int getGmsSupport_() {
        return gmsSupport_;
    }

    public void setGmsSupport_(int gmsSupport_) {
        this.gmsSupport_ = gmsSupport_;
    }

    public String getVnk_() {
        return vnk_;
    }

    public void setVnk_(String vnk_) {
        this.vnk_ = vnk_;
    }

    public int getOobe_() {
        return oobe_;
    }

    public void setOobe_(int oobe_) {
        this.oobe_ = oobe_;
    }

    public int getOobeMarket_() {
        return oobeMarket_;
    }

    public void setOobeMarket_(int oobeMarket_) {
        this.oobeMarket_ = oobeMarket_;
    }

    public int getNeedServiceZone_() {
        return needServiceZone_;
    }

    public void setNeedServiceZone_(int needServiceZone_) {
        this.needServiceZone_ = needServiceZone_;
    }

    public String getPackageName_() {
        return packageName_;
    }

    public void setPackageName_(String packageName_) {
        this.packageName_ = packageName_;
    }
    /**
     * In run mode 3 a "3" is added to the base cache ID, so that mode gets its own cache entry;
     * for example, "client.front2DE12.1.1en_US" becomes "client.front2DE12.1.1en_US3".
     */
    @Override
    public String getCacheID() {
        if (getRunMode() == 3) {
            return super.getCacheID() + "3";
        }
        return super.getCacheID();
    }

    public String getUserIdDigest() {
        return userIdDigest;
    }

    public void setUserIdDigest(String userIdDigest) {
        this.userIdDigest = userIdDigest;
    }

    /**
     * Overrides the base bean to return false for this request.
     */
    @Override
    public boolean isNeedRecallFront() {
        return false;
    }

    public String getHarmonyDeviceType() {
        return harmonyDeviceType;
    }

    public void setHarmonyDeviceType(String harmonyDeviceType) {
        this.harmonyDeviceType = harmonyDeviceType;
    }

    public String getHarmonyReleaseType() {
        return harmonyReleaseType;
    }

    public void setHarmonyReleaseType(String harmonyReleaseType) {
        this.harmonyReleaseType = harmonyReleaseType;
    }

    public int getHarmonyApiLevel() {
        return harmonyApiLevel;
    }

    public void setHarmonyApiLevel(int harmonyApiLevel) {
        this.harmonyApiLevel = harmonyApiLevel;
    }
}
