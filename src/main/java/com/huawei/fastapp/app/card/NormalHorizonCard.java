/*
 * Shows a titled horizontal strip of app cards. initLayout sets exposureSet's content width and
 * spacing from the screen width and the horizontal card parameters. bindCard takes the title and
 * more link from the sub header, then pads the recycler on both sides from the screen padding and
 * the exposure offset. setData fills the title from the bean name and shows the more link only
 * when the bean has a non-blank detail id and either holds more child beans than its keep count or
 * reports a next page.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.BaseHorizontalCardBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonCard;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils2;

import java.util.List;

public class NormalHorizonCard extends BaseHorizonCard {
    public static final String TAG = "NormalHorizonCard";
    public View moreView;

    public NormalHorizonCard(Context context) {
        super(context);
    }

    /**
     * Content width is the screen width minus both horizontal card margins, e.g. a 1080 px screen
     * with 24 px on each side gives 1032 px; item and edge spacing both use the horizontal card
     * space.
     */
    @Override
    public void initLayout() {
        exposureSet.setContentWidth(
                ScreenUiHelper.getScreenWidth(mContext) -
                        CardParameter.getHorizontalCardMarginStart() -
                        CardParameter.getHorizontalCardMarginEnd());
        exposureSet.setItemSpace(CardParameter.getHorizontalCardSpace());
        exposureSet.setEdgeSpace(CardParameter.getHorizontalCardSpace());
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);
        SubHeaderView headerView = view.findViewById(R.id.appgallery_card_header);
        title = headerView.getTitleTextView();
        moreView = headerView.getMoreLayout();
        int screenPaddingStart = ScreenUiHelper.getScreenPaddingStart(mContext);
        // The recycler's start and end padding is the screen start padding minus exposureSet's
        // start offset, e.g. 48 px of padding and a 12 px offset give 36 px on both sides; top and
        // bottom padding are kept.
        int paddingMarginStart = screenPaddingStart - exposureSet.getStartOffset();
        horizonRecyclerView.setPadding(paddingMarginStart, horizonRecyclerView.getPaddingTop(),
                paddingMarginStart, horizonRecyclerView.getPaddingBottom());
        return this;
    }

    public View getMoreView() {
        return moreView;
    }

    /**
     * Returns false when the passed list is null or empty. Otherwise the answer comes from
     * horizontalBean: true when its child list is longer than its keep count or its next-page flag
     * is non-zero. E.g. 8 children with a keep count of 6 gives true.
     */
    public boolean hasMoreData(Context context, List<NormalCardBean> childBeans) {
        if (ListUtils3.isNullOrEmpty(childBeans)) {
            return false;
        }
        boolean hasMoreData = false;
        List<NormalCardBean> childBeansTmp = horizontalBean.getChildBeans();
        if (childBeansTmp.size() > horizontalBean.getKeepCount()) {
            hasMoreData = true;
        }
        if (horizontalBean.getHasNextPage() != 0) {
            hasMoreData = true;
        }
        return hasMoreData;
    }

    @Override
    public void setData(CardBean bean) {
        super.setData(bean);
        if (StringUtils2.isNullOrBlank(horizontalBean.getName_())) {
            // INVISIBLE keeps the header's height when the bean has no name.
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(horizontalBean.getName_());
        }
        if (!(bean instanceof BaseHorizontalCardBean)) {
            return;
        }
        horizontalBean = (BaseHorizontalCardBean) bean;
        // A blank detail id hides the more link whatever the child count or next-page flag.
        if (!StringUtils2.isNullOrBlank(horizontalBean.getDetailId_())) {
            // 判断更多view是否显示
            if (hasMoreData(title.getContext(), horizontalBean.getChildBeans())) {
                getMoreView().setVisibility(View.VISIBLE);
            } else {
                getMoreView().setVisibility(View.GONE);
            }
        } else {
            getMoreView().setVisibility(View.GONE);
        }
    }
}
