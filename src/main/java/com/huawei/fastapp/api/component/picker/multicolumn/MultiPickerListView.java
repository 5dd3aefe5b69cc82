package com.huawei.fastapp.api.component.picker.multicolumn;

import android.content.Context;
import android.widget.NumberPicker;

import com.huawei.fastapp.PickChangeCallback;

import java.util.List;

/**
 * One column of the multi-column picker: a wheel of the column's items that can loop, opens on the selected item
 * and reports each item it comes to rest on.
 */
public class MultiPickerListView extends NumberPicker {
    private String[] items = new String[0];

    private boolean canLoop;

    private PickChangeCallback changeCallback;

    public MultiPickerListView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (changeCallback != null && newVal < items.length) {
                changeCallback.onPickChange(newVal, items[newVal]);
            }
        });
    }

    /**
     * Density-independent pixels in pixels (rounded).
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        setWrapSelectorWheel(canLoop);
    }

    /**
     * The column's items; the old labels go first, so that the bounds never index past them.
     */
    public void setRangeItems(List<String> rangeItems) {
        items = rangeItems == null ? new String[0] : rangeItems.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length == 0 ? null : items);
        setWrapSelectorWheel(canLoop);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            setValue(index);
        }
    }

    public void setOnMultiPickChangeListener(PickChangeCallback callback) {
        this.changeCallback = callback;
    }
}
