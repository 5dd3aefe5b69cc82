/*
 * Floating music ball that lives in its own window and moves by changing that window's x and y
 * through the WindowManager. Touches arrive as raw screen coordinates: down records the start,
 * movement past the touch slop turns the gesture into a drag that shrinks the window to the small
 * ball and moves it step by step, and up either reports a click with the window position or sends
 * the ball to the nearer side edge through a fling on FlingRunnable. The ScrollableView callbacks
 * move the window by each step and, at the end, widen it again with the left or right background.
 * The first measure with a non-zero height parks the ball on the right edge, and a measure after a
 * detach snaps it to an edge without animation.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.fastapp.FlingRunnable;
import com.huawei.fastapp.FloatWindowParams;
import com.huawei.fastapp.PlaybackController;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScrollableView;
import com.huawei.fastapp.StatusBarUtils2;
import com.huawei.fastapp.WindowMetricsHelper;

@SuppressLint("ViewConstructor")
public class FloatBallView extends FrameLayout implements ScrollableView {
    public static final String TAG = "FloatBall";
    public final WindowManager windowManager;
    /**
     * Side length of the small round ball, and also the height of the expanded pill.
     */
    public int ballSize;
    public MusicWave waveView;
    public final PlaybackController.BallListener listener;
    public final int statusBarHeight;
    /**
     * Window params whose x and y are the window's screen position; moveBy and setPosition change
     * them and push them to the WindowManager.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Cleared after the first placement in onMeasure, so initial placement happens once.
     */
    public boolean needsInit = true;
    public Point screenSize = new Point();
    /**
     * Set on detach and consumed by the next onMeasure, which then snaps without animation.
     */
    public boolean wasDetached = false;

    public int expandedSize;
    public Drawable leftBackground;
    public Drawable rightBackground;
    public Drawable smallBackground;

    /**
     * Gesture start point, used for the slop test; lastX and lastY hold the previous event for
     * per-step deltas.
     */
    public int downX;
    public int downY;
    public int lastX;
    public int lastY;
    public int touchSlop;
    /**
     * True from touch down until movement passes touchSlop; once false it stays false for the rest
     * of that gesture.
     */
    public boolean isClick;
    public FlingRunnable animator;

    public FloatBallView(Context context, PlaybackController.BallListener listener) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenSize = WindowMetricsHelper.getSizeWithoutInsets(context);
        this.listener = listener;
        statusBarHeight = StatusBarUtils2.getStatusBarHeight(context);
        initViews(context);
    }


    @Override
    public void onScrollEnd() {
        // Example: screen width 1080 and x 400 gives 400 <= 540, so the pill expands with the left
        // background.
        applyLayout(layoutParams.x <= screenSize.x / 2, true);
    }

    @Override
    public void onScroll(int fromX, int fromY, int toX, int toY) {
        moveBy(toX - fromX, toY - fromY);
    }

    // 250 ms of animation per 800 px of travel
    public final int durationFor(int dx) {
        // Example: 800 px gives 250 ms, 400 px gives 125 ms, and 0 px gives 0 ms; the cast
        // truncates any fraction.
        return (int) ((dx * 1.0f / 800) * 250);
    }

    @SuppressLint({"InflateParams", "UseCompatLoadingForDrawables"})
    public final void initViews(Context context) {
        waveView = new MusicWave(context);
        expandedSize = context.getResources().getDimensionPixelSize(R.dimen.quickapp_float_size);
        ballSize = context.getResources().getDimensionPixelSize(R.dimen.quickapp_logo_float_size);
        int waveSize = context.getResources().getDimensionPixelSize(R.dimen.quickapp_float_music_wave_width);
        int wareHeight = context.getResources().getDimensionPixelSize(R.dimen.quickapp_float_music_wave_height);
        LayoutParams params = new LayoutParams(waveSize, wareHeight);
        params.gravity = Gravity.CENTER;
        addView(waveView, params);
        // The params exist before the view is added to a window; applyLayout and onMeasure
        // placement need that window.
        layoutParams = FloatWindowParams.create(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The animator is given this view as its ScrollableView.
        animator = new FlingRunnable(this);

        leftBackground = context.getDrawable(R.drawable.float_ball_left);
        rightBackground = context.getDrawable(R.drawable.float_ball_right);
        smallBackground = context.getDrawable(R.drawable.float_ball_small);
    }

    public final void moveBy(int dx, int dy) {
        // Relative move; the new position reaches the screen only when a WindowManager was found.
        layoutParams.x += dx;
        layoutParams.y += dy;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public final void snapToEdge(boolean animated) {
        int halfWidth = expandedSize / 2;
        int sideX = screenSize.x;
        // Example: screen width 1080 and expandedSize 200 give a threshold of 440; x 300 goes to 0
        // and x 500 goes to 880, so the expanded pill ends fully on screen.
        int itemCenter = sideX / 2 - halfWidth;
        int targetX = (layoutParams.x < itemCenter) ? 0 : sideX - expandedSize;
        animateTo(animated, targetX);
    }

    public final void animateTo(boolean animated, int targetX) {
        // targetY is a vertical correction, not a position: with screen height 2000, status bar 80
        // and height 150, bottomY is 1770, so y -50 gives +50, y 1800 gives -30, and anything
        // between gives 0.
        int screenH = screenSize.y - statusBarHeight;
        int bottomY = screenH - getHeight();
        int targetY = 0;
        if (layoutParams.y < 0) {
            targetY = -layoutParams.y;
        } else if (layoutParams.y > bottomY) {
            targetY = bottomY - layoutParams.y;
        }
        if (animated) {
            // Both branches pass deltas, so the fling and the direct move get the same relative
            // offsets.
            int dx = targetX - layoutParams.x;
            int duration = durationFor(Math.abs(dx));
            animator.startFling(dx, targetY, duration);
        } else {
            int dx = targetX - layoutParams.x;
            moveBy(dx, targetY);
        }
    }

    public final void reportPosition() {
        // Passes the window's current screen position to the listener.
        listener.onBallClick(layoutParams.x, layoutParams.y);
    }

    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public final void placeInitially(int itemW, int itemH) {
        int sx = screenSize.x;
        int sy = screenSize.y;
        int maxX = sx - itemW;
        int desiredY = sy / 2 - itemH / 2 - statusBarHeight;
        int maxY = sy - itemH;
        // A desired y past maxY resets to the top as well, not to the bottom. Example: screen
        // height 2000, item height 150 and status bar 80 give 1000 - 75 - 80 = 845.
        if (desiredY < 0) {
            desiredY = 0;
        }
        if (desiredY > maxY) {
            desiredY = 0;
        }
        // Expands with the right background first, since the ball is placed at the right edge.
        applyLayout(false, true);
        setPosition(maxX, desiredY);
    }


    public final void onTouchDown(int x, int y) {
        this.downX = x;
        this.lastX = x;
        this.downY = y;
        this.lastY = y;
        this.isClick = true;
    }

    public final void onTouchMove(int x, int y) {
        int dx = x - downX;
        int dy = y - downY;
        // Example with touchSlop 8: down at (100,100) and a move to (105,103) stay a click; a move
        // to (112,100) starts the drag but moves by only 7 px, because lastX already followed the
        // sub-slop move.
        int slopX = x - lastX;
        int slopY = y - lastY;
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
            isClick = false;
        }
        lastX = x;
        lastY = y;
        if (!isClick) {
            // Shrinks to the small ball on each drag step, so a dragged ball is always the round
            // form.
            applyLayout(false, false);
            moveBy(slopX, slopY);
        }
    }

    public final void onTouchUp() {
        // Reached for ACTION_CANCEL too, so a cancelled gesture that never passed the slop still
        // counts as a click.
        if (isClick) {
            reportPosition();
        } else {
            snapToEdge(true);
        }
    }

    public void applyLayout(boolean left, boolean expand) {
        // The cast needs the view to be in a window added with WindowManager.LayoutParams, and
        // windowManager must be non-null here.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // Expanded is expandedSize wide and ballSize high; collapsed is a ballSize square with the
        // small background.
        if (expand) {
            params.width = expandedSize;
            params.height = ballSize;
            windowManager.updateViewLayout(this, params);
            if (left) {
                setBackground(leftBackground);
            } else {
                setBackground(rightBackground);
            }
        } else {
            params.width = ballSize;
            params.height = ballSize;
            windowManager.updateViewLayout(this, params);
            setBackground(smallBackground);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        wasDetached = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int itemH = this.getMeasuredHeight();
        int itemW = this.getMeasuredWidth();
        // Waits for a non-zero measured height so placement can use the real size; the else branch
        // runs only after that first placement.
        if (itemH != 0 && needsInit) {
            placeInitially(itemW, itemH);
            needsInit = false;
        } else if (wasDetached) {
            snapToEdge(false);
            wasDetached = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw coordinates are used because moving the window shifts the view itself, which would
        // distort view-relative deltas.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Keeps the wave thread running only while the window is visible.
        if (visibility == View.VISIBLE) {
            waveView.start();
        } else {
            waveView.stop();
        }
    }
}
