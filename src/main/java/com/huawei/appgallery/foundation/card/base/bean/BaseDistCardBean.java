/*
 * Holds the data for one distributable app card and decides whether that card should be hidden,
 * given the device's install state. Most members are plain accessors over fields; the logic sits
 * in filter, getCardId, getTagName_, isFa, isNoGmsSupport and isPayApp. A non-empty serviceInfos
 * list marks the card as a fast app through isFa. That single check changes how the card id, the
 * tag name and the uninstalled filtering are worked out. filter asks the app status manager,
 * reached through InterfaceBusManager, about the package from getPackage_. It can also read the
 * sign type from the agreement data service, so both services must be reachable when it runs.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import android.text.TextUtils;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends the base card bean with distribution fields. Because it is Serializable, every
 * non-transient field value must itself be serializable for an instance to be written out by Java
 * serialization.
 */
public class BaseDistCardBean extends BaseCardBean implements Serializable {
    /**
     * The maple field defaults to 0, which equals APP_ANDROID.
     */
    public static final int APP_ANDROID = 0;
    public static final int APP_MAPLE = 1;
    public static final int APP_TYPE_2C = 1;
    /**
     * Card type codes compared against ctype. Within this class only CTYPE_NATIVE (0) and
     * CTYPE_PART_HARMONY (20) are read, by nativeUninstalledFilter. Their values are also matched
     * in string form against a carrier's ctype in faUninstalledFilter.
     */
    public static final int CTYPE_DISCONTINUED = 16;
    public static final int CTYPE_FAST_APP = 3;
    public static final int CTYPE_GOOGLE = 2;
    public static final int CTYPE_H5 = 1;
    public static final int CTYPE_HARMONY = 17;
    public static final int CTYPE_HARMONY_LIGHT = 18;
    public static final int CTYPE_LINUX_APP = 24;
    public static final int CTYPE_NATIVE = 0;
    public static final int CTYPE_NO_APK_AUTH = 11;
    public static final int CTYPE_NO_APK_UNAUTH = 12;
    public static final int CTYPE_NO_INSTALL_HARMONY = 21;
    public static final int CTYPE_ORDER = 4;
    public static final int CTYPE_PART_HARMONY = 20;
    public static final int CTYPE_PC_CLOUD_GAME = 13;
    public static final int CTYPE_VAN_ATTEND = 15;
    public static final int CTYPE_VERTICAL_SEARCH_APP = 19;
    public static final int CTYPE_WATCH = 25;
    public static final int CTYPE_WISH = 14;
    public static final int DATA_FREE_STATE = 1;
    public static final int DEPEND_GMS = 1;
    public static final int DETAILTYPE_PERMIT_DETAILS_PAGE = 102;
    public static final int DETAILTYPE_PERMIT_DETAILS_PAGE_WITH_DOWNLOAD = 101;
    public static final int DETAILTYPE_PERMIT_DETAILS_PAGE_WITH_WEBVIEW = 105;
    public static final int DETAILTYPE_PERMIT_EXTERNAL_BROWSER = 104;
    public static final int DETAILTYPE_PERMIT_SAFE_WEBVIEW = 103;
    public static final int DETAILTYPE_PERMIT_SAFE_WEBVIEW_OPENURL_WITH_DOWNURL = 106;
    /**
     * Each of the three values is a distinct single bit, so a combined value stays separable; for
     * example 1 | 4 = 5 still holds both.
     */
    public static final int DIS_DOWNLOAD_FLAG = 2;
    public static final int DIS_OPEN_DETAIL_FLAG = 4;
    public static final int DIS_OPEN_FLAG = 1;
    /**
     * Bits tested by filter: FILTER_INSTALLED (1), FILTER_UPDATABLE (2) and FILTER_UNINSTALLED
     * (16). NO_FILTER (0) sets none of them, so filter then falls through every branch and returns
     * false.
     */
    public static final int FILTER_INSTALLED = 1;
    public static final int FILTER_UNINSTALLED = 16;
    public static final int FILTER_UPDATABLE = 2;
    /**
     * Same value as the jointOperation default, so a bean with no joint operation set reports
     * INVALID_JOINT_TYPE.
     */
    public static final int INVALID_JOINT_TYPE = -1;
    public static final int JOINT_APP = 1;
    /**
     * Same value as the linkMode default.
     */
    public static final int LINK_MODE_DEFAULT = -1;
    public static final int LINK_MODE_DOWNLOAD = 1;
    public static final int LINK_MODE_JUMP = 2;
    /**
     * The string filter compares needInstallFilter against; on a match, filter returns false
     * before any status lookup.
     */
    public static final String NOT_NEED_FILTER = "0";
    public static final int NO_FILTER = 0;
    /**
     * These share their numbers with CTYPE_NATIVE, CTYPE_FAST_APP and CTYPE_HARMONY (0, 3, 17) but
     * describe the separate realCtype field rather than ctype.
     */
    public static final int REAL_CTYPE_ANDROID = 0;
    public static final int REAL_CTYPE_FAST_APP = 3;
    public static final int REAL_CTYPE_HARMONY = 17;
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;
    public static final int SUBMITTYPE_AUTHORIZED_AG = 20;
    public static final int SUBMITTYPE_AUTHORIZED_EXTERNAL = 21;
    public static final int SUBMITTYPE_PERMIT_SEARCH_APP = 10;
    private static final String TAG = "BaseDistCardBean";
    public static final int VAN_ATTEND_DISCONTINUE = 1;
    /**
     * Fixed so that serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 8157488219300696035L;
    private String abroadThirdPartyAppStorePkg;
    @NetworkTransmission
    private String aliasName;
    @NetworkTransmission
    private long alphaTestBeginTimestamp;
    @NetworkTransmission
    private GradeInfo appGradeInfo;
    @NetworkTransmission
    private String backRecommendUri;
    @NetworkTransmission
    private long bundleSize;
    @NetworkTransmission
    private CarrierInfo carrierInfo;
    @NetworkTransmission
    private String chargeInfo;
    @NetworkTransmission
    private CommentVo commentInfoDetail;
    /**
     * Transient, so Java serialization skips it and a deserialized bean has this field as null.
     */
    @NetworkTransmission
    private transient JSONObject commonExtend;
    @NetworkTransmission
    private String complianceInfo;
    @NetworkTransmission
    private String deeplinkOrder;
    @NetworkTransmission
    private List<DependAppBean> dependentedApps;
    @NetworkTransmission
    private String detailPageUrl;
    @NetworkTransmission
    private String developer;
    @NetworkTransmission
    private String downCount;
    @NetworkTransmission
    private String downloadRecommendUriv1;
    @NetworkTransmission
    private String downloadUnit;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String downurl;
    @NetworkTransmission
    private String exIcon;
    @NetworkTransmission
    private WatchVRInfoBean exIcons;
    @NetworkTransmission
    private String extIntro;
    @NetworkTransmission
    private String fUrl;
    private String fileName;
    @NetworkTransmission
    private int freeDays;
    @NetworkTransmission
    private String freeDesc;
    @NetworkTransmission
    private long fullSize;
    @NetworkTransmission
    private int gmsSupportFlag;
    @NetworkTransmission
    private String gmsUrl;
    @NetworkTransmission
    private String gplinkPkgName;
    @NetworkTransmission
    private String harmonyAttributionInfo;
    @NetworkTransmission
    private HmsSdkVersion hmsSdkVersion;
    /**
     * Public unlike the other fields, so callers can write it directly as well as through
     * setInstallConfig.
     */
    @NetworkTransmission
    public int installConfig;
    @NetworkTransmission
    private IntentInfoBean intentInfo;
    @NetworkTransmission
    private String isAdTag;
    private boolean isBottomHide;
    private boolean isTopHide;
    @NetworkTransmission
    private List<LabelName> labelNames;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String localOriginalPrice;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String localPrice;
    @NetworkTransmission
    private String logSource;
    @NetworkTransmission
    private int minAge;
    @NetworkTransmission
    private List<String> newLabelUrl;
    @NetworkTransmission
    private long obbSize;
    @NetworkTransmission
    private String openurl;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String originalPrice;
    @NetworkTransmission
    private PinnedInfo pinnedInfo;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String price;
    @NetworkTransmission
    private String productId;
    @NetworkTransmission
    private int profileOptions;
    @NetworkTransmission
    private int realCtype;
    @NetworkTransmission
    private String recruitTimeDesc;
    @NetworkTransmission
    private RelatedFAInfo relatedFAInfo;
    @NetworkTransmission
    private RiskInfo riskTips;
    @NetworkTransmission
    private List<String> sSha2;
    private String scene;
    @NetworkTransmission
    private SecurityDetectionInfo securityDetectionInfo;
    @NetworkTransmission
    private List<ServiceInfo> serviceInfos;
    @NetworkTransmission
    private String sha256;
    @NetworkTransmission
    private long size;
    @NetworkTransmission
    private String sizeDesc;
    @NetworkTransmission
    private List<SkuInfoBean> skuInfos;
    @NetworkTransmission
    private String stars;
    @NetworkTransmission
    private int submitType;
    @NetworkTransmission
    private List<String> tagImgUrls;
    @NetworkTransmission
    private String tagName;
    @NetworkTransmission
    private String tariffDesc;
    @NetworkTransmission
    private String thirdPartyAppStorePkg;
    @NetworkTransmission
    private String timeDesc;
    @NetworkTransmission
    private String typeDesc;
    @NetworkTransmission
    private int videoFlag;
    /**
     * Starts as the string "0" rather than null, so getVersionCode_ returns a string even when no
     * version was set.
     */
    @NetworkTransmission
    private String versionCode = "0";
    /**
     * Defaults to CTYPE_NATIVE, so a bean with no ctype set is treated as native by
     * nativeUninstalledFilter.
     */
    @NetworkTransmission
    private int ctype = 0;
    @NetworkTransmission
    private String openCountDesc = "";
    @NetworkTransmission
    private int jumpToGpOnGMSDevice = 0;
    @NetworkTransmission
    private int genShortcutForWebApp = 0;
    @NetworkTransmission
    private int webApp = 0;
    /**
     * Starts enabled and changes only through setDldBtnEnabled.
     */
    private boolean dldBtnEnabled = true;
    @NetworkTransmission
    private int btnDisable = 0;
    /**
     * Starts as an empty string, not null, because filter calls equals on it. Any value other than
     * "0" leaves filtering on.
     */
    @NetworkTransmission
    private String needInstallFilter = "";
    /**
     * Starts at LINK_MODE_DEFAULT (-1).
     */
    @NetworkTransmission
    private int linkMode = -1;
    @NetworkTransmission
    private int maple = 0;
    private String referrerParam = null;
    @NetworkTransmission
    private String trackId = null;
    @NetworkTransmission
    private int buttonTextType = 0;
    @NetworkTransmission
    private int jointOperation = -1;
    /**
     * Only stored and read back through setEventProcessing and isEventProcessing; nothing else in
     * this class reads it.
     */
    private boolean isEventProcessing = false;
    /**
     * Kept as a string, defaulting to "0".
     */
    private String familyShare = "0";

