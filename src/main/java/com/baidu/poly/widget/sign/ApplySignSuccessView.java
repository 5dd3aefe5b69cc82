/*
 * Success panel with a tip text and a confirm button. Callers attach their own click handling
 * through getSureBtn and may replace the tip with setTipText.
 */
package com.baidu.poly.widget.sign;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.jetbrains.annotations.Nullable;

/**
 * 开启免密支付成功 View
 */
public class ApplySignSuccessView extends FrameLayout {

    private TextView mTip;

    private TextView mSureBtn;


    public ApplySignSuccessView(Context context) {
        super(context);
        init();
    }

    public ApplySignSuccessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplySignSuccessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this view as root, View.inflate attaches the layout here and returns this view, so
        // the lookups search the inflated children.
        View view = View.inflate(getContext(), 1896678121, this);
        mTip = (TextView) view.findViewById(1896482855);
        mSureBtn = (TextView) view.findViewById(1896482857);
    }

    /**
     * Exposed so callers can attach the click handler; null if the layout has no view with that
     * id.
     */
    public TextView getSureBtn() {
        return mSureBtn;
    }

    public void setTipText(String tip) {
        // A null or empty tip keeps the text the layout already shows.
        if (!TextUtils.isEmpty(tip) && mTip != null) {
            mTip.setText(tip);
        }
    }
}
