/*
 * Shows one item of a horizontally scrolling home-page list, in one of two modes chosen by
 * TextViewUtils.isFontScaleLarge. With a large font scale, bindCard hands the root view to
 * bindDualCards, which builds two HorizonHomeDlSingleItemCard children. onBindItemBeans then fills
 * those children, and setOnClickListener forwards the click listener to them. With a normal font
 * scale, the card binds its own icon, title, intro and badge image, and it builds a context menu
 * for the icon. The same font check chooses the layout in getDefaultLayoutId, so bindCard looks up
 * views in the layout picked for the same mode, and it must run before the methods that use the
 * child cards or contextMenuHelper.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home Page Horizontally Scroll Half-Double Card Dual List
 *
 */
public class HorizonHomeDlItemCard extends BaseHorizonItemCard {
    public static final String TAG = "HorizonHomeDlItemCard";
    /**
     * Built only in the normal-font branch of bindCard, and used by the icon's context-menu
     * listener in setOnClickListener.
     */
    public CardMenu contextMenuHelper;
    /**
     * The two child cards are created only by bindDualCards, so they stay null when the font scale
     * is normal.
     */
    public HorizonHomeDlSingleItemCard firstItemCard;
    public HorizonHomeDlSingleItemCard secondItemCard;
    /**
     * Created on the first setIcon call and reused on later calls, so one circle-crop
     * transformation serves every icon load of this card.
     */
    public CircleCropTransformation iconTransformation = null;

    public HorizonHomeDlItemCard(Context context) {
        super(context);
    }

    /**
     * Passed to UiMetricsHelper.getCardWidth in bindDualCards, so the dual-card container is sized
     * as one card per line.
     */
    public static int getSpanCount() {
        return 1;
    }

    /**
     * Looked up only in normal-font mode; setIntro shows it when the bean's nonAdaptType is 3 and
     * hides it otherwise.
     */
    public ImageView nonAdaptImage;

