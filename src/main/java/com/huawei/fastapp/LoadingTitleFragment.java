/*
 * Loading fragment whose view shows a title and a back button. onCreateView picks the title from
 * the arguments or a default string, then colours the system bars according to whether the
 * activity is skinned. Last, it sets the title and wires the back button.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.fragment.LoadingFragment;

/**
 * A loading fragment with title
 *
 */
public class LoadingTitleFragment extends LoadingFragment implements IntCallback, View.OnClickListener {
    /**
     * the key to get the loading title from the arguments.
     */
    public static final String LOADING_TITLE_KEY = "loading_title";

    @Override
    public void onValue(int value) {
        // value goes straight to setVisibility, so it must be one of the View visibility
        // constants; before the view exists nothing happens.
        View view = getView();
        if (view != null) {
            view.setVisibility(value);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hapjs_loading_fragment;
    }

    public void setupViews(View view, String title) {
        if (view != null) {
            // Both lookups expect the inflated layout to contain these ids; if either is missing,
            // the call that follows throws a NullPointerException.
            TextView horizonText = view
                .findViewById(R.id.hapjs_iv_loading_img);
            horizonText.setText(title);
            View ivBack = view.findViewById(R.id.hapjs_back);
            ivBack.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes the hosting activity.
        if (v.getId() == R.id.hapjs_back) {
            ActivityUtils.finishActivity(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        String title = null;
        if (bundle != null) {
            title = bundle.getString(LOADING_TITLE_KEY, null);
        }

        // A missing or empty title argument falls back to the default loading string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.hapjs_loading);
        }

        if (SkinViewUtils.isSkinActivity(getActivity())) {
            Object statusBarColor = SkinResourceUtils.
                getResource(getActivity(), R.color.hapjs_bg_status_bar, "color");
            Object naviBarColor = SkinResourceUtils.
                getResource(getActivity(), R.color.hapjs_bg_nav_bar, "color");
            // getResource returns Object, so both colours must come back as Integer before they
            // are applied; otherwise the bars are left unchanged.
            if (statusBarColor instanceof Integer && naviBarColor instanceof Integer) {
                Activity context = getActivity();
                if (context != null) {
                    int status = (int) statusBarColor;
                    int nav = (int) naviBarColor;
                    SystemBarUtils.setSystemBarColors(context.getWindow(), false, status, nav);
                    // set text and icon color by status bar color
                    if (ColorParser.isLightColor(status)) {
                        StatusBarUtil.setStatusBarTextColor(context.getWindow(), 1);
                    } else {
                        StatusBarUtil.setStatusBarTextColor(context.getWindow(), 0);
                    }
                }
            }
        } else {
            // Activities without skin support get fixed colour values instead.
            StatusBarColorUtil.changeStatusBarColor(getActivity(),
                1896219423, 1896219840);
        }

        // Runs after the bar colouring; a null view from the superclass is skipped inside
        // setupViews.
        setupViews(view, title);
        return view;
    }
}
