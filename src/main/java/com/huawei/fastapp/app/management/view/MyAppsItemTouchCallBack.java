/*
 * Lets a RecyclerView's items be reordered by long-press drag in any direction, reporting each
 * step to an ItemMoveListener. A move is allowed only between items of the same view type. Swipe
 * is turned off and onSwiped does nothing.
 */
package com.huawei.fastapp.app.management.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recycler view拖拽处理
 */

public class MyAppsItemTouchCallBack extends ItemTouchHelper.Callback {

    /**
     * Called once per accepted step with the held item and the item it passed over.
     */
    private ItemMoveListener listener;

    /**
     * Constructor
     *
     * @param listener ItemMoveListener
     */

    public MyAppsItemTouchCallBack(@NonNull ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }

    /**
     * 拖动时会不断触发此回调方法
     * 那么什么时候返回false好咧？
     * 当源Item和目标Item的类型不同时，返回false
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false keeps the adapter order as it is, while true lets the helper treat the
        // item as moved and call onMoved.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // This fires on every step during the drag, not once at the end.
        listener.onItemMove(recyclerView, viewHolder, target);
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any item starts dragging it, with no separate handle.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every item can be dragged in four directions, and the swipe flags are 0.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.UP
                | ItemTouchHelper.DOWN, 0);
    }

    /**
     * 拖拽监听接口
     */
    public interface ItemMoveListener {
        /**
         * Receives the dragged holder and the target it is over, which always share the same view
         * type.
         */
        void onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);
    }
}
