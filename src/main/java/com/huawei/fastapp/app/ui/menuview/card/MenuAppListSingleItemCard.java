/*
 * Holds the views of one app row in a menu card and fills them from an app bean. bindViews must
 * run first: it looks up the row's views, sets up the action button's text size and stores the
 * root view. After that, setData writes the title, memo and tag, starts the icon load and shows
 * the row, and applyTheme recolors it for light or dark mode. setOnItemClickListener routes taps
 * on the row and on the action button to one CardClickListener. Both taps carry the bean and card
 * data held by the card at the moment of the tap.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

/**
 * card app item
 *
 */
public class MenuAppListSingleItemCard {
    public static final String TAG = "MenuAppListSingleItemCard";

    public Context context;
    /**
     * Set only by bindViews; while it is null, setVisibility does nothing and
     * setOnItemClickListener only logs.
     */
    public View rootView;
    public LinearLayout iconContainer;
    public ImageView emptyImage;
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public HwButton actionButton;
    public TextView extraView;
    /**
     * Replaced by each successful setData; the click listeners read this field when tapped, so
     * they report the current bean, not the one present when they were registered.
     */
    public AppInfoBean3 appInfo;
    public CardBean2 cardData;
    public String layoutId;
    public static final int TEXT_SIZE = 12;
    /**
     * Created by the first loadIcon call and reused for every later icon load of this item.
     */
    public CircleCropTransformation transformation = null;

    public MenuAppListSingleItemCard(Context context) {
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }


    public AppInfoBean3 getAppInfo() {
        return appInfo;
    }

    public String getLayoutId() {
        return layoutId;
    }

    /**
     * bindView
     *
     */
    public void bindViews(View rootView) {
        // The other methods null-check the description, extra, icon container and empty image
        // views but not the title and action button, so a layout used here needs at least those
        // two ids.
        iconView = rootView.findViewById(R.id.menu_app_item_icon);
        titleView = rootView.findViewById(R.id.menu_app_item_title);
        descriptionView = rootView.findViewById(R.id.menu_app_item_description);
        actionButton = rootView.findViewById(R.id.menu_app_item_action);
        // Fixes the action text at TEXT_SIZE dip and passes the same size, together with the dp_64
        // dimension in pixels, to the button's auto-size settings.
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        actionButton.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_64);
        actionButton.setAutoTextInfo(TEXT_SIZE, minWidth, TypedValue.COMPLEX_UNIT_DIP);
        extraView = rootView.findViewById(R.id.menu_app_item_extra_info);
        iconContainer = rootView.findViewById(R.id.menu_app_item_icon_container);
        emptyImage = rootView.findViewById(R.id.iv_empty_icon);
        this.rootView = rootView;
    }

    public void setCardData(CardBean2 cardData) {
        this.cardData = cardData;
    }


    /**
     *  Apply theme.
     *
     * @param isDarkMode whether dark mode
     */
    public void applyTheme(boolean isDarkMode) {
        // Needs bindViews first, because the title and action button are used without null checks;
        // the description and extra views take the same color in each mode.
        if (isDarkMode) {
            titleView.setTextColor(context.getResources().getColor(R.color.menu_sub_header_title_color_dark));
            if (descriptionView != null) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.white_text_opacity_60));
            }
            if (extraView != null) {
                extraView.setTextColor(context.getResources().getColor(R.color.white_text_opacity_60));
            }
            actionButton.setBackground(context.getResources().getDrawable(R.drawable.menu_text_action_bg_dark));
            actionButton.setTextColor(context.getResources().getColor(R.color.menu_action_text_color_dark));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.menu_sub_header_title_color_light));
            if (descriptionView != null) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.black_text_opacity_60));
            }
            if (extraView != null) {
                extraView.setTextColor(context.getResources().getColor(R.color.black_text_opacity_60));
            }

            actionButton.setBackground(context.getResources().getDrawable(R.drawable.menu_text_action_bg_light));
            actionButton.setTextColor(context.getResources().getColor(R.color.menu_action_text_color_light));
        }
    }


    /**
     * set data to card
     *
     */
    public void setData(AppInfoBean3 appInfo) {
        // With a null context or bean this logs and returns, leaving appInfo and every view as
        // they were.
        if (context == null || appInfo == null) {
            FastLogUtils.eF(TAG, "setData null");
            return;
        }
        this.appInfo = appInfo;
        titleView.setText(appInfo.getName());
        bindTexts(appInfo);
        loadIcon(appInfo);
        // Also shows the action button through setVisibility, which undoes an earlier hide by
        // setActionVisibility.
        setVisibility(View.VISIBLE);
    }

    /**
     * set action visibility
     *
     */
    public void setActionVisibility(int visibility) {
        if (actionButton != null) {
            actionButton.setVisibility(visibility);
        }
    }

    /**
     *  load app icon
     *
     */
    public void loadIcon(AppInfoBean3 appInfo) {
        // The lazily created transformation is shared by all loads on this item.
        if (transformation == null) {
            transformation = new CircleCropTransformation();
        }
        ImageBuilder imageBuilder = new ImageBuilder.Builder()
                .setImageView(iconView)
                .setPlaceHolderResourceId(R.drawable.launcher_pure_color_circle_round)
                .setTransformation(transformation)
                .build();
        // Loads in the background: the placeholder stays until the image library delivers the
        // picture at getIconUrl, cropped by the transformation.
        ImageUtils.asyncLoadImage(appInfo.getIconUrl(), imageBuilder);
    }


    /**
     * bind description & extra info
     *
     */
    public void bindTexts(AppInfoBean3 appInfo) {
        // Description and extra views are optional in the layout; a missing view simply gets no
        // text.
        if (this.descriptionView != null) {
            this.descriptionView.setText(appInfo.getMemo());
        }
        if (this.extraView != null) {
            this.extraView.setText(appInfo.getTagName());
        }
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * set on click listener
     *
     */
    public void setOnItemClickListener(final CardClickListener clickListener) {
        // Must follow bindViews; a second call replaces both listeners.
        if (rootView == null) {
            FastLogUtils.eF(TAG, "setOnClickListener null");
            return;
        }

        View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first onCardClick argument tells the two tap sources apart: 0 for the row
                // body, 101 for the action button; a null listener makes both taps do nothing.
                if (clickListener != null) {
                    clickListener.onCardClick(0, view, appInfo,
                            cardData);
                }
            }
        };
        View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCardClick(101, view, appInfo,
                            cardData);
                }
            }
        };
        actionButton.setOnClickListener(actionClickListener);
        rootView.setOnClickListener(cardClickListener);
    }

    /**
     * show placeholder image
     *
     */
    public void showPlaceholder(int resId) {
        // Does nothing unless both the icon container and the empty image exist in the bound
        // layout.
        if (iconContainer == null || emptyImage == null) {
            return;
        }
        iconContainer.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(resId);
    }

    /**
     * Hides or shows the root and the action button together; before bindViews nothing changes.
     */
    public void setVisibility(int visibility) {
        if (this.rootView != null) {
            this.rootView.setVisibility(visibility);
            setActionVisibility(visibility);
        }
    }
}
