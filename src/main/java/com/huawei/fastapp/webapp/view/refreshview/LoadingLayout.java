package com.huawei.fastapp.webapp.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Header view base that turns state changes into the onReset, onPullToRefresh, onReleaseToRefresh
 * and onRefreshing hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements RefreshHeader2 {
    public RefreshState currentState = RefreshState.NONE;
    public RefreshState previousState = RefreshState.NONE;
    public View loadingView;
    public static final String TAG = "LoadingLayout";
    public Context context;
    public LoadingLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int flags) {
        super(context, attrs, flags);
        this.context = context;
        // Runs inside the parent constructor, so createLoadingView in a subclass must not rely on
        // the subclass's own fields.
        initLoadingView(context, attrs);
    }

    @Override
    public abstract int getContentSize();

    /**
     * Called when the UI with the current changes of scrolling. • Invoked so
     * that you can change the UI according to the current scrolling distance.
     *
     * @param scrollDistance
     *            the current scrolling distance
     */
    @Override
    public void onPull(int scrollDistance) {

    }

    public abstract View createLoadingView(Context context, AttributeSet attrs);

    /**
     * Called when in a normal state. • Used to initialize the display status of
     * View
     */
    public void onReset() {

    }

    /**
     * Called when in a pulling state and has not spanned a header layout size.
     * • Used to display the appropriate icon or the text display
     */
    public void onPullToRefresh() {

    }

    /**
     * Called in state release,
     * triggers this method when the state is changed. •
     * Used to display the appropriate icon or the words show
     */
    public void onReleaseToRefresh() {

    }

    /**
     * Called in when it is refreshing.
     */
    public void onRefreshing() {

    }

    public RefreshState getPreState() {
        return this.previousState;
    }

    /**
     * 返回状态
     */
    @Override
    public RefreshState getState() {
        return this.currentState;
    }

    /**
     * 调用相应的状态回调
     */
    public void dispatchState(RefreshState newState, RefreshState oldState) {
        // NONE calls no hook. Each other state maps to exactly one hook.
        switch (newState) {
            case REFRESHING:
                onRefreshing();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case NONE:
                // not process
                break;
            case RESET:
                onReset();
                break;
            default:
                break;
        }
    }

    public final void initLoadingView(Context context, AttributeSet attrs) {
        this.loadingView = createLoadingView(context, attrs);
        // A subclass must return a view. Null aborts construction.
        if (null == this.loadingView) {
            throw new NullPointerException("Loading view can not be null.");
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(this.loadingView, params);
    }

    /**
     * 是否显示
     */
    public void setLoadingViewShown(boolean visible) {
        boolean currentlyShown = this.getVisibility() == View.VISIBLE;
        // Returns early when the visibility already matches. Hidden uses INVISIBLE and height 0
        // rather than GONE.
        if (visible == currentlyShown){
            return;
        }
        ViewGroup.LayoutParams params = this.loadingView.getLayoutParams();
        if (null != params) {
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = 0;
            }

            setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeaderBackgroundColor(int color) {
        loadingView.setBackgroundColor(color);
    }

    public abstract void setHeaderBackgroundTextStyle(String style);

    @Override
    public void setState(RefreshState state) {

        RefreshState oldState;
        // Setting the same state again does nothing, so hooks fire only on a real change and
        // previousState always differs from currentState.
        if (this.currentState != state) {
            oldState = this.currentState;
            previousState = oldState;
            this.currentState = state;
            dispatchState(state, oldState);
        }

    }
}
