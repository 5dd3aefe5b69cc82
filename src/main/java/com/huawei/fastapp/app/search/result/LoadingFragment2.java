/*
 * Shows a loading indicator whose caption comes from the fragment arguments. newInstance stores
 * the text in a Bundle. onCreateView inflates the layout, looks up the LoadingView in bindViews,
 * and then copies the stored text into it.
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
import com.huawei.fastapp.app.ui.LoadingView;

public class LoadingFragment2 extends LoadStateFragment {
    public static final String ARGUMENT_LOADING_TEXT = "argument_loading_text";
    
    private static final String TAG = "FragLoading";
    
    private LoadingView loadingView;
    
    /**
     * The text goes into the arguments Bundle rather than a field, so the framework restores it
     * when the fragment is recreated; a null text is stored as null.
     */
    public static LoadingFragment2 newInstance(@Nullable String loadingText) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_LOADING_TEXT, loadingText);
        LoadingFragment2 fragment = new LoadingFragment2();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_loading, container, false);
        bindViews(rootView);
        showLoadingText();
        return rootView;
    }
    
    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        loadingView = rootView.findViewById(R.id.vLoadingView);
    }
    
    private void showLoadingText() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String loadingText = arguments.getString(ARGUMENT_LOADING_TEXT);
            // This runs after bindViews because loadingView is assigned there; when the fragment
            // has no arguments, setLoadingInfo is never called.
            loadingView.setLoadingInfo(loadingText);
        }
    }
}
