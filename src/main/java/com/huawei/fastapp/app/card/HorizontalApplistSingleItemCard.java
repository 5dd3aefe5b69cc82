/*
 * Renders one app entry of a horizontal list card: icon, name, optional alias, intro, description
 * line, a second icon, ad tag and an open button. bindCard must run first to look up the child
 * views and build the context-menu helper, whose converter reads whichever bean is bound when a
 * menu opens. setData then fills the alias, description and icon views when the bean is a
 * HorizonalHomeCardItemBean. setOnClickListener reports row and icon clicks as event 0 and
 * open-button clicks as event 101, while the contextMenuShown flag keeps the container from
 * building a second menu after the icon has built one.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.ExposureCallback;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SkinViewUtils;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.card.bean.HorizonalHomeCardItemBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 单个item  card
 *
 */
public class HorizontalApplistSingleItemCard extends BaseHorizonItemCard {
    public TextView descView;
    public HwTextView aliasView;
    public TextView tagView;
    public ImageView nonAdaptIconView;

    public QuickAppOpenButton openButton;

    /**
     * Set when the icon builds a context menu; the container's listener, reached next by the same
     * long press through the view parent chain, sees it, clears it and skips its own menu.
     */
    public boolean contextMenuShown = false;

    /**
     * Created on the first setIcon call and reused for every later icon load.
     */
    public CircleCropTransformation iconTransformation = null;
    /**
     * Built in bindCard; null before it runs.
     */
    public CardMenu contextMenuHelper;

    public static final String TAG = "HorizontalApplistSingleItemCard";

    /**
     * call super constructor
     *
     * @param context context
     */
    public HorizontalApplistSingleItemCard(Context context) {
        super(context);
    }

    /**
     * A nonzero nonAdaptType shows nonAdaptDesc in the description line, or hides the line while
     * keeping its space when the text is blank; type 3 shows the built-in warning drawable, and
     * other nonzero types load nonAdaptIcon asynchronously or remove the icon view when it is
     * blank. Type 0 removes the icon view and fills the description, in this order of precedence,
     * with the detail URL for H5 fast apps, the memo, or nothing, leaving the line invisible.
     */
    public final void bindNonAdaptInfo(HorizonalHomeCardItemBean cardItem) {
        int nonAdaptType = cardItem.getNonAdaptType_();
        if (nonAdaptType != 0) {
            String nonAdaptDesc = cardItem.getNonAdaptDesc_();
            if (!StringUtils2.isBlank(nonAdaptDesc)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(nonAdaptDesc);
                descView.setTextColor(mContext.getResources().getColor(R.color.color_h_level6));
                // Each shown description gets the level-6 color directly and is also reported for
                // skinning.
                applyTextColorSkin(R.color.color_h_level6, descView);
            } else {
                descView.setVisibility(View.INVISIBLE);
            }

            if (nonAdaptType == 3) {
                nonAdaptIconView.setVisibility(View.VISIBLE);
                nonAdaptIconView.setImageResource(R.drawable.ic_compatibility_warn_n);
            } else {
                String nonAdaptIcon = cardItem.getNonAdaptIcon_();
                if (!StringUtils2.isBlank(nonAdaptIcon)) {
                    nonAdaptIconView.setVisibility(View.VISIBLE);

                    ImageBuilder builder = new ImageBuilder.Builder().
                            setImageView(nonAdaptIconView).build();
                    ImageUtils.asyncLoadImage(nonAdaptIcon, builder);
                } else {
                    // GONE frees the icon's space, whereas a blank description uses INVISIBLE and
                    // keeps its space in the row.
                    nonAdaptIconView.setVisibility(View.GONE);
                }
            }
        } else {
            nonAdaptIconView.setVisibility(View.GONE);
            if (cardItem.isH5FastApp()) {
                descView.setText(cardItem.showDetailUrl_);
                descView.setVisibility(View.VISIBLE);
                descView.setTextColor(mContext.getResources().getColor(R.color.color_h_level6));
                applyTextColorSkin(R.color.color_h_level6, descView);
            } else if (StringUtils2.isNullOrBlank(cardItem.getMemo_())) {
                descView.setVisibility(View.INVISIBLE);
            } else {
                descView.setText(cardItem.getMemo_());
                descView.setVisibility(View.VISIBLE);
                descView.setTextColor(mContext.getResources().getColor(R.color.color_h_level6));
                applyTextColorSkin(R.color.color_h_level6, descView);
            }
        }
    }

    /**
     * Starts the alias at the body2 text size, then lets it auto-size in steps of the normal_6_sp
     * dimension up to the normal_14_sp dimension, both taken as whole pixels; the third argument
     * is passed as 0.
     */
    public final void setAliasTextStyle(HwTextView aliasView) {
        int autoSizeStepGranularity = aliasView.getContext().getResources().getDimensionPixelSize(
                R.dimen.wisedist_normal_6_sp);
        int autoSizeMaxTextSize = aliasView.getContext().getResources().getDimensionPixelSize(
                R.dimen.wisedist_normal_14_sp);
        float defaultTextSize = aliasView.getContext().getResources().getDimension(
                R.dimen.emui10_text_size_body2);
        aliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        aliasView.setAutoTextInfo(autoSizeStepGranularity, autoSizeMaxTextSize, 0);
    }  

