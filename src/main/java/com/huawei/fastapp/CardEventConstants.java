/*
 * Two card event codes, 100 and 101, added on top of the constants inherited from CardEventType.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventType;

public interface CardEventConstants extends CardEventType {
    public static final int EVENT_PRIMARY = 100;
    public static final int EVENT_SECONDARY = 101;
}
