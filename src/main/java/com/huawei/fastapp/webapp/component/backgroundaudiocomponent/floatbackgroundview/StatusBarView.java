/*
 * Adds an extra View to a window through a WindowManager, with params from
 * LayoutParamsFactory.createHiddenParams, so its on-screen and in-window positions can be
 * compared. While attached, every layout change of this view calls hideBall on the
 * FloatBallManager. attachToWindow and detachFromWindow check the attached flag, so repeated calls
 * do nothing.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.FloatBallManager;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.LayoutParamsFactory;

/**
 * Helper view added to the window; it reports the status bar height
 * and notifies the float ball manager when its layout changes.
 */
public class StatusBarView extends View {

    //context上下文
    private Context context;
    //浮球管理器
    private FloatBallManager bounds;
    //view布局
    private WindowManager.LayoutParams layoutParams;
    //是否吧StatusBarView视图添加到屏幕
    private boolean attached;

    /**
     * 构造方法
     * @param context 上下文
     * @param bounds 浮球管理器
     */
    public StatusBarView(Context context,FloatBallManager bounds) {
        super(context);
        this.context = context;
        this.bounds = bounds;
        layoutParams = LayoutParamsFactory.createHiddenParams(context);
    }

    public void attachToWindow(WindowManager manager) {
        if (!attached) {
            // The listener is registered before adding, so layout passes that follow the add
            // already reach the manager.
            addOnLayoutChangeListener(layoutListener);
            manager.addView(this, layoutParams);
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager manager) {
        if (!attached) {
            return;
        }
        // The flag and listener are cleared before removal, so a removal that throws is only
        // logged and the view still counts as detached.
        attached = false;
        removeOnLayoutChangeListener(layoutListener);
        //尝试删除布局view
        try {
            if (getContext() instanceof Activity) {
                manager.removeViewImmediate(this);
            } else {
                manager.removeView(this);
            }
        } catch (Exception e) {
            FastAppLog.error("StatusBarView", "remove view failed:" + e.toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            bounds.hideBall();
        }
    };

    /**
     * Status bar height as the gap between the view's screen y and its window y, e.g. screen y 80
     * and window y 0 give 80.
     */
    public int getStatusBarHeight() {
        int positionInWindow[] = new int[2];
        getLocationInWindow(positionInWindow);
        int positionOnScreen[] = new int[2];
        getLocationOnScreen(positionOnScreen);
        return positionOnScreen[1] - positionInWindow[1];
    }

}
