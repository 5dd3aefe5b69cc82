/*
 * Shows a market row with only a title and subtitle taken from a payment channel entry, with no
 * switch and no price callback. Its type constant 4 is what the container matches to choose this
 * row.
 */
package com.baidu.poly.widget.hostmarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.poly.widget.PayChannelEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 随机立减 View
 */
public class RandomMarketView extends FrameLayout implements IMarketListener {

    /**
     * Compared with the entry's type by the container's switch to pick this row.
     */
    public static final int TYPE = 4;

    private TextView mTitle;
    private TextView mSubTitle;

    public RandomMarketView(@NotNull Context context) {
        super(context);
        initView();
    }

    public RandomMarketView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RandomMarketView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(1896678123, this, true);
        mTitle = findViewById(1896482860);
        mSubTitle = findViewById(1896482859);
    }

    @Override
    public void update(PayChannelEntity entity) {
        // A null entry leaves the previous texts in place.
        if (entity == null) {
            return;
        }
        String title = entity.getDisplayName();
        String subTitle = entity.getPayText();
        // Each text is set only if its view was found in the inflated layout.
        if (mTitle != null) {
            mTitle.setText(title);
        }
        if (mSubTitle != null) {
            mSubTitle.setText(subTitle);
        }
    }

    /**
     * This row has no interactive part, so the host listener is ignored.
     */
    @Override
    public void setListener(HostMarketView.HostMarketListener listener) {

    }
}
