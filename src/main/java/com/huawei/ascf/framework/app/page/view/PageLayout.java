/*
 * Builds and drives a page's root view: a container holding the web layout and a toast, a hidden
 * fullscreen host, and an optional navigation bar. applyPageConfig is the entry point. It stores
 * the config and page, configures the refresh view, builds the bar unless navigation is custom,
 * then runs onPageShow. The refresh view must be set beforehand for its config to apply. Most
 * methods need pageConfig and page from that call. onPageHide and onPageShow pair up to pause and
 * resume the page's components and restyle the status bar and menu bar. Navigation color changes
 * and background animations act through the navigation bar.
 */
package com.huawei.ascf.framework.app.page.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.widget.AscfMenubar;
import com.huawei.ascf.common.widget.ToastView;
import com.huawei.ascf.components.stackcomponents.ComponentManager;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.PageWebViewContainer;
import com.huawei.ascf.framework.app.page.view.refreshview.PageRefreshView;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.pkg.config.PageConfig;

public class PageLayout extends RelativeLayout {
    private ToastView toastView;
    private FrameLayout webLayout;
    private FrameLayout container;
    /**
     * Set by addTouchOverlay and cleared by removeOverlay once the view has actually been removed
     * from the container.
     */
    @Nullable private View overlayView = null;
    @Nullable private NavigationBar navigationBar = null;
    private ValueAnimator colorAnimator;
    private PageConfig pageConfig;
    private boolean isRootPage;
    private FrameLayout fullscreenHost;
    private Page page;
    @Nullable
    private PageRefreshView refreshView = null;
    private boolean navigationBarReady = false;

