package com.huawei.ascf.framework.app.page.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * base loading layout
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private State state = State.NONE;

    private View contentView;

    private State preState = State.NONE;

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs during construction, before subclass fields are initialized; a null view throws.
        initLoadingView(context, attrs);
    }

    /**
     * you should define contentView here.
     *
     * @param context you need a context to get a layout View
     * @param attrs   if defined some attribute in layout xml path, you can get the attibute
     * @return the layout inflater View
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /**
     * get the header contentView layoutHeight, which is important to set the pull height flag.
     *
     * @return layout height
     */
    public abstract int getContentSize();

    /**
     * switches the header's look to match the page's background text style.
     *
     * @param color the background text style
     */
    public abstract void setHeaderBackgroundTextStyle(String color);

    protected void onPullToRefresh() {

    }

    protected void onRefreshing() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onReset() {
    }

    protected State getPreState() {
        return preState;
    }

    public State getState() {
        return state;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeaderBackgroundColor(int color) {
        // Colors the inner content view, not this frame.
        contentView.setBackgroundColor(color);
    }

    /**
     * Setting the current state again does nothing, so the state callbacks fire only on a real
     * change.
     */
    public void setState(State newState) {
        final State oldState = this.state;
        if (oldState != newState) {
            // preState keeps the state from before the latest change.
            preState = state;
            state = newState;
            onStateChanged(newState, oldState);
        }
    }

    private void initLoadingView(Context context, AttributeSet attrs) {
        contentView = createLoadingView(context, attrs);
        if (null == contentView) {
            throw new NullPointerException("Loading view can not be null.");
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    /**
     * called with the current scroll distance of the header while pulling or scrolling back.
     *
     * @param scrollDistance the current scroll distance of header layout.
     */
    public void onPullDistance(int scrollDistance) {

    }

    protected void onStateChanged(State newState, State oldState) {
        switch (newState) {
            case RESET:
                onReset();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            default:
                break;
        }
    }
}
