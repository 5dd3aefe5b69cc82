/*
 * Task fragment whose view is a loading page driven by a FastLoadingController. The layout comes
 * from the protocol's request when that names a nonzero resource id, and otherwise from the
 * default loading layout. The inflated view is padded, bound to the controller and given a retry
 * listener that re-runs the task through excute(). The ILoadingFragment methods only forward
 * visibility, retry-message and error-code states to the controller.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.fragment.ILoadingFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.protocol.LoadingFragmentProtocol;
import com.huawei.appgallery.taskfragment.api.TaskFragment;

public class LoadingTaskFragment <T extends LoadingFragmentProtocol> extends TaskFragment<T> implements ILoadingFragment {

    public static final String TAG = "FastappLoadingFragment";

    public static void retryLoading(LoadingTaskFragment fragment) {
        fragment.excute();
    }

    public FastLoadingController loadingView;

    public LoadingTaskFragment() {
        loadingView = new FastLoadingController();
    }

    public int getCustomLayout() {
        T p = getProtocol();
        if (p != null) {
            LoadingFragmentProtocol.Request requestProtocol = p.getRequest();
            if (requestProtocol != null) {
                return requestProtocol.getLayoutResId();
            }
        }
        // 0 means no custom layout; getLayoutId treats it as the signal to use the default.
        return 0;
    }

    public int getLayoutId() {
        int viewId = getCustomLayout();
        if (viewId != 0) {
            return viewId;
        }
        return R.layout.fastapp_loading_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ScreenUiHelper.setViewLayoutPadding(rootView);
        loadingView.bindView(rootView);
        loadingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-executes this same fragment's task rather than creating a new fragment.
                retryLoading(LoadingTaskFragment.this);
            }
        });

        return rootView;
    }

    /**
     * set visibility.
     *
     * @param visible visible
     */
    @Override
    public void setVisibility(int visible) {
        loadingView.setPagerVisibility(visible);
    }

    /**
     * stop loading.
     *
     * @param message message
     */
    @Override
    public void stopLoading(String message, boolean reload) {
        // reload is forwarded untouched; the controller decides how the retry message is shown.
        loadingView.showRetryMessage(message, reload);
    }

    /**
     * stop loading.
     *
     * @param errCode errCode
     */
    @Override
    public void stopLoading(int errCode, boolean reload) {
        loadingView.showError(errCode, reload);
    }
}
