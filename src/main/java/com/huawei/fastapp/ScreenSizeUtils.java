package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * The real size of the default display (navigation bar included), as KeyboardHeightProvider measures the keyboard
 * against it.
 */
public final class ScreenSizeUtils {
    private ScreenSizeUtils() {
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        Object service = context == null ? null : context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            Display display = ((WindowManager) service).getDefaultDisplay();
            display.getRealSize(size);
        }
        return size;
    }
}
