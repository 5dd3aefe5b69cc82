/*
 * Base for JSON server requests that fills in common client, device and user context. The
 * constructor captures values fixed when the bean is built: the sign, package name, oaid tracking
 * flag, grade and run mode from the content-restriction agent, session id, recommendation switch
 * and personal tags. onSetValue overrides a RequestBean hook and reads a second group fresh each
 * time it runs, such as the timestamp, network type, channel, device id, authorization and Ark or
 * Linux capabilities. Some setters affect other fields: setServiceType_ can reload the sign unless
 * one was set explicitly, and setBlockIfProtocolNotAgreed also changes the route strategy.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.devicekit.api.IArkAppDeviceInfo;
import com.huawei.appgallery.devicekit.api.ILinuxAppDeviceInfo;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.recommend.RecommendDataMgr;
import com.huawei.appgallery.foundation.store.SidProvider;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.impl.support.HardwareTypeHelper;
import com.huawei.appgallery.serverreqkit.util.RecommendTagsDataUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appmarket.service.infoflow.utils.ExtendChannelInfoHelper;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.OaidApi;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.hmf.qinvoke.DInvoke;
import com.huawei.hmf.qinvoke.DResult;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.Module;

public class BaseRequestBean extends RequestBean {

    public static final String TAG = "BaseRequestBean";

    /**
     * 表示这是一次以正常的用户身份进行的请求
     */
    public static final int RUN_MODE_NORMAL = 2;
    public static final int RUN_MODE_TABLE = 1;
    /**
     * 表示这是一次正处于体验模式下的请求
     */
    public static final int RUN_MODE_TRAIL = 3;

    /**
     * 表示这是一次正处于儿童模式下的请求
     */
    public static final int CHILD_MODE_RUN_VALUE = 4;

    /**
     * All three API names hold the same value; the constructor passes TLS_API to setStoreApi.
     */
    public static final String STORE_API2 = "clientApi";
    public static final String TLS_API = "clientApi";
    public static final String ENCRYPT_API2 = "clientApi";

    /**
     * Static, so one value is shared by every request bean; it is read and written only through
     * the two static accessors below.
     */
    private static long apsid_ = 0;

    private long sid_;
    /**
     * Starts at the default service type, and the constructor uses this value to fetch the first
     * sign.
     */
    private int serviceType_ = AppStoreType.getDefaultServiceType();
    private String sign_ = null;
    private String source_ = null;
    private String clientPackage_ = null;
    private String net_ = null;
    private String cno_ = null;
    private String ts_ = null;
    private String code_ = null;
    private String thirdId_ = null;
    private int deviceIdType_;
    private boolean isSerial = false;
    private String locale_ = null;
    private String gradeType_ = "";
    private int gradeLevel_;
    private boolean needSign = true;
    /**
     * Set to true by any explicit sign assignment; after that, setServiceType_ no longer replaces
     * the sign.
     */
    private boolean signReseted = false;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String deviceId_;

    @NetworkTransmission
    private int hardwareType;
    @NetworkTransmission
    private String extChannel;

    /**
     * Evaluated when the bean is created, before the constructor body runs: trial (3) if the
     * agreement module reports a trial signing, otherwise normal (2). setGradeInfo may change it
     * to child mode (4) later.
     */
    @NetworkTransmission
    private int runMode = SignType.TRIAL == HmfUtils.create("AgreementData", IAgreementData.class).getSignType()
            ? RUN_MODE_TRAIL : RUN_MODE_NORMAL;

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    /**
     * 根据请求协议是否签署状态，选取home国或相邻国后端服务进行数据交互
     */
    private boolean blockIfProtocolNotAgreed = true;

    public boolean isBlockIfProtocolNotAgreed() {
        return blockIfProtocolNotAgreed;
    }

    /**
     * Turning blocking on clears the route strategy to null, and turning it off pins the
     * home-country strategy of that moment. The flag and the strategy change together only through
     * this setter.
     */
    public void setBlockIfProtocolNotAgreed(boolean blockIfProtocolNotAgreed) {
        this.blockIfProtocolNotAgreed = blockIfProtocolNotAgreed;
        if (blockIfProtocolNotAgreed) {
            setRouteStrategy(null);
        } else {
            setRouteStrategy(RouteStrategy.currentHomeCountryStrategy());
        }
    }

    /**
     * Order matters here. runMode already holds its field-initializer value when setGradeInfo
     * reads it, and setRecommendSwitch_ must run before getPersionSetting, which reads
     * recommendSwitch_. The oaid track flag defaults to -1 when nothing is stored.
     */
    public BaseRequestBean() {
        setStoreApi(TLS_API);
        sign_ = HcridSession.getInstance().getSign(serviceType_);
        setClientPackage_(ApplicationWrapper.d().b().getPackageName());
        setOaidTrack(FlagStore.getInstance().getInt("Oaid_Track_Key",-1));
        setGradeInfo();
        setSid_(SidProvider.getUsid());
        setRecommendSwitch_(getRecommendSwitchStatus());
        setPersonalSetting(getPersionSetting());
    }

    public static void setApsid_(long l) {
        apsid_ = l;
    }

    public static long getApsid_() {
        return apsid_;
    }

    /**
     * Logs and returns null when no PresetConfig module is registered; getChannelNo and getCode
     * then fall back to an empty string.
     */
    private IPresetConfigProvider getPresetConfigProvider() {
        Repository repository = ComponentRepository.getRepository();
        Module module = repository.lookup("PresetConfig");
        if (module != null) {
            return module.create(IPresetConfigProvider.class);
        } else {
            ServerReqKitLog.LOG.e(TAG, "can not found PresetConfig module");
            return null;
        }
    }

    private String getChannelNo() {
        String cno = "";
        IPresetConfigProvider provider = getPresetConfigProvider();
        if (null != provider) {
            cno = provider.getChannelNo();
        } else {
            ServerReqKitLog.LOG.e(TAG, "provider is null");
        }
        return cno;
    }

    private String getCode() {
        String code = "";
        IPresetConfigProvider provider = getPresetConfigProvider();
        if (null != provider) {
            code = provider.getHttpZipCode();
        } else {
            ServerReqKitLog.LOG.e(TAG, "provider is null");
        }
        return code;
    }

    private void setSid_(long sid_) {
        this.sid_ = sid_;
    }

    /**
     * Reads every value again on each call. The timestamp is the current time in milliseconds as a
     * decimal string. The device id, its type and its real type all come from one UniqueId lookup,
     * so the three values match. oaid is only set when the lookup returns a non-empty value;
     * otherwise any earlier value is kept.
     */
    @Override
    public void onSetValue() {
        setTs_(String.valueOf(System.currentTimeMillis()));
        setNet_(String.valueOf(DeviceStateKit.getNetworkType(ApplicationWrapper.d().b())));
        setThirdId_(IChannel.getThirdId());
        setCno_(getChannelNo());
        setCode_(getCode());
        HwDeviceIdEx.UniqueId uniqueId = new HwDeviceIdEx(ApplicationWrapper.d().b()).getUniqueId();
        setDeviceId_(uniqueId.id);
        setDeviceIdType_(uniqueId.type);
        setDeviceIdRealType(uniqueId.realType);
        // authorization_, manufacturer_, brand_, hardwareType and extChannel are assigned
        // directly, without going through their setters.
        authorization_ = UserSession.getInstance().obtainAuthorization();
        manufacturer_ = HwBuildEx.MANUFACTURER;
        brand_ = HwBuildEx.BRAND;
        hardwareType = HardwareTypeHelper.getHardwareType();
        extChannel = ExtendChannelInfoHelper.getExtendChannel(ApplicationWrapper.d().b());
        // Ark and Linux capability fields are filled last, from the DeviceKit module.
        setArkParams();
        setLinuxConfigParams();
        String oaid = InterfaceBusManager.callMethod(OaidApi.class).getOaid();
        if (!TextUtils.isEmpty(oaid)){
            setOaid(oaid);
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append(getClass().getName());
        stringBuilder.append("{ cacheID: ");
        stringBuilder.append(getCacheID());
        stringBuilder.append(", method_: ");
        stringBuilder.append(getMethod_());
        stringBuilder.append(", net_: ");
        stringBuilder.append(getNet_());
        stringBuilder.append(", requestType: ");
        stringBuilder.append(getRequestType());
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * The "Request-Head-Context" header of a JSON request: the context it is made in (service
     * type, locale, calling package) as a JSON object.
     */
    public String getContextMap() {
        // fastjson leaves out keys with null values by default, so a null locale or client package
        // is missing from the JSON rather than written as null.
        JSONObject context = new JSONObject();
        context.put("serviceType", serviceType_);
        context.put("locale", locale_);
        context.put("clientPackage", clientPackage_);
        return context.toJSONString();
    }

    public String getAuthorization() {
        return authorization_;
    }

    public String getClientPackage_() {
        return clientPackage_;
    }

    public String getCno_() {
        return cno_;
    }

    public String getCode_() {
        return code_;
    }

    public int getDeviceIdRealType() {
        return deviceIdRealType;
    }

    public int getDeviceIdType_() {
        return deviceIdType_;
    }

    public String getDeviceId_() {
        return deviceId_;
    }

    public int getGradeLevel_() {
        return gradeLevel_;
    }

    public String getGradeType_() {
        return gradeType_;
    }

    public String getLocale_() {
        return locale_;
    }

    public String getNet_() {
        return net_;
    }

    /**
     * getSign and setSign are aliases for the underscore accessors, and setSign also marks the
     * sign as explicitly set.
     */
    public String getSign() {
        return getSign_();
    }

    public String getSign_() {
        return sign_;
    }

    public String getSource_() {
        return source_;
    }

    public String getThirdId_() {
        return thirdId_;
    }

    public String getTs_() {
        return ts_;
    }

    /**
     * Always true in this class; subclasses can override it.
     */
    public boolean isNeedRecallFront() {
        return true;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setClientPackage_(String clientPackage) {
        clientPackage_ = clientPackage;
    }

    public void setCno_(String cno) {
        cno_ = cno;
    }

    public void setCode_(String code) {
        code_ = code;
    }

    public void setDeviceIdType_(int deviceIdType) {
        deviceIdType_ = deviceIdType;
    }

    public void setDeviceId_(String deviceId) {
        deviceId_ = deviceId;
    }

    public void setGradeLevel_(int gradeLevel) {
        gradeLevel_ = gradeLevel;
    }

    public void setGradeType_(String gradeType) {
        gradeType_ = gradeType;
    }

    public void setLocale_(String locale) {
        locale_ = locale;
    }

    public void setNeedSign(boolean z) {
        needSign = z;
    }

    public void setNet_(String net) {
        net_ = net;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    /**
     * For a game center service type, the sign is reloaded for that type unless a sign was already
     * set explicitly. For example, a new bean switched to a game center type gets that type's
     * sign, but calling setSign_ first keeps the given sign.
     */
    public void setServiceType_(int serviceType) {
        if (!signReseted && ServiceTypeResolver.isGameCenterType(serviceType)) {
            setSign_(HcridSession.getInstance().getSign(serviceType));
        }
        serviceType_ = serviceType;
    }

    public void setSign(String str) {
        setSign_(str);
    }

    /**
     * Marks the sign as set by hand, which stops setServiceType_ from replacing it.
     */
    public void setSign_(String str) {
        signReseted = true;
        sign_ = str;
    }

    public void setSource_(String source) {
        source_ = source;
    }

    public void setThirdId_(String thirdId) {
        thirdId_ = thirdId;
    }


    public void setTs_(String ts) {
        ts_ = ts;
    }

    public int getServiceType_() {
        return serviceType_;
    }

    @NetworkTransmission
    private long arkMinVersion;
    @NetworkTransmission
    private long arkMaxVersion;
    @NetworkTransmission
    private int arkSupport;
    /**
     * Values written to arkSupport by setArkParams: 1 when the Ark runtime is supported, 0
     * otherwise.
     */
    private static final int ARK_ROM_NOT_SUPPORT = 0;
    private static final int ARK_ROM_SUPPORT = 1;
    private static final int HSL_SUPPORT = 1;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String authorization_;
    /**
     * Protected, unlike the fields around it, so subclasses can read or change it.
     */
    protected String manufacturer_;
    private String brand_;
    @NetworkTransmission
    private int deviceIdRealType;
    @NetworkTransmission
    private int oaidTrack;
    @NetworkTransmission
    private LinuxConfig linuxConfig;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String oaid;

    public int getOaidTrack() {
        return oaidTrack;
    }

    public void setOaidTrack(int oaidTrack) {
        this.oaidTrack = oaidTrack;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * The version fields are written only when the runtime is supported; otherwise they keep their
     * current values, which are 0 in a new bean.
     */
    private void setArkParams() {
        IArkAppDeviceInfo arkAppDeviceInfo = HmfUtils.create("DeviceKit", IArkAppDeviceInfo.class);
        if (arkAppDeviceInfo.isArkRuntimeSupported()) {
            arkSupport = ARK_ROM_SUPPORT;
            arkMinVersion = arkAppDeviceInfo.getArkBCMinVersion();
            arkMaxVersion = arkAppDeviceInfo.getArkBCVersion();
        } else {
            arkSupport = ARK_ROM_NOT_SUPPORT;
        }
    }

    /**
     * linuxConfig stays null on devices without HSL support, and an existing instance is reused
     * rather than replaced.
     */
    private void setLinuxConfigParams() {
        ILinuxAppDeviceInfo linuxAppDeviceInfo = HmfUtils.create("DeviceKit", ILinuxAppDeviceInfo.class);
        if (linuxAppDeviceInfo.isSupportHsl(ApplicationWrapper.d().b())) {
            if (linuxConfig == null) {
                linuxConfig = new LinuxConfig();
            }
            linuxConfig.setSupport(HSL_SUPPORT);
            setLinuxConfig(linuxConfig);
        }
    }

    public LinuxConfig getLinuxConfig() {
        return linuxConfig;
    }

    public void setLinuxConfig(LinuxConfig linuxConfig) {
        this.linuxConfig = linuxConfig;
    }

    public long getArkMinVersion() {
        return arkMinVersion;
    }

    public void setArkMinVersion(long version) {
        this.arkMinVersion = version;
    }

    public long getArkMaxVersion() {
        return arkMaxVersion;
    }

    public void setArkMaxVersion(long version) {
        this.arkMaxVersion = version;
    }

    public int getArkSupport() {
        return arkSupport;
    }

    public void setArkSupport(int arkSupport) {
        this.arkSupport = arkSupport;
    }


    public void setAuthorization(String auth) {
        this.authorization_ = auth;
    }

    public void setDeviceIdRealType(int realType){
        this.deviceIdRealType = realType;
    }

    /**
     * The constructor is private, so code outside BaseRequestBean cannot create a LinuxConfig with
     * new.
     */
    public static class LinuxConfig extends JsonBean {

        private LinuxConfig() {
        }

        @NetworkTransmission
        private int support;

        public int getSupport() {
            return support;
        }

        public void setSupport(int support) {
            this.support = support;
        }
    }

    //adaptive child mode
    private boolean getChildBlockRecommendationStatus() {
        // Asks the content-restriction agent through a URI call whether recommendations are
        // blocked for a child. A null or failed result is logged and treated as not blocked.
        String actionUri = "api://ContentRestrict/IContentRestrictionAgent/isChildBlock?key=recommendation";
        DResult result = DInvoke.getInstance().call(actionUri);
        if (result != null && result.isSuccessful()) {
            return result.toBoolean(false);
        }
        ServerReqKitLog.LOG.e(TAG, "call dinvoke error! cant get ChildBlockRecommendationStatus");
        return false;
    }

    /**
     * A child block forces 0; otherwise the switch status stored in RecommendDataMgr is used.
     */
    private int getRecommendSwitchStatus() {
        int recommendSwitchStatus = 0;
        if (getChildBlockRecommendationStatus()) {
            return recommendSwitchStatus;
        }
        return RecommendDataMgr.getInstance().getSwitchStatus();
    }

    private int recommendSwitch_;

    public int getRecommendSwitch_() {
        return recommendSwitch_;
    }

    public void setRecommendSwitch_(int recommendSwitch) {
        recommendSwitch_ = recommendSwitch;
    }

    private String personalSetting_;

    public void setPersonalSetting(String personalSetting) {
        personalSetting_ = personalSetting;
    }

    public String getPersonalSetting() {
        return personalSetting_;
    }

    private String getPersionSetting () {
        // A switch value of 0 sends no personal tags; any other value loads the recommendation
        // tags.
        if (recommendSwitch_ == 0) {
            return null;
        } else {
            String tags = RecommendTagsDataUtil.getRecommendTags();
            return tags;
        }
    }

    private void setGradeInfo() {
        // Reads the restriction info as JSON from the content-restriction agent. A null or failed
        // result, or one that parses to null, leaves grade and run mode unchanged.
        String actionUri = "api://ContentRestrict/IContentRestrictionAgent/getContentAccessRestrictionInfo";
        DResult result = DInvoke.getInstance().call(actionUri);
        JSONObject ret = null;
        if (null != result && result.isSuccessful()) {
            ret = JSON.parseObject(result.toString());
        }

        if (null == ret) {
            return;
        }

        boolean isLimited = ret.getBooleanValue("isLimited");
        int runModeType = ret.getIntValue("runMode");
        int runMode = this.runMode;
        // A trial run mode is kept. Otherwise runMode becomes child mode only when the reply
        // reports 4, and any other value, including 0 for a missing key, leaves it as it was.
        // Example: normal (2) with a reply of 4 becomes 4, while trial (3) with a reply of 4 stays
        // 3.
        if (runMode != BaseRequestBean.RUN_MODE_TRAIL) {
            this.runMode = (runModeType == CHILD_MODE_RUN_VALUE) ? runModeType : runMode;
        }

        // Grade fields are written only when isLimited is true, and a missing isLimited reads as
        // false. A missing or non-numeric gradeLevel throws NumberFormatException before
        // gradeType_ is assigned, so both fields keep their earlier values.
        if (isLimited) {
            try {
                String gradeLevelStr = ret.getString("gradeLevel");
                String gradeType = ret.getString("gradeType");
                gradeLevel_ = Integer.parseInt(gradeLevelStr);
                gradeType_ = gradeType;
            } catch (NumberFormatException e) {
                ServerReqKitLog.LOG.w(TAG, "setGradeInfo NumberFormatException!");
            }
        }
    }
}
