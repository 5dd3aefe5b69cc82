/*
 * FrameLayout that hands each layout pass to one listener instead of laying out its children
 * itself; BaseComponent registers here to place its view.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 组件的容器布局, 提供布局监听
 *
 */
public class CutBoxLayout extends FrameLayout {
    public OnLayoutChangeListener listener = null;
    // CutBoxLayout
    public CutBoxLayout(Context context) {
        super(context);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout is not called, so with no listener set the children are not positioned at
        // all.
        if (listener != null) {
            listener.onLayoutChanged(left, top, right, bottom);
        }
    }

    /**
     * 设置布局监听
     *
     */
    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 布局监听
     *
     */
    public interface OnLayoutChangeListener {
        /**
         * 布局发生变化时回调
         *
         * @param left 新的布局的左边位置坐标
         * @param top 新的布局的上边位置坐标
         * @param right 新的布局的右边位置坐标
         * @param bottom 新的布局的底边位置坐标
         */
        void onLayoutChanged(int left, int top, int right, int bottom);
    }
}
