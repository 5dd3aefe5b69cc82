/*
 * Shows a list card of up to 30 recommended items, with one CustomWidgetRecommendItemCard per row.
 * setData saves the first child list it sees in the shared CustomWidgetCardManager as the original
 * list, filters the current list and hands it to the base class. bindItemCards reuses the item
 * cards it already has by index and creates new ones past the old count. Tapping a row's action
 * area goes through onItemOperation to removeItemCard, which takes the bean out of the list,
 * resets the first and last flags and redraws the rows. restoreItemBean puts a bean back the same
 * way, and lastClickTime and childCount carry state between these calls.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.BaseCompositeItemCard;
import com.huawei.fastapp.app.card.widget.customwidget.base.CustomWidgetCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.CustomWidgetCardManager;
import com.huawei.fastapp.CustomWidgetCommonUtil;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWidgetRecommendCard extends BaseCompositeCard {

    public static final String TAG = "WidgetRecommendCard";

    /**
     * Caps the rows in both getMaxCount and onChildDataReady; a child list of 45 beans yields 30
     * rows.
     */
    public static final int MAX_CHILD_COUNT = 30;

    /**
     * Minimum gap between accepted add clicks in removeItemCard; a click 500 ms after the last
     * accepted one is dropped.
     */
    public static final long CLICK_INTERVAL_MS = 800L; // 点击间隔时间戳800ms

    /**
     * Clamped size of the child list, set by getMaxCount and onChildDataReady, and reset to 0 when
     * the list is empty.
     */
    public int childCount = 0;

    /**
     * Starts at 0, so the first click always clears the interval check because the current time is
     * far above 800 ms.
     */
    public long lastClickTime;

    public LinearLayout listLayout;

    public SubHeaderView subHeaderView;

    /**
     * Constructor
     */
    public CustomWidgetRecommendCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // Registers this instance with the shared manager under the "applisttitlecard" key, before
        // any view lookups run.
        CustomWidgetCardManager.getInstance().registerCardInstance("applisttitlecard", this);
        listLayout = (LinearLayout) view.findViewById(R.id.applisttitlecard);
        setContainer(view);
        setContainerLayout(listLayout);
        // The header may be missing from the layout, so setData checks it for null before use.
        subHeaderView = (SubHeaderView) view.findViewById(1896481331);
        return this;
    }

    @Override
    public void bindItemCards(BaseCompositeCardBean cardBean, List<BaseCardBean> itemCardBeans, int count,
        int oldChildCount, ViewGroup cardContainerView) {
        // Indexes below oldChildCount rebind the existing item card, and higher indexes inflate
        // and attach a new row.
        for (int i = 0; i < count; i++) {
            BaseCardBean itemBean = itemCardBeans.get(i);
            if (itemBean == null) {
                // An existing card at a null bean's index is hidden.
                View staleView = i < oldChildCount && itemCards.get(i) != null ? itemCards.get(i).getContainer() : null;
                if (staleView != null) {
                    staleView.setVisibility(View.GONE);
                }
                continue;
            }
            itemBean.setLayoutID(cardBean.getLayoutID());
            itemBean.setLayoutName(cardBean.getLayoutName());
            CustomWidgetRecommendItemCard itemCardCustom;
            View itemView;
            if (i < oldChildCount) {
                BaseCompositeItemCard itemCard = itemCards.get(i);
                // An item card of another type is skipped, and its view keeps its old data and
                // visibility.
                if (!(itemCard instanceof CustomWidgetRecommendItemCard)) {
                    continue;
                }
                itemCardCustom = (CustomWidgetRecommendItemCard) itemCard;
                onPrepareItemCard(itemCardCustom);
                // Total count and position go in before setData, and removeItemCard later uses the
                // position to index the bean list.
                itemCardCustom.setTotalCount(count);
                itemCardCustom.setPosition(i);
                itemCardCustom.setData(itemBean);
                itemView = itemCardCustom.getContainer();
                if (itemView != null) {
                    itemView.setVisibility(View.VISIBLE);
                }
            } else {
                // For a new row, the view is attached and bindCard finds its subviews before
                // setData runs, because setData and setOnClickListener rely on the divider and
                // action area found there.
                itemCardCustom = createItemCard();
                onPrepareItemCard(itemCardCustom);
                itemCardCustom.setTotalCount(count);
                itemCardCustom.setPosition(i);
                itemView = createItemView();
                cardContainerView.addView(itemView);
                itemCardCustom.bindCard(itemView);
                itemCardCustom.setData(itemBean);
                itemCardCustom.setContainerView(itemView);
                itemCardCustom.setOnClickListener(clickListener);
                // Action-area taps arrive here with operation 1 and are forwarded to
                // onItemOperation.
                itemCardCustom.setClickListener((operation, card) -> onItemOperation(operation, card));
                addItemCard(itemCardCustom);
            }

            // Placeholder rows and rows without a view are not tagged or registered for exposure.
            if (itemCardCustom.isPlaceholder() || itemView == null) {
                continue;
            }

            itemView.setTag(R.id.exposure_detail_id, itemBean.getDetailId_());

            // 给itemView增加曝光id后注册曝光视图
            addExposureItemView(itemView);
        }
    }

    @Override
    public View createItemView() {
        int layoutId = R.layout.custom_widget_fastapp_item_recommend;
        // When the user's font scale is large, the larger row layout is used.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            layoutId = R.layout.custom_widget_fastapp_item_recommend_large_ui;
        }
        // Inflated without a parent, and bindItemCards adds the view to the container afterwards.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    @Override
    public int getMaxCount() {
        // Returns 0 unless the bean is a CustomWidgetCardBean with a non-null child list, and
        // otherwise min(30, size), so 12 gives 12 and 45 gives 30. It also updates childCount as a
        // side effect, but a null list leaves childCount unchanged.
        int childListSize = 0;
        if (bean instanceof CustomWidgetCardBean) {
            CustomWidgetCardBean customWidgetCardBean = (CustomWidgetCardBean) bean;
            List<BaseCardBean> childList = customWidgetCardBean.getChildList();
            if (childList != null) {
                childCount = Math.min(MAX_CHILD_COUNT, childList.size());
            }
            childListSize = childList == null ? 0 : childCount;
        }
        return childListSize;
    }

    /**
     * 是否需要曝光
     *
     */
    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    @Override
    public void onChildDataReady(List<BaseCardBean> childList) {
        // A null or empty list hides the card and header, clears childCount and skips the flag
        // pass.
        if (CollectionUtils.isEmpty(childList)) {
            FastLogUtils.wF(TAG, "childList is empty");
            childCount = 0;
            CustomWidgetCommonUtil.hideCard(listLayout, subHeaderView);

            return;
        }

        CustomWidgetCommonUtil.showCard(listLayout, subHeaderView);
        childCount = Math.min(MAX_CHILD_COUNT, childList.size());
        // Only the first childCount beans get flags. With 3 beans, index 0 is firstChunk, index 1
        // has no flags, and index 2 is chunkLast and pageLast. A single bean gets all three flags.
        for (int position = 0; position < childCount; position++) {
            BaseCardBean bean = childList.get(position);
            if (position == 0) {
                bean.setFirstChunk(true);
                bean.setPageLast(false);
                bean.setChunkLast(false);
                if (childCount == 1) { // 推荐列表只有一条数据，即是 chunkLast，也是pageLast
                    bean.setChunkLast(true);
                    bean.setPageLast(true);
                }
            } else if (position == childCount - 1) {
                bean.setFirstChunk(false);
                bean.setChunkLast(true);
                bean.setPageLast(true);
            } else {
                bean.setFirstChunk(false);
                bean.setChunkLast(false);
                bean.setPageLast(false);
            }
        }
    }

    @Override
    public void onCardDetached() {
        super.onCardDetached();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    /**
     * createItemCard
     */
    @Override
    public CustomWidgetRecommendItemCard createItemCard() {
        return new CustomWidgetRecommendItemCard(mContext);
    }

    @Override
    public void setData(CardBean cardBean) {
        // Any other bean type is ignored, so nothing is filtered, saved or rendered.
        if (!(cardBean instanceof CustomWidgetCardBean)) {
            return;
        }
        CustomWidgetCardBean cardBeanCustom = (CustomWidgetCardBean) cardBean;
        // An empty list hides the card, but setup goes on, so the header title is still applied
        // below.
        if (CustomWidgetCommonUtil.isCardListEmpty(cardBeanCustom.getChildList())) {
            FastLogUtils.wF(TAG, "itemCardBeanList is null");
            CustomWidgetCommonUtil.hideCard(listLayout, subHeaderView);
        }
        CustomWidgetCommonUtil.resetNonAdaptType(cardBeanCustom.getChildList());
        // 尚无原始数据时，保存当前卡片列表作为原始数据
        if (CustomWidgetCardManager.getInstance().getCardBeanList() == null) {
            if (cardBeanCustom.getChildList() != null) {
                // The copy is taken before filterQuickApps changes the list, so the manager's
                // original list keeps unfiltered entries, which restoreItemBean checks against.
                List<BaseCardBean> originalCardList = new ArrayList<>(cardBeanCustom.getChildList());
                CustomWidgetCardManager.getInstance().setCardBeanList(originalCardList);
            }
        } else {
            FastLogUtils.iF(TAG, "originalDataList is not null: size="
                + CustomWidgetCardManager.getInstance().getCardBeanList().size());
        }
        if (cardBeanCustom.getChildList() != null) {
            // Filtering happens before super.setData, so filtered entries are never rendered.
            CustomWidgetCardManager.getInstance().filterQuickApps(cardBeanCustom.getChildList());
        }
        super.setData(cardBean);

        if (null != subHeaderView) {
            // A null or empty name hides the whole header, and the "more" area is hidden in every
            // case.
            if (null != cardBean.getName_() && !cardBean.getName_().isEmpty()) {
                subHeaderView.setTitle(cardBean.getName_());
            } else {
                subHeaderView.setVisibility(View.GONE);
            }
            subHeaderView.getMoreLayout().setVisibility(View.GONE);
        }
    }

    public final void onItemOperation(int operation, AbsCard card) {
        // 选项为“添加”按钮
        if (operation == 1 && card instanceof CustomWidgetRecommendItemCard) {
            removeItemCard((CustomWidgetRecommendItemCard) card);
            // 埋点 --- 添加快应用卡片埋点
            BiReporter.getInstance().reportEvent(mContext, "customWidget", "custom_widget_manager_page_add_click");
        }
    }

    /**
     * 触发快应用卡片移除逻辑
     *
     */
    public final void removeItemCard(@NonNull final CustomWidgetRecommendItemCard itemCard) {
        // lastClickTime is updated before the limit check, so a click rejected for the limit also
        // restarts the 800 ms window. After an accepted click at 1000 ms, a click at 1500 ms is
        // dropped and one at 1900 ms passes.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < CLICK_INTERVAL_MS) { // 避免快速重复点击
            FastLogUtils.wF(TAG, "onQuickAppAdd: repeat click");
            return;
        }
        lastClickTime = curTime;
        // When the manager reports that no more cards can be selected, a toast is shown and the
        // bean stays in the list.
        if (!CustomWidgetCardManager.getInstance().isSelectedCardReady()) {
            FastLogUtils.wF(TAG, "the number of cards exceeds the limit");
            String toastContent = mContext.getResources().getString(R.string.custom_widget_select_max_tips);
            Toast.makeText(mContext, toastContent, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(bean instanceof CustomWidgetCardBean)) {
            return;
        }

        // 先记录曝光
        itemCard.removeExposureItemView(itemCard.getContainerView());
        CustomWidgetCardBean targetBean = (CustomWidgetCardBean) bean;
        List<BaseCardBean> mCardBeanList = targetBean.getList();

        // The position was set during binding and can be out of range after the list shrinks;
        // position 5 with a list size of 5 is only logged.
        if (itemCard.getPosition() < mCardBeanList.size() && itemCard.getPosition() >= 0) {
            // The list is redrawn before the removed bean is handed to the manager as a selected
            // card.
            BaseCardBean mRecommendCardBean = mCardBeanList.remove(itemCard.getPosition());
            // 更新推荐列表
            refreshCardList(targetBean);
            // 将移除的卡片设置到已选中卡片列表
            CustomWidgetCardManager.getInstance().updateSelectedCard(mRecommendCardBean);
        } else {
            FastLogUtils.eF(TAG,
                "itemCard.getPosition=" + itemCard.getPosition() + " list.size=" + mCardBeanList.size());
        }
    }

    /**
     * 移除已选中的卡片--从推荐卡片列表重新添加卡片
     *
     */
    public void restoreItemBean(@NonNull BaseCardBean targetBean) {
        // Only beans found in the manager's saved original list can come back.
        if (!CustomWidgetCommonUtil.isTargetQuickAppExist(CustomWidgetCardManager.getInstance().getCardBeanList(),
            targetBean)) {
            FastLogUtils.wF(TAG, "targetBean not exist in current recommend list");
            return;
        }

        if (!(bean instanceof CustomWidgetCardBean)) {
            return;
        }

        CustomWidgetCardBean childBean = (CustomWidgetCardBean) bean;
        List<BaseCardBean> mCardBeanList = childBean.getList();
        // 重新添加到到已存在列表中
        mCardBeanList.add(targetBean);
        refreshCardList(childBean);
    }

    /**
     * Marks invisible item views as not visible so stale exposure state is not carried over, then
     * resets the flags and rebuilds the rows from the child list's full size.
     */
    public final void refreshCardList(@NonNull CustomWidgetCardBean bean) {
        // 刷新卡片内容时，需要先清除不可见卡片容器的曝光记录
        if (exposureCalculator != null) {
            List<View> itemViewList = exposureCalculator.getInvisibleList();
            if (itemViewList != null) {
                for (View itemView : itemViewList) {
                    itemView.setTag(R.id.exposure_is_visible, (long) 0);
                }
            }
        }
        onChildDataReady(bean.getChildList());
        // 再更新item卡片
        refreshItems(bean, bean.getChildList(), bean.getChildList().size());
    }
}
