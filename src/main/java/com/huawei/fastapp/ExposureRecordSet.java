package com.huawei.fastapp;

/**
 * The spacing of a horizontal card list, shared by the card (BaseHorizonCard.exposureSet) and its
 * adapter: the gap between items, the margin at the two ends of the list and the start offset by
 * which the list's padding is pulled in from the screen padding. The cards set these values under
 * several names; each name reads or writes the one value it stands for.
 */
public class ExposureRecordSet {
    private int contentWidth;

    private int itemGap;

    private int edgeMargin;

    private int startOffset;

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getItemGap() {
        return itemGap;
    }

    public void setItemGap(int itemGap) {
        this.itemGap = itemGap;
    }

    public void setItemSpace(int itemSpace) {
        setItemGap(itemSpace);
    }

    public int getEdgeMargin() {
        return edgeMargin;
    }

    public void setEdgeSpace(int edgeSpace) {
        this.edgeMargin = edgeSpace;
    }

    public void setCardMargin(int cardMargin) {
        this.edgeMargin = cardMargin;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getStartMargin() {
        return startOffset;
    }

    public int getEdgeOffset() {
        return startOffset;
    }

    public void setStartPadding(int startPadding) {
        this.startOffset = startPadding;
    }
}
