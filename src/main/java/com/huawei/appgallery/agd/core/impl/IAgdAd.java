package com.huawei.appgallery.agd.core.impl;

import com.huawei.appgallery.agd.core.api.AdSlot;

/**
 * What every ad of the kit has: the slot it was requested for and its unique id (download status and reports are
 * keyed by it).
 */
public interface IAgdAd {
    AdSlot getAdSlot();

    String getUniqueId();
}
