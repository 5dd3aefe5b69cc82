/*
 * Composite card bean for a ranked hot-word card whose children are the HotWordRankItemCardBean
 * list given to setList. Selection is kept as an index into that list, with -1 meaning none, and
 * getSelectedName and getSelectedDetailId resolve it, falling back to an empty string. The
 * separately stored selectItem is not tied to selectedIndex, and filtering goes through the
 * composite logic, which removes filtered items from that same list.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import android.content.Context;

import java.util.List;

public class HotWordRankCardBean extends BaseCompositeCardBean<HotWordRankItemCardBean> {

    private static final long serialVersionUID = -9036477179398516645L;

    private List<HotWordRankItemCardBean> list_;

    private String labelTitle_;

    private HotWordRankItemCardBean selectItem;
    private int displayCount;

    private int maxRows_;

    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Reads getChildList() at the index, so a set list and an index below its size are required;
     * for example, index 2 with five items returns the third item.
     */
    public final HotWordRankItemCardBean getSelectedItem() {
        if (selectedIndex < 0) {
            return null;
        } else {
            return getChildList().get(selectedIndex);
        }
    }

    public void attachContext(Context context) {
    }

    @Override
    public boolean filter(int cardType) {
        return super.filter(cardType);
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void setLabelTitle(String labelTitle_) {
        this.labelTitle_ = labelTitle_;
    }

    public void setList(List<HotWordRankItemCardBean> list_) {
        this.list_ = list_;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectItem(HotWordRankItemCardBean selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public String getCardId() {
        return getLayoutName();
    }

    @Override
    public List<HotWordRankItemCardBean> getChildList() {
        return getList();
    }

    @Override
    public int getMaxRows() {
        return maxRows_;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public String getLabelTitle() {
        return labelTitle_;
    }

    public List<HotWordRankItemCardBean> getList() {
        return list_;
    }

    public HotWordRankItemCardBean getSelectItem() {
        return selectItem;
    }

    @Override
    public void setMaxRows(int maxRows_) {
        this.maxRows_ = maxRows_;
    }

    /**
     * 获取当前选中的名字
     */
    public String getSelectedName() {
        // Resolves the selection twice; with selectedIndex at -1 it returns "" without touching
        // the list.
        return getSelectedItem() == null ? "" : (getSelectedItem().getName_());
    }

    public String getSelectedDetailId() {
        return getSelectedItem() == null ? "" : (getSelectedItem().getDetailId_());
    }
}
