package com.huawei.quickgame.quickmodule.api.module.awardpolicy.bean;

/**
 *
 * 积分触发事件对象
 *
 */
public class AwardEvents {
    /**
     * 浏览
     */
    private Browse browse;
    /**
     * 分享
     */
    private Share share;
    /**
     * 创建快应用图标
     */
    private Shortcut shortcut;

    /**
     * 根据名称获取对象的属性值.
     * @return Browse 浏览对象.
     */
    public Browse getBrowse() {
        // Null until setBrowse is called, so callers must check before reading its fields.
        return browse;
    }

    /**
     * 根据名称获取对象的属性值.
     * @return Share.
     */
    public Share getShare() {
        // Null until setShare is called.
        return share;
    }

    /**
     * 根据名称获取对象的属性值.
     * @return Shortcut.
     */
    public Shortcut getShortcut() {
        // Null until setShortcut is called.
        return shortcut;
    }

    /**
     * 设置浏览对象属性值.
     * @param browse 浏览对象
     */
    public void setBrowse(Browse browse) {
        this.browse = browse;
    }

    /**
     * 设置分享对象属性值.
     * @param share 分享对象
     */
    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * 设置创建快应用图标对象属性值.
     * @param shortcut 创建快应用图标对象
     */
    public void setShortcut(Shortcut shortcut) {
        this.shortcut = shortcut;
    }
}
