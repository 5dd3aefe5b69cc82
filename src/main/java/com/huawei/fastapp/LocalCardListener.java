package com.huawei.fastapp;

import com.huawei.fastapp.app.card.widget.localrecordcard.LocalCardBean;

/**
 * Receives the taps on the items of the local record card (recently used, my apps).
 */
public interface LocalCardListener {
    /**
     * Called when an item of the card is tapped.
     *
     * @param cardBean the tapped item
     * @param positionD the card's source (layout) id, reported with the tap
     */
    void onLocalCardAction(LocalCardBean cardBean, String positionD);
}
