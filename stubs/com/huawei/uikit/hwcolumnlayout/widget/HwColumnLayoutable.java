// Stand-in for the UI kit's column-layout contract: a view that sizes itself to a column type of the screen grid.
package com.huawei.uikit.hwcolumnlayout.widget;

public interface HwColumnLayoutable {
    void setColumnType(int columnType);
}
