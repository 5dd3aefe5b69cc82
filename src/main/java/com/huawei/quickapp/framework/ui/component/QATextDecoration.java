package com.huawei.quickapp.framework.ui.component;

/**
 * The display status of the TextView decoration line, including strikethrough, underline, and no decoration line.
 */
public enum QATextDecoration {
    /**
     * INVALID is a separate constant from NONE, which means no decoration line.
     */
    INVALID, NONE, UNDERLINE, LINETHROUGH
}
