/*
 * A toolbar that inflates a title layout with a back button and inserts a small loading spinner.
 * It tracks the background and title colors it was given so callers can read them back.
 * Construction fixes the call order: inflate the title, wire or hide the back button, then add the
 * spinner beside the title. Title color changes also restyle the status bar, and icon color
 * changes swap the back icon between black and white variants.
 */
package com.huawei.ascf.framework.app.page.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alibaba.weex.R;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.widget.LoadingDialog;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

public class NavigationBar extends Toolbar {

    /**
     * Fixed at construction; when false the back button is hidden instead of wired.
     */
    private final boolean hasBackButton;
    private TextView titleView;
    /**
     * Both stay null until their setters are first called, which is why the getters are nullable.
     */
    private Integer backgroundColor;
    private Integer titleTextColor;
    private ProgressBar progressBar;
    private Context context;

    public NavigationBar(Context context, boolean hasBackButton) {
        super(context);
        this.hasBackButton = hasBackButton;
        initViews(context);
    }

    private void initBackButton() {
        ImageView backButton = findViewById(R.id.back_button);
        if (hasBackButton) {
            backButton.setOnClickListener(this::onBackClicked);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    private void initTitleView(Context context) {
        // This inflation creates back_button and top_bar_title, so it must run before any
        // findViewById on them.
        inflate(getContext(), R.layout.layout_titlebar, this);
        titleView = findViewById(R.id.top_bar_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (layoutParams != null) {
            // 按屏幕宽度配置title的右边界
            int width = DensityUtil.px2dp(getContext(), AscfContainerActivity.screenWidth);
            if (width <= 600) {
                layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 104f));
            } else if (width > 600 && width <= 840) {
                layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 112f));
            } else if (width > 840 && width <= 1440) {
                layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 120f));
            } else {
                layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 128f));
            }
            titleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 导航栏返回
     */
    public void goBack(Context context) {
        // Walks down ContextWrapper base contexts until it reaches an Activity, closes the shared
        // loading dialog, then delegates to the Activity's back handling. A context that is
        // neither does nothing.
        if (context instanceof Activity) {
            LoadingDialog.dismissInstance();
            ((Activity) context).onBackPressed();
        } else if (context instanceof ContextWrapper) {
            goBack(((ContextWrapper) context).getBaseContext());
        }
    }

    public @Nullable Integer getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Reads the theme's actionBarSize in pixels and returns WRAP_CONTENT when the theme gives no
     * positive value.
     */
    public int getMaximumHeight() {
        int actionBarSize = 0;
        TypedArray tv = getContext().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        actionBarSize = tv.getDimensionPixelSize(0, actionBarSize);
        tv.recycle();
        return actionBarSize > 0 ? actionBarSize : WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * A fixed 56dp bar height in pixels, independent of the theme.
     */
    public int getNavHeight() {
        return DensityUtil.dp2px(getContext(), 56f);
    }

    public @Nullable Integer getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Records the color so getBackgroundColor can report it later.
     */
    @Override public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = color;
    }

    public void setIconColor(int color) {
        ImageView backBtn = findViewById(R.id.back_button);
        // A white title color gets the black icon and black unfocused background; any other color
        // gets the white pair.
        backBtn.setImageResource(color == Color.WHITE ? R.drawable.icon_back_black : R.drawable.icon_back_white);
        Drawable drawable = backBtn.getBackground();
        if (drawable instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so recoloring does not change other
            // views sharing the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            gradientDrawable
                .setColor(color == Color.WHITE ? ContextCompat.getColor(context, R.color.back_button_unfocused_black) :
                    ContextCompat.getColor(context, R.color.back_button_unfocused_white));
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // Auto-sizing from 14 to 26dp in 1dp steps replaces the fixed 26dp size set during
            // inflation, so long titles shrink to fit.
            titleView.setAutoSizeTextTypeUniformWithConfiguration(14, 26, 1,
                TypedValue.COMPLEX_UNIT_DIP);
            titleView.requestLayout();
            titleView.invalidate();
        }
    }

    /**
     * Besides tinting the title, the same color restyles the status bar. It is also stored for
     * getTitleTextColor, even when no title view exists.
     */
    @Override public void setTitleTextColor(int color) {
        this.titleTextColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        // color 参数为导航栏文字颜色
        UIUtil.applyStatusBarStyle(this.getContext(), color);
    }

    /**
     * The context is stored first because setIconColor resolves colors through it.
     */
    private void initViews(Context context) {
        this.context = context;
        initTitleView(context);
        initBackButton();
        initProgressBar(context);
    }

    private void initProgressBar(Context context) {
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.animated_loading_drawable));
        int progressBarSize = DensityUtil.dp2px(context, 20f);
        Toolbar.LayoutParams progressBarLayoutParams = new Toolbar.LayoutParams(progressBarSize, progressBarSize);
        progressBarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        progressBarLayoutParams.rightMargin = DensityUtil.dp2px(context, 8f);
        // The spinner is inserted at the title's index, so it sits just before the title in the
        // title's parent. It is 20dp square with an 8dp right margin.
        ViewGroup titleViewParent = (ViewGroup) titleView.getParent();
        if (titleViewParent != null) {
            int index = titleViewParent.indexOfChild(titleView);
            titleViewParent.addView(progressBar, index, progressBarLayoutParams);
            // The spinner starts hidden. If the title has no parent, the spinner is never added,
            // but the field is still set so show and hide calls do not fail.
            hideProgress();
        }
    }

    private void onBackClicked(View view) {
        goBack(view.getContext());
    }

    /**
     * Only true clears the Toolbar's own navigation icon and listener. The inflated back_button is
     * left untouched.
     */
    public void clearNavigation(boolean disableNavigationBack) {
        if (disableNavigationBack) {
            setNavigationIcon(null);
            setNavigationOnClickListener(null);
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }
}
