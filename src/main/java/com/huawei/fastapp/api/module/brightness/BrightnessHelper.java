/*
 * Reads and sets an activity window's brightness and relays changes of the system brightness
 * settings to listeners. Window brightness is a float in 0–1, where -1 means follow the system;
 * the helpers convert to and from the 1–255 scale. One static ContentObserver, created lazily,
 * watches two settings URIs and passes each change to a static observer list. It is registered
 * when the first observer is added and unregistered when the list empties or is cleared.
 */
package com.huawei.fastapp.api.module.brightness;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.taobao.weex.dom.flex.FloatUtil;

import java.util.ArrayList;
import java.util.List;

public class BrightnessHelper {
    /**
     * Matches the window value -1, meaning no override; also returned when the system setting
     * cannot be read.
     */
    public static final int AUTO_BRIGHTNESS = -1;
    public static final int MIN_BRIGHTNESS = 1;
    public static final int MAX_BRIGHTNESS = 255;

    public static final int MODE_AUTO = 1;
    public static final int MODE_MANUAL = 0;

    /**
     * Both are static, so every caller and activity shares one list and one ContentObserver.
     */
    private static volatile List<BrightnessObserver> observers;
    private static volatile ContentObserver contentObserver;

    private static final Uri BRIGHTNESS_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private static final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");

    /**
     * get system brightness
     * [0-255]
     *
     * @param context Environment context
     * @return The value of system brightness
     */
    public static int getSystemBrightness(Context context) {
        int systemBrightness = AUTO_BRIGHTNESS;
        ContentResolver cr = context.getContentResolver();
        try {
            // A missing or unreadable setting throws; the exception is swallowed and
            // AUTO_BRIGHTNESS is returned.
            systemBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ignored) {

        }
        return systemBrightness;
    }

    /**
     * get window brightness [-1, 0~255]
     *
     * @param activity The activity instance
     * @return The value of window brightness
     */
    public static float getWindowBrightness(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        float windowBrightness = layoutParams.screenBrightness;
        // A window following the system reports the system value; otherwise the 0–1 float is
        // scaled, e.g. 0.5 becomes 127.5.
        if (FloatUtil.floatsEqual(layoutParams.screenBrightness, -1)) {
            windowBrightness = getSystemBrightness(activity);
        } else {
            windowBrightness *= 255;
        }
        return windowBrightness;
    }


    /**
     * set brightness value, clamped to [1-255]
     *
     * @param activity The activity instance
     * @param value    Brightness value
     */
    public static boolean setWindowBrightness(Activity activity, int value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (value < MIN_BRIGHTNESS) {
            value = MIN_BRIGHTNESS;
        }
        if (value > MAX_BRIGHTNESS) {
            value = MAX_BRIGHTNESS;
        }
        // Maps back to the window's 0–1 range, e.g. 128 becomes about 0.502; clamping keeps the
        // result at least 1/255.
        params.screenBrightness = value * (1f / 255);
        activity.getWindow().setAttributes(params);
        return true;
    }

    /**
     * whether is auto brightness [0-1]
     *
     * @param activity The activity instance
     * @return 1:auto_brightness 0:manual_brightness
     */
    public static int isAutoBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Reflects only this window's override, not the system auto-brightness setting.
        if (FloatUtil.floatsEqual(params.screenBrightness, -1f)) {
            return MODE_AUTO;
        } else {
            return MODE_MANUAL;
        }
    }

    public static void addObserver(Context context, final BrightnessObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (contentObserver == null) {
            // new Handler() binds to the calling thread's Looper, so the first addObserver call
            // needs a thread with one; onChange runs on that thread.
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    for (int i = 0; i < observers.size(); i++) {
                        observers.get(i).onChange2(selfChange);
                    }
                }
            };
        }
        // Registers only when adding the first observer; unregistering beforehand keeps the
        // ContentObserver from being registered twice.
        if (observers.size() == 0) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(contentObserver);
            // notifyForDescendants is false, so only these exact URIs trigger onChange.
            contentResolver.registerContentObserver(BRIGHTNESS_URI, false, contentObserver);
            contentResolver.registerContentObserver(BRIGHTNESS_ADJ_URI, false, contentObserver);
        }
        observers.add(observer);
    }

    public static void clearObservers(Context context) {
        if (observers != null) {
            observers.clear();
            if (contentObserver != null) {
                // contentObserver itself is kept, so a later addObserver reuses it.
                context.getContentResolver().unregisterContentObserver(contentObserver);
            }
        }
    }

    public static void removeObserver(Context context, BrightnessObserver observer) {
        // Unregistering happens only after a successful removal leaves the list empty.
        if (observer != null && observers != null && observers.remove(observer)) {
            if (observers.size() == 0 && contentObserver != null) {
                context.getContentResolver().unregisterContentObserver(contentObserver);
            }
        }
    }

    public interface BrightnessObserver {
        void onChange2(boolean selfChange);
    }
}
