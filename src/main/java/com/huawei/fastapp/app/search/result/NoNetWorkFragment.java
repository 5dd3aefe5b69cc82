/*
 * Shows a no-network view and passes its retry taps on to a listener supplied by the caller. The
 * listener is held in a plain field set by newInstance or setRetryListener. The view is given a
 * small forwarding listener that reads that field at the moment of each tap.
 */
package com.huawei.fastapp.app.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.fragment.LoadStateFragment;
import com.huawei.fastapp.app.ui.NoNetWorkView;

public class NoNetWorkFragment extends LoadStateFragment {

    private static final String TAG = "FragNoNetWork";

    private NoNetWorkView noNetView;

    private NoNetWorkView.NoNetWorkRetryListener retryListener;

    public static NoNetWorkFragment newInstance(@Nullable NoNetWorkView.NoNetWorkRetryListener retryListener) {
        NoNetWorkFragment fragment = new NoNetWorkFragment();
        fragment.setRetryListener(retryListener);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_nonet, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        noNetView = rootView.findViewById(R.id.vNoNetWorkView);
        // Because taps go through the field instead of handing retryListener to the view directly,
        // a later setRetryListener call still takes effect, even after the view exists; while the
        // field is null, taps do nothing.
        noNetView.setOnNetWorkRetryListener(new NoNetWorkView.NoNetWorkRetryListener() {
            @Override
            public void onRetry() {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setRetryListener(NoNetWorkView.NoNetWorkRetryListener retryListener) {
        this.retryListener = retryListener;
    }

}
