/*
 * Request bean for the client.getTabDetail call, which asks for one page of tab content. The
 * static builders fill the fixed protocol fields, a page size of 25, the account body and the
 * client version. When RpkRestrictionsManager holds valid grade info, they also fill the grade
 * range. Callers then set the optional query fields through the setters. getCacheID builds its id
 * from the uri and the language, and adds the service type only for types that
 * GameCenterTaskManager supports.
 */
package com.huawei.fastapp.app.card.support;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appmarket.framework.gamecenter.GameCenterTaskManager;
import com.huawei.appmarket.sdk.device.DeviceUtil;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.support.util.RequestBodyUtil;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;

/**
 * Tab详情请求
 */
public class TabDetailRequest extends BaseDetailRequest {
    /**
     * The method name and version that buildBaseRequest writes into every request. The builder
     * uses the literal "1.1", which matches VER_NUMBER.
     */
    public static final String APIMETHOD = "client.getTabDetail";
    public static final String VER_NUMBER = "1.1";

    private static final long serialVersionUID = 6539635892906602379L;

    private String inputWord;

    private String domainId;
    private String wishIds;
    /**
     * Exposed through getAppId and setAppId.
     */
    private String aId;

    private String sortType;

    /**
     * Starts as an empty string, unlike the other string fields, which stay null until set.
     */
    private String contentPkg = "";
    private String accessId;
    private String channelNo;

    /**
     * Set to 1 by buildBaseRequest. setSupportRpkType can change it afterwards.
     */
    private int supportRpkType;
    /**
     * Stays 0 unless setTranslateFlag is called, because the builders do not touch it.
     */
    private int translateFlag;
    /**
     * The location fields slng, slat and cityId carry the PRIVACY level of the json kit's
     * FieldSecurity annotation.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slng;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slat;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String cityId;

    /**
     * Filled by buildBaseRequest with what getClientVersionNameTop3 returns for the context held
     * by ConnectivityHelper.
     */
    private String version;

    private String scheme;
    private String spinner;
    private String dataFilterSwitch;

    /**
     * request
     *
     * @param uri
     * @param reqPageNum
     * @return
     */
    private static TabDetailRequest buildBaseRequest(String uri, int reqPageNum) {
        TabDetailRequest tabDetailRequest = new TabDetailRequest();
        // Method, store api, account body and version are the same for every tab request. Only the
        // uri and the page number vary between calls.
        tabDetailRequest.setMethod_(APIMETHOD);
        tabDetailRequest.setStoreApi("clientApi");
        tabDetailRequest.setBodyBean(RequestBodyUtil.buildAccountBody());
        tabDetailRequest.setUri_(uri);
        // 25 results per page, with the page chosen by reqPageNum.
        tabDetailRequest.setMaxResults_(25);
        tabDetailRequest.setReqPageNum_(reqPageNum);
        tabDetailRequest.setVer_("1.1");
        tabDetailRequest.supportRpkType = 1;

        tabDetailRequest.version = DeviceInfoUtil.getClientVersionNameTop3(
                ConnectivityHelper.getInstance().getContext());
        RpkRestrictionsManager controller = RpkRestrictionsManager.getInstance();
        // Grade fields are set only when the restriction manager reports valid grade info, and
        // otherwise keep the base request's defaults. The maximum goes out as a string in
        // gradeType_ and the minimum in gradeLevel_.
        if (controller.isGradeInfoValid()) {
            tabDetailRequest.setGradeType_(String.valueOf(controller.getGradeMax()));
            tabDetailRequest.setGradeLevel_(controller.getGradeMin());
        }
        return tabDetailRequest;
    }

    /**
     * request
     *
     * @param uri
     * @param trace
     * @param serviceType
     * @param reqPageNum
     * @return
     */
    public static TabDetailRequest buildRequest(String uri, String trace, int serviceType, int reqPageNum) {
        TabDetailRequest tabDetailRequest = buildBaseRequest(uri, reqPageNum);
        // A null trace leaves the base request's trace unchanged instead of overwriting it with
        // null.
        if (trace != null) {
            tabDetailRequest.setTrace_(trace);
        }
        tabDetailRequest.setMaxResults_(25);
        // The service type also feeds getCacheID. Two requests for the same uri with different
        // supported service types therefore get different cache ids.
        tabDetailRequest.setServiceType_(serviceType);
        return tabDetailRequest;
    }

