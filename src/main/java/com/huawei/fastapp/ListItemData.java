package com.huawei.fastapp;

/**
 * 列表项的数据类
 */
public class ListItemData {
    /**
     * 文本的字符串资源id
     */
    public int textResId;

    /**
     * Both flags default to false, so the red dot and progress appear only after being set.
     */
    public boolean showRedDot = false;

    public boolean showProgress = false;

    /**
     * rightText and tag stay null until set, so the getters may return null.
     */
    public String rightText;

    public String tag;

    /**
     * itemType defaults to 0. textResId also defaults to 0, which Android never uses as a valid
     * resource id.
     */
    public int itemType;

    /**
     * Null until setClickListener is called, so getClickListener may return null.
     */
    public DebouncedClickListener clickListener;

    /**
     * Get clickListener when onclick
     *
     * @return DebouncedClickListener
     */
    public DebouncedClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Get type of itemData
     *
     * @return type of itemData
     */
    public int getItemType() {
        return itemType;
    }

    /**
     * Get right text
     *
     * @return right text
     */
    public String getRightText() {
        return rightText;
    }

    /**
     * Get tag of item
     *
     * @return tag of item
     */
    public String getTag() {
        return tag;
    }

    /**
     * get string resId of text
     *
     * @return int
     */
    public int getTextResId() {
        return textResId;
    }

    /**
     * Is show progress bar?
     *
     * @return true show progress bar, false not show progress bar
     */
    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * Is show red dot?
     *
     * @return true show red dot, false not show red dot
     */
    public boolean isShowRedDot() {
        return showRedDot;
    }

    /**
     * Set clickListener for click
     */
    public void setClickListener(DebouncedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set type of item
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Set right text
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * Switch: true show progress bar
     * false not show progress bar
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Switch: false not show red dot
     * true show red dot
     */
    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    /**
     * Set Tag of item
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Set string resId of text
     */
    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }
}
