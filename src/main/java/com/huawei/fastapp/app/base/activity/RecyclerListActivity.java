/*
 * Hosts a list screen with a load-state view: onCreate inflates the activity_simple_recycler_list
 * layout and looks up the RecyclerView and LoadStateView, which subclasses then reach through two
 * protected getters.
 */
package com.huawei.fastapp.app.base.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.ui.LoadStateView;

/**
 * 提供加载状态的列表Activity
 *
 */
public class RecyclerListActivity extends BaseFastAppActivity {
    /**
     * Null until onCreate has run; it comes from the rvRecyclerView id.
     */
    protected RecyclerView recyclerView;
    protected LoadStateView loadStateView;

    /**
     * {@inheritDoc} <p>创建列表Activity，并初始化列表与加载状态视图
     *
     * @param savedInstanceState 界面保存数据
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the two lookups below, or they return null.
        setContentView(R.layout.activity_simple_recycler_list);
        this.recyclerView = findViewById(R.id.rvRecyclerView);
        this.loadStateView = findViewById(R.id.lvLoadStateView);
    }

    /**
     * 获取列表View
     *
     * @return 下层列表View
     */
    @NonNull
    protected RecyclerView registerExitReceiver() {
        // Returns the RecyclerView found in onCreate, so the NonNull mark holds only after
        // onCreate.
        return recyclerView;
    }

    /**
     * 获取加载状态View
     *
     * @return 加载状态View
     */
    @NonNull
    protected LoadStateView getQuery() {
        // Returns the LoadStateView found in onCreate; calling earlier yields null.
        return loadStateView;
    }
}
