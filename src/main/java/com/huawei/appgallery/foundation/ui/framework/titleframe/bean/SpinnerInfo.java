/*
 * Holds a spinner's name, item list and chosen index as plain fields, with a static check for
 * whether it has any items.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * A spinner that a list page's response carries: its name, its items and the item chosen.
 */
public class SpinnerInfo extends JsonBean {
    private String spinnerName_;

    private List<SpinnerItem> spinnerList_;

    /**
     * Public, unchecked and 0 by default; nothing here keeps it within the list's bounds.
     */
    public int selectedItemIndex;

    /**
     * True for a null info, a null list or an empty list, so a caller should index the list only
     * when this is false.
     */
    public static boolean isInfoEmpty(SpinnerInfo info) {
        return info == null || info.spinnerList_ == null || info.spinnerList_.isEmpty();
    }

    public String getSpinnerName_() {
        return spinnerName_;
    }

    public void setSpinnerName_(String spinnerName) {
        this.spinnerName_ = spinnerName;
    }

    public List<SpinnerItem> getSpinnerList_() {
        return spinnerList_;
    }

    public void setSpinnerList_(List<SpinnerItem> spinnerList) {
        this.spinnerList_ = spinnerList;
    }
}