    /**
     * set card visible
     *
     * @param visibility visible
     */
    public void setContainerVisibility(int visibility) {
        getContainer().setVisibility(visibility);
    }

    /**
     * Reports the view and color id to the hosting context only when the view takes part in
     * skinning and the context implements ExposureCallback; otherwise only the color already set
     * applies.
     */
    public final void applyTextColorSkin(int colorId, TextView view) {
        if (SkinViewUtils.isSkinView(view) && mContext instanceof ExposureCallback) {
            ExposureCallback exposureCallback = (ExposureCallback) mContext;
            exposureCallback.onItemExposed(view, "textColor", colorId);
        }
    }

    /**
     * Looks up every child view under view, which also becomes the container; an id absent from
     * the layout leaves its field null, which setDownloadBtnVisible and setOnClickListener check
     * for the open button.
     */
    @Override
    public BaseCard bindCard(View view) {
        setImage((ImageView) view.findViewById(R.id.appicon));
        setTitle((TextView) view.findViewById(R.id.appname));
        setInfo((TextView) view.findViewById(R.id.appintro));
        aliasView = (HwTextView) view.findViewById(R.id.appname_alias);
        openButton = (QuickAppOpenButton) view.findViewById(R.id.open_button);
        descView = (TextView) view.findViewById(R.id.horizontal_desc);
        nonAdaptIconView = (ImageView) view.findViewById(R.id.not_adapt_icon);
        tagView = (TextView) view.findViewById(R.id.app_status);
        setContainer(view);
        // The converter reads the bean at the time the menu opens, so it follows the latest
        // setData; it returns null for beans that are not BaseDistCardBean and for any exception
        // thrown while converting.
        contextMenuHelper = new CardMenu(mContext,
                new ContextMenuConverter<AppInfo2>() {
                    @Override
                    public AppInfo2 getItemFromMenuInfo(
                            ContextMenu.ContextMenuInfo contextMenuInfo) {
                        try {
                            CardBean cardBean = getBeanOfCard(HorizontalApplistSingleItemCard.this);
                            if (cardBean instanceof BaseDistCardBean) {
                                BaseDistCardBean baseDistCardBean =
                                        (BaseDistCardBean) getCardBean(HorizontalApplistSingleItemCard.this);
                                return getContextMenuHelper(HorizontalApplistSingleItemCard.this)
                                        .toCardData(baseDistCardBean);
                            }

                            return null;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                });
        return this;
    }

    /**
     * Keeps the text before the first dot: "abc.def.g" becomes "abc", text without a dot is
     * returned unchanged, and a leading dot gives an empty string. The argument must be non-null;
     * setData only calls it after a null-or-blank check.
     */
    private String stripSuffix(String showAlias) {
        String result = showAlias;
        if (showAlias.contains(".")) {
            result = showAlias.substring(0, showAlias.indexOf("."));
        }
        return result;
    }

    /**
     * Static accessors let the anonymous listeners reach this card's bean, menu helper and flag;
     * getBeanOfCard and getCardBean return the same field.
     */
    public static CardBean getBeanOfCard(HorizontalApplistSingleItemCard horizontalApplistSingleItemCard) {
        return horizontalApplistSingleItemCard.bean;
    }

    public static CardBean getCardBean(HorizontalApplistSingleItemCard horizontalApplistSingleItemCard) {
        return horizontalApplistSingleItemCard.bean;
    }

    public static CardMenu getContextMenuHelper(HorizontalApplistSingleItemCard horizontalApplistSingleItemCard) {
        return horizontalApplistSingleItemCard.contextMenuHelper;
    }

    public static boolean isContextMenuShown(HorizontalApplistSingleItemCard horizontalApplistSingleItemCard) {
        return horizontalApplistSingleItemCard.contextMenuShown;
    }

    /**
     * Assigns the flag and returns the value just stored.
     */
    public static boolean setContextMenuShown(HorizontalApplistSingleItemCard horizontalApplistSingleItemCard, boolean contextMenuShown) {
        return horizontalApplistSingleItemCard.contextMenuShown = contextMenuShown;
    }

    /**
     * Base binding runs first; then, for HorizonalHomeCardItemBean only, the description, second
     * icon, alias and ad tag are filled. The title's start margin becomes the normal_12_dip
     * dimension when no alias is shown and 0 when one is, and it is left unchanged under large
     * font or when the title's params are not RelativeLayout params.
     */
    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean instanceof HorizonalHomeCardItemBean) {
            HorizonalHomeCardItemBean cardItemBean = (HorizonalHomeCardItemBean) cardBean;
            bindNonAdaptInfo(cardItemBean);
            int titleStartMargin = 0;
            if (StringUtils2.isNullOrBlank(cardItemBean.getAliasName_())) {
                aliasView.setVisibility(View.GONE);
                titleStartMargin = mContext.getResources().getDimensionPixelSize(R.dimen.wisedist_normal_12_dip);
            } else {
                setAliasTextStyle(aliasView);
                aliasView.setText(stripSuffix(cardItemBean.getAliasName_()));
                aliasView.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutparams = getTitle().getLayoutParams();
            if (!TextViewUtils.isFontScaleLarge(mContext)
                    && layoutparams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutparams).setMarginStart(titleStartMargin);
            }
            setTagInfoText(tagView, cardItemBean.getAdTagInfo_());
        }
    }

