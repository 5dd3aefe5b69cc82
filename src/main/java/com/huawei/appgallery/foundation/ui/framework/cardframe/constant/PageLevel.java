/*
 * Two string constants naming the home page and secondary page levels.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.constant;

public class PageLevel {
    public static final String HOME_PAGE = "homepage";
    public static final String SECONDARY_PAGE = "secondarypage";
}
