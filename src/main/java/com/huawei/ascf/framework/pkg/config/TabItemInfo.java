/*
 * One tab bar item: normal and selected colors and icons, label text and the page path it opens.
 */
package com.huawei.ascf.framework.pkg.config;

public class TabItemInfo {

    public String color;

    public String iconPath;

    public String pagePath;

    public String selectedColor;

    public String selectedIconPath;

    public String text;

    /**
     * TabItemInfo 复制
     *
     * @param tabItemInfo 被复制的对象
     */
    public void copyForm(TabItemInfo tabItemInfo) {
        // Copies every field except pagePath, which keeps this item's own value; a null argument
        // throws NullPointerException.
        this.color = tabItemInfo.color;
        this.selectedColor = tabItemInfo.selectedColor;
        this.iconPath = tabItemInfo.iconPath;
        this.selectedIconPath = tabItemInfo.selectedIconPath;
        this.text = tabItemInfo.text;
    }

    /**
     * 获取页面路径
     *
     * @return 页面路径
     */
    public String getPagePath() {
        // Adds ".html" only when missing: "pages/home" becomes "pages/home.html",
        // "pages/home.html" is returned as is, and null gives "".
        if (pagePath != null) {
            if (pagePath.endsWith(".html")) {
                return pagePath;
            } else {
                return pagePath + ".html";
            }
        }
        return "";
    }
}
