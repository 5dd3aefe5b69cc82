/*
 * Limits clicks: click forwards to onClick only when more than DELAY ms have passed since the last
 * forwarded click, and dropped clicks leave the timer as it was. Example: after a forwarded click
 * at t, a click at t+900 is dropped and one at t+1500 is forwarded.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget;

import android.view.View;

public abstract class SingleClickAdapter {
    private static final int DELAY = 1000; // 两次点击间隔不能少于1000ms
    private long lastClickTime = 0;

    public void click(View view) {
        long curClickTime = System.currentTimeMillis();
        if ((Math.abs(curClickTime - lastClickTime) > DELAY)) {
            lastClickTime = curClickTime;
            onClick(view);
        }
    }

    public abstract void onClick(View view);
}
