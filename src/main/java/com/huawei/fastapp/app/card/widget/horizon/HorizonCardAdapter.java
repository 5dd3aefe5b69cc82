/*
 * Shows the beans of a CardListData provider in a horizontal RecyclerView, packing spanCount beans
 * into each row item, and tracks when each card enters and leaves the window for exposure
 * reporting. onCreateViewHolder builds card holders by reflection from the card class that
 * CardFactory gives for the provider's page number, and falls back to an empty view or a progress
 * row. onBindViewHolder hands a card one bean or a row's child beans, then sets start and end
 * margins from MarginConfig. Attach and detach events pass through CardViewHolder, which mirrors
 * attached/detached flags onto the bean, fills exposure begin times and percentages, and then
 * notifies the card. Set the card event listener before holders are created, because it is read
 * only when a card is built.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.ExposureManager;
import com.huawei.fastapp.CardListData;
import com.huawei.fastapp.MarginConfig;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HorizonCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "BaseHorizonCardAdapter";

    /**
     * Read only inside createCardViewHolder, so cards created before setCardEventListener keep the
     * old listener.
     */
    public CardEventListener cardEventListener;
    public CardListData<? extends NormalCardBean> dataProvider;
    /**
     * Comes from the constructor's oneColumn flag; when true, getItemId returns the row position
     * itself.
     */
    public boolean stableIds;
    /**
     * While it reports loading, applyItemMargins gives the row at getItemCount() - 2 the edge end
     * margin.
     */
    public LoadingState loadingState;
    public MarginConfig marginConfig;
    public Context context;

    /**
     * Fallback show time; when positive it turns on attach handling even with exposure disabled,
     * and refreshShowTime copies it into begin and show times that are still unset.
     */
    public long horizonCardShowTime = 0L;

    /**
     * Stays -1 until setExposureBase; fillExposurePercent and onCardDetached copy it into exposure
     * percentages that are still -1.
     */
    public int exposureBase = -1;

    /**
     * Gates only the attach path in onViewAttachedToWindow, together with horizonCardShowTime;
     * detach handling runs regardless.
     */
    public boolean exposureEnabled;

    public boolean isExposureEnabled() {
        return exposureEnabled;
    }

    public void setHorizonCardShowTime(long time) {
        horizonCardShowTime = time;
    }

    public interface LoadingState {
        boolean isLoading();
    }

    public void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    /**
     * Holds one card and its bean; the two flags stop repeated attach or detach handling and are
     * copied to the bean, so a holder rebound to the same bean resumes its state.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public BaseHorizonItemCard card;
        public boolean alreadyAttached = false;
        public boolean alreadyDetached = false;
        /**
         * Taken from the card at construction; onBindViewHolder replaces it only for single-span
         * rows, so multi-span holders keep the card's own bean, possibly null.
         */
        public CardBean bean = null;

        public CardViewHolder(View view, BaseHorizonItemCard holder) {
            super(view);
            card = holder;
            if (null != card) {
                bean = card.getBean();
            }
        }

        public BaseHorizonItemCard getCard() {
            return card;
        }

        /**
         * Unlike handleAttached and handleDetached, this switches state directly without checking
         * the flags or the adapter position.
         */
        public void onExposureChanged(boolean attached) {
            if (attached) {
                onCardAttached();
            } else {
                onCardDetached();
            }
        }

        // Reads the hidden ViewHolder flag via reflection; false when it cannot be read
        public final boolean checkAdapterPositionUnknown() {
            boolean positionUnknown = false;
            try {
                Method isAdapterPositionUnknownMethod =
                    RecyclerView.ViewHolder.class.getDeclaredMethod("isAdapterPositionUnknown");
                isAdapterPositionUnknownMethod.setAccessible(true);
                positionUnknown = (boolean) isAdapterPositionUnknownMethod.invoke(this);
            } catch (NoSuchMethodException noSuchMethodException) {
                new StringBuilder().append("NoSuchMethodException: ").append(noSuchMethodException.toString());
            } catch (IllegalAccessException illegalAccessException) {
                new StringBuilder().append("IllegalAccessException:").append(illegalAccessException.toString());
            } catch (InvocationTargetException invocationTargetException) {
                new StringBuilder().append("InvocationTargetException: ")
                    .append(invocationTargetException.toString());
            }
            return positionUnknown;
        }

        /**
         * Does nothing without a card; otherwise marks holder and bean as attached before the card
         * is told.
         */
        public void onCardAttached() {
            if (card == null) {
                return;
            }
            alreadyAttached = true;
            alreadyDetached = false;
            if (bean != null) {
                bean.setAlreadyAttached(true);
                bean.setAlreadyDetached(false);
            }
            card.onViewAttachedToWindow();
        }

        /**
         * The flags are set to detached first. A detach within 100 ms of the begin time either
         * reverts them, for known layouts, or leaves them set, and in both cases the card is not
         * notified. A begin time of 0 gives a huge difference, so it always takes the full path.
         * Example: begin 1000, now 1050 gives 50 < 100.
         */
        public void onCardDetached() {
            if(card == null) {
                return;
            }
            alreadyDetached = true;
            alreadyAttached = false;
            if (bean != null) {
                bean.setAlreadyDetached(true);
                bean.setAlreadyAttached(false);
            }
            // Detached within 100 ms of the exposure start: layouts known to the exposure manager stay attached
            if (System.currentTimeMillis() - card.getExposureBeginTime() < 100) {
                if (bean != null) {
                    String layoutId = bean.getLayoutID();
                    if (ExposureManager.getInstance().containsLayout(layoutId)) {
                        alreadyDetached = false;
                        alreadyAttached = true;
                        bean.setAlreadyDetached(false);
                        bean.setAlreadyAttached(true);
                    }
                }
            } else {
                // Runs first so the card and beans have begin and show times before the
                // percentages are filled and the card reports.
                refreshShowTime();
                // Multi-span rows have no holder bean, so the first child bean carries the
                // percentages instead.
                CardBean rectBean = bean;
                if (rectBean == null) {
                    if(!CollectionUtils.isEmpty(card.getChildBeans())) {
                        rectBean = card.getChildBeans().get(0);
                        fillExposurePercent(rectBean);
                    }
                } else {
                    fillExposurePercent(rectBean);
                }

                // The card-level area percent is copied only while still -1. A single bean was
                // already filled just above; otherwise exposureBase is used directly.
                if (card.getExposureAreaPercent() == -1) {
                    if (bean != null) {
                        card.setExposureAreaPercent(bean.getExposureAreaPercent());
                    } else {
                        card.setExposureAreaPercent(getExposureBase(HorizonCardAdapter.this));
                    }
                }
                card.onViewDetachedFromWindow();
            }
        }

        /**
         * Overwrites only fields still at -1. The vertical percent becomes exposureBase; the area
         * percent becomes exposureBase, scaled by the horizontal percent when one is set. Example:
         * base 60 and horizontal 50 give 60 * 50 / 100 = 30.
         */
        public final void fillExposurePercent(CardBean rectBean) {
            if (rectBean.getExposureVerticalPercent() == -1) {
                rectBean.setExposureVerticalPercent(getExposureBase(HorizonCardAdapter.this));
            }

            if (rectBean.getExposureAreaPercent() == -1) {
                if (rectBean.getExposureHorizonPercent() == -1) {
                    rectBean.setExposureAreaPercent(getExposureBase(HorizonCardAdapter.this));
                } else {
                    rectBean.setExposureAreaPercent(getExposureBase(HorizonCardAdapter.this) * rectBean.getExposureHorizonPercent() / 100);
                }
            }
        }

        /**
         * A begin time of 0 means unset, so the first value written wins and later calls leave it
         * alone.
         */
        public final void setBeginTimeIfAbsent(BaseHorizonItemCard card, long beginTime) {
            if (card.getExposureBeginTime() == 0) {
                card.setExposureBeginTime(beginTime);
            }
        }

        /**
         * The bean's show time is tried before the first child's, and setBeginTimeIfAbsent keeps
         * the earlier one. Only the bean is marked attached here; the holder flag is untouched, so
         * onCardAttached still runs below unless the holder was already attached.
         */
        public void handleAttached() {
            if (card == null) {
                return;
            }
            long attachTime = 0L;
            if (bean != null) {
                attachTime = bean.getCardShowTime();
            }
            if (attachTime > 0L) {
                setBeginTimeIfAbsent(card, attachTime);
                // A positive attachTime can only come from a non-null bean here, so this call
                // needs no null check.
                bean.setAlreadyAttached(true);
            }

            List<CardBean> childCardBeanList = card.getChildBeans();
            if (!CollectionUtils.isEmpty(childCardBeanList)) {
                attachTime = childCardBeanList.get(0).getCardShowTime();
                if (attachTime > 0L) {
                    setBeginTimeIfAbsent(card, attachTime);
                    if (bean != null) {
                        bean.setAlreadyAttached(true);
                    }
                }
            }
            // Skips holders already marked attached, and holders whose adapter position
            // RecyclerView has not yet resolved.
            if (!alreadyAttached && !checkAdapterPositionUnknown()) {
                onCardAttached();
            }
        }

        public void handleDetached() {
            // A null card needs no check here because onCardDetached returns early for it.
            if (!alreadyDetached  && !checkAdapterPositionUnknown()) {
                onCardDetached();
            }
        }

        /**
         * Acts only when horizonCardShowTime is positive. The card begin time and the show times
         * of the bean and the first child are filled when zero or negative; positive values are
         * kept.
         */
        public final void refreshShowTime() {
            if (card != null && horizonCardShowTime > 0L) {
                if (card.getExposureBeginTime() <= 0) {
                    card.setExposureBeginTime(horizonCardShowTime);
                }
                if (bean != null && bean.getCardShowTime() <= 0L) {
                    bean.setCardShowTime(horizonCardShowTime);
                }
                if (!CollectionUtils.isEmpty(card.getChildBeans())) {
                    CardBean childBean = card.getChildBeans().get(0);
                    if (childBean != null && childBean.getCardShowTime() <= 0L) {
                        childBean.setCardShowTime(horizonCardShowTime);
                    }
                }
            } else {
                new StringBuilder().append("refreshShowTimeIfNeed horizonCardShowTime: ").append(horizonCardShowTime);
            }
        }

        public void setAlreadyAttached(boolean alreadyAttached) {
            this.alreadyAttached = alreadyAttached;
        }

        public void setAlreadyDetached(boolean alreadyDetached) {
            this.alreadyDetached = alreadyDetached;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.public_loading_progressbar);
        }
    }

    /**
     * The oneColumn argument is stored as stableIds; the margin config may later be replaced
     * through setMarginConfig.
     */
    public HorizonCardAdapter(Context context, CardListData<? extends NormalCardBean> dataProvider,
                              MarginConfig dataMarginDecoration, LoadingState loadingState, boolean oneColumn) {
        this.context = context;
        this.dataProvider = dataProvider;
        this.marginConfig = dataMarginDecoration;
        this.loadingState = loadingState;
        this.stableIds = oneColumn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which reads the row's first bean: 0 builds a card,
        // 1 a progress row, any other value an empty view.
        switch (viewType) {
            // card item
            case 0:
                RecyclerView.ViewHolder holder = null;
                // Any exception from reflective creation or CSS rendering is logged. If rendering
                // throws after the holder exists, that holder is still returned, unstyled;
                // otherwise an empty view is used.
                try {
                    holder = createCardViewHolder(parent);
                    if (holder != null) {
                        View cardView = (View)holder.itemView;
                        // The provider's CSS rule, when present, is rendered onto every new card
                        // view.
                        if (dataProvider.getCssRule() != null) {
                            CSSView.wrap(cardView, dataProvider.getCssRule()).render();
                        }
                    }
                } catch (Exception exception) {
                    FastAppLogger.errorLog("CardViewHolder", exception.toString());
                }
                if (holder == null) {
                    return new HorizonCardAdapter.EmptyViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.fastapp_base_card_empty_view, parent, false));
                } else {
                    return holder;
                }
            // loading progress item
            case 1:
                return new HorizonCardAdapter.ProgressViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.fastapp_base_card_progress, parent, false));
            default:
                return new HorizonCardAdapter.EmptyViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.fastapp_base_card_empty_view, parent, false));
        }
    }

    /**
     * The class comes from the provider's page number, not from the view type, so every card row
     * of one adapter uses the same class. That class needs a public constructor taking a Context,
     * or reflection throws to the caller.
     */
    public final CardViewHolder createCardViewHolder(ViewGroup parent) throws Exception {
        int cardType = dataProvider.getPageNumber();
        Class cardClass = CardFactory.getItemCardClass(dataProvider.getPageNumber());
        if (cardClass == null) {
            FastAppLogger.errorLog("CardViewHolder", "Don't support card type:" + cardType);
            return null;
        }
        Object obj = cardClass.getConstructor(Context.class).newInstance(context);
        if (obj instanceof  BaseHorizonItemCard) {
            BaseHorizonItemCard card = (BaseHorizonItemCard) obj;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(card.getLayoutResId(), parent, false);
            // Sets right-to-left explicitly on the inflated view when LayoutDirectionUtils.isRtl
            // reports it.
            if (LayoutDirectionUtils.isRtl(ApplicationWrapper.d().b())) {
                itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            card.bindCard(itemView);
            card.getContainer().setClickable(true);
            card.setOnClickListener(getCardEventListener());

            CardViewHolder holder = new CardViewHolder(itemView, card);
            return holder;
        } else {
            FastAppLogger.errorLog("CardViewHolder", "not instance of BaseHorizonItemCard");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fastapp_base_card_empty_view, parent, false);
            CardViewHolder holder = new CardViewHolder(itemView, new BaseHorizonItemCard(context));
            return holder;
        }
    }

    public CardEventListener getCardEventListener() {
        return cardEventListener;
    }

    @Override
    public int getItemCount() {
        if (dataProvider == null || dataProvider.getItems() == null) {
            return 0;
        }
        // Counts rows, not beans: ceil(items / spanCount). Example: 7 beans with span 3 give
        // ceil(2.33) = 3 rows, and the last row holds one bean.
        return (int)Math.ceil(((double) dataProvider.getItems().size() / dataProvider.getSpanCount()));

    }
    @Override
    public long getItemId(int position) {
        if (stableIds) {
            return position;
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (null == dataProvider || null == dataProvider.getItems()) {
            return 0;
        }
        // The row's first bean sits at position * spanCount; a null bean falls back to the card
        // view type 0.
        NormalCardBean bean = dataProvider.getItems().get(position * dataProvider.getSpanCount());
        if (null == bean) {
            return 0;
        }
        return bean.getItemViewType();
    }

    public void setMarginConfig(MarginConfig marginDecoration) {
        this.marginConfig = marginDecoration;
    }

    /**
     * Only the first row gets edgeMargin - edgeOffset as its start margin; the others get
     * itemSpacing. The last row, and the second-to-last while loading, get edgeMargin at the end.
     * Example: edge 16, offset 4 gives the first row a start margin of 12.
     */
    public final void applyItemMargins(int position, ViewGroup.MarginLayoutParams layoutParams) {
        if (loadingState != null && loadingState.isLoading() && position == getItemCount() - 2) {
            layoutParams.setMarginEnd(marginConfig.getEdgeMargin());
        } else {
            layoutParams.setMarginEnd(0);
        }
        if (position == 0) {
            layoutParams.setMarginStart(marginConfig.getEdgeMargin() - marginConfig.getEdgeOffset());
        } else {
            if (position == getItemCount() - 1) {
                layoutParams.setMarginEnd(marginConfig.getEdgeMargin());
            }
            layoutParams.setMarginStart(marginConfig.getItemSpacing());
        }
    }

    public void setExposureBase(int base) {
        exposureBase = base;
    }

    /**
     * Static access used by the inner holder to read exposureBase.
     */
    public static  int getExposureBase(HorizonCardAdapter adapter) {
        return adapter.exposureBase;
    }
    /**
     * Only MarginLayoutParams are adjusted; setting the params again makes the view pick up the
     * changed margins.
     */
    public final void applyMargins(int position, CardViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            applyItemMargins(position, marginLayoutParams);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CardViewHolder) {
            CardViewHolder holder = (CardViewHolder)viewHolder;
            int spanCount = dataProvider.getSpanCount();
            // Multi-span rows collect up to spanCount beans and stop at the list end. Example: 7
            // beans, span 3, row 2 takes index 6, then index 7 equals the total and the loop
            // breaks. holder.bean and the flags are not updated in this branch.
            if (spanCount > 1) {
                int totalCount = dataProvider.getItems().size();
                List<CardBean> childBeans = new ArrayList<CardBean>();
                for (int childIndex = 0; childIndex < spanCount; ++childIndex) {
                    int dataIndex = position * spanCount + childIndex;
                    if (dataIndex == totalCount) {
                        break;
                    }
                    childBeans.add(dataProvider.getItems().get(dataIndex));
                }

                holder.card.onChildBeansBound(childBeans);

                holder.card.setExposureCallback(dataProvider);
                holder.card.setPosition(position);
            } else {
                // In single-span rows the holder flags are restored from the bean, so a recycled
                // holder does not keep the previous bean's attach state.
                CardBean bean = dataProvider.getItems().get(position);
                holder.card.setData(bean);
                holder.bean = bean;
                holder.card.setExposureCallback(dataProvider);
                holder.card.setPosition(position);
                if (bean != null) {
                    holder.setAlreadyAttached(bean.isAlreadyAttached());
                    holder.setAlreadyDetached(bean.isAlreadyDetached());
                }
            }
            applyMargins(position, holder);
        } else if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder)viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.progressBar.getLayoutParams();
            // The edge margin and indeterminate mode are applied only when the progress bar sits
            // in LinearLayout params.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(marginConfig.getEdgeMargin());
                holder.progressBar.setIndeterminate(true);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach tracking runs only with exposure enabled or a positive horizonCardShowTime.
        if (holder instanceof CardViewHolder && (exposureEnabled || horizonCardShowTime > 0L)) {
            ((CardViewHolder) holder).handleAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Detach always reaches card holders; the alreadyDetached flag inside handleDetached
        // prevents repeat reporting.
        if(holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).handleDetached();
        }
    }

    public void setCardEventListener(CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }
}
