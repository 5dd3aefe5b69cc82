/*
 * Binds a horizontal list item that shows a large banner image above an app row with a round icon,
 * title, info text, optional mark and non-adaptive icons, an ad tag and a quick-app open button.
 * bindCard looks up the views and sizes the content area from the column grid. setData then fills
 * them from a HorizontalBigImageItemBean: it loads the icons on every call, but loads the banner
 * only when the video or image URL differs from the URLs cached as tags on tagContainer.
 * setOnClickListener builds the debounced listeners, and loadBigImage attaches the banner listener
 * as it stands at that moment, so the banner gets a listener only if click wiring ran before
 * setData.
 */
package com.huawei.fastapp.app.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.application.control.CardConfigRegister;
import com.huawei.appgallery.foundation.application.control.ICardConfig;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.imageview.RoundedCornerImageView;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.app.card.api.card.BaseHorizontalItemCard;
import com.huawei.fastapp.app.card.bean.HorizontalBigImageItemBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;

public class HorizontalBigImgItemCard extends BaseHorizontalItemCard {
    public static final String TAG = "HorizontalBigImgItemCard";
    public ImageView iconView;
    public RoundedCornerImageView imageView;
    public QuickAppOpenButton openButton;
    public ImageView markIconView;
    /**
     * Pixel sizes read from dimension resources once in the constructor and kept final for the
     * life of this card instance.
     */
    public final int primaryDimension;
    public final int secondaryDimension;
    public LinearLayout contentLayout;
    /**
     * Circle crop applied to the app icon; created lazily by setData or setIcon, whichever runs
     * first, and then reused by every later icon load.
     */
    public CircleCropTransformation iconTransformation;
    public ImageView nonAdaptIconView;
    public TextView adTagView;
    public ViewGroup tagContainer;
    /**
     * Listener for the big banner; chosen in setOnClickListener by bean type and attached in
     * loadBigImage.
     */
    public DebouncedClickListener imageClickListener;
    /**
     * Shared by the card root, the icon image and the open button.
     */
    public DebouncedClickListener containerClickListener;
    public HorizontalBigImgItemCard(Context paramContext) {
        super(paramContext);
        iconTransformation = null;
        this.primaryDimension = paramContext.getResources().getDimensionPixelSize(1896285248);
        this.secondaryDimension = paramContext.getResources().getDimensionPixelSize(1896285247);
    }

    /**
     * Picks the large-font layout when TextSizeUtils reports a large font scale, otherwise the
     * regular one; both layout getters return this same choice.
     */
    private int getLayoutId() {
        if (TextSizeUtils.isFontScaleLarge(mContext)) {
            return 1896677582;
        }
        return 1896677580;
    }

    public DebouncedClickListener createButtonClickListener(CardEventListener cardEventListener) {
        return new ButtonClickListener<>(this, cardEventListener);
    }

    public DebouncedClickListener createCustomClickListener(CardEventListener cardEventListener) {
        return new CustomClickListener<>(this, cardEventListener);
    }

    /**
     * Loads the banner URL into the rounded image over a placeholder, hides the image from
     * accessibility services and attaches imageClickListener; does nothing before bindCard has
     * found the view.
     */
    public final void loadBigImage(HorizontalBigImageItemBean paramHorizontalBigImageItemBean) {
        if (imageView != null) {
            imageView.placeholder(1896349887)
                    .load(paramHorizontalBigImageItemBean.getBannerUrl())
                    .into();
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            imageView.setOnClickListener(imageClickListener);
        }
    }

    /**
     * Looks up a mark icon URL for the app id in the registered card config; with no config the
     * URL stays empty. A non-empty URL makes the mark visible and loads it, while an empty one
     * only logs a warning and leaves the mark's visibility as it was. The app icon is then loaded
     * with the circle crop, but only inside the markIconView null check, so a layout without the
     * mark view gets no icon from this path.
     */
    public final void loadMarkIcon(HorizontalBigImageItemBean paramHorizontalBigImageItemBean) {
        ICardConfig iCardConfig = CardConfigRegister.getInstance().getConfig();
        String markIconUrl = "";
        if (iCardConfig != null) {
            markIconUrl = iCardConfig.getMarkIconUrl(paramHorizontalBigImageItemBean.getAppid_());
        }
        if (markIconView != null) {
            if (!StringUtils.isEmpty(markIconUrl)) {
                markIconView.setVisibility(View.VISIBLE);
                ImageUtils.asyncLoadImage(markIconUrl,
                        new ImageBuilder.Builder().setImageView(markIconView).setPlaceHolderResourceId(1896351541).build());
            } else {
                FastLogUtils.wF(TAG, "markIconUrl is empty");
            }
            ImageBuilder imageBuilder = new ImageBuilder.Builder()
                    .setImageView(iconView)
                    .setPlaceHolderResourceId(1896351541)
                    .setTransformation(iconTransformation)
                    .build();
            ImageUtils.asyncLoadImage(paramHorizontalBigImageItemBean.getIcon_(), imageBuilder);
        }
    }

