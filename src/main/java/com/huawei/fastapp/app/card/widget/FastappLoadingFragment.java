/*
 * Shows a loading page that inflates either the layout named by the protocol's request or a
 * default layout, gives the root and its tips and loading-bar views a white background, and hands
 * the view to a FastLoadingController. The visibility and error callbacks from the
 * loading-fragment contract are all forwarded to that controller. Its retry button calls the
 * inherited excute(), so a failed load can be started again from the page itself.
 */
package com.huawei.fastapp.app.card.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.ILoadingFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.protocol.LoadingFragmentProtocol;
import com.huawei.fastapp.FastLoadingController;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.utils.ThemeUtils;

public class FastappLoadingFragment<T extends LoadingFragmentProtocol> extends TaskFragment<T> implements
        ILoadingFragment {
    public static final String TAG = "FastappLoadingFragment";

    private FastLoadingController delegate = new FastLoadingController();

    /**
     * Returns 0 when there is no protocol, no request, or the request itself gives 0; callers
     * treat 0 as "no custom layout".
     */
    protected int getCustomLayout() {
        LoadingFragmentProtocol protocol = getProtocol();
        if (protocol != null) {
            LoadingFragmentProtocol.Request request = protocol.getRequest();
            if (request != null) {
                return request.getLayoutResId();
            }
        }
        return 0;
    }

    protected int getLayoutId() {
        // A non-zero id from the request wins, for example a request layout replaces the default;
        // otherwise fastapp_loading_fragment is used.
        int layout = getCustomLayout();
        if (layout != 0) {
            return layout;
        }
        return R.layout.fastapp_loading_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        view.setBackgroundColor(getResources().getColor(R.color.emui_white));
        ThemeUtils.applyBackground(view,R.color.emui_white);

        View textView = view.findViewById(R.id.tips);
        ThemeUtils.applyBackground(textView,R.color.emui_white);

        View loadingView = view.findViewById(R.id.loadingBar_layout);
        ThemeUtils.applyBackground(loadingView,R.color.emui_white);

        // The controller is bound to this freshly inflated view, so each onCreateView rebinds it
        // to the current view.
        delegate.bindView(view);
        delegate.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excute();
            }
        });
        return view;
    }

    @Override
    public void setVisibility(int visibility) {
        delegate.setPagerVisibility(visibility);
    }

    @Override
    public void stopLoading(int errCode, boolean result) {
        // The int-code overload shows an error through the controller, while the String overload
        // below shows a retry message instead.
        delegate.showError(errCode, result);
    }

    @Override
    public void stopLoading(String errCode, boolean result) {
        delegate.showRetryMessage(errCode, result);
    }
}
