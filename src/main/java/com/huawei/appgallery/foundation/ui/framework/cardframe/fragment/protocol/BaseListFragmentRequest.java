/*
 * Holds the settings a tab or list fragment is created with, as a mutable bean. Each field has a
 * plain getter and setter, and no setter checks its value. Most fields start as zero, false or
 * null, but pageLevel, tabStyle, isSelected and isOverScrollEnable start with set defaults.
 * setCommonReqInfo fills a subset of fields in one call through the ordinary setters, and callers
 * set the rest one by one. Because every setter only assigns, the last write wins: values set
 * before setCommonReqInfo are overwritten for every field it copies, even when the source returns
 * null or false.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

/**
 * Of the ITabFragmentRequest contract, only setCommonReqInfo is declared in the shown interface.
 * All other members are local state with accessors.
 */
public class BaseListFragmentRequest implements ITabFragmentRequest {

    /**
     * Besides setAnalyticID, this is also written by setCommonReqInfo from the source's stat key,
     * so after that call it can differ from statKey.
     */
    private String analyticID;
    private String css;
    private String cssSelector;
    private String defaultSubTabId;
    private int fragmentID;
    /**
     * setCommonReqInfo fills this from the source's getStyle value and leaves the separate style
     * field alone.
     */
    private int fragmentStyle;
    private boolean hasExpandLayout;
    private boolean isRefresh;
    private int marginTop;
    private String returnTabId;
    private String origTabId;
    private String realTabId;
    private SpinnerItem spinnerItem;
    /**
     * Changed only through setStatKey, because setCommonReqInfo routes the source's stat key into
     * analyticID instead.
     */
    private String statKey;
    /**
     * Changed only through setStyle, and independent of fragmentStyle.
     */
    private int style;
    private int swipeDownRefresh;
    private String title;
    private boolean showDefaultTitle;
    /**
     * Stored and returned as the same list reference, so later changes the caller makes to that
     * list show through getTabInfo.
     */
    private List<StartupResponse.TabInfo> tabInfo;
    private TitleInfo titleInfo;
    private String titleType;
    private String traceId;
    private String uri;
    private BaseDetailResponse.DataFilterSwitch dataFilterSwitch;
    /**
     * Keeps "secondarypage" only until setPageLevel or setCommonReqInfo assigns another value,
     * which may be null.
     */
    private String pageLevel = "secondarypage";
    private int eventKey;
    private String eventValue;
    private boolean isTabPage = false;
    private boolean needShowTitle = false;
    private boolean supportNetwrokCache;
    /**
     * Starts true, unlike the other boolean flags, so a request that never gets setSelected or
     * setCommonReqInfo reports itself as selected.
     */
    private boolean isSelected = true;

    /**
     * Defaults to HOME_TAB; setCommonReqInfo replaces it unconditionally with the source's tab
     * style.
     */
    private TabStyle tabStyle = TabStyle.HOME_TAB;

    private SpinnerInfo spinnerInfo;
    private BaseDetailResponse.ShareInfo shareInfo;
    /**
     * Starts true and stays so unless setOverScrollEnable or setCommonReqInfo writes false.
     */
    private boolean isOverScrollEnable = true;
    private String searchRecommendUri;
    private String searchSchema;
    private StartupResponse.TabInfo.TabHeaderImage tabHeaderImage;
    private StartupResponse.SetGray setGray;
    private StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColorAtmospherePic;

    public String getAnalyticID() {
        return this.analyticID;
    }

    public String getCss() {
        return this.css;
    }

    public String getCssSelector() {
        return this.cssSelector;
    }

    public BaseDetailResponse.DataFilterSwitch getDataFilterSwitch() {
        return dataFilterSwitch;
    }

    public String getDefaultSubTabId() {
        return this.defaultSubTabId;
    }

    public int getEventKey() {
        return eventKey;
    }

    public String getEventValue() {
        return eventValue;
    }

    public int getFragmentID() {
        return this.fragmentID;
    }

