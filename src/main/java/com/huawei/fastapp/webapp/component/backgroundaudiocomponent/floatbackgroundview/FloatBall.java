/*
 * Keeps a small floating music widget in a window owned by a WindowManager: it holds a wave view
 * plus title and stop views, lets the user drag it, and moves it to the screen edges. Touch events
 * feed VelocityHelper and move layoutParams directly through moveBy. On release, a tap records the
 * position and calls toggleBall on the manager, while a drag docks using the release velocity and
 * animates through FlingRunner, which calls back onScrolled and onFlingFinished. onMeasure places
 * the ball on its first real measure or after requestRelayout, and a DelayedTask docks an undocked
 * ball after a delay. The flags attached, docked, audioActive and needsLayout are shared by all
 * these paths, and attachToWindow must run before position changes reach the window.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.FloatBallManager;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.LayoutParamsFactory;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion.DelayedTask;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion.FlingRunner;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion.ScrollHost;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion.VelocityHelper;
import com.huawei.fastapp.webapp.module.audio.AudioControlCallback;
import com.huawei.webapp.R;

/**
 *  前后台运行时，控制我们的音乐播放器控件
 *
 */
@SuppressLint("ViewConstructor")
public class FloatBall extends FrameLayout implements ScrollHost {
    private static final String TAG = "FloatBall";
    /**
     * 音乐波形控件
     */
    public MusicWave musicWave;
    LinearLayout container;
    TextView titleView;
    TextView stopView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int touchSlop;

    /**
     * Raw screen point of ACTION_DOWN, used to judge whether the gesture has left the touch slop;
     * lastRawX/lastRawY hold the previous event so each move applies only its increment.
     */
    private int downRawX;
    private int downRawY;
    private boolean isTap;
    private int lastRawX;
    private int lastRawY;

    private FlingRunner flinger;
    private VelocityHelper velocityHelper;
    /**
     * Horizontal release speed in pixels per second, set only inside onTouchUp and reset to 0
     * right after, so dock calls from any other path decide by position alone.
     */
    private int velocityX;
    /**
     * Stays true until the first measure with a nonzero height, which puts the ball at its
     * starting spot through clampAndDock.
     */
    private boolean pendingMeasure = true;

    private boolean attached = false;
    private boolean docked = true;
    private boolean autoDock = true;
    private boolean needsLayout = false;
    /**
     * X of the last docked spot, -1 before any; onMeasure compares against it to notice that a
     * docked ball was moved.
     */
    private int dockX = -1;
    private FloatBallManager floatBallManager;
    /**
     * True between show and hide; while set, drags are ignored, release does not dock and auto
     * docking is not scheduled.
     */
    private boolean audioActive = false;
    private AudioControlCallback callback;

    /**
     * Runs on this view's message queue and re-checks the flags, since attachment, docking or
     * audio state may change during the delay.
     */
    private DelayedTask autoDockTask = new DelayedTask() {
        @Override
        public void doWork() {
            if (FloatBall.this.autoDock && !docked && attached) {
                FloatBall.this.docked = true;
                FloatBall.this.dock(false, true);
                // The move in dock(false, true) was not animated, so layoutParams.x already equals
                // the docked target recorded by dock.
                FloatBall.this.dockX = layoutParams.x;
            }
        }
    };

    public FloatBall(Context context, FloatBallManager floatBallManager,
            AudioControlCallback callback) {
        super(context);
        this.floatBallManager = floatBallManager;
        this.callback = callback;
        initViews(context);
    }

