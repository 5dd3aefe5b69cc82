/*
 * Shows a loading screen for a task fragment. It inflates either the layout id carried in the
 * protocol's request or a default loading layout, paints the root and its load containers with the
 * sub-background color, and attaches the view to a DefaultLoadingController. The ILoadingFragment
 * calls are forwarded to that controller, and its retry button runs excute() on this fragment.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.fragment.protocol.LoadingFragmentProtocol;
import com.huawei.appgallery.taskfragment.api.TaskFragment;

public class LoadingFragment<T extends LoadingFragmentProtocol> extends TaskFragment<T>
        implements ILoadingFragment {
    public static final String TAG = "LoadingFragment";

    protected DefaultLoadingController loadingCtl = new DefaultLoadingController();

    /**
     * Returns 0 when there is no protocol or request, which getLayoutId treats as "no custom
     * layout".
     */
    public int getCustomLayout() {
        LoadingFragmentProtocol laodingProtocol = getProtocol();
        if (laodingProtocol != null) {
            LoadingFragmentProtocol.Request request = laodingProtocol.getRequest();
            if (request != null) {
                return request.getLayoutResId();
            }
        }
        return 0;
    }

    public int getLayoutId() {
        int layoutId = getCustomLayout();
        // A request that carries 0 also falls back to the default loading layout.
        return layoutId != 0 ? layoutId : R.layout.fa_loading_fragment_two_gear_loadingcontrol;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ScreenUiHelper.setViewLayoutPadding(view);
        view.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        // A custom layout may lack these containers, so each one is colored only if it is found.
        View loadContainer = view.findViewById(R.id.load_container);
        if (loadContainer != null) {
            loadContainer.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        }
        View loadingContainer = view.findViewById(R.id.loading_container);
        if (loadingContainer != null) {
            loadingContainer.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        }
        if (getArguments() != null) {
            // An absent key reads as false, so only an explicit true marks the call as coming from
            // app detail.
            boolean fromAppdetail = getArguments().getBoolean("isfromappdetail");
            loadingCtl.setFromAppdetail(fromAppdetail);
        }
        // The controller is attached first, and the retry listener is set on it afterwards.
        loadingCtl.attach(view);
        loadingCtl.setRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                excute();
            }
        });
        this.resizeNoNetworkHeight(view);
        return view;
    }

    public void resizeNoNetworkHeight(View view) {
        View noNetwork = view.findViewById(R.id.no_network);
        if (noNetwork != null) {
            int screenHeight = ScreenUiHelper.getDisplayMetrics(getContext()).heightPixels;
            int statusBarHeight = ScreenUiHelper.getStatusBarHeight(getContext());
            float fixedHeight = getResources().getDimension(R.dimen.appgallery_default_margin_xll);
            // Uses 20% of the screen height below the status bar, minus 22/8 of the margin
            // dimension. For example, a 2340 px screen, a 100 px status bar and a 16 px margin
            // give (2240 * 0.2) - 44 = 404 px.
            int noNetworkHeight = (int) ((screenHeight - statusBarHeight) * 0.2f) - (int) (22.0f * fixedHeight / 8.0f);

            ViewGroup.LayoutParams param = noNetwork.getLayoutParams();
            param.height = noNetworkHeight;
            noNetwork.setLayoutParams(param);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        loadingCtl.setVisibility(visibility);
    }

    @Override
    public void stopLoading(String errorMsg, boolean showTestNetErrorToast) {
        loadingCtl.stopLoading(errorMsg, showTestNetErrorToast);
    }

    @Override
    public void stopLoading(int errorCode, boolean showTestNetErrorToast) {
        loadingCtl.stopLoading(errorCode, showTestNetErrorToast);
    }
}
