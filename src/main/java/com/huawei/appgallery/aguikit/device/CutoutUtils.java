/*
 * Lets an activity draw into the display cutout area and pads views so their content clears it.
 * Every public applyWindowInsetsView overload ends in the six-argument form. That form acts only
 * when the ROM version check passes, the activity is not in multi-window mode and
 * display_notch_status reads 0. It then sets system UI flags, switches the window's cutout mode by
 * reflection, pads the title view by the status bar height and attaches a WindowInsetsListener to
 * each inset view. Each listener later stores the cutout's safe insets in static fields shared by
 * the whole class and pads its view by rotation. getCutoutHeight reads those fields, so it returns
 * 0 until an insets pass stores a positive value.
 */
package com.huawei.appgallery.aguikit.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.device.internal.RomAdapterClass;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class CutoutUtils {
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    public static final int FLAG_NOTCH_SUPPORT = 65536;
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    private static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0;
    private static final int NAVIGATIONBAR_IS_USE = 1;
    public static final String NEVER_MODE = "LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER";
    private static final int NOTCHCLOSE = 1;
    private static final int NOTCHOPEN = 0;
    public static final String SHORT_EDGES_MODE = "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES";
    private static final String TAG = "CutoutUtils";

    /**
     * Last value of the global navigationbar_is_min setting, read during a rotation-270 padding
     * pass; only the two padding helpers write and read it.
     */
    private static int mHaveNavigator;

    /**
     * Safe insets in pixels from the most recent insets pass of any listener, shared across all
     * activities; they are reset to 0 when display_notch_status is non-zero.
     */
    private static int safeInsetLeft;

    private static int safeInsetRight;

    private static int safeInsetTop;

    /**
     * Holds a strong reference to its activity for as long as the view keeps this listener.
     */
    public static final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

        private Activity activity;

        private boolean needTopPadding;

        public WindowInsetsListener(Activity activity, boolean needTopPadding) {
            this.needTopPadding = needTopPadding;
            this.activity = activity;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            // With no cutout object, either because none is present or because the reflective call
            // threw, the shared insets and the view's padding stay as they were.
            if (CutoutUtils.getDisplayCutout(windowInsets, this.activity) == null) {
                return windowInsets.consumeStableInsets();
            }
            // Each getter falls back to the status bar height for the edge the current rotation
            // implies if reading the inset through reflection throws.
            CutoutUtils.safeInsetLeft = CutoutUtils.getSafeInsetLeft(windowInsets, this.activity);
            CutoutUtils.safeInsetRight = CutoutUtils.getSafeInsetRight(windowInsets, this.activity);
            CutoutUtils.safeInsetTop = CutoutUtils.getSafeInsetTop(windowInsets, this.activity);
            AGUiKitLog.LOG.d(CutoutUtils.TAG,
                    "onApplyWindowInsets , Left: " + CutoutUtils.safeInsetLeft + ", Right:" + CutoutUtils.safeInsetRight
                            + ", Top:" + CutoutUtils.safeInsetTop);
            if (this.needTopPadding) {
                CutoutUtils.setPadingWithTopPadding(this.activity, view, CutoutUtils.safeInsetLeft,
                        CutoutUtils.safeInsetTop, CutoutUtils.safeInsetRight);
            } else {
                CutoutUtils.setPadingWithoutTopPadding(this.activity, view, CutoutUtils.safeInsetLeft,
                        CutoutUtils.safeInsetTop, CutoutUtils.safeInsetRight);
            }
            // Both branches return the insets with stable insets consumed.
            return windowInsets.consumeStableInsets();
        }
    }

    /**
     * Uses the same gating as setcutoutMode, so nothing changes on older ROM versions or when
     * display_notch_status is non-zero.
     */
    public static void notchOpen(Activity activity) {
        setcutoutMode(activity, SHORT_EDGES_MODE);
    }

    /**
     * Does nothing for a null window or below the version check; a missing wrapper class or method
     * is only logged, and the window keeps running without the flag.
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window != null) {
            if (EMUISupportUtil.getInstance().getEmuiVersion() >= 17
                    || EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                try {
                    // Adds the vendor notch-support flag through the ROM's LayoutParamsEx wrapper
                    String classPath = RomAdapterClass.getClassPath("com.huawei.android.view.LayoutParamsEx");
                    Class<?> cls = Class.forName(classPath);
                    Object newInstance = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(attributes);
                    // 65536 is the same value as FLAG_NOTCH_SUPPORT.
                    cls.getMethod("addHwFlags", Integer.TYPE).invoke(newInstance, 65536);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                        | InstantiationException | InvocationTargetException e) {
                    AGUiKitLog.LOG.i(TAG, "can not find hwFlags");
                } catch (Exception e) {
                    AGUiKitLog.LOG.i(TAG, "can not find hwFlags");
                }
            }
        }
    }

    /**
     * ORs flag into the decor view's current system UI visibility, so bits already set stay set
     * and none are ever cleared; the activity must already have a window.
     */
    public static void setUIFlag(Activity activity, int flag) {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.getWindow().getDecorView().setSystemUiVisibility(flag | systemUiVisibility);
    }

    /**
     * mode must name an int field declared on the LayoutParams class, such as SHORT_EDGES_MODE or
     * NEVER_MODE, and that field's value is copied into layoutInDisplayCutoutMode. An unknown
     * name, or a platform without that field, is logged and leaves the attributes unchanged.
     */
    public static void setcutoutMode(Activity activity, String mode) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 17
                || EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
            if (Settings.Secure.getInt(activity.getContentResolver(), DISPLAY_NOTCH_STATUS, 0) == 0) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                try {
                    // Copies the named LayoutParams constant into layoutInDisplayCutoutMode
                    attributes.getClass().getDeclaredField("layoutInDisplayCutoutMode")
                            .set(attributes, attributes.getClass().getDeclaredField(mode).getInt(attributes));
                } catch (Exception e) {
                    AGUiKitLog.LOG.i(TAG, "layoutInDisplayCutoutMode" + e.getMessage());
                }
            }
        }
    }

    public static void applyWindowInsetsView(Activity activity, View view, boolean needTopPadding) {
        // The empty list means only view gets the status-bar top padding and no insets listener is
        // installed.
        applyWindowInsetsView(activity, new ArrayList<View>(), view, needTopPadding);
    }

    public static void applyWindowInsetsView(Activity activity, ArrayList<View> arrayList, View view,
            boolean needTopPadding) {
        // Fills in the fixed UI flag value 1280 and the short-edges cutout mode.
        applyWindowInsetsView(activity, arrayList, view, 1280, SHORT_EDGES_MODE, needTopPadding);
    }

    /**
     * view becomes the only inset view that gets a listener, while titleView receives the
     * status-bar padding.
     */
    public static void applyWindowInsetsView(Activity activity, View view, View titleView, boolean needTopPadding) {
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(view);
        applyWindowInsetsView(activity, arrayList, titleView, needTopPadding);
    }

    public static void applyWindowInsetsView(Activity activity, int viewId, View view, boolean needTopPadding) {
        ArrayList<View> arrayList = new ArrayList<>();
        // A viewId of 0 leaves the list empty; findViewById may add null, which the loop below
        // skips.
        if (viewId != 0) {
            arrayList.add(activity.findViewById(viewId));
        }
        applyWindowInsetsView(activity, arrayList, view, needTopPadding);
    }

    /**
     * view, the title, has all its padding replaced by a top padding equal to the status bar
     * height, and each non-null view in arrayList gets its own listener. In multi-window mode
     * nothing changes, not even the shared insets.
     */
    public static void applyWindowInsetsView(Activity activity, ArrayList<View> arrayList, View view, int uiFlag,
            String cutoutMode, boolean needTopPadding) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 17
                || EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
            if (ScreenUiHelper.isInMultiWindow(activity)) {
                AGUiKitLog.LOG.d(TAG, "multi window mode");
            } else if (Settings.Secure.getInt(activity.getContentResolver(), DISPLAY_NOTCH_STATUS, 0) != 0) {
                safeInsetLeft = 0;
                safeInsetRight = 0;
                safeInsetTop = 0;
            } else {
                setUIFlag(activity, uiFlag);
                setcutoutMode(activity, cutoutMode);
                if (view != null) {
                    int statusBarHeight = getStatusBarHeight(activity);
                    AGUiKitLog.LOG.d(TAG, "have title");
                    view.setPadding(0, statusBarHeight, 0, 0);
                }
                AGUiKitLog.LOG.d(TAG, "needTopPadding:" + needTopPadding);
                if (arrayList != null && arrayList.size() > 0) {
                    for (View insetView : arrayList) {
                        if (insetView != null) {
                            // A view holds one OnApplyWindowInsetsListener, so this replaces any
                            // listener it already had.
                            insetView.setOnApplyWindowInsetsListener(new WindowInsetsListener(activity, needTopPadding));
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls getDisplayCutout through reflection and returns null on any exception, such as
     * NoSuchMethodException on a platform without that method; activity is not used.
     */
    private static Object getDisplayCutout(WindowInsets windowInsets, Activity activity) {
        try {
            return windowInsets.getClass().getDeclaredMethod("getDisplayCutout", new Class[0]).invoke(windowInsets,
                    new Object[0]);
        } catch (Exception e) {
            AGUiKitLog.LOG.d(TAG, "getDisplayCutout" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the cutout's left safe inset. If any step throws, including invoking on a null
     * cutout, it returns the status bar height when rotation is ROTATION_90 and 0 otherwise; for
     * example, rotation 90 with a 72 px status bar gives 72.
     */
    private static int getSafeInsetLeft(WindowInsets windowInsets, Activity activity) {
        int safeInset = 0;
        try {
            Class<?> cls = Class.forName("android.view.DisplayCutout");
            Object displayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout", new Class[0])
                    .invoke(windowInsets, new Object[0]);
            return ((Integer) cls.getDeclaredMethod("getSafeInsetLeft", new Class[0])
                    .invoke(displayCutout, new Object[0])).intValue();
        } catch (Exception e) {
            if (Surface.ROTATION_90 == ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
                safeInset = getStatusBarHeight(activity);
            }
            AGUiKitLog.LOG.d(TAG, e.getMessage());
            return safeInset;
        }
    }

    /**
     * Mirrors the left getter for the right inset, falling back at ROTATION_270, and logs the
     * insets string before reading.
     */
    private static int getSafeInsetRight(WindowInsets windowInsets, Activity activity) {
        int safeInset = 0;
        try {
            AGUiKitLog.LOG.d(TAG, windowInsets.toString());
            Class<?> cls = Class.forName("android.view.DisplayCutout");
            Object displayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout", new Class[0])
                    .invoke(windowInsets, new Object[0]);
            return ((Integer) cls.getDeclaredMethod("getSafeInsetRight", new Class[0])
                    .invoke(displayCutout, new Object[0])).intValue();
        } catch (Exception e) {
            if (Surface.ROTATION_270 == ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
                safeInset = getStatusBarHeight(activity);
            }
            AGUiKitLog.LOG.d(TAG, "getSafeInsetRight" + e.getMessage());
            return safeInset;
        }
    }

    /**
     * Mirrors the left getter for the top inset, falling back at ROTATION_0, and logs nothing on
     * failure.
     */
    private static int getSafeInsetTop(WindowInsets windowInsets, Activity activity) {
        int safeInset = 0;
        try {
            Class<?> cls = Class.forName("android.view.DisplayCutout");
            Object displayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout", new Class[0])
                    .invoke(windowInsets, new Object[0]);
            return ((Integer) cls.getDeclaredMethod("getSafeInsetTop", new Class[0])
                    .invoke(displayCutout, new Object[0])).intValue();
        } catch (Exception e) {
            if (((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                safeInset = getStatusBarHeight(activity);
            }
            return safeInset;
        }
    }

    /**
     * Returns the first positive shared inset, checked in the order left, right, top. For example,
     * left 0, right 80 and top 0 give 80, but a left of 40 would win even over a larger top; zero
     * and negative values count as absent.
     */
    public static int getCutoutHeight() {
        if (safeInsetLeft > 0) {
            return safeInsetLeft;
        }
        if (safeInsetRight > 0) {
            return safeInsetRight;
        }
        if (safeInsetTop > 0) {
            return safeInsetTop;
        }
        return 0;
    }

    /**
     * Clears all padding, then pads by rotation. At 90 the left inset goes on both left and top.
     * At 270 the right inset goes on top, and also on the right when navigationbar_is_min is
     * non-zero. At 0 the top inset goes on top, and at 180 all padding stays zero. Example:
     * rotation 270, right 80 and setting 1 give padding (0, 80, 80, 0).
     */
    private static void setPadingWithTopPadding(Activity activity, View view, int left, int top, int right) {
        AGUiKitLog.LOG.d(TAG, "WithTopPadding");
        view.setPadding(0, 0, 0, 0);
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            view.setPadding(left, left, 0, 0);
        } else if (rotation == Surface.ROTATION_270) {
            // Reads 0 when the key is absent, which takes the top-only branch.
            mHaveNavigator = Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0);
            if (mHaveNavigator == 0) {
                view.setPadding(0, right, 0, 0);
            } else {
                view.setPadding(0, right, right, 0);
            }
        } else if (rotation == Surface.ROTATION_0) {
            view.setPadding(0, top, 0, 0);
        }
    }

    /**
     * Same as the top-padding variant with no top padding: 90 pads the left side by left, 270 pads
     * the right side by right only when navigationbar_is_min is non-zero, and 0 and 180 leave
     * every side at 0; top is never used.
     */
    private static void setPadingWithoutTopPadding(Activity activity, View view, int left, int top, int right) {
        AGUiKitLog.LOG.d(TAG, "WithoutTopPadding");
        view.setPadding(0, 0, 0, 0);
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            view.setPadding(left, 0, 0, 0);
        } else if (rotation == Surface.ROTATION_270) {
            mHaveNavigator = Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0);
            if (mHaveNavigator != 0) {
                view.setPadding(0, 0, right, 0);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        } else if (rotation == Surface.ROTATION_0) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Looks up the platform dimension status_bar_height by name; if the identifier is not found it
     * is 0, and getDimensionPixelSize then throws Resources.NotFoundException.
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