    /**
     * 创建目标控件或者视图实例
     */
    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        View root =
                LayoutInflater.from(context).inflate(R.layout.webapp_background_float_view, null);
        container = IntentUtils.cast(root, LinearLayout.class, false);
        musicWave = container.findViewById(R.id.music_wave);
        titleView = container.findViewById(R.id.ep_title);
        titleView.setVisibility(View.GONE);
        stopView = container.findViewById(R.id.stop);
        stopView.setVisibility(View.GONE);
        addView(container);
        musicWave.start();
        initLayoutParams(context);
        // Distance in pixels a finger may travel from the down point and still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flinger = new FlingRunner(this);
        velocityHelper = new VelocityHelper(context);
        stopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.stopCallBack();
            }
        });
    }

    /**
     * show the views from audio start
     */
    public void show() {
        // A repeated call while audio is active returns without re-reading the title;
        // requestRelayout makes the next onMeasure snap the widened ball fully onto the nearest
        // side.
        if (audioActive) {
            return;
        }
        titleView.setText(callback.getTitleCallback());
        showViews();
        audioActive = true;
        requestRelayout();
    }

    /**
     * hide the views from audio stop
     */
    public void hide() {
        // After hiding, requestRelayout makes the next onMeasure run dock(false, docked), so a
        // docked ball goes back to its partly hidden spot.
        if (!audioActive) {
            return;
        }
        // hide views
        hideViews();
        audioActive = false;
        requestRelayout();
    }

    private void hideViews() {
        titleView.setVisibility(View.GONE);
        stopView.setVisibility(View.GONE);
    }

    private void showViews() {
        titleView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.VISIBLE);
    }

    private void initLayoutParams(Context context) {
        layoutParams = LayoutParamsFactory.createFloatParams(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the same refresh and re-placement as a
        // configuration change runs.
        if (visibility == View.VISIBLE) {
            onConfigurationChanged(null);
        }
    }

    /**
     * The manager is stored even when already attached, so setPosition and moveBy update the
     * window; a null manager leaves the ball unattached.
     */
    public void attachToWindow(WindowManager manager) {
        windowManager = manager;
        if (windowManager == null) {
            return;
        }
        if (!attached) {
            manager.addView(this, layoutParams);
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager manager) {
        // Clearing the manager first means later moves only change layoutParams. Removal errors
        // are logged and the flags are reset either way.
        windowManager = null;
        if (attached) {
            cancelAutoDock();
            try {
                if (getContext() instanceof Activity) {
                    manager.removeViewImmediate(this);
                } else {
                    manager.removeView(this);
                }
            } catch (Exception e) {
                FastAppLog
                        .error(TAG, "FloatBall remove view failed." + e.toString());
            }
            attached = false;
            docked = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wrapHeight = getMeasuredHeight();
        int wrapWidth = getMeasuredWidth();
        int x = layoutParams.x;
        // A docked ball whose x no longer matches dockX, with no fling running, was moved some
        // other way, so it counts as undocked and auto docking is scheduled.
        if (docked && x != dockX && !flinger.isScrolling()) {
            docked = false;
            scheduleAutoDock();
        }
        // A requested relayout is dropped during a fling so placement does not fight the
        // animation.
        if (flinger.isScrolling()) {
            needsLayout = false;
        }
        // Continues only for the first measure with a real height or when a relayout was asked
        // for. If a relayout comes before any nonzero height, one of the later branches runs and
        // pendingMeasure is cleared, so clampAndDock never runs.
        if ((wrapHeight == 0 || !pendingMeasure) && !needsLayout) {
            return;
        }
        if (pendingMeasure && wrapHeight != 0) {
            clampAndDock(wrapWidth, wrapHeight);
        } else if (audioActive) {
            snapToSide(wrapWidth);
        } else {
            dock(false, docked);
        }
        pendingMeasure = false;
        needsLayout = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout: " + changed + "|" + left + "|" + top + "|" + right + "|" + bottom);
        // Every layout pass copies the current window position into the manager.
        floatBallManager.positionX = layoutParams.x;
        floatBallManager.positionY = layoutParams.y;
    }

    private void snapToSide(int wrapWidth) {
        setPosition(computeDockX(wrapWidth), layoutParams.y);
    }

    /**
     * Picks the nearest side with the ball fully visible, e.g. width 300 on a 1080 screen gives
     * middleX 390, so x 100 maps to 0 and x 500 maps to 780.
     */
    private int computeDockX(int width) {
        int screenWidth = floatBallManager.screenWidth;
        int halfW = width / 2;
        int middleX = screenWidth / 2 - halfW;
        return layoutParams.x < middleX ? 0 : screenWidth - width;
    }

    /**
     * Starting spot is the right edge, fully visible, centred vertically less the status bar
     * height. For example, screen height 2340, ball height 150 and status bar 80 give initY 1170 -
     * 75 - 80 = 1015; a negative result and one above 2340 - 150 both become 0.
     */
    private void clampAndDock(int wrapWidth, int height) {
        autoDock = true;
        int maxValue = floatBallManager.screenHeight - height;
        int statusBarHeight = floatBallManager.getStatusBarHeight();
        int initX = floatBallManager.screenWidth - wrapWidth;
        int initY = floatBallManager.screenHeight / 2 - height / 2 - statusBarHeight;
        if (initY < 0) {
            initY = 0;
        }
        if (initY > maxValue) {
            initY = 0;
        }
        setPosition(initX, initY);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks a relayout as needed, asks the manager to refresh, places the ball by position
        // alone and schedules auto docking to follow after the delay.
        needsLayout = true;
        floatBallManager.refreshBall();
        dock(false, false);
        scheduleAutoDock();
    }

    public void requestRelayout() {
        // Without this flag onMeasure returns early after the first placement and would ignore the
        // request.
        needsLayout = true;
        requestLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including drags ignored below, goes to the velocity tracker first;
        // getAction is not masked, so pointer actions fall into default.
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        velocityHelper.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDown(rawX, rawY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (audioActive) {
                    break;
                }
                onTouchMove(rawX, rawY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onDown(int rawX, int rawY) {
        downRawX = rawX;
        downRawY = rawY;
        lastRawX = downRawX;
        lastRawY = downRawY;
        isTap = true;
        cancelAutoDock();
    }

    /**
     * Once the finger leaves the slop square around the down point, isTap stays false for the rest
     * of the gesture. For example, with slop 24, down at (100,100) and a move to (130,105),
     * xOffset 30 exceeds 24, so the ball moves by (30,5); later moves apply only the step since
     * the previous event.
     */
    private void onTouchMove(int rawX, int rawY) {
        int xOffset = rawX - downRawX;
        int yOffset = rawY - downRawY;
        int RMoveX = rawX - lastRawX;
        int RMoveY = rawY - lastRawY;
        if (Math.abs(xOffset) > touchSlop || Math.abs(yOffset) > touchSlop) {
            isTap = false;
        }
        lastRawX = rawX;
        lastRawY = rawY;
        if (!isTap) {
            moveBy(RMoveX, RMoveY);
        }
    }

    /**
     * ACTION_CANCEL takes this path too. The tracker is recycled here, so the next gesture starts
     * a fresh one; a tap saves the position and toggles, and a drag docks with animation using the
     * release velocity.
     */
    private void onTouchUp() {
        velocityHelper.computeVelocity();
        velocityX = (int) velocityHelper.getXVelocity();
        velocityHelper.reset();
        if (isTap) {
            persistPosition();
        } else if (!audioActive) {
            dock(true, false);
        }
        velocityX = 0;
    }


    /**
     * Besides the horizontal target, pulls y back into 0 to screenHeight - statusBar - viewHeight.
     * For example, real height 2260, view 150 and y 2200 give deltaY 2110 - 2200 = -90. An
     * animated move takes its duration from the horizontal distance alone.
     */
    private void moveToX(boolean animated, int targetX) {
        int statusBarHeight = floatBallManager.getStatusBarHeight();
        int realHeight = floatBallManager.screenHeight - statusBarHeight;
        int viewHeight = getHeight();
        int deltaY = 0;
        if (layoutParams.y < 0) {
            deltaY = 0 - layoutParams.y;
        } else if (layoutParams.y > realHeight - viewHeight) {
            deltaY = (realHeight - viewHeight) - layoutParams.y;
        } else {
            FastAppLog.debug(TAG, "Unknown layout");
        }
        if (animated) {
            int deltaX = targetX - layoutParams.x;
            int duration = dockDuration(Math.abs(deltaX));
            flinger.fling(deltaX, deltaY, duration);
        } else {
            moveBy(targetX - layoutParams.x, deltaY);
            scheduleAutoDock();
        }
    }

    /**
     * The half of the screen decides the side. The ball docks if forced, if the release speed
     * exceeds the minimum fling speed toward that edge, or if it already sticks past that edge;
     * otherwise it rests fully visible at the edge. For example, x 200 on the left half with
     * velocityX -1500 and minimum 1000 docks.
     */
    private void dock(boolean animated, boolean dock) {
        int finalX;
        int screenWidth = floatBallManager.screenWidth;
        int viewWidth = getMeasuredWidth();
        // Docked positions hide part of the ball: on the left a third of the width sits off
        // screen, on the right only two thirds show. For example, width 150 on a 1080 screen gives
        // criticalValue 540 - 75 = 465, left dock -50, right dock 980, and right free 930.
        int dockedMinWidth = viewWidth * 2 / 3;
        int dockedDialogLeft = viewWidth / 3;
        int criticalValue = screenWidth / 2 - viewWidth / 2;
        int minVelocity = velocityHelper.getMinFlingVelocity();
        if (layoutParams.x < criticalValue) {
            docked = dock || (Math.abs(velocityX) > minVelocity && velocityX < 0)
                    || layoutParams.x < 0;
            finalX = docked ? -dockedDialogLeft : 0;
        } else {
            docked = dock || (Math.abs(velocityX) > minVelocity && velocityX > 0)
                    || layoutParams.x > screenWidth - viewWidth;
            finalX = docked ? screenWidth - dockedMinWidth : screenWidth - viewWidth;
        }
        // Only docked results update dockX, so onMeasure can tell later drift from a docked spot.
        if (docked) {
            dockX = finalX;
        }
        moveToX(animated, finalX);
    }

    /**
     * Linear 250 ms per 800 px, e.g. 400 px gives 125 ms and 0 px gives 0.
     */
    private int dockDuration(int deltaX) {
        return (int) (deltaX * 1.0f / 800 * 250);
    }

    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // Before attachToWindow, only layoutParams change; they take effect when the view is
        // added.
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void onScrolled(int lastX, int lastY, int currX, int currY) {
        moveBy(currX - lastX, currY - lastY);
    }

    @Override
    public void onFlingFinished() {
        // When the animation ends the delayed dock timer starts; scheduleAutoDock does nothing if
        // the ball ended docked.
        scheduleAutoDock();
    }

    private void persistPosition() {
        floatBallManager.positionX = layoutParams.x;
        floatBallManager.positionY = layoutParams.y;
        floatBallManager.toggleBall();
    }

    private void cancelAutoDock() {
        autoDockTask.cancel(this);
    }

    /**
     *  延迟2秒后自动停靠边缘
     */
    public void scheduleAutoDock() {
        if (autoDock && !docked && attached && !audioActive) {
            // DelayedTask ignores posts while one is pending, so repeated calls do not push the
            // deadline back.
            autoDockTask.postDelayedTo(this, 2000);
        }
    }

    /**
     *  按偏移量移动浮窗
     *
     * @param deltaX  偏移量
     * @param deltaY  偏移量
     */
    private void moveBy(int deltaX, int deltaY) {
        layoutParams.x += deltaX;
        layoutParams.y += deltaY;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void stopWave() {
        musicWave.stop();
    }

    public void startWave() {
        musicWave.start();
    }
}
