/*
 * Hosts a set of state panels in one frame and shows at most one of them at a time: loading, empty
 * or error, location, Wi-Fi, and any extra layouts requested by resource id. Each state-switching
 * method first hides all children, makes this frame visible, then reveals and returns a single
 * panel, so callers only ask for the state they want. Extra layouts are inflated once and cached
 * in views, keyed by layout id, and they are hidden along with the built-in panels. Retry and
 * click listeners are forwarded to the panel that owns the matching button.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * a view to control load state, which provide state ui to user
 *
 */
public class LoadStateView extends FrameLayout implements StateViewProvider {
    public static final String TAG = "LoadStateView";

    /**
     * Layouts inflated by getViewById, keyed by layout resource id; every entry is also a child of
     * this frame.
     */
    public SparseArray<View> views = new SparseArray<>();

    public LoadingView loadingView;

    public NoNetWorkView noNetWorkView;

    public NoLocationView noLocationView;

    public EmptyView emptyView;

    public NoWifiView noWifiView;

    public LoadStateView(@NonNull Context context) {
        this(context, null);
    }

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }

    @Override
    public View getViewById(@LayoutRes int id) {
        hideAllViews();
        setVisibility(View.VISIBLE);

        // Example: the first call with a layout id inflates it, stores it and adds it as a child.
        // A later call with the same id finds the cached view, which hideAllViews has just hidden,
        // and only makes it visible again.
        View existView = views.get(id);
        if (existView != null) {
            existView.setVisibility(View.VISIBLE);
        } else {
            existView = View.inflate(getContext(), id, null);
            if (existView != null) {
                views.put(id, existView);
                addView(existView);
            }
        }
        return existView;
    }

    @Override
    public View getViewByTag(String tag) {
        hideAllViews();
        setVisibility(View.VISIBLE);
        // The tag is used as the loading text; a null or empty tag shows the default loading
        // string.
        loadingView.setLoadingInfo(tag);
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    @Override
    public View getNoNetWorkView() {
        hideAllViews();
        setVisibility(View.VISIBLE);
        noWifiView.setVisibility(View.VISIBLE);
        return noWifiView;
    }

    @Override
    public View getEmptyView() {
        hideAllViews();
        setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        return emptyView;
    }

    @Override
    public View getNoLocationView() {
        hideAllViews();
        setVisibility(View.VISIBLE);
        noLocationView.setVisibility(View.VISIBLE);
        return noLocationView;
    }

    @Override
    public void showErrorMessage(int retCode, String message) {
        emptyView.setEmptyButton(retCode, message);
    }

    @Override
    public View buildErrorView(int retCode, String message) {
        hideAllViews();
        setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyInfo(retCode, message);
        return emptyView;
    }

    @Override
    public <T extends View> T findViewByIdTyped(@LayoutRes int id) {
        try {
            return (T) views.get(id);
        } catch (Exception e) {
            return null;
        }
    }

    public final void hideAllViews() {
        // This loop covers the built-in panels and every cached layout, since all of them were
        // added as children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(GONE);
        }
    }

    public final void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        loadingView = new LoadingView(context);
        addView(loadingView);

        noNetWorkView = new NoNetWorkView(context);
        addView(noNetWorkView);

        emptyView = new EmptyView(context);
        addView(emptyView);

        noWifiView = new NoWifiView(context);
        addView(noWifiView);

        noLocationView = new NoLocationView(context);
        addView(noLocationView);
        // All panels start hidden, while this frame itself keeps its default visibility until a
        // state method runs.
        hideAllViews();
    }

    @Override
    public void setNetWorkNetWorkRetryListener(NoNetWorkView.NoNetWorkRetryListener noNetWorkRetryListener) {
        noNetWorkView.setOnNetWorkRetryListener(noNetWorkRetryListener);
    }

    @Override
    public void setOnEmptySetListener(EmptyView.EmptyClickListener emptyClickListener) {
        emptyView.setEmptySetListener(emptyClickListener);
    }

    @Override
    public void setOnLocationRetryListener(NoLocationView.NoLocationRetryListener noLocationRetryListener) {
        noLocationView.setOnLocationRetryListener(noLocationRetryListener);
    }

    @Override
    public void setOnWifiRetryListener(NoWifiView.WifiRetryListener wifiRetryListener) {
        noWifiView.setOnWifiRetryListener(wifiRetryListener);
    }
}
