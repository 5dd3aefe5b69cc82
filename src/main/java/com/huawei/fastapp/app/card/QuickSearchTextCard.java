/*
 * Shows one text search suggestion as a row: a type icon, a title with the first keyword match
 * highlighted, an optional subtitle and flag badge, and a divider. bindCard looks up the views and
 * immediately binds an empty bean, and setData then runs the bind steps in order. The container's
 * click handler reads the bean at tap time and routes it as an app open or a completion. It then
 * sends click and operation reports.
 */
package com.huawei.fastapp.app.card;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.QuickSearchTextCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.appgallery.foundation.store.service.report.ReportOperationUtils;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.ExposureUtils;

import java.util.Locale;

/**
 * 快应用检索SDK中文本卡片，根据类型展示不同样式，一般用于展示补全结果。
 */
public class QuickSearchTextCard extends BaseDistCard {
    /**
     * 搜索前缀
     */
    public static final String SEARCH_PREFIX = "QuickSearch";

    /**
     * 粗体样式
     */
    public static final String FONT_FAMILY = "HwChinese-medium";

    /**
     * 唯一标识服务
     */
    public int serviceType;

    /**
     * 卡片位置
     */
    public int position;

    /**
     * 分割线
     */
    public View divideLine;

    /**
     * icon
     */
    public ImageView iconView;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 子标题
     */
    public TextView subtitleView;

    /**
     * 标签
     */
    public TextView tagView;

    /**
     * 标签icon
     */
    public ImageView badgeIcon;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public QuickSearchTextCard(Context context) {
        super(context);
        // The default service type is kept unless the context is an Activity, whose runtime id
        // then replaces it. This value tags completion click exposures.
        this.serviceType = AppStoreType.getDefaultServiceType();

        if (context instanceof Activity) {
            this.serviceType = RuntimeState.getID((Activity) context);
        }
    }

