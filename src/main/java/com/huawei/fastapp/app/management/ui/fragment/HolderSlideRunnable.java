package com.huawei.fastapp.app.management.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.AppLogger;

/**
 * Posted after a drop to slide the holder now at callback.blankIndex from the dragged item's
 * screen position to its own position. Because it is posted, it runs after the adapter changes
 * made in the current message.
 */
class HolderSlideRunnable implements Runnable {
    final float startX;
    final float startY;
    final int duration;
    final MyAppDragCallback callback;
    final boolean notifyChanged;
    HolderSlideRunnable(MyAppDragCallback dragCallback, boolean notifyChanged, float x, float y, int duration) {
        callback = dragCallback;
        this.notifyChanged = notifyChanged;
        startX = x;
        startY = y;
        this.duration = duration;
    }
    @Override
    public void run() {
        if (notifyChanged) {
            // A payload lets the animator rebind the existing holder in place, so the view found below shows the new item.
            callback.fragMine.adapter.notifyItemChanged(callback.blankIndex, Boolean.TRUE);
        }
        RecyclerView.ViewHolder newHolder = callback.fragMine.recyclerView.findViewHolderForAdapterPosition(callback.blankIndex);
        // The row may not be laid out or may be off-screen. In that case no animation plays.
        if (newHolder == null) {
            return;
        }
        AppLogger.debug("FragMine", "fake holder ==" + newHolder.getAdapterPosition());
        int[] newPos = new int[2];
        newHolder.itemView.getLocationOnScreen(newPos);
        float locationOnScreenX = (float) newPos[0];
        float locationOnScreenY = (float) newPos[1];
        AppLogger.debug("FragMine", "set X = " + (startX - locationOnScreenX) + "translationX =" + startX + "originX = " + locationOnScreenX);
        // Place the new holder where the dragged one was, then slide it back to its own spot
        newHolder.itemView.setTranslationX(startX - locationOnScreenX);
        newHolder.itemView.setTranslationY(startY - locationOnScreenY);
        newHolder.itemView.setAlpha(0.85f);
        // The "By" deltas cancel the offset set above, so the view ends with zero translation. For
        // example, with startX 300 and screen X 100, it starts at +200 and moves by -200.
        newHolder.itemView.animate().translationXBy(locationOnScreenX - startX).translationYBy(locationOnScreenY - startY).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(duration).start();
    }
}
