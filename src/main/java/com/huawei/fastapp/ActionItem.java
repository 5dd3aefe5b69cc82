package com.huawei.fastapp;

import android.view.View;

/**
 * An action row of the feedback screen's list: its title and description, and what a tap on it does.
 */
public class ActionItem extends ListItem {
    private final int titleResId;

    private final int descriptionResId;

    private View.OnClickListener clickListener;

    public ActionItem(int titleResId, int descriptionResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
