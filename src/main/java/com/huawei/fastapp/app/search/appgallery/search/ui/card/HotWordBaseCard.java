/*
 * Shows a list of hot words as a multi-line grid of toggle-button labels inside a card, and
 * reports which word is picked or seen. bindCard looks up the inflater and views and fixes the
 * width of one of four columns. setData then reads the word list from a HotWordCardBean and either
 * shows the container, which lays out the labels through showHotWords, or collapses it. Each label
 * carries its position as a tag, and a click writes that position into the bean, notifies the card
 * listener and reports the selected word. When a subclass sets pageList, it replaces hotWords both
 * as the list shown and as the list getVisibleDetailIds maps children onto; bindCard must run
 * before setData, which does nothing while the container is unset.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.ui.widget.MultiLineLabelLayout;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordInfo;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.appgallery.foundation.store.service.report.ReportOperationUtils;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.ExposureReporter2;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HotWordBaseCard extends BaseDistCard {
    public static final String TAG = "HotWordBaseCard";
    /**
     * Number of label columns used in the width calculation; labels keep that fixed width only on
     * normal screens with normal font scale.
     */
    public static final int columnCount = 4;
    public ScrollView scrollView;
    public MultiLineLabelLayout labelLayout;

    public CardEventListener listener;
    /**
     * Current page of words set by subclasses; while it is null, hotWords is shown instead.
     */
    public List<HotWordInfo> pageList = null;
    public List<HotWordInfo> hotWords = null;
    public LayoutInflater inflater;
    /**
     * Fixed width of one label in pixels, computed in bindCard.
     */
    public int itemWidth;

    public HotWordBaseCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // The inflater stays null if the service is not a LayoutInflater, and createItemView then
        // builds no labels.
        Object service = view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (service instanceof LayoutInflater) {
            inflater = (LayoutInflater) service;
        }
        scrollView = view.findViewById(R.id.hotword_label_scroll);
        labelLayout = view.findViewById(R.id.hotword_label_layout);

        // Registers the root as the container that setData, showContainer and hideContainer act
        // on. In the width below, only the margin is multiplied by the column count: with a 1080
        // px screen, a 24 px margin and no paddings or offsets, itemWidth is (1080 - 24 * 4) / 4 =
        // 246.
        setContainer(view);
        // width of one label column, after the spacing and paddings are taken off the screen width
        itemWidth = (ScreenUiHelper.getScreenWidth(mContext) - (int) (ApplicationWrapper.d().b().getResources()
                .getDimension(R.dimen.appgallery_elements_margin_horizontal_m)) * (columnCount) - scrollView.getPaddingStart()
                - scrollView.getPaddingEnd() - ScreenUiHelper.getLayoutPaddingOffsetStart(mContext)
                - ScreenUiHelper.getLayoutPaddingOffsetEnd(mContext))
                / (columnCount);
        return this;
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        this.listener = listener;
    }

    /**
     * Hook for subclasses to style a label from its isSupFlame flag; this base version changes
     * nothing.
     */
    public void bindItemStyle(int isSupFlame, ToggleButton button) {
    }

    /**
     * Inflates one label for a word, or returns null while no inflater is known; inflating without
     * a parent leaves the view without layout params, so buildItemLayoutParams normally creates
     * fresh ones.
     */
    public final View createItemView(final HotWordInfo item) {
        if (inflater == null) {
            return null;
        }
        View itemView = inflater.inflate(R.layout.appgallery_hot_word_label_item__, null);
        itemView.setLayoutParams(buildItemLayoutParams(itemView));
        ToggleButton labelButton = itemView.findViewById(R.id.hotword_label_button__);
        // The same text is set for the on and off states so the label reads the same whichever
        // state the toggle is in.
        labelButton.setText(item.getName());
        labelButton.setTextOn(item.getName());
        labelButton.setTextOff(item.getName());
        // A non-clickable toggle does not flip its own checked state, and the click is handled by
        // the listener set on the item view in showHotWords.
        labelButton.setClickable(false);
        bindItemStyle(item.getIsSupFlame(), labelButton);
        return itemView;
    }

    /**
     * Rebuilds the label layout from words; a null or empty list leaves the current labels
     * untouched.
     */
    public void showHotWords(List<HotWordInfo> words) {
        if (ListUtils3.isNullOrEmpty(words)) {
            return;
        }
        MultiLineLabelLayout layout = this.labelLayout;
        if (layout != null) {
            layout.removeAllViews();
            labelLayout.setFirstRowTopMargin(0);
        }
        CardBean bean = getBean();
        // The bean's available list is set to exactly the words shown, so the tag index stored on
        // click picks the same word in getSelectedHotWord.
        if (bean instanceof HotWordCardBean) {
            ((HotWordCardBean) bean).setAvailableList(words);
        }

        for (int i = 0; i < words.size(); ++i) {
            final View itemView = createItemView(words.get(i));
            // A null view means there is no inflater; the loop stops and any labels already added
            // stay.
            if (itemView == null) {
                return;
            }
            // The tag is the word's position in words, read back on click as the selected index.
            itemView.setTag(Integer.valueOf(i));
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (view != null) {
                        if (!(getBean() instanceof HotWordCardBean)) {
                            return;
                        }
                        CardBean bean = getBean();
                        if (bean instanceof HotWordCardBean) {
                            HotWordCardBean cardBean = (HotWordCardBean) bean;
                            Object tag = view.getTag();
                            if (tag instanceof Integer) {
                                cardBean.setSelectedIndex((Integer) tag);
                            }
                            // The listener is told first, with code 7 and this card; the selection
                            // is then reported only when the context is an Activity and both the
                            // selected name and the selected detail id are non-empty.
                            listener.onClick(7, HotWordBaseCard.this);
                            Context context = view.getContext();
                            if (context instanceof Activity && !TextUtils.isEmpty(cardBean.getSelectedName())) {
                                if (TextUtils.isEmpty(cardBean.getSelectedDetailId())) {
                                    return;
                                }
                                // The exposure reporter reads the bean's own detail id, so the
                                // selected word's id is swapped in for the report and the original
                                // id is put back before the operation report.
                                String originalDetailId = cardBean.getDetailId_();
                                cardBean.setDetailId_(cardBean.getSelectedDetailId());
                                new ExposureReporter2(28).reportExposure(cardBean);
                                cardBean.setDetailId_(originalDetailId);
                                ReportOperationUtils.reportOperation("13", cardBean.getSelectedDetailId(), 28);
                            }
                        }
                    }
                }
            });
            if (layout != null) {
                layout.addView(itemView);
            }
        }
    }

    /**
     * Collects the detail ids of labels that ExposureUtils judges visible enough, pairing child i
     * of the layout with entry i of the shown list and skipping empty ids. When the layout holds
     * more children than the list has entries, that pairing cannot hold and an empty list is
     * returned.
     */
    public ArrayList<String> getVisibleDetailIds() {
        List<HotWordInfo> vaildList = this.pageList == null ? this.hotWords : this.pageList;
        ArrayList<String> detailIds = new ArrayList<>();
        if (this.labelLayout == null || ListUtils3.isNullOrEmpty(vaildList)) {
            return detailIds;
        }
        if (this.labelLayout.getChildCount() > vaildList.size()) {
            return detailIds;
        }
        for (int i = 0; i < this.labelLayout.getChildCount(); ++i) {
            View child = this.labelLayout.getChildAt(i);
            if (ExposureUtils.isViewVisibleEnough(child) && vaildList.get(i) != null) {
                String detailId = vaildList.get(i).getDetailId();
                if (!TextUtils.isEmpty(detailId)) {
                    detailIds.add(detailId);
                }
            }
        }
        return detailIds;
    }

    /**
     * Collapses the card by setting it to GONE and giving it zero height, so it takes no space in
     * its parent LinearLayout.
     */
    public void hideContainer() {
        this.getContainer().setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getContainer().getLayoutParams();
        layoutParams.height = 0;
        this.getContainer().setLayoutParams(layoutParams);
    }

    /**
     * Reuses FrameLayout params already on the view. Otherwise a label gets wrap-content width on
     * large screens or with a large font scale, so its text is not cut, and the fixed column width
     * in all other cases. Every path sets the same small top margin.
     */
    public final FrameLayout.LayoutParams buildItemLayoutParams(View view) {
        boolean isNeedSetWrapContent;
        FrameLayout.LayoutParams layoutParams;
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        } else {
            layoutParams = null;
        }
        if (layoutParams == null) {
            isNeedSetWrapContent = ScreenUtils.isLargeScreen();
            if (isNeedSetWrapContent) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                isNeedSetWrapContent = TextViewUtils.isFontScaleLarge(mContext);
                if (isNeedSetWrapContent) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
        layoutParams.topMargin = (int) (ApplicationWrapper.d().b().getResources()
                .getDimension(R.dimen.appgallery_padding_vertical_s));
        return layoutParams;
    }

    /**
     * Shows the card only when its params are LinearLayout params. The row limit comes from the
     * bean's max rows, and the labels are rebuilt from the current page, or from the whole list
     * while no page is set.
     */
    public void showContainer(HotWordCardBean hotWordCardBean) {
        this.getContainer().setVisibility(View.VISIBLE);
        if (getContainer().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getContainer().getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.getContainer().setLayoutParams(layoutParams);
            if (this.labelLayout != null) {
                this.labelLayout.setMaxLine(hotWordCardBean.getMaxRows());
                labelLayout.rightMargin = (int) (ApplicationWrapper.d().b().getResources()
                        .getDimension(R.dimen.appgallery_elements_margin_horizontal_m));
                this.showHotWords(this.pageList == null ? this.hotWords : this.pageList);
            }
        }
    }

    /**
     * Does nothing until bindCard has set the container. A HotWordCardBean with a non-empty list
     * and a positive max rows is shown, while an empty list or a row limit of 0 hides the card;
     * for example, max rows 0 with five words hides it. Other bean types neither show nor hide it.
     */
    @Override
    public void setData(CardBean cardBean) {
        if (this.getContainer() == null) {
            return;
        }
        super.setData(cardBean);
        if (cardBean instanceof HotWordCardBean) {
            HotWordCardBean hotWordCardBean = (HotWordCardBean) cardBean;
            this.hotWords = hotWordCardBean.getList();
            if (!ListUtils3.isNullOrEmpty(this.hotWords)) {
                if (hotWordCardBean.getMaxRows() > 0) {
                    this.showContainer(hotWordCardBean);
                    return;
                }
            }

            this.hideContainer();
        }

    }
}
