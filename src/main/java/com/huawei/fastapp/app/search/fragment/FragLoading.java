/*
 * Shows a loading screen for search. newInstance stores an optional text in the fragment
 * arguments, and onCreateView inflates the layout, finds the loading view and copies that text
 * onto it, so the text is read again each time the view is created.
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
import com.huawei.fastapp.app.ui.LoadingView;

/**
 * Search Loading UI
 */
public class FragLoading extends BaseFastAppFragment {
    private static final String TAG = FragLoading.class.getSimpleName();

    public static final String ARGUMENT_LOADING_TEXT_KEY = "argument_loading_text";

    private LoadingView loadingView;

    /**
     * Create an instance
     *
     * @param text title
     * @return the new instance
     */
    public static FragLoading newInstance(@Nullable String text) {
        Bundle argument = new Bundle();
        // A null text is stored as is and later passed unchanged to setLoadingInfo.
        argument.putString(ARGUMENT_LOADING_TEXT_KEY, text);

        FragLoading fragment = new FragLoading();
        fragment.setArguments(argument);

        return fragment;
    }

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }

        loadingView = (LoadingView) (rootView.findViewById(R.id.vLoadingView));
    }

    private void applyArguments() {
        Bundle args = getArguments();
        // Without arguments, such as after the plain constructor, setLoadingInfo is not called and
        // the view keeps its default info.
        if (args != null) {
            String loadingText = args.getString(ARGUMENT_LOADING_TEXT_KEY);
            loadingView.setLoadingInfo(loadingText);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_loading, container, false);

        bindViews(rootView);
        // Must run after bindViews, because it writes to the loadingView field that bindViews
        // assigns.
        applyArguments();

        return rootView;
    }
}
