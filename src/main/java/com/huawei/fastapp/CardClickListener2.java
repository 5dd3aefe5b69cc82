/*
 * Callback that receives a click with one of three action ids and the clicked card.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;

public interface CardClickListener2 {
    int ACTION_FIRST = 1;
    int ACTION_SECOND = 2;
    int ACTION_THIRD = 3;

    void onClick(int actionId, AbsCard absCard);
}
