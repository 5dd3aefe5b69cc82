/*
 * Adapts an activity's layout to a display cutout. setDisplayCutoutMode is the entry point: it
 * either hands the activity to DisplayCutoutUtils with mode 2, or, for mode 1, applies the cutout
 * mode through the platform API on Android P and later or through the notch-specific calls on
 * earlier versions. On the earlier path, applyHuaweiCutoutPadding records the decor view's
 * starting padding once and installs a window-insets listener that re-pads the decor view on every
 * insets pass, using getRotation2 and hasNavigationBar to choose which side gets the extra space.
 * The padding fields are state shared between that setup and the listener, which reads them each
 * time it runs.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Watch DisplayCutout
 */
public class DisplayCutoutHelper {
    public static final String TAG = "DisplayCutoutWatcher";
    /**
     * Extra padding per side that the insets listener adds on top of the original padding;
     * applyHuaweiCutoutPadding sets left from the notch size and resets the other three to zero.
     */
    public int needPaddingLeft = 0;
    public int needPaddingTop = 0;
    public int needPaddingRight = 0;
    public int needPaddingBottom = 0;

    /**
     * Integer.MIN_VALUE marks that the decor view's own padding has not been captured yet; once
     * captured, these values are the base every later padding pass adds to or restores.
     */
    public int originPaddingLeft = Integer.MIN_VALUE;
    public int originPaddingRight = Integer.MIN_VALUE;
    public int originPaddingTop = Integer.MIN_VALUE;
    public int originPaddingBottom = Integer.MIN_VALUE;

    /**
     * LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
     */
    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES = 1;

    /**
     * Whether the decorview of this activity can be obtained
     *
     * @param activity ac
     * @return whether the decorview of this activity can be obtained
     */
    public final boolean hasDecorView(Activity activity) {
        // Each step guards the next call in the chain, so a null activity, window or decor view
        // yields false instead of an exception.
        if (activity == null) {
            return false;
        }
        if (activity.getWindow() == null) {
            return false;
        }
        if (activity.getWindow().getDecorView() == null) {
            return false;
        }

        return true;
    }

