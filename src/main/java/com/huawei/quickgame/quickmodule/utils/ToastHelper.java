package com.huawei.quickgame.quickmodule.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    
    /**
     * create a toast, the caller shows it
     *
     * @param context context
     * @param pText pText
     * @param duration duration
     * @param isCus isCus
     * @return Toast
     */
     public static Toast showSdkToast(Context context, String pText, int duration, boolean isCus) {
        // Only builds the toast; the caller must call show(). isCus has no effect here.
        return Toast.makeText(context, pText, duration);
    }

    /**
     * create a toast, the caller shows it
     *
     * @param context context
     * @param resId resId
     * @param duration duration
     * @param isCus isCus
     * @return Toast
     */
    public static Toast showSdkToast(Context context, int resId, int duration, boolean isCus) {
        // resId must name a string resource; Toast.makeText throws when it cannot be found.
        return Toast.makeText(context, resId, duration);
    }
}
