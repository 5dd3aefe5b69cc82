/*
 * Item card used as one child of a composite card, recording its position and the total number of
 * siblings so that subclasses can style the first and last items. bindTextOrHide sets text or
 * hides a view while keeping its space in the layout.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;

/**
 * 为{@link BaseCompositeCard}服务的子项卡片
 *
 */
public class BaseCompositeItemCard extends BaseDistCard {

    public int totalCount;
    public int position;

    public BaseCompositeItemCard(Context context) {
        super(context);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPlaceholder() {
        return false;
    }

    public boolean isFirst() {
        return position == 0;
    }

    /**
     * True for the final sibling. For example, with a totalCount of 3 this holds at position 2; if
     * no total was set, totalCount is 0 and no position 0 or above matches.
     */
    public boolean isLast() {
        return position == totalCount - 1;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void bindTextOrHide(TextView view, String text) {
        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            // Uses INVISIBLE rather than GONE, so an empty label still takes its space and sibling
            // items stay aligned.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
