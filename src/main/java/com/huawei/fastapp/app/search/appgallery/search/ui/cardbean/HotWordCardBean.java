/*
 * Holds a hot-word card's title, row limit and word list, plus the list actually shown and the
 * index picked in it. The card sets the available list each time it lays out labels. The selection
 * getters read that list rather than list_, so an index taken from a page refers to that page.
 * Each string getter returns an empty string when there is no selection.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.cardbean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordInfo;
import com.huawei.fastapp.ListUtils3;

import java.util.List;

public class HotWordCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = -7512983427370741820L;
    private String labelTitle_;
    /**
     * Maximum number of label rows; the card is hidden when this is 0 or less.
     */
    private int maxRows_;
    private List<HotWordInfo> list_;
    private List<HotWordInfo> avalibleList;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    @Override
    public String getCardId() {
        return "hotwordcard";
    }

    public String getLabelTitle() {
        return this.labelTitle_;
    }

    @Override
    public int getMaxRows() {
        return this.maxRows_;
    }

    public List<HotWordInfo> getList() {
        return this.list_;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle_ = labelTitle;
    }

    @Override
    public void setMaxRows(int maxRows) {
        this.maxRows_ = maxRows;
    }

    public void setList(List<HotWordInfo> list) {
        this.list_ = list;
    }

    @Override
    public boolean filter(int i) {
        boolean filtered = super.filter(i);
        return filtered;
    }

    public void setExtras(String key, String value) {

    }

    public List<HotWordInfo> getAvailableList() {
        return avalibleList;
    }

    public void setAvailableList(List<HotWordInfo> avaList) {
        avalibleList = avaList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Returns null for a negative or out-of-range index, or when the available list is empty.
     */
    public final HotWordInfo getSelectedHotWord() {
        if (!ListUtils3.isNullOrEmpty(getAvailableList())
                && selectedIndex >= 0 && getAvailableList().size() > selectedIndex)
            return getAvailableList().get(selectedIndex);
        return null;
    }

    public String getSelectedKeyword() {
        // The keyword here is the word's position value, not its name.
        return getSelectedHotWord() == null ? "" : getSelectedHotWord().getPosition();
    }

    public String getSelectedName() {
        return getSelectedHotWord() == null ? "" : getSelectedHotWord().getName();
    }

    public String getSelectedDetailId() {
        return getSelectedHotWord() == null ? "" : getSelectedHotWord().getDetailId();
    }
}
