package com.huawei.fastapp;

import android.content.Context;

/**
 * Whether a back press on the loading screen first shows the "press Back again to stop loading"
 * tip instead of leaving: the loader asks on the first press while its loading view is shown. The
 * tip is due once a load of a page session has started (its start time is set); before that a back
 * press leaves at once.
 */
public final class ExitLoadingTipsHelper {
    private ExitLoadingTipsHelper() {
    }

    public static boolean shouldShowTips(Context context, LoaderInfo pageSession, long loadStartNanoTime) {
        return context != null && pageSession != null && loadStartNanoTime > 0L;
    }
}
