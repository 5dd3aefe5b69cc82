/*
 * Feeds a card list model into a horizontally scrolling RecyclerView. Each row holds one bean, or
 * a group of up to pageSize beans when the page size is above one. View type 0 builds an item card
 * by reflection and type 1 builds a progress row; any other type, or a card that cannot be built,
 * gets a placeholder row. RecyclerView attach and detach callbacks go to CardViewHolder. It
 * mirrors its attached/detached flags onto the bound bean, stamps show times from horizonShowTime
 * and fills unset exposure percentages from exposurePercent, then calls the card's own window
 * callbacks. Attach tracking runs only when horizonExposureEnabled is set or horizonShowTime is
 * positive, so set those before rows attach.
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
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.CardListModel;
import com.huawei.fastapp.ExposureRecordSet;
import com.huawei.fastapp.CardCache;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseHorizonCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG="BaseHorizonCardAdapter";
    /**
     * getPageSize gives the number of beans per row and getCardList the flat bean list; the same
     * model is also passed to every card as its exposure callback.
     */
    public CardListModel<? extends NormalCardBean> dataSource;
    public Context context;
    public CardEventListener cardEventListener;
    public boolean stableIds;
    /**
     * Read by applyItemMargins: while it reports loading, the row at getItemCount() - 2 gets the
     * edge margin as its end margin.
     */
    public LoadingChecker loadingChecker;
    /**
     * Supplies the edge margin, edge offset and item gap used for row margins, and the end margin
     * of the progress bar.
     */
    public ExposureRecordSet marginProvider;
    /**
     * -1 means unset. fillExposurePercent copies this value into bean percents that are still -1,
     * so while it is unset those percents stay -1.
     */
    public int exposurePercent=-1;
    public boolean horizonExposureEnabled;
    /**
     * Fallback exposure begin time and show time applied by refreshShowTime; 0 or less means unset
     * and disables that refresh.
     */
    public long horizonShowTime=0;

    public BaseHorizonCardAdapter(Context context, CardListModel<? extends NormalCardBean> dataSource,
                                  ExposureRecordSet marginProvider,
                                  LoadingChecker loadingChecker, boolean stableIds) {
        this.context=context;
        this.dataSource = dataSource;
        this.marginProvider=marginProvider;
        this.loadingChecker=loadingChecker;
        this.stableIds = stableIds;
    }

    /**
     * Holder that pairs an item view with its card. The two flags stop an attach or detach from
     * being reported twice for the same visibility change.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder{
        public boolean alreadyAttached=false;
        public boolean alreadyDetached=false;
        public BaseHorizonItemCard card;
        /**
         * Captured at construction and replaced with the bound bean on each single-bean bind.
         */
        public CardBean cardBean =null;
        /**
         * The bean comes from card.getBean() at construction and may be null until a single-bean
         * bind replaces it.
         */
        public CardViewHolder(View itemView, BaseHorizonItemCard card) {
            super(itemView);
            this.card = card;
            if(this.card!=null){
                this.cardBean =this.card.getBean();
            }
        }

        public BaseHorizonItemCard getCard() {
            return card;
        }

        /**
         * Lets an outside visibility check drive exposure directly, without going through the
         * window-attach guards in onHolderAttached and onHolderDetached.
         */
        public void updateExposure(boolean visible){
            if(visible){
                onCardAttached();
            }else{
                onCardDetached();
            }
        }

        /**
         * Calls the hidden ViewHolder method through reflection. Any reflection failure is caught
         * and the method returns false, so callers then treat the position as known.
         */
        public final boolean isPositionUnknown(){
            boolean positionUnknown=false;
            try {
                Method method;
                method=RecyclerView.ViewHolder.class.getDeclaredMethod("isAdapterPositionUnknown");
                method.setAccessible(true);
                positionUnknown= (Boolean) method.invoke(this);
            } catch (NoSuchMethodException e) {
                StringBuilder sb=new StringBuilder();
                sb.append("NoSuchMethodException: ");
                sb.append(e.toString());

            } catch (IllegalAccessException e) {
                StringBuilder sb=new StringBuilder();
                sb.append("IllegalAccessException:");
                sb.append(e.toString());

            } catch (InvocationTargetException e) {
                StringBuilder sb=new StringBuilder();
                sb.append("InvocationTargetException: ");
                sb.append(e.toString());
            }
            return positionUnknown;
        }

        /**
         * Sets the flags on both the holder and the bean before calling the card. onBindViewHolder
         * copies the bean flags back, so the state survives when the holder is recycled and
         * rebound.
         */
        public void onCardAttached() {
            if(this.card!=null) {
                alreadyAttached=true;
                alreadyDetached=false;
                if(this.cardBean !=null){
                    this.cardBean.setAlreadyAttached(true);
                    this.cardBean.setAlreadyDetached(false);
                }
                this.card.onViewAttachedToWindow();
            }

        }

        /**
         * A detach that comes within 100 ms of the exposure start is ignored. The card's detach
         * callback is not called, and if the bean's layout ID is a primary entry in CardCache, the
         * state is flipped back to attached. Example: begin 1000, now 1050, difference 50 < 100,
         * so the short path is taken. Otherwise show times are filled in, missing percents are
         * derived, and then the card detaches.
         */
        public void onCardDetached() {
            if(this.card==null){
                return;
            }
            alreadyDetached=true;
            alreadyAttached=false;
            if(this.cardBean !=null){
                this.cardBean.setAlreadyDetached(true);
                this.cardBean.setAlreadyAttached(false);
            }
            // In this short path the card's onViewDetachedFromWindow is not called. If the layout
            // ID is not cached, the flags stay detached.
            if(System.currentTimeMillis()-this.card.getExposureBeginTime()<100){
                if(this.cardBean !=null && CardCache.getInstance().containsPrimary(this.cardBean.getLayoutID())){
                    alreadyDetached=false;
                    alreadyAttached=true;
                    this.cardBean.setAlreadyDetached(false);
                    this.cardBean.setAlreadyAttached(true);
                }
            }else{
                refreshShowTime();
                if(this.cardBean !=null) {
                    fillExposurePercent(this.cardBean);
                }else {
                    // With no single bean, the first item bean of a grouped row receives the
                    // percentages.
                    if(!ListUtils3.isNullOrEmpty(this.card.getItemBeans())){
                        fillExposurePercent(this.card.getItemBeans().get(0));
                    }
                }
                // The card's area percent is filled only while it is still -1: from the bean if
                // there is one, otherwise from the adapter's exposurePercent.
                if(this.card.getExposureAreaPercent()==-1){
                    if(this.cardBean!=null){
                        this.card.setExposureAreaPercent(this.cardBean.getExposureAreaPercent());
                    }else{
                        this.card.setExposureAreaPercent(getExposurePercent(BaseHorizonCardAdapter.this));
                    }
                }
                this.card.onViewDetachedFromWindow();
            }
        }

        /**
         * Restores the card's begin time from a show time saved on the bean or the first item
         * bean. A row that re-attaches after recycling therefore keeps its original exposure start
         * instead of restarting it.
         */
        public void onHolderAttached() {
            if(this.card!=null){
                if(this.cardBean !=null){
                    long cardShowTime=this.cardBean.getCardShowTime();
                    if(cardShowTime>0) {
                        setBeginTimeIfUnset(card, cardShowTime);
                        this.cardBean.setAlreadyAttached(true);
                    }
                }
                List<CardBean> list=this.card.getItemBeans();
                if(!ListUtils3.isNullOrEmpty(list)){
                    long cardShowTime=list.get(0).getCardShowTime();
                    if(cardShowTime>0){
                        setBeginTimeIfUnset(card,cardShowTime);
                        if(this.cardBean !=null){
                            this.cardBean.setAlreadyAttached(true);
                        }
                    }
                }
                // Skips attaching when the flags restored during bind already say attached, or
                // when RecyclerView has no known position for the holder.
                if (!alreadyAttached && !isPositionUnknown()) {
                    onCardAttached();
                }
            }

        }

        public void onHolderDetached() {
            // Nothing is reported when the holder is already detached or its position is unknown.
            if (alreadyDetached || isPositionUnknown()) {
                return;
            }
            onCardDetached();
        }

        /**
         * Runs only when horizonShowTime > 0. It fills the begin time and show times only where
         * they are 0 or less and never overwrites a recorded time.
         */
        public final void refreshShowTime() {
            if (this.card != null && horizonShowTime>0) {
                if (this.card.getExposureBeginTime() <= 0) {
                    this.card.setExposureBeginTime(horizonShowTime);
                }
                if(this.cardBean !=null) {
                    if (this.cardBean.getCardShowTime() <= 0) {
                        this.cardBean.setCardShowTime(horizonShowTime);
                    }
                }
                if (!ListUtils3.isNullOrEmpty(this.card.getItemBeans())) {
                    CardBean itemBean = this.card.getItemBeans().get(0);
                    if (itemBean != null && itemBean.getCardShowTime() <= 0) {
                        itemBean.setCardShowTime(horizonShowTime);
                    }
                }
            }else{
                StringBuilder sb=new StringBuilder();
                sb.append("refreshShowTimeIfNeed horizonCardShowTime: ");
                sb.append(horizonShowTime);
            }
        }

        public void setAlreadyAttached(boolean alreadyAttached) {
            this.alreadyAttached = alreadyAttached;
        }

        public void setAlreadyDetached(boolean alreadyDetached) {
            this.alreadyDetached = alreadyDetached;
        }

        /**
         * Each percent is filled only when it is -1. Example: exposurePercent 80 and horizon
         * percent 50 give area 80 * 50 / 100 = 40 with integer division; horizon percent -1 gives
         * area 80.
         */
        public final void fillExposurePercent(CardBean bean) {
            if (bean.getExposureVerticalPercent() == -1) {
                bean.setExposureVerticalPercent(getExposurePercent(BaseHorizonCardAdapter.this));
            }
            if (bean.getExposureAreaPercent() == -1) {
                if (bean.getExposureHorizonPercent() == -1) {
                    bean.setExposureAreaPercent(getExposurePercent(BaseHorizonCardAdapter.this));
                } else {
                    bean.setExposureAreaPercent(
                            getExposurePercent(BaseHorizonCardAdapter.this) * bean.getExposureHorizonPercent() / 100);
                }
            }
        }

    /**
     * Writes only when the begin time is exactly 0. refreshShowTime, by contrast, also treats
     * negative values as unset.
     */
    public final void setBeginTimeIfUnset(BaseHorizonItemCard card, long time) {
        if (card.getExposureBeginTime() == 0) {
            card.setExposureBeginTime(time);
        }
    }

    }

    /**
     * Empty row used when no card can be built or the view type is unknown.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder{

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row holding the loading indicator, looked up by R.id.progressbar in item_progress.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;
        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar=itemView.findViewById(R.id.progressbar);
        }

        public static ProgressBar getProgressBar(ProgressViewHolder viewHolder){
            return viewHolder.progressBar;
        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            int col = dataSource.getPageSize();
            // Row p covers bean indices p * col to p * col + col - 1 and stops at the list size.
            // Example: col 3, 7 beans, row 2 gets index 6 only, because index 7 breaks.
            if(col>1){
                int total = dataSource.getCardList().size();
                List<CardBean> list = new ArrayList<>();
                for (int i = 0; col > i; i++) {
                    int index=position * col + i;
                    if(index==total){
                        break;
                    }
                    list.add(dataSource.getCardList().get(index));
                }
                cardViewHolder.getCard().onBindItemBeans(list);
                cardViewHolder.getCard().setExposureCallback(dataSource);
                cardViewHolder.getCard().setPosition(position);
            }else{
                CardBean cardBean =dataSource.getCardList().get(position);
                cardViewHolder.getCard().setData(cardBean);
                // Replaces the bean captured at construction, so exposure bookkeeping follows the
                // bean now shown.
                cardViewHolder.cardBean = cardBean;
                cardViewHolder.getCard().setExposureCallback(dataSource);
                cardViewHolder.getCard().setPosition(position);
                if(cardBean !=null){
                    // Copies the attach state stored on the bean into the recycled holder, so
                    // onHolderAttached does not re-report a bean already counted as attached.
                    cardViewHolder.setAlreadyAttached(cardBean.isAlreadyAttached());
                    cardViewHolder.setAlreadyDetached(cardBean.isAlreadyDetached());
                }

            }
            applyMargins(position, cardViewHolder);
        }else if(holder instanceof ProgressViewHolder){
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                ViewGroup.LayoutParams layoutParams=
                        ProgressViewHolder.getProgressBar(progressViewHolder).getLayoutParams();
                // The margin and indeterminate mode are set only when the bar sits in a
                // LinearLayout.
                if(layoutParams instanceof  LinearLayout.LayoutParams){
                    ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(marginProvider.getEdgeMargin());
                    ProgressViewHolder.getProgressBar(progressViewHolder).setIndeterminate(true);
                }
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null result from createCardViewHolder, or any exception while building or styling it,
        // falls through to a placeholder for type 0.
        RecyclerView.ViewHolder vh=null;
        if (viewType == 0){
            try {
                vh=createCardViewHolder(parent);
                 View itemView;
                 if(null!=vh) {
                    itemView=vh.itemView;
                    // When the model carries a CSS rule, it is rendered onto every newly created
                    // card view.
                    if(dataSource.getCssRule()!=null){
                        CSSView.wrap(itemView, dataSource.getCssRule()).render();
                    }
                }
            } catch (Exception e) {
                Logger6.e("CardViewHolder", e.toString());
            }
            if (vh == null) {
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.card_placeholder_layout, parent, false);
                vh=new PlaceholderViewHolder(itemView);
            }
        }else if(viewType==1){
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_progress, parent, false);
            vh=new ProgressViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_placeholder_layout, parent, false);
            vh=new PlaceholderViewHolder(itemView);
        }
        return vh;
    }

    /**
     * Here col is the row position. End margin: the edge margin for the second-to-last row while
     * loading, otherwise 0, and the edge margin for the last row when col is not 0. Start margin:
     * row 0 gets edgeMargin - edgeOffset, every other row gets the item gap. Example: 5 rows while
     * loading, so row 3 and row 4 both get the edge end margin.
     */
    private void applyItemMargins(int col, ViewGroup.MarginLayoutParams params) {
        if(loadingChecker!=null&&loadingChecker.isLoading()&&col==this.getItemCount()-2) {
            params.setMarginEnd(marginProvider.getEdgeMargin());
        }else{
            params.setMarginEnd(0);
        }
        if (col == 0) {
            params.setMarginStart(marginProvider.getEdgeMargin() - marginProvider.getEdgeOffset());
        } else {
            if (col == getItemCount() - 1) {
                params.setMarginEnd(marginProvider.getEdgeMargin());
            }
            params.setMarginStart(marginProvider.getItemGap());
        }
    }

    /**
     * Margins are applied only when the item view has MarginLayoutParams. Setting the params again
     * makes the view lay out with the new margins.
     */
    public final void applyMargins(int position, CardViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            applyItemMargins(position, (ViewGroup.MarginLayoutParams) layoutParams);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    public static int getExposurePercent(BaseHorizonCardAdapter adapter){
        return adapter.exposurePercent;
    }

    /**
     * Looks up the card class by dataSource.getTotalSize() and returns null when none is
     * registered, which the caller turns into a placeholder. Reflection errors from the Context
     * constructor propagate to onCreateViewHolder.
     */
    public final CardViewHolder createCardViewHolder(ViewGroup parent) throws Exception {
        CardViewHolder vh=null;
        int type = dataSource.getTotalSize();
        Class<?> all = CardFactory.getItemCardClass(dataSource.getTotalSize());
        if (all == null) {
            Logger6.e("CardViewHolder", "Don't support card type:" + type);
        }else {
            Constructor cnst = all.getConstructor(Context.class);
            Object card;
            card = cnst.newInstance(context);
            if (card instanceof BaseHorizonItemCard) {
                BaseHorizonItemCard horizonItemCard=(BaseHorizonItemCard)card;
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(horizonItemCard.getCardLayoutId(), parent, false);
                // On tablets the card view is forced to right-to-left layout direction.
                if(FormatUtils.isTablet(ApplicationWrapper.d().b())) {
                    itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                horizonItemCard.bindCard(itemView);
                horizonItemCard.getContainer().setClickable(true);
                horizonItemCard.setOnClickListener(getCardEventListener());
                vh=new CardViewHolder(itemView, horizonItemCard);
            } else {
                Logger6.e("CardViewHolder", "not instance of BaseHorizonItemCard");
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.card_placeholder_layout, parent, false);
                vh=new CardViewHolder(itemView,new BaseHorizonItemCard(context));
            }
        }
        return vh;
    }

    public CardEventListener getCardEventListener() {
        return this.cardEventListener;
    }

    public void setCardEventListener(CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    @Override
    public int getItemViewType(int position) {
        int total = 0;
        if (dataSource != null && dataSource.getCardList() != null) {
            // The type comes from the first bean of the row at position * pageSize. A null bean,
            // or no model or list, gives type 0, the card type.
            NormalCardBean cardBean = dataSource.getCardList().get(position * dataSource.getPageSize());
            if (cardBean == null) {
                total = 0;
            } else {
                total = cardBean.getItemViewType();
            }
        }
        return total;
    }



    @Override
    public int getItemCount() {
        if (dataSource != null && dataSource.getCardList()!=null) {
            // Row count is the ceiling of beans divided by page size. Example: 7 beans with page
            // size 3 gives 3 rows, the last holding one bean.
            return (int) Math.ceil(dataSource.getCardList().size() * 1.0 / dataSource.getPageSize());
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // With stable IDs enabled, the row position itself is the item ID.
        return this.stableIds ? (long) position : super.getItemId(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof CardViewHolder){
            // Attach tracking is gated here, but detach below is always forwarded;
            // onHolderDetached relies on its own flags instead.
            if((horizonExposureEnabled||horizonShowTime>0)) {
                ((CardViewHolder) holder).onHolderAttached();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof CardViewHolder){
            ((CardViewHolder) holder).onHolderDetached();
        }
    }

    public void setMarginProvider(ExposureRecordSet marginProvider) {
        this.marginProvider = marginProvider;
    }

    public void setExposurePercent(int exposurePercent) {
        this.exposurePercent = exposurePercent;
    }

    public boolean isHorizonExposureEnabled() {
        return horizonExposureEnabled;
    }

    public void setHorizonShowTime(long horizonShowTime) {
        this.horizonShowTime = horizonShowTime;
    }

    public void setHorizonExposureEnabled(boolean horizonExposureEnabled) {
        this.horizonExposureEnabled = horizonExposureEnabled;
    }

    /**
     * Reports whether more data is loading; used only to choose end margins.
     */
    public interface LoadingChecker{
        boolean isLoading();
    }
}
