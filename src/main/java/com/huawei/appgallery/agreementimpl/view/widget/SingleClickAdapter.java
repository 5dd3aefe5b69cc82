/*
 * Debounces clicks: click() forwards to the subclass's onClick only when more than DELAY
 * milliseconds have passed since the last forwarded click.
 */
package com.huawei.appgallery.agreementimpl.view.widget;

import android.view.View;

public abstract class SingleClickAdapter {

    public static final int DELAY = 1000;

    public long lastClickTime = 0;

    public void click(View v) {
        long curClickTime = System.currentTimeMillis();
        // Math.abs also lets a click through if the clock jumped backwards by more than a second.
        if (Math.abs(curClickTime - lastClickTime) > DELAY) {
            lastClickTime = curClickTime;
            onClick(v);
        }
    }

    public abstract void onClick(View v);

}
