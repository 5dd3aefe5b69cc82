package com.huawei.fastapp.app.base.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.ui.LoadStateView;

/**
 * Activity基类，提供RecyclerView和loading view
 */
public class BaseRecyclerActivity extends BaseFastAppActivity {
    public RecyclerView recyclerView;
    public LoadStateView loadStateView;

    /**
     * Both getters return null until onCreate has run.
     */
    @NonNull
    public LoadStateView getLoadStateView() {
        return loadStateView;
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain base_recycler_view and load_state_view of these types, or the
        // casts fail or the fields stay null.
        setContentView(R.layout.activity_base_recyclerview);
        initBaseView();
    }

    /**
     * Looks the two views up in the current content; a subclass with its own layout calls it again.
     */
    public void initBaseView() {
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler_view);
        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);
    }

    /**
     * Replaces the default layout with a subclass's own, which holds the same two views.
     */
    public void initContentView(int layoutId) {
        setContentView(layoutId);
        initBaseView();
    }
}
