/*
 * Shows a best-matching quick app together with related apps as one composite card, using one
 * QuickSearchAppItemCard per child bean plus an optional "show more" text view. setData records
 * whether the bean carries a detail id. That flag reveals the view and, through onPrepareItemCard,
 * forces a divider on every child. onChildDataReady marks the children that the activity's record
 * provider whitelists, which drives their tag. refreshChildCards posts a task that reruns that
 * marking and rebinds the existing item cards in place.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.card.bean.QuickSearchAppCardBean;
import com.huawei.fastapp.app.card.bean.QuickSearchAppCombinedCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RecordCardDataProvider;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 快应用检索SDK中联合卡片，用于展示搜到的最匹配快应用和相关快应用集合。
 */
public class QuickSearchAppCombinedCard extends BaseCompositeCard {
    /**
     * 查看所有信息
     */
    public HwTextView detailView;
    /**
     * 是否有查看信息
     */
    public boolean hasDetailId;

    public QuickSearchAppCombinedCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // Only the show-more view, the item container and the root are bound here; item views come
        // from createItemView and createItemCard.
        detailView = (HwTextView) view.findViewById(R.id.show_more_tv);
        setContainerLayout((LinearLayout) view.findViewById(R.id.container));
        setContainer(view);

        return this;
    }

    @Override
    public BaseCompositeItemCard createItemCard() {
        return new QuickSearchAppItemCard(this.mContext);
    }

    @Override
    public View createItemView() {
        // Age-adapt mode picks the separate edu layout, which pairs with the age-adapt branch of
        // QuickSearchAppBaseCard.updateInfo.
        return LayoutInflater.from(this.mContext)
                .inflate(
                        HwConfigurationUtils.isAgeAdaptMode(mContext)
                                ? R.layout.quick_search_combined_app_item_card_in_edu
                                : R.layout.quick_search_combined_app_item_card,
                        null);
    }

    @Override
    public int getMaxCount() {
        // Equals the number of child beans, or 0 when the bean is not a combined bean or has no
        // child list.
        int count = 0;
        if (this.bean instanceof QuickSearchAppCombinedCardBean) {
            List<QuickSearchAppCardBean> list = ((QuickSearchAppCombinedCardBean) this.bean).getChildList();
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    @Override
    public void onChildDataReady(final List<BaseCardBean> cardList) {
        // Stops for an empty list, or when the activity has no record provider, leaving each
        // child's hasUsed as it was.
        if (ListUtils3.isNullOrEmpty(cardList)) {
            return;
        }
        RecordCardDataManager instance = RecordCardDataManager.getInstance();
        RecordCardDataProvider provider = instance.getProviderForActivity(this.mContext);
        if (provider == null) {
            return;
        }
        // Each app bean's hasUsed is replaced by whether its package is whitelisted; other bean
        // types are skipped.
        for (BaseCardBean cardBean : cardList) {
            if (cardBean instanceof QuickSearchAppCardBean) {
                QuickSearchAppCardBean appCardBean = (QuickSearchAppCardBean) cardBean;
                ((QuickSearchAppCardBean) cardBean).setHasUsed(
                        provider.isWhitelisted(appCardBean.getPackage_()));
            }
        }
    }

    @Override
    public void onPrepareItemCard(BaseCompositeItemCard itemCard) {
        // With a detail id every child, including the last, shows its divider, which separates the
        // list from the show-more view.
        if (itemCard instanceof QuickSearchAppItemCard) {
            ((QuickSearchAppItemCard) itemCard).setForceDivideLine(this.hasDetailId);
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        // Computed before super.setData so the flag already matches the new bean when item cards
        // are prepared. A null bean or an empty id hides the show-more view.
        this.hasDetailId = cardBean != null && !TextUtils.isEmpty(cardBean.getDetailId_());
        super.setData(cardBean);

        if (detailView != null) {
            detailView.setVisibility(this.hasDetailId ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setOnClickListener(final CardEventListener cel) {
        super.setOnClickListener(cel);
        // No detail handler is set when either the view or the listener is missing.
        if (detailView == null || cel == null) {
            return;
        }

        DebouncedClickListener detailClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (bean instanceof QuickSearchAppCombinedCardBean) {

                    // Action code 7 is sent first, then a click exposure is recorded under the
                    // service id of the activity behind mContext.
                    cel.onClick(7, QuickSearchAppCombinedCard.this);
                    int serviceId = RuntimeState.getID(ImageLoadUtils.getActivity(mContext));
                    ExposureUtils.getExposureManager()
                            .addClickExposure(serviceId, (QuickSearchAppCombinedCardBean) bean);
                }
            }
        };

        detailView.setOnClickListener(detailClickListener);

    }

    public void refreshChildCards() {
        // The work runs in a posted Runnable rather than in the caller, and it reads the bean that
        // is current when it runs.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CardBean bean = getBean();
                if (bean instanceof BaseCompositeCardBean<?>) {
                    List<?> cardList = ((BaseCompositeCardBean<?>) bean).getChildList();
                    onChildDataReady((List<BaseCardBean>) cardList);
                    // Null children count toward size but are skipped. Children beyond the
                    // existing item cards get their bean updated but are not bound. For example, 5
                    // children and 3 item cards bind indices 0 to 2, and each of those cards is
                    // told the total is 5.
                    int size = AppUtils2.isEmptyList(cardList) ? 0 : cardList.size();
                    for (int i = 0; i < size; i++) {
                        BaseCardBean cardBean = (BaseCardBean) cardList.get(i);
                        if (cardBean != null) {
                            // 子卡片沿用父卡片的布局信息
                            cardBean.setLayoutID(bean.getLayoutID());
                            cardBean.setPageLast(bean.isPageLast());
                            cardBean.setLayoutName(bean.getLayoutName());
                            if (i < QuickSearchAppCombinedCard.this.itemCards.size()) {
                                BaseCompositeItemCard itemCard = QuickSearchAppCombinedCard.this.itemCards.get(i);
                                onPrepareItemCard(itemCard);
                                itemCard.setTotalCount(size);
                                itemCard.setPosition(i);
                                itemCard.setData(cardBean);
                            }
                        }
                    }
                }
            }
        });
    }
}
