/*
 * Inflates the empty-search-result layout and applies the shared screen padding helper to its
 * container.
 */
package com.huawei.fastapp.app.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.fragment.LoadStateFragment;

public class SearchEmptyFragment extends LoadStateFragment {

    private static final String TAG = "FragSearchEmpty";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_search_empty, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        // The padding is set on the inner llSearchEmpty container rather than on the root view
        // that onCreateView returns.
        ScreenUiHelper.setViewLayoutPadding(rootView.findViewById(R.id.llSearchEmpty));
    }
}
