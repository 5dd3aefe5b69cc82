/*
 * Maps each share source between an int code and the string name sent in reports. Codes 0 to 10
 * double as indexes into sourceNames, which getSourceName reads directly, so the code values and
 * the array order must stay in step; codes 11 and 12 have no name.
 */
package com.huawei.quickgame.bireport.api.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ShareBISrc: BI上报源头 share source
 */
public class ShareBISrc {
    /**
     * Each code equals the position of its name in sourceNames, e.g. searchSrc 3 maps to
     * sourceNames[3], "search".
     */
    public static final int appTabSrc = 0;
    public static final int gameTabSrc = 1;
    public static final int menuSrc = 2;
    public static final int searchSrc = 3;
    public static final int myAppsSrc = 4;
    public static final int historySrc = 5;
    public static final int historyListSrc = 6;
    public static final int quickAppSystemSrc = 7;
    public static final int quickAppServiceSrc = 8;
    public static final int searchRecommendSrc = 9;
    public static final int searchRecommendListSrc = 10;
    public static final int noSrc = 11;
    public static final int otherSrc = 12;

    /**
     * No int code maps to this name, so getSourceName never returns it.
     */
    public static final String pluginSource = "plugin";
    public static final String menuSource = "menu";
    public static final String appTabSource = "appTab";
    public static final String gameTabSource = "gameTab";
    public static final String searchSource = "search";
    public static final String myAppsSource = "myapps";
    public static final String historySource = "history";
    public static final String historyListSource = "historyList";
    public static final String quickAppSystemSource = "quickappSystem";
    public static final String quickAppServiceSource = "quickappService";
    public static final String searchRecommendSource = "searchRecommend";
    public static final String searchRecommendListSource = "searchRecommendList";
    /**
     * Inserting or reordering entries shifts the name of every later code, since the array index
     * is the code.
     */
    public static String[] sourceNames =
            {appTabSource, gameTabSource, menuSource, searchSource,
                    myAppsSource, historySource, historyListSource, quickAppSystemSource, quickAppServiceSource,
                    searchRecommendSource, searchRecommendListSource};

    /**
     * Lint flags int arguments outside these thirteen codes, but only at source level; at runtime
     * any int reaches getSourceName.
     */
    @IntDef({appTabSrc, gameTabSrc, menuSrc, searchSrc, myAppsSrc, historySrc,
            historyListSrc, quickAppSystemSrc, quickAppServiceSrc, searchRecommendSrc,
            searchRecommendListSrc, noSrc, otherSrc})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareSrc {}

    /**
     * Returns null for noSrc and otherSrc. Only codes 0 to 10 have a name.
     */
    public static String getSourceName(@ShareSrc int shareSrc) {
        if (shareSrc == noSrc || shareSrc == otherSrc) {
            return null;
        }
        // Any other code outside 0 to 10 indexes past the end of the array.
        return sourceNames[shareSrc];
    }
}
