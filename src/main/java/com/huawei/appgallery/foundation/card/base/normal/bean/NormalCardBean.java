/*
 * Card bean for a normal app card: it carries the app's Apk list plus download, rating, intro and
 * display-choice values, and local UI state such as view type, position, expansion and first-show
 * flags. Equality goes by app id when one is set and otherwise falls back to the base bean, while
 * the hash always comes from the base. getItemViewType reports whether the entry is a card or a
 * loading row, and getComponentDataClass names NormalCardComponentData as its data type. request
 * and response hold detail-call objects that callers set; only response is kept by Java
 * serialization.
 */
package com.huawei.appgallery.foundation.card.base.normal.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.card.base.bean.AdCreativeItemBean;
import com.huawei.appgallery.foundation.card.base.bean.Apk;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.component.NormalCardComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.StringUtils;

import java.util.List;

public class NormalCardBean extends BaseDistCardBean implements IPermitAppInfo, IDownloadListenerKey {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7512213897370741820L;

    /**
     * Display-field codes for the card; the values 0, 3, 4 and 5 are the same numbers as the
     * matching COMPONENT_DATA_ codes below.
     */
    public static final int CUSTOM_DISPLAY_FIELD_THIRD_LEVEL = 0;

    public static final int CUSTOM_DISPLAY_FIELD_DOWNLOAD_DESC = 3;

    public static final int CUSTOM_DISPLAY_FIELD_SCORE_DOWNLOAD_DESC = 4;

    public static final int CUSTOM_DISPLAY_FIELD_SCORE = 5;

    public static final int CUSTOM_DISPLAY_FIELD_TAG_LIST = 7;

    /**
     * Icon style codes; ONE_ICON shares the number 3 with the download-desc display codes, so
     * which constant a 3 stands for depends on the field it was read from.
     */
    public static final int TWO_ICON_V2 = 8;

    public static final int ONE_ICON = 3;

    /**
     * Starting value of customDisplayField: -1 differs from every other code here, while
     * displayField starts at 0.
     */
    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT = -1;

    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_THIRD_LEVEL = 0;

    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_MEMO = 1;

    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_SCORE_NUM = 2;

    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DOWNLOAD_DESC = 3;

    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_SCORE_DOWNLOAD_DESC = 4;

    public static final int COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_SCORE = 5;

    /**
     * view type : card type
     */
    public static final int VIEW_TYPE_CARD = 0;

    /**
     * view type : loading node
     */
    public static final int VIEW_TYPE_LOADING = 1;

    /**
     * App packages, returned as the same list by both getApks and getApkInfos; null until set.
     */
    @NetworkTransmission
    private List<Apk> apks;

    @NetworkTransmission
    private String downloadUnit;

    @NetworkTransmission
    private int styleType;

    /**
     * is the Line hidden
     */
    private boolean isHideLine = false;

    @NetworkTransmission
    private String rateCount;

    @NetworkTransmission
    private String searchBigCardUrl;

    @NetworkTransmission
    private List<AdCreativeItemBean> adCreativeList;

    @NetworkTransmission
    private String downloadRecommendUri;

    /**
     * card type in the list, consists of TYPE_CARD and TYPE_LOADING type
     */
    private int itemCardType = VIEW_TYPE_CARD;

    /**
     * Starts true and changes only through setFirstEnter.
     */
    private boolean isFirstEnter = true;

    @NetworkTransmission
    private int displayField;

    @NetworkTransmission
    @Nullable
    private String score;

    @NetworkTransmission
    @Nullable
    private String downCountDesc;

    /**
     * Unlike the annotated fields around it, this key is assigned in this class only through
     * setDownloadListenerKey.
     */
    private String downloadListenerKey;

    @NetworkTransmission
    private String cardDeepLink;

    @NetworkTransmission
    private long alphaTestTimestamp;

    /**
     * Starts at COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT, so a bean that is never given a value
     * reports -1 from getCustomDisplayField_, not 0.
     */
    @NetworkTransmission
    private int customDisplayField = COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT;

    @NetworkTransmission
    private long downloads;

    /**
     * Set by callers; stays 0 until setPosition runs.
     */
    private int position;

    /**
     * Marked transient, so Java serialization skips it and a deserialized bean has a null request;
     * response below has no such mark.
     */
    private transient BaseDetailRequest request;

    private BaseDetailResponse response;

    @NetworkTransmission
    private String activeDescription;

    @NetworkTransmission
    private String introPre;

    @NetworkTransmission
    private String introSuf;

    private boolean isExpand;

    /**
     * Starts false, unlike isFirstEnter, which starts true.
     */
    private boolean firstShow = false;

    public boolean isFirstShow() {
        return firstShow;
    }

