/*
 * For each item, applies inherited top and bottom targets to its node after clearing its vertical
 * constraints. A missing target is anchored to the parent, and bias is set only for a non-default
 * weight.
 */
package com.huawei.fastapp;

public class VerticalAlignNode extends ConfigurableItem {
    public float weight = 0.5f;

    public VerticalAlignNode(ItemHost itemHost) {
        super(itemHost, ItemHost.Alignment.ALIGN_VERTICALLY);
    }

    @Override
    public void apply() {
        for (Object o : items) {
            ConfigurableBase base = itemHost.getNode(o);
            base.clearVertical();
            // topToTop takes priority over topToBottom; with neither set, the top is anchored to
            // the parent.
            if (topToTop != null) {
                base.topToTop(topToTop);
            } else if (topToBottom != null) {
                base.topToBottom(topToBottom);
            } else {
                base.topToTop(ItemHost.PARENT);
            }

            // bottomToTop takes priority over bottomToBottom; with neither set, the bottom is
            // anchored to the parent.
            if (bottomToTop != null) {
                base.bottomToTop(bottomToTop);
            } else if (bottomToBottom != null) {
                base.bottomToBottom(bottomToBottom);
            } else {
                base.bottomToBottom(ItemHost.PARENT);
            }

            // An exact float comparison: a weight of exactly 0.5 skips the bias call.
            if (weight != 0.5f) {
                base.verticalBias(weight);
            }
        }
    }
}
