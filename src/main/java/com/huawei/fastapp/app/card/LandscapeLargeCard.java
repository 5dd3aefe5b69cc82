/*
 * Landscape variant of LargeCard that shows an image, title, intro, an optional price view and an
 * ad tag label. setCardData runs the parent binding, clears the intro's drawables, and shows the
 * price for paid apps that have one. It then calls updateAdTagInfo, which sets the tag and then
 * runs updateMaxLines. updateMaxLines picks the title and intro line limits and may clear the tag
 * or hide the price. Clicks on either the image or the container send event 0 to the card
 * listener.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.imageview.MaskImageView;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.R;

public class LandscapeLargeCard extends LargeCard {

    public static final String TAG = "LandscapeLargeCard";

    public TextView priceText;
    public TextView tagInfoText;

    public LandscapeLargeCard(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Unlike LargeCard.bindCard, this override binds no app-tag flag view and adds the price and
     * ad tag views.
     */
    @Override
    public BaseCard bindCard(View view) {
        setImage((ImageView) view.findViewById(R.id.apppic));
        setTitle((TextView) view.findViewById(R.id.apptitle));
        setInfo((TextView) view.findViewById(R.id.appintro));
        priceText = view.findViewById(R.id.apptype);
        tagInfoText = (TextView) view.findViewById(R.id.tv_tag_info);
        setContainer(view);
        // The icon is shaped through MaskImageView with corner type 2 and round kind 1.
        ActivityUtils.castTo(appicon, MaskImageView.class, false)
                .setCornerType(2);
        ActivityUtils.castTo(appicon, MaskImageView.class, false).setRoundKind(1);
        return this;
    }

    /**
     * Measures how many lines the text takes with the title's paint at a width equal to the base
     * padding. Empty or null text counts as one line.
     */
    public final int countTitleLines(String text) {
        if (TextUtils.isEmpty(text)) {
            return 1;
        }
        int basePadding = UiMetricsHelper.getBasePadding();
        StaticLayout layout = new StaticLayout(text, title.getPaint(), basePadding,
                Layout.Alignment.ALIGN_NORMAL, 1.6843288E07F, 0f, false);
        return layout.getLineCount();
    }

    public final void updateAdTagInfo(BaseDistCardBean bean) {
        // The tag is set before updateMaxLines because that method may clear it again.
        setTagInfoText(tagInfoText, bean.getAdTagInfo_());
        updateMaxLines();
    }

    public final void updateMaxLines() {
        if (bean instanceof BaseDistCardBean) {
            BaseDistCardBean appInfoBean = (BaseDistCardBean) bean;
            // A paid app with a non-empty price gets one line each for title and intro, and the
            // price view is left as setCardData set it.
            if (appInfoBean.isPayApp() && !TextUtils.isEmpty(appInfoBean.getPrice_())) {
                title.setMaxLines(1);
                getInfo().setMaxLines(1);
            } else {
                title.setMaxLines(2);
                // Without an extended intro, the intro gets one line. With one, the intro gets two
                // lines and the ad tag text is cleared, overriding updateAdTagInfo.
                if (TextUtils.isEmpty(appInfoBean.getExtIntro_())) {
                    getInfo().setMaxLines(1);
                } else {
                    getInfo().setMaxLines(2);
                    setTagInfoText(tagInfoText, null);
                }
                // Without a price view, the line-count check below is skipped.
                if (priceText == null) {
                    return;
                }
                // The check measures this.bean's name, not the title's current text. A one-line
                // name keeps the price view visible but empty, and a longer name removes it from
                // the layout.
                if (countTitleLines(this.bean.getName_()) == 1) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(null);
                } else {
                    priceText.setVisibility(View.GONE);
                }
            }

        } else {
            AppLogger.error(TAG,
                    "setHoriStytle, bean: " + (bean == null ? "null" : bean.getClass().getSimpleName()));
        }
    }

    @Override
    public void setCardData(BaseCardBean data) {
        super.setCardData(data);
        if (data instanceof BaseDistCardBean) {
            BaseDistCardBean appInfoBean = (BaseDistCardBean) data;

            // clear all drawables of the info text
            info.setCompoundDrawables(null, null, null, null);

            // Only paid apps with a non-empty getPrice_ show the price here, and the shown text
            // comes from getPrice. For other apps, visibility is decided in updateMaxLines.
            if (priceText != null) {
                if (appInfoBean.isPayApp() && !TextUtils.isEmpty(appInfoBean.getPrice_())) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(appInfoBean.getPrice());
                }
            }
            updateAdTagInfo(appInfoBean);
        } else {
            AppLogger.error(TAG,
                    "setCardData, bean : " + (data == null ? "null" : data.getClass().getSimpleName()));
        }
    }

    @Override
    public void setIcon() {
        // Loads getIcon_ asynchronously into the icon view, showing the right-angle placeholder
        // until it arrives.
        if (bean instanceof BaseCardBean) {
            BaseCardBean appInfoBean0 = (BaseCardBean) bean;
            ImageBuilder builder = new ImageBuilder.Builder().setImageView(appicon)
                    .setPlaceHolderResourceId(
                            R.drawable.placeholder_base_right_angle).build();
            ImageUtils.asyncLoadImage(appInfoBean0.getIcon_(), builder);
        }
    }

    @Override
    public void setIntro() {
        if (bean instanceof BaseDistCardBean) {
            BaseDistCardBean appInfoBean = (BaseDistCardBean) bean;
            // getCtype_ 1 or 3 shows the open-count text, and 4 shows the plain intro. Any other
            // value prefers the extended intro and falls back to a NormalCardBean's tag name;
            // otherwise the intro text is left unchanged.
            if (appInfoBean.getCtype_() == 1
                    || appInfoBean.getCtype_() == 3) {
                info.setText(appInfoBean.getOpenCountDesc_());
            } else if (appInfoBean.getCtype_() == 4) {
                info.setText(appInfoBean.getIntro_());
            } else {
                if (!TextUtils.isEmpty(appInfoBean.getExtIntro_())) {
                    info.setText(appInfoBean.getExtIntro_());
                } else if (bean instanceof NormalCardBean) {
                    NormalCardBean cardBean = (NormalCardBean) bean;
                    info.setText(cardBean.getTagName_());
                }
            }
        } else {
            AppLogger.error(TAG,
                    "setIntro, bean: "
                            + (bean == null ? "null" : bean.getClass().getSimpleName()));
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        // One debounced listener is shared by the image and the container, so both send the same
        // event 0 with this card.
        DebouncedClickListener viewClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onClick(0, LandscapeLargeCard.this);
            }
        };
        getImage().setOnClickListener(viewClickListener);
        getContainer().setOnClickListener(viewClickListener);
    }
}
