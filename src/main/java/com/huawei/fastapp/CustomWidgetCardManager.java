/*
 * Keeps one process-wide registry of card instances keyed by name so one custom-widget card can
 * push changes into another. Cards register through registerCardInstance; the update and filter
 * methods look up a fixed key, "applistwithtitlecard", "applisttitlecard" or "smalllanterncard",
 * and act only if the stored card has the expected type. An unregistered key or a card of another
 * type makes those methods do nothing, and makes isSelectedCardReady return false. cardBeanList is
 * a separate holder with a plain getter and setter.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.card.widget.customwidget.base.CustomWidgetCardBean;
import com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard.CustomWidgetRecommendCard;
import com.huawei.fastapp.app.card.widget.customwidget.card.samplecard.CustomWidgetSampleCard;
import com.huawei.fastapp.app.card.widget.customwidget.card.selectedcard.CustomWidgetSelectedCard;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomWidgetCardManager {
    public static final String TAG = "CustomWidgetCardManager";

    /**
     * Guards only creation of the singleton; the cards map and cardBeanList are read and written
     * without it.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed, which the double-checked getInstance relies on.
     */
    public static volatile CustomWidgetCardManager instance;

    public final Map<String, BaseCard> cards = new HashMap<>();

    public List<BaseCardBean> cardBeanList = null;

    /**
     * Singleton pattern.Return CustomWidgetCardManager instance.
     *
     * @return CustomWidgetCardManager CustomWidgetCardManager instance
     */
    public static CustomWidgetCardManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new CustomWidgetCardManager();
                }
            }
        }
        return instance;
    }

    public boolean isSelectedCardReady() {
        BaseCard baseCard = cards.get("applistwithtitlecard");
        if (!(baseCard instanceof CustomWidgetSelectedCard)) {
            FastLogUtils.eF(TAG,"CustomWidgetSelectedCard not exist");
            return false;
        }

        // Readiness is whatever the registered selected card reports through isNotFull.
        return ((CustomWidgetSelectedCard)baseCard).isNotFull();
    }

    /**
     * Filter out quick apps that have already been added.
     *
     * @param sampleItems List
     */
    public void filterQuickApps(@NonNull List<BaseCardBean> sampleItems){
        if(sampleItems.isEmpty()){
            return;
        }
        BaseCard baseCard = cards.get("applistwithtitlecard");
        // If the selected card or its bean is missing or of another type, or it has no children,
        // sampleItems is left untouched.
        if (baseCard instanceof CustomWidgetSelectedCard) {
            CardBean cardBean = ((CustomWidgetSelectedCard) baseCard).getBean();
            if (cardBean instanceof CustomWidgetCardBean) {
                List<BaseCardBean> selectedItems = ((CustomWidgetCardBean) cardBean).getChildList();
                if (selectedItems == null || selectedItems.isEmpty()) {
                    return ;
                }
                // Remove if the data already exists
                Iterator<BaseCardBean> iterator = sampleItems.iterator();
                // Removal goes through the iterator so the list can shrink while being walked
                // without a ConcurrentModificationException. Example: samples [A, B, C] with B
                // matched by isTargetQuickAppExist leave [A, C]; the caller's list itself changes.
                while (iterator.hasNext()) {
                    BaseCardBean sampleItem = iterator.next();
                    boolean isExist = CustomWidgetCommonUtil.isTargetQuickAppExist(selectedItems, sampleItem);
                    if (isExist) {
                        new StringBuilder().append("filterQuickApps: remove ").append(sampleItem.getName_());
                        iterator.remove();
                    }
                }
            }
        }
    }

    public List<BaseCardBean> getCardBeanList(){
        return cardBeanList;
    }

    /**
     * Update selected card.
     *
     * @param item BaseCardBean
     */
    public void updateSelectedCard(@NonNull BaseCardBean item) {
        BaseCard baseCard = cards.get("applistwithtitlecard");
        if (baseCard instanceof CustomWidgetSelectedCard) {
            ((CustomWidgetSelectedCard)baseCard).addItem(item);
        }
    }

    /**
     * Update recommended card.
     *
     * @param selectedItem BaseCardBean
     */
    public void updateRecommendCard(@NonNull BaseCardBean selectedItem) {
        BaseCard baseRecommendCard = cards.get("applisttitlecard");
        if (baseRecommendCard instanceof CustomWidgetRecommendCard) {
            ((CustomWidgetRecommendCard)baseRecommendCard).restoreItemBean(selectedItem);
        }
    }

    /**
     * Update the sample card.
     *
     * @param filteredItems BaseCardBean
     */
    public void updateSampleCard(@NonNull List<BaseCardBean> filteredItems) {
        BaseCard baseSampleCard = cards.get("smalllanterncard");
        if (baseSampleCard instanceof CustomWidgetSampleCard) {
            ((CustomWidgetSampleCard)baseSampleCard).updateGridItems(filteredItems);
        }
    }

    /**
     * register card instance
     *
     * @param cardName String
     * @param baseCard BaseCard
     */
    public void registerCardInstance(@NonNull String cardName, @NonNull BaseCard baseCard){
        new StringBuilder().append("registerCardInstance:").append(cardName);
        // Registering a second card under the same name replaces the first.
        cards.put(cardName, baseCard);
    }

    public void setCardBeanList(List<BaseCardBean> cardBeanList) {
        this.cardBeanList = cardBeanList;
    }

    public void clearCards() {
        // Until cards register again, every update method is a no-op and isSelectedCardReady
        // returns false.
        cards.clear();
    }
}
