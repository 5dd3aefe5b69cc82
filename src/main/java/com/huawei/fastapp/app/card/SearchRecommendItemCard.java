/*
 * Binds one search recommendation row. bindCard looks up the row's views and builds a context-menu
 * helper. setData first runs the parent's binding, then records whether the package is whitelisted
 * for the current activity, sets divider and tag visibility, fills the description slot and picks
 * the background shape. setIntro and setIcon fill the info line and a circle-cropped icon,
 * setDownloadBtnVisible shows the open button, and setOnClickListener connects the row and the
 * button to the card event listener. bindCard must run before setData, setOnClickListener or any
 * menu request, because those use the fields it assigns.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RecordCardDataProvider;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.app.card.bean.SearchRecommendItemCardBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;

/**
 * 搜索推荐列表项卡片
 * <p>
 */
public class SearchRecommendItemCard extends BaseCompositeItemCard {
    /**
     * LOG TAG
     */
    public static final String TAG = "SearchRecommendItemCard";
    /**
     * These view references are assigned in bindCard and stay null until it runs.
     */
    public TextView descView;
    public QuickAppOpenButton downloadButton;
    public TextView tagView;
    public ViewGroup backgroundView;
    public ImageView nonAdaptIconView;
    public View divideLine;
    /**
     * Created on the first setIcon call and reused for every later icon load of this card.
     */
    public CircleCropTransformation iconTransformation = null;

    /**
     * Built in bindCard; supplies the card data for the long-press menu from the bean bound at the
     * moment the menu opens.
     */
    public CardMenu contextMenuHelper;
    /**
     * Minimum time in milliseconds a card must have been shown before onViewDetachedFromWindow
     * forwards to the parent.
     */
    public static final int MIN_SHOW_MILLIS = 200;

    /**
     * 构造方法
     *
     * @param context 上下文参数
     */
    public SearchRecommendItemCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // The first four views go through the parent's setters and the rest into this class's
        // fields. findViewById gives null for an absent id, and the later null checks on tagView
        // and downloadButton allow for that.
        setImage((ImageView) view.findViewById(R.id.app_icon));
        setAppIconFlag((ImageView) view.findViewById(R.id.app_icon_flag));
        setTitle((TextView) view.findViewById(R.id.app_title));
        setInfo((TextView) view.findViewById(R.id.app_info));
        backgroundView = (ViewGroup)view.findViewById(R.id.item_bg_root);
        tagView = (TextView) view.findViewById(R.id.ad_tag);
        downloadButton = (QuickAppOpenButton) view.findViewById(R.id.btn_open);
        descView = (TextView) view.findViewById(R.id.app_desc);
        divideLine = view.findViewById(R.id.divide_line);
        nonAdaptIconView = (ImageView) view.findViewById(R.id.non_adapt_imgview);
        // The root becomes the container to which setOnClickListener attaches the click and
        // context-menu listeners.
        setContainer(view);

