/*
 * Prepares an activity window before its content is set by removing the title bar and, on KitKat
 * or later, making the status bar translucent; a null activity is ignored.
 */
package com.huawei.appgallery.agreementimpl.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public abstract class AgreementActivityUtil {

    public static void requestNoTitle(Activity activity) {
        if (activity != null) {
            // requestWindowFeature only works before content is set, so this must be called before
            // setContentView.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
