/*
 * Holds a single process-wide list of card beans behind a lazily created singleton. The getter and
 * setter share the list by reference, so every reader sees whatever list was set last.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import java.util.List;

public class CardDataManager {
    public static final String TAG = "CustomDataManager";

    public static final Object lock = new Object();

    public static volatile CardDataManager instance = null;

    public List<BaseCardBean> mCardList;

    public static CardDataManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Checking again inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new CardDataManager();
                }
            }
        }
        return instance;
    }

    public List<BaseCardBean> getCardList() {
        return mCardList;
    }

    public void setCardList(List<BaseCardBean> cardList) {
        this.mCardList = cardList;
    }
}
