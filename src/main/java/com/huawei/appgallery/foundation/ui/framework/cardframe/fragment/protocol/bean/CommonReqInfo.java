/*
 * Mutable holder of per-page settings: string identifiers, flags, layout integers and objects
 * taken from startup and detail responses. Each field has a getter and setter that read or store
 * it with no check, conversion or link to another field, so callers may fill it in any order and
 * read back exactly what they set. Object setters keep the passed reference rather than a copy, so
 * later changes to that object show through the getter. Unset fields keep Java defaults, except
 * the few given explicit values below.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

/**
 * No method is synchronized, so an instance shared between threads needs outside locking.
 */
public class CommonReqInfo {
	private String traceId;
	private String uri;
	private String realTabId;
	private String origTabId;
	private String returnTabId;
	private String statKey;
	private boolean isRefresh;

	private boolean isV2Engine;

	/**
	 * Null until setDataFilterSwitch is called; that setter sits at the end of the class, apart
	 * from this getter.
	 */
	private BaseDetailResponse.DataFilterSwitch dataFilterSwitch;

	/**
	 * 页面是否是tab页
	 */
	private boolean isTabPage = false;

	/**
	 * Starts true, unlike most flags here, so a fresh instance reports the title as shown until
	 * setNeedShowTitle(false) is called.
	 */
	private boolean needShowTitle = true;

	private String title;

	/**
	 * Also starts true: a new instance reads as selected until setSelected(false) is called.
	 */
	private boolean isSelected = true;

	/**
	 * Non-null default, but setTabStyle accepts null and would replace it, so getTabStyle can
	 * return null afterwards.
	 */
	private TabStyle tabStyle = TabStyle.HOME_TAB;

	/**
	 * Default level string; setPageLevel stores any value, null included, with no check against a
	 * fixed set.
	 */
	private String pageLevel="secondarypage";

	/**
	 * These four ints start at 0 and accept any value; no range is enforced here.
	 */
	private int swipeDownRefresh;
	private int fragmentID;
	private int marginTop;
	private int style;
	/**
	 * The accessors keep this spelling: isSupportNetwrokCache and setSupportNetwrokCache.
	 */
	private boolean supportNetwrokCache;
	/**
	 * Starts true, the only flag in this group that is enabled by default.
	 */
	private boolean isOverScrollEnable = true;

	/**
	 * This field and the three object fields below start null and stay null until their setters
	 * run.
	 */
	private StartupResponse.SetGray setGray;

	private StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColorAtmospherePic;
	/*tab图片*/
	private StartupResponse.TabInfo.TabHeaderImage tabHeaderImage;

	private SpinnerItem spinnerItem;

	public String getPageLevel() {
		return pageLevel;
	}

	public void setPageLevel(String pageLevel) {
		this.pageLevel = pageLevel;
	}

	public BaseDetailResponse.DataFilterSwitch getDataFilterSwitch() {
		return dataFilterSwitch;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public boolean isTabPage() {
		return isTabPage;
	}

	public void setTabPage(boolean tabPage) {
		isTabPage = tabPage;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getRealTabId() {
		return realTabId;
	}

	public void setRealTabId(String realTabId) {
		this.realTabId = realTabId;
	}

	public String getOrigTabId() {
		return origTabId;
	}

	public void setOrigTabId(String origTabId) {
		this.origTabId = origTabId;
	}

	public String getReturnTabId() {
		return returnTabId;
	}

	public void setReturnTabId(String returnTabId) {
		this.returnTabId = returnTabId;
	}

	public String getStatKey() {
		return statKey;
	}

	public void setStatKey(String statKey) {
		this.statKey = statKey;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean refresh) {
		isRefresh = refresh;
	}

	public boolean isV2Engine() {
		return isV2Engine;
	}

	public void setV2Engine(boolean v2Engine) {
		isV2Engine = v2Engine;
	}

	public int getSwipeDownRefresh() {
		return swipeDownRefresh;
	}

	public void setSwipeDownRefresh(int swipeDownRefresh) {
		this.swipeDownRefresh = swipeDownRefresh;
	}

	public int getFragmentID() {
		return fragmentID;
	}

	public void setFragmentID(int fragmentID) {
		this.fragmentID = fragmentID;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public boolean isSupportNetwrokCache() {
		return supportNetwrokCache;
	}

	public void setSupportNetwrokCache(boolean supportNetwrokCache) {
		this.supportNetwrokCache = supportNetwrokCache;
	}

	public boolean isOverScrollEnable() {
		return isOverScrollEnable;
	}

	public void setOverScrollEnable(boolean overScrollEnable) {
		isOverScrollEnable = overScrollEnable;
	}

	public boolean isNeedShowTitle() {
		return needShowTitle;
	}

	public void setNeedShowTitle(boolean needShowTitle) {
		this.needShowTitle = needShowTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public StartupResponse.SetGray getSetGray() {
		return this.setGray;
	}

	public void setSetGray(StartupResponse.SetGray setGray) {
		this.setGray = setGray;
	}

	public StartupResponse.TabInfo.TabTitleSelectColor getTabTitleSelectColorAtmospherePic() {
		return tabTitleSelectColorAtmospherePic;
	}

	public void setTabTitleSelectColorAtmospherePic(StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColorAtmospherePic) {
		this.tabTitleSelectColorAtmospherePic = tabTitleSelectColorAtmospherePic;
	}

	public StartupResponse.TabInfo.TabHeaderImage getTabHeaderImage() {
		return tabHeaderImage;
	}

	public void setTabHeaderImage(StartupResponse.TabInfo.TabHeaderImage tabHeaderImage) {
		this.tabHeaderImage = tabHeaderImage;
	}

	public SpinnerItem getSpinnerItem() {
		return spinnerItem;
	}

	public void setSpinnerItem(SpinnerItem spinnerItem) {
		this.spinnerItem = spinnerItem;
	}

	public TabStyle getTabStyle() {
		return tabStyle;
	}

	public void setTabStyle(TabStyle tabStyle) {
		this.tabStyle = tabStyle;
	}

	public void setDataFilterSwitch(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
		this.dataFilterSwitch = dataFilterSwitch;
	}
}
