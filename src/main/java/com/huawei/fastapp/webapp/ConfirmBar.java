/*
 * Horizontal white bar that holds one OK text button; a tap calls the listener's onCompleted, and
 * a tap while no listener is set does nothing. The bar height is 40 dp converted to pixels with
 * ParamUtils, and the button has 4 dp of padding on each side.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.CompletionListener;
import com.huawei.fastapp.ParamUtils;

/**
 * 确定按钮条
 *
 */
public class ConfirmBar extends LinearLayout {

    /**
     * 确定条的背景色: 白色
     */
    public static final int COLOR_WHITE = Color.WHITE;

    /**
     * 确定条的高度: 40dp
     */
    public static final int BAR_HEIGHT = 40;

    /**
     * 内边距: 4dp
     */
    public static final int PADDING = 4;

    /**
     * Read at tap time, so it can be set or replaced after construction.
     */
    public CompletionListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ConfirmBar(Context context) {
        this(context, null);
    }

    public int getBarHeight() {
        // Converted from BAR_HEIGHT in dp on each call, using this view's context.
        return (int) ParamUtils.dpToPx(getContext(), BAR_HEIGHT);
    }

    public CompletionListener getListener() {
        return listener;
    }

    /**
     * 设置确认监听
     *
     * @param listener 确认监听回调
     */
    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs {@link AttributeSet}
     */
    public ConfirmBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(COLOR_WHITE);

        TextView confirmText = new TextView(context);
        // Uses the platform's OK string, so the label follows the device language.
        confirmText.setText(context.getString(android.R.string.ok));
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        });
        confirmText.setGravity(Gravity.CENTER_VERTICAL);
        confirmText.setTextColor(Color.BLUE);
        confirmText.setPadding((int) ParamUtils.dpToPx(getContext(), PADDING), 0,
                (int) ParamUtils.dpToPx(getContext(), PADDING), 0);
        // The button wraps its text width and takes the full bar height.
        addView(confirmText, LayoutParams.WRAP_CONTENT, getBarHeight());
    }

}
