/*
 * Mutable holder for a tab's index, row, column and title. The accessors read and write public
 * fields directly with no checks, so any int or a null title is accepted.
 */
package com.huawei.fastapp;

public class TabInfo {
    public int tabIndex;
    public int rowIndex;
    public int columnIndex;
    public String title;
    
    public int getTabIndex() {
        return tabIndex;
    }
    
    public int getRowIndex() {
        return rowIndex;
    }
    
    public int getColumnIndex() {
        return columnIndex;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTabIndex(int i) {
        tabIndex = i;
    }
    
    public void setRowIndex(int i) {
        rowIndex = i;
    }
    
    public void setColumnIndex(int i) {
        columnIndex = i;
    }
    
    public void setTitle(String str) {
        title = str;
    }
}
