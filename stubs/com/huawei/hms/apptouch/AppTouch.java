// Stand-in for the HMS app-touch kit (outside code): its client entry point.
package com.huawei.hms.apptouch;

import android.app.Activity;
import android.content.Context;

public final class AppTouch {
    private AppTouch() {
    }

    public static AppTouchClient getAppClientImpl(Context context) {
        return new AppTouchClient(context);
    }

    public static AppTouchClient getAppClientImpl(Activity activity) {
        return new AppTouchClient(activity);
    }
}
