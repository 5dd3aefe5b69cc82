package com.huawei.fastapp.app.base.listener;

/**
 * 多选界面的接口
 *
 */
public interface ItemSelectable<T> {
    /**
     * 判断 item select 的标准
     */
    boolean canSelect(T item);

    /**
     * 判断 item deselect 的标准
     */
    boolean canDeselect(T item);

    /**
     * 判断 item 能否被 move
     */
    boolean canMove(T item);

    /**
     * Gets selection, drag, drop and move events. The Changed variants also carry the new state
     * flag.
     */
    interface ItemSelectionListener<T> {
        /**
         * selected 的时候回调 监听器
         */
        void onSelect(T item);

        /**
         * selected 的时候状态改变的回调
         */
        void onSelectChanged(T item, boolean isSelected);

        /**
         * deselect 的时候回调监听器
         */
        void onDeselect(T item);

        /**
         * deselect 的时候状态改变的回调
         */
        void onDeselectChanged(T item, boolean isDeselected);

        /**
         * drag item 的回调
         */
        void onDrag(T item);

        /**
         * drop item 的回调
         */
        void onDrop(T item);

        /**
         * Move to another container 的回调
         */
        void onMove(T item);
    }
}
