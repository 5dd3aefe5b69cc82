package com.huawei.ascf.components.picker.multicolumn;

/**
 * OnColumnChangeListener
 */
public interface OnColumnChangeListener {
    /**
     * onColumnChange
     *
     * @param colIndex colIndex
     * @param selectIndex selectIndex
     */
    void onColumnChange(int colIndex, int selectIndex);
}