    /**
     * Number of cards per row in the column system, used by updateLayoutParams to split the
     * available width.
     */
    public int getCardNumberPerLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    /**
     * Width comes from the screen split into getCardNumberPerLine cards with the horizontal card
     * spacing; height is width times the ratio, truncated by the int cast. For example, a width of
     * 320 px with a ratio of 0.5625 gives 180 px. contentLayout must already be bound, which is
     * why bindCard calls this last.
     */
    public void updateLayoutParams() {
        int cardWidth;
        double aspectRatio169;
        int horizontalCardSpace = CardParameter.getHorizontalCardSpace();
        cardWidth = UiMetricsHelper.getCardWidth(this.mContext, getCardNumberPerLine(), horizontalCardSpace);

        aspectRatio169 = UiMetricsHelper.getAspectRatio169();
        int cardHeight = (int) (cardWidth * aspectRatio169);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        contentLayout.setLayoutParams(params);
    }
    @Override
    public BaseCard bindCard(View paramView) {
        contentLayout = (LinearLayout) paramView.findViewById(R.id.card_item_content_linearlayout);
        iconView = (ImageView) paramView.findViewById(R.id.card_item_icon_view_right);
        // The same default drawable is shown in the icon and in the non-adaptive icon until real
        // images arrive.
        Drawable drawable = ResourcesCompat.getDrawable(this.mContext.getResources(), 1896351552, null);
        iconView.setImageDrawable(drawable);
        imageView = (RoundedCornerImageView) paramView.findViewById(R.id.card_item_big_img_view);
        // Registers the icon as the base card's image, which setOnClickListener later reads back
        // through getImage.
        setImage(iconView);
        setTitle((TextView) paramView.findViewById(R.id.card_item_title_view));
        setInfo((TextView) paramView.findViewById(R.id.card_item_info_view));
        nonAdaptIconView = (ImageView) paramView.findViewById(R.id.non_adaptive_icon_imageview);
        nonAdaptIconView.setImageDrawable(drawable);
        markIconView = (ImageView) paramView.findViewById(R.id.card_app_mark);
        title = (TextView)paramView.findViewById(R.id.card_item_title_view);
        openButton = (QuickAppOpenButton) paramView.findViewById(R.id.card_quickAppOpenButton);
        tagContainer = (ViewGroup) paramView.findViewById(R.id.card_tag_ll_container);
        adTagView = (TextView) paramView.findViewById(R.id.tv_ad_tag);
        // -2 is WRAP_CONTENT for both sides, so the root wraps the fixed-size content area that
        // updateLayoutParams sets.
        paramView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        setContainer(paramView);
        updateLayoutParams();
        return this;
    }

    @Override
    public int getDefaultLayoutId() {
        return getLayoutId();
    }

