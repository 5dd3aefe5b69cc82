/*
 * Loading fragment with a title bar. When the view is created it picks the title from the
 * LOADING_TITLE argument, or the app market name if that is missing or empty. It colours the
 * status and navigation bars according to the theme style, then fills the title and wires the back
 * area. Tapping back finishes the host activity, and setContentVisibility shows or hides the whole
 * root view.
 */
package com.huawei.fastapp.app.card.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.fragment.LoadingFragment;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResourceUtils;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.fastapp.app.utils.ThemeUtils;

public class HasTitleLoadingFragment extends LoadingFragment implements LoadingView2, View.OnClickListener {

    /**
     * Argument key under which callers pass the title text; a missing or empty value falls back to
     * the market name string.
     */
    public static final String LOADING_TITLE = "loading_title";

    @Override
    public void setContentVisibility(int visibility) {
        // getView() is null before the view exists or after it is destroyed, and the call is then
        // a no-op.
        View contentView = getView();
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    /**
     * The view must contain title_text and back_layout, because both lookups are dereferenced
     * without a null check; this fragment also becomes the click listener for the back area.
     */
    protected void setTitle(View contentView, String title) {
        TextView titleText = (TextView) contentView.findViewById(R.id.title_text);
        titleText.setText(title);
        View closeButton = contentView.findViewById(R.id.back_layout);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wisedist_hastitle_loadingfragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            // The fragment may already be detached, in which case getActivity() is null and
            // nothing is finished.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        String title = null;
        if (getArguments() != null) {
            title = getArguments().getString(LOADING_TITLE, null);
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.fastapp_app_market_name);
        }

        // On the new status-bar style, both colours are read as resources. They are applied only
        // if both resolve to Integer; otherwise the bars are left unchanged.
        if (ThemeUtils.isNewStatusBarStyle(getActivity())) {
            Object statusBarColor = ResourceUtils.getColorResource(getActivity(),R.color.hiappbase_status_bar,"color");
            Object navigationBarColor = ResourceUtils.getColorResource(getActivity(),R.color.hiappbase_navigation_bar,"color");
            if (statusBarColor instanceof Integer && navigationBarColor instanceof Integer) {
                StatusBarUtils.setStatusBarColor(getActivity(),(Integer)statusBarColor,(Integer)navigationBarColor);
                // The light-status-bar flag is 1 when the status bar colour is light and 0
                // otherwise, so icons stay readable against it.
                StatusBarUtils.setLightStatusBar(getActivity().getWindow(), ColorUtils.isLightColor((Integer)statusBarColor) ? 1 : 0);
            }

        } else {
            // Older style: fixed gray_1 and white colours are passed to the shared status bar
            // helper.
            StatusBarColorUtil.changeStatusBarColor(getActivity(), R.color.emui_color_gray_1, R.color.emui_white);
        }
        // The title is set after the bars are coloured, on the view returned by the superclass.
        setTitle(view, title);
        return view;
    }
}