    public void setFirstShow(boolean firstShow) {
        this.firstShow = firstShow;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when this bean's app id is non-empty and matches the other's; for
        // example, both ids "a" gives true whatever the other fields hold. A null or empty id
        // here, or a mismatch, falls back to the base equals.
        if (obj instanceof NormalCardBean) {
            NormalCardBean compareItem = (NormalCardBean) obj;
            if (!TextUtils.isEmpty(getAppid_()) && getAppid_().equals(compareItem.getAppid_())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    public String getActiveDescription() {
        return activeDescription;
    }

    public List<AdCreativeItemBean> getAdCreativeList() {
        return adCreativeList;
    }

    public long getAlphaTestTimestamp_() {
        return alphaTestTimestamp;
    }

    /**
     * Returns the field itself, the same object getApks returns and not a copy, so changes made
     * through either getter alter the bean's list.
     */
    @Override
    public List<Apk> getApkInfos() {
        return this.apks;
    }

    public List<Apk> getApks() {
        return this.apks;
    }

    public String getCardDeepLink() {
        return cardDeepLink;
    }

    /**
     * Names NormalCardComponentData as the IComponentData type for this bean.
     */
    @Override
    public Class<? extends IComponentData> getComponentDataClass() {
        return NormalCardComponentData.class;
    }

    public int getCustomDisplayField_() {
        return customDisplayField;
    }

    public int getDisplayField_() {
        return displayField;
    }

    @Nullable
    public String getDownCountDesc_() {
        return downCountDesc;
    }

    @Override
    public String getDownloadListenerKey() {
        return downloadListenerKey;
    }

    public String getDownloadRecommendUri() {
        return downloadRecommendUri;
    }

    @Override
    public String getDownloadUnit() {
        return downloadUnit;
    }

    public long getDownloads() {
        return downloads;
    }

    public String getIntroPre_() {
        return introPre;
    }

    public String getIntroSuf_() {
        return introSuf;
    }

    /**
     * Runs the base intro through StringUtils.convert on every call; the intro held in the bean
     * keeps its stored form.
     */
    @Override
    public String getIntro_() {
        return StringUtils.convert(super.getIntro_());
    }

    /**
     * VIEW_TYPE_CARD (0) by default; VIEW_TYPE_LOADING (1) after setItemViewType(1).
     */
    @Override
    public int getItemViewType() {
        return this.itemCardType;
    }

    public int getPosition() {
        return position;
    }

    public String getRateCount() {
        return rateCount;
    }

    public BaseDetailRequest getRequest() {
        return request;
    }

    public BaseDetailResponse getResponse() {
        return response;
    }

    @Nullable
    public String getScore_() {
        return score;
    }

    public String getSearchBigCardUrl() {
        return searchBigCardUrl;
    }

    public int getStyleType() {
        return styleType;
    }

    /**
     * Delegates wholly to the base bean; the app id check in equals plays no part here.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isFirstEnter() {
        return this.isFirstEnter;
    }

    public boolean isHideLine() {
        return isHideLine;
    }

    public void setActiveDescription(String activeDescription) {
        this.activeDescription = activeDescription;
    }

    public void setAdCreativeList(List<AdCreativeItemBean> advertisementConfig) {
        this.adCreativeList = advertisementConfig;
    }

    public void setAlphaTestTimestamp_(long alphaTestTimestamp) {
        this.alphaTestTimestamp = alphaTestTimestamp;
    }

    public void setApks(List<Apk> apks) {
        this.apks = apks;
    }

    public void setCardDeepLink(String cardDeepLink) {
        this.cardDeepLink = cardDeepLink;
    }

    public void setCustomDisplayField_(int customDisplayField_) {
        this.customDisplayField = customDisplayField_;
    }

    public void setDisplayField_(int displayField_) {
        this.displayField = displayField_;
    }

    public void setDownCountDesc_(@Nullable String downCountDesc) {
        this.downCountDesc = downCountDesc;
    }

    public void setDownloadListenerKey(String downloadListenerKey) {
        this.downloadListenerKey = downloadListenerKey;
    }

    public void setDownloadRecommendUri(String downloadRecommendUri) {
        this.downloadRecommendUri = downloadRecommendUri;
    }

    @Override
    public void setDownloadUnit(String downloadUnit) {
        this.downloadUnit = downloadUnit;
    }

    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFirstEnter(boolean firstEnter) {
        this.isFirstEnter = firstEnter;
    }

    public void setHideLine(boolean hideLine) {
        this.isHideLine = hideLine;
    }

    public void setIntroPre_(String introPre) {
        this.introPre = introPre;
    }

    public void setIntroSuf_(String introSuf) {
        this.introSuf = introSuf;
    }

    /**
     * Accepts any int; only VIEW_TYPE_CARD and VIEW_TYPE_LOADING are defined in this class.
     */
    @Override
    public void setItemViewType(int itemCardType) {
        this.itemCardType = itemCardType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRateCount(String rateCount) {
        this.rateCount = rateCount;
    }

    public void setRequest(BaseDetailRequest request) {
        this.request = request;
    }

    public void setResponse(BaseDetailResponse response) {
        this.response = response;
    }

    public void setScore_(@Nullable String score) {
        this.score = score;
    }

    public void setSearchBigCardUrl(String searchBigCardUrl) {
        this.searchBigCardUrl = searchBigCardUrl;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }
}
