/*
 * Request bean for the "client.getTabDetail" server call, version "1.1", that asks for one page of
 * a tab's detail content. The static newInstance factories fill in the fixed method, API, page
 * size, roaming time and paging support, then assign a request id; callers set the remaining
 * filter, search and location fields through setters. onSetValue adds a freshly built device
 * specification. getCacheID builds the key under which a response can be cached from the uri's
 * path, the device language and, for game-center service types, the service type.
 */
package com.huawei.appgallery.foundation.store.bean.detail;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppVersionStore;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.ServiceTypeResolver;

public class DetailRequest extends BaseDetailRequest {

    private static final long serialVersionUID = 6539635892906602379L;
    public static final String APIMETHOD = "client.getTabDetail";
    public static final String VER_NUMBER = "1.1";
    /**
     * Starts as an empty string rather than null; the deprecated factory never sets it.
     */
    private String contentPkg_ = "";
    private String aId_;

    @NetworkTransmission
    private long shellApkVer;

    @NetworkTransmission
    private String installedVersionName;

    private String installedVersionCode_;
    private DeviceSpec deviceSpecParams_;
    private String accessId_;
    private String dataFilterSwitch_;
    @NetworkTransmission
    private int outside;
    private String sortType_;

    /**
     * Marked with the privacy security level, as are slng_ and slat_ below.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String cityId_;

    @NetworkTransmission
    private String pageContext;
    @NetworkTransmission
    private String batchId;

    @NetworkTransmission
    private String queryKeywords;
    private long roamingTime_;
    private int fid_;
    private int translateFlag_;
    @NetworkTransmission
    private String deeplinkId;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slng_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slat_;
    private int isSupportPage_;
    private String inputWord_;
    private String wishIds_;

    /**
     * Public unlike the other fields, so it can be written directly without a setter.
     */
    public String sortSpinner_;
    private String channelNo_;
    private String domainId_;
    private String scheme_;
    private String spinner_;
    private String needFilteredApps_;


    /**
     * True unless AppVersionStore reports paging disabled or the device is a foldable in
     * full-screen display mode; for example paging enabled on a non-foldable gives true, and
     * either condition alone gives false.
     */
    public static boolean isSupportPageDevice() {
        return !(AppVersionStore.getInstance().isPagingDisabled()
                || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode());
    }

    /**
     * Private base factory shared by the public overloads; the page size is fixed at 25 results.
     */
    private static DetailRequest newInstance(String uri, int reqPageNum) {
        DetailRequest detailRequest = new DetailRequest();
        detailRequest.setMethod_(APIMETHOD);
        detailRequest.setStoreApi("clientApi");
        detailRequest.setUri_(uri);
        detailRequest.setMaxResults_(25);
        detailRequest.setReqPageNum_(reqPageNum);
        detailRequest.setVer_(VER_NUMBER);
        // Falls back to 0 when no "roam_time" flag has been stored.
        detailRequest.setRoamingTime_(FlagStore.getInstance().getLong("roam_time", 0L));
        // Left at its default 0 when paging is not supported, so the field reads 1 only on
        // supporting devices.
        if (isSupportPageDevice()) {
            detailRequest.setIsSupportPage_(1);
        }
        // Assigned last, after the other factory fields are set.
        detailRequest.setRequestId(detailRequest.createRequestId());
        return detailRequest;
    }

    private void setDeviceSpec() {
        Context context = ApplicationWrapper.getInstance().getContext();

        // Built with the base part required, replacing any spec from an earlier call.
        deviceSpecParams_ = new DeviceSpec.Builder(context).setRequireBase(true).build();
    }

    public String getAccessId_() {
        return this.accessId_;
    }

    public String getBatchId() {
        return this.batchId;
    }

    @Override
    public String getCacheID() {
        // 64 is only an initial capacity; longer keys grow the builder.
        StringBuilder stringBuffer = new StringBuilder(64);
        if (!TextUtils.isEmpty(getUri_())) {
            // The question mark is escaped because split takes a regex. Everything from the first
            // '?' on is dropped, so "tab|x?p=2" contributes "tab|x" and requests that differ only
            // in their query share a key. A null or empty uri contributes nothing.
            stringBuffer.append(getUri_().split("\\?")[0]);
        }
        stringBuffer.append(DeviceUtil.getLanguage());
        // Only game-center service types get the service type appended, which separates their
        // cache entries from other types with the same path and language.
        if (ServiceTypeResolver.isGameCenterType(getServiceType_())) {
            stringBuffer.append(String.valueOf(getServiceType_()));
        }
        return stringBuffer.toString();
    }

    public String getChannelNo_() {
        return this.channelNo_;
    }

    public String getCityId_() {
        return this.cityId_;
    }

    public String getContentPkg_() {
        return this.contentPkg_;
    }

    public String getDataFilterSwitch_() {
        return this.dataFilterSwitch_;
    }

    public String getDeeplinkId() {
        return this.deeplinkId;
    }

