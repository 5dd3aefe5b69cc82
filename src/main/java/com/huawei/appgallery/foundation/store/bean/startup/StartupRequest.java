/*
 * Builds the startup request bean that a store client sends, filled in a single pass by the static
 * factory newInstance. It fixes the API method, turns on serial dispatch and turns off signing,
 * then copies device, firmware, locale, OS version, account zone, user, timezone, roaming
 * preference, network operator and Wi-Fi values into the underscore-suffixed fields. The cache ID
 * joins the method name, account zone, version and locale, so it is built only after all three are
 * set. Getters and setters let callers change fields after newInstance returns.
 */
package com.huawei.appgallery.foundation.store.bean.startup;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.kit.StoreRequestBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.foundation.utils.device.BuildProperties;
import com.huawei.appmarket.sdk.foundation.utils.device.DeviceProperties;
import com.huawei.appmarket.sdk.service.app.AppContext;
import com.huawei.appmarket.support.observer.dispatch.DeviceUtil;
import com.huawei.appmarket.support.emui.EmuiUtil;
import com.huawei.appmarket.support.environment.EnvironmentUtil;
import com.huawei.appmarket.support.preference.PreferenceUtil;
import com.huawei.appmarket.support.settings.SettingsManager;

import java.util.TimeZone;

public final class StartupRequest extends StoreRequestBean {
    /**
     * Used both as the request method and as the first part of the cache ID built in newInstance.
     */
    public static final String APIMETHOD = "client.front2";

    public static final int NO_FIRST_LAUNCH_DATA = 0;
    public static final int FIRST_LAUNCH_DATA = 1;

    /**
     * 不是渠道包
     */
    public static final int NOT_CHANNEL_PACKAGE = 0;
    /**
     * 渠道包
     */
    public static final int IS_CHANNEL_PACKAGE = 1;

    /**
     * Values for sysBits_, chosen by getSysteBit from the CPU ABI property.
     */
    public static final int SYSTEM_32 = 1;
    public static final int SYSTEM_64 = 2;

    public static final int RSA_VER_2048_OAEP = 3;

    /**
     * isBack_ starts at 0, the same value as STARTUP_REQUEST_FORGROUND, and newInstance never
     * changes it.
     */
    public static final int STARTUP_REQUEST_FORGROUND = 0;
    public static final int STARTUP_REQUEST_BACKGROUND = 1;

    public static final int QUERY_CDC_FAILURE = 1;

    public static final int QUERY_CDC_SUCCEED = 0;

    /**
     * 不需要获取服务区
     */
    public static final int UNNEED_STORE_SERVICE_ZONE = 0;

    /**
     * 需要获取服务区
     */
    public static final int NEED_STORE_SERVICE_ZONE = 1;

    private int r_;

    private int zone_;
    private String screen_;
    private String firmwareVersion_;
    private String density_;
    private String buildNumber_;
    private String version_;
    private String phoneType_;
    private String theme_;
    private String resolution_;
    private int gmsSupport_;
    private String packageName_;
    /**
     * gameProvider_, isFirstLaunch_, isBack_ and oobe_ keep these zero defaults unless a caller
     * uses their setters, because newInstance does not assign them.
     */
    private int gameProvider_ = 0;
    private int isSubUser_ = 0;
    private int isFirstLaunch_ = 0;
    private int deviceIdType_;
    /**
     * Stays null only until newInstance copies the OS version name in.
     */
    private String emuiVer_ = null;
    private int emuiApiLevel_ = 0;
    private int isBack_ = 0;
    /**
     * Starts empty, so when newInstance skips the account-zone branch this adds nothing to the
     * cache ID.
     */
    private String accountZone_ = "";
    private int oobe_ = 0;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String mcc_;
    /**
     * Filled from stored preferences, falling back to 0 and "" when nothing has been saved.
     */
    private long roamingTime_;
    private String lastPhyZone_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String mnc_;
    private int needServiceZone_;
    private int gmsAvailableCode_;
    private String timeZone_;

    private int mapleVer_;
    /**
     * Public and without a getter or setter, unlike the other fields; newInstance sets it from the
     * client version code.
     */
    public int versionCode_;
    /**
     * Defaults to 32-bit; newInstance always overwrites it with the result of getSysteBit.
     */
    private int sysBits_ = SYSTEM_32;
    private String magicui_;

    private int oobeMarket_;

    private String vnk_;
    private String channelInfo_;
    private int supportMaple_;

    /**
     * Holds one of the HotWifiFlag values.
     */
    private int isHotWifi_;

    /**
     * Returns false unconditionally, overriding the base class.
     */
    @Override
    public boolean isNeedRecallFront() {
        return false;
    }

    /**
     * Private so that instances come only from newInstance, which fills every device field.
     */
    private StartupRequest() {
    }

