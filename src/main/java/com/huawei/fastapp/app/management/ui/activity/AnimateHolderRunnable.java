/*
 * Makes a just-dropped grid row start where the hidden dragged view sat and then slide into its
 * own slot. DragListener posts it with that view's screen coordinates. When it runs, it reads the
 * row at the listener's current index from the activity's list.
 */
package com.huawei.fastapp.app.management.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

public class AnimateHolderRunnable implements Runnable {
    public final DragListener dragListener;

    public final boolean isOtherData;

    public final float translationX;

    public final float translationY;

    public final int duration;

    public AnimateHolderRunnable(DragListener dragListener, boolean isOtherData, float translationX,
        float translationY, int duration) {
        this.dragListener = dragListener;
        this.isOtherData = isOtherData;
        this.translationX = translationX;
        this.translationY = translationY;
        this.duration = duration;
    }

    @Override
    public void run() {
        // When the row now holds swapped data, the adapter is told first, so the holder shows its
        // new content before it moves.
        if (isOtherData) { // exchange data, notify before animate
            dragListener.mineActivity.adapter.notifyItemChanged(dragListener.index);
        }
        RecyclerView.ViewHolder normalHolder =
            dragListener.mineActivity.recyclerView2.findViewHolderForAdapterPosition(dragListener.index);
        if (normalHolder == null) {
            return;
        }
        new StringBuilder().append("fake holder ==").append(normalHolder.getAdapterPosition());

        final int[] newLocation = new int[2];
        normalHolder.itemView.getLocationOnScreen(newLocation);
        final float originX = newLocation[0];
        final float originY = newLocation[1];
        new StringBuilder().append("set X = ").append(translationX - originX).append("translationX =")
            .append(translationX).append("originX = ").append(originX);
        // Offsets are differences in screen position. A hidden view at x=100 and a slot at x=400
        // give -300, so the row first appears over the hidden view.
        normalHolder.itemView.setTranslationX(translationX - originX);
        normalHolder.itemView.setTranslationY(translationY - originY);

        normalHolder.itemView.setAlpha(0.85f);
        // The By amounts cancel the offsets set above. The slide ends at translation 0 (-300 plus
        // 300), at full scale and full opacity.
        normalHolder.itemView.animate().translationXBy(originX - translationX).translationYBy(
            originY - translationY).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(duration).start();
    }
}
