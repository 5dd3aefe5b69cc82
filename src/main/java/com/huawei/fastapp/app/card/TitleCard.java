/*
 * Shows a section header with an optional "more" entry. bindCard finds the SubHeaderView, gives
 * its title view to the base card and aligns the title by device type. setData decides from the
 * bean whether the more entry shows and with what text, and setOnClickListener routes that entry's
 * clicks to the card event listener. Both later methods skip the header while headerView is null,
 * so bindCard has to run first.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.StringUtils;

public class TitleCard extends BaseDistCard {
    /**
     * hide the moreview
     */
    public static final int STYLE_HIDE_MORE = 3;

    public SubHeaderView headerView;

    /**
     * Set through setStyle before setData. Only STYLE_HIDE_MORE changes the result: it hides the
     * more entry even when the bean has a detail id.
     */
    public int style = 0;

    /**
     * Constructor.
     *
     * @param context context
     */
    public TitleCard(Context context) {
        super(context);
    }

    /**
     * bindCard
     *
     * @param view view
     * @return BaseCard
     */
    @Override
    public BaseCard bindCard(View view) {
        headerView = view.findViewById(R.id.title_container);
        setTitle(headerView.getTitleTextView());
        setContainer(view);
        // Tablets align the title to the right and other devices to the left.
        if (FormatUtils.isTablet(view.getContext())) {
            getTitle().setGravity(Gravity.RIGHT);
        } else {
            getTitle().setGravity(Gravity.LEFT);
        }
        return this;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * setData
     *
     * @param bean data
     */
    @Override
    public void setData(CardBean bean) {
        super.setData(bean);

        if (headerView == null) {
            return;
        }

        // The more entry is hidden when the bean has no detail id or the style is STYLE_HIDE_MORE;
        // otherwise it is shown.
        if (TextUtils.isEmpty(this.bean.getDetailId_()) || style == STYLE_HIDE_MORE) {
            headerView.setIsShowMore(false);
        } else {
            headerView.setIsShowMore(true);

            if (StringUtils.isBlank(this.bean.getIntro_())) {
                // 没有设置更多文本,则显示默认的文本内容
            } else {
                // A non-blank intro replaces the header's more text.
                headerView.setMoreText(this.bean.getIntro_());
            }
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        // The listener is attached only to the more entry; if bindCard has not run yet, the
        // wrapper is built but never attached.
        BaseNode.MoreClickListener moreClickListener = new BaseNode.MoreClickListener(listener, this);
        if (headerView != null) {
            headerView.setMoreClickListener(moreClickListener);
        }
    }
}
