/*
 * Callback told when a reward becomes active for a package and its media.
 */
package com.huawei.appgallery.agd.nativead.impl.reward;

public interface AppRewardCallback {

    void onRewardActive(String packageName, String media);

}
