/*
 * Holds a RecyclerView row and resolves its SceneCardView once in the constructor; the view can be
 * reached both through the public field and through the getter.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.SceneCardView;

/**
 * ViewHolder for scene card.
 */
public class ExViewHolder extends RecyclerView.ViewHolder {
    public SceneCardView sceneCardView;

    public ExViewHolder(View view) {
        super(view);
        sceneCardView = view.findViewById(R.id.scene_view);
    }

    public SceneCardView getSceneCardView() {
        return sceneCardView;
    }
}
