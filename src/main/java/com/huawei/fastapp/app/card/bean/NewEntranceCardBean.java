package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

import java.util.HashSet;
import java.util.Set;

/**
 * The data of the new-entrance and two-column list cards (landscape and portrait images, name, ad tag
 * from the base bean), with the detail ids the user has already opened from this card.
 */
public class NewEntranceCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = -3304652171840287146L;

    /** Not kept when the bean is serialized (a copy starts with none clicked). */
    private transient Set<String> clickedIds;

    public boolean hasClicked(String detailId) {
        return detailId != null && clickedIds != null && clickedIds.contains(detailId);
    }

    /**
     * Marks the detail id as opened; a null id is not recorded.
     */
    public void markClicked(String detailId) {
        if (detailId != null) {
            if (clickedIds == null) {
                clickedIds = new HashSet<>();
            }
            clickedIds.add(detailId);
        }
    }
}
