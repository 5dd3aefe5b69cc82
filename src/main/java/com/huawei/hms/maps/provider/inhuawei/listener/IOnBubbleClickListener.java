/*
 * Callback handed the clicked bubble as its implementation object.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

import com.huawei.hms.maps.adv.model.BubbleImpl;

public interface IOnBubbleClickListener {
    void onBubbleClick(BubbleImpl bubble);
}