    public PageLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container = new FrameLayout(this.getContext());
        container.setLayoutParams(layoutParams);
        webLayout = new FrameLayout(this.getContext());
        FrameLayout.LayoutParams webLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(webLayout, webLayoutLp);
        toastView = new ToastView(this.getContext());
        FrameLayout.LayoutParams toastViewLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(toastView, toastViewLp);
        this.addView(container);
        fullscreenHost = new FrameLayout(this.getContext());
        // The same params object already belongs to the container. These rules, and any later rule
        // added through container.getLayoutParams(), apply to both views.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        fullscreenHost.setLayoutParams(layoutParams);
        this.addView(fullscreenHost);
        // Added after the container, so when shown it draws over the page content.
        fullscreenHost.setVisibility(GONE);
    }

    private void setupNavigationBar() {
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // With custom navigation, no bar is created and navigationBar stays null. The container
        // fills from the top, and bar-dependent getters fall back or return null.
        if (pageConfig.isCustomNavigation()) {
            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.setLayoutParams(containerLayoutParams);
            return;
        }
        // Root pages get no back button.
        navigationBar = new NavigationBar(getContext(), !isRootPage);
        navigationBar.setId(View.generateViewId());
        String navigationBarTextStyle = pageConfig.getNavigationBarTextStyle();
        String navigationBarBackgroundColor = pageConfig.getNavigationBarBackgroundColor();
        String navigationBarTitleText = pageConfig.getNavigationBarTitleText();
        boolean disableNavigationBack = pageConfig.getDisableNavigationBack();
        // A display mode of 102 is the isPc case. There the status bar height is not added: at
        // density 3 with a 72px status bar, a phone bar is 168+72=240px, while a PC bar is 168px.
        boolean isPc = AscfContainerActivity.displayMode == 102;
        // Setting the color here makes the stored title color non-null before it is unboxed below.
        navigationBar.setTitleTextColor(ColorUtil.parseColorOrZero(navigationBarTextStyle));
        navigationBarReady = true;
        int navHeight = navigationBar.getNavHeight();
        if (!isPc) {
            navHeight += CommonUtils.getStatusBarHeight(getContext());
        }
        LayoutParams navBarLayoutParams = (LayoutParams) navigationBar.getLayoutParams();
        if(navBarLayoutParams == null) {
            navBarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        navBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if(navBarLayoutParams.height != navHeight) {
            navBarLayoutParams.height = navHeight;
        }
        navigationBar.setLayoutParams(navBarLayoutParams);
        this.addView(navigationBar);
        navigationBar.setBackgroundColor(ColorUtil.parseColorOrZero(navigationBarBackgroundColor));
        navigationBar.setTitle(navigationBarTitleText);
        navigationBar.clearNavigation(disableNavigationBack);
        // Reads back the color set above and applies it again after the bar is attached. This
        // reruns the status bar styling.
        int titleColor = navigationBar.getTitleTextColor();
        navigationBar.setTitleTextColor(titleColor);
        // The container is laid out below the bar by id, which is why the bar got a generated id.
        containerLayoutParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
        container.setLayoutParams(containerLayoutParams);
    }

    /**
     * Returns null when no page has been applied or the page has no second web view container.
     */
    @Nullable
    private ComponentManager getComponentManager() {
        return this.page != null && this.page.getWebViewContainer2() != null ?
                this.page.getWebViewContainer2().getComponentManager() :
                null;
    }

    /**
     * Registers a window adaptation callback that restyles the status bar from the config's
     * navigation text style. It runs again on every show and configuration change.
     */
    private void bindPage() {
        page.scheduleWindowAdaptation(isDarkColor -> updateTitleColor(isDarkColor));
    }

    /**
     * Assumes navigationBar is non-null; both callers check it first.
     */
    private void setIconColor(int color) {
        this.navigationBar.setIconColor(color);
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        // Without a current app instance, only the bar icon is recolored and the menu bar keeps
        // its color.
        if (instance == null) {
            AscfTrace.e("BasePage", "instance is null!");
            return;
        }
        Activity activity = instance.getActivity();
        // context is AscfContainerActivity
        if (activity != null && activity instanceof AscfContainerActivity) {
            // the container activity's menu bar (quick_menubar, as the container finds it)
            AscfMenubar menuBar = (AscfMenubar) ((AscfContainerActivity) activity).findViewById(R.id.quick_menubar);
            // The container activity's menu bar follows the same color as the bar icon.
            menuBar.setMenuBarColor(color);
        } else {
            // other Activity
            AscfTrace.e("BasePage", "context is null or not instanceof AscfContainerActivity!");
        }
    }

    /**
     * Always reports the event as handled, so the overlay swallows every touch before it reaches
     * the web content beneath it.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    public boolean isRefreshing() {
        return refreshView != null && refreshView.isRefreshing();
    }

    /**
     * Hiding pauses all components, while onPageShow resumes them.
     */
    public void onPageHide() {
        // The overlay is removed before pausing, so a hidden page never keeps blocking touches.
        removeOverlay();
        ComponentManager componentManager = getComponentManager();
        if (componentManager != null) {
            componentManager.pauseAll();
        }
    }

    /**
     * White when there is no bar. It can be null only if the bar's background was never set, which
     * setupNavigationBar always does.
     */
    public Integer getBackgroundColor() {
        final NavigationBar navigationBar = this.navigationBar;
        return navigationBar == null ?
                Color.WHITE :
                navigationBar.getBackgroundColor();
    }

    public boolean getEnablePullDownRefresh() {
        return pageConfig.getEnablePullDownRefresh();
    }

    public FrameLayout getFullscreenHost() {
        return fullscreenHost;
    }

    @Nullable
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * Non-null only after applyPageConfig has run.
     */
    @NonNull
    public Page getPage() {
        return page;
    }

    @Nullable
    public PageRefreshView getRefreshView() {
        return refreshView;
    }

    public FrameLayout getWebLayout() {
        return webLayout;
    }

    /**
     * Null until a refresh view has been set, because the web view container is reached through
     * it.
     */
    @Nullable
    public PageWebViewContainer getWebViewContainer() {
        return refreshView == null ? null : refreshView.getPageWebViewContainer();
    }

    /**
     * Order matters only in that orientation and window adaptation read pageConfig, so this must
     * follow applyPageConfig.
     */
    public void onPageShow() {
        applyPageOrientation();
        bindPage();
        syncStatusBarColor();
        ComponentManager componentManager = getComponentManager();
        if (componentManager != null) {
            componentManager.resumeAll();
        }

    }

    public void removeOverlay() {
        if (overlayView != null) {
            // The reference is cleared only when the overlay is found in the container; otherwise
            // it is kept.
            if (container.indexOfChild(overlayView) != -1) {
                container.removeView(overlayView);
                overlayView = null;
            }
        }
    }

    /**
     * Recolors the bar icon and the menu bar from the stored title color. It does nothing without
     * a bar.
     */
    public void syncStatusBarColor() {
        final NavigationBar navigationBar = this.navigationBar;
        if(navigationBar != null) {
            setIconColor(navigationBar.getTitleTextColor());
        }
    }

    /**
     * Requires a navigation bar, which does not exist when navigation is custom.
     */
    public void showNavigationProgress() {
        navigationBar.showProgress();
    }

    public void startRefresh() {
        // Starts a refresh only when the view exists, is enabled, and is not already refreshing,
        // so repeated calls do not restart it.
        if (refreshView != null && refreshView.isEnabled() && !refreshView.isRefreshing()) {
            refreshView.doPullRefreshing(true, 0L);
        }
    }

    public void stopRefresh() {
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.completeRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Rebinds the window adaptation callback so the new configuration restyles the status bar.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bindPage();
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toastView.cancelHide();
        // Requires page, so this layout should only be attached once applyPageConfig has run.
        page.detachFromWindow();
    }

    /**
     * The string is turned into an int by ColorUtil.parseColorOrZero and routed to the int
     * overload.
     */
    public void setBackgroundColor(String bgColor) {
        int parseBgColor = ColorUtil.parseColorOrZero(bgColor);
        this.setBackgroundColor(parseBgColor);
    }

    /**
     * Only the refresh header is recolored. The layout's own background is not changed because the
     * superclass method is not called.
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        if (refreshView != null) {
            refreshView.setHeaderBackgroundColor(bgColor);
        }
    }

    public void setBackgroundTextStyle(String textStyle) {
        if (refreshView != null) {
            refreshView.setHeaderBackgroundTextStyle(textStyle);
        }
    }

    public void setNavigationBarTitle(String title) {
        if (this.navigationBar != null) {
            navigationBar.setTitle(title);
        }
    }

    /**
     * 配置自定义刷新View
     *
     * @param refreshView 刷新View
     */
    public void setRefreshView(PageRefreshView refreshView) {
        // A repeat call is only logged. Each call adds the given view to webLayout at full size.
        if (this.refreshView != null) {
            AscfTrace.i("BasePage", "refreshView repeat set");
        }
        this.refreshView = refreshView;
        webLayout.addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addTouchOverlay() {
        overlayView = new View(getContext());
        overlayView.setBackgroundColor(getContext().getColor(R.color.overlay_view));
        // The overlay is added last to the container, so it lies over both the web layout and the
        // toast view.
        overlayView.setOnTouchListener(PageLayout::consumeTouch);
        container.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideNavigationProgress() {
        navigationBar.hideProgress();
    }

    public void applyPageConfig(AppInstance instance, PageConfig config, boolean isRootPage, @NonNull Page page) {
        this.pageConfig = config;
        this.isRootPage = isRootPage;
        this.page = page;
        // The refresh config runs before the bar and show steps. It reads the pageConfig field,
        // which must already be set.
        applyRefreshConfig(instance, this.pageConfig, page);
        setupNavigationBar();
        onPageShow();
    }

    public void applyRefreshConfig(AppInstance instance, PageConfig config, @NonNull Page page) {
        if(refreshView != null) {
            this.refreshView.attachBridge(instance, page, page, config.getEnablePullDownRefresh());
            // The bridge uses the config argument while this uses the stored pageConfig. They
            // agree when called from applyPageConfig.
            this.refreshView.setPullRefreshEnabled(pageConfig.getEnablePullDownRefresh());
        }
    }

    /**
     * Does nothing without a bar. The title color also drives the icon and menu bar colors.
     */
    public void applyNavigationColors(int navTitleTextColor, int navBackgroundColor) {
        if (navigationBar != null ) {
            navigationBar.setTitleTextColor(navTitleTextColor);
            setIconColor(navTitleTextColor);
            navigationBar.setBackgroundColor(navBackgroundColor);
        }
    }

    public void animateBackground(int backgroundFrom, int backgroundTo, int duration, String timingFunc) {
        // A running animation is cancelled and its listeners removed, so the old one stops writing
        // colors before the new one starts.
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
            colorAnimator.removeAllUpdateListeners();
        }
        // ofArgb interpolates each color channel, so the bar fades rather than jumping between the
        // two colors.
        colorAnimator = ValueAnimator.ofArgb(backgroundFrom, backgroundTo);
        // Negative durations are clamped to 0, which jumps straight to the end color.
        colorAnimator.setDuration(Math.max(duration, 0));
        switch (timingFunc) {
            case "linear":
                colorAnimator.setInterpolator(new LinearInterpolator());
                break;
            case "easeIn":
                colorAnimator.setInterpolator(new AccelerateInterpolator());
                break;
            case "easeInOut":
                colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case "easeOut":
                colorAnimator.setInterpolator(new DecelerateInterpolator());
                break;
            default:
                // 无效的参数默认设置为linear
                colorAnimator.setInterpolator(new LinearInterpolator());
                break;
        }
        colorAnimator.addUpdateListener(this::onColorAnimate);
        colorAnimator.start();
    }

    /**
     * Writes each frame's color to the navigation bar, so animations need a bar to exist.
     */
    private void onColorAnimate(ValueAnimator animation) {
        int color = (Integer) animation.getAnimatedValue();
        navigationBar.setBackgroundColor(color);
    }

    /**
     * The text color comes from the page config, and the isDarkColor flag passed in is not used.
     */
    private void updateTitleColor(Boolean isDarkColor) {
        int textColor = ColorUtil.parseColorOrZero(pageConfig.getNavigationBarTextStyle());
        UIUtil.applyStatusBarStyle(this.getContext(), textColor);
    }

    public void applyPageOrientation() {
        Activity activity = AppInstanceManager.getContainerActivity();
        if (activity == null) {
            AscfTrace.w("BasePage", "Activity is null, cannot apply page orientation");
            return;
        }
        if (pageConfig == null) {
            AscfTrace.w("BasePage", "PageConfig is null, cannot apply page orientation");
            return;
        }
        String pageOrientation = pageConfig.getPageOrientation();
        // An empty or missing orientation leaves the activity's current orientation unchanged.
        if (TextUtils.isEmpty(pageOrientation)) {
            return;
        }
        switch (pageOrientation) {
            case "auto":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case "landscape":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "portrait":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // The portrait_default value behaves exactly like portrait.
            case "portrait_default":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // Any other value is logged with the page URL, and the orientation is left unchanged.
            default:
                AscfTrace.i("BasePage", page.getCurrentUrl()
                        + ".json: window.pageOrientation field needs to be auto,landscape,portrait");
                break;
        }
    }

}
