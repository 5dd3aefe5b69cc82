/*
 * Moves a card's host view out of its parent into the activity's decor view so it fills the
 * window, leaves a placeholder in its slot, and later puts it back. enterFullScreen saves and
 * locks the requested orientation, saves and detaches the decor view's children, swaps the card
 * for the placeholder, hides system UI and may post a delayed rotation. exitFullScreen undoes
 * these steps in turn, using the decorView, decorChildren, parentView and placeholderView that
 * enterFullScreen stored, so it needs a prior successful enter. The screen orientation stays
 * locked, and rotation is done by rotating the view itself through rotateView. PostRotationTask
 * drives that rotation once after a delay, and OrientationListener drives it from the sensor as
 * offsets from targetRotation.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.PlaceholderView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.RootLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CardFullScreenHelper {

    public static final String TAG = "CardFullScreenHelper";

    public Context context;

    /**
     * Host view currently shown full screen; null whenever no card is full screen, because
     * exitFullScreen clears it.
     */
    public View fullScreenView = null;

    public OrientationListener orientationListener;

    public ViewGroup decorView = null;

    public ViewGroup contentRoot = null;

    public ViewGroup parentView = null;

    public View statusBarView = null;

    private View[] decorChildren = null;

    /**
     * Holds the card's slot and layout params in parentView while the card sits in the decor view;
     * it is created lazily and cleared on exit, so each session gets a new one.
     */
    public PlaceholderView placeholderView = null;

    /**
     * Taken before the card is detached; if non-null, exitFullScreen re-adds the card through
     * FastYogaLayout with this node.
     */
    public YogaNode yogaNode = null;

    /**
     * Angle of the last rotateView call that actually changed the view; rotateView uses it to
     * decide whether to keep the translation and whether to swap width and height.
     */
    public float lastRotation = 0;

    /**
     * -1 means not captured yet; the first rotateView stores the view's own rotation here, and
     * exitFullScreen rotates back to it and resets it.
     */
    public float originalRotation = -1;

    /**
     * Degrees from getOrientationDegrees at entry; OrientationListener adds 90 or 270 to this
     * base.
     */
    public int targetRotation = -1;

    /**
     * Last angle applied by OrientationListener, so repeated sensor readings for the same angle do
     * not call rotateView again.
     */
    public int currentRotation = -1;

    public boolean fullScreen = false;

    /**
     * Requested orientation from before lockOrientation, put back by exitFullScreen.
     */
    public int savedOrientation;

    /**
     * Set by updateSystemUi(true), so exit re-shows the action bar only if it was showing before.
     */
    public boolean actionBarShowing;

    // 50ms delayed screen orientation switch
    public static final long ROTATION_DELAY_MS = 50;

    // entry point to full screen mode
    public boolean enterFullScreen(Context ctx, QAComponent card, String orientation) {
        // Only one card can be full screen at a time; while fullScreen is true a second call
        // returns false.
        if (this.fullScreen) {
            new StringBuilder().append("Current full screen component is ").append(fullScreenView.getClass()
                    .toString());
            return false;
        }
        // The card must be attached to a parent; otherwise nothing is changed and the call fails.
        if (card == null || card.getHostView() == null || card.getHostView().getParent() == null) {
            return false;
        }
        Context context = LayoutInflaterHelper.unwrapContext(ctx);
        this.context = context;
        Activity activity = FullScreenUtils.getHostActivity(context);
        // Returning here happens before any orientation or view change.
        if (activity == null) {
            return false;
        }
        // lock current screen orientation
        savedOrientation = activity.getRequestedOrientation();
        lockOrientation(activity);

        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's children, including its first child and the status bar background, are
        // kept so exitFullScreen can add them back after removeAllViews.
        contentRoot = (ViewGroup) decorView.getChildAt(0);
        statusBarView = decorView.findViewById(android.R.id.statusBarBackground);
        decorChildren = new View[decorView.getChildCount()];
        for (int i = 0; i < decorChildren.length; i++) {
            decorChildren[i] = decorView.getChildAt(i);
        }
        // In order to shift focus from background content to current full screen view
        decorView.removeAllViews();
        int originFocusability = decorView.getDescendantFocusability();
        decorView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        fullScreenView = card.getHostView();
        yogaNode = YogaUtil.getYogaNode(fullScreenView);
        parentView = (ViewGroup) fullScreenView.getParent();
        if (parentView == null) {
            return false;
        }
        // replace with placeholder view
        int index = parentView.indexOfChild(fullScreenView);
        parentView.removeView(fullScreenView);
        if (placeholderView == null) {
            placeholderView = new PlaceholderView(this.context);
        }
        // The placeholder gets the card's own layout params, so surrounding layout keeps the same
        // space.
        parentView.addView(placeholderView, index, fullScreenView.getLayoutParams());

        // The card's params are wrapped into MATCH_PARENT RootLayout params, and the four
        // ALIGN_PARENT rules pin it to every edge of the decor view.
        RelativeLayout.LayoutParams params = new RootLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,fullScreenView.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        decorView.addView(fullScreenView, params);

        // restore focusability
        decorView.setDescendantFocusability(originFocusability);
        updateSystemUi(this.context, true);
        if (fullScreenView instanceof ComponentHost) {
            ((ComponentHost) fullScreenView).getComponent().onFullscreenChange(true);
        }

        this.fullScreen = true;
        // For example, a display at ROTATION_90 gives 270 here.
        this.targetRotation = getOrientationDegrees(activity);
        boolean isPortrait = this.isPortrait(this.context);
        // "portrait" in any case rotates by targetRotation only when the screen is not portrait;
        // any other value, null included, rotates 90 only when the screen is portrait. The
        // rotation runs after ROTATION_DELAY_MS, and initSensor is false, so the listener is not
        // enabled here.
        if ("portrait".equalsIgnoreCase(orientation)) {
            if (!isPortrait) {
                this.postRotation(this.targetRotation, false);
            }
        } else {
            if (isPortrait) {
                this.postRotation(90, false);
            }
        }
        return true;
    }

    // entry point to quit full screen mode
    public boolean exitFullScreen(final Context ctx) {
        // Calling exit when not full screen does nothing and returns false.
        if (!this.fullScreen) {
            return false;
        }
        // disable orientation listener
        this.disableOrientationListener();
        // originalRotation is only >= 0 after rotateView captured it; resetting to -1 lets the
        // next session capture it again.
        if ((double)originalRotation >= 0) {
            rotateView(originalRotation, this.fullScreenView);
            originalRotation = -1;
        }

        // context is normally set by enterFullScreen; ctx is the fallback.
        if (this.context == null) {
            this.context = LayoutInflaterHelper.unwrapContext(ctx);
        }
        // unlock screen orientation
        FullScreenUtils.getHostActivity(this.context).setRequestedOrientation(
                this.savedOrientation);

        // restore original view
        int originFocusability = decorView.getDescendantFocusability();
        // Focus is blocked again while views are re-inserted, then restored once the card is back.
        decorView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The card leaves the decor view first; the saved decor children then go back in their
        // original order.
        decorView.removeView(this.fullScreenView);
        for (View child : decorChildren) {
            decorView.addView(child);
        }

        // These are the card's original params, given to the placeholder on entry.
        ViewGroup.LayoutParams params = this.placeholderView.getLayoutParams();
        int index = parentView.indexOfChild(this.placeholderView);
        parentView.removeView(this.placeholderView);
        // An index of -1 means the placeholder is no longer in parentView; the card is then not
        // re-added and onFullscreenChange(false) is skipped.
        if (index >= 0) {
            // A card with a yoga node is re-added through FastYogaLayout together with that node;
            // otherwise the layout params it had before entering are reused.
            if (this.yogaNode != null) {
                ActivityUtils.castTo(this.parentView, FastYogaLayout.class, false).addView(this.fullScreenView,
                        this.yogaNode, index);
            } else {
                this.parentView.addView(this.fullScreenView, index, params);
            }
        }

        decorView.setDescendantFocusability(originFocusability);
        updateSystemUi(this.context, false);
        if (this.fullScreenView instanceof ComponentHost && index >= 0) {
            ((ComponentHost) this.fullScreenView).getComponent().onFullscreenChange(false);
        }

        // decorView, decorChildren and yogaNode are not cleared here; the next enterFullScreen
        // overwrites them.
        this.placeholderView = null;
        this.fullScreenView = null;
        this.statusBarView = null;
        this.parentView = null;
        this.fullScreen = false;
        return true;
    }

    public final void postRotation(final Integer rotation, final boolean initSensor) {
        // The no-argument Handler posts to the calling thread's Looper; each call posts a new task
        // and nothing cancels earlier ones.
        Handler handler = new Handler();
        handler.postDelayed(new PostRotationTask(rotation, initSensor), ROTATION_DELAY_MS);
    }

    /**
     * ROTATION_90 maps to 270 and ROTATION_270 to 90, the angle that turns the view back against
     * the display; ROTATION_0 and ROTATION_180 both give 0, the latter through default.
     */
    public final int getOrientationDegrees(@NonNull Activity activity) {
        int orientationDegrees = 0;
        switch (getDisplayRotation(activity)) {
            case Surface.ROTATION_0 :
                orientationDegrees = 0;
                break;
            case Surface.ROTATION_90 :
                orientationDegrees = 270;
                break;
            case Surface.ROTATION_270 :
                orientationDegrees = 90;
                break;
            default :
                break;
        }
        return orientationDegrees;
    }

    // lock screen orientation based on current device orientation
    public final void lockOrientation(@NonNull Activity activity) {
        // ROTATION_90 locks landscape, ROTATION_270 reverse landscape, and ROTATION_0 or
        // ROTATION_180 portrait.
        switch (getDisplayRotation(activity)) {
            case Surface.ROTATION_90 :
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_270 :
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default :
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    public final int getDisplayRotation(@NonNull Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    public final void enableOrientationListener() {
        // context is null until enterFullScreen has run, so the listener cannot be built before
        // then.
        if (context == null) {
            return;
        }
        if (orientationListener == null) {
            // Created once with this helper and reused; later calls only enable it again.
            orientationListener = new OrientationListener(context, SensorManager.SENSOR_DELAY_NORMAL, this);
        }
        orientationListener.enable();
    }

    public final void disableOrientationListener() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
    }

    public final boolean isRtl() {
        // Based on the default locale, not the view's layout direction; rotateView uses it to
        // mirror the X translation.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Get the ActionBar display state
     *
     * @param ctx Context
     * @return boolean
     */
    public final boolean isActionBarShowing(Context ctx) {
        boolean showing = true;
        // With an AppCompatActivity the support action bar decides; otherwise only a platform
        // Activity whose action bar exists and is showing gives true.
        AppCompatActivity activity = FullScreenUtils.getAppCompatActivity(ctx);
        if (activity == null) {
            if (ctx instanceof Activity) {
                Activity ctxActivity = (Activity) ctx;
                if (ctxActivity.getActionBar() != null && ctxActivity.getActionBar().isShowing()) {
                    return showing;
                }
            }
            return false;
        }

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return false;
        }

        if (!actionBar.isShowing()) {
            showing = false;
        }
        return showing;
    }

    /**
     * Gets the Auto Rotation state
     *
     * @param ctx Context
     * @return boolean
     */
    public final boolean isAutoRotationEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        try {
            // A non-zero ACCELEROMETER_ROTATION means system auto-rotate is on; a missing setting
            // counts as off.
            return Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * Determine if the current screen orientation is portrait
     *
     * @param ctx Context
     * @return boolean
     */
    public final boolean isPortrait(Context ctx) {
        boolean result = false;
        if (ctx == null) {
            return false;
        }
        Resources res = ctx.getResources();
        if (res == null) {
            return false;
        }
        Configuration config = res.getConfiguration();
        if (config == null) {
            return false;
        }
        // Landscape and undefined orientations both give false.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            result = true;
        }
        return result;
    }

    /**
     * Update system UI and action bar for the full screen state
     *
     * @param ctx Context
     * @param fullScreen full screen or not
     */
    public final void updateSystemUi(Context ctx, boolean fullScreen) {
        if (fullScreen) {
            // Immersive mode is entered first; the action bar state is then saved so exit restores
            // only what was shown.
            FullScreenUtils.enableImmersiveMode(ctx);
            boolean actionBarShowFlag = isActionBarShowing(ctx);
            this.actionBarShowing = actionBarShowFlag;
            if (actionBarShowFlag) {
                FullScreenUtils.enterFullScreen(ctx, false);
            }
        } else {
            FullScreenUtils.exitImmersiveMode(ctx);
            if (this.actionBarShowing) {
                FullScreenUtils.showActionBar(ctx, false);
            }
        }
    }

    public final void rotateView(float rotation, View view) {
        if (view == null) {
            return;
        }
        // first getRotation
        if (this.originalRotation < 0) {
            // The rotation the view had before this helper touched it, recorded once and restored
            // by exitFullScreen.
            this.originalRotation = view.getRotation();
        }
        // Within 0.001 degrees the call returns early, leaving translation, params and
        // lastRotation unchanged.
        if (Math.abs(rotation - view.getRotation()) <= 0.001) {
            return;
        }
        // rotate
        view.setRotation(rotation);

        // change the width and height
        int width = view.getWidth();
        int height = view.getHeight();
        // reset translation
        if (rotation == 0) {
            // At 0 degrees, or at a multiple of 180 from the original, the box keeps its original
            // footprint, so no offset is needed.
            view.setTranslationX(0);
            view.setTranslationY(0);
        } else if ((double)Math.abs(this.originalRotation - rotation) % 180 == 0) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        } else if ((double)Math.abs(this.lastRotation - rotation) % 180 == 0) {
            // keep the current translation
        } else {
            // A quarter turn moves the box by half the size difference. For a 1080x1920 view
            // turned from 0 to 90, translationX is (1080-1920)/2 = -420 (420 in RTL) and
            // translationY is (1920-1080)/2 = 420.
            if (isRtl()) {
                view.setTranslationX((height - width) / (float) 2);
            } else {
                view.setTranslationX((width - height) / (float) 2);
            }
            view.setTranslationY((height - width) / (float) 2);
        }

        // get params
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // A quarter turn swaps width and height, so 1080x1920 gets params of width 1920 and height
        // 1080; a turn of exactly 180 from lastRotation keeps them.
        if (Math.abs(this.lastRotation - rotation) != 180) {
            param.height = width;
            param.width = height;
        } else {
            param.height = height;
            param.width = width;
        }
        // Updated only when the view actually changed, because of the early return above.
        this.lastRotation = rotation;

        // set params
        view.requestLayout();
    }

    /**
     * Inner class so it can call the helper's isAutoRotationEnabled; it reaches the helper it
     * rotates through a WeakReference.
     */
    public class OrientationListener extends OrientationEventListener {

        public WeakReference<CardFullScreenHelper> helperRef;

        /**
         * Last mapped angle; it is kept across callbacks so readings in (135, 225] reuse it.
         */
        public int savedOrientation = 0;

        public Context context;

        /**
         * This constructor and the (Context, int) one leave context and helperRef null, so
         * onOrientationChanged returns early.
         */
        public OrientationListener(Context context) {
            super(context);
        }

        public OrientationListener(Context ctx, int rate, CardFullScreenHelper helper) {
            super(ctx, rate);
            this.context = ctx;
            this.helperRef = new WeakReference(helper);
        }

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Sensor changes are ignored unless system auto-rotate is on.
            if (!isAutoRotationEnabled(this.context)) {
                return;
            }

            CardFullScreenHelper helper = helperRef != null? helperRef.get() : null;
            if (helper == null) {
                return;
            }

            // orientations in (135, 225] keep the previous value
            if (orientation > 315 || orientation <= 45) {
                // With targetRotation 0, a reading of 100 maps to 270 and 300 maps to 90; with
                // targetRotation 270, a reading of 100 gives 540, reduced to 180 below.
                this.savedOrientation = helper.targetRotation;
            } else if (orientation <= 135) {
                this.savedOrientation = 270 + helper.targetRotation;
            } else if (orientation > 225) {
                this.savedOrientation = 90 + helper.targetRotation;
            }

            // ORIENTATION_UNKNOWN is -1, which passes the <= 45 test above, so savedOrientation
            // becomes targetRotation but nothing is applied.
            if (orientation != ORIENTATION_UNKNOWN) {
                this.savedOrientation %= 360;

                if (helper.currentRotation != this.savedOrientation) {
                    helper.currentRotation = this.savedOrientation;
                    helper.rotateView(this.savedOrientation, helper.fullScreenView);
                }
            }
        }
    }

    /**
     * Inner class that uses the helper's rotateView and fullScreenView as they are when it runs,
     * not when it was posted.
     */
    public class PostRotationTask implements Runnable {

        public Integer rotation;

        public boolean initSensor;

        public PostRotationTask(Integer rotation, boolean initSensor) {
            this.rotation = rotation;
            this.initSensor = initSensor;
        }

        @Override
        public void run() {
            if (this.rotation != null) {
                // If exitFullScreen ran before this task, fullScreenView is null and rotateView
                // returns without effect.
                rotateView(this.rotation, fullScreenView);
            }
            if (this.initSensor) {
                // The sensor listener starts only after the posted rotation has been applied.
                enableOrientationListener();
            }
        }
    }
}
