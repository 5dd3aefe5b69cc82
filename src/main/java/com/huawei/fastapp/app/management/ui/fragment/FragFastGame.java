/*
 * Shows the game tab's layout, binds the inherited search header and fills the placeholder text
 * with a fixed label. onCreateView runs initData, bindViews and initViews in that order. initData,
 * initViews and scrollToTop have empty bodies.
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
import com.huawei.fastapp.app.management.view.FixSearchHeaderView;

/**
 * 快游戏首页容器类
 *
 */
public class FragFastGame extends BaseTabFragment implements ScrollToTopListener {
    private static final String TAG2 = "FragFastGame";

    @Override
    public void scrollToTop() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_fast_game, container,
                false);
        initData();
        bindViews(view);
        initViews();
        return view;
    }

    private void bindViews(View view) {
        // Fills the searchHeaderView field declared in BaseTabFragment.
        searchHeaderView = (FixSearchHeaderView) view.findViewById(R.id.cvFixSearchHeaderView);
        TextView textView = (TextView) view.findViewById(R.id.tvPlaceHolder);
        textView.setText("游戏");
    }

    private void initData() {
    }

    private void initViews() {
    }
}
