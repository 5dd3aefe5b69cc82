/*
 * Holds the state of one wheel column: its item list, a selected index with a committed copy of
 * it, the last chosen text, its column position, and an enabled flag that MultiPicker uses to skip
 * one selection callback.
 */
package com.huawei.fastapp.api.component.picker.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * ColumnData
 *
 */
public class ColumnData {
    private List<String> rangeItems; // 列数据
    private int selectedIndex;
    private int committedIndex;
    private String value;
    private int columnIndex;
    private boolean enabled = true;

    public ColumnData() {
    }

    /**
     * Copies the items into a new list, so later edits to the copy's list leave the source's list
     * alone. enabled is reset to true instead of being copied.
     */
    public ColumnData(ColumnData data) {
        rangeItems = new ArrayList<>();
        rangeItems.addAll(data.getRangeItems());
        committedIndex = data.getCommittedIndex();
        selectedIndex = data.getSelectedIndex();
        value = data.getValue();
        columnIndex = data.getColumnIndex();
        enabled = true;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Clamps the index into the list. With 3 items, -2 becomes 0 and 5 becomes 2, while an
        // empty list gives -1. When rangeItems is null, a non-negative index is not stored.
        // committedIndex always ends equal to selectedIndex.
        if (selectedIndex < 0) {
            this.selectedIndex = 0;
            selectedIndex = 0;
        }
        if (rangeItems != null) {
            if (selectedIndex < rangeItems.size()) {
                this.selectedIndex = selectedIndex;
            } else {
                this.selectedIndex = rangeItems.size() - 1;
            }
        }
        committedIndex = this.selectedIndex;
    }

    public String getValue() {
        return value;
    }

    public String getRangeItem(int index) {
        // Returns "" when the list is null or the index is past its end.
        if (rangeItems != null && index < rangeItems.size()) {
            return rangeItems.get(index);
        }
        return "";
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getRangeItems() {
        return rangeItems;
    }

    public void setRangeItems(List<String> itemList) {
        this.rangeItems = itemList;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getCommittedIndex() {
        return committedIndex;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
