/*
 * Tracks whether a screen reader is turned on and caches the answer in a volatile flag that
 * isEnable returns. A lazily created singleton picks one of two detection paths from the two
 * system version values. On the older path it reads the global accessibility switch and the list
 * of enabled services. On the newer path it reads a single secure setting. The constructor
 * computes the flag and then registers a content observer on the same settings that path reads,
 * and the observer recomputes the flag when one of them changes, so callers never poll.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.AgUikitApplicationWrap;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

public class ScreenReaderUtils {

    private static final String TAG = "ScreenReaderUtils";
    private static final String ACCESSIBILITY_SCREEN_READER_ENABLED = "accessibility_screenreader_enabled";
    /**
     * Volatile so double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile ScreenReaderUtils instance;
    private Context context;
    /**
     * Written from the observer callback and read by callers on other threads, so volatile keeps
     * reads current.
     */
    private volatile boolean isScreenReaderEnable;
    private boolean isVersionBeforeEMUI10;
    private ContentObserver observer;

    private ScreenReaderUtils() {
        context = AgUikitApplicationWrap.getInstance().getContext();
        isVersionBeforeEMUI10 = EMUISupportUtil.getInstance().getEmuiVersion() < 21;
        // A null handler means onChange runs on whichever thread delivers the change instead of
        // being posted to a Looper.
        observer = new ScreenReaderObserver(null);
        isScreenReaderEnable = getScreenReaderEnable();
        registerObserver();
    }

    public static ScreenReaderUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenReaderUtils.class) {
                if (instance == null) {
                    instance = new ScreenReaderUtils();
                }
            }
        }
        return instance;
    }

    private boolean getScreenReaderEnable() {
        boolean enable;
        // The older path applies only when both values are below their thresholds: EMUI level 20
        // with magic level 30 reads the services list, while EMUI level 20 with magic level 33
        // reads the single setting.
        boolean isBeforeMagic33 = isVersionBeforeEMUI10 && EMUISupportUtil.getInstance().getMagicApiLevel() < 33;
        if (isBeforeMagic33) {
            enable = getScreenReaderEnableBeforeEMUI10();
        } else {
            // 10.0以后版本读屏设置内容改变，该处用于兼容10以后版本
            enable = Settings.Secure.getInt(context.getContentResolver(), ACCESSIBILITY_SCREEN_READER_ENABLED, 0) == 1;
        }
        AGUiKitLog.LOG.d(TAG, "get reader enable:" + enable);
        return enable;
    }

    private boolean getScreenReaderEnableBeforeEMUI10() {
        // A missing setting defaults to 0, which counts as off, so the services list is only
        // consulted when the master switch is 1.
        boolean accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
        if (!accessibilityEnabled) {
            return false;
        }
        String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue == null) {
            return false;
        }
        ComponentName componentNameTalkBack = new ComponentName("com.google.android.marvin.talkback", "com.google.android.marvin.talkback.TalkBackService");
        ComponentName componentNameScreenReader = new ComponentName("com.bjbyhd.screenreader_huawei", "com.bjbyhd.screenreader_huawei.ScreenReaderService");
        // The services list is one string of flattened package/class names, so a substring match
        // on each flattened name finds the service anywhere in it.
        boolean checkTalkBackResult = settingValue.contains(componentNameTalkBack.flattenToString());
        boolean checkScreenReaderResult = settingValue.contains(componentNameScreenReader.flattenToString());
        return checkTalkBackResult || checkScreenReaderResult;
    }

    private void registerObserver() {
        // Repeats the condition in getScreenReaderEnable so the observer watches exactly the
        // settings that method reads.
        if (isVersionBeforeEMUI10 && EMUISupportUtil.getInstance().getMagicApiLevel() < 33) {
            registerObserverBeforeEMUI10();
        } else {
            // notifyForDescendants is false, so only this exact setting URI triggers the observer.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(ACCESSIBILITY_SCREEN_READER_ENABLED), false, observer);
        }
    }

    private void registerObserverBeforeEMUI10() {
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED), false, observer);
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false, observer);
    }

    public boolean isEnable() {
        return isScreenReaderEnable;
    }

    public class ScreenReaderObserver extends ContentObserver {

        public ScreenReaderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // The filter matches all three URIs regardless of which path registered, and each
            // match recomputes the flag through the same branch as the constructor.
            if (uri.equals(Settings.Secure.getUriFor(ACCESSIBILITY_SCREEN_READER_ENABLED)) ||
                    uri.equals(Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED)) ||
                    uri.equals(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))) {
                AGUiKitLog.LOG.d(TAG, "setting change");
                isScreenReaderEnable = getScreenReaderEnable();
            }
        }
    }
}