    @Override
    public int getAlternateLayoutId() {
        return getLayoutId();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void setData(CardBean paramCardBean) {
        super.setData(paramCardBean);
        // Created here because loadMarkIcon below needs a transformation even when setIcon has not
        // run yet.
        if (this.iconTransformation == null) {
            this.iconTransformation = new CircleCropTransformation();
        }
        if (paramCardBean instanceof HorizontalBigImageItemBean) {
            HorizontalBigImageItemBean horizontalBigImageItemBean = (HorizontalBigImageItemBean) paramCardBean;
            // A non-zero non-adapt type shows the warning icon and replaces the info text with the
            // non-adapt description; zero hides the icon.
            if (horizontalBigImageItemBean.getNonAdaptType_() != 0) {
                this.nonAdaptIconView.setVisibility(View.VISIBLE);
                this.nonAdaptIconView.setImageResource(1896351448);
                this.info.setText(horizontalBigImageItemBean.getNonAdaptDesc_());
            } else {
                this.nonAdaptIconView.setVisibility(View.GONE);
            }
            // Icons are reloaded on every bind, before the duplicate check below.
            loadMarkIcon(horizontalBigImageItemBean);
            if (AppLogger.isLoggable())
                AppLogger.log(TAG, "bean.getVideoUrl_()=" + horizontalBigImageItemBean.getVideoUrl());
            // URLs of the last bound item, cached as view tags so a recycled view can tell whether
            // it already shows this content.
            String videoUrl = (String) tagContainer.getTag(R.id.url_id);
            String boundImageUrl = (String) tagContainer.getTag(R.id.imageurl_id);
            // Skip rebinding when the same video or image is already bound
            if ((!StringUtils.isBlank(videoUrl) && videoUrl.equals(horizontalBigImageItemBean.getVideoUrl())) || ((!StringUtils.isBlank(boundImageUrl)) && boundImageUrl.equals(horizontalBigImageItemBean.getBannerUrl())))
                return;
            // From here on the code runs only for new content: it caches both URLs, then sets the
            // ad tag, the optional date line and the banner. For example, a blank cached video URL
            // with a cached banner "b" and a bean whose banner is "b" returns early even if the
            // bean's video differs.
            String bannerUrl = horizontalBigImageItemBean.getBannerUrl();
            videoUrl = horizontalBigImageItemBean.getVideoUrl();
            tagContainer.setTag(R.id.url_id, videoUrl);
            tagContainer.setTag(R.id.imageurl_id, bannerUrl);
            setTagInfoText(this.adTagView, horizontalBigImageItemBean.getAdTagInfo_());
            // A non-zero alpha-test timestamp overwrites the info text with the date (flag 16 is
            // DateUtils.FORMAT_SHOW_DATE), a space and the description, replacing any non-adapt
            // text set above.
            if (horizontalBigImageItemBean.getAlphaTestTimestamp_() != 0L)
                getInfo().setText(DateUtils.formatDateTime(this.mContext, horizontalBigImageItemBean.getAlphaTestTimestamp_(), 16) + " " + horizontalBigImageItemBean.getDescription_());
            loadBigImage(horizontalBigImageItemBean);
            return;
        }
    }

    @Override
    public void setDownloadBtnVisible(BaseDistCardBean paramBaseDistCardBean) {
        // Shows the open button whenever it exists and passes it the bean to act on.
        if (openButton != null) {
            openButton.setVisibility(View.VISIBLE);
            openButton.setParam(paramBaseDistCardBean);
        }
    }

    @Override
    public void setIcon() {
        // Created lazily so this works even when called before setData.
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }
        ImageBuilder imageBuilder = (new ImageBuilder.Builder()).setImageView(iconView)
                .setPlaceHolderResourceId(1896351541)
                .setTransformation(iconTransformation)
                .build();
        ImageUtils.asyncLoadImage(bean.getIcon_(), imageBuilder);
    }

    @Override
    public void setIntro() {
        // Only a NormalCardBean carries the memo text; other beans leave the info view untouched.
        if (bean instanceof NormalCardBean) {
            if (info != null)
                info.setText(((NormalCardBean) bean).getMemo_());
        }
    }

    @Override
    public void setOnClickListener(CardEventListener paramCardEventListener) {

        // Root, icon and open button all share the button listener; only the banner listener
        // depends on the bean type.
        containerClickListener = createButtonClickListener(paramCardEventListener);
        // Customed beans get the listener that always reports event 100; other beans report 0 or
        // 101 like the rest of the card.
        if (bean instanceof HorizontalBigImgCustomedCardBean) {
            imageClickListener = createCustomClickListener(paramCardEventListener);
        } else {
            imageClickListener = createButtonClickListener(paramCardEventListener);
        }
        getContainer().setOnClickListener(containerClickListener);
        getImage().setOnClickListener(containerClickListener);
        if (openButton != null)
            openButton.setOnClickListener(containerClickListener);
    }
    /**
     * Reports a click on the banner of a customed card as event 100. The card and listener are
     * held weakly so the view's listener does not keep them alive; if the listener has been
     * collected the click is dropped, and if the card has been collected it is passed as null.
     */
    public static class CustomClickListener<T extends AbsCard> extends DebouncedClickListener {
        public WeakReference<CardEventListener> listenerRef;

        public WeakReference<T> cardRef;

        public CustomClickListener(T param1T, CardEventListener param1CardEventListener) {
            this.cardRef = new WeakReference<>(param1T);
            this.listenerRef = new WeakReference<>(param1CardEventListener);
        }

        @Override
        public void onSingleClick(View param1View) {
            if (param1View == null)
                return;
            AbsCard absCard = this.cardRef.get();
            CardEventListener cardEventListener = this.listenerRef.get();
            if (cardEventListener != null)
                cardEventListener.onClick(100, absCard);
        }
    }
    /**
     * Reports event 101 when the clicked view is an HwButton and 0 for any other view. Weak
     * references and null handling match CustomClickListener.
     */
    public static class ButtonClickListener<T extends AbsCard> extends DebouncedClickListener {
        public WeakReference<T> cardRef;

        public WeakReference<CardEventListener> listenerRef;

        public ButtonClickListener(T param1T, CardEventListener param1CardEventListener) {
            this.cardRef = new WeakReference<>(param1T);
            this.listenerRef = new WeakReference<>(param1CardEventListener);
        }

        @Override
        public void onSingleClick(View param1View) {
            int event = 0;
            if (param1View == null)
                return;
            AbsCard absCard = this.cardRef.get();
            CardEventListener cardEventListener = this.listenerRef.get();
            if (cardEventListener != null) {
                if (param1View instanceof HwButton) {
                    event = 101;
                }
                cardEventListener.onClick(event, absCard);
            }
        }
    }
}
