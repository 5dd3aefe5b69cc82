/*
 * Configures one section of the "mine" page. It holds a header, a content and a footer provider, a
 * view type and a tab name. The static constants give the allowed view types 0 through 9 and the
 * string keys for the history title, my-app title and empty view. A fresh instance starts with
 * view type 0 and tab name "historyTitle". The setters accept any value without checking it
 * against these constants.
 */
package com.huawei.fastapp;

public class MinePageConfig {
    public static final String beanName = "MineBean";
    public static final int viewTypeZero = 0;
    public static final int viewTypeOne = 1;
    public static final int viewTypeTwo = 2;
    public static final int viewTypeThree = 3;
    public static final int viewTypeFour = 4;
    public static final int viewTypeFive = 5;
    public static final int viewTypeSix = 6;
    public static final int viewTypeSeven = 7;
    public static final int viewTypeEight = 8;
    public static final int viewTypeNine = 9;
    public static final String historyTitleKey="historyTitle";
    public static final String myAppTitleKey = "myAppTitle";
    public static final String emptyViewKey="emptyView";

    public InstalledAppItem headerProvider;
    public MyAppItem contentProvider;
    public RecommendItem footerProvider;
    public int viewType = MinePageConfig.viewTypeZero;
    /**
     * Defaults to the key string itself, not to display text.
     */
    public String tabName = MinePageConfig.historyTitleKey;

    public InstalledAppItem getHeaderProvider() {
        return headerProvider;
    }

    public MyAppItem getContentProvider() {
        return contentProvider;
    }

    public String getTabName() {
        return tabName;
    }

    public RecommendItem getFooterProvider() {
        return footerProvider;
    }

    public int getViewType() {
        return viewType;
    }

    public void setHeaderProvider(InstalledAppItem headerProvider) {
        this.headerProvider = headerProvider;
    }

    public void setContentProvider(MyAppItem contentProvider) {
        this.contentProvider = contentProvider;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setFooterProvider(RecommendItem footerProvider) {
        this.footerProvider = footerProvider;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
