/*
 * Holds the settings of one column as a mutable bean: identifiers, display text, icons, colours,
 * search and refresh options, red-dot state and the nested tab list, each read and written through
 * plain accessor pairs. Values arrive as StartupResponse nested types and are kept by reference,
 * so a caller that later changes a passed list or object changes what this column returns. Only
 * two setters do more than assign: setTitle writes through to the bound TextView, and setV2Engine
 * turns a version string into a flag. toString yields the name.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.tab;

import android.widget.TextView;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public class Column {
    
    private String defaultSubTabId;
    private StartupResponse.EnhanceIcon enhanceIcon;
    private String id;
    private int index;
    /**
     * Read through isRefresh() and written through setRefresh(), whose names differ from the
     * field's.
     */
    private boolean isRefresh;
    private int marginTop;
    private String name;
    private StartupResponse.TabInfo.Red red;
    private String searchRecommendUri;
    private String searchSchema;
    private StartupResponse.SetGray setGray;
    private String statKey;
    private int style;
    private int swipeDownRefresh;
    private StartupResponse.TabInfo.TabHeaderImage tabHeaderImage;
    private String tabIcon;
    private String tabIconClicked;
    /**
     * Kept as the same list object the caller passed, with no copy made, and may be null.
     */
    private List<StartupResponse.TabInfo> tabInfo;
    private StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColor;
    private StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColorAtmospherePic;
    /**
     * View bound through setText; setTitle writes into it, and it stays null until bound.
     */
    private TextView text;
    private int titleIconType;
    private String titleType;
    /**
     * True only when setV2Engine was last given exactly "2".
     */
    private boolean v2Engine;
    /**
     * Starts false; it is set separately from numRedBadge, and nothing here keeps the two
     * consistent.
     */
    private boolean isShowRedPoint = false;
    /**
     * Holds -1 until setNumRedBadge is called.
     */
    private int numRedBadge = -1;

    public String getDefaultSubTabId() {
        return this.defaultSubTabId;
    }

    public StartupResponse.EnhanceIcon getEnhanceIcon() {
        return this.enhanceIcon;
    }

    public String getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns -1 when no badge count has been set.
     */
    public int getNumRedBadge() {
        return this.numRedBadge;
    }

    public StartupResponse.TabInfo.Red getRed() {
        return this.red;
    }

    public String getSearchRecommendUri() {
        return this.searchRecommendUri;
    }

    public String getSearchSchema() {
        return this.searchSchema;
    }

    public StartupResponse.SetGray getSetGray() {
        return this.setGray;
    }

    public String getStatKey() {
        return this.statKey;
    }

    public int getStyle() {
        return this.style;
    }

    public int getSwipeDownRefresh() {
        return this.swipeDownRefresh;
    }

    public StartupResponse.TabInfo.TabHeaderImage getTabHeaderImage() {
        return this.tabHeaderImage;
    }

    public String getTabIcon() {
        return this.tabIcon;
    }

    public String getTabIconClicked() {
        return this.tabIconClicked;
    }

    public List<StartupResponse.TabInfo> getTabInfo() {
        return this.tabInfo;
    }

    public StartupResponse.TabInfo.TabTitleSelectColor getTabTitleSelectColor() {
        return this.tabTitleSelectColor;
    }

    public StartupResponse.TabInfo.TabTitleSelectColor getTabTitleSelectColorAtmospherePic() {
        return this.tabTitleSelectColorAtmospherePic;
    }

    public TextView getText() {
        return this.text;
    }

    public int getTitleIconType() {
        return this.titleIconType;
    }

    public String getTitleType() {
        return this.titleType;
    }

    public boolean isRefresh() {
        return this.isRefresh;
    }

    public boolean isShowRedPoint() {
        return this.isShowRedPoint;
    }

    public boolean isV2Engine() {
        return this.v2Engine;
    }

    public void setDefaultSubTabId(String defaultSubTabId) {
        this.defaultSubTabId = defaultSubTabId;
    }

    public void setEnhanceIcon(StartupResponse.EnhanceIcon enhanceIcon) {
        this.enhanceIcon = enhanceIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumRedBadge(int numRedBadge) {
        this.numRedBadge = numRedBadge;
    }

    public void setRed(StartupResponse.TabInfo.Red red) {
        this.red = red;
    }

    public void setRefresh(boolean refresh) {
        this.isRefresh = refresh;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public void setSetGray(StartupResponse.SetGray setGray) {
        this.setGray = setGray;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.isShowRedPoint = showRedPoint;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    public void setTabHeaderImage(StartupResponse.TabInfo.TabHeaderImage tabHeaderImage) {
        this.tabHeaderImage = tabHeaderImage;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public void setTabIconClicked(String tabIconClicked) {
        this.tabIconClicked = tabIconClicked;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTabInfo.
     */
    public void setTabInfo(List<StartupResponse.TabInfo> list) {
        this.tabInfo = list;
    }

    public void setTabTitleSelectColor(StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColor) {
        this.tabTitleSelectColor = tabTitleSelectColor;
    }

    public void setTabTitleSelectColorAtmospherePic(StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColor) {
        this.tabTitleSelectColorAtmospherePic = tabTitleSelectColor;
    }

    public void setText(TextView textView) {
        this.text = textView;
    }

    /**
     * Changes only the displayed text of the bound view, so name and toString stay unchanged. With
     * no view bound the call does nothing.
     */
    public void setTitle(String title) {
        TextView textView = this.text;
        if (textView != null) {
            textView.setText(title);
        }
    }

    public void setTitleIconType(int titleIconType) {
        this.titleIconType = titleIconType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    /**
     * The constant is on the left so a null version gives false instead of throwing. "2" sets
     * true, while "2.0", " 2" or null all set false.
     */
    public void setV2Engine(String engineVersion) {
        this.v2Engine = "2".equals(engineVersion);
    }

    @Override
    public String toString() {
        // Returns name as is, so a Column without a name gives null here.
        return this.name;
    }
}
