/*
 * Keys and int codes for the recommendation and ad switches that RecommendDataMgr stores and
 * returns.
 */
package com.huawei.appgallery.foundation.recommend;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

public interface RecommendSwitchConstant {
    public static final String AD_SWITCH = "adSwitch";
    /**
     * Prefixed with the package name, computed once when the interface is initialized.
     */
    public static final String SWITCHKEY = (ApplicationWrapper.e().c().getPackageName() + "Switch_Status_Key");

    public interface ShowStatus {
        public static final int HIDE = 0;
        public static final int SHOW = 1;
    }

    public interface SwitchStatus {
        public static final int CLOSED = 0;
        public static final int DEFAULT = -1;
        public static final int OPENED = 1;
    }
}
