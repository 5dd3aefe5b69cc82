/*
 * Child card of QuickSearchAppCombinedCard whose divider shows when it is not last, or always once
 * the parent forces it because a detail id exists.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

/**
 * QuickSearchAppCombinedCard类的子卡片，控制分割线显示
 */
public class QuickSearchAppItemCard extends QuickSearchAppBaseCard {

    /**
     * 是否强制显示分割线
     */
    public boolean forceDivideLine = false;

    public QuickSearchAppItemCard(Context context) {
        super(context);
    }

    @Override
    public boolean isDivideLineVisiable() {
        if (forceDivideLine) {
            return true;
        }
        return !this.isLast();
    }

    public void setForceDivideLine(boolean forceDivideLine) {
        this.forceDivideLine = forceDivideLine;
    }
}
