/*
 * Bean for one entry of a hot-word rank card, holding an icon URL, a type matching ItemType (text
 * or icon), a flame flag and a sort number, each reached through plain accessors.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public class HotWordRankItemCardBean extends BaseDistCardBean {

    private static final long serialVersionUID = 7450872652964673903L;

    /**
     * 热词类型
     */
    public interface ItemType {
        /**
         * 纯文字
         */
        int TEXT = 0;
        /**
         * 纯icon
         */
        int ICON = 1;
    }

    /**
     * 图标地址
     */
    private String iconUrl_;

    /**
     * 热词类型，icon，或者纯文字
     */
    private int type_;

    /**
     * 是否支持烟雾灯效果
     */
    private int isSupFlame_;


    /**
     * Starts at -1, the value getSortNumber returns until setSortNumber runs.
     */
    private int sortNumber = -1;

    public HotWordRankItemCardBean() {
    }

    public String getIconUrl() {
        return iconUrl_;
    }

    public int getType() {
        return type_;
    }

    public int getIsSupFlame() {
        return isSupFlame_;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setIsSupFlame(int isSupFlame_) {
        this.isSupFlame_ = isSupFlame_;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setIconUrl(String iconUrl_) {
        this.iconUrl_ = iconUrl_;
    }

    /**
     * Stores any int; nothing checks it against the ItemType constants TEXT (0) and ICON (1).
     */
    public void setType(int type_) {
        this.type_ = type_;
    }

}