    public String getDomainId_() {
        return this.domainId_;
    }

    public int getFid_() {
        return this.fid_;
    }

    public String getInputWord_() {
        return this.inputWord_;
    }

    public String getInstalledVersionCode() {
        return this.installedVersionCode_;
    }

    public String getInstalledVersionName() {
        return this.installedVersionName;
    }

    public int getIsSupportPage_() {
        return this.isSupportPage_;
    }

    public String getNeedFilteredApps_() {
        return this.needFilteredApps_;
    }

    public int getOutside() {
        return this.outside;
    }

    public String getPageContext() {
        return this.pageContext;
    }

    public String getQueryKeywords() {
        return this.queryKeywords;
    }

    public long getRoamingTime_() {
        return this.roamingTime_;
    }

    public String getScheme_() {
        return this.scheme_;
    }

    public long getShellApkVer() {
        return this.shellApkVer;
    }

    public String getSlat_() {
        return this.slat_;
    }

    public String getSlng_() {
        return this.slng_;
    }

    public String getSortType_() {
        return this.sortType_;
    }

    public String getSpinner_() {
        return this.spinner_;
    }

    public int getTranslateFlag_() {
        return this.translateFlag_;
    }

    public String getWishIds_() {
        return this.wishIds_;
    }

    public String getaId_() {
        return this.aId_;
    }

    /**
     * Calls the parent first, then attaches the device spec, so the spec reflects the device when
     * values are set rather than at construction.
     */
    @Override
    public void onSetValue() {
        super.onSetValue();
        setDeviceSpec();
    }

    public void setAccessId_(String accessId) {
        this.accessId_ = accessId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setChannelNo_(String channelNo_) {
        this.channelNo_ = channelNo_;
    }

    public void setCityId_(String cityId_) {
        this.cityId_ = cityId_;
    }

    public void setContentPkg_(String contentPkg_) {
        this.contentPkg_ = contentPkg_;
    }

    public void setDataFilterSwitch_(String dataFilterSwitch_) {
        this.dataFilterSwitch_ = dataFilterSwitch_;
    }

    public void setDeeplinkId(String deeplinkId) {
        this.deeplinkId = deeplinkId;
    }

    public void setDomainId_(String domainId_) {
        this.domainId_ = domainId_;
    }

    public void setFid_(int fid_) {
        this.fid_ = fid_;
    }

    public void setInputWord_(String inputWord_) {
        this.inputWord_ = inputWord_;
    }

    public void setInstalledVersionCode(String version) {
        this.installedVersionCode_ = version;
    }

    public void setInstalledVersionName(String versionName) {
        this.installedVersionName = versionName;
    }

    public void setIsSupportPage_(int isSupportPage_) {
        this.isSupportPage_ = isSupportPage_;
    }

    public void setNeedFilteredApps_(String needFilteredApps_) {
        this.needFilteredApps_ = needFilteredApps_;
    }

    public void setOutside(int outside) {
        this.outside = outside;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public void setQueryKeywords(String queryKeywords) {
        this.queryKeywords = queryKeywords;
    }

    public void setRoamingTime_(long roamingTime_) {
        this.roamingTime_ = roamingTime_;
    }

    public void setScheme_(String scheme_) {
        this.scheme_ = scheme_;
    }

    public void setShellApkVer(long shellApkVer) {
        this.shellApkVer = shellApkVer;
    }

    public void setSlat_(String slat_) {
        this.slat_ = slat_;
    }

    public void setSlng_(String slng_) {
        this.slng_ = slng_;
    }

    public void setSortType_(String sortType_) {
        this.sortType_ = sortType_;
    }

    public void setSpinner_(String spinner_) {
        this.spinner_ = spinner_;
    }

    public void setTranslateFlag_(int translateFlag_) {
        this.translateFlag_ = translateFlag_;
    }

    public void setWishIds_(String wishIds) {
        this.wishIds_ = wishIds;
    }

    /**
     * Routes the base-class setter to aId_, the field this class reports through getaId_.
     */
    @Override
    public void setaId(String aId) {
        setaId_(aId);
    }

    public void setaId_(String aid) {
        this.aId_ = aid;
    }

    /**
     * Sets the service type after the base factory, and getCacheID depends on it; the second
     * setMaxResults_ writes the same 25 again.
     */
    public static DetailRequest newInstance(String uri, int serviceType, int reqPageNum) {
        DetailRequest detailRequest = DetailRequest.newInstance(uri, reqPageNum);
        detailRequest.setMaxResults_(25);
        detailRequest.setServiceType_(serviceType);
        return detailRequest;
    }

    /**
     * contentPkg is ignored, so contentPkg_ keeps its empty default and the result equals the
     * three-argument overload.
     */
    @Deprecated
    public static DetailRequest newInstance(String uri, String contentPkg, int serviceType, int reqPageNum) {
        return DetailRequest.newInstance(uri, serviceType, reqPageNum);
    }
}