    /**
     * 绑定基础view对象
     *
     * @param view 卡片view
     * @return 卡片对象
     */
    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);

        divideLine = view.findViewById(R.id.divide_line);
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.sub_title);

        bindIconView(view);
        bindBadge(view);

        setContainer(view);

        // Binding a fresh bean right away gives the views a defined initial state before real data
        // arrives.
        setData(createEmptyBean());

        return this;
    }

    /**
     * 空数据
     *
     * @return 返回数据
     */
    public final QuickSearchTextCardBean createEmptyBean() {
        return new QuickSearchTextCardBean();
    }

    /**
     * 获取卡片位置
     *
     * @return 返回卡片位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 分割线是否展示
     *
     * @return true：展示
     */
    @Override
    public boolean isDivideLineVisiable() {
        // Hidden for the last card of a page and when no bean is set.
        return bean != null && !bean.isPageLast();
    }

    /**
     * 绑定icon
     *
     * @param cardView nullable 服务卡片view
     */
    public void bindIconView(View cardView) {
        iconView = cardView.findViewById(R.id.list_icon);
    }

    /**
     * 绑定标签
     *
     * @param cardView nullable 服务卡片view
     */
    public void bindBadge(View cardView) {
        tagView = cardView.findViewById(R.id.badge);
        badgeIcon = cardView.findViewById(R.id.badge_icon);
    }

    /**
     * 绑定标题
     *
     * @param cardBean 数据对象
     */
    public final void bindTitle(QuickSearchTextCardBean cardBean) {
        String keyWords = cardBean.getKeyword();
        if (titleView == null) {
            return;
        }

        // An empty keyword returns before any setText, so the title keeps its previous text.
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }

        String title = cardBean.getSearchWord();
        // Matching is case-insensitive, using Locale.US lowercasing, and only the first occurrence
        // is highlighted. With no match the plain title is shown.
        String lowerKeyWords = keyWords.toLowerCase(Locale.US);
        int lastIndex = title.toLowerCase(Locale.US).indexOf(lowerKeyWords);
        if (lastIndex < 0) {
            titleView.setText(title);
            return;
        }

        int lastWordsIndex = lastIndex + lowerKeyWords.length();
        // Lowercasing can change a string's length, so an end index past the title is caught here
        // and the plain title shown instead. Example: title "Weather Now" with keyword "now" gives
        // start 8 and end 11, which equals the length, so "Now" is highlighted.
        if (lastWordsIndex > title.length()) {
            titleView.setText(title);
            return;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ApplicationWrapper.d().b().getResources().getColor(R.color.emphasize));
        TypefaceSpan typefaceSpan = new TypefaceSpan(
                ApplicationWrapper.d().b().getResources().getString(R.string.search_hwchinese_medium));
        TypefaceSpan typefaceSpan2 = new TypefaceSpan(FONT_FAMILY);
        // The color and both typefaces cover the same range. The EXCLUSIVE_INCLUSIVE flag lets
        // text inserted right after the match take on the color and FONT_FAMILY spans.
        style.setSpan(colorSpan, lastIndex, lastWordsIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(typefaceSpan, lastIndex, lastWordsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(typefaceSpan2, lastIndex, lastWordsIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(style);
    }

    /**
     * 绑定标签
     *
     * @param cardBean 数据对象
     */
    public final void bindTag(QuickSearchTextCardBean cardBean) {
        // The tag text and badge icon change together and both must be bound; an empty flag name
        // hides both.
        if (tagView == null || badgeIcon == null) {
            return;
        }

        if (TextUtils.isEmpty(cardBean.getFlagName())) {
            tagView.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.GONE);
        } else {
            tagView.setText(cardBean.getFlagName());
            tagView.setVisibility(View.VISIBLE);
            badgeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定子标题
     *
     * @param cardBean 数据对象
     */
    public final void bindSubtitle(QuickSearchTextCardBean cardBean) {
        // Without a subtitle the title may wrap to any number of lines; with one, the title is
        // limited to a single line.
        if (TextUtils.isEmpty(cardBean.getSubTitle())) {
            subtitleView.setVisibility(View.GONE);
            titleView.setMaxLines(Integer.MAX_VALUE);
        } else {
            titleView.setMaxLines(1);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(cardBean.getSubTitle());
        }
    }

    /**
     * 根据检索的类型获取icon
     *
     * @param cardBean 数据对象
     */
    public final void bindIconByType(QuickSearchTextCardBean cardBean) {
        if (iconView == null) {
            return;
        }

        int type = cardBean.getSearchType();
        // The flag name is checked before the type. With no flag name every type gets the app-open
        // icon; the type chooses the icon only when a flag name exists.
        if (TextUtils.isEmpty(cardBean.getFlagName())) {
            // 应用打开
            iconView.setImageResource(R.drawable.search_app_open);
        } else {
            if (type == 0) {
                // 历史记录
                iconView.setImageResource(R.drawable.search_history);
            } else if (type == 1) {
                // 热搜
                iconView.setImageResource(R.drawable.search_hot);
            } else if (type == 2 || type == 3) {
                // 补全和短补全
                iconView.setImageResource(R.drawable.search_complete);
            } else {
                // 应用打开
                iconView.setImageResource(R.drawable.search_app_open);
            }
        }
    }

    /**
     * 设置数据
     *
     * @param data 数据对象
     */
    @Override
    public void setData(CardBean data) {
        super.setData(data);

        // Other bean types stop after the base binding.
        if (!(data instanceof QuickSearchTextCardBean)) {
            return;
        }

        QuickSearchTextCardBean cardBean = (QuickSearchTextCardBean) data;

        bindIconByType(cardBean);
        bindTitle(cardBean);
        bindSubtitle(cardBean);
        bindTag(cardBean);

        if (divideLine != null) {
            divideLine.setVisibility(isDivideLineVisiable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 监听器
     *
     * @param cel 点击监听器
     */
    @Override
    public void setOnClickListener(final CardEventListener cel) {
        // Only the container gets a listener, and nothing is registered when the listener or the
        // container is missing.
        if (cel == null || getContainer() == null) {
            return;
        }

        DebouncedClickListener itemClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                CardBean cardBean = getBean();
                if (cardBean != null && cardBean instanceof QuickSearchTextCardBean) {
                    QuickSearchTextCardBean textCardBean = (QuickSearchTextCardBean) cardBean;
                    String packageName = textCardBean.getDetailId_();
                    // A type-1 bean with a detail id is handled as an app open with action code 0.
                    // Every other bean is a completion with code 7 that also records a click
                    // exposure under serviceType.
                    if (1 == textCardBean.getType() && !TextUtils.isEmpty(packageName)) {
                        // 应用打开
                        cel.onClick(0, QuickSearchTextCard.this);
                    } else {
                        // 补全
                        cel.onClick(7, QuickSearchTextCard.this);
                        ExposureUtils.getExposureManager().addClickExposure(serviceType, textCardBean);
                    }

                    // The operation report and, when a context exists, the card click report are
                    // sent for both kinds of click.
                    ReportOperationUtils.reportOperation("12",
                            QuickSearchTextCard.this.bean.getDetailId_(), 28);

                    if (QuickSearchTextCard.this.mContext != null) {
                        CardReportData cardReportData = new CardReportData.Builder(textCardBean).build();
                        CardReportClickHelper.onCardClicked(QuickSearchTextCard.this.mContext, cardReportData);
                    }
                }
            }
        };

        getContainer().setOnClickListener(itemClickListener);
    }

    /**
     * 批量处理卡片位置
     *
     * @param position 位置
     */
    @Override
    public void setPosition(int position) {
        // The value is only stored here for getPosition and is not passed to the base class.
        this.position = position;
    }
}
