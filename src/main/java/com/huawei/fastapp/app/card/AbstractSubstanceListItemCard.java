/*
 * Base for list-item cards that keep their list position, their row view and a string key in
 * public fields with plain getters and setters. setItemVisibility changes the row's visibility
 * only once a view has been set; before that it does nothing.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;

public abstract class AbstractSubstanceListItemCard extends BaseDistCard {
    public int itemPosition;

    public View itemView;

    public String itemKey;

    public AbstractSubstanceListItemCard(Context context) {
        super(context);
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public View getItemView() {
        return itemView;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setItemVisibility(int visibility) {
        if (itemView != null) {
            itemView.setVisibility(visibility);
        }
    }
}
