// Stand-in for the JSB kit's upgrade helper: names the action of the host's kit-update stub screen.
package com.huawei.hms.jsb.sdk.upgrade;

import android.content.Context;

public final class UpgradeHelper {
    /** The action the host's JsbKitUpdateStubActivity screens answer. */
    public static final String ACTION_UPGRADE = "com.huawei.hms.jsb.action.KIT_UPGRADE";

    private static final UpgradeHelper INSTANCE = new UpgradeHelper();

    private UpgradeHelper() {
    }

    public static UpgradeHelper getInstance() {
        return INSTANCE;
    }

    public String getUpgradeAction(Context context) {
        return ACTION_UPGRADE;
    }

    /**
     * @return false: the stub screen is started in a new task, from any context
     */
    public boolean needActivityContext() {
        return false;
    }
}
