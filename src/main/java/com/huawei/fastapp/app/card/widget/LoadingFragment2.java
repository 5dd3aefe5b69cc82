/*
 * A task fragment whose whole view is a loading panel driven by a FastfragLoadingController. The
 * layout comes from the protocol request, or a default layout when none is given. Tapping retry
 * runs the fragment's task again through excute, and the stopLoading and setVisibility calls are
 * passed on to the controller.
 */
package com.huawei.fastapp.app.card.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.ILoadingFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.protocol.LoadingFragmentProtocol;
import com.huawei.fastapp.app.utils.ThemeUtils;
import com.huawei.fastapp.R;

public class LoadingFragment2<T extends LoadingFragmentProtocol> extends TaskFragment<T> implements ILoadingFragment {

    public static final String TAG = "FastappLoadingFragment";

    /**
     * Each fragment instance owns its own controller, which is bound in onCreateView. A text
     * message given before that is kept and replayed, but an error code given before binding is
     * not.
     */
    private FastfragLoadingController loadingController = new FastfragLoadingController();

    protected int getLayoutRes() {
        // A missing protocol or request, or a layout id of 0, falls back to the default loading
        // layout.
        int layoutRes = getRequestLayoutRes();
        if (layoutRes == 0) {
            layoutRes = R.layout.fastapp_loading_fragment;
        }
        return layoutRes;
    }

    protected int getRequestLayoutRes() {
        int layoutRes = 0;
        LoadingFragmentProtocol protocol = (LoadingFragmentProtocol) getProtocol();
        if (protocol != null) {
            LoadingFragmentProtocol.Request request = protocol
                    .getRequest();
            if (request != null) {
                layoutRes = request.getLayoutResId();
            }
        }
        return layoutRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view.
        View view = inflater.inflate( getLayoutRes(), container, false);
        view.setBackgroundColor(getResources().getColor(R.color.emui_white));
        ThemeUtils.applyBackground(view, R.color.emui_white);
        // Any layout supplied by the request must contain the tips, title and loadingBar views,
        // because bindViews uses them without null checks.
        ThemeUtils.applyBackground((View) view.findViewById(R.id.tips), R.color.emui_white);
        ThemeUtils.applyBackground(view.findViewById(R.id.loadingBar_layout), R.color.emui_white);
        loadingController.bindViews(view);
        // Retry runs the fragment's task again; the controller shows the progress bar before
        // calling this.
        loadingController.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excute();
            }
        });
        return view;
    }

    @Override
    public void stopLoading(String msg, boolean tipsClickable) {
        loadingController.showMessage(msg, tipsClickable);
    }

    @Override
    public void stopLoading(int rtnCode, boolean tipsClickable) {
        // An error code is turned into its localized message by the controller; with -405 and
        // registered listeners the panel is hidden instead.
        loadingController.showErrorCode(rtnCode, tipsClickable);
    }

    @Override
    public void setVisibility(int visibility) {
        loadingController.setLoadingVisibility(visibility);
    }
}
