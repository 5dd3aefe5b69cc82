// Stand-in for the HMS pay kit: hands out the pay client (see StandInPayClient: nothing is ever paid).
package com.huawei.hms.support.api.paytask;

import android.app.Activity;

public final class Pay {
    private Pay() {
    }

    public static PayClient getPayClient(Activity activity) {
        return new StandInPayClient(activity);
    }
}
