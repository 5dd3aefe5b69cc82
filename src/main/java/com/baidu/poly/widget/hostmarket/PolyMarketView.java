/*
 * Container that picks which market row to show from the entry's type and places it inside an
 * inner frame. update clears the frame, then builds a fresh HostMarketView for type 1 or a
 * RandomMarketView for type 4; any other type hides the container. Only a host row is registered
 * as the delegate, so setListener reaches a row only after a host row has been built.
 */
package com.baidu.poly.widget.hostmarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baidu.poly.widget.PayChannelEntity;

/**
 * 智能营销 View
 */
public class PolyMarketView extends FrameLayout implements IMarketListener {

    private FrameLayout mMarketView;

    private IMarketListener mMarketListener;

    public PolyMarketView(Context context) {
        this(context, null);
    }

    public PolyMarketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(1896678122, this, true);
    }

    /**
     * Looks up the inner frame on first use and caches it for later calls.
     */
    public FrameLayout getMarketView() {
        if (mMarketView == null) {
            mMarketView = (FrameLayout) findViewById(1896482850);
        }
        return mMarketView;
    }

    @Override
    public void setListener(HostMarketView.HostMarketListener listener) {
        // Before any host row exists this call does nothing, and the listener is not kept for
        // later.
        if (mMarketListener != null) {
            mMarketListener.setListener(listener);
        }
    }

    public void setMarketListener(IMarketListener marketListener) {
        this.mMarketListener = marketListener;
    }

    @Override
    public void update(PayChannelEntity entity) {
        // A null entry leaves the current row and visibility untouched.
        if (entity == null) {
            return;
        }
        switch (entity.getType()) {
            case HostMarketView.TYPE:
                setVisibility(VISIBLE);
                // Old children are removed first, so only one market row is shown at a time.
                getMarketView().removeAllViews();
                HostMarketView hostMarketView = new HostMarketView(getContext());
                // The new row becomes the target of setListener, so a listener set after this
                // update reaches it.
                setMarketListener(hostMarketView);
                getMarketView().addView(hostMarketView);
                hostMarketView.update(entity);
                break;
            // The random row is not stored as the delegate, so setListener keeps forwarding to
            // whichever host row was built earlier, if any.
            case RandomMarketView.TYPE:
                setVisibility(VISIBLE);
                getMarketView().removeAllViews();
                RandomMarketView randomMarketView = new RandomMarketView(getContext());
                getMarketView().addView(randomMarketView);
                randomMarketView.update(entity);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
