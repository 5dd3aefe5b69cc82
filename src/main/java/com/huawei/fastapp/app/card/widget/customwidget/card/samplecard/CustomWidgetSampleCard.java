/*
 * Shows a card with a two-row list and a four-cell grid, each fed by a BaseSampleCardAdapter over
 * a list this card owns. bindCard registers the card, fills both lists with placeholders or cached
 * user cards, then builds the adapters and gives both views one height. Later, updateListCards and
 * updateGridItems overwrite slots in those lists in place and refresh the adapters. Clicking a
 * valid entry stores it as the current bean and notifies the CardEventListener, which can read it
 * back through getCurrentBean.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.samplecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.app.ui.widget.TouchFeedBackImageView;
import com.huawei.fastapp.CustomWidgetCardManager;
import com.huawei.fastapp.CustomWidgetCacheUtil;
import com.huawei.fastapp.CustomWidgetCommonUtil;
import com.huawei.fastapp.ClickDebouncer;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWidgetSampleCard extends BaseDistCard {

    private static final String TAG = "CustomWidgetSampleCard";

    private static final String SETTINGS_CARD_NAME = "settings";

    private CardEventListener eventListener;

    /**
     * Set just before the listener is notified, so the listener sees the clicked bean.
     */
    private BaseCardBean currentBean; // 当前点击的卡片

    private GridView gridView;

    private BaseAdapter gridAdapter = null;

    private ListView listView;

    private BaseAdapter listAdapter = null;

    /**
     * Holds exactly two slots once initData runs, and updateListCards only replaces them.
     */
    private final ArrayList<BaseCardBean> listItems = new ArrayList<>(2);

    /**
     * Holds exactly four slots: three cards followed by a placeholder that the adapter shows as
     * settings.
     */
    private final ArrayList<BaseCardBean> gridItems = new ArrayList<>(4);

    private SubHeaderView subHeader;

    public CustomWidgetSampleCard(Context context) {
        super(context);
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
    }

    @Override
    public BaseCard bindCard(View view) {
        CustomWidgetCardManager.getInstance().registerCardInstance("smalllanterncard", this);
        setContainer(view);
        // initData must run before initViews. adjustGridHeight asks the grid adapter for position
        // 0, which would fail on an empty gridItems.
        initData();
        initViews(view);
        return this;
    }

    private void initData() {
        // Two blank placeholders are added so that updateListCards can use set(0) and set(1).
        // Calling set on an empty list would throw.
        listItems.add(new BaseCardBean());
        listItems.add(new BaseCardBean());

        List<BaseCardBean> userCacheList = CustomWidgetCacheUtil.getUserCacheList(mContext);
        for (int index = 0; index < 4; index++) { // 只展示三个卡片，第四个是设置
            // With a cache of five cards, indexes 0 to 2 take cached entries and index 3 stays
            // blank. With a null cache, all four slots are blank.
            if (userCacheList == null || index >= userCacheList.size() || index >= 3) {
                gridItems.add(new BaseCardBean());
            } else {
                gridItems.add(userCacheList.get(index));
            }
        }
    }

    private void initViews(View view) {
        subHeader = (SubHeaderView) view.findViewById(R.id.sub_header_view);
        subHeader.getMoreLayout().setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.small_lantern_list);
        listAdapter = new BaseSampleCardAdapter(R.layout.base_multi_image_text_card, listItems) {
            @Override
            protected void bindItem(ViewHolder holder, @NonNull Object obj) {
                bindListItem(CustomWidgetSampleCard.this, holder, obj);
            }
        };
        listView.setAdapter(listAdapter);

        gridView = (GridView) view.findViewById(R.id.small_lantern_gridView);
        gridAdapter = new BaseSampleCardAdapter(R.layout.settings_card_item, gridItems) {
            @Override
            protected void bindItem(ViewHolder holder, @NonNull Object obj) {
                bindGridItem(CustomWidgetSampleCard.this, holder, obj);
            }
        };
        gridView.setAdapter(gridAdapter);
        notifyAdapters();
        adjustGridHeight();
    }

    private void adjustGridHeight() {
        // Builds a throwaway view for the first grid cell only to measure its natural height.
        View itemView = this.gridAdapter.getView(0, null, this.gridView);
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // two item rows plus a fixed 12dp
        int fixDp = UiMetricsHelper.dpToPx(this.mContext, 4 * 3);
        // If the cell measures 100 px on a 3x-density screen, 12 dp is 36 px, so both views become
        // 236 px tall.
        int newHeight = itemView.getMeasuredHeight() * 2 + fixDp;
        ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();
        layoutParams.height = newHeight;
        this.gridView.setLayoutParams(layoutParams);

        // The list gets the same height through its own params object.
        layoutParams = this.listView.getLayoutParams();
        layoutParams.height = newHeight;
        this.listView.setLayoutParams(layoutParams);
    }

    private void notifyAdapters() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    private void bindListItem(CustomWidgetSampleCard card, BaseSampleCardAdapter.ViewHolder holder, Object obj) {
        card.bindListItemView(holder, obj);
    }

    private void bindGridItem(CustomWidgetSampleCard card, BaseSampleCardAdapter.ViewHolder holder, Object obj) {
        card.bindGridItemView(holder, obj);
    }

    private void bindListItemView(BaseSampleCardAdapter.ViewHolder holder, Object obj) {
        if (!(obj instanceof BaseCardBean)) {
            return;
        }
        BaseCardBean bean = (BaseCardBean) obj;
        // The listener is set on every bind because recycled rows change beans and must click
        // through to the current one.
        setItemClickListener(holder, bean);
        if (CustomWidgetCommonUtil.isInvalidCard(bean)) {
            // Unbound slots show a fixed icon, with row 0 using the order icon and row 1 the stand
            // icon, next to the "not bound" text.
            holder.setImageResource(R.id.icon_image, holder.getPosition() == 0
                    ? R.drawable.icon_order : R.drawable.icon_stand)
                    .setText(R.id.single_text, mContext.getResources().getString(R.string.card_no_bind));
            setItemBackground(holder, false);
        } else {
            holder.loadImage(R.id.icon_image, bean.getIcon_())
                    .setText(R.id.single_text, bean.getName_());
            setItemBackground(holder, true);
        }
    }

    private void bindGridItemView(BaseSampleCardAdapter.ViewHolder holder, Object obj) {
        if (!(obj instanceof BaseCardBean)) {
            return;
        }
        BaseCardBean bean = (BaseCardBean) obj;
        setItemClickListener(holder, bean);
        // The settings check must come before the validity check so the synthetic settings bean
        // gets its own icon and text.
        if (SETTINGS_CARD_NAME.equals(bean.getName_())) {
            holder.setImageResource(R.id.icon_image, R.drawable.icon_settings)
                    .setText(R.id.single_text, mContext.getResources().getString(R.string.settings));
            // Settings and missing cells turn off the icon's touch feedback, and only real cards
            // keep it.
            setTouchFeedback(holder, false);
            return;
        }
        if (CustomWidgetCommonUtil.isInvalidCard(bean)) {
            holder.setImageResource(R.id.icon_image, R.drawable.icon_more)
                    .setText(R.id.single_text, mContext.getResources().getString(R.string.card_not_exists));
            setTouchFeedback(holder, false);
        } else {
            holder.loadImage(R.id.icon_image, bean.getIcon_())
                    .setText(R.id.single_text, bean.getName_());
            setTouchFeedback(holder, true);
        }
    }

    public BaseCardBean getCurrentBean() {
        return this.currentBean;
    }

    private void handleItemClick(BaseCardBean bean) {
        new StringBuilder().append("click ").append(bean.getName_());
        // Placeholder entries ignore clicks, leaving currentBean and the listener untouched.
        if (CustomWidgetCommonUtil.isInvalidCard(bean)) {
            return;
        }
        setCurrentBean(bean);
        if (eventListener != null) {
            // Passes 0 and this card, so the listener has to call getCurrentBean to learn which
            // entry was clicked.
            eventListener.onClick(0, this);
        }
    }

    public void setCardTitle(String title) {
        new StringBuilder().append("setCardTitle: ").append(title);
        if (subHeader != null) {
            subHeader.setTitle(title);
        }
    }

    private void setItemClickListener(BaseSampleCardAdapter.ViewHolder holder, BaseCardBean bean) {
        holder.getItemView().setOnClickListener(new ClickDebouncer.OnDebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dispatchItemClick(CustomWidgetSampleCard.this, bean);
            }
        });
    }

    private void dispatchItemClick(CustomWidgetSampleCard customWidgetSampleCard, BaseCardBean bean) {
        customWidgetSampleCard.handleItemClick(bean);
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        if (gridAdapter != null) {
            // Refreshes the grid so its cells rebind on reattach.
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    @Override
    public void reportExposure() {
        // no operation
    }

    public void setCurrentBean(BaseCardBean bean) {
        this.currentBean = bean;
    }

    public void updateListCards(List<CardBean> cardBeanList) {
        // The first two entries replace list slots 0 and 1. Entries that are not BaseCardBean
        // leave their slot as it was, and any further entries are ignored.
        if (cardBeanList != null && !cardBeanList.isEmpty()) {
            CardBean cardBean = cardBeanList.get(0);
            if (cardBean instanceof BaseCardBean) {
                listItems.set(0, (BaseCardBean) cardBean);
            }
            if (cardBeanList.size() > 1) {
                cardBean = cardBeanList.get(1);
                if (cardBean instanceof BaseCardBean) {
                    listItems.set(1, (BaseCardBean) cardBean);
                }
            }
            notifyAdapters();
        } else {
            // A null or empty input changes nothing and skips the refresh.
            FastLogUtils.wF(TAG, "cardBeanList is null or empty");
        }
    }

    private void setTouchFeedback(BaseSampleCardAdapter.ViewHolder holder, boolean state) {
        View itemView = holder.getViewById(R.id.icon_image);
        // Only icon views of this type support switching feedback, and other views are left as
        // they are.
        if (itemView instanceof TouchFeedBackImageView) {
            ((TouchFeedBackImageView) itemView).setNeedTouchFeedback(state);
        }
    }

    private void setItemBackground(BaseSampleCardAdapter.ViewHolder holder, boolean isValidCard) {
        if (holder.getItemView() != null && mContext != null) {
            // Bound cards get the divider background and unbound slots get the blank one.
            int drawableId = isValidCard ? R.drawable.card_item_divide : R.drawable.card_item_blank;
            holder.getItemView().setBackground(PermissionChecker2.getDrawable(mContext, drawableId));
        }
    }

    @Override
    public void setOnClickListener(CardEventListener clickListener) {
        this.eventListener = clickListener;
    }

    public void updateGridItems(@NonNull List<BaseCardBean> cardShowBeanList) {
        for (int i = 0; i < 4; i++) { // 只展示三个卡片，第四个是设置
            BaseCardBean item;
            // Fills the slots the same way initData does: up to three given beans, then a blank
            // for settings.
            if (cardShowBeanList.isEmpty() || i >= cardShowBeanList.size() || i >= 3) {
                item = new BaseCardBean();
            } else {
                item = cardShowBeanList.get(i);
            }
            // Each slot, blanks included, gets this card's layout id and name. Beans taken from
            // the caller's list are changed in place.
            if (this.bean != null) {
                item.setLayoutID(this.bean.getLayoutID());
                item.setLayoutName(this.bean.getLayoutName());
            }
            this.gridItems.set(i, item);
        }
        if (this.gridAdapter != null) {
            // Only the grid is refreshed, because the list items are not touched here.
            this.gridAdapter.notifyDataSetChanged();
        }
    }
}
