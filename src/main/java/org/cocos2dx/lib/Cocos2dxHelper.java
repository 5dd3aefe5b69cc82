package org.cocos2dx.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * Static access to the running game: its host activity, its Cocos2dxActivity, the GL thread and
 * the battery state.
 */
public class Cocos2dxHelper {
    private static final String VERSION = "1.1.21";

    /** Follows ACTION_BATTERY_CHANGED; registered by the game on start. */
    public static final BatteryReceiver m = new BatteryReceiver();

    private static Activity sActivity;
    private static Cocos2dxActivity sCocos2dxActivity;
    private static O000000 sGameInfoListener;
    private static O0000000 sEndApplicationListener;

    /** Told when the engine updates its debug game info. */
    public interface O000000 {
    }

    /** Told when the engine ends the application. */
    public interface O0000000 {
    }

    public static class BatteryReceiver extends BroadcastReceiver {
        private float level;
        private boolean charging;

        @Override
        public void onReceive(Context context, Intent intent) {
            a(intent);
        }

        public void a(Intent intent) {
            if (intent == null) {
                return;
            }
            int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (raw >= 0 && scale > 0) {
                level = raw / (float) scale;
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
    }

    public static void init(Activity activity, Cocos2dxActivity cocos2dxActivity) {
        sActivity = activity;
        sCocos2dxActivity = cocos2dxActivity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Activity getGameActivity() {
        return sActivity;
    }

    public static Cocos2dxActivity getCocos2dxActivity() {
        return sCocos2dxActivity;
    }

    public static void setOnGameInfoUpdatedListener(O000000 listener) {
        sGameInfoListener = listener;
    }

    public static void setEndApplicationListener(O0000000 listener) {
        sEndApplicationListener = listener;
    }

    /**
     * Queues the runnable on the GL thread of the running game; without a GL view it runs on the
     * calling thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivity current = sCocos2dxActivity;
        if (current != null) {
            current.a(runnable);
        } else {
            runnable.run();
        }
    }

    public static float getBatteryLevel() {
        return m.level;
    }

    public static boolean isCharging() {
        return m.charging;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCurrentScript() {
        return Locale.getDefault().getScript();
    }
}
