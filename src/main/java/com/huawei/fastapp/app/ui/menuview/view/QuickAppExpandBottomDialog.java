/*
 * A bottom sheet that opens fully expanded and stays that way: on each start it sets the expanded
 * state and turns off dragging and hiding, so the user can't swipe it down or collapse it.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 底部弹窗，打开后直接展开
 */
public class QuickAppExpandBottomDialog extends QuickAppBottomDialog {
    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public QuickAppExpandBottomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param themeId 样式
     */
    public QuickAppExpandBottomDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param cancelable 是否可取消
     * @param cancelListener 监听
     */
    public QuickAppExpandBottomDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onStart() {
        // Applied after super.onStart, so these are the last settings made on start.
        super.onStart();
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        getBehavior().setDraggable(false);
        getBehavior().setHideable(false);
    }
}
