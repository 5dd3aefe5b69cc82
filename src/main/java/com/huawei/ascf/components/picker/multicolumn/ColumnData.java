package com.huawei.ascf.components.picker.multicolumn;

import java.util.ArrayList;
import java.util.List;

/**
 * ColumnData
 */
public class ColumnData {
    private List<String> values;

    private int selectedIndex;

    /**
     * Set equal to selectedIndex every time setSelectedIndex runs.
     */
    private int savedIndex;

    private String selectedValue;

    private int type;

    private boolean enabled = true;

    /**
     * ColumnData
     *
     * @param ohterData column to copy
     */
    public ColumnData(ColumnData ohterData) {
        this.values = new ArrayList<>();
        this.values.addAll(ohterData.getValues());
        this.savedIndex = ohterData.getSavedIndex();
        this.selectedIndex = ohterData.getSelectedIndex();
        this.selectedValue = ohterData.getSelectedValueInternal();
        this.type = ohterData.getType();
    }

    /**
     * setSelectedValue
     *
     * @param value value
     * @return ColumnData this
     */
    public ColumnData setSelectedValue(String value) {
        selectedValue = value;
        return this;
    }

    /**
     * getValues
     *
     * @return List<String> values
     */
    public List<String> getValues() {
        return this.values;
    }

    /**
     * setSelectedIndex
     *
     * @param index index
     * @return ColumnData this
     */
    public ColumnData setSelectedIndex(int index) {
        if (index < 0) {
            this.selectedIndex = 0;
        } else if (values != null) {
            if (index < values.size()) {
                this.selectedIndex = index;
            } else {
                this.selectedIndex = values.size() - 1;
            }
        }
        this.savedIndex = selectedIndex;
        return this;
    }

    /**
     * getSelectedIndex
     *
     * @return int selectedIndex
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * getSelectedValueInternal
     *
     * @return String selectedValue
     */
    String getSelectedValueInternal() {
        return this.selectedValue;
    }

    /**
     * getValue
     *
     * @param index index
     * @return String value
     */
    public String getValue(int index) {
        // An index at or past the end, or no values at all, gives an empty string.
        if (values != null && index < values.size()) {
            return values.get(index);
        }
        return "";
    }

    /**
     * setType
     *
     * @param type type
     * @return ColumnData this
     */
    public ColumnData setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * ColumnData
     */
    public ColumnData() {
    }

    /**
     * setValues
     *
     * @param values values
     * @return ColumnData this
     */
    public ColumnData setValues(List<String> values) {
        // Keeps the given list itself and does not re-clamp selectedIndex, so call
        // setSelectedIndex afterwards.
        this.values = values;
        return this;
    }

    /**
     * getType
     *
     * @return int type
     */
    public int getType() {
        return this.type;
    }

    /**
     * getSavedIndex
     *
     * @return savedIndex savedIndex
     */
    public int getSavedIndex() {
        return this.savedIndex;
    }
}