        // The converter reads SearchRecommendItemCard.this.bean when the menu is opened, not when
        // bindCard runs, so the menu always reflects the bean bound last.
        contextMenuHelper = new CardMenu(mContext,
                new ContextMenuConverter<AppInfo2>() {
                    @Override
                    public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                        try {
                            // A bean that is not a BaseDistCardBean gives null, and so does any
                            // exception thrown during conversion; null means no item data for the
                            // menu.
                            if (SearchRecommendItemCard.this.bean instanceof BaseDistCardBean) {
                                BaseDistCardBean cb = (BaseDistCardBean) SearchRecommendItemCard.this.bean;
                                return contextMenuHelper.toCardData(cb);
                            }
                        } catch (Exception e) {
                            // 获取失败时不提供菜单信息
                        }
                        return null;
                    }
                });
        return this;
    }

    @Override
    public SpannableString getDiffDesc(BaseDistCardBean item, SpannableString ss) {
        // The passed SpannableString is ignored. The result is the bean's tag name wrapped as a
        // SpannableString, or null when the bean or its tag name is null.
        if (item == null || item.getTagName_() == null) {
            return null;
        }
        return SpannableString.valueOf(item.getTagName_());
    }

    /**
     * 是否使用圆角背景样式
     *
     * @return useRoundedBackground
     */
    public boolean useRoundedBackground() {
        // Returning true makes updateBackground pick the _material drawables. With false, it uses
        // the plain drawables and a white colour for middle rows.
        return true;
    }

    /**
     * Fills the info line from the kind name only. In age-adapt mode an empty kind name hides the
     * line with GONE. Otherwise the line stays visible and shows either the kind name or an empty
     * string, so its height is kept.
     */
    public final void updateInfo(SearchRecommendItemCardBean bean) {
        if (getInfo() == null || bean == null) {
            return;
        }

        if (HwConfigurationUtils.isAgeAdaptMode(mContext)) {
            if (!TextUtils.isEmpty(bean.getKindName())) {
                getInfo().setVisibility(View.VISIBLE);
                getInfo().setText(bean.getKindName());
            } else {
                getInfo().setVisibility(View.GONE);
            }
        } else {
            getInfo().setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(bean.getKindName())) {
                stringBuilder.append(bean.getKindName());
            }
            getInfo().setText(stringBuilder);
        }
    }

    /**
     * Picks the icon and description from nonAdaptType_: 0 means an adapted app, and any other
     * value shows the non-adapt hint. For example, type 3 shows the built-in ic_tip_info icon,
     * while type 2 with a blank icon URL hides the icon. cardBean must not be null, because its
     * type is read first.
     */
    public void updateNonAdaptView(NormalCardBean cardBean) {
        int type = cardBean.getNonAdaptType_();
        if (type != 0) {
            if (type == 3) {
                nonAdaptIconView.setVisibility(View.VISIBLE);
                nonAdaptIconView.setImageResource(R.drawable.ic_tip_info);
            } else {
                String url = cardBean.getNonAdaptIcon_();
                if (!StringUtils2.isBlank(url)) {
                    nonAdaptIconView.setVisibility(View.VISIBLE);
                    // The icon loads asynchronously, and the view is made visible before the image
                    // arrives.
                    ImageUtils.asyncLoadImage(url, new ImageBuilder.Builder()
                            .setImageView(nonAdaptIconView)
                            .build());
                } else {
                    nonAdaptIconView.setVisibility(View.GONE);
                }
            }

            String desc = cardBean.getNonAdaptDesc_();
            if (!StringUtils2.isBlank(desc)) {
                descView.setText(desc);
                descView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the description row's space reserved in the
                // layout.
                descView.setVisibility(View.INVISIBLE);
            }
        } else {
            nonAdaptIconView.setVisibility(View.GONE);
            // For adapted apps, H5 fast apps show showDetailUrl_. Other apps show memo_, or leave
            // the slot blank but reserved.
            if (cardBean.isH5FastApp()) {
                descView.setText(cardBean.showDetailUrl_);
                descView.setVisibility(View.VISIBLE);
            } else {
                if (StringUtils2.isNullOrBlank(cardBean.getMemo_())) {
                    descView.setVisibility(View.INVISIBLE);
                } else {
                    descView.setText(cardBean.getMemo_());
                    descView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Forwards the detach to the parent only when the card has been shown for more than
        // MIN_SHOW_MILLIS. For example, a card shown at t and detached at t+150 ms is skipped,
        // while one detached at t+250 ms is forwarded. With no bean, nothing is forwarded.
        if (bean != null && (System.currentTimeMillis() - bean.getCardShowTime() > MIN_SHOW_MILLIS)) {
            super.onViewDetachedFromWindow();
        }
    }

    /**
     * Chooses the row background from two chunk flags. First and last gives the single shape,
     * first only gives the top part, and last only gives the bottom part. Neither gives the middle
     * part, or a white colour when useRoundedBackground is false.
     */
    public final void updateBackground(NormalCardBean item) {
        if (item.isFirstChunk()) {
            if (item.isPageLast()) {
                backgroundView.setBackgroundResource(useRoundedBackground() ? R.drawable.listitems_background_single_material : R.drawable.listitems_background_single);
                backgroundView.setPaddingRelative(backgroundView.getPaddingStart(),
                        backgroundView.getPaddingTop(),
                        backgroundView.getPaddingEnd(),
                        backgroundView.getPaddingBottom());
            } else {
                backgroundView.setBackgroundResource(useRoundedBackground() ? R.drawable.listitems_background_part_top_material : R.drawable.listitems_background_part_top);
                backgroundView.setPaddingRelative(backgroundView.getPaddingStart(),
                        backgroundView.getPaddingTop(),
                        backgroundView.getPaddingEnd(),
                        backgroundView.getPaddingBottom());
            }
        } else {
            if (item.isPageLast()) {
                backgroundView.setBackgroundResource(useRoundedBackground() ? R.drawable.listitems_background_part_bottom_material : R.drawable.listitems_background_part_bottom);
                backgroundView.setPaddingRelative(backgroundView.getPaddingStart(),
                        backgroundView.getPaddingTop(),
                        backgroundView.getPaddingEnd(),
                        backgroundView.getPaddingBottom());
            } else {
                if (useRoundedBackground()) {
                    backgroundView.setBackgroundResource(R.drawable.listitems_background_part_middle_material);
                } else {
                    backgroundView.setBackgroundColor(mContext.getResources().getColor(R.color.app_gallery_white));
                }
            }
        }
    }

    /**
     * 设置卡片数据并刷新视图
     *
     * @param cardBean
     */
    @Override
    public void setData(CardBean cardBean) {
        // The parent's binding runs first. Beans that are not SearchRecommendItemCardBean get only
        // that binding.
        super.setData(cardBean);
        if (cardBean instanceof SearchRecommendItemCardBean) {
            SearchRecommendItemCardBean bean = (SearchRecommendItemCardBean) cardBean;
            // The provider is looked up per activity context; without one, the bean's hasUsed flag
            // keeps its current value.
            RecordCardDataProvider cardDataProvider = RecordCardDataManager.getInstance().getProviderForActivity(mContext);
            if (cardDataProvider != null) {
                bean.setHasUsed(cardDataProvider.isWhitelisted(bean.getPackage_()));
            }
            if (isDivideLineVisiable()) {
                divideLine.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the divider's height in the layout even when it is hidden.
                divideLine.setVisibility(View.INVISIBLE);
            }
            if (tagView != null) {
                // The ad tag is always hidden on this card; the null check covers layouts without
                // ad_tag.
                tagView.setVisibility(View.GONE);
            }
            updateNonAdaptView(bean);
            updateBackground(bean);
        }
    }

    @Override
    public void setDownloadBtnVisible(BaseDistCardBean bean) {
        // Shows the button and hands it the bean, or does nothing if the layout has no btn_open.
        if (downloadButton != null) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setParam(bean);
        }
    }

    /**
     * 加载APP图标
     */
    @Override
    public void setIcon() {
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }
        ImageBuilder builder = new ImageBuilder.Builder()
                .setImageView(this.appicon)
                .setPlaceHolderResourceId(R.drawable.placeholder_base_background)
                .setTransformation(iconTransformation)
                .build();
        // Loads the bean's icon URL asynchronously. The placeholder stays until the image arrives,
        // and the image is then cropped to a circle.
        ImageUtils.asyncLoadImage(bean.getIcon_(), builder);
    }

    @Override
    public void setIntro() {
        // Only a SearchRecommendItemCardBean feeds updateInfo, so any other bean leaves the info
        // line untouched.
        if (!(this.bean instanceof SearchRecommendItemCardBean)) {
            return;
        }
        SearchRecommendItemCardBean cardBean = (SearchRecommendItemCardBean) this.bean;
        updateInfo(cardBean);
    }

    /**
     * 为卡片监听点击事件,并对应相应的响应
     *
     * @param listener 卡片事件
     */
    @Override
    public void setOnClickListener(final CardEventListener listener) {
        // A row click reports event 0 and an open-button click reports event 101, both to the same
        // listener and both passing this card. A null listener makes both clicks do nothing.
        // Clicks reach onSingleClick through DebouncedClickListener.
        DebouncedClickListener cardClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClick(0, SearchRecommendItemCard.this);
                }
            }
        };

        DebouncedClickListener quickAppOpenListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClick(101, SearchRecommendItemCard.this);
                }
            }
        };

        // downloadButton and the container must already be set by bindCard before these calls.
        downloadButton.setOnClickListener(quickAppOpenListener);
        getContainer().setOnClickListener(cardClickListener);
        // Long-press menus are built by contextMenuHelper, whose converter supplies the data for
        // the current bean.
        getContainer().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenuHelper.createMenu(menu, view, menuInfo);
            }
        });
    }

}
