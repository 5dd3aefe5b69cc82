package com.huawei.ascf.components.picker.multicolumn;

/**
 * OnMultiPickChangeListener
 */
public interface OnMultiPickChangeListener {
}
