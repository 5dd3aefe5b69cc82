/*
 * Shared string constants, plus two integer flags, 2 and 4, that are each a distinct single bit.
 */
package com.huawei.fastapp;

public interface CustomWidgetConstants {
    String CUSTOM_WIDGET = "customWidget";

    String WIDGET_TAB_NAME = "quickAppCustomWidgetTab";

    String INTENT_KEY_PAGE_SRC = "intent_key_page_src";

    String PAGE_SRC_DESKTOP_WIDGET = "page_src_desktop_widget";

    String WIDGET_MANAGER_PAGE = "customWidgetManagerPage";

    int WIDGET_FLAG_SMALL = 2;

    int WIDGET_FLAG_LARGE = 4;
}