    /**
     * Returns true only for a fast-app card whose first service has a carrier package of ctype "0"
     * or "20" that the app status manager reports as not installed. isFa guarantees serviceInfos
     * is non-empty, so get(0) cannot go out of range. A null first entry, a missing carrier or an
     * empty package name each give false; the first and last of these also log a warning.
     */
    private boolean faUninstalledFilter() {
        if (isFa()) {
            ServiceInfo serviceInfo = serviceInfos.get(0);
            if (serviceInfo == null) {
                AppLogger.w(TAG, "getPackageNameInV1Data, serviceInfos(0) is null");
                return false;
            }

            CarrierInfo carrierInfo = serviceInfo.getCarrierInfo();
            if (carrierInfo == null) {
                return false;
            }
            String packageName = carrierInfo.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                AppLogger.w(TAG, "packageName in carrierInfo is empty, bean.pkg:" + getPackage_());
                return false;
            }

            // The carrier's ctype is a string, so the codes are compared as text. Example: ctype
            // "20" with the package not installed gives true, while ctype "3" gives false whatever
            // the install state.
            if ((String.valueOf(0).equals(carrierInfo.getCtype()) || String.valueOf(20).equals(carrierInfo.getCtype())) && !InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the bean's own ctype and package. It is true for ctype 0 or 20 when the package is not
     * installed; other ctypes never match here.
     */
    private boolean nativeUninstalledFilter() {
        return (ctype == CTYPE_NATIVE || ctype == CTYPE_PART_HARMONY) && !InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(getPackage_());
    }

    /**
     * Gated on the FILTER_UNINSTALLED bit: flags 17 tests it, flags 3 skips it. The native check
     * runs first, and the fast-app check runs only when the native check is false.
     */
    private boolean unInstalledFilter(int flags) {
        return (flags & 16) == 16 && (nativeUninstalledFilter() || faUninstalledFilter());
    }

    /**
     * Returns true when the card should be hidden for the given flag bits. Order matters. An empty
     * package, or a needInstallFilter of "0", ends the call with false before any status lookup.
     * Then comes the uninstalled check, then the installed bit, and finally the updatable bit,
     * whose result is returned as is.
     */
    @Override
    public boolean filter(int flags) {
        if (TextUtils.isEmpty(getPackage_()) || getNeedInstallFilter_().equals("0")) {
            return false;
        }
        if (unInstalledFilter(flags)) {
            return true;
        }
        // Statuses 0 (APP_INSTALLED) and 2 (APP_PRE_DOWNLADED) always filter here. Statuses 3 and
        // 4 filter here only when the agreement sign type is TRIAL. The agreement service is
        // created only once status 0 and 2 have been ruled out.
        if ((flags & 1) == 1) {
            int appStatus = InterfaceBusManager.callMethod(IAppStatusManage.class).getAppStatus(getPackage_());
            if (appStatus == 0) {
                return true;
            }
            if (appStatus == 2) {
                return true;
            }
            if (HmfUtils.create("AgreementData", IAgreementData.class).getSignType() == SignType.TRIAL && (appStatus == 4 || appStatus == 3)) {
                return true;
            }
        }
        // Asks for the status again, because the earlier value is scoped to the installed branch;
        // with both bits set, the manager is queried twice. Example: flags 3, status 3 and a
        // non-trial sign type fall through the installed branch, and this branch returns true.
        // Status 1 returns false.
        if ((flags & 2) == 2) {
            int appStatus = InterfaceBusManager.callMethod(IAppStatusManage.class).getAppStatus(getPackage_());
            return appStatus == 3 || appStatus == 4;
        }
        return false;
    }

    /**
     * Always false in this class; subclasses may override it.
     */
    public boolean flowCardShowImmediate() {
        return false;
    }

    public String getAbroadThirdPartyAppStorePkg() {
        return this.abroadThirdPartyAppStorePkg;
    }

    public String getAliasName_() {
        return this.aliasName;
    }

    public long getAlphaTestBeginTimestamp() {
        return this.alphaTestBeginTimestamp;
    }

    public GradeInfo getAppGradeInfo() {
        return this.appGradeInfo;
    }

    public String getBackRecommendUri() {
        return this.backRecommendUri;
    }

    public int getBtnDisable_() {
        return this.btnDisable;
    }

    public long getBundleSize() {
        return this.bundleSize;
    }

    public int getButtonTextType_() {
        return this.buttonTextType;
    }

    /**
     * For fast apps, the id is built from the first service. It is appid plus the first feature's
     * name when both are non-empty; otherwise it is that service's detailId. Other cards use
     * appid, or detailId when appid is null.
     */
    @Override
    public String getCardId() {
        if (isFa() && !ListUtils2.isEmpty(getServiceInfos())) {
            ServiceInfo serviceInfo = getServiceInfos().get(0);
            if (serviceInfo == null) {
                // A null first service falls back to the same appid-or-detailId rule used for
                // non-fast-app cards.
                return getAppid_() == null ? getDetailId_() : getAppid_();
            }
            String featureName = null;
            if (!ListUtils2.isEmpty(serviceInfo.getFeatures())) {
                featureName = getServiceInfos().get(0).getFeatures().get(0).getFeatureName();
            }
            // Example: appid "A1" and feature name "F" give "A1F". If either is empty, the first
            // service's detailId is returned even when appid is set.
            if (StringUtils.isNotEmpty(getAppid_()) && StringUtils.isNotEmpty(featureName)) {
                return getAppid_() + featureName;
            }
            return getServiceInfos().get(0).getDetailId();
        } else if (getAppid_() == null) {
            return getDetailId_();
        } else {
            return getAppid_();
        }
    }

    public CarrierInfo getCarrierInfo() {
        return this.carrierInfo;
    }

    public String getChargeInfo() {
        return this.chargeInfo;
    }

    public CommentVo getCommentInfoDetail() {
        return this.commentInfoDetail;
    }

    public JSONObject getCommonExtend() {
        return this.commonExtend;
    }

    public String getComplianceInfo() {
        return this.complianceInfo;
    }

    public int getCtype_() {
        return this.ctype;
    }

    public String getDeeplinkOrder_() {
        return this.deeplinkOrder;
    }

    public List<DependAppBean> getDependentedApps_() {
        return this.dependentedApps;
    }

    public String getDetailPageUrl_() {
        return this.detailPageUrl;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public String getDownCount() {
        return this.downCount;
    }

    public String getDownloadRecommendUriv1_() {
        return this.downloadRecommendUriv1;
    }

    public String getDownloadUnit() {
        return this.downloadUnit;
    }

    public String getDownurl_() {
        return this.downurl;
    }

    public String getExIcon_() {
        return this.exIcon;
    }

    public WatchVRInfoBean getExIcons_() {
        return this.exIcons;
    }

    public String getExtIntro_() {
        return this.extIntro;
    }

    public String getFamilyShare() {
        return this.familyShare;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getFreeDays() {
        return this.freeDays;
    }

    public String getFreeDesc() {
        return this.freeDesc;
    }

    public long getFullSize() {
        return this.fullSize;
    }

    public int getGenShortcutForWebApp() {
        return this.genShortcutForWebApp;
    }

    public int getGmsSupportFlag_() {
        return this.gmsSupportFlag;
    }

    public String getGmsUrl_() {
        return this.gmsUrl;
    }

    public String getGplinkPkgName() {
        return this.gplinkPkgName;
    }

    public String getHarmonyAttributionInfo() {
        return this.harmonyAttributionInfo;
    }

    public HmsSdkVersion getHmsSdkVersion() {
        return this.hmsSdkVersion;
    }

    public int getInstallConfig() {
        return this.installConfig;
    }

    public IntentInfoBean getIntentInfo_() {
        return this.intentInfo;
    }

    public String getIsAdTag() {
        return this.isAdTag;
    }

    public int getJointOperation() {
        return this.jointOperation;
    }

    public int getJumpToGpOnGMSDevice() {
        return this.jumpToGpOnGMSDevice;
    }

    public List<LabelName> getLabelNames() {
        return this.labelNames;
    }

    public int getLinkMode_() {
        return this.linkMode;
    }

    public String getLocalOriginalPrice() {
        return this.localOriginalPrice;
    }

    public String getLocalPrice_() {
        return this.localPrice;
    }

    public String getLogSource() {
        return this.logSource;
    }

    public int getMaple_() {
        return this.maple;
    }

    public int getMinAge_() {
        return this.minAge;
    }

    /**
     * filter calls equals on this value, so it has to be non-null whenever filter runs.
     */
    public String getNeedInstallFilter_() {
        return this.needInstallFilter;
    }

    public List<String> getNewLabelUrl_() {
        return this.newLabelUrl;
    }

    public long getObbSize() {
        return this.obbSize;
    }

    public String getOpenCountDesc_() {
        return this.openCountDesc;
    }

    public String getOpenurl_() {
        return this.openurl;
    }

    public String getOriginalPrice() {
        return this.originalPrice;
    }

    public PinnedInfo getPinnedInfo() {
        return this.pinnedInfo;
    }

    /**
     * Returns localPrice, not the price field; getPrice_ returns price.
     */
    public String getPrice() {
        return getLocalPrice_();
    }

    public String getPrice_() {
        return this.price;
    }

    public String getProductId_() {
        return this.productId;
    }

    public int getProfileOptions() {
        return this.profileOptions;
    }

    public int getRealCtype() {
        return this.realCtype;
    }

    public String getRecruitTimeDesc() {
        return this.recruitTimeDesc;
    }

    public String getReferrerParam() {
        return this.referrerParam;
    }

    public RelatedFAInfo getRelatedFAInfo() {
        return this.relatedFAInfo;
    }

    public RiskInfo getRiskTips() {
        return this.riskTips;
    }

    public String getScene() {
        return this.scene;
    }

    public SecurityDetectionInfo getSecurityDetectionInfo() {
        return this.securityDetectionInfo;
    }

    public List<ServiceInfo> getServiceInfos() {
        return this.serviceInfos;
    }

    public String getSha256_() {
        return this.sha256;
    }

    public String getSizeDesc_() {
        return this.sizeDesc;
    }

    public long getSize_() {
        return this.size;
    }

    public List<SkuInfoBean> getSkuInfos() {
        return this.skuInfos;
    }

    public String getStars_() {
        return this.stars;
    }

    public int getSubmitType_() {
        return this.submitType;
    }

    public List<String> getTagImgUrls_() {
        return this.tagImgUrls;
    }

    public String getTagName_() {
        // For fast apps the stored tagName is ignored and a string resource is loaded through the
        // application context. That context must be available before this is called on such a
        // bean.
        if (isFa()) {
            // tag label resource shown for fast apps
            return ApplicationWrapper.getInstance().getContext().getResources().getString(1897005502);
        }
        return this.tagName;
    }

    public String getTariffDesc() {
        return this.tariffDesc;
    }

    public String getThirdPartyAppStorePkg() {
        return this.thirdPartyAppStorePkg;
    }

    public String getTimeDesc() {
        return this.timeDesc;
    }

    public String getTrackId_() {
        return this.trackId;
    }

    public String getTypeDesc() {
        return this.typeDesc;
    }

    public String getVersionCode_() {
        return this.versionCode;
    }

    public int getVideoFlag_() {
        return this.videoFlag;
    }

    public int getWebApp() {
        return this.webApp;
    }

    public String getfUrl_() {
        return this.fUrl;
    }

    public List<String> getsSha2() {
        return this.sSha2;
    }

    public boolean isBottomHide() {
        return this.isBottomHide;
    }

    public boolean isDldBtnEnabled() {
        return this.dldBtnEnabled;
    }

    public boolean isEventProcessing() {
        return this.isEventProcessing;
    }

    /**
     * A null or an empty serviceInfos both mean the card is not a fast app. Any non-empty list
     * switches getCardId, getTagName_ and faUninstalledFilter to their fast-app paths, which read
     * serviceInfos.get(0).
     */
    public boolean isFa() {
        return !ListUtils2.isEmpty(this.serviceInfos);
    }

    /**
     * True only when three conditions all hold: the store session reports no GMS support,
     * gmsSupportFlag equals DEPEND_GMS (1), and gmsUrl is non-empty. Example: flag 1 with an empty
     * gmsUrl gives false.
     */
    public boolean isNoGmsSupport() {
        return !HcridSession.getInstance().isGmsSupportedFromStore() && this.gmsSupportFlag == 1 && !TextUtils.isEmpty(this.gmsUrl);
    }

    /**
     * A null or an empty productId means a free app; a single character is enough to count as
     * paid.
     */
    public boolean isPayApp() {
        return getProductId_() != null && getProductId_().length() > 0;
    }

    public boolean isTopHide() {
        return this.isTopHide;
    }

    public void setAbroadThirdPartyAppStorePkg(String abroadThirdPartyAppStorePkg) {
        this.abroadThirdPartyAppStorePkg = abroadThirdPartyAppStorePkg;
    }

    public void setAliasName_(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setAlphaTestBeginTimestamp(long alphaTestBeginTimestamp) {
        this.alphaTestBeginTimestamp = alphaTestBeginTimestamp;
    }

    public void setAppGradeInfo(GradeInfo appGradeInfo) {
        this.appGradeInfo = appGradeInfo;
    }

    public void setBackRecommendUri(String backRecommendUri) {
        this.backRecommendUri = backRecommendUri;
    }

    public void setBottomHide(boolean isBottomHide) {
        this.isBottomHide = isBottomHide;
    }

    public void setBtnDisable_(int btnDisable) {
        this.btnDisable = btnDisable;
    }

    public void setBundleSize(long bundleSize) {
        this.bundleSize = bundleSize;
    }

    public void setButtonTextType_(int buttonTextType) {
        this.buttonTextType = buttonTextType;
    }

    public void setCarrierInfo(CarrierInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public void setChargeInfo(String chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void setCommentInfoDetail(CommentVo commentInfoDetail) {
        this.commentInfoDetail = commentInfoDetail;
    }

    public void setCommonExtend(JSONObject commonExtend) {
        this.commonExtend = commonExtend;
    }

    public void setComplianceInfo(String complianceInfo) {
        this.complianceInfo = complianceInfo;
    }

    /**
     * Changing ctype changes whether nativeUninstalledFilter considers this card at all.
     */
    public void setCtype_(int ctype) {
        this.ctype = ctype;
    }

    public void setDeeplinkOrder_(String deeplinkOrder) {
        this.deeplinkOrder = deeplinkOrder;
    }

    public void setDependentedApps_(List<DependAppBean> dependentedApps) {
        this.dependentedApps = dependentedApps;
    }

    public void setDetailPageUrl_(String detailPageUrl) {
        this.detailPageUrl = detailPageUrl;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDldBtnEnabled(boolean dldBtnEnabled) {
        this.dldBtnEnabled = dldBtnEnabled;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    public void setDownloadRecommendUriv1_(String downloadRecommendUriv1) {
        this.downloadRecommendUriv1 = downloadRecommendUriv1;
    }

    public void setDownloadUnit(String downloadUnit) {
        this.downloadUnit = downloadUnit;
    }

    public void setDownurl_(String downurl) {
        this.downurl = downurl;
    }

    public void setEventProcessing(boolean isEventProcessing) {
        this.isEventProcessing = isEventProcessing;
    }

    public void setExIcon_(String exIcon) {
        this.exIcon = exIcon;
    }

    public void setExIcons_(WatchVRInfoBean exIcons) {
        this.exIcons = exIcons;
    }

    public void setExtIntro_(String extIntro) {
        this.extIntro = extIntro;
    }

    public void setFamilyShare(String familyShare) {
        this.familyShare = familyShare;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFreeDays(int freeDays) {
        this.freeDays = freeDays;
    }

    public void setFreeDesc(String freeDesc) {
        this.freeDesc = freeDesc;
    }

    public void setFullSize(long fullSize) {
        this.fullSize = fullSize;
    }

    public void setGenShortcutForWebApp(int genShortcutForWebApp) {
        this.genShortcutForWebApp = genShortcutForWebApp;
    }

    /**
     * isNoGmsSupport treats only the value 1 as depending on GMS.
     */
    public void setGmsSupportFlag_(int gmsSupportFlag) {
        this.gmsSupportFlag = gmsSupportFlag;
    }

    public void setGmsUrl_(String gmsUrl) {
        this.gmsUrl = gmsUrl;
    }

    public void setGplinkPkgName(String gplinkPkgName) {
        this.gplinkPkgName = gplinkPkgName;
    }

    public void setHarmonyAttributionInfo(String harmonyAttributionInfo) {
        this.harmonyAttributionInfo = harmonyAttributionInfo;
    }

    public void setHmsSdkVersion(HmsSdkVersion hmsSdkVersion) {
        this.hmsSdkVersion = hmsSdkVersion;
    }

    public void setInstallConfig(int installConfig) {
        this.installConfig = installConfig;
    }

    public void setIntentInfo_(IntentInfoBean intentInfo) {
        this.intentInfo = intentInfo;
    }

    public void setIsAdTag(String isAdTag) {
        this.isAdTag = isAdTag;
    }

    public void setJointOperation(int jointOperation) {
        this.jointOperation = jointOperation;
    }

    public void setJumpToGpOnGMSDevice(int jumpToGpOnGMSDevice) {
        this.jumpToGpOnGMSDevice = jumpToGpOnGMSDevice;
    }

    public void setLabelNames(List<LabelName> labelNames) {
        this.labelNames = labelNames;
    }

    public void setLinkMode_(int linkMode) {
        this.linkMode = linkMode;
    }

    public void setLocalOriginalPrice(String localOriginalPrice) {
        this.localOriginalPrice = localOriginalPrice;
    }

    /**
     * This is also the value getPrice returns.
     */
    public void setLocalPrice_(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public void setMaple_(int maple) {
        this.maple = maple;
    }

    public void setMinAge_(int minAge) {
        this.minAge = minAge;
    }

    /**
     * Passing "0" makes filter return false for every flag set. filter calls equals on this value,
     * so it expects a non-null string.
     */
    public void setNeedInstallFilter_(String needInstallFilter) {
        this.needInstallFilter = needInstallFilter;
    }

    public void setNewLabelUrl_(List<String> newLabelUrl) {
        this.newLabelUrl = newLabelUrl;
    }

    public void setObbSize(long obbSize) {
        this.obbSize = obbSize;
    }

    public void setOpenCountDesc_(String openCountDesc) {
        this.openCountDesc = openCountDesc;
    }

    public void setOpenurl_(String openurl) {
        this.openurl = openurl;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPinnedInfo(PinnedInfo pinnedInfo) {
        this.pinnedInfo = pinnedInfo;
    }

    public void setPrice_(String price) {
        this.price = price;
    }

    /**
     * Drives isPayApp: any non-empty id marks the app as paid.
     */
    public void setProductId_(String productId) {
        this.productId = productId;
    }

    public void setProfileOptions(int profileOptions) {
        this.profileOptions = profileOptions;
    }

    public void setRealCtype(int realCtype) {
        this.realCtype = realCtype;
    }

    public void setRecruitTimeDesc(String recruitTimeDesc) {
        this.recruitTimeDesc = recruitTimeDesc;
    }

    public void setReferrerParam(String referrerParam) {
        this.referrerParam = referrerParam;
    }

    public void setRelatedFAInfo(RelatedFAInfo relatedFAInfo) {
        this.relatedFAInfo = relatedFAInfo;
    }

    public void setRiskTips(RiskInfo riskTips) {
        this.riskTips = riskTips;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSecurityDetectionInfo(SecurityDetectionInfo securityDetectionInfo) {
        this.securityDetectionInfo = securityDetectionInfo;
    }

    /**
     * Setting a non-empty list turns the bean into a fast app for isFa and for every method that
     * depends on it.
     */
    public void setServiceInfos(List<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
    }

    public void setSha256_(String sha256) {
        this.sha256 = sha256;
    }

    public void setSizeDesc_(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setSize_(long size) {
        this.size = size;
    }

    public void setSkuInfos(List<SkuInfoBean> skuInfos) {
        this.skuInfos = skuInfos;
    }

    public void setStars_(String stars) {
        this.stars = stars;
    }

    public void setSubmitType_(int submitType) {
        this.submitType = submitType;
    }

    public void setTagImgUrls_(List<String> tagImgUrls) {
        this.tagImgUrls = tagImgUrls;
    }

    public void setTagName_(String tagName) {
        this.tagName = tagName;
    }

    public void setTariffDesc(String tariffDesc) {
        this.tariffDesc = tariffDesc;
    }

    public void setThirdPartyAppStorePkg(String thirdPartyAppStorePkg) {
        this.thirdPartyAppStorePkg = thirdPartyAppStorePkg;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public void setTopHide(boolean isTopHide) {
        this.isTopHide = isTopHide;
    }

    public void setTrackId_(String trackId) {
        this.trackId = trackId;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public void setVersionCode_(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVideoFlag_(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void setWebApp(int webApp) {
        this.webApp = webApp;
    }

    public void setfUrl_(String fUrl) {
        this.fUrl = fUrl;
    }

    public void setsSha2(List<String> sSha2) {
        this.sSha2 = sSha2;
    }

    /**
     * Prints only a fixed subset of fields: ids, icons, name, intro, stars, package, size and the
     * two GMS fields. Prices, download URL and hashes are not included. The capacity of 512 is
     * only the builder's starting size and grows as needed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(512);
        sb.append(getClass().getName());
        sb.append(" {\n");
        sb.append("\tappid_: ");
        sb.append(getAppid_());
        sb.append('\n');
        sb.append("\ticon_: ");
        sb.append(getIcon_());
        sb.append('\n');
        sb.append("\tgifIcon_: ");
        sb.append(getGifIcon_());
        sb.append('\n');
        sb.append("\tname_: ");
        sb.append(getName_());
        sb.append('\n');
        sb.append("\tintro_: ");
        sb.append(getIntro_());
        sb.append('\n');
        sb.append("\tdetailId_: ");
        sb.append(getDetailId_());
        sb.append('\n');
        sb.append("\tstars: ");
        sb.append(this.stars);
        sb.append('\n');
        sb.append("\tpackage_: ");
        sb.append(getPackage_());
        sb.append('\n');
        sb.append("\tsize: ");
        sb.append(String.valueOf(this.size));
        sb.append('\n');
        sb.append("\tgmsSupportFlag: ");
        sb.append(this.gmsSupportFlag);
        sb.append('\n');
        sb.append("\tgmsUrl: ");
        sb.append(this.gmsUrl);
        sb.append('\n');
        sb.append("}");
        return sb.toString();
    }

    /**
     * Status codes returned by getAppStatus, which filter compares as plain literals. 0 and 2 are
     * filtered by the installed bit. 3 and 4 are filtered by the updatable bit, and also by the
     * installed bit under a trial sign type.
     */
    public interface AppStatus {
        public static final int APP_INSTALLED = 0;
        public static final int APP_PRE_DOWNLADED = 2;
        public static final int APP_SMART_UPDATED = 4;
        public static final int APP_UPDATED = 3;
    }
}