    @Override
    public BaseCard bindCard(View rootView) {
        // This test must agree with getDefaultLayoutId, because each branch looks up view ids from
        // the layout chosen for its own mode.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            bindDualCards(rootView);
        } else {
            setImage((ImageView) rootView.findViewById(R.id.app_icon_imgview));
            setTitle((TextView) rootView.findViewById(R.id.app_name_textview));
            setInfo((TextView) rootView.findViewById(R.id.app_intro_textview));
            nonAdaptImage = (ImageView) rootView.findViewById(R.id.card_vip_view_id);
            setContainer(rootView);
            // The converter reads the card's bean when the menu asks for it, not at bind time, so
            // it follows later setData calls. It returns null when the bean is not a
            // BaseDistCardBean or when conversion throws.
            contextMenuHelper = new CardMenu(mContext, new ContextMenuConverter<AppInfo2>() {
                @Override
                public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                    try {
                        if (bean instanceof BaseDistCardBean) {
                            BaseDistCardBean baseDistCardBean = (BaseDistCardBean) bean;
                            return contextMenuHelper.toCardData(baseDistCardBean);
                        }
                    } catch (Exception ignore) {
                        // do nothing
                    }
                    return null;
                }
            });

        }

        return this;
    }

    @Override
    public ArrayList<ExposureDetailInfo> getExposureDetailList() {
        // Entries are appended first child then second child, so list order matches the slot order
        // on screen.
        ArrayList<ExposureDetailInfo> exposureDetailInfoList = new ArrayList<>();
        collectExposureDetail(firstItemCard, exposureDetailInfoList);
        collectExposureDetail(secondItemCard, exposureDetailInfoList);
        return exposureDetailInfoList;
    }

    /**
     * Binds the two single item cards shown when the font scale is large.
     * @param rootView card root view
     */
    public final void bindDualCards(View rootView) {
        // Each child is created and bound against its own container inside the root view before
        // the root is set as this card's container.
        View firstItemCardView = rootView.findViewById(R.id.first_single_item_card_container);
        firstItemCard = new HorizonHomeDlSingleItemCard(mContext);
        // Both slots start INVISIBLE, which keeps their layout space. onBindItemBeans makes a slot
        // VISIBLE only when it has a bean, so with a single bean the second slot stays blank but
        // still takes up space.
        firstItemCardView.setVisibility(View.INVISIBLE);
        firstItemCard.bindCard(firstItemCardView);

        View secondItemCardView = rootView.findViewById(R.id.second_single_item_card_container);
        secondItemCard = new HorizonHomeDlSingleItemCard(mContext);
        secondItemCardView.setVisibility(View.INVISIBLE);
        secondItemCard.bindCard(secondItemCardView);

        setContainer(rootView);
        // The width is computed for a span of 1 minus the horizontal card spacing; the height
        // wraps the content of the two children.
        int cardSpace = CardParameter.getHorizontalCardSpace();
        int spanCount = getSpanCount();
        int cardWidth = UiMetricsHelper.getCardWidth(mContext, spanCount, cardSpace);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Replaces the container's layout params outright, so any size set in the layout XML is
        // overridden here.
        getContainer().setLayoutParams(layoutParams);
    }

    @Override
    public int getDefaultLayoutId() {
        // Large font scale always uses the font layout. Otherwise a 12-column system uses the six
        // layout and any other column count uses the flod layout.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            return R.layout.activity_horizon_homepage_dl_card_item_font;
        }
        return HwColumnSystemUtils.getColumnCount(mContext) == 12
                ? R.layout.activity_horizon_homepage_dl_card_item_six
                : R.layout.activity_horizon_homepage_dl_card_item_flod;
    }

    @Override
    public int getAlternateLayoutId() {
        // Returns the same id as getDefaultLayoutId in every case, so the default and alternate
        // layouts never differ.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            return R.layout.activity_horizon_homepage_dl_card_item_font;
        }
        return HwColumnSystemUtils.getColumnCount(mContext) == 12
                ? R.layout.activity_horizon_homepage_dl_card_item_six
                : R.layout.activity_horizon_homepage_dl_card_item_flod;
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Base detach handling is skipped when the card has no bean or none of its area is exposed
        // (percent 0 or below).
        if (bean == null || getExposureAreaPercent() <= 0) {
            return;
        }
        super.onViewDetachedFromWindow();
    }

    @Override
    public void onBindItemBeans(List<CardBean> originalList) {
        // The size is read before the mode check, so originalList must be non-null even in
        // normal-font mode.
        int size = originalList.size();
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            // Only the large-font mode registers the two child containers as item views and hands
            // over the full list. Normal mode returns here without touching the children, which do
            // not exist in that mode.
            setItemExposureEnabled(true);
            addItemView(firstItemCard.getContainer());
            addItemView(secondItemCard.getContainer());
            setItemBeans(originalList);
        } else {
            return;
        }
        // Only the first two beans reach the child cards. For example, with three beans the third
        // is dropped, and with an empty list both slots stay invisible.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                firstItemCard.setData(originalList.get(i));
                firstItemCard.setContainerVisibility(View.VISIBLE);
            } else if (i == 1) {
                secondItemCard.setData(originalList.get(i));
                secondItemCard.setContainerVisibility(View.VISIBLE);
            } else {
                break;
            }
        }
    }

    @Override
    public void setIcon() {
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }

        // The icon loads asynchronously: the placeholder shows until the image arrives, then the
        // image is circle-cropped into appicon.
        ImageBuilder.Builder builder = new ImageBuilder.Builder();
        ImageBuilder imageBuilder = builder.setImageView(appicon)
                .setPlaceHolderResourceId(R.drawable.placeholder_base_app_icon)
                .setTransformation(iconTransformation).build();
        ImageUtils.asyncLoadImage(bean.getIcon_(), imageBuilder);
        // The app name doubles as the icon's content description for accessibility.
        appicon.setContentDescription(bean.getName_());
    }

    @Override
    public void setIntro() {
        // Instead of intro text, this toggles the badge. A bean that is not a BaseDistCardBean
        // leaves the badge's visibility unchanged.
        if (bean instanceof BaseDistCardBean) {
            int nonAdaptType = ((BaseDistCardBean) bean).getNonAdaptType_();
            if (nonAdaptType == 3) {
                nonAdaptImage.setVisibility(View.VISIBLE);
            } else {
                nonAdaptImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnClickListener(final CardEventListener listener) {
        // With a large font scale, each child registers its own listeners and reports itself as
        // the clicked card.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            firstItemCard.setOnClickListener(listener);
            secondItemCard.setOnClickListener(listener);
        } else {
            // The icon and the container share one debounced listener that reports event type 0
            // with this card. Only the icon gets a context menu.
            DebouncedClickListener clickListener = new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    listener.onClick(0, HorizonHomeDlItemCard.this);
                }
            };
            getImage().setOnClickListener(clickListener);
            getContainer().setOnClickListener(clickListener);
            getImage().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    contextMenuHelper.createMenu(menu, v, menuInfo);
                }
            });
        }

    }



}
