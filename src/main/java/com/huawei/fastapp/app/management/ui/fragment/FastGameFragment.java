/*
 * Tab fragment that inflates the fast-game layout, binds the fixed search header and fills the
 * placeholder label with fixed text. onCreateView runs setupData, initViews and setupListeners in
 * that order before returning the root view. scrollToTop does nothing here.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.R;

public class FastGameFragment extends BaseTabFragment implements ScrollToTopListener {
    private static final String TAG = "FragFastGame";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_main_fast_game, container, false);
        setupData();
        initViews(rootView);
        setupListeners();
        return rootView;
    }

    /**
     * Looks views up on the freshly inflated root, so it must run after inflation; the header is
     * stored in a field that is not declared in this class.
     */
    private void initViews(View rootView) {
        searchHeaderView = rootView.findViewById(R.id.cvFixSearchHeaderView);
        TextView tvPlaceHolder = rootView.findViewById(R.id.tvPlaceHolder);
        tvPlaceHolder.setText("游戏");
    }

    private void setupData() {
    }

    private void setupListeners() {
    }

    @Override
    public void scrollToTop() {
    }
}
