/*
 * Configures the vertical alignment of each widget in the items list. For every widget, apply asks
 * the host for a node and resets it. It then sets the leading and trailing constraints, using the
 * explicit value first, then the alternative, and otherwise ItemHost.DEFAULT.
 */
package com.huawei.fastapp;

public class AlignVerticallyHelper extends ConfigurableItem {
    public float alignFactor;

    public AlignVerticallyHelper(ItemHost itemHost) {
        super(itemHost, ItemHost.Alignment.ALIGN_VERTICALLY);
        alignFactor = 0.5f;
    }

    @Override
    public void apply() {
        for (Object widget : items) {
            ConfigurableBase item = itemHost.createNode(widget);
            item.reset();
            if (leadingValue != null) {
                item.setLeadingValue(leadingValue);
            } else if (leadingAlternative != null) {
                item.setLeadingAlternative(leadingAlternative);
            } else {
                item.setLeadingValue(ItemHost.DEFAULT);
            }

            if (trailingValue != null) {
                item.setTrailingValue(trailingValue);
            } else if (trailingAlternative != null) {
                item.setTrailingAlternative(trailingAlternative);
            } else {
                item.setTrailingAlternative(ItemHost.DEFAULT);
            }
            // The align factor is passed on only when it differs from the 0.5 set by the
            // constructor, so a helper left at 0.5 never calls setAlignFactor.
            if (alignFactor != 0.5f) {
                item.setAlignFactor(alignFactor);
            }
        }
    }
}
