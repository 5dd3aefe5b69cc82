/*
 * Notified when a tab page is destroyed, with its tab info and a state Bundle.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import android.os.Bundle;

import com.huawei.fastapp.PageTabInfo;

public interface ITabPageListener {

    void onTabDestroyed(PageTabInfo pageTabInfo, Bundle state);
}