    /**
     * Shows the open button and hands it the bean; does nothing when the layout has no open_button
     * view.
     */
    @Override
    public void setDownloadBtnVisible(BaseDistCardBean baseDistCardBean) {
        if (openButton != null) {
            openButton.setVisibility(View.VISIBLE);
            openButton.setParam(baseDistCardBean);
        }
    }

    /**
     * Loads the bound bean's icon asynchronously into the icon view with a placeholder and a
     * circular crop; a bean must already be bound.
     */
    @Override
    public void setIcon() {
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }
        ImageBuilder builder = new ImageBuilder.Builder()
                .setImageView(appicon)
                .setPlaceHolderResourceId(R.drawable.placeholder_base_normal)
                .setTransformation(iconTransformation)
                .build();
        ImageUtils.asyncLoadImage(bean.getIcon_(), builder);
    }

    /**
     * Only BaseDistCardBean beans change the intro. Ctype 1 or 3 shows the memo for H5 fast apps
     * and the tag name otherwise; other ctypes show extIntro when it is non-empty, else the tag
     * name for a NormalCardBean or the plain intro. Example: ctype 2 with empty extIntro on a
     * NormalCardBean shows its tag name.
     */
    @Override
    public void setIntro() {
        if (bean instanceof BaseDistCardBean) {
            BaseDistCardBean baseDistCardBean = (BaseDistCardBean) this.bean;
            if (baseDistCardBean.getCtype_() == 1 || baseDistCardBean.getCtype_() == 3) {
                if (((BaseDistCardBean) bean).isH5FastApp()) {
                    info.setText(((BaseDistCardBean) bean).getMemo_());
                } else {
                    info.setText(((BaseDistCardBean) bean).getTagName_());
                }
            } else if (!TextUtils.isEmpty(baseDistCardBean.getExtIntro_())) {
                info.setText(baseDistCardBean.getExtIntro_());
            } else {
                if (bean instanceof NormalCardBean) {
                    info.setText(((NormalCardBean) bean).getTagName_());
                } else {
                    info.setText(baseDistCardBean.getIntro_());
                }
            }
        }
    }

    /**
     * Returns without wiring anything if bindCard has not set a container. Clicks go through
     * debounced listeners, and a null eventListener turns them into no-ops.
     */
    @Override
    public void setOnClickListener(final CardEventListener eventListener) {
        View container = this.getContainer();

        if (container == null) {
            return;
        }
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            public void onSingleClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(0, HorizontalApplistSingleItemCard.this);
                }
            }
        };

        DebouncedClickListener buttonClickListener = new DebouncedClickListener() {
            public void onSingleClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(101, HorizontalApplistSingleItemCard.this);
                }
            }
        };

        if (openButton != null) {
            openButton.setOnClickListener(buttonClickListener);
        }
        container.setOnClickListener(clickListener);
        // The icon shares the row's listener, so an icon tap reports the same event 0 as a row
        // tap.
        this.getImage().setOnClickListener(clickListener);
        this.getImage().setOnCreateContextMenuListener(
                new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        // The flag is raised before building the menu because the same long press
                        // then reaches the container's listener.
                        HorizontalApplistSingleItemCard.setContextMenuShown(
                                HorizontalApplistSingleItemCard.this, true);
                        HorizontalApplistSingleItemCard.getContextMenuHelper(HorizontalApplistSingleItemCard.this).createMenu(
                                menu, v, menuInfo);
                    }
                });
        container.setOnCreateContextMenuListener(
                new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        // the icon's menu already handled this event
                        if (HorizontalApplistSingleItemCard.isContextMenuShown(HorizontalApplistSingleItemCard.this)) {
                            // Clearing the flag lets the next long press made on the container
                            // alone build its own menu.
                            HorizontalApplistSingleItemCard.setContextMenuShown(
                                    HorizontalApplistSingleItemCard.this, false);
                            return;
                        }
                        HorizontalApplistSingleItemCard.getContextMenuHelper(HorizontalApplistSingleItemCard.this).createMenu(
                                menu, v, menuInfo);
                    }
                });
    }
}
