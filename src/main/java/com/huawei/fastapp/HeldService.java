package com.huawei.fastapp;

import android.content.Context;

/**
 * The host's install service that ServiceHolder2 holds (QuickAppInitializer sets it): installs a quick app the
 * developer toolkit hands over and answers with a result code (0 = installed) and a tip, and gives the text
 * of the "don't remind again" box of the toolkit's install dialog.
 */
public interface HeldService {
    void installApp(Context context, AppInfo9 appInfo, ResultCodeCallback callback);

    String getCheckBoxText();
}
