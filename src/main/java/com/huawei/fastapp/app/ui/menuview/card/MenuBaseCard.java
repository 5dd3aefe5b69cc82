/*
 * Abstract base for the cards shown in the menu list, holding the state every card shares: theme
 * flag, bound data, whether another card follows, and the exposure manager. The adapter that owns
 * the cards sets exposure, builds content and attaches click listeners once per card. On each bind
 * it sets the next-card flag and dark mode and then calls bindData. Subclasses override
 * createContent and, when needed, the listener, bind and release hooks.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UnionMenuExposureManager;
import com.huawei.fastapp.CardBean2;

/**
 * MenuBaseCard
 *
 */
public abstract class MenuBaseCard {
    /**
     * Read by subclasses inside bindData, so setDarkMode has to run before bindData for a bind to
     * pick up the theme.
     */
    public boolean darkMode;
    public CardBean2 cardData;
    public boolean hasNextCard;
    public int cardType;
    public Context context;
    public UnionMenuExposureManager exposure;

    public MenuBaseCard(Context context) {
        this.context = context;
    }

    /**
     * inflaterRoot
     *
     * @param inflater inflater
     * @param parent   parent
     * @return ViewGroup
     */
    public ViewGroup inflateRoot(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false; the caller attaches the returned group to the list and
        // may replace its layout params.
        return (ViewGroup) inflater.inflate(R.layout.menu_card_base_layout, parent, false);
    }

    /**
     * createContent
     *
     * @param rootRayout rootRayout
     * @param parent     parent
     */
    public abstract void createContent(ViewGroup rootRayout, ViewGroup parent);

    /**
     * Does nothing here; subclasses with clickable content override it.
     */
    public void setClickListener(CardClickListener listener) {
    }

    public UnionMenuExposureManager getExposure() {
        return exposure;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * Subclasses call this first, so cardData is stored even when they return early on null or
     * empty data.
     */
    public void bindData(CardBean2 data, ViewGroup parent) {
        cardData = data;
    }

    /**
     * setExposure
     *
     * @param exposure exposure
     */
    public void setExposure(UnionMenuExposureManager exposure) {
        this.exposure = exposure;
    }

    /**
     * Releasing temporary card data.
     */
    public void release() {

    }

    public void setHasNextCard(boolean hasNextCard) {
        this.hasNextCard = hasNextCard;
    }

    /**
     * setMoreClickListener
     *
     * @param clickListener clickListener
     */
    public void setMoreClickListener(CardClickListener clickListener) {
    }
}
