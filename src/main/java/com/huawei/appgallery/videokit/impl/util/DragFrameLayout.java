/*
 * Lets the layout follow a finger drag while the move flag is on, shrinking it with distance. On
 * release it either snaps back or animates down to a target box and then tells the host.
 * onInterceptTouchEvent only watches events: DOWN records the start, MOVE translates and scales
 * the view and posts scale and alpha to the host Handler, and UP or CANCEL chooses between dismiss
 * and restore. Call setInitialLocation and setHandler before a drag, because DOWN derives
 * scaleRatio from width and every message goes to the handler.
 */
package com.huawei.appgallery.videokit.impl.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.huawei.appgallery.videokit.VideoKitLog;

/**
 * 支持上下左右拖拽
 */
public class DragFrameLayout extends FrameLayout {

    private static final String TAG = "DragFrameLayout";

    /**
     * Measured size captured on ACTION_DOWN; it is the divisor for the scale and alpha ratios and
     * the base of the dismiss threshold.
     */
    private int initialWidth;

    private int initialHeight;

    private int width;

    private int height;

    /**
     * Target width over measured width, e.g. 540 over a 1080 px layout gives 0.5, the end scale of
     * the dismiss animation.
     */
    private float scaleRatio;

    /**
     * Raw screen point of ACTION_DOWN; MOVE measures total displacement from here, not per-event
     * deltas.
     */
    private float rawX;

    private float rawY;

    private float initialX;

    private float initialY;

    private boolean moveView = false;

    private boolean isCanTouch = true;

    private int mTouchSlop;

    private long animDuration;

    private float returnRatio;

    private float dragRatio;

    /**
     * Last values posted to the handler, kept so unchanged values send no message.
     */
    private float preScale;

    private float preScalePercent;

    private int x;

    private int y;

    /**
     * True from ACTION_DOWN until the first move past the touch slop, so a tap that never passes
     * the slop changes nothing on release.
     */
    private volatile boolean isFullScreen = false;

    private Handler handler;

    public DragFrameLayout(Context context) {
        super(context);
        init();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void init() {
        // 拖动view的距离阈值（相对宽度），超过这个阈值，就关闭页面
        dragRatio = 0.2f;
        // 收缩或者放大的动画时间，单位：毫秒
        animDuration = 300;
        // 计算透明度时使用的拖动距离比例（相对高度）
        returnRatio = 0.5f;
    }

    public void setMoveView(boolean move) {
        moveView = move;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the dismiss animation runs, every event is intercepted so children get none, and
        // onTouchEvent then consumes it.
        if (!isCanTouch) {
            VideoKitLog.LOG.e(TAG, "can't touch");
            return true;
        }
        if (!moveView) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isFullScreen = true;
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                initialX = getTranslationX();
                initialY = getTranslationY();
                initialWidth = getMeasuredWidth();
                initialHeight = getMeasuredHeight();
                // If setInitialLocation was never called, width is 0 and so is scaleRatio.
                scaleRatio = width * 1.0f / getMeasuredWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                dealMoveEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = getDistance(getTranslationX(), getTranslationY());
                // Dismiss once the view is at least a fifth of its width from its start, e.g. 216
                // px for a 1080 px layout; shorter drags snap back.
                if (distance >= initialWidth * dragRatio) {
                    isFullScreen = false;
                    dismiss();
                } else if (!isFullScreen) {
                    returnFullScreen();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the events with the children while the layout follows them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isCanTouch || super.onTouchEvent(event);
    }

    private void dealMoveEvent(MotionEvent ev) {
        float distanceX = ev.getRawX() - rawX;
        float distanceY = ev.getRawY() - rawY;
        // Both axes under the slop means it is still a tap; once either axis passes it, the view
        // jumps to the full displacement, slop included.
        if (Math.abs(distanceY) < mTouchSlop && Math.abs(distanceX) < mTouchSlop) {
            return;
        }
        setTranslationX(distanceX + initialX);
        setTranslationY(distanceY + initialY);
        float distance = getDistance(getTranslationX(), getTranslationY());
        // Scale falls linearly with distance and is clamped to 0.7..1, e.g. 216 px of 1080 gives
        // 0.8, while 540 px would give 0.5 and is raised to 0.7.
        float scale = 1 - distance / initialWidth;
        scale = scale > 1 ? 1 : scale;
        scale = scale < 0.7 ? 0.7f : scale;
        // Guards the division below; the translation is already applied, but scale and messages
        // are skipped.
        if (initialHeight == 0 || returnRatio == 0) {
            return;
        }
        // Alpha fades over half the height and stops at 0.2, e.g. height 1920 gives a 960 px span,
        // so 480 px gives 0.5.
        float scalePercent = 1 - distance / (initialHeight * returnRatio);
        scalePercent = scalePercent < 0.2 ? 0.2f : scalePercent;
        scalePercent = scalePercent > 1 ? 1 : scalePercent;
        if (Math.abs(preScale - scale) > 1E-6) {
            preScale = scale;
            handlerHideBar(scale);
        }
        if (Math.abs(preScalePercent - scalePercent) > 1E-6) {
            preScalePercent = scalePercent;
            handlerSetAlpha(scalePercent);
            setStatusColor(scalePercent);
        }
        if (Math.abs(scale) > 0) {
            setScaleX(scale);
            setScaleY(scale);
        }
        isFullScreen = false;
    }

    /**
     * Only an Activity context has a Window; the status bar becomes black at the drag alpha.
     */
    private void setStatusColor(float scalePercent) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Window window = ((Activity) getContext()).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColorWithAlpha(scalePercent, Color.BLACK));
    }

