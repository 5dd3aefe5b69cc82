package com.huawei.fastapp.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.FullScreenHost;
import com.huawei.fastapp.PagePathProvider;
import com.huawei.secure.android.common.activity.SafeAppCompatActivity;

/**
 * Base activity that registers itself with FastActivityManager and AppContextHolder2 on create and
 * removes itself on destroy.
 */
public abstract class FastAppBaseActivity extends SafeAppCompatActivity implements FullScreenHost, PagePathProvider {
    public static final String TAG = "FastAppBaseActivity";

    public long lastStartTime;

    public boolean startingOtherActivity = false;

    public enum KeyMode {BACK_PRESS_EVENT, DEFAULT}

    /**
     * Describe the instance
     *
     * @param instance the instance of an Activity.
     * @return String. The format is "ClassName@HashCode"
     */
    public static String describeInstance(Object instance) {
        return describeObject(instance);
    }

    /**
     * Describe the instance
     *
     * @param obj the instance of an Activity.
     * @return String. The format is "ClassName@HashCode"
     */
    public static String describeObject(Object obj) {
        if (obj == null) {
            return "null";
        }

        // Same form as Object.toString, but uses hashCode(), which a subclass may override.
        return obj.getClass().getName() + '@' + Integer.toHexString(obj.hashCode());
    }

    /**
     * Returns the flag value it was given, so callers can use it inline.
     */
    public static boolean setStartingOtherActivity(FastAppBaseActivity activity, boolean isStartingOtherActivity) {
        activity.startingOtherActivity = isStartingOtherActivity;
        return isStartingOtherActivity;
    }

    /**
     * Get the page path of Activity instance
     *
     * @return string. The current page path.
     */
    abstract public String getPagePath();

    /**
     * Handle a key event
     *
     * @param eventType BACK_PRESS_EVENT, DEFAULT
     * @param keyCode event keyCode
     * @param event event
     * @return boolean. True if handle the key event
     */
    public boolean interceptionBackKey(KeyMode eventType, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Leaves the hosted app: the screen finishes, as BaseFastAppActivity.exitApp does for the other
     * screens. Loaders override it to exit a game first.
     */
    public void exitApp() {
        finish();
    }

    /**
     * Finishes directly, skipping the interception done in finish().
     */
    public void finishActivity() {
        new StringBuilder().append("finish 3:").append(describeObject(FastAppBaseActivity.this));
        super.finish();
    }

    @Override
    public void finish() {
        // Repeated finish() calls are ignored once finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            new StringBuilder().append(describeObject(this)).append("is finishing or destroyed");
            return;
        }

        // While another activity is being started, finishing is never intercepted. Otherwise
        // AppContextHolder2 may consume the call, and the activity stays open.
        if (startingOtherActivity) {
            new StringBuilder().append("finish 1:").append(describeObject(this));
            finishActivity();
        } else if(!AppContextHolder2.INSTANCE.interceptFinish(this)) {
            new StringBuilder().append("finish 2:").append(describeObject(this));
            finishActivity();
        }
    }

    @Override
    public void updateAppIcon(String pkgName, String iconPath, Bitmap icon, boolean isActivityStop) {
    }

    @Override
    public void onFullScreenChanged(boolean isChangeToFullScreen, boolean isViewAllowHideMenuView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        new StringBuilder().append("onCreate:").append(describeObject(this));
        // Registration happens before super.onCreate, so the activity is tracked during its own
        // creation.
        FastActivityManager.getInstance().pushActivity(this);
        AppContextHolder2.INSTANCE.onActivityCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy:").append(describeObject(this));
        FastActivityManager.getInstance().popActivity(this);
        AppContextHolder2.INSTANCE.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        new StringBuilder().append("startActivityForResult:").append(describeObject(this));
        // The flag stays set for the rest of the current main-thread message. The posted runnable
        // clears it on a later looper pass, so a finish() in the same call chain skips
        // interception.
        setStartingOtherActivity(this, true);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setStartingOtherActivity(FastAppBaseActivity.this, false);
                new StringBuilder().append("hasStartOtherActivity:")
                        .append(describeInstance(FastAppBaseActivity.this));
            }
        });
        super.startActivityForResult(intent, requestCode, options);
    }
}