    /**
     * get display rotation
     *
     * @param activity context
     * @return 0/1(horizontal left)...
     */
    public final int getRotation2(Context activity) {
        // Falls back to 0, the same value as Surface.ROTATION_0, when the context is null or the
        // window service is not a WindowManager, so the listener treats that case as an unrotated
        // screen.
        int rotation = 0;
        if (activity != null) {
            Object wm = activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm instanceof WindowManager) {
                rotation = ((WindowManager) wm).getDefaultDisplay().getRotation();
            }
        }
        return rotation;
    }

    /**
     * judge whether mobile phone have navigationbar
     *
     * @param activity activity info
     * @return whether the navigation bar is shown
     */
    public final boolean hasNavigationBar(Activity activity) {
        if (activity == null || (activity.getWindow() == null)
            || (activity.getWindow().getDecorView() == null)) {
            // When the window cannot be reached, the method assumes a navigation bar is present.
            return true;
        }
        // The global setting is read with a default of 0; any non-zero value makes the method
        // report no navigation bar without looking at the view flags.
        boolean compat = Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0)
            == 0;
        if (!compat) {
            return false;
        }
        // view flag value
        int visibilityValue = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Either hide flag on the decor view's system UI visibility means the bar is not taking
        // space, so both are checked before reporting it as shown.
        if ((visibilityValue & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) ==
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
            return false;
        }
        if ((visibilityValue & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
            return false;
        }
        return true;
    }

    /**
     * set view padding
     *
     * @param view doc view
     * @param left padding value
     * @param top  padding value
     * @param right padding value
     * @param bottom padding value
     */
    public final void setViewPadding(View view, int left, int top, int right, int bottom) {
        // A null view is ignored; otherwise the four values are applied directly as the view's
        // padding.
        if (view != null) {
            StringBuilder paddingViewString = new StringBuilder("set padding view:");
            paddingViewString.append(view.toString());
            StringBuilder paddingValuesString = new StringBuilder("set padding left:");
            paddingValuesString.append(String.valueOf(left)).append(" top:");
            paddingValuesString.append(String.valueOf(top)).append(" right:");
            paddingValuesString.append(String.valueOf(right)).append(" bottom:");
            paddingValuesString.append(String.valueOf(bottom));
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * set WindowManager.LayoutParams.layoutInDisplayCutoutMode
     *
     * @param activity current activity
     * @param mode     LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
     */
    public void setDisplayCutoutMode(final Activity activity, int mode) {
        // Unless DisplayCutoutUtils reports the notch as disabled, the activity is given mode 2
        // and none of the mode handling below runs.
        if (!DisplayCutoutUtils.isNotchDisabled(activity)) {
            DisplayCutoutUtils.setActivityDisplayCutoutMode(activity, 2);
            return;
        }
        // Only mode 1 (LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) continues; any other mode
        // returns without changing the activity.
        if (mode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
            StringBuilder nullStorage = new StringBuilder("mode is not LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES return ");
            nullStorage.append(String.valueOf(mode));
            return;
        }

        // On Android P and later the platform cutout mode is applied and nothing else is done,
        // whether it succeeds or not; no padding listener is installed on this path.
        if (DisplayCutoutUtils.isAndroidPOrLater()) {
            if (!DisplayCutoutUtils.applyAndroidCutoutModeToActivity(activity, mode)) {
                StringBuilder huaweiFalse = new StringBuilder("setDisplayCutoutModeAndroid failed return ");
                huaweiFalse.append(String.valueOf(mode));
                return;
            }
        } else {
            // On earlier versions each step must succeed in turn: the device must report a notch,
            // the notch size must be usable, and the mode must apply, before the padding listener
            // is installed.
            if (!DisplayCutoutUtils.hasHuaweiNotch(activity)) {
                StringBuilder needPaddingFalse = new StringBuilder("isNotchScreen failed return ");
                needPaddingFalse.append(String.valueOf(mode));
                return;
            }
            int[] notchSize = DisplayCutoutUtils.getHuaweiNotchSize(activity);
            if (!DisplayCutoutUtils.hasNotchSize(notchSize)) {
                return;
            }

            if (DisplayCutoutUtils.applyHuaweiCutoutModeToActivity(activity, mode)) {
                applyHuaweiCutoutPadding(activity, mode, notchSize);
            } else {
                StringBuilder builder = new StringBuilder("setDisplayCutoutModeHuawei failed return ");
                builder.append(String.valueOf(mode));
            }
        }
    }

    /**
     * set listener to support huawei mode 1 of cutout
     * @param activity activity
     * @param mode integer
     * @param notchSize  int[]
     */
    @SuppressLint("NewApi")
    public final void applyHuaweiCutoutPadding(final Activity activity, int mode, int[] notchSize) {
        if (!hasDecorView(activity)) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // Original padding is captured only on the first call, so calling this again does not
        // mistake padding that an earlier listener added for the view's own padding.
        if (originPaddingLeft == Integer.MIN_VALUE) {
            originPaddingLeft = decorView.getPaddingLeft();
            originPaddingTop = decorView.getPaddingTop();
            originPaddingRight = decorView.getPaddingRight();
            originPaddingBottom = decorView.getPaddingBottom();
        }
        // Index 1 of notchSize becomes the extra padding, so the array must hold at least two
        // values; it is first used on the left side.
        needPaddingLeft = notchSize[1];
        needPaddingTop = 0;
        needPaddingRight = 0;
        needPaddingBottom = 0;
        OnApplyWindowInsetsListener listener = new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                try {
                    StringBuilder padding = new StringBuilder("watchInternalHuawei mNeedPaddingLeft");
                    padding.append(String.valueOf(needPaddingLeft)).append("   ");
                    padding.append(String.valueOf(needPaddingTop)).append("   ");
                    padding.append(String.valueOf(needPaddingRight)).append("   ");
                    padding.append(String.valueOf(needPaddingBottom));
                    StringBuilder originPadding = new StringBuilder("watchInternalHuawei  mOriginPaddingLeft");
                    originPadding.append(String.valueOf(originPaddingLeft)).append("   ");
                    originPadding.append(String.valueOf(originPaddingTop)).append("   ");
                    originPadding.append(String.valueOf(originPaddingRight)).append("   ");
                    originPadding.append(String.valueOf(originPaddingBottom));
                    StringBuilder windowInsets = new StringBuilder("watchInternalHuawei  windowInsets");
                    windowInsets.append(String.valueOf(insets.getSystemWindowInsetLeft())).append("   ")
                        .append(String.valueOf(insets.getSystemWindowInsetTop())).append("   ")
                        .append(String.valueOf(insets.getSystemWindowInsetRight())).append("   ")
                        .append(String.valueOf(insets.getSystemWindowInsetBottom()));
                    int rotation = getRotation2(activity);
                    boolean hasNavigationBar = hasNavigationBar(activity);
                    // At ROTATION_90 the extra goes on the left: with notchSize[1] = 80 and
                    // original padding of 0 on every side, the decor view gets left 80 and right
                    // 0.
                    if (rotation == Surface.ROTATION_90) {
                        setViewPadding(decorView, needPaddingLeft + originPaddingLeft, originPaddingTop,
                            needPaddingRight + originPaddingRight, originPaddingBottom);
                    } else if (rotation == Surface.ROTATION_270) {
                        // At ROTATION_270 the notch value moves to the right side; with the same
                        // 80 and no navigation bar the result is left 0 and right 80, but when a
                        // navigation bar is shown the right side keeps only its original padding.
                        if (!hasNavigationBar) {
                            setViewPadding(decorView, needPaddingRight + originPaddingLeft,
                                originPaddingTop, needPaddingLeft + originPaddingRight,
                                originPaddingBottom);
                        } else {
                            setViewPadding(decorView, needPaddingRight + originPaddingLeft,
                                originPaddingTop, originPaddingRight, originPaddingBottom);
                        }
                    } else {
                        // Any other rotation restores the captured original padding, which removes
                        // extra space added while the screen was in landscape.
                        setViewPadding(decorView, originPaddingLeft, originPaddingTop,
                            originPaddingRight, originPaddingBottom);
                    }
                } catch (Exception exception) {
                    // ignored
                }

                // The insets are always passed on to the default handling, even when padding
                // failed and the exception was swallowed, so normal inset dispatch to the view
                // continues.
                return ViewCompat.onApplyWindowInsets(view, insets);
            }
        };
        // Setting the listener replaces any listener already on the decor view, so repeated calls
        // leave only the latest one active.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, listener);
    }

}
