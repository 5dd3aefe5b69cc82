package com.huawei.fastapp;

/**
 * 封装折叠屏状态对象
 */
public class FoldStateHolder {
    /**
     * 折叠屏模式
     */
    private int displayMode;

    /**
     * 折叠屏状态
     */
    private int foldState;

    /**
     * 获取折叠屏模式
     *
     * @return 折叠屏模式
     */
    public int getFoldState() {
        return displayMode;
    }

    /**
     * 获取折叠屏状态
     *
     * @return 折叠屏状态
     */
    public int getDisplayMode() {
        return foldState;
    }

    /**
     * 更新折叠屏模式
     *
     * @param currentDisplayMode 折叠屏模式
     */
    public void setDisplayMode(int currentDisplayMode) {
        // Values are stored as given, with no range check.
        displayMode = currentDisplayMode;
    }

    /**
     * 更新折叠屏状态
     *
     * @param currentFoldState 折叠屏状态
     */
    public void setFoldState(int currentFoldState) {
        foldState = currentFoldState;
    }
}
