package com.huawei.appgallery.agd.core.impl.report;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The ad SDK's operation reports (what the user did on an ad's area, e.g. a button click that
 * opens or installs the app). As with MaintBi, no analytics service of the ad SDK runs here, so
 * each event is written to the log under "OperationBi".
 */
public final class OperationBi {
    private static final String TAG = "OperationBi";

    private OperationBi() {
    }

    public static void reportAdAreaOperate(String area, String operate, String referrer) {
        FastLogUtils.iF(TAG, "adAreaOperate area=" + area + " operate=" + operate + " referrer=" + referrer);
    }
}
