package com.huawei.fastapp;

import android.widget.TextView;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Title: TabItemState
 * Description: tab的每个item实体
 */
public class TabItemState {
    /**
     * Starts as "" so toString returns a non-null title until setTitle is called with null.
     */
    public String title = "";

    public int count;

    public int sortIndex;

    public String subtitle;

    public String iconUrl;

    public String tabName;

    /**
     * Stored by reference, so the caller's list and this state share the same elements and later
     * changes.
     */
    public List<StartupResponse.TabInfo> tabs;

    public StartupResponse.EnhanceIcon enhanceIcon;

    public StartupResponse.TabInfo.Red red;

    /**
     * Holds a live view, so this state must not outlive the screen that owns the view.
     */
    public TextView titleView;

    /**
     * Kept apart from count; nothing in this class links the two values.
     */
    public int unreadCount;

    public String desc;

    public String tip;

    public String label;

    public String hint;

    public boolean visible;

    /**
     * A new item starts unselected until setSelected(true) is called.
     */
    public boolean selected = false;

    public boolean member;

    public String tabId;

    /**
     * Independent of sortIndex; neither setter touches the other value.
     */
    public int tabIndex;

    public int tabType;
    /**
     * TabItemState
     *
     */
    public TabItemState() {

    }

    /**
     * setTitle
     *
     * @param title
     * String
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setRed
     *
     * @param red
     * StartupResponse.TabInfo.Red
     */
    public void setRed(StartupResponse.TabInfo.Red red) {
        this.red = red;
    }

    /**
     * setVisible
     *
     * @param visible
     * boolean
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * setTip
     *
     * @param tip
     * String
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * setDesc
     *
     * @param desc
     * String
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * setSelected
     *
     * @param selected
     * boolean
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * setTabName
     *
     * @param tabName
     * String
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * setCount
     *
     * @param count
     * int
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * setSubtitle
     *
     * @param subtitle
     * String
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * setIconUrl
     *
     * @param iconUrl
     * String
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * setTabs
     *
     * @param tabs
     * List<StartupResponse.TabInfo>
     */
    public void setTabs(List<StartupResponse.TabInfo> tabs) {
        this.tabs = tabs;
    }

    /**
     * setSortIndex
     *
     * @param sortIndex
     * int
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * setTitleView
     *
     * @param titleView
     * TextView
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * setTitleText
     *
     * @param title
     * String
     */
    public void setTitleText(String title) {
        // Changes only the shown text, not the title field, so getTitle and toString keep the old
        // value. Without an attached view the call does nothing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * setUnreadCount
     *
     * @param unreadCount
     * int
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * setLabel
     *
     * @param label
     * String
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * setMember
     *
     * @param member
     * String
     */
    public void setMember(String member) {
        // Only the exact string "2" makes the item a member. Null, "", "02" or " 2" all give
        // false. The literal comes first, so a null argument does not throw.
        this.member = "2".equals(member);
    }

    /**
     * getHint
     *
     * @return String
     */
    public String getHint() {
        return hint;
    }

    /**
     * getEnhanceIcon
     *
     * @return StartupResponse.EnhanceIcon
     */
    public StartupResponse.EnhanceIcon getEnhanceIcon() {
        return enhanceIcon;
    }

    /**
     * getTabId
     *
     * @return String
     */
    public String getTabId() {
        return tabId;
    }

    /**
     * getTabIndex
     *
     * @return int
     */
    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * getTabType
     *
     * @return int
     */
    public int getTabType() {
        return tabType;
    }

    /**
     * getTitle
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * getRed
     *
     * @return StartupResponse.TabInfo.Red
     */
    public StartupResponse.TabInfo.Red getRed() {
        return red;
    }

    /**
     * getTip
     *
     * @return String
     */
    public String getTip() {
        return tip;
    }

    /**
     * getDesc
     *
     * @return String
     */
    public String getDesc() {
        return desc;
    }

    /**
     * getTabName
     *
     * @return String
     */
    public String getTabName() {
        return tabName;
    }

    /**
     * getCount
     *
     * @return int
     */
    public int getCount() {
        return count;
    }

    /**
     * getSubtitle
     *
     * @return String
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * getIconUrl
     *
     * @return String
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * getTabs
     *
     * @return List<StartupResponse.TabInfo>
     */
    public List<StartupResponse.TabInfo> getTabs() {
        return tabs;
    }

    /**
     * getSortIndex
     *
     * @return int
     */
    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * getTitleView
     *
     * @return TextView
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * getUnreadCount
     *
     * @return int
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * getLabel
     *
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * isVisible
     *
     * @return boolean
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * isSelected
     *
     * @return boolean
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * toString
     *
     * @return String
     */
    @NotNull
    @Override
    public String toString() {
        // The @NotNull promise holds only while title is non-null. It starts as "" but
        // setTitle(null) breaks it.
        return title;
    }

    /**
     * isMember
     *
     * @return boolean
     */
    public boolean isMember() {
        return member;
    }

    /**
     * setHint
     *
     * @param hint
     * String
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * setEnhanceIcon
     *
     * @param enhanceIcon
     * StartupResponse.EnhanceIcon
     */
    public void setEnhanceIcon(StartupResponse.EnhanceIcon enhanceIcon) {
        this.enhanceIcon = enhanceIcon;
    }

    /**
     * setTabId
     *
     * @param tabId
     * String
     */
    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * setTabIndex
     *
     * @param tabIndex
     * int
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * setTabType
     *
     * @param tabType
     * int
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

}