    public int getFragmentStyle() {
        return this.fragmentStyle;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public String getOrigTabId() {
        return this.origTabId;
    }

    public String getPageLevel() {
        return this.pageLevel;
    }

    public String getRealTabId() {
        return this.realTabId;
    }

    public String getReturnTabId() {
        return this.returnTabId;
    }

    public String getSearchRecommendUri() {
        return searchRecommendUri;
    }

    public String getSearchSchema() {
        return searchSchema;
    }

    public StartupResponse.SetGray getSetGray() {
        return setGray;
    }

    public BaseDetailResponse.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public SpinnerInfo getSpinnerInfo() {
        return spinnerInfo;
    }

    public SpinnerItem getSpinnerItem() {
        return this.spinnerItem;
    }

    public String getStatKey() {
        return this.statKey;
    }

    public int getStyle() {
        return this.style;
    }

    public int getSwipeDownRefresh() {
        return swipeDownRefresh;
    }

    public StartupResponse.TabInfo.TabHeaderImage getTabHeaderImage() {
        return tabHeaderImage;
    }

    public List<StartupResponse.TabInfo> getTabInfo() {
        return this.tabInfo;
    }

    public TabStyle getTabStyle() {
        return tabStyle;
    }

    public StartupResponse.TabInfo.TabTitleSelectColor getTabTitleSelectColorAtmospherePic() {
        return tabTitleSelectColorAtmospherePic;
    }

    public String getTitle() {
        return this.title;
    }

    public TitleInfo getTitleInfo() {
        return this.titleInfo;
    }

    public String getTitleType() {
        return this.titleType;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public String getUri() {
        return this.uri;
    }

    public boolean isHasExpandLayout() {
        return this.hasExpandLayout;
    }

    public boolean isNeedShowTitle() {
        return needShowTitle;
    }

    public boolean isOverScrollEnable() {
        return isOverScrollEnable;
    }

    public boolean isRefresh() {
        return this.isRefresh;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowDefaultTitle() {
        return showDefaultTitle;
    }

    public boolean isSupportNetwrokCache() {
        return supportNetwrokCache;
    }

    public boolean isTabPage() {
        return isTabPage;
    }

    public void setAnalyticID(String analyticID) {
        this.analyticID = analyticID;
    }

    /**
     * Copies 23 values from commonReqInfo through this class's own setters, so a subclass that
     * overrides one of those setters also sees these writes. A null argument throws
     * NullPointerException at the first getter call, before any field changes. Fields it does not
     * copy keep their earlier values, for example css, tabInfo, titleInfo, shareInfo, spinnerInfo
     * and statKey.
     */
    public void setCommonReqInfo(CommonReqInfo commonReqInfo) {
        setUri(commonReqInfo.getUri());
        setReturnTabId(commonReqInfo.getReturnTabId());
        setFragmentID(commonReqInfo.getFragmentID());
        setMarginTop(commonReqInfo.getMarginTop());
        setTitle(commonReqInfo.getTitle());
        setTabPage(commonReqInfo.isTabPage());
        setTraceId(commonReqInfo.getTraceId());
        setNeedShowTitle(commonReqInfo.isNeedShowTitle());
        setSpinnerItem(commonReqInfo.getSpinnerItem());
        setDataFilterSwitch(commonReqInfo.getDataFilterSwitch());
        setSupportNetwrokCache(commonReqInfo.isSupportNetwrokCache());
        // Replaces the true default, so a source reporting false deselects this request.
        setSelected(commonReqInfo.isSelected());
        // Overwrites the "secondarypage" default with whatever the source holds.
        setPageLevel(commonReqInfo.getPageLevel());
        setTabStyle(commonReqInfo.getTabStyle());
        // The source's style goes into fragmentStyle, not style, so getStyle on this object is
        // unaffected by this call.
        setFragmentStyle(commonReqInfo.getStyle());
        // The source's stat key is stored as analyticID, so statKey here keeps its previous value.
        setAnalyticID(commonReqInfo.getStatKey());
        setSwipeDownRefresh(commonReqInfo.getSwipeDownRefresh());
        setOrigTabId(commonReqInfo.getOrigTabId());
        setRealTabId(commonReqInfo.getRealTabId());
        setOverScrollEnable(commonReqInfo.isOverScrollEnable());
        setTabHeaderImage(commonReqInfo.getTabHeaderImage());
        setSetGray(commonReqInfo.getSetGray());
        // The last copy step; nothing after it depends on the order of the earlier assignments,
        // since each setter writes a different field.
        setTabTitleSelectColorAtmospherePic(commonReqInfo.getTabTitleSelectColorAtmospherePic());
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setCssSelector(String cssSelector) {
        this.cssSelector = cssSelector;
    }

    public void setDataFilterSwitch(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        this.dataFilterSwitch = dataFilterSwitch;
    }

    public void setDefaultSubTabId(String defaultSubTabId) {
        this.defaultSubTabId = defaultSubTabId;
    }

    public void setEventKey(int eventKey) {
        this.eventKey = eventKey;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setFragmentID(int fragmentID) {
        this.fragmentID = fragmentID;
    }

    public void setFragmentStyle(int fragmentStyle) {
        this.fragmentStyle = fragmentStyle;
    }

    public void setHasExpandLayout(boolean hasExpandLayout) {
        this.hasExpandLayout = hasExpandLayout;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setNeedShowTitle(boolean needShowTitle) {
        this.needShowTitle = needShowTitle;
    }

    public void setOrigTabId(String origTabId) {
        this.origTabId = origTabId;
    }

    public void setOverScrollEnable(boolean isOverScrollEnable) {
        this.isOverScrollEnable = isOverScrollEnable;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public void setRealTabId(String realTabId) {
        this.realTabId = realTabId;
    }

    /**
     * setCommonReqInfo does not copy a refresh flag, so only this setter changes isRefresh.
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setReturnTabId(String returnTabId) {
        this.returnTabId = returnTabId;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSetGray(StartupResponse.SetGray setGray) {
        this.setGray = setGray;
    }

    public void setShareInfo(BaseDetailResponse.ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShowDefaultTitle(boolean showDefaultTitle) {
        this.showDefaultTitle = showDefaultTitle;
    }

    public void setSpinnerInfo(SpinnerInfo spinnerInfo) {
        this.spinnerInfo = spinnerInfo;
    }

    public void setSpinnerItem(SpinnerItem spinnerItem) {
        this.spinnerItem = spinnerItem;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSupportNetwrokCache(boolean supportNetwrokCache) {
        this.supportNetwrokCache = supportNetwrokCache;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    public void setTabHeaderImage(StartupResponse.TabInfo.TabHeaderImage tabHeaderImage) {
        this.tabHeaderImage = tabHeaderImage;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setTabInfo(List<StartupResponse.TabInfo> tabInfo) {
        this.tabInfo = tabInfo;
    }

    public void setTabPage(boolean isTabPage) {
        this.isTabPage = isTabPage;
    }

    public void setTabStyle(TabStyle tabStyle) {
        this.tabStyle = tabStyle;
    }

    /**
     * The shorter parameter name is stored under tabTitleSelectColorAtmospherePic, which
     * getTabTitleSelectColorAtmospherePic returns.
     */
    public void setTabTitleSelectColorAtmospherePic(StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColor) {
        this.tabTitleSelectColorAtmospherePic = tabTitleSelectColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleInfo(TitleInfo titleInfo) {
        this.titleInfo = titleInfo;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * The first setter setCommonReqInfo calls; any string, including null, is stored as given.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }
}
