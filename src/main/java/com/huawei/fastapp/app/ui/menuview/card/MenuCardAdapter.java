/*
 * RecyclerView adapter for the menu's vertical list of cards. Each card bean's name is mapped
 * through MenuCardRegistry to a view type. For each view type, onCreateViewHolder builds the
 * matching MenuBaseCard through its Context constructor, inflates and fills its root, and hands it
 * the shared exposure manager and listeners. onBindViewHolder passes the theme, the next-card flag
 * and the bean to that card, and gives only the last card a bottom margin. The adapter also
 * records which positions have been asked for a view type and keeps the daily banner card so the
 * menu can release it.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UnionMenuExposureManager;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.MenuCardRegistry;
import com.huawei.fastapp.app.ui.menuview.banner.MenuBanner279Card;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MenuCardAdapter
 *
 */

public class MenuCardAdapter extends RecyclerView.Adapter<MenuCardAdapter.CardViewHolder> {
    public static final String TAG = "MenuCardAdapter";

    public Context context;

    /**
     * Copy-on-write, so the clear and addAll in setData each build a new backing array.
     */
    public List<CardBean2> cardList = new CopyOnWriteArrayList<>();
    /**
     * Positions for which getItemViewType has run; contains keeps each position once, with a
     * linear search.
     */
    public List<Integer> exposedPositions = new ArrayList<Integer>();
    /**
     * One manager handed to every card created here, so all cards report into the same exposure
     * state.
     */
    public UnionMenuExposureManager exposure = new UnionMenuExposureManager();
    public CardClickListener clickListener;
    public LayoutInflater inflater;
    public boolean darkMode = false;
    public CardClickListener moreClickListener;
    public final DailyCard dailyCard = new DailyCard();

    /**
     * Returns null when the registry has no class for the type or the class lacks a public Context
     * constructor or fails to build; the failure is logged, not thrown.
     */
    public final MenuBaseCard createCard(int cardType) {
        MenuBaseCard card = null;
        Class cardClass = MenuCardRegistry.getCardClass(cardType);
        if (cardClass == null) {
            return null;
        }
        try {
            Constructor cardConstructor = cardClass.getConstructor(Context.class);
            card = (MenuBaseCard) cardConstructor.newInstance(context);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "createCard exception, cardType:" + cardType);
        }
        return card;
    }

    public UnionMenuExposureManager getExposure() {
        return exposure;
    }

    public List<Integer> getExposedPositions() {
        return exposedPositions;
    }

    public MenuCardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public MenuBaseCard card;
        public ViewGroup parent;
        public View itemView;

        public CardViewHolder(View view, MenuBaseCard card, ViewGroup parent) {
            super(view);
            this.card = card;
            this.itemView = view;
            this.parent = parent;
        }

        public MenuBaseCard getCard() {
            return card;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        MenuBaseCard card = holder.getCard();
        if (card == null) {
            return;
        }
        // With three cards, position 2 gives 2 < 2, false, so that card is treated as last.
        boolean hasNextCard = position < cardList.size() - 1;
        card.setHasNextCard(hasNextCard);
        card.setDarkMode(darkMode);
        card.bindData(cardList.get(position), holder.parent);
        if (!hasNextCard) {
            // last card set bottom margin
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int margin = (int) context.getResources().getDimension(R.dimen.menu_card_margin_start);
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, margin);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
        }
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MenuBaseCard card = createCard(viewType);
        if (card == null) {
            // A type with no card still gets a holder with the base layout and a null card, which
            // onBindViewHolder then skips.
            return new CardViewHolder(inflater.inflate(R.layout.menu_card_base_layout, parent, false), null, parent);
        }
        ViewGroup groupView = card.inflateRoot(inflater, parent);
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view type is stored as the root's tag.
        groupView.setTag(viewType);
        card.setExposure(exposure);
        card.createContent(groupView, parent);
        card.setClickListener(clickListener);
        card.setMoreClickListener(moreClickListener);
        // The most recently created banner card of this kind replaces any earlier one held for
        // release.
        if (card instanceof MenuBanner279Card) {
            dailyCard.card = (MenuBanner279Card) card;
        }
        groupView.setLayoutParams(params);
        return new CardViewHolder(groupView, card, parent);
    }

    public DailyCard getDailyCard() {
        return dailyCard;
    }

    /**
     * The menu's daily banner card, the one card that keeps reporting its exposure on a timer while it shows. The menu
     * releases it when it is dismissed.
     */
    public static class DailyCard {
        public MenuBanner279Card card;

        /**
         * Closes the banner's exposure record and stops its timer; with parentDetach the menu is gone and the card
         * is let go.
         */
        public void release(boolean parentDetach) {
            if (card == null) {
                return;
            }
            card.release();
            if (parentDetach) {
                card = null;
            }
        }
    }

    public void setClickListener(CardClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        CardBean2 card = cardList.get(position);
        // Records the position as a side effect of layout asking for its type.
        if (!exposedPositions.contains(position)) {
            exposedPositions.add(position);
        }
        // get card type for differentiation
        return MenuCardRegistry.getCardId(card.getCardName());
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setMoreClickListener(CardClickListener clickListener) {
        this.moreClickListener = clickListener;
    }

    public void setExposedPositions(List<Integer> exposedPositions) {
        this.exposedPositions = exposedPositions;
    }

    /**
     * setData
     *
     * @param data data
     */
    public void setData(List<CardBean2> data) {
        // Does not notify; the caller must call a notify method after it for the list to redraw.
        cardList.clear();
        cardList.addAll(data);
    }
}
