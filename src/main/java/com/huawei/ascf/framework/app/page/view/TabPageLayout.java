/*
 * Hosts an app's tab pages: a content FrameLayout holding one PageLayout for each visited tab,
 * plus an optional TabBar at the top or bottom. initTabs must run first; it records the page
 * configs, creates the bar unless the app uses a custom tab page, positions the container relative
 * to the bar and registers the initial page. onSwitchTab reuses a PageLayout cached under the
 * normalized path or builds a new one from the current page, then shows only the chosen layout and
 * tells every other child it is hidden. With a top tab bar, the current page's navigation bar is
 * moved into this layout above the tab bar on every switch.
 */
package com.huawei.ascf.framework.app.page.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.pkg.config.PageConfig;
import com.huawei.ascf.framework.pkg.config.TabItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPageLayout extends RelativeLayout implements TabBar.OnSwitchTabListener {
    /**
     * Created in the constructor but added to the layout only by initTabs.
     */
    private final FrameLayout contentContainer;
    private AppConfig appConfig;
    private List<PageConfig> pageConfigs = new ArrayList<>();
    private PageLayout currentPageLayout;
    private TabBar tabBar;
    /**
     * Keyed by normalized path; it holds the same layouts as pageLayouts and the content
     * container's children.
     */
    private Map<String, PageLayout> pageLayoutsByPath = new HashMap<>();
    private List<PageLayout> pageLayouts = new ArrayList<>();


    public TabPageLayout(Context context, PageLayout currentPageLayout) {
        super(context);
        contentContainer = new FrameLayout(context);
        this.currentPageLayout = currentPageLayout;
    }

    /**
     * The bar's existing layout params are reused once it has been laid out; the first time it
     * gets full width and a height of 52 dp.
     */
    private void layoutTopTabBar() {
        ViewGroup.LayoutParams tabLayoutParams = tabBar.getLayoutParams();
        int tabBarHeight = DensityUtil.dpToPx(getContext(), 52f);
        RelativeLayout.LayoutParams tabLp;
        if (tabLayoutParams == null) {
            tabLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabBarHeight);
        } else {
            tabLp = new RelativeLayout.LayoutParams(tabLayoutParams);
        }

        View navigationBar = currentPageLayout.getNavigationBar();
        // Only the current page's navigation bar stays a direct child; bars left here by other
        // pages are removed.
        for (PageLayout pageLayout : pageLayouts) {
            View otherBar = pageLayout.getNavigationBar();
            if (otherBar != null && otherBar != navigationBar && otherBar.getParent() == this) {
                removeView(otherBar);
            }
        }
        if (navigationBar != null) {
            // A view cannot be added while it still has a parent, so the bar is detached from
            // wherever it is first.
            if (navigationBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) navigationBar.getParent()).removeView(navigationBar);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(navigationBar.getLayoutParams());
            lp.addRule(ALIGN_TOP);
            navigationBar.setLayoutParams(lp);
            addView(navigationBar);
            tabLp.addRule(BELOW, navigationBar.getId());
        } else {
            tabLp.addRule(ALIGN_TOP);
        }
        tabBar.setLayoutParams(tabLp);
        if (tabBar.getParent() == null) {
            addView(tabBar);
        }
    }

    /**
     * 初始化tab
     *
     * @param appConfig appConfig
     */
    public void initTabs(AppConfig appConfig) {
        this.appConfig = appConfig;
        List<TabItemInfo> tabItemInfos = appConfig.getTabItemList();
        // Without a tab list nothing is set up, and the content container is never added.
        if (tabItemInfos == null) {
            return;
        }

        for (TabItemInfo info : tabItemInfos) {
            PageConfig pageConfig = this.appConfig.getPageConfig(info.pagePath);
            pageConfigs.add(pageConfig);
        }

        if (!this.appConfig.isCustomTabPage()) {
            createTabBar();
        }

        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Without a bar the container fills the layout; a top bar puts it between the bar and the
        // bottom, and a bottom bar puts it above the bar.
        if (tabBar == null) {
            containerLp.addRule(ALIGN_PARENT_TOP);
            containerLp.addRule(ALIGN_PARENT_BOTTOM);
        } else {
            if (this.appConfig.isTopTabBar()) {
                containerLp.addRule(BELOW, tabBar.getId());
                containerLp.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                containerLp.addRule(ALIGN_TOP);
                containerLp.addRule(ABOVE, tabBar.getId());
            }
        }

        this.addView(contentContainer, containerLp);
        contentContainer.addView(currentPageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Keyed by the initial page's normalized URL, so that onSwitchTab finds it when given that
        // tab's path.
        this.pageLayoutsByPath.put(PathUtil.normalizePath(this.currentPageLayout.getPage().getCurrentUrl()), currentPageLayout);
        pageLayouts.add(currentPageLayout);

    }

    /**
     * 获取PageLayout
     *
     * @return PageLayout
     */
    public PageLayout getCurrentPageLayout() {
        return currentPageLayout;
    }

    /**
     * getPageLayoutList
     *
     * @return List<PageLayout>
     */
    public List<PageLayout> getPageLayoutList() {
        return pageLayouts;
    }

    /**
     * 获取TabBar
     *
     * @return TabBar
     */
    public TabBar getTabBar() {
        return tabBar;
    }

    private void createTabBar() {
        tabBar = new TabBar(getContext(), appConfig);
        // A generated id is needed so the container's BELOW and ABOVE rules can refer to the bar.
        tabBar.setId(View.generateViewId());
        if (this.appConfig.isTopTabBar()) {
            layoutTopTabBar();
        } else {
            int tabBarHeight = DensityUtil.dpToPx(getContext(), 52f);
            RelativeLayout.LayoutParams tabLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabBarHeight);
            tabLp.addRule(ALIGN_PARENT_BOTTOM);
            tabBar.setLayoutParams(tabLp);
            if (tabBar.getParent() == null) {
                addView(tabBar);
            }
        }
    }

    @Override
    public void onSwitchTab(String pagePath) {
        // 切换方法：
        // 1、缓存中如果有这个path的PageLayout，取出来，使用
        // 2、如果没有这个path的PageLayout，缓存并使用
        if (this.pageLayoutsByPath.containsKey(PathUtil.normalizePath(pagePath))) {
            currentPageLayout = this.pageLayoutsByPath.get(PathUtil.normalizePath(pagePath));
            if (appConfig.isTopTabBar()) {
                layoutTopTabBar();
            }
        } else {
            PageConfig pageConfig = appConfig.getPageConfig(pagePath);
            Page page = currentPageLayout.getPage();
            currentPageLayout = new PageLayout(getContext());
            currentPageLayout.applyPageConfig(page.getAppInstance(), pageConfig, true, page);
            if (appConfig.isTopTabBar()) {
                layoutTopTabBar();
            }
            contentContainer.addView(currentPageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.pageLayoutsByPath.put(PathUtil.normalizePath(pagePath), currentPageLayout);
            this.pageLayouts.add(currentPageLayout);
        }

        // Every child is cast to PageLayout; the show and hide callbacks run on each switch,
        // including a switch to the tab already shown.
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageLayout child = (PageLayout) contentContainer.getChildAt(i);
            if (child != currentPageLayout) {
                child.setVisibility(GONE);
                child.onPageHide();
            } else {
                child.setVisibility(VISIBLE);
                child.onPageShow();
            }
        }

        if (this.tabBar != null) {
            this.tabBar.selectTab(pagePath);
        }
    }

    /**
     * Both hooks are checked before each child and shouldBreak comes first, so a handler that
     * returns true for both stops the walk.
     */
    public interface PageTraversalHandler {
        default boolean shouldSkip() {
            return false;
        }

        default boolean shouldBreak() {
            return false;
        }

        /**
         * 处理每个page
         *
         * @param page page
         */
        void handlePage(PageLayout page);
    }

    /**
     * 遍历处理每个page
     *
     * @param pageTraversalHandler pageTraversalHandler
     */
    public void forEachPage(PageTraversalHandler pageTraversalHandler) {
        // Children are visited in the order they were added, which is the order the tabs were
        // first opened.
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (pageTraversalHandler.shouldBreak()) {
                break;
            } else if (pageTraversalHandler.shouldSkip()) {
                continue;
            }
            PageLayout child = (PageLayout) contentContainer.getChildAt(i);
            pageTraversalHandler.handlePage(child);
        }
    }
}
