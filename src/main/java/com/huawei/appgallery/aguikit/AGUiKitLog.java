/*
 * Single shared logger for the UI kit, created once with the tag AGUI. The private constructor
 * prevents other instances.
 */
package com.huawei.appgallery.aguikit;

import com.huawei.appgallery.log.LogAdaptor;

public class AGUiKitLog extends LogAdaptor {

    public static final AGUiKitLog LOG = new AGUiKitLog();

    private AGUiKitLog() {
        super("AGUI", 1);
    }
}
