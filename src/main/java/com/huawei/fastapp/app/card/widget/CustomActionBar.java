/*
 * Title bar that inflates back, search and more buttons with a title, then fades its background,
 * title and icon tints as the content beneath scrolls. The scroll styling depends on shared state
 * from three sources: the image main color and height delivered by ImageColorReceiver, the CSS
 * background color applied in onRenderReady (which marks the bar immersive), and the
 * backgroundTint result that backIcon reports through onTintChecked. onScrollChanged picks a zone
 * from the scroll offset and either styles the bar itself or hands off to applyScrollAlpha, using
 * lastScrollY to avoid restyling inside a zone. registerColorReceiver should be paired with
 * unregisterColorReceiver.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ButtonTipHelper;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.ColorUtils4;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.DrawableUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.PlaybackCallbacks;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StatusBarColorUtil2;
import com.huawei.fastapp.SystemUtils2;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

public class CustomActionBar extends LinearLayout implements RenderListener, CssImageView.ImageTintListener {

    public static final String TAG = "CustomActionBar";

    /**
     * Starting value of uiMode until initViews overwrites it with the primary color;
     * updateDefaultColor also matches it as a content type.
     */
    public static final int DEFAULT_CONTENT_TYPE = 1001;

    public View rootView;

    public CssImageView backIcon;

    public ImageView searchIcon;

    public ImageView moreIcon;

    public ImageColorReceiver colorReceiver;

    public TextView titleView;

    // color
    public int defaultColor = Color.WHITE;

    /**
     * -1 means not yet computed; getNavHeight fills it on first use and reuses any positive value.
     */
    public int navHeightCache = -1;

    // set when the css rule has a background tint
    public boolean tinted = false;

    // immersive style
    public boolean immersive = false;

    /**
     * 0 means no image color has arrived; isLightStatusStyle treats 0 as the light style, and in a
     * secondary list setImageMainColor keeps the first non-zero value.
     */
    public int imageMainColor = 0;

    /**
     * Plain icon drawables and their tinted copies; setImageMainColor and every styled
     * onScrollChanged pass rebuild the tinted ones.
     */
    public Drawable backDrawable;
    public Drawable tintedBackDrawable;
    public Drawable searchDrawable;
    public Drawable tintedSearchDrawable;
    public Drawable moreDrawable;
    public Drawable tintedMoreDrawable;

    public RelativeLayout backButton;
    public RelativeLayout searchButton;
    public RelativeLayout moreButton;

    public PlaybackCallbacks actionBarListener;

    public View divider;

    /**
     * Stays -1 until setContentType is called; only the values 1000 and 1001 make
     * updateDefaultColor reload the default color.
     */
    public int contentType = -1;

    /**
     * imageHeight stays -1 until a broadcast supplies one; viewHeight keeps the last height given
     * to onScrollChanged so onConfigChanged can replay it.
     */
    public int imageHeight = -1;
    public int viewHeight = -1;

    /**
     * Primary color seen at init or by the last onConfigChanged; a different current value
     * triggers the restyle there.
     */
    public int uiMode = DEFAULT_CONTENT_TYPE;

    /**
     * Previous scroll offset. Zones 1 and 3 of onScrollChanged compare against it so the icons and
     * status bar are restyled only on entering those zones.
     */
    public int lastScrollY = 0;

    /**
     * When true, setImageMainColor keeps its first non-zero color, also restyles light colors and
     * is no longer skipped in landscape.
     */
    public boolean isSecondaryList = false;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initViews runs before the color is read; the alpha_toolbar resource then replaces the
        // white field default.
        initViews(context);

        defaultColor = context.getResources().getColor(R.color.alpha_toolbar);
    }

    private void initViews(Context context) {
        // Inflated without a parent, then added at full width and wrapped height near the end of
        // this method.
        View titleView = View.inflate(context, R.layout.card_custom_actionbar_view, null);
        rootView = titleView.findViewById(R.id.titlebar_layout);
        // Padding comes from ScreenUiHelper; the touch listener set next consumes every touch on
        // the bar, so none is passed on.
        ScreenUiHelper.setViewLayoutPadding(rootView);
        // disable touch
        rootView.setOnTouchListener(new ConsumeTouchListener());
        searchButton = (RelativeLayout) rootView.findViewById(R.id.searchButtn);
        backButton = (RelativeLayout) rootView.findViewById(R.id.backButton);
        moreButton = (RelativeLayout) rootView.findViewById(R.id.moreButton);
        divider = rootView.findViewById(R.id.divider);
        // The divider is given the status bar height and kept visible, reserving that strip inside
        // the bar.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UiMetricsHelper.getStatusBarHeight());
        divider.setLayoutParams(dividerParams);
        divider.setVisibility(View.VISIBLE);

        // One debounced listener serves all three buttons and tells them apart by view id.
        ActionClickListener acListener = new ActionClickListener();
        searchButton.setOnClickListener(acListener);
        backButton.setOnClickListener(acListener);
        moreButton.setOnClickListener(acListener);

        // Back and search are announced as buttons with an empty label; the more button gets no
        // such info here.
        AccessibilityHelper.setAccessibilityInfo(backButton, "",
                Button.class.getName(), true, false);
        AccessibilityHelper.setAccessibilityInfo(searchButton, "",
                Button.class.getName(), true, false);

        this.titleView = (TextView) rootView.findViewById(R.id.titlebar_titlename);
        // support large font
        TextViewUtils.setTextSizeByScale(getContext(), this.titleView,
                getResources().getDimension(R.dimen.activitylist_actionbar_titletext_size),
                getResources().getDimension(R.dimen.activitylist_actionbar_titletext_size_min));
        // backIcon reports its CSS tint check back to this bar through onTintChecked, which sets
        // tinted.
        backIcon = (CssImageView) rootView.findViewById(R.id.backIcon);
        searchIcon = (ImageView) rootView.findViewById(R.id.searchIcon);
        moreIcon = (ImageView) rootView.findViewById(R.id.moreIcon);
        backIcon.setCssImageListener(this);

        LinearLayout.LayoutParams actionBarViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, actionBarViewParams);

        backDrawable = context.getResources().getDrawable(R.drawable.app_listbtn_backicon);
        searchDrawable = context.getResources().getDrawable(R.drawable.app_listbtn_searchicon);
        moreDrawable = context.getResources().getDrawable(R.drawable.app_btn_editetitle);

        // The first tinted copies are white; setImageMainColor and onScrollChanged replace them.
        tintedBackDrawable = DrawableUtils.tint(backDrawable, Color.WHITE);
        tintedSearchDrawable = DrawableUtils.tint(searchDrawable, Color.WHITE);
        tintedMoreDrawable = DrawableUtils.tint(moreDrawable, Color.WHITE);

        uiMode = SystemUtils2.getPrimaryColor();
        Drawable tipDrawable = context.getResources().getDrawable(R.drawable.app_bg_tip);

        // Attaches a tip to the search button using the app_bg_tip drawable and the search content
        // description.
        ButtonTipHelper helper = new ButtonTipHelper(searchButton, tipDrawable, context.getString(R.string.app_search_content_description));
        helper.attach();
    }

    public static PlaybackCallbacks getActionBarListener(CustomActionBar cusactionbar) {
        return cusactionbar.actionBarListener;
    }

    /**
     * broadcast
     *
     * @param context
     * @param mainImageColor
     * @param mainHeight
     */
    public static void sendMainColorBroadcast(Context context, int mainImageColor, int mainHeight) {
        // The action and both extra keys match what registerColorReceiver filters for and what
        // ImageColorReceiver reads. A broadcast sent here therefore sets the image height and main
        // color of registered bars that are visible.
        Intent data = new Intent();
        data.setAction("com.huawei.appmarket.action.GetImageMainColor");
        data.putExtra("main_image_color", mainImageColor);
        data.putExtra("main_image_height", mainHeight);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(data);
    }

    private void setStatusBarColor(int color) {
        // get activity
        Activity act = ImageLoadUtils.getActivity(getContext());
        // Does nothing without an activity or a window. Where StatusBarColorUtil2 reports tint
        // support, only the icon mode is switched (1 for a dark color, 0 otherwise) and the color
        // itself is not applied. Elsewhere the window's status bar color is set directly.
        if (act == null) {
            return;
        }
        Window win = act.getWindow();
        if (win == null) {
            return;
        }
        if (StatusBarColorUtil2.isStatusBarTintSupported()) {
            if (ColorUtils4.isDarkColor(color)) {
                StatusBarColorUtil2.setStatusBarDarkIcons(win, 1);
            } else {
                StatusBarColorUtil2.setStatusBarDarkIcons(win, 0);
            }
        } else {
            win.setStatusBarColor(color);
        }
    }

    @Override
    public void onTintChecked(boolean tint) {
        this.tinted = tint;
    }

    public final float computeScrollRatio(int scrollY, int height) {
        // Fraction of height covered by scrollY, capped at 1; for a height of 48, a scrollY of 24
        // gives 0.5 and 60 gives 1. A height of 0 or less returns 1 and ignores the division
        // result. Callers pass positive offsets, and no lower clamp is applied.
        float ratio = scrollY * (1.0f / height);
        float result = ratio > 1.0f ? 1.0f : ratio;
        return height <= 0 ? 1.0f : result;
    }

    public final void logColor(int tintColor) {
        StringBuilder sb = new StringBuilder();
        sb.append("color");
        sb.append(tintColor);
    }

    /**
     * get the color style
     *
     * @param context
     * @return
     */
    public final boolean isLightStatusStyle(Context context) {
        // True when tinted, when imageMainColor is 0, when the color is light with no custom
        // color, or when it is dark with a custom color. Otherwise (dark without a custom color,
        // or light with one) it is true only in landscape outside a secondary list. For example, a
        // dark color with no custom color in portrait gives false, which sends onScrollChanged
        // into its zone styling.
        if ((!ColorUtils4.isDarkColor(imageMainColor) && !SystemUtils2.hasCustomColor()) || tinted) {
            return true;
        }

        if (tinted || (ColorUtils4.isDarkColor(imageMainColor) && SystemUtils2.hasCustomColor())
                || imageMainColor == 0) {
            return true;
        }
        return ScreenUiHelper.isScreenLandscape(context) && !isSecondaryList;
    }

    /**
     * register receiver
     *
     */
    public void registerColorReceiver() {
        // Each call creates a new receiver and registers it with the application context,
        // replacing the reference to any earlier one.
        colorReceiver = new ImageColorReceiver();
        IntentFilter colorFilter = new IntentFilter("com.huawei.appmarket.action.GetImageMainColor");
        LocalBroadcastHelper.getInstance(ApplicationWrapper.d().b()).registerReceiver(colorReceiver, colorFilter);
    }

    /**
     * unregister receiver
     *
     */
    public void unregisterColorReceiver() {
        try {
            // Without a prior register there is nothing to remove; any exception from
            // unregistering is logged as a warning instead of being thrown.
            if (colorReceiver == null) {
                return;
            }
            LocalBroadcastHelper.getInstance(ApplicationWrapper.d().b()).unregisterReceiver(colorReceiver);
        } catch (Exception exception) {
            AppLogger.warn(TAG, "unregisterVideoReceiver error:" + exception.toString());
        }
    }

    public int getNavHeight() {
        // Action bar height dimension plus status bar height, computed once; a non-positive result
        // would be recomputed on the next call.
        if (navHeightCache > 0) {
            return navHeightCache;
        }
        navHeightCache = ApplicationWrapper.d().b().getResources()
                .getDimensionPixelSize(R.dimen.app_actionbar_height) + UiMetricsHelper.getStatusBarHeight();
        return navHeightCache;
    }

    public final void updateDefaultColor(Context context) {
        // A tinted or immersive bar keeps its current color, so a CSS background set through
        // setBgColor is not replaced. Content types 1000 and 1001 reload alpha_toolbar, and any
        // other type leaves defaultColor unchanged.
        if (tinted || immersive) {
            return;
        }

        if (contentType == 1000) {
            defaultColor = context.getResources().getColor(R.color.alpha_toolbar);
        }

        if (contentType == 1001) {
            defaultColor = context.getResources().getColor(R.color.alpha_toolbar);
        }
    }

    public final void applyScrollAlpha(int scrollY, int height, boolean setIcon) {
        int white = ApplicationWrapper.d().b().getResources()
                .getColor(R.color.app_toolbar_text_cor);
        // The background fades in over a 32 dp band that ends getNavHeight above the bottom of
        // height. With a height of 1000 px, 32 dp as 96 px and a nav height of 200, the band
        // starts at 704, and a scrollY of 752 gives alpha 48/96 = 0.5 for both background and
        // title. A band start of 0 or less makes the bar opaque at once.
        int scrollLength = UiMetricsHelper.dpToPx(getContext(), 32);
        int startPosition = height - scrollLength - getNavHeight();
        float alpha = 0.0f;
        if (startPosition <= 0) {
            setBackgroundColor(defaultColor);
            alpha = 1.0f;
        } else {
            if (scrollY > startPosition) {
                alpha = computeScrollRatio(scrollY - startPosition, scrollLength);
                setBackgroundColor(ColorUtils.withAlpha(defaultColor, alpha));
            } else {
                // Before the band the background is cleared to 0 and the title is hidden.
                setBackgroundColor(0);
                alpha = 0.0f;
            }
        }
        titleView.setAlpha(alpha);
        // With setIcon, the three icons are tinted with the toolbar text color at the same alpha,
        // so they fade in together with the background.
        if (setIcon) {
            int tintColor = ColorUtils.withAlpha(white, alpha);
            backIcon.setBackground(DrawableUtils.tint(backDrawable, tintColor));
            searchIcon.setBackground(DrawableUtils.tint(searchDrawable, tintColor));
            moreIcon.setBackground(DrawableUtils.tint(moreDrawable, tintColor));

            logColor(tintColor);
        }
    }

    /**
     * onScrollChanged
     *
     * @param y
     * @param h
     */
    public void onScrollChanged(int y, int h) {
        Context context = ApplicationWrapper.d().b();

        // The default color is refreshed first so every branch below uses the reloaded value.
        updateDefaultColor(context);

        int totalHeight;
        viewHeight = h;
        // Image height wins when both it and h are positive; for an imageHeight of 800 and an h of
        // 1200, the zones are measured against 800.
        totalHeight = imageHeight > 0 && h > 0 ? imageHeight : h;

        // gray style
        if (isLightStatusStyle(context)) {
            // The light style skips the zones and uses the plain background fade without touching
            // the icons.
            applyScrollAlpha(y, totalHeight, false);
            return;
        }

        // 1.[0 - scrollFullBkTopPosition]
        int scrollFullBkTopPosition = totalHeight - UiMetricsHelper.dpToPx(getContext(), 64) - getNavHeight();
        // 2.[scrollFullBkTopPosition - scrollFullBkTxtEndPosition]
        int scrollFullBkTxtEndPosition = totalHeight - UiMetricsHelper.dpToPx(getContext(), 48) - getNavHeight();
        int scrollFullIconTopPosition = scrollFullBkTopPosition + UiMetricsHelper.dpToPx(getContext(), 16);
        // 3.[scrollFullBkTxtEndPosition - scrollTxtBottomHomePosition]
        int scrollTxtBottomHomePosition = totalHeight - UiMetricsHelper.dpToPx(getContext(), 32) - getNavHeight();
        // color
        int whiteTintColor = context.getResources().getColor(R.color.app_toolbar_text_cor);

        // This alpha_toolbar color becomes the base tint for all three icons and is recomputed on
        // every styled pass.
        int blackTintColor = context.getResources().getColor(R.color.alpha_toolbar);

        // icon black
        tintedBackDrawable = DrawableUtils.tint(backDrawable, blackTintColor);
        tintedSearchDrawable = DrawableUtils.tint(searchDrawable, blackTintColor);
        tintedMoreDrawable = DrawableUtils.tint(moreDrawable, blackTintColor);
        // 1.[0 - scrollFullBkTopPosition]
        if (y <= scrollFullBkTopPosition) {
            // defaultColor & 0 is always 0, so zone 1 clears the background entirely.
            setBackgroundColor(defaultColor & 0x00000000);
            titleView.setAlpha(0.0F);
            // statusbar,black
            if (lastScrollY <= scrollFullBkTopPosition) {
                // The previous call was already inside zone 1, so only the offset is recorded.
                lastScrollY = y;
                return;
            }
            lastScrollY = y;

            // On entering zone 1, the status bar gets the toolbar text color and the icons get
            // their base tint.
            setStatusBarColor(whiteTintColor);
            backIcon.setBackground(tintedBackDrawable);
            searchIcon.setBackground(tintedSearchDrawable);
            moreIcon.setBackground(tintedMoreDrawable);

            logColor(blackTintColor);
            return;
        }

        // 2.[scrollFullBkTopPosition -scrollFullBkTxtEndPosition]
        if (y > scrollFullBkTopPosition && y < scrollFullBkTxtEndPosition) {
            setBackgroundColor(defaultColor & 0x00000000);
            titleView.setAlpha(0.0F);
            lastScrollY = y;

            // icon, gray
            int originColor = ColorUtils.withAlpha(blackTintColor, 1.0f - computeScrollRatio(y
                    - scrollFullBkTopPosition, scrollFullIconTopPosition - scrollFullBkTopPosition));

            // Icon tint alpha falls from 1 to 0 across zone 2; at a y of 632 in the example above
            // it is 1 - 24/48 = 0.5. This zone restyles on every call, not only on entry.
            backIcon.setBackground(DrawableUtils.tint(tintedBackDrawable, originColor));
            searchIcon.setBackground(DrawableUtils.tint(tintedSearchDrawable, originColor));
            moreIcon.setBackground(DrawableUtils.tint(tintedMoreDrawable, originColor));

            logColor(originColor);
            return;
        }

        // beyond 3.[scrollFullBkTxtEndPosition - scrollTxtBottomHomePosition]
        if (y < scrollFullBkTxtEndPosition || y > scrollTxtBottomHomePosition) {
            // At this point y is at least the zone 2 end, so the test reduces to y being past the
            // zone 3 end. There the status bar takes the alpha_toolbar color and applyScrollAlpha
            // fades in the background, title and icons, giving alpha 16/96 at a y of 720.
            lastScrollY = y;
            setStatusBarColor(blackTintColor);
            applyScrollAlpha(y, totalHeight, true);
            return;
        }

        // Zone 3 runs from the zone 2 end to the zone 3 end inclusive; every call here keeps the
        // background transparent and the title hidden.
        setBackgroundColor(defaultColor & 0x00000000);
        titleView.setAlpha(0.0f);

        if (lastScrollY >= scrollFullBkTxtEndPosition
                && lastScrollY <= scrollTxtBottomHomePosition) {
            // The previous offset was already in zone 3, so nothing else changes.
            lastScrollY = y;
            return;
        }
        lastScrollY = y;

        // Status Bar,black
        setStatusBarColor(whiteTintColor);

        // On entering zone 3, the icon backgrounds are replaced with the transparent color 0
        // rather than a tinted drawable.
        int startColor = 0;
        backIcon.setBackgroundColor(startColor);
        searchIcon.setBackgroundColor(startColor);
        moreIcon.setBackgroundColor(startColor);
        logColor(startColor);
    }

    public void onConfigChanged() {
        Context context = ApplicationWrapper.d().b();
        // A restyle runs only when the primary color changed since the last check. It reloads the
        // default color, clears the background, reapplies the image color and then replays the
        // last scroll.
        if (SystemUtils2.getPrimaryColor() != uiMode) {
            uiMode = SystemUtils2.getPrimaryColor();
            updateDefaultColor(context);
            setBackgroundColor(defaultColor & 0x00000000);
            setImageMainColor(imageMainColor);
            // lastScrollY is forced to 10000 so the entry checks of zones 1 and 3 treat the replay
            // as arriving from outside, as long as those bounds are below 10000 px; the replay
            // uses the saved offset and viewHeight.
            int oldY = lastScrollY;
            // let picture alpha compute again
            lastScrollY = 10000;
            onScrollChanged(oldY, viewHeight);
        }
    }

    @Override
    public boolean onRenderReady(CSSViewProxy cssViewProxy) {
        // get background color
        CSSRule cssRule = cssViewProxy.getRule();
        // Returns false on every path; without a style declaration nothing changes.
        if (cssRule.getStyleDeclaration() == null) {
            return false;
        }
        Object backgroundColor = cssRule.getStyleDeclaration().getPropertyValue("backgroundColor");
        CSSMonoColor cssMonoColor = null;
        // A backgroundColor value makes the bar immersive and sets defaultColor before the
        // activity lookup, so both stick even if no window is found, and updateDefaultColor then
        // leaves the color alone.
        if (backgroundColor != null) {
            cssMonoColor = (CSSMonoColor) backgroundColor;

            int bgColor = cssMonoColor.getColor();
            // immersive style
            this.immersive = true;
            this.setBgColor(bgColor);
            // navicationbar color
            Activity act = ImageLoadUtils.getActivity(getContext());
            if (act == null) {
                return false;
            }
            Window window = act.getWindow();
            if (window == null) {
                return false;
            }
            // The navigation bar takes the same CSS color.
            window.setNavigationBarColor(bgColor);
            // statusbar
            if (ColorUtils4.isDarkColor(bgColor)) {
                // For a dark color, tint-supported devices call setStatusBarDarkMode with 1, but
                // only from Build.VERSION_CODES.O onward; other devices get a black status bar.
                // Light colors use mode 0 or a white status bar.
                if (StatusBarColorUtil2.isStatusBarTintSupported()) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (sdkVersion >= Build.VERSION_CODES.O) {
                        StatusBarColorUtil2.setStatusBarDarkMode(window, 1);
                    }
                } else {
                    window.setStatusBarColor(Color.BLACK);
                }
            } else { // white color
                if (StatusBarColorUtil2.isStatusBarTintSupported()) {
                    StatusBarColorUtil2.setStatusBarDarkMode(window, 0);
                } else {
                    window.setStatusBarColor(Color.WHITE);
                }
            }
        }

        return false;
    }

    public void setActionbarClickListener(PlaybackCallbacks listener) {
        actionBarListener = listener;
    }

    public void setBgColor(int bgColor) {
        this.defaultColor = bgColor;
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    public void setImageHeight(int height) {
        imageHeight = height;
    }

    /**
     * set image main color
     *
     * @param mainColor
     *          effect color
     */
    public void setImageMainColor(int mainColor) {
        // In a secondary list, the first non-zero color is kept and later ones are ignored.
        if (isSecondaryList && imageMainColor != 0) {
            return;
        }

        // Stored before the tinted check, so isLightStatusStyle sees the color even when the CSS
        // tint blocks the restyle below.
        imageMainColor = mainColor;

        // css color
        if (tinted) {
            return;
        }

        Context context = ApplicationWrapper.d().b();
        // The plain drawables are reloaded before any tinting, so new tints start from the
        // resources; in landscape outside a secondary list, the method stops after this reload.
        backDrawable = context.getResources().getDrawable(R.drawable.app_listbtn_backicon);
        searchDrawable = context.getResources().getDrawable(R.drawable.app_listbtn_searchicon);
        moreDrawable = context.getResources().getDrawable(R.drawable.app_btn_editetitle);

        // In landscape mode, nothing needs to be done
        if (ScreenUiHelper.isScreenLandscape(context) && !isSecondaryList) {
            return;
        }

        // The three cases are exclusive, so at most one runs. Dark with no custom color gives
        // white icons and a black status bar. Light with a custom color, or light without one in a
        // secondary list, gives black icons and a white status bar. Dark with a custom color
        // changes nothing beyond the reload, and each case that runs clears the background and
        // hides the title.
        if (ColorUtils4.isDarkColor(mainColor) && !SystemUtils2.hasCustomColor()) {
            // icon
            tintedBackDrawable = DrawableUtils.tint(backDrawable, Color.WHITE);
            tintedSearchDrawable = DrawableUtils.tint(searchDrawable, Color.WHITE);
            tintedMoreDrawable = DrawableUtils.tint(moreDrawable, Color.WHITE);

            // black style
            int bgrnColor = 0;
            setBackgroundColor(bgrnColor);
            // title bar text
            titleView.setAlpha(0.0f);
            // statusbar
            setStatusBarColor(Color.BLACK);

            // all icon
            backIcon.setBackground(tintedBackDrawable);
            searchIcon.setBackground(tintedSearchDrawable);
            moreIcon.setBackground(tintedMoreDrawable);
            logColor(Color.WHITE);
        }

        // gray style
        if (!ColorUtils4.isDarkColor(mainColor) && SystemUtils2.hasCustomColor()) {
            // icon
            tintedBackDrawable = DrawableUtils.tint(backDrawable, Color.BLACK);
            tintedSearchDrawable = DrawableUtils.tint(searchDrawable, Color.BLACK);
            tintedMoreDrawable = DrawableUtils.tint(moreDrawable, Color.BLACK);

            // gray style
            int bgrnColor = 0;
            setBackgroundColor(bgrnColor);
            // title bar text
            titleView.setAlpha(0.0f);
            // statusbar
            setStatusBarColor(Color.WHITE);

            // all icon
            backIcon.setBackground(tintedBackDrawable);
            searchIcon.setBackground(tintedSearchDrawable);
            moreIcon.setBackground(tintedMoreDrawable);
            logColor(Color.BLACK);
        }

        if (!ColorUtils4.isDarkColor(mainColor) && !SystemUtils2.hasCustomColor()
                && isSecondaryList) {

            // icon
            tintedBackDrawable = DrawableUtils.tint(backDrawable, Color.BLACK);
            tintedSearchDrawable = DrawableUtils.tint(searchDrawable, Color.BLACK);
            tintedMoreDrawable = DrawableUtils.tint(moreDrawable, Color.BLACK);

            // gray style
            int bgrnColor = 0;
            setBackgroundColor(bgrnColor);
            // title bar text
            titleView.setAlpha(0.0f);
            // statusbar
            setStatusBarColor(Color.WHITE);

            // all icon
            backIcon.setBackground(tintedBackDrawable);
            searchIcon.setBackground(tintedSearchDrawable);
            moreIcon.setBackground(tintedMoreDrawable);
            logColor(Color.BLACK);

        }
    }

    /**
     * Setting true also stops updateDefaultColor and setIsSecondaryList from changing the
     * background.
     */
    public void setImmerStyle(boolean immerStyle) {
        immersive = immerStyle;
    }

    public void setIsSecondaryList(boolean isSub) {
        this.isSecondaryList = isSub;

        // A secondary, non-immersive bar without a custom color shows its default background and a
        // fully opaque title at once; other combinations only record the flag.
        if (isSecondaryList && !immersive) {

            if (!SystemUtils2.hasCustomColor()) {
                setBackgroundColor(defaultColor);
                titleView.setAlpha(1.0f);
            }
        }
    }

    public void setSearchIconVisible(int visibility) {
        if (this.searchButton != null) {
            this.searchButton.setVisibility(visibility);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public class ActionClickListener extends DebouncedClickListener {
        @Override
        public void onSingleClick(View view) {
            if (view == null) {
                return;
            }
            // Clicks are ignored until setActionbarClickListener supplies a listener; search maps
            // to onSearchClick, back to onBackClick and more to onRelease.
            if (actionBarListener == null) {
                return;
            }
            if (view.getId() == R.id.searchButtn) {
                actionBarListener.onSearchClick();
            } else if (view.getId() == R.id.backButton) {
                actionBarListener.onBackClick();
            }

            if (view.getId() == R.id.moreButton) {
                actionBarListener.onRelease();
            }
        }
    }

    public static class ConsumeTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true marks every touch on the bar as handled.
            return true;
        }
    }

    public class ImageColorReceiver extends BroadcastReceiver {

        /**
         * Private, so receivers are created only by this class, in registerColorReceiver.
         */
        private ImageColorReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // Broadcasts are ignored while the bar is not VISIBLE, so a hidden bar keeps its old
            // color and height.
            if (CustomActionBar.this.getVisibility() != View.VISIBLE) {
                return;
            }
            // color and height
            int color = safeIntent.getIntExtra("main_image_color", 0);
            // Missing extras fall back to color 0, which isLightStatusStyle treats as light, and
            // height -1, which onScrollChanged ignores in favour of the view height.
            int height = safeIntent.getIntExtra("main_image_height", -1);

            setImageHeight(height);
            setImageMainColor(color);
        }
    }
}
