// Stand-in for the HMS game service kit's game entry: hands out the stand-in mobile-check client.
package com.huawei.hms.jos.games;

import android.app.Activity;

public final class Games {
    private Games() {
    }

    public static MobileClient getMobileClient(Activity activity) {
        return new MobileClient(activity);
    }
}
