/*
 * Helpers that hide or show the action bar, set or clear window full-screen flags and system UI
 * visibility bits, plus unit conversion, screen size and duration formatting. Activities are found
 * along two paths: getAppCompatActivity follows only ContextWrapperCompat layers, while
 * getHostActivity follows any ContextWrapper. Action bar and immersive changes go through the
 * first, with some methods falling back to a context that is itself an Activity. The window flag
 * steps for the inActivity=false case go through the second. The immersive entry points all funnel
 * into setImmersiveMode or setImmersiveModeNoCheck, which both act only when hasNavigationBar is
 * true.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

/**
 * utils for quick app full screen
 *
 */
public  class  FullScreenUtils {
    /**
     * Log tag for the errors written when no activity can be found.
     */
    public static final String TAG = "FAUtil";

    /**
     * Does not unwrap: an Activity behind any ContextWrapper yields null here, unlike
     * getHostActivity.
     */
    public static Activity getActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The framework's config_showNavigationBar resource wins when present. Only when its id is 0
     * (not found) is the qemu.hw.mainkeys system property read by reflection: "1" gives false, "0"
     * gives true, and any other value keeps false.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        } else {
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = ActivityUtils.castTo(method.invoke(systemPropertiesClass, "qemu.hw.mainkeys"), String.class, true);
                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // property not readable: keep the default
            }
        }
        return hasNavigationBar;
    }

    /**
     * Does nothing unless a navigation bar is reported. It prefers an AppCompatActivity found
     * through ContextWrapperCompat layers, else the context itself if it is an Activity. Other
     * visibility bits are kept: -4097, -5 and -3 are the complements of 4096, 4 and 2, so turning
     * off clears exactly the bits turning on sets.
     */
    public static void setImmersiveMode(Context context, boolean on) {
        if (hasNavigationBar(context)) {
            Activity act = getAppCompatActivity(context);
            if (act == null && context instanceof Activity) {
                act = (Activity) context;
            }
            if (act == null) {
                return;
            }
            View decorView = act.getWindow().getDecorView();
            int systemUIVisibility = decorView.getSystemUiVisibility();
            if (on) {
                decorView.setSystemUiVisibility(systemUIVisibility | 4096 | 4 | 2);
            } else {
                decorView.setSystemUiVisibility(systemUIVisibility & -4097 & -5 & -3);
            }

        }
    }

    /**
     * Same bit handling as setImmersiveMode, but without the plain-Activity fallback: only an
     * AppCompatActivity reachable through ContextWrapperCompat layers is changed.
     */
    public static void setImmersiveModeNoCheck(Context context, boolean on) {
        if (hasNavigationBar(context)) {
            AppCompatActivity act = getAppCompatActivity(context);
            if (act == null) {
                return;
            }
            View decorView = act.getWindow().getDecorView();
            int systemUIVisibility = decorView.getSystemUiVisibility();
            if (on) {
                decorView.setSystemUiVisibility(systemUIVisibility | 4096 | 4 | 2);
            } else {
                decorView.setSystemUiVisibility(systemUIVisibility & -4097 & -5 & -3);
            }

        }
    }

    /**
     * The cast truncates toward zero; for example 10 dp at density 2.75 gives 27.5, returned as
     * 27.
     */
    public static int dpToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Durations of zero or less, and of 24 hours (86,400,000 ms) or more, all give "00:00". For
     * example, 3,725,000 ms is 3725 s, which gives "1:02:05". 65,000 ms has no hours and gives
     * "01:05".
     */
    public static String formatDuration(long millis) {
        if (millis > 0L && millis < 86400000L) {
            long totalSeconds = millis / 1000L;
            long seconds = totalSeconds % 60L;
            long minutes = totalSeconds / 60L % 60L;
            long hours = totalSeconds / 3600L;
            StringBuilder mFormatBuilder = new StringBuilder();
            // A new Formatter per call keeps the method free of shared state; it formats digits in
            // the default locale.
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            return hours > 0L ? mFormatter.format("%d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}).toString() : mFormatter.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
        } else {
            return "00:00";
        }
    }

    /**
     * Follows only ContextWrapperCompat base contexts; an AppCompatActivity behind any other
     * ContextWrapper is not found, and null is returned.
     */
    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else {
            return context instanceof ContextWrapperCompat ? getAppCompatActivity(((ContextWrapperCompat) context).getBaseContext()) : null;
        }
    }

    /**
     * A non-Activity context is unwrapped through LayoutInflaterHelper only in the RESTRICTION
     * execution mode. Activities, and every context in other modes, are returned as given.
     */
    public static Context getSafeContext(Context context) {
        return ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode() && !(context instanceof Activity) ? LayoutInflaterHelper.unwrapContext(context) : context;
    }

    /**
     * Both sizes come from the context's current display metrics in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Prefers the support action bar, hidden without animation, and falls back to the platform
     * action bar only when the context is itself an Activity. With inActivity false,
     * FLAG_FULLSCREEN is also set on the host Activity found through any ContextWrapper.
     */
    public static void enterFullScreen(Context context, boolean inActivity) {
        AppCompatActivity act = getAppCompatActivity(context);
        if (act == null) {
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.getActionBar() != null) {
                    a.getActionBar().hide();
                }
            }
        } else {
            ActionBar bar = act.getSupportActionBar();
            if (bar != null) {
                bar.setShowHideAnimationEnabled(false);
                bar.hide();
            }
        }

        if (!inActivity) {
            Activity act0 = getHostActivity(context);
            if (act0 != null) {
                act0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    public static void enableImmersiveMode(Context context) {
        setImmersiveMode(context, true);
    }

    /**
     * The visibility value is replaced rather than OR-ed in, so any bits set earlier, such as
     * those from setImmersiveMode, are cleared.
     */
    public static void setTransparentStatusBar(Context context) {
        Activity act = getAppCompatActivity(context);
        if (act == null && context instanceof Activity) {
            act = (Activity) context;
        }
        if (act == null) {
            FastLogUtils.eF(TAG, "activity is null,can not set status bar");
            return;
        }
        View decorView = act.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void enableImmersiveModeCompat(Context context) {
        setImmersiveModeCompat(context, true);
    }

    public static void setImmersiveModeCompat(Context context, boolean on) {
        // When the device must keep its navigation bar, neither entering nor exiting immersive
        // mode changes anything.
        if (DeviceUtils2.shouldKeepNavigationBar()) {
            return;
        }
        setImmersiveMode(context, on);
    }

    /**
     * Like enterFullScreen, but a plain Activity's platform action bar is never hidden; only the
     * AppCompat support bar is.
     */
    @SuppressLint("RestrictedApi")
    public static void enterFullScreenSupport(Context context, boolean inActivity) {
        AppCompatActivity act = getAppCompatActivity(context);
        if (act != null) {
            ActionBar bar = act.getSupportActionBar();
            if (bar != null) {
                bar.setShowHideAnimationEnabled(false);
                bar.hide();
            }
        }

        if (!inActivity) {
            Activity act0 = getHostActivity(context);
            if (act0 != null) {
                act0.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    public static void enableImmersiveModeNoCheck(Context context) {
        setImmersiveModeNoCheck(context, true);
    }

    /**
     * Unwraps any ContextWrapper chain recursively until an Activity or a non-wrapper is reached.
     * A null context gives null.
     */
    public static Activity getHostActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return context instanceof ContextWrapper ? getHostActivity(((ContextWrapper) context).getBaseContext()) : null;
        }
    }

    /**
     * Adds FLAG_FULLSCREEN without altering other window flags. Unlike the inActivity=false step
     * in enterFullScreen, it does not search through ordinary ContextWrapper layers.
     */
    public static void addFullScreenFlag(Context context) {
        Activity act = getAppCompatActivity(context);
        if (act == null && context instanceof Activity) {
            act = (Activity) context;
        }
        if (act == null) {
            FastLogUtils.eF(TAG, "activity is null,can not set status bar");
            return;
        }
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Undoes enterFullScreen along the same paths: it shows the same action bar, and with
     * inActivity false it clears FLAG_FULLSCREEN on the host Activity.
     */
    public static void showActionBar(Context context, boolean inActivity) {
        AppCompatActivity act = getAppCompatActivity(context);
        if (act == null) {
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.getActionBar() != null) {
                    a.getActionBar().show();
                }
            }
        } else {
            ActionBar bar = act.getSupportActionBar();
            if (bar != null) {
                bar.setShowHideAnimationEnabled(false);
                bar.show();
            }
        }

        if (!inActivity) {
            Activity act0 = getHostActivity(context);
            if (act0 != null) {
                act0.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    /**
     * Clears only the three bits that the enable call sets, and still only when a navigation bar
     * is reported.
     */
    public static void exitImmersiveMode(Context context) {
        setImmersiveMode(context, false);
    }

    public static void exitImmersiveModeCompat(Context context) {
        setImmersiveModeCompat(context, false);
    }

    /**
     * Like showActionBar, but a plain Activity's platform action bar is never shown.
     */
    @SuppressLint("RestrictedApi")
    public static void showActionBarSupport(Context context, boolean inActivity) {
        AppCompatActivity act = getAppCompatActivity(context);
        if (act != null) {
            ActionBar bar = act.getSupportActionBar();

            if (bar != null) {
                bar.setShowHideAnimationEnabled(false);
                bar.show();
            }
        }

        if (!inActivity) {
            Activity act0 = getHostActivity(context);
            if (act0 != null) {
                act0.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    public static void exitImmersiveModeNoCheck(Context context) {
        setImmersiveModeNoCheck(context, false);
    }
}
