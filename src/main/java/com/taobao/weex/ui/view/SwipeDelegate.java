package com.taobao.weex.ui.view;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns one touch sequence into a swipe event whose "direction" entry is left, right, up or down,
 * and passes it to onSwipe.
 */
public abstract class SwipeDelegate implements View.OnTouchListener {
    private VelocityTracker mVelocityTracker;

    /**
     * touch down point coordinates record.
     */
    private float mX;
    private float mY;
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String UP = "up";
    private static final String DOWN = "down";
    private static final String DIRECTION_KEY = "direction";
    private static final String TAG = "SwipeDelegate";
    private boolean isSetListener = false;
    private WXSDKInstance wxsdkInstance = null;

    private int maxFlingVelocity;

    private int minFlingVelocity;
    public SwipeDelegate(WXSDKInstance wxsdkInstance){
        this.wxsdkInstance = wxsdkInstance;
        // Fling limits are in pixels per second. The maximum caps the computed velocity, and the
        // minimum is the speed the chosen axis must beat.
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
    }
    /**
     * 方法描述: 点击事件关闭时，清空临时变量
     */
    private void restore() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public abstract void onSwipe(Map<String, Object> data);

    public void setListenerTrue(boolean blooeans) {
        isSetListener = blooeans;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchEvent(wxsdkInstance, event);
        // Returning true consumes the touch. Once a listener is set this returns false, so the
        // event still reaches the view's own handling.
        return !isSetListener;
    }

    /**
     * 方法描述: 点击事件相关逻辑处理
     * @param wxsdkInstance_tmp 渲染实例
     * @param event 点击事件
     */
    public void onTouchEvent(WXSDKInstance wxsdkInstance_tmp, MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The tracker exists only after a down, so an up with no earlier down never
                // produces a swipe.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mX = event.getX();
                mY = event.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                restore();
                break;
            }
            case MotionEvent.ACTION_UP: {
                //this is user touch up event, so we need compute the up event direction
                onActionUp(wxsdkInstance_tmp, event);
                break;
            }
            default:
                break;
        }
        // This runs after the switch, so the down event is recorded right after the tracker is
        // obtained, and the up event is added only after onActionUp has computed velocity.
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }
    /*
    返回点击间距
     */
    private int getDestance(WXSDKInstance wxsdkInstance_tmp){
        boolean designWidthDevie = WXViewUtils.isDesignWidthDevice(wxsdkInstance_tmp);
        // Minimum travel in pixels on either axis, from down to up, before velocity is looked at.
        return Attributes.getInt(wxsdkInstance_tmp, designWidthDevie ? "14.4px" : "30px");
    }
    /*
    点击完成事件处理
     */
    private void onActionUp(WXSDKInstance wxsdkInstance_tmp, MotionEvent event) {
        final float defaultDestance = getDestance(wxsdkInstance_tmp);
        //calculate diff between down and up points
        final float dx = event.getX() - mX;
        final float dy = event.getY() - mY;
        //capture abs diff
        final float xDiff = Math.abs(dx);
        final float yDiff = Math.abs(dy);

        // Example: with a threshold of 30, dx = -50 and dy = 20 pass on x, and give "left" only if
        // |xVelocity| > minFlingVelocity.
        if (mVelocityTracker != null && (xDiff > defaultDestance || yDiff > defaultDestance)) {
            //when user touch up, we will compute the fling velocity
            final int pointerId = event.getPointerId(0);
            // 1000 gives velocity in pixels per second, the same unit as the fling limits.
            mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            final float xVelocity = mVelocityTracker.getXVelocity(pointerId);
            final float yVelocity = mVelocityTracker.getYVelocity(pointerId);
            // The axis with the larger travel decides. On a tie horizontal is tried first, and if
            // it is too slow the vertical check still runs.
            Map<String, Object> params = new HashMap<>(1);

            //find the direction as its quite possible that user didn't touch up on a stright line
            if (xDiff >= yDiff
                    && Math.abs(xVelocity) > minFlingVelocity) {
                //we think this move direction is horizontally
                params.put(DIRECTION_KEY, dx < 0 ? LEFT :
                        RIGHT);
            } else if (yDiff >= xDiff
                    && Math.abs(yVelocity) > minFlingVelocity) {
                //we think this move direction is vertically
                params.put(DIRECTION_KEY, dy < 0 ? UP :
                        DOWN);
            } else {
                //Other cases.
                FastAppLog.debug(TAG, "Other cases.");
            }

            if (!params.isEmpty()) {
                //if there is params, we do fire it.
                onSwipe(params);
            } else {
                //it may not satisfy the slop, or other reason, restore still
                restore();
            }
        }
    }
}