    /**
     * Creates the request and fills it from the app context and device utilities. Order matters
     * only for the cache ID, which reads the account zone, version and locale set earlier.
     */
    public static StartupRequest newInstance() {
        StartupRequest preStartupRequest = new StartupRequest();
        Context context = AppContext.getInstance().getContext();
        preStartupRequest.setSerial(true); // 请求串行化
        // The signature is cleared and signing is turned off, so this request goes out unsigned.
        preStartupRequest.setSign_(null);
        preStartupRequest.needSign = false;

        preStartupRequest.setMethod_(APIMETHOD);

        // 设备信息
        preStartupRequest.firmwareVersion_ = BuildProperties.getFirmwareVersion();
        preStartupRequest.setLocale_(BuildProperties.getLocale());

        // The zone is fixed at 1 here, not read from the device.
        preStartupRequest.setZone_(1);
        preStartupRequest.version_ = DeviceInfoUtil.getClientVersionNameTop3(context);

        preStartupRequest.buildNumber_ = DeviceProperties.getBuildNumber();
        preStartupRequest.phoneType_ = android.os.Build.MODEL;
        preStartupRequest.density_ = DeviceProperties.getDensity();
        // screen_ and resolution_ both take the same screen resolution string.
        preStartupRequest.setScreen_(DeviceProperties.getScreenResolution());
        preStartupRequest.versionCode_ = DeviceInfoUtil.getClientVersionCode(context);
        // Stored as 1 or 0, not as a boolean.
        preStartupRequest.gmsSupport_ = DeviceProperties.isGmsSupported() ? 1 : 0;
        preStartupRequest.gmsAvailableCode_ = DeviceProperties.getGmsAvailableCode(context);
        // A string literal, not a boolean.
        preStartupRequest.theme_ = "true";
        // getResolution
        preStartupRequest.resolution_ = DeviceProperties.getScreenResolution();
        preStartupRequest.setStoreApi("clientApi");

        preStartupRequest.r_ = EnvironmentUtil.isEnvironmentFlagSet() ? 1 : 0;
        String packageName = context.getPackageName();
        preStartupRequest.packageName_ = packageName;

        preStartupRequest.setEmuiVer_(EmuiUtil.getInstance().getEmuiVersionName());
        preStartupRequest.setEmuiApiLevel_(EmuiUtil.getInstance().getEmuiApiLevel());

        String magicui = EmuiUtil.getInstance().getMagicVersionName();
        // An empty magic version name leaves magicui_ null rather than storing "".
        if (!TextUtils.isEmpty(magicui)) {
            preStartupRequest.setMagicui_(magicui);
        }

        // Apps whose package name matches this literal skip the account-zone logic, so
        // accountZone_ stays "" and needServiceZone_ stays 0.
        if (!"com.huawei.gamebox".equals(packageName)) {
            preStartupRequest.setAccountZone_(DeviceUtil.getAccountZone());
            // When a service zone is required but none is stored in settings, the zone from the
            // line above is replaced by the default account zone and the need flag is raised.
            if (DeviceUtil.isServiceZoneRequired()
                && TextUtils.isEmpty(SettingsManager.getInstance().getServiceZone())) {
                preStartupRequest.setNeedServiceZone_(NEED_STORE_SERVICE_ZONE);
                preStartupRequest.setAccountZone_(DeviceUtil.getDefaultAccountZone());
            }
        }
        // Only user ID 0 maps to 0; any other user ID marks the request as coming from a sub-user.
        preStartupRequest.setIsSubUser_(DeviceProperties.getCurrentUserId() == 0 ? 0 : 1);
        preStartupRequest.sysBits_ = getSysteBit();
        // For example, account zone "AB", version "1.2.3" and locale "xx_YY" give
        // "client.front2AB1.2.3xx_YY". A null part is appended as the text "null".
        String cacheID = new StringBuilder().append(APIMETHOD)
            .append(preStartupRequest.getAccountZone_()).append(preStartupRequest.getVersion_())
            .append(preStartupRequest.getLocale_()).toString();

        preStartupRequest.setCacheID(cacheID);

        // The ID of the JVM's default timezone, such as "Europe/Paris".
        preStartupRequest.timeZone_ = TimeZone.getDefault().getID();

        preStartupRequest.roamingTime_ = PreferenceUtil.getInstance().getLong("roam_time", 0L);
        preStartupRequest.lastPhyZone_ = PreferenceUtil
            .getInstance().getString("physical_address", "");

        // The country and network codes come from the current network, not from stored
        // preferences.
        preStartupRequest.mcc_ = HwSim.getNetworkMcc();
        preStartupRequest.mnc_ = HwSim.getNetworkMnc();

        // HOT_WIFI only when Wi-Fi is connected and the network is reported as a hotspot; mobile
        // data or plain Wi-Fi both give NOT_HOT_WIFI.
        preStartupRequest.isHotWifi_ = (com.huawei.appmarket.sdk.foundation.utils.network.NetworkUtil.isWifiConnected(context)
            && com.huawei.appmarket.sdk.foundation.utils.network.NetworkUtil.isHotWifi(context))
            ? HotWifiFlag.HOT_WIFI : HotWifiFlag.NOT_HOT_WIFI;

        preStartupRequest.supportMaple_ = DeviceInfoUtil.getInstance().getMapleSupport();
        preStartupRequest.mapleVer_ = DeviceInfoUtil.getInstance().getMapleVer();

        return preStartupRequest;
    }

