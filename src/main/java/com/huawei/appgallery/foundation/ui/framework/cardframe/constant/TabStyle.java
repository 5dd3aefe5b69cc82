/*
 * Five constant tab styles, carrying no data or behavior of their own.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.constant;

public enum TabStyle
{
    HOME_TAB,

    SECONDARY_LIST_TAB,

    SECONDARY_MULTI_TAB,

    THIRD_TAB,
    CARD_MULTI_TAB;
}
