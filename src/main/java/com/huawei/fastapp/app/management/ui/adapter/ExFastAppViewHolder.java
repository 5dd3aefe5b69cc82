/*
 * Wraps a RecyclerView item view and looks up its SceneFastAppView child once in the constructor,
 * so the adapter can reach it through the getter on every bind without searching the view again.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.SceneFastAppView;

/**
 * ViewHolder holding a scene fast app view.
 */
public class ExFastAppViewHolder extends RecyclerView.ViewHolder {
    private SceneFastAppView sceneFastAppView;

    public ExFastAppViewHolder(View view) {
        super(view);
        sceneFastAppView = view.findViewById(R.id.cvSceneFastAppView);
    }

    public SceneFastAppView getSceneFastAppView() {
        return sceneFastAppView;
    }
}
