/*
 * Fills one app entry in a grouped card list: the icon, title, an info line with category and
 * usage count, a hint for apps already used, a notice for apps that don't fit the device, and a
 * background chosen by the entry's position in its group. bindCard must run first, because it
 * looks up the views and creates menuHelper. setOnClickListener and setData then rely on those
 * fields. setData runs the base binding, marks the bean as used from the activity's record
 * provider, then sets the divider, hint, description and background. Clicks on the body report
 * event 0, clicks on the open button report 101, and a long press builds a context menu through
 * CardMenu.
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
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.tools.text.GalleryStringUtils;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.SafeAppCardBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RecordCardDataProvider;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.StringUtils5;

import java.util.Locale;

public class SafeAppCard extends BaseDistCard {
    /**
     * Minimum time in milliseconds that a card must be on screen before onViewDetachedFromWindow
     * passes the detach on to the base class.
     */
    public static final int MIN_SHOW_DURATION_MS = 200;
    public static final String TAG = "SafeAppCard";

    public TextView descText;
    public TextView hintView;
    public TextView durationView;
    public View divideLine;
    public ImageView nonAdaptIcon;
    public QuickAppOpenButton openButton;
    public ViewGroup backgroundContainer;

    /**
     * Created in bindCard and used by the context menu listener that setOnClickListener installs,
     * so bindCard has to run before that listener fires.
     */
    public CardMenu menuHelper;

    public SafeAppCard(Context context) {
        super(context);
    }

    /**
     * Looks up every child view by id and keeps it in a field. findViewById returns null for an id
     * the layout lacks. hintView, durationView and openButton are null-checked in some later
     * methods, but divideLine, nonAdaptIcon, descText and backgroundContainer are used without a
     * check.
     */
    @Override
    public BaseCard bindCard(View view) {
        setImage((ImageView) view.findViewById(R.id.app_icon));
        setAppIconFlag((ImageView) view.findViewById(R.id.app_icon_flag));
        setTitle((TextView) view.findViewById(R.id.app_title));
        setInfo((TextView) view.findViewById(R.id.app_status_info));
        backgroundContainer = (ViewGroup) view.findViewById(R.id.card_background_container);
        hintView = (TextView) view.findViewById(R.id.safe_card_hint);
        durationView = (TextView) view.findViewById(R.id.app_duration_info);
        openButton = (QuickAppOpenButton) view.findViewById(R.id.card_open_btn);
        descText = (TextView) view.findViewById(R.id.app_desc);
        divideLine = view.findViewById(R.id.divide_line);
        nonAdaptIcon = (ImageView) view.findViewById(R.id.safe_non_adapt_icon);
        setContainer(view);

        // The converter ignores menuInfo and builds the menu item from the card's current bean. It
        // returns null when the bean is not a BaseDistCardBean or when toCardData throws.
        menuHelper = new CardMenu(mContext, new ContextMenuConverter<AppInfo2>() {
            @Override
            public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                try {
                    if (bean instanceof BaseDistCardBean) {
                        BaseDistCardBean b = (BaseDistCardBean) bean;
                        return menuHelper.toCardData(b);
                    }
                } catch (Exception e) {}
                return null;
            }
        });

        return this;
    }

    /**
     * Returns true here, so updateBackground picks the rounded drawables; a subclass that returns
     * false gets the square-cornered set instead.
     */
    public boolean isRoundedStyle() {
        return true;
    }

    /**
     * Replaces the default description with the bean's tag name and ignores defaultDesc. It
     * returns null when the bean or its tag name is null.
     */
    @Override
    public SpannableString getDiffDesc(BaseDistCardBean appCardBean, SpannableString defaultDesc) {
        if (appCardBean == null || appCardBean.getTagName_() == null)
            return null;
        return SpannableString.valueOf(appCardBean.getTagName_());
    }

    /**
     * Writes the category and usage count into the info view, or into the info view and
     * durationView when age-adapt mode is on. Returns at once if the info view or the bean is
     * null.
     */
    public final void updateInfo(SafeAppCardBean appCardBean) {
        if (getInfo() == null || appCardBean == null) {
            return;
        }

        // If the downloads string is null or not a number, parsing throws and score stays 0.0, so
        // a value like "abc" gives a quantity of 0.
        double score = 0.0;
        try {
            score = Double.parseDouble(appCardBean.getDownloads3());
        } catch (Exception e) {
        }

        String downCountStr;
        // With no unit, the raw downloads string is shown as it is. Otherwise the unit string
        // serves as a format pattern for the converted number, formatted with Locale.ROOT so the
        // output does not change with the device locale.
        if (TextUtils.isEmpty(appCardBean.getDownloadUnit())) {
            downCountStr = appCardBean.getDownloads3();
        } else {
            downCountStr = String.format(Locale.ROOT, appCardBean.getDownloadUnit(), GalleryStringUtils.convertNumber(score));
        }

        // In age-adapt mode the category and the count go to separate views, and each view is
        // hidden when its text is empty. In the other mode they share the one info view.
        if (HwConfigurationUtils.isAgeAdaptMode(mContext)) {
            if (!TextUtils.isEmpty(appCardBean.getKindName())) {
                getInfo().setVisibility(View.VISIBLE);
                getInfo().setText(appCardBean.getKindName());
            } else {
                getInfo().setVisibility(View.GONE);
            }
            if (durationView != null) {
                if (!TextUtils.isEmpty(downCountStr)) {
                    durationView.setVisibility(View.VISIBLE);
                    // The plural quantity is the parsed score times 1000, cut to an int; for
                    // example, "2.5" gives 2500, which chooses the plural form.
                    durationView.setText(mContext.getResources().getQuantityString(R.plurals.number_of_times_used, (int)(score * 1000), downCountStr));
                } else {
                    durationView.setVisibility(View.GONE);
                }
            }
        } else {
            // Stays visible even when both parts are empty, in which case it shows an empty
            // string.
            getInfo().setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // With both parts present the text reads like "Tools · <count text>"; with only one
            // part present, that part alone is shown.
            if (!TextUtils.isEmpty(appCardBean.getKindName()) && !TextUtils.isEmpty(downCountStr)) {
                builder.append(appCardBean.getKindName());
                builder.append(" ");
                builder.append("·");
                builder.append(" ");
                builder.append(mContext.getResources().getQuantityString(R.plurals.number_of_times_used, (int)(score * 1000), downCountStr));
            } else if (!TextUtils.isEmpty(appCardBean.getKindName())) {
                builder.append(appCardBean.getKindName());
            } else if (!TextUtils.isEmpty(downCountStr)) {
                builder.append(mContext.getResources().getQuantityString(R.plurals.number_of_times_used, (int)(score * 1000), downCountStr));
            }
            getInfo().setText(builder);
        }
    }

    /**
     * A nonAdaptType of 0 means a normal entry: the icon is hidden and the description shows the
     * H5 detail URL or the memo. Any other type shows a warning icon and the nonAdaptDesc_ text.
     * INVISIBLE, not GONE, keeps the description's space in the layout.
     */
    public void updateNonAdaptContent(NormalCardBean normalCardBean) {
        int nonAdaptType = normalCardBean.getNonAdaptType_();
        if (nonAdaptType != 0) {
            // Type 3 uses the built-in warning drawable. Other nonzero types load the icon from
            // the bean's string asynchronously, or hide the icon when that string is blank.
            if (nonAdaptType == 3) {
                nonAdaptIcon.setVisibility(View.VISIBLE);
                nonAdaptIcon.setImageResource(R.drawable.ic_public_warnlogo);
            } else {
                String icon = normalCardBean.getNonAdaptIcon_();
                if (!StringUtils5.isBlank(icon)) {
                    nonAdaptIcon.setVisibility(View.VISIBLE);
                    ImageBuilder builder = new ImageBuilder.Builder().setImageView(nonAdaptIcon).build();
                    ImageUtils.asyncLoadImage(icon, builder);
                } else {
                    nonAdaptIcon.setVisibility(View.GONE);
                }
            }
            String desc = normalCardBean.getNonAdaptDesc_();
            if (!StringUtils5.isBlank(desc)) {
                descText.setText(desc);
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.INVISIBLE);
            }
        } else {
            nonAdaptIcon.setVisibility(View.GONE);
            // H5 fast apps show showDetailUrl_ in place of the memo, even when a memo is present.
            if (normalCardBean.isH5FastApp()) {
                descText.setText(normalCardBean.showDetailUrl_);
                descText.setVisibility(View.VISIBLE);
            } else if (StringUtils5.isNullOrBlank(normalCardBean.getMemo_())) {
                descText.setVisibility(View.INVISIBLE);
            } else {
                descText.setText(normalCardBean.getMemo_());
                descText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts setData through ThreadUtils.post. The runnable reads bean when it runs, not when it is
     * posted, so it binds whatever bean the card holds at that moment.
     */
    public void refreshData() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                setData(bean);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Detach is passed on only when the card has been shown longer than MIN_SHOW_DURATION_MS.
        // For example, a card detached 150 ms after its show time skips the base handling; one
        // detached after 250 ms does not. A null bean skips it too.
        if (bean != null && System.currentTimeMillis() - bean.getCardShowTime() > MIN_SHOW_DURATION_MS) {
            super.onViewDetachedFromWindow();
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        // Runs the base binding first so that bean and the base views are set before the extra
        // fields below are filled.
        super.setData(cardBean);
        if (cardBean instanceof SafeAppCardBean) {
            SafeAppCardBean appCard = (SafeAppCardBean) cardBean;

            // Marks the bean as used when its package is whitelisted by the provider for this
            // activity. With no provider, hasUsed keeps whatever value the bean already had.
            RecordCardDataProvider provider = RecordCardDataManager.getInstance().getProviderForActivity(mContext);
            if (provider != null) {
                boolean whitelisted = provider.isWhitelisted(appCard.getPackage_());
                appCard.setHasUsed(whitelisted);
            }

            if (isDivideLineVisiable()) {
                divideLine.setVisibility(View.VISIBLE);
            } else {
                divideLine.setVisibility(View.INVISIBLE);
            }

            if (hintView != null) {
                // The hint shows only when all three hold: not in trial mode, the app has been
                // used, and the feature switch is on. Every other case hides it.
                if (RunModeManager2.getInstance().isTrialMode(mContext)) {
                    hintView.setVisibility(View.GONE);
                } else if (appCard.isHasUsed()) {
                    if (FastAppConfigHolder.FeatureSwitch.isEnabled()) {
                        hintView.setVisibility(View.VISIBLE);
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
            updateNonAdaptContent(appCard);
            updateBackground(appCard);
        }
    }

    @Override
    public void setDownloadBtnVisible(final BaseDistCardBean bean) {
        if (openButton != null) {
            openButton.setVisibility(View.VISIBLE);
            openButton.setParam(bean);
        }
    }

    @Override
    public void setIcon() {
        // Shows the base app-icon placeholder until the bean's icon URL has loaded into appicon.
        ImageLoadUtils.loadImage(mContext, this.bean.getIcon_(),
                R.drawable.placeholder_base_app_icon, appicon);
    }

    @Override
    public void setIntro() {
        // Only SafeAppCardBean carries the fields updateInfo reads, so other beans leave the info
        // line untouched.
        if (!(bean instanceof SafeAppCardBean)) {
            return;
        }
        SafeAppCardBean appCardBean = (SafeAppCardBean) bean;
        updateInfo(appCardBean);
    }

    /**
     * Both listeners are debounced and report SafeAppCard itself as the source: 0 for the body and
     * 101 for the open button. openButton and getContainer() are used without null checks, so
     * bindCard must already have run.
     */
    @Override
    public void setOnClickListener(final CardEventListener eventListener) {
        DebouncedClickListener contentListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(0, SafeAppCard.this);
                }
            }
        };

        DebouncedClickListener btnListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(101, SafeAppCard.this);
                }
            }
        };
        openButton.setOnClickListener(btnListener);

        getContainer().setOnClickListener(contentListener);
        getContainer().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                menuHelper.createMenu(contextMenu, view, contextMenuInfo);
            }
        });
    }

    /**
     * Chooses one of four backgrounds from the first-chunk and page-last flags. First and last
     * gives the "only" drawable, first alone gives "top", last alone gives "bottom", and neither
     * gives "center". In that last case the square-cornered style uses a plain gray color instead
     * of a drawable.
     */
    private void updateBackground(NormalCardBean cardBean) {
        if (cardBean.isFirstChunk()) {
            if (cardBean.isPageLast()) {
                backgroundContainer.setBackgroundResource(isRoundedStyle() ? R.drawable.safe_only_background_bloc_card_bg : R.drawable.safe_only_background_bloc_card_no_radius_bg);
                backgroundContainer.setPaddingRelative(backgroundContainer.getPaddingStart(),
                        backgroundContainer.getPaddingTop(),
                        backgroundContainer.getPaddingEnd(),
                        backgroundContainer.getPaddingBottom());
            } else {
                backgroundContainer.setBackgroundResource( isRoundedStyle() ? R.drawable.safe_top_background_bloc_card_bg : R.drawable.safe_top_background_bloc_card_no_radius_bg);
                backgroundContainer.setPaddingRelative(backgroundContainer.getPaddingStart(),
                        backgroundContainer.getPaddingTop(),
                        backgroundContainer.getPaddingEnd(),
                        backgroundContainer.getPaddingBottom());
            }
        } else {
            if (cardBean.isPageLast()) {
                backgroundContainer.setBackgroundResource(isRoundedStyle() ? R.drawable.safe_bottom_background_bloc_card_bg : R.drawable.safe_bottom_background_bloc_card_no_radius_bg);
                backgroundContainer.setPaddingRelative(backgroundContainer.getPaddingStart(),
                        backgroundContainer.getPaddingTop(),
                        backgroundContainer.getPaddingEnd(),
                        backgroundContainer.getPaddingBottom());
            } else {
                if (isRoundedStyle()) {
                    backgroundContainer.setBackgroundResource(R.drawable.safe_center_background_bloc_card_bg);
                } else {
                    backgroundContainer.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_gray_2));
                }
            }
        }
    }
}
