/*
 * Shows the screen used when a search returns no results: it inflates the empty layout and applies
 * the shared screen padding to its llSearchEmpty container.
 */
package com.huawei.fastapp.app.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;

/**
 * display when search return empty
 */
public class FragSearchEmpty extends BaseFastAppFragment {
    private static final String TAG = FragSearchEmpty.class.getSimpleName();

    private void bindViews(View rootView) {
        // Padding is applied once, when the view is created, to the container in the freshly
        // inflated layout.
        View routeLayout = rootView.findViewById(R.id.llSearchEmpty);
        ScreenUiHelper.setViewLayoutPadding(routeLayout);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_search_empty, container, false);
        bindViews(rootView);
        return rootView;
    }
}
