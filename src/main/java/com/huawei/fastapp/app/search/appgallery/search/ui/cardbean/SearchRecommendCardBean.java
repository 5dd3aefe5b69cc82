/*
 * Holds the title and recommended keywords of a search-recommendation card, and the index of the
 * keyword picked. The selection getters read the recommendation list and return an empty string
 * when the list is empty, the index is -1 or out of range, or the entry is null.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.cardbean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.ListUtils3;

import java.util.List;

public class SearchRecommendCardBean extends BaseDistCardBean {

    private static final long serialVersionUID = 6867442055379781905L;
    private String labelTitle_;
    private List<KeywordInfo> recomList_;
    /**
     * Starts at -1, meaning no keyword is selected.
     */
    private int selectedIndex = -1;

    @Override
    public String getCardId() {
        return "qrecommendcard";
    }

    public String getLabelTitle() {
        return labelTitle_;
    }

    public List<KeywordInfo> getRecomList() {
        return recomList_;
    }

    public void setLabelTitle(String labelTitle) {
        labelTitle_ = labelTitle;
    }

    public void setRecomList(List<KeywordInfo> recomList) {
        recomList_ = recomList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * For a list of 3 and an index of 3, a size of 3 is not greater than 3, so the result is
     * empty.
     */
    public String getSelectedDetailId() {
        return !ListUtils3.isNullOrEmpty(getRecomList()) && selectedIndex >= 0 && getRecomList().size() > selectedIndex
                && getRecomList().get(selectedIndex) != null
                ? getRecomList().get(selectedIndex).getDetailId_() : "";
    }

    public String getSelectedKeyword() {
        return !ListUtils3.isNullOrEmpty(getRecomList()) && selectedIndex >= 0 && getRecomList().size() > selectedIndex
                && getRecomList().get(selectedIndex) != null
                ? getRecomList().get(selectedIndex).getKeyword_() : "";
    }
}