    /**
     * 销毁
     */
    private void dismiss() {
        isCanTouch = false;
        // x轴缩放的ObjectAnimator
        ObjectAnimator viewScaleX = ObjectAnimator.ofFloat(this, SCALE_X, getScaleX(), scaleRatio);
        // y轴缩放的ObjectAnimator
        ObjectAnimator viewScaleY = ObjectAnimator.ofFloat(this, SCALE_Y, getScaleY(), scaleRatio);
        // x轴移动的ObjectAnimator
        ObjectAnimator viewTranslateX = ObjectAnimator.ofFloat(this, TRANSLATION_X, getX(),
            getRelativeXPos(initialWidth, scaleRatio, x));
        // y轴移动的ObjectAnimator
        ObjectAnimator viewTranslateY = ObjectAnimator.ofFloat(this, TRANSLATION_Y, getY(),
            getRelativeYPos(initialHeight, scaleRatio, y));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(viewScaleX, viewScaleY, viewTranslateX, viewTranslateY);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        // 动画结束后，通过handler通知
        animatorSet.start();
        // On end, message 1 tells the host the shrink is done and touch is re-enabled; translation
        // and scale are left as animated.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                isCanTouch = true;
            }
        });
    }

    private void returnFullScreen() {
        isFullScreen = true;
        handlerSetAlpha(1f);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
    }

    /**
     * 相对于父ViewGroup而言，计算ViewGroup缩放之后的相对X轴位置
     *
     * @param viewWidth view的宽度
     * @param scaleX 缩放比例（如果是0.5，即缩小两倍）
     * @param initX view未缩放时的初始位置
     * @return view相对于父容器的缩放之后的位置
     */
    private float getRelativeXPos(float viewWidth, float scaleX, float initX) {
        // Scaling about the centre pulls each edge in by half the lost width, so subtracting it
        // keeps the left edge at initX, e.g. 1080, 0.5, 100 gives 100 - 270 = -170.
        return (initX - (viewWidth - (viewWidth * scaleX)) / 2);
    }

    /**
     * 相对于父ViewGroup而言，计算缩放之后的相对Y轴位置
     *
     * @param viewHeight view的高度
     * @param scaleY 缩放比例（如果是0.5，即缩小两倍）
     * @param initY view未缩放时的初始位置
     * @return view相对于父容器的缩放之后的位置
     */
    private float getRelativeYPos(float viewHeight, float scaleY, float initY) {
        // Like the X case, then shifted by half of scaled minus target height to centre the view
        // in the box, e.g. 1920, 0.5, 200, target 540 gives 200 - 480 - 210 = -490.
        return (initY - (viewHeight - (viewHeight * scaleY)) / 2 - ((viewHeight * scaleY) - height) / 2);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    private void handlerSetAlpha(float f) {
        if (handler != null) {
            // Message 0 carries the alpha as a boxed Float.
            Message message = handler.obtainMessage(0);
            message.obj = f;
            handler.sendMessage(message);
        }
    }

    private void handlerHideBar(float scale) {
        if (handler != null) {
            // Message 2 carries the drag scale as a boxed Float.
            Message message = handler.obtainMessage(2);
            message.obj = scale;
            handler.sendMessage(message);
        }
    }

    public void setHandler(Handler handlermg) {
        this.handler = handlermg;
    }

    private float getDistance(float moveX, float moveY) {
        return (float) Math.sqrt(Math.pow(moveX - initialX, 2) + Math.pow(moveY - initialY, 2));
    }

    @Override
    public Handler getHandler() {
        // Overrides View.getHandler, so callers get the handler from setHandler, or null before it
        // is set.
        return handler;
    }

    /**
     * 将十六进制颜色值添加透明度
     *
     * @param alpha 透明度0-1范围
     * @param color 十六进制颜色值
     * @return 带有透明度的新颜色值
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Truncated then clamped to 0..255, e.g. 0.5 gives 127 and 1.2 gives 255, then placed in
        // the top byte over the colour's RGB.
        int ravAlpha = (int) (alpha * 255.0f);
        int a = Math.min(255, Math.max(0, ravAlpha));
        return a << 24 | (color & 0x00FFFFFF);
    }

    public boolean isCanTouch() {
        return isCanTouch;
    }

    public void setInitialLocation(int[] location, int defaultHeight, int defaultWidth) {
        y = location[1];
        x = location[0];
        height = defaultHeight;
        width = defaultWidth;
    }
}
