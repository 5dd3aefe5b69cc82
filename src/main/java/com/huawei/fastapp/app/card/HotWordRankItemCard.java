/*
 * Renders one row of a hot-word ranking that holds up to two entries side by side. Each entry
 * shows a rank number, a name and a divider, and the rank is colored by position. bindCard looks
 * up the views and applies font sizes. The owning card should call setCardPosition before
 * bindData, because the click listeners capture the parent card and updateDividers uses the row
 * index. bindData fills each slot from the first two beans and then sets divider visibility.
 * Clicks go through HotWordRankClickListener, which records the selection on the parent card's
 * bean and reports the click.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordRankCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordRankItemCardBean;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.appgallery.foundation.store.service.report.ReportOperationUtils;
import com.huawei.fastapp.R;

import java.util.List;

public class HotWordRankItemCard extends BaseCompositeItemCard {

    public static final String TAG = "HotWordRankItemCard";

    /**
     * Views for the first and second slots; all are looked up in bindCard and are null until it
     * runs.
     */
    public View firstItemView;

    public View secondItemView;

    public TextView firstRankText;

    public TextView secondRankText;

    public TextView firstNameText;

    public TextView secondNameText;

    public ImageView firstDivider;

    public ImageView secondDivider;

    /**
     * Parent card and row index, both stored by setCardPosition; position2 stays 0 until that
     * call.
     */
    public HotWordRankCard card;

    public int position2;

    public HotWordRankItemCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // The container is registered before the child lookups, so it is set even if a child view
        // is missing from the layout.
        setContainer(view);

        firstItemView = view.findViewById(R.id.hotword_rank_first_info);
        secondItemView = view.findViewById(R.id.hotword_rank_second_info);
        firstRankText = (TextView) view.findViewById(R.id.hotword_rank_first_text);
        secondRankText = (TextView) view.findViewById(R.id.hotword_rank_second_text);
        firstNameText = (TextView) view.findViewById(R.id.hotword_hank_first_name);
        secondNameText = (TextView) view.findViewById(R.id.hotword_hank_second_name);
        firstDivider = (ImageView) view.findViewById(R.id.hotword_rank_first_divider);
        secondDivider = (ImageView) view.findViewById(R.id.hotword_rank_second_divider);
        // This must run after the lookups above, because setFontSizes does nothing while any of
        // the four text views is null.
        setFontSizes();
        return this;
    }

    /**
     * rank is the zero-based sort number. Values 0, 1 and 2 each get their own color, and every
     * other value, including a negative one, gets the shared "others" color.
     */
    public final void setRankColor(int rank, TextView rankText) {
        switch (rank) {
            case 0:
                rankText.setTextColor(mContext.getResources()
                        .getColor(R.color.hotword_rank_first_color));
                break;
            case 1:
                rankText.setTextColor(mContext.getResources()
                        .getColor(R.color.hotword_rank_second_color));
                break;
            case 2:
                rankText.setTextColor(mContext.getResources()
                        .getColor(R.color.hotword_rank_third_color));
                break;
            default:
                rankText.setTextColor(mContext.getResources()
                        .getColor(R.color.hotword_rank_others_color));
                break;
        }
    }

    public final void setFontSizes() {
        // If the layout lacks any of the four text views, no size is applied to any of them.
        if (firstRankText == null || firstNameText == null || secondRankText == null
                || secondNameText == null) {
            return;
        }
        // The same level-2 dimension goes to every rank and name view, so both slots match.
        float textSize = mContext.getResources()
                .getDimension(R.dimen.hiai_text_size_level_2);
        HwConfigurationUtils.setFontSizeHugeLevel2(mContext, firstRankText, textSize);
        HwConfigurationUtils.setFontSizeHugeLevel2(mContext, firstNameText, textSize);
        HwConfigurationUtils.setFontSizeHugeLevel2(mContext, secondRankText, textSize);
        HwConfigurationUtils.setFontSizeHugeLevel2(mContext, secondNameText, textSize);
    }

    /**
     * Joins the visible rank text and name with one space; for example, rank text "3" and name
     * "News" give the description "3 News". It must run after both texts are set, as bindData
     * does.
     */
    public final void updateDescription(TextView rankTextItem, TextView nameTextItem, View itemView) {
        StringBuilder builder = new StringBuilder();
        builder.append(rankTextItem.getText().toString());
        builder.append(" ");
        builder.append(nameTextItem.getText().toString());
        itemView.setContentDescription(builder.toString());
    }

    public void bindData(List<BaseCardBean> dataList) {
        // A null list returns before updateDividers, so the dividers keep their previous state.
        if (dataList == null) {
            return;
        }
        int listSize = dataList.size();
        // With exactly one bean, the second slot becomes INVISIBLE rather than GONE, so it keeps
        // its space. An empty list touches neither slot, and updateDividers then hides both
        // dividers.
        if (listSize == 1) {
            secondItemView.setVisibility(View.INVISIBLE);
        }
        if (listSize >= 1) {
            BaseCardBean bean = dataList.get(0);
            // A bean of another type leaves this slot showing whatever an earlier bind put there.
            if (bean instanceof HotWordRankItemCardBean) {
                HotWordRankItemCardBean itemCardBean = (HotWordRankItemCardBean) bean;
                firstNameText.setText(itemCardBean.getName_());
                int position = itemCardBean.getSortNumber();
                firstItemView.setTag(position);
                // The listener captures the current value of card; if setCardPosition has not run,
                // card is null and clicks on this entry do nothing.
                firstItemView.setOnClickListener(
                        new SingleClickProxy(new HotWordRankClickListener(card, itemCardBean)));
                // Sort numbers are zero-based, so the displayed rank adds one; sort number 0 shows
                // as rank 1 in the first color.
                firstRankText.setText(FormatUtils.formatNumber(position + 1));
                setRankColor(position, firstRankText);
                setRightMargin(itemCardBean, firstNameText);
                updateDescription(firstRankText, firstNameText, firstItemView);
            }
        }

        if (listSize >= 2) {
            BaseCardBean bean = dataList.get(1);
            if (bean instanceof HotWordRankItemCardBean) {
                HotWordRankItemCardBean itemCardBean = (HotWordRankItemCardBean) bean;
                // The slot is made visible again because an earlier bind with a single bean may
                // have hidden it.
                secondItemView.setVisibility(View.VISIBLE);
                secondNameText.setText(itemCardBean.getName_());
                int position = itemCardBean.getSortNumber();
                secondItemView.setTag(position);
                secondItemView.setOnClickListener(
                        new SingleClickProxy(new HotWordRankClickListener(card, itemCardBean)));
                secondRankText.setText(FormatUtils.formatNumber(position + 1));
                setRankColor(position, secondRankText);
                setRightMargin(itemCardBean, secondNameText);
                updateDescription(secondRankText, secondNameText, secondItemView);
            }
        }
        // Dividers are updated last, from the same list, once both slots are filled.
        updateDividers(dataList);
    }

    public final void setRightMargin(HotWordRankItemCardBean itemCardBean, TextView nameText) {
        // Only RelativeLayout parameters are adjusted; any other layout type leaves the margin as
        // it is.
        if (nameText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            // getIsSupFlame 0 removes the end margin, and any other value reserves
            // hiai_dimens_size_12 pixels. setLayoutParams is needed so the change takes effect.
            if (itemCardBean.getIsSupFlame() == 0) {
                params.setMarginEnd(0);
            } else {
                params.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.hiai_dimens_size_12));
            }
            nameText.setLayoutParams(params);
        }
    }

    public void setCardPosition(HotWordRankCard card, int position) {
        this.card = card;
        this.position2 = position;
    }

    public final void updateDividers(List<BaseCardBean> dataList) {
        if (dataList == null) {
            return;
        }
        int listSize = dataList.size();
        // Row parity decides which sort number counts as the expected one for each slot.
        boolean isEven = (position2 % 2) == 0;

        HotWordRankItemCardBean first = null;
        HotWordRankItemCardBean second = null;
        if (listSize >= 1) {
            BaseCardBean bean = dataList.get(0);
            if (bean instanceof HotWordRankItemCardBean) {
                first = (HotWordRankItemCardBean) bean;
            }
        }
        if (listSize >= 2) {
            BaseCardBean bean = dataList.get(1);
            if (bean instanceof HotWordRankItemCardBean) {
                second = (HotWordRankItemCardBean) bean;
            }
        }
        if (first != null) {
            // The first divider is hidden when its sort number equals position2 - 2 on an even
            // row, or position2 - 1 on an odd row. For position2 4, sort 2 gives offset 0 and
            // hides it, while sort 3 gives 1 and shows it.
            int sortNumber = (isEven ? 2 : 1);
            int offset = first.getSortNumber() - (position2 - sortNumber);
            if (offset == 0) {
                firstDivider.setVisibility(View.INVISIBLE);
            } else {
                firstDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing or wrong-typed bean always hides its divider.
            firstDivider.setVisibility(View.INVISIBLE);
        }
        if (second != null) {
            // The offsets are mirrored for the second slot. For position2 4, sort 3 gives 3 - (4 -
            // 1) = 0 and hides the divider; for position2 3, sort 1 gives 1 - (3 - 2) = 0 and also
            // hides it.
            int sortNumber = (isEven ? 1 : 2);
            int offset = second.getSortNumber() - (position2 - sortNumber);
            if (offset == 0) {
                secondDivider.setVisibility(View.INVISIBLE);
            } else {
                secondDivider.setVisibility(View.VISIBLE);
            }
        } else {
            secondDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler for one entry; it holds the parent card and the entry's bean, both passed in
     * by bindData.
     */
    public static class HotWordRankClickListener implements View.OnClickListener {
        public HotWordRankCard card;

        public HotWordRankItemCardBean bean;

        public HotWordRankClickListener(HotWordRankCard dataCard, HotWordRankItemCardBean cardBean) {
            card = dataCard;
            bean = cardBean;
        }

        @Override
        public void onClick(View view) {
            // Without a parent card there is no bean to update, so the click is dropped.
            if (view == null || card == null) {
                return;
            }

            CardBean cardBean = card.getBean();
            if (!(cardBean instanceof HotWordRankCardBean)) {
                return;
            }
            HotWordRankCardBean hotWordBean = (HotWordRankCardBean) cardBean;
            // The selection is stored before any of the early returns below, so it is kept even
            // when no report is sent.
            hotWordBean.setSelectedIndex(bean.getSortNumber());
            // Event 7 goes to the card's listener only when the card rejects the item and a
            // listener exists; the checks that follow still run.
            if (!card.isValidItem(bean) && card.getEventListener() != null) {
                card.getEventListener().onClick(7, card);
            }

            // Entries without a name, or clicks where the parent bean has no selected detail id,
            // are not reported.
            if (TextUtils.isEmpty(bean.getName_())) {
                return;
            }

            if (TextUtils.isEmpty(hotWordBean.getSelectedDetailId())) {
                return;
            }

            // The container's own detail id is saved so it can be restored after the click has
            // been reported under the selected id.
            String containerDetailId = hotWordBean.getDetailId_();
            // set the real detail id for click report
            hotWordBean.setDetailId_(hotWordBean.getSelectedDetailId());

            // The click exposure and the reports below read the swapped detail id from
            // hotWordBean.
            ExposureUtils.getExposureManager()
                    .addClickExposure(card.getStateId(), hotWordBean);

            Context context = view.getContext();
            if (context != null) {
                ReportOperationUtils.reportOperation("13", hotWordBean.getSelectedDetailId(), 28);
                CardReportData data =
                        new CardReportData.Builder(hotWordBean).build();
                CardReportClickHelper.onCardClicked(context, data);
            }

            // Restoring the id keeps later exposure and clicks on the whole card tied to the
            // container rather than to the last clicked item.
            hotWordBean.setDetailId_(containerDetailId);
        }
    }
}
