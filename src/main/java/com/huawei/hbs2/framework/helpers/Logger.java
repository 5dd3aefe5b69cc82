package com.huawei.hbs2.framework.helpers;

import com.huawei.fastapp.AppLogger;

/**
 * The web-app host's logger: the app logger under the name its callers use.
 */
public final class Logger extends AppLogger {
    private Logger() {
    }
}
