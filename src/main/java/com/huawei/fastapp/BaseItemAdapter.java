package com.huawei.fastapp;

/**
 * Adapter for notify list view.
 */
public abstract class BaseItemAdapter<VH extends Node> {
    /**
     * Default viewType
     */
    public static final int DEFAULT_TYPE = 1;

    /**
     * While the listener is null, every notify method does nothing.
     */
    public OnItemEventListener listener;

    /**
     * Set the item event listener.
     *
     * @param listener the listener.
     */
    public void setListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Notify the load finished.
     */
    public void notifyLoadFinished() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * Notify the item is bind.
     *
     * @param item the node.
     */
    public void notifyItemBound(Node item) {
        if (listener != null) {
            listener.onItemBound(item);
        }
    }

    /**
     * Notify the item is clicked.
     *
     * @param item the node.
     */
    public void notifyItemClicked(Node item) {
        // A click is reported as event code 1 through notifyItemEvent.
        notifyItemEvent(item, 1);
    }

    /**
     * Final, so every item event passes through this single null check.
     */
    public final void notifyItemEvent(Node item, int eventCode) {
        if (listener != null) {
            listener.onItemEvent(item, eventCode);
        }
    }

    /**
     * get the total count.
     *
     * @return the total count.
     */
    public abstract int getItemCount();

    /**
     * create the default holder.
     *
     * @return the default holder.
     */
    public abstract VH createHolder();

    /**
     * create the holder with the view type.
     *
     * @param viewType the view type.
     * @return the holder use in the view type.
     */
    public abstract VH createHolderOfType(int viewType);

    /**
     * Create a new view holder that is merged layout.
     *
     * @param view view
     * @return Merged holder.
     */
    public abstract VH wrapHolder(VH view);

    /**
     * Reuse the view holder.
     *
     * @param viewHolder viewHolder.
     */
    public abstract VH reuseHolder(VH viewHolder);

    /**
     * Item listener.
     */
    public interface OnItemEventListener {
        /**
         * The item is bound.
         */
        void onItemBound(Node item);

        /**
         * Item event.
         *
         * @param item item view.
         * @param eventCode event code.
         */
        void onItemEvent(Node item, int eventCode);

        /**
         * On load.
         */
        void onLoaded();
    }
}
