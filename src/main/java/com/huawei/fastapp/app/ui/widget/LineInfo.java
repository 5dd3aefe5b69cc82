/*
 * Per-row child count and tallest child height for wrapped label rows.
 */
package com.huawei.fastapp.app.ui.widget;

class LineInfo {
    int count;
    int height;
}
