package com.huawei.fastapp.api.module.media.imgviewer;

/**
 * interface of item long click/item tap listener .
 *
 */
public interface ItemActionListener {
    /**
     * The url can be null when the position has no entry in the list.
     */
    void onItemLongClick(int index, String url);

    void onItemTap(int index, String url);
}
