/*
 * Lays out a white horizontal bar holding one blue OK text button, 40 dp high with 4 dp side
 * padding; a click calls the IConfirmBarListener's onConfirm when one is set.
 */
package com.huawei.ascf.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ascf.common.utils.Utils;

/**
 * A bar holding a single confirm button.
 */
public class ConfirmBar extends LinearLayout {
    /**
     * Read at click time, so it may be set or replaced after construction; while it is null,
     * clicks do nothing.
     */
    private IConfirmBarListener listener;

    public ConfirmBar(Context context) {
        // Delegates to the two-argument constructor, where the whole bar is built.
        this(context, null);
    }

    /**
     * Get the height of the view.
     *
     * @return the height of the view.
     */
    public int getBarHeight() {
        // Matches the 40 dp height given to the button in the constructor, converted to pixels.
        return Utils.dipToPx(getContext(), 40);
    }

    public IConfirmBarListener getListener() {
        return listener;
    }

    public void setListener(IConfirmBarListener listener) {
        this.listener = listener;
    }

    public ConfirmBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        TextView createBtn = new TextView(context);
        createBtn.setText(context.getString(android.R.string.ok));
        createBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        createBtn.setGravity(Gravity.CENTER_VERTICAL);
        createBtn.setTextColor(Color.BLUE);
        createBtn.setPadding(Utils.dipToPx(getContext(), 4), 0, Utils.dipToPx(getContext(), 4),
                0);
        addView(createBtn, LayoutParams.WRAP_CONTENT, Utils.dipToPx(getContext(), 40));
    }
}
