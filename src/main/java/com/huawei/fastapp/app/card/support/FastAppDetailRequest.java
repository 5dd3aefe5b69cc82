/*
 * Request bean for the "client.getTabDetail" store call. createDetailRequest fills the method,
 * paging and client-version fields and applies restriction grade settings. It then passes the
 * filled object to shared helpers for common parameters, personal settings and the recommendation
 * switch. createServiceRequest builds on that result and also sets a service type. getCacheID
 * derives the cache key from the URI path plus device and country values, while the other members
 * carry values that travel with the request.
 */
package com.huawei.fastapp.app.card.support;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.PersonalRecommendUtils;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.StoreRequestCommonUtil;
import com.huawei.fastapp.TelephoneInformationManager;

public class FastAppDetailRequest extends BaseDetailRequest {

    private static final long serialVersionUID = 6539635892906602379L;
    /**
     * Set as the request method by createDetailRequest; VER_NUMBER below is what it passes to
     * setVer_.
     */
    public static final String APIMETHOD = "client.getTabDetail";

    public static final String VER_NUMBER = "1.1";

    /**
     * cityId, roughLocationInfo, slng and slat all carry the PRIVACY security annotation.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String cityId;
    /**
     * Annotated for network transmission; in this class it is reached only through the overridden
     * getPersonalSetting and setPersonalSetting.
     */
    @NetworkTransmission
    private String personalSetting;
    /**
     * createDetailRequest fills this from DeviceInfoUtil.getClientVersionNameTop3 using the
     * context returned by ApplicationWrapper.d().b().
     */
    private String version;
    private String channelNo;
    private String accessId;
    private String aId;

    private String dataFilterSwitch;

    /**
     * createDetailRequest assigns 1 directly; instances built any other way keep 0 until
     * setSupportRpkType is called.
     */
    private int supportRpkType;
    private String domainId;
    private String inputWord;

    private int translateFlag;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String roughLocationInfo;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slng;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String slat;

    private String scheme;
    /**
     * Defaults to an empty string, so getContentPkg returns "" rather than null until a value is
     * set.
     */
    private String contentPkg = "";

    private String spinner;

    private String sortType;

    private String wishIds;

    public void setWishIds(String wishIds) {
        this.wishIds = wishIds;
    }

    public String getRoughLocationInfo() {
        return roughLocationInfo;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSlat() {
        return slat;
    }

    public String getSlng() {
        return slng;
    }

    public String getSortType() {
        return sortType;
    }

    public String getSpinner() {
        return spinner;
    }

    public int getSupportRpkType() {
        return supportRpkType;
    }

    public int getTranslateFlag() {
        return translateFlag;
    }

    public String getWishIds() {
        return wishIds;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getCacheID() {
        // The key is the URI with everything from its first "?" removed, followed by the device
        // model tag, the effective country code, a fixed 28 and two fixed strings. For
        // "tab/home?x=1?y=2" the first part is "tab/home". An empty or null URI contributes
        // nothing. Because the query is dropped, URIs that differ only after the first "?" share a
        // key.
        StringBuilder builder = new StringBuilder(64);
        if (!TextUtils.isEmpty(getUri_())) {
            // 有些url有多个尾缀,取第一个
            String[] urlTemp = getUri_().split("\\?");
            builder.append(urlTemp[0]);
        }
        return builder.append(TelephoneInformationManager.getDeviceModelTag())
                .append(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())
                .append(28)
                .append("oldProductEngine")
                .append("15.0.1.303")
                .toString();
    }

    public String getChannelNo() {
        return channelNo;
    }

    @Override
    public String getPersonalSetting() {
        return personalSetting;
    }

    public String getVersion() {
        return version;
    }

    public void setContentPkg(String contentPkg) {
        this.contentPkg = contentPkg;
    }

    public void setDataFilterSwitch(String dataFilterSwitch) {
        this.dataFilterSwitch = dataFilterSwitch;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setInputWord(String inputWord) {
        this.inputWord = inputWord;
    }

    public String getAId() {
        return aId;
    }

    public void setRoughLocationInfo(String roughLocationInfo) {
        this.roughLocationInfo = roughLocationInfo;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSlat(String slat) {
        this.slat = slat;
    }

    public void setSlng(String slng) {
        this.slng = slng;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getContentPkg() {
        return contentPkg;
    }
    @Override
    public void setPersonalSetting(String personalSetting) {
        this.personalSetting = personalSetting;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getDataFilterSwitch() {
        return dataFilterSwitch;
    }

    public void setSpinner(String spinner) {
        this.spinner = spinner;
    }

    public void setSupportRpkType(int supportRpkType) {
        this.supportRpkType = supportRpkType;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getInputWord() {
        return inputWord;
    }

    public void setTranslateFlag(int translateFlag) {
        this.translateFlag = translateFlag;
    }

    /**
     * create FastAppDetailRequest
     *
     * @param uri request uri
     * @param reqPageNum requested page number
     * @return the request
     */
    public static FastAppDetailRequest createDetailRequest(String uri, int reqPageNum) {
        // Every field here is set on a fresh request before the shared helpers run, so each helper
        // receives an already filled request; the page size is fixed at 25.
        FastAppDetailRequest request = new FastAppDetailRequest();
        request.setMethod_(APIMETHOD);
        request.setStoreApi("clientApi");
        request.setUri_(uri);
        request.setMaxResults_(25);
        request.setReqPageNum_(reqPageNum);
        request.setVer_(VER_NUMBER);
        request.supportRpkType = 1;
        request.version = DeviceInfoUtil.getClientVersionNameTop3(ApplicationWrapper.d().b());

        RestrictionsManager manager = RestrictionsManager.getInstance();
        // The grade fields are touched only when the restrictions priority is non-zero; otherwise
        // this method leaves them as the base request holds them.
        if (manager.getPriority() != 0) {
            request.setGradeType_(String.valueOf(manager.getVersion()));
            request.setGradeLevel_(manager.getType());
        }

        // The three helpers run in this order, each on the fully built request, and the same
        // object is returned.
        StoreRequestCommonUtil.addCommonParams(request, ApplicationWrapper.d().b());
        PersonalRecommendUtils.applyPersonalSettingToDetail(ApplicationWrapper.d().b(), request);
        PersonalRecommendUtils.applyRecommendSwitch(request);
        return request;
    }

    /**
     * create FastAppDetailRequest with a service type
     *
     * @param uri request uri
     * @param serviceType service type
     * @param reqPageNum requested page number
     * @return the request
     */
    public static FastAppDetailRequest createServiceRequest(String uri, int serviceType, int reqPageNum) {
        // Built on createDetailRequest, so the service request carries every default set there and
        // then adds the service type.
        FastAppDetailRequest request = createDetailRequest(uri, reqPageNum);
        request.setMaxResults_(25);
        request.setServiceType_(serviceType);
        return request;
    }
}
