/*
 * Serializable bean describing one page tab. It holds text fields, a layout type, display flags,
 * colours, a red-dot badge, gray and filter settings and popup data taken from store response
 * beans. Every field is public, and most also have plain getters and setters that assign or return
 * the stored reference without checking or copying. Two methods derive state: updateSpecialMode
 * turns a layout type code into the specialMode flag, and isTypeCodeTwo tests typeCode against
 * STATE_ENABLED.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.io.Serializable;

public class PageTabInfo implements Serializable {
    /**
     * Fixed id for Java serialization; changing it makes instances serialized earlier fail to
     * deserialize. Each field's type must itself be serializable for the object to be written.
     */
    private static final long serialVersionUID = -1799257821218261664L;

    /**
     * Layout type codes read by updateSpecialMode. TYPE_BANNER and TYPE_MAX map to false, as does
     * any unlisted value.
     */
    public static final int TYPE_LIST = 8;
    public static final int TYPE_TAB = 3;
    public static final int TYPE_GRID = 10;
    public static final int TYPE_BANNER = 11;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_ALL = 99;
    public static final int TYPE_MAX = 100;
    /**
     * Compared with typeCode, not with the enabled flag: isTypeCodeTwo is true only when typeCode
     * is exactly "2".
     */
    public static final String STATE_ENABLED = "2";

    /**
     * The string fields stay null until set; nothing here fills them in from one another.
     */
    public String label;
    public String title;
    public String summary;
    public String tag;
    public String url;
    public String extra;
    /**
     * The int fields offset, position, count and pageType start at 0 until set.
     */
    public int offset;
    public String heading;
    public String sortKey;
    public String searchKey;
    public int position;
    public StartupResponse.TabInfo.TabHeaderImage tabHeaderImage;
    /**
     * clickable, enabled, visible and specialMode start false, so a new tab is hidden and disabled
     * until they are set.
     */
    public boolean clickable;
    public SpinnerItem spinnerItem;
    public boolean enabled;
    public boolean visible;
    public int count;

    /**
     * Changed only through updateSpecialMode or direct field access; there is no plain setter.
     */
    public boolean specialMode;
    public String hint;
    /**
     * Stored as given. updateSpecialMode takes its code as an argument and does not read this
     * field.
     */
    public int pageType;
    public String typeCode;
    public StartupResponse.SetGray grayConfig;
    public String bannerUrl;
    /**
     * 红点
     */
    public StartupResponse.TabInfo.Red redDot;

    /**
     * tab页文本颜色
     */
    public StartupResponse.TabInfo.TabTitleSelectColor tabTitleColor;
    /**
     * 选中tab页文本颜色
     */
    public StartupResponse.TabInfo.TabTitleSelectColor selectedTitleColor;

    /**
     * Whether the header image is dark ("true"/"false"), null until known
     */
    public String tabImageInfo;

    /**
     * Filter switch and popup window beans from the detail response, held by reference.
     */
    public BaseDetailResponse.DataFilterSwitch filterSwitch;
    public DetailResponse.PopWindow popWindow;

    /**
     * 页面分类，默认 secondarypage
     */
    public String pageCategory = "secondarypage";

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public DetailResponse.PopWindow getPopWindow() {
        return popWindow;
    }

    /**
     * Stores the gray config object itself; null clears it.
     */
    public void setGrayConfig(StartupResponse.SetGray config) {
        this.grayConfig = config;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setSpinnerItem(SpinnerItem spinnerItem) {
        this.spinnerItem = spinnerItem;
    }

    public StartupResponse.TabInfo.Red getRedDot() {
        return redDot;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHeading() {
        return heading;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeps the startup response's header image object; a later change to that object shows
     * through here.
     */
    public void setTabHeaderImage(
            StartupResponse.TabInfo.TabHeaderImage tabHeaderImage) {
        this.tabHeaderImage = tabHeaderImage;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTabTitleColor(StartupResponse.TabInfo.TabTitleSelectColor tabTitleColor) {
        this.tabTitleColor = tabTitleColor;
    }

    public StartupResponse.SetGray getGrayConfig() {
        return grayConfig;
    }

    public void setSelectedTitleColor(
            StartupResponse.TabInfo.TabTitleSelectColor selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public SpinnerItem getSpinnerItem() {
        return spinnerItem;
    }

    public String getHint() {
        return hint;
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    public StartupResponse.TabInfo.TabHeaderImage getTabHeaderImage() {
        return tabHeaderImage;
    }

    public String getTabImageInfo() {
        return tabImageInfo;
    }

    /**
     * Stores the string as given; nothing here checks for "true" or "false".
     */
    public void setTabImageInfo(String tabImageInfo) {
        this.tabImageInfo = tabImageInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public StartupResponse.TabInfo.TabTitleSelectColor getTabTitleColor() {
        return tabTitleColor;
    }

    public StartupResponse.TabInfo.TabTitleSelectColor getSelectedTitleColor() {
        return selectedTitleColor;
    }

    public String getTag() {
        return tag;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isSpecialMode() {
        return specialMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Example: typeCode "2" gives true, while null, "02" or " 2" give false. Calling equals on the
     * constant means a null typeCode never throws.
     */
    public boolean isTypeCodeTwo() {
        return PageTabInfo.STATE_ENABLED.equals(typeCode);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilterSwitch(BaseDetailResponse.DataFilterSwitch filterSwitch) {
        this.filterSwitch = filterSwitch;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getExtra() {
        return extra;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public BaseDetailResponse.DataFilterSwitch getFilterSwitch() {
        return filterSwitch;
    }

    /**
     * Only 2, 3, 8, 10 and 99 set specialMode true. TYPE_BANNER (11), TYPE_MAX (100) and every
     * other value, negatives included, set it false. Each call overwrites the previous flag, so
     * updateSpecialMode(11) after updateSpecialMode(2) leaves it false.
     */
    public void updateSpecialMode(int specialMode) {
        if (specialMode == PageTabInfo.TYPE_NORMAL || specialMode == PageTabInfo.TYPE_TAB
                || specialMode == PageTabInfo.TYPE_LIST || specialMode == PageTabInfo.TYPE_ALL
                || specialMode == PageTabInfo.TYPE_GRID) {
            this.specialMode = true;
        } else {
            this.specialMode = false;
        }
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Overwrites the "secondarypage" default, null included.
     */
    public void setPageCategory(String pageCategory) {
        this.pageCategory = pageCategory;
    }

    public void setPopWindow(DetailResponse.PopWindow popWindow) {
        this.popWindow = popWindow;
    }

    public String getUrl() {
        return url;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setRedDot(StartupResponse.TabInfo.Red redDot) {
        this.redDot = redDot;
    }

    public String getPageCategory() {
        return pageCategory;
    }

    /**
     * Independent of typeCode: enabling here does not change isTypeCodeTwo.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
