/*
 * Declares the install-and-launch contract: an init step, a check whether installed for a context,
 * install, and opening from an activity, optionally at a selected path.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

public interface AppInstaller {
    public void init();

    public boolean isInstall(Context context);

    public void install(final Context context);

    public void openFastApp(final Activity activity);

    public void openFastAppWithPath(final Activity activity, final String selectPath);
}
