/*
 * A frame with a full-size label and a centered spinner stacked over it. startLoading and
 * stopLoading swap which of the two shows, and setEnable turns click handling off together with
 * the enabled state.
 */
package com.baidu.poly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Payment button with a label and a spinner that replaces the label while a request runs.
 */
public class ProgressButton extends FrameLayout {

    private final TextView mTextView;

    private final ProgressBar mProgressBar;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        // Hidden at first; only startLoading shows it.
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void startLoading() {
        // INVISIBLE rather than GONE keeps the label's space, so the button keeps its size while
        // loading.
        mTextView.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        mProgressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
    }

    /**
     * Loading alone does not disable the button; call this as well when taps must be blocked
     * during a request.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
    }
}
