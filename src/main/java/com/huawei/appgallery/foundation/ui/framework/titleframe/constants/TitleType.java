/*
 * String keys that identify the three title styles a page can ask for.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.constants;

public class TitleType {
    public static final String DEFAULT = "default_title";
    public static final String BACK_TITLE = "back_title";
    public static final String BACK_TITLE_SEARCHBTN = "back_title_searchbtn";
}
