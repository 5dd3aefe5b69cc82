/*
 * Implements a draggable floating view that lives in a WindowManager window and moves by rewriting
 * the x and y of its WindowManager.LayoutParams. attachTo must be called first to supply those
 * params. onTouchEvent then records where the finger sits inside the view on ACTION_DOWN and
 * repositions the window on each ACTION_MOVE through updatePosition. On ACTION_UP it either fires
 * the stored click listener or applies and persists the final position with savePosition. After
 * the first layout pass, updateMaxY clamps the initial y to the same bottom limit that
 * updatePosition uses under gesture navigation.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.helper.ActivityUtil;
import com.huawei.fastapp.app.helper.ScreenUtils;
import com.huawei.fastapp.StatusBarUtils2;
import com.huawei.fastapp.PreferencesStore;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Define the floating window
 */
public class FloatView extends FrameLayout {
    private static final String TAG = "FloatView";

    /**
     * Current touch position in screen coordinates, with Y measured from the top of the visible
     * display frame rather than the screen top.
     */
    private float rawX;
    private float rawY;

    /**
     * Finger position inside this view at ACTION_DOWN; subtracting it keeps the same point of the
     * view under the finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * Touch position at ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Kept here instead of being handed to the superclass, because onTouchEvent consumes every
     * event and invokes the listener itself only for taps.
     */
    private View.OnClickListener clickListener;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private boolean isLandscape;
    private Context context;
    /**
     * Status bar height from StatusBarUtils2, used as the landscape top limit and inside the
     * bottom limit; onTouchEvent uses its own local frame.top instead.
     */
    private int statusBarHeight;
    private int screenHeight;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and takes the window service from the application
     * context; windowManager stays null if that service is not a WindowManager.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.window_floatview, this);
        Object service = getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            windowManager = (WindowManager) service;
        }

        statusBarHeight = StatusBarUtils2.getStatusBarHeight(context);
    }

    /**
     * Overrides the View method so the listener is never registered with the framework; see
     * clickListener.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The frame top is read again on every event, so a change in the status bar during a
        // gesture is reflected; the local variable shadows the field of the same name.
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view, which gives the grab offset.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - statusBarHeight;
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is movement under 8 pixels on both axes between DOWN and UP; anything
                // larger ends a drag, so the position is applied once more and then saved.
                if (Math.abs(rawX - downRawX) < 8.0f && Math.abs(rawY - downRawY) < 8.0f) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                } else {
                    updatePosition();
                    savePosition();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Requires attachTo to have set layoutParams. Example: grabbed at (20,30) inside the view,
     * finger at raw (400,700) with frame top 60 gives rawY 640, so x=380 and y=610.
     */
    private void updatePosition() {
        // X offset
        layoutParams.x = (int) (rawX - touchOffsetX);

        // Y offset
        layoutParams.y = (int) (rawY - touchOffsetY);

        // In landscape, keep the window below the status bar
        if (isLandscape && layoutParams.y < statusBarHeight) {
            layoutParams.y = statusBarHeight;
        }

        // If the lowest point exceeds the upper limit of the navigation bar, reset it to the upper limit of the navigation bar
        if (ScreenUtils.isGestureNavigation(getContext())) {
            // Example: screen height 2340, view height 200 and status bar 80 give maxY 2060, and
            // any larger y is clamped to it.
            int maxY = getScreenHeight() - getMeasuredHeight() - statusBarHeight;
            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
            }
        }
        // Set the WindowManager position
        windowManager.updateViewLayout(this, layoutParams);
    }

    // Screen height used to keep the floating window from covering the navigation bar
    private int getScreenHeight() {
        // Queried on each call so the limit follows the current display; falls back to the
        // resources' display metrics when no WindowManager was obtained.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        } else {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    /**
     * Stores the floating window location
     */
    public void savePosition() {
        // Stored as "x,y", for example "380,610", under a fixed key in the FastAppPrefs store.
        String lastPostion = layoutParams.x + "," + layoutParams.y;
        new PreferencesStore(context, "FastAppPrefs").putString("key_lightning_postion", lastPostion);
    }

    /**
     * Sets the layout params and corrects the position after the next layout pass
     *
     * @param activity activity
     * @param params param
     */
    public void attachTo(final Activity activity, WindowManager.LayoutParams params) {
        // The params object is kept by reference, so x and y written by later drags land in the
        // caller's instance.
        layoutParams = params;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the correction runs once, after measuring has
                // produced a real getMeasuredHeight.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateMaxY(activity);
            }
        });
    }

    /**
     * Keeps the window above the navigation bar and corrects the coordinates
     *
     * @param mActivity activity
     */
    private void updateMaxY(Activity mActivity) {
        FastAppLog.debug(TAG, "updateMaxY");
        // Skips the correction when ActivityUtil reports the activity invalid.
        if (ActivityUtil.isActivityInvalid(mActivity)) {
            FastAppLog.debug(TAG, "isActivityDestroyed true.");
            return;
        }
        if (ScreenUtils.isGestureNavigation(mActivity)) {
            // Same limit as in updatePosition, but the window is updated only when a clamp is
            // actually needed.
            int maxY = getScreenHeight() - getMeasuredHeight() - statusBarHeight;
            FastAppLog.debug(TAG, "maxY:" + maxY + ",mParams.y:" + layoutParams.y + ",getScreenHeight:"
                + getScreenHeight() + ",getMeasuredHeight:" + getMeasuredHeight() + ",statusBarHeight:"
                + statusBarHeight);
            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
                windowManager.updateViewLayout(this, layoutParams);
            }
        } else {
            FastAppLog.debug(TAG, "isGestureNavigation false.");
        }
    }

    /**
     * Turns on the top clamp in updatePosition; it takes effect at the next drag, not on the
     * current position.
     */
    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }
}
