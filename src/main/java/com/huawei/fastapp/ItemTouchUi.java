package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 定义拖动或滑动列表项时处理其视图的接口。
 *
 */
public interface ItemTouchUi {
    /**
     * 列表项开始被移动或滑动时调用。
     *
     * @param itemView 要被滑动或拖动的视图
     */
    void onSelected(@SuppressLint("UnknownNullness") View itemView);

    /**
     * 列表项的移动或滑动结束时调用，用于还原在 {@link #onSelected(View)} 中所做的改动。
     *
     * @param itemView 要还原的视图
     */
    void clearView(@SuppressLint("UnknownNullness") View itemView);

    /**
     * 绘制正在移动或滑动的列表项。
     *
     * @param c                 RecyclerView 绘制子视图所用的画布
     * @param recyclerView      子视图所在的 RecyclerView
     * @param view              正在移动或滑动的视图
     * @param dX                水平方向的位移
     * @param dY                垂直方向的位移
     * @param actionState       当前的手势类型
     * @param isCurrentlyActive 该视图当前是否处于活动状态
     */
    void onDraw(@SuppressLint("UnknownNullness") Canvas c, @SuppressLint("UnknownNullness") RecyclerView recyclerView,
                @SuppressLint("UnknownNullness") View view, float dX, float dY,
                int actionState, boolean isCurrentlyActive);

    /**
     * 在子视图之上绘制正在移动或滑动的列表项。
     *
     * @param c                 RecyclerView 绘制子视图所用的画布
     * @param recyclerView      子视图所在的 RecyclerView
     * @param view              正在移动或滑动的视图
     * @param dX                水平方向的位移
     * @param dY                垂直方向的位移
     * @param actionState       当前的手势类型
     * @param isCurrentlyActive 该视图当前是否处于活动状态
     */
    void onDrawOver(@SuppressLint("UnknownNullness") Canvas c,
                    @SuppressLint("UnknownNullness") RecyclerView recyclerView, @SuppressLint("UnknownNullness") View view,
                    float dX, float dY, int actionState,
                    boolean isCurrentlyActive);

}
