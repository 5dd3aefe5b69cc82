// Stand-in for the HMS game service kit's game entry: hands out the stand-in mobile-check and player clients.
package com.huawei.hms.jos.games;

import android.app.Activity;

public final class Games {
    private Games() {
    }

    public static MobileClient getMobileClient(Activity activity) {
        return new MobileClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}