    /**
     * Reads the primary CPU ABI system property, falling back to "" when it is absent. "arm64-v8a"
     * contains "arm64" and gives SYSTEM_64, while "armeabi-v7a" or an empty value gives SYSTEM_32.
     * The result is logged before it is returned.
     */
    private static int getSysteBit() {
        int sysAbi;
        String sysAbiString = SystemProperties.get("ro.product.cpu.abi", "");
        int resultInt;
        if (sysAbiString.contains("arm64")) {
            resultInt = SYSTEM_64;
            sysAbi = SYSTEM_64;
        } else {
            resultInt = SYSTEM_32;
            sysAbi = SYSTEM_32;
        }

        AppLogger.info("StartupRequest", "systeAbi:" + sysAbi);
        return resultInt;
    }

    public int getZone_() {
        return zone_;
    }

    public void setZone_(int zone_) {
        this.zone_ = zone_;
    }

    public String getScreen_() {
        return screen_;
    }

    public void setScreen_(String screen_) {
        this.screen_ = screen_;
    }

    public String getFirmwareVersion_() {
        return firmwareVersion_;
    }

    public void setFirmwareVersion_(String firmwareVersion_) {
        this.firmwareVersion_ = firmwareVersion_;
    }

    public String getDensity_() {
        return density_;
    }

    public void setDensity_(String density_) {
        this.density_ = density_;
    }

    public String getBuildNumber_() {
        return buildNumber_;
    }

    public void setBuildNumber_(String buildNumber_) {
        this.buildNumber_ = buildNumber_;
    }

    public String getVersion_() {
        return version_;
    }

    public void setVersion_(String version_) {
        this.version_ = version_;
    }

    public String getPhoneType_() {
        return phoneType_;
    }

    public void setPhoneType_(String phoneType_) {
        this.phoneType_ = phoneType_;
    }

    public String getTheme_() {
        return theme_;
    }

    public void setTheme_(String theme_) {
        this.theme_ = theme_;
    }

    public String getResolution_() {
        return resolution_;
    }

    public void setResolution_(String resolution_) {
        this.resolution_ = resolution_;
    }

    public int getGmsSupport_() {
        return gmsSupport_;
    }

    public void setGmsSupport_(int gmsSupport_) {
        this.gmsSupport_ = gmsSupport_;
    }

    public String getPackageName_() {
        return packageName_;
    }

    public void setPackageName_(String packageName_) {
        this.packageName_ = packageName_;
    }

    public int getGameProvider_() {
        return gameProvider_;
    }

    public void setGameProvider_(int gameProvider_) {
        this.gameProvider_ = gameProvider_;
    }

    public int getIsSubUser_() {
        return isSubUser_;
    }

    public void setIsSubUser_(int isSubUser_) {
        this.isSubUser_ = isSubUser_;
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

    public String getAccountZone_() {
        return accountZone_;
    }

    public void setAccountZone_(String accountZone_) {
        this.accountZone_ = accountZone_;
    }

    public int getR_() {
        return r_;
    }

    public void setR_(int r_) {
        this.r_ = r_;
    }

    @Override
    public int getDeviceIdType_() {
        return deviceIdType_;
    }

    @Override
    public void setDeviceIdType_(int deviceIdType_) {
        this.deviceIdType_ = deviceIdType_;
    }

    public int getOobe_() {
        return oobe_;
    }

    public void setOobe_(int oobe_) {
        this.oobe_ = oobe_;
    }

    public String getMcc_() {
        return mcc_;
    }

    public void setMcc_(String mcc_) {
        this.mcc_ = mcc_;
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

    public String getMnc_() {
        return mnc_;
    }

    public void setMnc_(String mnc_) {
        this.mnc_ = mnc_;
    }

    public int getNeedServiceZone_() {
        return needServiceZone_;
    }

    public void setNeedServiceZone_(int needServiceZone_) {
        this.needServiceZone_ = needServiceZone_;
    }

    public int getOobeMarket_() {
        return oobeMarket_;
    }

    public void setOobeMarket_(int oobeMarket_) {
        this.oobeMarket_ = oobeMarket_;
    }

    public String getVnk_() {
        return vnk_;
    }

    public void setVnk_(String vnk_) {
        this.vnk_ = vnk_;
    }

    public String getChannelInfo_() {
        return channelInfo_;
    }

    public void setChannelInfo_(String channelInfo_) {
        this.channelInfo_ = channelInfo_;
    }

    public String getMagicui_() {
        return magicui_;
    }

    public void setMagicui_(String magicui_) {
        this.magicui_ = magicui_;
    }

    /**
     * Values newInstance stores in isHotWifi_.
     */
    public interface HotWifiFlag {
        int HOT_WIFI = 1;
        int NOT_HOT_WIFI = 0;
    }
}
