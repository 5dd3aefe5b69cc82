/*
 * Posted to the main looper by playMenuAnimation, this task finds the inner list through the
 * dialog's findRecyclerView. It swaps the first row's prefix icon for its animated variant and
 * plays the Lottie shortcut animation for the current theme. An AnimationProgressListener then
 * hides the Lottie view and hands this task's position to updateFirstItemIcon. A missing layout
 * manager, list or row ends the task quietly.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.fastapp.R;

/**
 * The task for playing the menu animation
 */
public class PlayMenuAnimationTask implements Runnable {
    /**
     * Package-private because AnimationProgressListener reads dialog and position when the
     * animation ends.
     */
    final UniMenuDialog dialog;
    private final RecyclerView.LayoutManager layoutManager;
    final int position;

    public PlayMenuAnimationTask(final UniMenuDialog dialog, final RecyclerView.LayoutManager layoutManager,
            final int position) {
        this.dialog = dialog;
        this.layoutManager = layoutManager;
        this.position = position;
    }

    @Override
    public void run() {
        if (layoutManager == null) {
            return;
        }
        // Outer row 0 holds the card layout that findRecyclerView unwraps. The animation always
        // targets row 0 of the inner list, and position is only passed on.
        RecyclerView recyclerview = dialog.findRecyclerView(layoutManager.findViewByPosition(0));
        if (recyclerview == null || recyclerview.getLayoutManager() == null) {
            return;
        }
        // 清空缓存
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 0);
        View view = recyclerview.getLayoutManager().findViewByPosition(0);
        if (view == null) {
            return;
        }
        ImageView prefixIcon = view.findViewById(R.id.prefix_icon);
        if (prefixIcon != null) {
            prefixIcon.setImageResource(dialog.isDarkTheme ? R.drawable.caption_dark_shortcut_animation :
                    R.drawable.caption_shortcut_animation);
        }
        LottieAnimationView lottie = view.findViewById(R.id.shortcut_lottie);
        lottie.setVisibility(View.VISIBLE);
        lottie.setAnimation(dialog.isDarkTheme ? UniMenuDialog.SHORTCUT_DARK_JSON : UniMenuDialog.SHORTCUT_JSON);
        lottie.playAnimation();
        lottie.addAnimatorUpdateListener(new AnimationProgressListener(this, lottie, view));
    }
}
