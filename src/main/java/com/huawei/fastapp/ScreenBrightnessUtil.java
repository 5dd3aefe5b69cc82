/*
 * Reads and sets the current window's brightness on a 1 to 255 scale and lets callers watch the
 * system brightness settings. A window value of -1 means no override, in which case getBrightness
 * reads the system setting and getBrightnessMode reports automatic mode. Observers share one
 * static list and one ContentObserver. Registering while the list is empty attaches that observer
 * to the brightness and auto-adjust settings, each settings change notifies every listed observer,
 * and removing the last observer detaches it.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.huawei.quickapp.framework.dom.flex.FloatUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenBrightnessUtil {
    public static final Uri AUTO_BRIGHTNESS_ADJ_URI =
            Settings.System.getUriFor("screen_auto_brightness_adj");

    public static final Uri BRIGHTNESS_URI =
            Settings.System.getUriFor("screen_brightness");

    public static final int AUTO_MODE = 1;

    public static final int MANUAL_MODE = 0;

    public static final int MAX_BRIGHTNESS = 255;

    public static final int MIN_BRIGHTNESS = 1;

    public static final int UNKNOWN_BRIGHTNESS = -1;

    /**
     * Shared by all callers and created on the first registration. The ContentObserver callback
     * reads it through getObservers.
     */
    public static volatile List<BrightnessObserver> observers;

    public static volatile ContentObserver contentObserver;

    public interface BrightnessObserver {
        void onBrightnessChanged(boolean selfChange);
    }

    public static List getObservers() {
        return observers;
    }

    public static int getSystemBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();
        int brightness = UNKNOWN_BRIGHTNESS;
        try {
            // Throws when the setting cannot be read, and the catch then leaves -1 as the result.
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // setting not available, keep the unknown value
        }
        return brightness;
    }

    public static float getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // -1 is the window's default and means no brightness override, so the system value is
        // used.
        if (FloatUtil.floatsEqual(brightness, (float) UNKNOWN_BRIGHTNESS)) {
            return (float) getSystemBrightness(activity);
        } else {
            // Window brightness is a 0 to 1 fraction. Example: 0.5 is returned as 127.5.
            return brightness * MAX_BRIGHTNESS;
        }
    }

    public static int getBrightnessMode(Activity activity) {
        float activityBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (FloatUtil.floatsEqual(activityBrightness, (float) UNKNOWN_BRIGHTNESS)) {
            return AUTO_MODE;
        } else {
            return MANUAL_MODE;
        }
    }

    public static void registerObserver(Context context, BrightnessObserver brightnessObserver) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (contentObserver == null) {
            // Builds its Handler on the Looper of the thread that first registers, so change
            // callbacks run on that thread and that thread must have a Looper.
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    for (int i = 0; i < getObservers().size(); i++) {
                        ((BrightnessObserver) getObservers().get(i)).onBrightnessChanged(selfChange);
                    }
                }
            };
        }
        if (observers.size() == 0) {
            ContentResolver contentResolver = context.getContentResolver();
            // Any earlier registration is cleared first, so the observer ends up attached once per
            // URI.
            contentResolver.unregisterContentObserver(contentObserver);
            contentResolver.registerContentObserver(BRIGHTNESS_URI, false, contentObserver);
            contentResolver.registerContentObserver(AUTO_BRIGHTNESS_ADJ_URI, false, contentObserver);
        }
        // Added after the empty check, so the settings registration happens only for the first
        // observer. A duplicate entry is kept and notified each time.
        observers.add(brightnessObserver);
    }

    public static boolean setBrightness(Activity activity, int num) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        //  1<=brightness<=255
        if (num > MAX_BRIGHTNESS) {
            num = MAX_BRIGHTNESS;
        } else if (num < MIN_BRIGHTNESS) {
            num = MIN_BRIGHTNESS;
        }
        // Example: 300 is clamped to 255 and stored as 1.0. 0 is raised to 1 and stored as about
        // 0.0039, so the window never gets a zero.
        attrs.screenBrightness = num * (1 / (float) MAX_BRIGHTNESS);
        activity.getWindow().setAttributes(attrs);
        // Returns true in every case. No failure is reported.
        return true;
    }

    public static void unregisterAllObservers(Context context) {
        if (observers != null) {
            // 取消注册事件
            observers.clear();
            // The ContentObserver instance is kept, so a later registration reuses and re-attaches
            // it.
            if (contentObserver != null) {
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.unregisterContentObserver(contentObserver);
            }
        }
    }

    public static void unregisterObserver(Context context, BrightnessObserver brightnessObserver) {
        // Detaches only when this call actually removed the observer and the list is now empty.
        // remove drops just the first matching entry.
        if (brightnessObserver != null && observers != null && observers.remove(brightnessObserver)
                && observers.size() == 0 && contentObserver != null) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(contentObserver);
        }
    }
}
