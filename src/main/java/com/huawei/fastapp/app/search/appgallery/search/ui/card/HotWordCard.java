/*
 * Extends the hot-word card with a header title and a change action that pages through the words.
 * Through onMultiLineLayout, the label layout reports how many items it placed. showNextPage
 * advances pageOffset by that count and shows the rest of the list from there, wrapping to the
 * start once the offset reaches the end. A second after each page change, the card reports the
 * newly visible detail ids as one exposure record. setData registers the card as the layout
 * listener, so rowItemCount stays 0 until the layout has reported.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ToggleButton;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.ui.widget.MultiLineLabelLayout;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordInfo;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class HotWordCard extends HotWordBaseCard implements MultiLineLabelLayout.OnMultiLineLayoutListener {
    public static final String CARD_TAG = "HotWordCard";
    /**
     * The header's action is bound in setOnClickListener, but bindCard sets it hidden.
     */
    public SubHeaderView headerView;
    public int rowItemCount = 0;
    /**
     * Start of the shown page within the bean's list.
     */
    public int pageOffset = 0;

    public HotWordCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View rootView) {
        super.bindCard(rootView);
        headerView = ((SubHeaderView) rootView.findViewById(R.id.app_head));
        if (headerView != null) {
            setTitle(headerView.getTitleTextView());
            headerView.setAction(R.string.appgallery_search_panel_hot_word_change);
            headerView.setIsShowAction(false);
        }
        return this;
    }

    @Override
    public void bindItemStyle(int isSupFlame, ToggleButton button) {
    }

    /**
     * With 10 words and 4 placed per layout, the offsets go 4 and then 8, showing items 4 to 9 and
     * then items 8 to 9. The next step reaches 12, which is past the end, so the whole list is
     * shown and the offset goes back to 0. While rowItemCount is 0, the same page is shown again.
     */
    public final void showNextPage(List<HotWordInfo> dataList) {
        if (ListUtils3.isNullOrEmpty(dataList)) {
            return;
        }
        pageOffset += rowItemCount;
        if (dataList.size() <= pageOffset) {
            pageList = dataList;
            pageOffset = 0;
        } else {
            // subList is a view over the bean's list, so pageList follows that list rather than
            // holding its own copy.
            pageList = dataList.subList(pageOffset, dataList.size());
        }
        showHotWords(pageList);
    }

    @Override
    public void onMultiLineLayout(int rowItemCount) {
        this.rowItemCount = rowItemCount;
    }

    @Override
    public void setData(CardBean obj) {
        if (!(obj instanceof HotWordCardBean) || labelLayout == null) {
            return;
        }
        super.setData(obj);
        labelLayout.setLayoutListener(this);
        HotWordCardBean hotWordCardBean = (HotWordCardBean) obj;
        // An empty name hides the title with INVISIBLE, which keeps its space in the header.
        if (title != null) {
            if (StringUtils2.isEmpty(hotWordCardBean.getName_())) {
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setText(hotWordCardBean.getName_());
                title.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setOnClickListener(final CardEventListener listener) {
        super.setOnClickListener(listener);
        // The action listener is bound only when both a listener and a header exist, so this must
        // be called after bindCard.
        if (listener == null || headerView == null) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBean cardBean = bean;
                if (!(cardBean instanceof HotWordCardBean)) {
                    return;
                }
                HotWordCardBean hotWordCardBean = (HotWordCardBean) bean;
                showNextPage(hotWordCardBean.getList());
                listener.onClick(200, HotWordCard.this);
                // The Handler posts to the thread handling the click. The visibility check runs
                // one second after the new page is built, and nothing is reported outside an
                // Activity or when no label is visible enough.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(mContext instanceof Activity)) {
                            return;
                        }
                        ArrayList<String> detailIds = getVisibleDetailIds();
                        if (ListUtils3.isNullOrEmpty(detailIds)) {
                            return;
                        }
                        ArrayList<ExposureDetail> details = new ArrayList<>();
                        ExposureDetail detail = new ExposureDetail();
                        detail.setDetailIdList_(detailIds);
                        detail.setTs_(System.currentTimeMillis());
                        details.add(detail);
                        ExposureUtils.getExposureManager().addExposures(28, details);
                    }
                }, 1000L);

            }
        };
        headerView.setActionClickListener(clickListener);
    }

}
