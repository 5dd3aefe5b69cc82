/*
 * Shows the no-network screen for search and passes its retry action on to a listener supplied by
 * the caller. The listener is kept only in a field, set through newInstance or setRetryListener,
 * not in the fragment arguments. The view's own listener reads that field each time retry is
 * pressed.
 */
package com.huawei.fastapp.app.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.ui.NoNetWorkView;

/**
 * Search No Network UI, Network Retry
 */
public class FragNoNetWork extends BaseFastAppFragment {
    private static final String TAG = FragNoNetWork.class.getSimpleName();

    private NoNetWorkView noNetWorkView;
    private NoNetWorkView.NoNetWorkRetryListener retryListener;

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }

        noNetWorkView = (NoNetWorkView) rootView.findViewById(R.id.vNoNetWorkView);
        // The wrapper reads retryListener at click time, so a listener set or replaced after the
        // view exists still gets the retry. With no listener the press does nothing.
        noNetWorkView.setOnNetWorkRetryListener(new NoNetWorkView.NoNetWorkRetryListener() {
            @Override
            public void onRetry() {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Create an instance
     *
     * @param retryListener listener
     * @return the new instance
     */
    public static FragNoNetWork newInstance(@Nullable NoNetWorkView.NoNetWorkRetryListener retryListener) {
        FragNoNetWork fragment = new FragNoNetWork();
        // A null listener is allowed and makes retry do nothing until one is set.
        fragment.setRetryListener(retryListener);

        return fragment;
    }

    public void setRetryListener(NoNetWorkView.NoNetWorkRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_nonet, container, false);
        bindViews(rootView);
        return rootView;
    }
}