    public int getTranslateFlag() {
        return translateFlag;
    }

    public void setTranslateFlag(int translateFlag) {
        this.translateFlag = translateFlag;
    }

    /**
     * getInputWord
     *
     * @return String
     */
    public String getInputWord() {
        return inputWord;
    }

    /**
     * setInputWord
     *
     * @param keyword
     */
    public void setInputWord(String keyword) {
        this.inputWord = keyword;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * getDomainId
     *
     * @return String
     */
    public String getDomainId() {
        return domainId;
    }

    /**
     * setDomainId
     *
     * @param domainId
     */
    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    /**
     * getWishIds
     *
     * @return String
     */
    public String getWishIds() {
        return wishIds;
    }

    /**
     * setWishIds
     *
     * @param wishIds
     */
    public void setWishIds(String wishIds) {
        this.wishIds = wishIds;
    }

    /**
     * getAppId
     *
     * @return String
     */
    public String getAppId() {
        return aId;
    }

    /**
     * setAppId
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.aId = appId;
    }

    public String getSortType() {
        return sortType;
    }

    /**
     * 设置排序方式
     *
     * @param sortType
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * getContentPkg
     *
     * @return String
     */
    public String getContentPkg() {
        return contentPkg;
    }

    /**
     * setContentPkg
     *
     * @param contentPkg
     */
    public void setContentPkg(String contentPkg) {
        this.contentPkg = contentPkg;
    }

    /**
     * getAccessId
     *
     * @return String
     */
    public String getAccessId() {
        return accessId;
    }

    /**
     * setAccessId
     *
     * @param accessId
     */
    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    /**
     * getChannelNo
     *
     * @return String
     */
    public String getChannelNo() {
        return channelNo;
    }

    /**
     * setChannelNo
     *
     * @param channelNo
     */
    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * getSlng
     *
     * @return String
     */
    public String getSlng() {
        return slng;
    }

    /**
     * setSlng
     *
     * @param slng
     */
    public void setSlng(String slng) {
        this.slng = slng;
    }

    /**
     * getSlat
     *
     * @return String
     */
    public String getSlat() {
        return slat;
    }

    /**
     * setSlat
     *
     * @param slat
     */
    public void setSlat(String slat) {
        this.slat = slat;
    }

    /**
     * getCityId
     *
     * @return String
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * setCityId
     *
     * @param cityId
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * getSpinner
     *
     * @return String
     */
    public String getSpinner() {
        return spinner;
    }

    /**
     * setSpinner
     *
     * @param spinner
     */
    public void setSpinner(String spinner) {
        this.spinner = spinner;
    }

    public String getDataFilterSwitch() {
        return dataFilterSwitch;
    }

    public void setDataFilterSwitch(String dataFilterSwitch) {
        this.dataFilterSwitch = dataFilterSwitch;
    }

    public int getSupportRpkType() {
        return supportRpkType;
    }

    public void setSupportRpkType(int supportRpkType) {
        this.supportRpkType = supportRpkType;
    }

    /**
     * getVersion
     *
     * @return String
     */
    public String getVersion() {
        return version;
    }

    /**
     * setVersion
     *
     * @param version
     */
    public void setVersion(String version) {
        // Replaces the version computed by buildBaseRequest.
        this.version = version;
    }

    @Override
    public String getCacheID() {
        StringBuilder sb = new StringBuilder(64);
        // Example: uri U and language L give the id UL. With a service type 4 that
        // GameCenterTaskManager supports, the id becomes UL4. An unsupported type leaves UL, so
        // those requests share one id across service types.
        sb.append(getUri_());
        sb.append(DeviceUtil.getLanguage());
        if (!GameCenterTaskManager.isSupportedType(getServiceType_())) {
            return sb.toString();
        }
        sb.append(String.valueOf(getServiceType_()));
        return sb.toString();
    }
}
