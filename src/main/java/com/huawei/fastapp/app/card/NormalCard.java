/*
 * Renders one app entry in a list card: bindCard looks up the icon, title, intro, open button,
 * badge, tag and non-adapt views from the inflated layout, and setData then fills them from a
 * NormalCardBean. bindCard must run before setData, setIntro or setOnClickListener, because those
 * use the view fields it assigns, such as aliasLayout, divideLine and downloadButton. setData
 * takes a reduced path under large font scale. Otherwise it recomputes the icon and alias margins
 * and the title's maximum width from the screen width, wide span, open button and icon sizes.
 * Clicks on the container and on the open button reach one CardEventListener with different codes,
 * and a long press builds a context menu through the CardMenu created in bindCard.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.HexUtils;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class NormalCard extends BaseDistCard{
    /**
     * Minimum time in milliseconds a card must have been on screen before onViewDetachedFromWindow
     * passes the detach on to the superclass.
     */
    public static final int MIN_SHOW_TIME_MS = 200;
    public static final String TAG = "NormalCard";
    public TextView introSuffixView;
    public QuickAppOpenButton downloadButton;
    public TextView tagInfoView;
    public TextView nonAdaptDescView;
    public ImageView watchIcon;
    public ImageView vrIcon;
    public ImageView nonAdaptIcon;
    /**
     * Created by setIcon on its first call and reused for every later icon load of this card.
     */
    public CircleCropTransformation iconTransformation = null;
    public RelativeLayout aliasLayout;
    public HwTextView aliasText;
    public ImageView aliasIcon;
    public View divideLine;
    /**
     * Built in bindCard; its converter reads the card's bean each time a menu is requested, so the
     * menu uses whatever setData bound last.
     */
    public CardMenu menuHelper;
    /**
     * Stores each child view found by id. setImage, setTitle, setInfo and setContainer hand the
     * shared views to the base card, while the other fields are used only by this class.
     */
    @Override
    public BaseCard bindCard(View view){
        setImage((ImageView) view.findViewById(R.id.app_icon));
        setAppIconFlag((ImageView) view.findViewById(R.id.app_icon_flag));
        setTitle((TextView) view.findViewById(R.id.app_title));
        setInfo((TextView) view.findViewById(R.id.app_intro));
        downloadButton = view.findViewById(R.id.oppo_open_btn);
        tagInfoView = view.findViewById(R.id.tag_info_tx);
        nonAdaptDescView = view.findViewById(R.id.nonAdaptDesc);
        watchIcon = view.findViewById(R.id.watchIcon);
        vrIcon = view.findViewById(R.id.vrIcon);
        aliasLayout = view.findViewById(R.id.aliasLayout);
        aliasText = view.findViewById(R.id.aliasText);
        aliasIcon = view.findViewById(R.id.aliasIcon);
        divideLine = view.findViewById(R.id.divide_line);
        introSuffixView = view.findViewById(R.id.app_intro_suffix);
        nonAdaptIcon = view.findViewById(R.id.nonAdaptIcon);
        setContainer(view);
        // Span 1 is the case where getCardWidth gives the full screen width; only then does the
        // view get the screen-level padding, and other spans keep the padding they were inflated
        // with.
        if (CardLayoutConfig.getWideSpan()==1 ) {
            ScreenUiHelper.setViewLayoutPadding(view);
        }
        // The converter turns a context-menu request into menu data built from the bound bean. It
        // returns null when the bean is not a BaseDistCardBean or when anything in the conversion
        // throws.
        menuHelper = new CardMenu(mContext, new ContextMenuConverter<AppInfo2>() {
            @Override
            public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
                try {
                    if (getBeanOf(NormalCard.this) instanceof BaseDistCardBean) {
                        BaseDistCardBean baseDistCardBeanTemp = (BaseDistCardBean) getBeanOfCard(NormalCard.this);
                        return getMenuHelper(NormalCard.this).toCardData(baseDistCardBeanTemp);
                    }
                }catch (Exception e ) {}
                return null;
            }
        });
        return this;
    }

    /**
     * Static accessor for the bean field, used from the anonymous converter; getBeanOfCard below
     * returns the same field.
     */
    public static CardBean getBeanOf(NormalCard normalCard) {
        return normalCard.bean;
    }

    public static CardBean getBeanOfCard(NormalCard normalCard) {
        return normalCard.bean;
    }

    /**
     * Used by the converter and the context-menu listener; returns null if called before bindCard
     * has set menuHelper.
     */
    public static CardMenu getMenuHelper(NormalCard normalCard) {
        return normalCard.menuHelper;
    }

    /**
     * Both padding getters read the container's context, so setContainer in bindCard must have run
     * first.
     */
    public int getCardPaddingEnd() {
        return ScreenUiHelper.getScreenPaddingEnd(container.getContext());
    }

    public int getCardPaddingStart() {
        return ScreenUiHelper.getScreenPaddingStart(container.getContext());
    }

    public NormalCard(Context context) {
        super(context);
    }

    /**
     * Ignores the incoming spannable and returns the bean's tag name as a new SpannableString, or
     * null when the bean or its tag name is null.
     */
    @Override
    public SpannableString getDiffDesc(BaseDistCardBean baseDistCardBean, SpannableString spannableString) {
        return ((baseDistCardBean == null || baseDistCardBean.getTagName_() == null) ? null : SpannableString.valueOf(baseDistCardBean.getTagName_()));
    }

    /**
     * A span of 0 is treated as 1 so the division cannot fail; e.g. a 1080 px screen with span 2
     * gives 540 px.
     */
    public int getCardWidth() {
        int span = CardLayoutConfig.getWideSpan();
        if (span == 0) {
            span = 1;
        }
        return ScreenUiHelper.getScreenWidth(getImage().getContext()) / span;
    }

    /**
     * True only when both the main intro view and the suffix view were found in the layout.
     */
    public final boolean hasInfoView() {
        return (info == null || introSuffixView == null) ? false : true;
    }

    /**
     * True only when the intro prefix and suffix are both non-blank; setIntro needs both before
     * splitting the intro over two views. The bean must not be null.
     */
    public final boolean hasIntroText(NormalCardBean normalCardBean) {
        return (StringUtils2.isNullOrBlank(normalCardBean.getIntroSuf_()) ||
                StringUtils2.isNullOrBlank(normalCardBean.getIntroPre_())) ? false : true;
    }

    /**
     * Keeps the part before the first dot: "1.game" gives "1" and "abc" stays "abc". Null or empty
     * input gives an empty string, and a leading dot as in ".x" also gives an empty string, which
     * callers treat as no alias.
     */
    public final String getAliasShortName(String aliasName) {
        if (TextUtils.isEmpty(aliasName)) {
            return "";
        }
        String shortName = aliasName;
        if (aliasName.contains(".")) {
            shortName = aliasName.substring(0, aliasName.indexOf("."));
        }
        return shortName;
    }

    /**
     * Reduced update used by setData under large font scale: refreshes the non-adapt and tag views
     * and shows or hides the alias badge, but leaves margins, title width and the watch and VR
     * icons unchanged.
     */
    public final void updateAliasInfo(NormalCardBean normalCardBean) {
        updateNonAdaptView(normalCardBean);
        setTagInfoText(tagInfoView, normalCardBean.getAdTagInfo_());
        String shortName = getAliasShortName(normalCardBean.getAliasName_());
        if (TextUtils.isEmpty(shortName)) {
            aliasLayout.setVisibility(View.GONE);
        } else {
            aliasLayout.setVisibility(View.VISIBLE);
            updateTypeBadge(shortName);
        }
    }

    /**
     * Shows the icon when content is non-empty and hides it otherwise, returning whether it ended
     * up visible; a missing view returns false with no change.
     */
    public final boolean updateIconVisibility(ImageView icon, String content) {
        if (icon == null) {
            return false;
        }
        if (!HexUtils.isNullOrEmpty(content)) {
            icon.setVisibility(View.VISIBLE);
            return true;
        }
        icon.setVisibility(View.GONE);
        return false;
    }

    /**
     * Picks the non-adapt icon by getNonAdaptType_. Type 0 hides the icon, sets the description
     * from the detail URL or memo and returns early. Type 3 shows a bundled drawable. Any other
     * type loads the bean's icon URL asynchronously, or hides the icon when the URL is blank.
     */
    public void updateNonAdaptView(NormalCardBean normalCardBean) {
        int type = normalCardBean.getNonAdaptType_();
        switch (type) {
            case 0: {
                nonAdaptIcon.setVisibility(View.GONE);

                // For H5 fast apps the description shows showDetailUrl_, whatever the memo holds.
                if (normalCardBean.isH5FastApp()) {
                    nonAdaptDescView.setText(normalCardBean.showDetailUrl_);
                    nonAdaptDescView.setVisibility(View.VISIBLE);

                } else if (StringUtils2.isNullOrBlank(normalCardBean.getMemo_())) {
                    // INVISIBLE rather than GONE keeps the description's space in the layout.
                    nonAdaptDescView.setVisibility(View.INVISIBLE);
                } else {
                    nonAdaptDescView.setText(normalCardBean.getMemo_());
                    nonAdaptDescView.setVisibility(View.VISIBLE);
                }
                // Returning here skips the getNonAdaptDesc_ block below, so type 0 never shows the
                // non-adapt description.
                return;
            }
            case 3: {
                nonAdaptIcon.setVisibility(View.VISIBLE);
                nonAdaptIcon.setImageResource(R.drawable.h5_non_adapt_default);
                break;
            }
            default: {
                String icon = normalCardBean.getNonAdaptIcon_();
                if (!StringUtils2.isBlank(icon)) {
                    nonAdaptIcon.setVisibility(View.VISIBLE);
                    ImageBuilder builder = new ImageBuilder.Builder().setImageView(nonAdaptIcon)
                            .build();
                    ImageUtils.asyncLoadImage(icon, builder);
                } else {
                    nonAdaptIcon.setVisibility(View.GONE);
                }
                break;
            }
        }

        // update nonAdaptDesc
        String nonAdaptDesc = normalCardBean.getNonAdaptDesc_();
        // Reached for every type except 0: a non-blank description is shown, otherwise the slot
        // keeps its space but is invisible.
        if (!StringUtils2.isBlank(nonAdaptDesc)) {
            nonAdaptDescView.setText(nonAdaptDesc);
            nonAdaptDescView.setVisibility(View.VISIBLE);
        } else {
            nonAdaptDescView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses the short alias as an integer. Values 1, 2 and 3 each show a bundled label image and
     * hide the text. Any other number, or text that does not parse, shows the short name as text
     * and hides the image. E.g. "2" shows the app label image, while "12" and "vip" show as text.
     */
    public final void updateTypeBadge(String shortName) {
        try {
            int type = Integer.parseInt(shortName);
            switch (type) {
                case 1: {
                    aliasIcon.setImageResource(R.drawable.alias_game_label);
                    aliasIcon.setVisibility(View.VISIBLE);
                    aliasText.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    aliasIcon.setImageResource(R.drawable.alias_app_label);
                    aliasIcon.setVisibility(View.VISIBLE);
                    aliasText.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    aliasIcon.setImageResource(R.drawable.alias_agd_label);
                    aliasIcon.setVisibility(View.VISIBLE);
                    aliasText.setVisibility(View.GONE);
                    break;
                }
                default: {
                    aliasText.setVisibility(View.VISIBLE);
                    aliasText.setText(shortName);
                    aliasIcon.setVisibility(View.GONE);
                    break;
                }
            }
        } catch (NumberFormatException e) {
            aliasText.setVisibility(View.VISIBLE);
            aliasText.setText(shortName);
            aliasIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Without a bound bean there is no show time to measure, so the base handling is skipped.
        if (bean == null) {
            return;
        }
        // only hand the detach on once the card has been shown longer than MIN_SHOW_TIME_MS
        long now = System.currentTimeMillis();
        // E.g. a card shown at 1000 ms and detached at 1150 ms gives 150, which is not above 200,
        // so the base method is not called; a detach at 1250 ms would pass it on.
        long timeFrom = now - bean.getCardShowTime();
        if (timeFrom > MIN_SHOW_TIME_MS) {
            super.onViewDetachedFromWindow();
        }
    }

    /**
     * Runs the base binding first. Then, only for a NormalCardBean, it sets the divider and either
     * takes the large-font shortcut or rebuilds the margins, alias badge, title width, extra
     * icons, non-adapt view and tag view. The view fields from bindCard are used directly, so
     * bindCard must have run.
     */
    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);

        if (cardBean instanceof NormalCardBean) {
            NormalCardBean normalCardBean = (NormalCardBean) cardBean;

            // INVISIBLE keeps the divider's height, so row spacing stays the same whether or not
            // the line shows.
            if (isDivideLineVisiable()) {
                divideLine.setVisibility(View.VISIBLE);
            } else {
                divideLine.setVisibility(View.INVISIBLE);
            }

            // Under large font scale only the alias, non-adapt and tag views are refreshed;
            // margins, title width and the watch and VR icons keep their previous state.
            if (TextViewUtils.isFontScaleLarge(mContext)) {
                updateAliasInfo(normalCardBean);
                return;
            }
            ViewGroup.LayoutParams imageParams = getImage().getLayoutParams();
            // All margin and width work below needs RelativeLayout params on the icon; with other
            // params, this path also leaves the alias, non-adapt and tag views untouched.
            if(imageParams instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams imageRelativeParams = (RelativeLayout.LayoutParams)imageParams;
                String shortName = getAliasShortName(normalCardBean.getAliasName_());
                // Without an alias the icon gets the standard card start margin. With one, the
                // alias layout gets a start margin that depends on whether the wide span is 2.
                if (TextUtils.isEmpty(shortName)) {
                    imageRelativeParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.appgallery_card_margin_m));
                    aliasLayout.setVisibility(View.GONE);
                } else {
                    aliasLayout.setVisibility(View.VISIBLE);
                    updateTypeBadge(shortName);
                    ViewGroup.LayoutParams params = aliasLayout.getLayoutParams();
                    // The alias margin is changed only when its params are RelativeLayout params.
                    if(params instanceof RelativeLayout.LayoutParams){
                        int marginStart =0;
                        if (CardLayoutConfig.getWideSpan() == 2) {
                            marginStart = mContext.getResources().getDimensionPixelSize(R.dimen.appgallery_card_margin_3m_substract_4xl);
                        }else{
                            marginStart = mContext.getResources().getDimensionPixelSize(R.dimen.appgallery_card_margin_4xl_substract_4xl);
                        }
                        ((RelativeLayout.LayoutParams)params).setMarginStart(marginStart);
                    }
                }
                // Title max width and watch/VR visibility are recomputed only when extra icons are
                // present. Otherwise the icons are hidden and the title width limit is cleared.
                if (normalCardBean.getExIcons_() !=null) {
                    if (downloadButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        // title width: card width minus the open button, the icon and room for the extra icons
                        RelativeLayout.LayoutParams layoutParams = ActivityUtils.castTo(downloadButton.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
                        // Span 0 is treated as 1, as in getCardWidth.
                        int span = CardLayoutConfig.getWideSpan();
                        if (span == 0) {
                            span = 1;
                        }
                        // Worked example: a 1080 px screen, span 1, a 200 px wide open button and
                        // 32 dp at density 3 (96 px) give 1080 - 200 - 96 = 784 px before the icon
                        // is subtracted.
                        int availableWidth = ScreenUiHelper.getScreenWidth(getImage().getContext()) / span - layoutParams.width - UiMetricsHelper.dpToPx( getImage().getContext(),32);
                        // Continuing the example: an icon start margin of 48 px, an icon width of
                        // 144 px and 16 dp (48 px) leave 784 - 240 = 544 px.
                        availableWidth = availableWidth - (imageRelativeParams.getMarginStart()+ imageRelativeParams.width + UiMetricsHelper.dpToPx( getImage().getContext(),16) );

                        // Each extra icon that is present takes another 19 dp; with both watch and
                        // VR at density 3 the example drops by 114 px to 430 px.
                        if (normalCardBean.getExIcons_().getWatchIcon_() != null) {
                            availableWidth = availableWidth - UiMetricsHelper.dpToPx( getImage().getContext(), 19);
                        }
                        if (normalCardBean.getExIcons_().getVrIcon_() != null) {
                            availableWidth = availableWidth - UiMetricsHelper.dpToPx( getImage().getContext(), 19);
                        }
                        getTitle().setMaxWidth(availableWidth);
                        updateIconVisibility(watchIcon, normalCardBean.getExIcons_().getWatchIcon_());
                        updateIconVisibility(vrIcon, normalCardBean.getExIcons_().getVrIcon_());
                    }
                } else {
                    // Integer.MAX_VALUE clears any limit a previous setData call put on this title
                    // view, and both extra icons are hidden.
                    getTitle().setMaxWidth(Integer.MAX_VALUE);
                    updateIconVisibility(watchIcon, null);
                    updateIconVisibility(vrIcon, null);
                }
                updateNonAdaptView(normalCardBean);
                setTagInfoText(tagInfoView, normalCardBean.getAdTagInfo_());
            }
        }

    }

    /**
     * Shows the open button and passes it the bean; does nothing when the layout has no such
     * button.
     */
    @Override
    public void setDownloadBtnVisible(BaseDistCardBean bean) {
        if (downloadButton != null) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setParam(bean);
        }
    }

    /**
     * Loads the bean's icon URL into the app icon with a placeholder, applying the shared
     * CircleCropTransformation; bean must be bound before this runs.
     */
    @Override
    public void setIcon() {
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }
        ImageBuilder builder = new ImageBuilder.Builder().setImageView(appicon)
                .setPlaceHolderResourceId(R.drawable.icon_card)
                .setTransformation(iconTransformation).build();
        ImageUtils.asyncLoadImage(bean.getIcon_(), builder);
    }

    /**
     * Picks the intro text by card type. Ctype 1 and 3 show the memo for H5 fast apps, or else the
     * tag name, with no suffix. Otherwise the intro is split into prefix and suffix views when
     * both views exist, both texts are non-blank and createCardDesc returned null. The last case
     * shows the created description or, failing that, the tag name.
     */
    @Override
    public void setIntro() {
        if (bean instanceof NormalCardBean) {
            NormalCardBean normalCardBean = (NormalCardBean) (CardBean) bean;
            SpannableString spannableString = createCardDesc(normalCardBean);
            if (normalCardBean.getCtype_() == 1 || normalCardBean.getCtype_() == 3) {
                if (info != null) {
                    if (normalCardBean.isH5FastApp()) {
                        info.setText(normalCardBean.getMemo_());
                    } else {
                        info.setText(normalCardBean.getTagName_());
                    }
                }
                introSuffixView.setVisibility(View.GONE);
            } else if (hasInfoView() && hasIntroText(normalCardBean) && spannableString == null) {
                info.setText(normalCardBean.getIntroPre_());
                introSuffixView.setVisibility(View.VISIBLE);
                introSuffixView.setText(normalCardBean.getIntroSuf_());
            } else {
                if (info != null) {
                    if (spannableString != null) {
                        info.setText(spannableString);
                    } else {
                        info.setText(normalCardBean.getTagName_());
                    }
                }
                if (introSuffixView != null) {
                    introSuffixView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Container clicks report event code 0 and open-button clicks report 101 to the same listener,
     * both through DebouncedClickListener; a null listener makes the clicks do nothing. The
     * context-menu listener uses the CardMenu from bindCard, so this must run after bindCard.
     */
    @Override
    public void setOnClickListener(final CardEventListener l) {
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (l != null) {
                    l.onClick(0, NormalCard.this);
                }
            }
        };

        DebouncedClickListener downloadListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (l != null) {
                    l.onClick(101, NormalCard.this);
                }
            }
        };
        downloadButton.setOnClickListener(downloadListener);
        getContainer().setOnClickListener(listener);
        getContainer().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                getMenuHelper(NormalCard.this).createMenu(menu, v, menuInfo);
            }
        });

    }
}
