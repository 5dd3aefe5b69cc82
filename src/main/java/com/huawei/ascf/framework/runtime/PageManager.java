/*
 * Keeps the stack of app pages as child views of one FrameLayout container and carries out
 * navigateTo, redirectTo, navigateBack, reLaunch and switchTab by adding and removing page
 * layouts. The current page is the last child, and a TabPageLayout child stands for its currently
 * selected inner page. Alongside the views, pageUrls and pageIndexes map registered indexes and
 * URLs both ways, and navigation trims them. setContainer must run before any method that reads
 * the container. The first obtainPage call records the page type in shared preferences, and
 * preCreatePage reads that type back to build one page ahead of time, which obtainPage hands out
 * once.
 */
package com.huawei.ascf.framework.runtime;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.constant.LaunchType;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.RouterUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.widget.LoadingDialog;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.PageRouterParam;
import com.huawei.ascf.framework.app.page.TabPage;
import com.huawei.ascf.framework.app.page.view.PageLayout;
import com.huawei.ascf.framework.app.page.view.TabPageLayout;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.hianalytics.AscfOperationDataHianalytics;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;
import com.huawei.ascf.framework.runtime.bridge.OnEventListener;
import com.huawei.fastapp.CollectionUtils;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 页面管理类
 */
public class PageManager {
    private final AppConfig appConfig;
    private final AppInstance appInstance;
    private final Activity activity;
    /**
     * Assigned only by setContainer and null until then; every view-related method dereferences it
     * without a check.
     */
    private FrameLayout container;
    /**
     * Insertion-ordered, so removeLastPageEntry can take the last entry it iterates as the most
     * recent registration; putting an existing key again keeps its original position.
     */
    private Map<Integer, String> pageUrls = new LinkedHashMap<>();

    /**
     * 页面索引
     */
    private HashMap<String, Integer> pageIndexes = new HashMap<>();
    /**
     * Makes sure obtainPage writes the first-page type to preferences only once for this manager.
     */
    private boolean firstPageTypeSaved = false;

    /**
     * 预创建的Page
     */
    private Page page;

    /**
     * 预创建的TabPage
     */
    private TabPage tabPage;

    /**
     * 构造函数
     *
     * @param activity 实例
     * @param appInstance 实例
     */
    public PageManager(Activity activity, AppInstance appInstance) {
        this.activity = activity;
        this.appInstance = appInstance;
        this.appConfig = appInstance.getAppConfig();
    }

    private void disableTransitions() {
        // Turns off every LayoutTransition type (constants 0 to 4) so that adding or removing a
        // page appears instantly; does nothing if the container has no LayoutTransition.
        LayoutTransition transition = this.container.getLayoutTransition();
        if (transition != null) {
            // 禁用所有动画类型
            transition.disableTransitionType(2);
            transition.disableTransitionType(3);
            transition.disableTransitionType(0);
            transition.disableTransitionType(1);
            transition.disableTransitionType(4);
        }
    }

    private void enableTransitions() {
        // Mirrors disableTransitions by re-enabling the same five transition types; openPage calls
        // it when pushing onto a non-empty stack.
        LayoutTransition transition = this.container.getLayoutTransition();
        if (transition != null) {
            // 启用所有动画类型
            transition.enableTransitionType(2);
            transition.enableTransitionType(3);
            transition.enableTransitionType(0);
            transition.enableTransitionType(1);
            transition.enableTransitionType(4);
        }
    }

    /**
     * 获取url上一级目录
     *
     * @param url 目录
     * @return 上一级目录
     */
    private static String getParentPath(String url) {
        // Returns everything before the last '/': "pages/a/index" gives "pages/a", while "index",
        // "/a", "/" and null all give "".
        String path = "";
        if (url != null && url.length() > 1) {
            int lastSlashIndex = url.lastIndexOf('/');
            if (lastSlashIndex != -1) {
                path = url.substring(0, lastSlashIndex);
            }
        }
        return path;
    }

    private String resolveRelativeUrl(String url) {
        // With no current page the parent is null, so getParentPath yields "" and a relative URL
        // is only normalized, not joined to a directory.
        Page currentPage = this.getCurrentPage();
        return resolveUrl(currentPage != null ? currentPage.getCurrentUrl() : null, url);
    }

    /**
     * 注册页面
     *
     * @param index 页面id
     * @param url 页面地址
     */
    public void registerPage(int index, String url) {
        // Re-registering an index replaces its URL in pageUrls but leaves the earlier URL mapped
        // in pageIndexes.
        this.pageUrls.put(index, url);
        this.pageIndexes.put(url, index);
    }

    /**
     * 获取页面路径
     *
     * @param url 页面地址
     * @return 页面路径
     */
    public String getPagePath(String url) {
        // Example: with current page "pages/home/index", "./detail" resolves to
        // "pages/home/detail", and "/pages/x" loses its leading slash to become "pages/x"; empty
        // input gives "".
        url = this.stripQueryString(url);
        return !TextUtils.isEmpty(url) ? this.resolveRelativeUrl(url).replaceFirst("^/", "") : "";
    }

    /**
     * 重置页面
     *
     * @param url 页面url
     */
    public void reindexPage(String url) {
        // Unknown or null URLs are ignored; a known URL is put back into pageUrls at its stored
        // index, which goes to the end of the order if that index had been removed.
        if (!this.hasPage(url)) {
            return;
        }
        int index = this.pageIndexes.get(url);
        this.pageUrls.put(index, url);
    }

    /**
     * 获取页面视图id
     *
     * @return 页面视图id
     */
    public int getViewId2() {
        Page currentPage = this.getCurrentPage();
        // Falls back to 0 when the container holds no page.
        return currentPage != null ? currentPage.getViewId2() : 0;
    }

    /**
     * 获取当前页面展示的页面布局
     *
     * @return 页面
     */
    public PageLayout getCurrentPageLayout2() {
        // Reads the topmost child; for a tab layout it returns the selected inner layout, and any
        // other child is cast to PageLayout.
        int count = this.container.getChildCount();
        if (count <= 0) {
            AscfTrace.d("PageManager", "container have no pages");
            return null;
        }
        View view = this.container.getChildAt(count - 1);
        if (view instanceof TabPageLayout) {
            return ((TabPageLayout)view).getCurrentPageLayout();
        }
        return (PageLayout)view;
    }

    /**
     * 移除页面
     */
    public void removeLastPageEntry() {
        // LinkedHashMap offers no direct access to its last entry, so the loop walks every entry
        // and keeps the final one, then removes it from both maps so they stay in step.
        if (this.pageUrls.isEmpty()) {
            return;
        }
        Map.Entry<Integer, String> lastEntry = null;
        for (Map.Entry<Integer, String> entry : this.pageUrls.entrySet()) {
            lastEntry = entry;
        }
        if (lastEntry != null) {
            this.pageUrls.remove(lastEntry.getKey());
            this.pageIndexes.remove(lastEntry.getValue());
        }
    }

    /**
     * 预加载页面
     */
    public void preCreatePage() {
        // Reads the same appId-based key that obtainPage writes; an empty or unrecognized value
        // pre-creates nothing.
        String type = SharePreferencesUtil.loadString(
            AppInstanceManager.getCurrentAppId() + "_" + "FIRST_PAGE_TYPE", "");
        if (TextUtils.equals(type, TabPage.class.getSimpleName())) {
            AscfTrace.i("PageManager", "preCreatePage type: tabPage");
            this.tabPage = new TabPage(this.activity, this.appInstance);
        } else if (TextUtils.equals(type, Page.class.getSimpleName())) {
            AscfTrace.i("PageManager", "preCreatePage type: page");
            this.page = new Page(this.activity, this.appInstance);
        }
    }

    /**
     * 是否存在页面
     *
     * @param url 页面url
     * @return 返回是否存在页面
     */
    public boolean hasPage(String url) {
        // A null URL is logged and reported as absent rather than looked up.
        if (url == null) {
            AscfTrace.e("PageManager", "URL is null or not found in mapping.");
            return false;
        }
        return this.pageIndexes.containsKey(url);
    }

    /**
     * 获取容器
     *
     * @return 容器
     */
    public FrameLayout getContainer() {
        return this.container;
    }

    /**
     * 获取当前页面
     *
     * @return 当前页面
     */
    public Page getCurrentPage() {
        // On an empty container the index is -1; ViewGroup.getChildAt returns null out of range,
        // so getPageAt and this method return null.
        int count = this.container.getChildCount();
        return this.getPageAt(count - 1);
    }

    /**
     * 设置页面背景颜色
     *
     * @param bgColor 背景颜色
     * @return 是否设置成功
     */
    public boolean setBackgroundColor(String bgColor) {
        PageLayout pageLayout = this.getCurrentPageLayout2();
        if (pageLayout == null) {
            AscfTrace.d("PageManager", "setBackgroundColor failed, no pages available");
            return false;
        }
        pageLayout.setBackgroundColor(ColorUtil.parseColorOrZero(bgColor));
        return true;
    }

    private int getPageCount() {
        return this.container.getChildCount();
    }

    /**
     * 获取背景颜色
     *
     * @return 背景颜色
     */
    public Integer getBackgroundColor() {
        // Boxed so that null can signal that there is no page, separately from any color value.
        PageLayout layout = this.getCurrentPageLayout2();
        if (layout == null) {
            AscfTrace.i("PageManager", "getBackgroundColor failed, no pages available");
            return null;
        }
        return layout.getBackgroundColor();
    }

    /**
     * 设置容器
     *
     * @param container 容器
     */
    public void setContainer(FrameLayout container) {
        // Must be called before navigation, styling or lookup methods, since all of them read this
        // field.
        this.container = container;
    }

    /**
     * 设置标题
     *
     * @param title 设置标题
     * @return 是否设置成功
     */
    public boolean setNavigationBarTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            AscfTrace.d("PageManager", "setNavigationBarTitle failed, title is null");
            return false;
        }
        PageLayout layout = this.getCurrentPageLayout2();
        if (layout == null) {
            AscfTrace.d("PageManager", "setNavigationBarTitle failed, no pages available");
            return false;
        }
        layout.setNavigationBarTitle(title);
        return true;
    }

    /**
     * Returns early when the container has no LayoutTransition, so a null launchType is only
     * rejected when a transition exists.
     */
    private void configureTransitionDuration(LaunchType launchType) {
        if (this.container.getLayoutTransition() == null) {
            return; // 动画未初始化时直接退出
        }

        long duration;

        Objects.requireNonNull(launchType);
        // REDIRECT_TO gets 0 ms so the replacement appears without animation; every other launch
        // type gets 300 ms.
        if (launchType == LaunchType.REDIRECT_TO) {
            // 无动画
            duration = 0;
        } else {
            // 正常动画（300ms）
            duration = 300;
        }

        this.setTransitionDuration((int)duration);
    }

    private void setTransitionDuration(int duration) {
        // Only the four appear/disappear types get the duration; CHANGING keeps its own setting.
        LayoutTransition transition = this.container.getLayoutTransition();
        if (transition == null) {
            return;
        }
        transition.setDuration(LayoutTransition.DISAPPEARING, duration);
        transition.setDuration(LayoutTransition.APPEARING, duration);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, duration);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, duration);
    }

    /**
     * 切换页面
     *
     * @param param 参数
     * @param listener 事件回调
     * @return 切换结果
     */
    public JSONObject switchTab(JSONObject param, OnEventListener listener) {
        // Validation requires a tab URL here, which openPage later relies on to return a TabPage.
        this.configureTransitionDuration(LaunchType.SWITCH_TAB);
        String url = this.getUrlFromParams(param);
        JSONObject result = this.validateNavigation(this.appInstance, url, "switchTabPage");
        if (result != null) {
            return result;
        }

        // Drops pageUrls entries from the end until one remains, clearing their pageIndexes
        // entries too.
        while (this.pageUrls.size() > 1) {
            this.removeLastPageEntry();
        }

        // The surviving entry keeps its pageIndexes mapping only if it is a tab page; pageUrls is
        // then emptied.
        if (!this.pageUrls.isEmpty()) {
            List<String> pageList = new ArrayList<>(this.pageUrls.values());
            String lastPage = pageList.get(pageList.size() - 1);
            if (!this.appConfig.isTabPage(lastPage)) {
                this.pageIndexes.remove(lastPage);
            }
            this.pageUrls.clear();
        }

        TabPage currentTab = null;
        List<Page> pages = new ArrayList<>();
        int i;
        // Sorts container children into ordinary pages and the tab page; if several tab layouts
        // exist, the topmost wins.
        for (i = 0; i < this.getPageCount(); i++) {
            Page page = this.getPageAt(i);
            if (!(page instanceof TabPage)) {
                pages.add(page);
            } else {
                currentTab = (TabPage)page;
            }
        }
        LoadingDialog.dismissInstance();
        // Without a tab page, openPage sees a tab URL, clears the container and returns a TabPage
        // for the cast; with one, the tab is switched in place and the ordinary pages stacked on
        // it are removed.
        if (currentTab == null) {
            TabPage result1 = (TabPage)this.openPage(url, listener, LaunchType.SWITCH_TAB);
            result1.switchTab(url);
        } else {
            currentTab.switchTab(url);
            for (i = 0; i < pages.size(); i++) {
                this.container.removeView(pages.get(i).getPageLayout());
            }
        }
        return this.buildResult(true, "", "");
    }

    /**
     * 设置背景的文字颜色
     *
     * @param color 文字颜色
     * @return 是否设置成功
     */
    public boolean setBackgroundTextStyle(String color) {
        PageLayout layout = this.getCurrentPageLayout2();
        if (layout == null) {
            AscfTrace.d("PageManager", "setBackgroundTextStyle failed, no pages available");
            return false;
        }
        layout.setBackgroundTextStyle(color);
        return true;
    }

    /**
     * 启动首页
     *
     * @param url url地址
     * @param listener 事件回调
     * @return 是否启动成功
     */
    public boolean launchFirstPage(String url, OnEventListener listener) {
        // Unlike the other entry points, this skips validateNavigation and only rejects an empty
        // URL before clearing the container and opening the page as LAUNCH_MAIN.
        if (TextUtils.isEmpty(url)) {
            AscfTrace.d("PageManager", "launchFirstPage failed, url is null");
            return false;
        }
        this.container.removeAllViews();
        Page page = this.openPage(url, listener, LaunchType.LAUNCH_MAIN);
        LaunchTraceUtil.recordStage("InitPageView");
        page.launchHome(url);
        AscfOperationDataHianalytics.getInstance().onCreate();
        AscfDbServiceManager.getInstance().emit("launch", url);
        return true;
    }

    /**
     * Cuts only at a second '?': "p?a=1?b=2" becomes "p?a=1", while a URL with a single '?' comes
     * back unchanged; null or empty gives "".
     */
    private String stripQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start = url.indexOf('?');
        if (start != -1) {
            int end = url.indexOf('?', start + 1);
            if (end != -1) {
                return url.substring(0, end);
            }
        }
        return url;
    }

    /**
     * With one page or fewer, transitions are turned off so the removal below is not animated.
     */
    private boolean removePages(int delta, String navigateBack) {
        int pageCount = this.getPageCount();
        if (pageCount <= 1) {
            this.disableTransitions();
        }
        if (TextUtils.equals(navigateBack, "navigateBackPage")) {
            // Delta is clamped to the range 1 to pageCount-1 so the root page always stays; e.g.
            // pageCount 3 and delta 5 gives 2, removing children 2 and 1.
            delta = Math.max(delta, 1);
            delta = delta >= pageCount ? pageCount - 1 : delta;
            // With exactly one page the clamp gives 0, so nothing is removed and false tells
            // navigateBack there was nowhere to go.
            if (delta == 0) {
                return false;
            }
            int index = pageCount - 1;
            while (delta > 0) {
                this.container.removeViewAt(index--);
                --delta;
            }
        } else if (TextUtils.equals(navigateBack, "redirectToPage")) {
            // redirectTo has already added the new page on top, so the page being replaced sits at
            // pageCount-2; fewer than two children only logs.
            if (pageCount < 2) {
                AscfTrace.d("PageManager", "redirectTo ---> removePages appear pageCount < 2 condition");
            } else {
                this.container.removeViewAt(pageCount - 2);
            }
        }
        return true;
    }

    /**
     * 页面返回
     *
     * @return 是否返回成功
     */
    public boolean goBack() {
        // The current page may consume the back press itself; otherwise this becomes navigateBack
        // with delta 1, and false means the stack could not shrink.
        Page currentPage = this.getCurrentPage();

        if (currentPage != null && currentPage.handleBackPressed()) {
            return true;
        }
        Map<String, Object> param = new HashMap<>(1);
        param.put("delta", 1);
        boolean value = this.navigateBack(new JSONObject(param)).optBoolean("statusValue");
        return value;
    }

    /**
     * 方法派发
     *
     * @param data 数据
     * @param params 方法参数
     * @param pageId 页面id
     * @param responseCallback 方法回调
     */
    public void dispatchToPage(String data, String params, int pageId, ValueCallback<String> responseCallback) {
        // Only the first page whose isCurrentView matches gets the message; if none match,
        // responseCallback is never invoked.
        int count = this.getPageCount();
        for (int i = 0; i < count; ++i) {
            Page page = this.getPageAt(i);
            if (page == null || page.isCurrentView(pageId) == false) continue;
            page.subscribeHandler2(data, params, String.valueOf(pageId), responseCallback);
            return;
        }
    }

    /**
     * 页面重新启动
     *
     * @param param 参数
     * @param listener 事件回调
     * @return 返回结果
     */
    public JSONObject reLaunch(JSONObject param, OnEventListener listener) {
        // Clears every page view and opens the target as RE_LAUNCH; pageUrls and pageIndexes are
        // not changed here.
        this.configureTransitionDuration(LaunchType.RE_LAUNCH);
        String url = this.getUrlFromParams(param);
        JSONObject result = this.validateNavigation(this.appInstance, url, "reLaunchPage");
        if (result != null) {
            return result;
        }
        this.container.removeAllViews();
        Page page = this.openPage(url, listener, LaunchType.RE_LAUNCH);
        page.reLaunch(url);
        AscfDbServiceManager.getInstance().emit("launch", url);
        return this.buildResult(true, "", "");
    }

    private String getUrlFromParams(JSONObject param) {
        // Null params give "", which validateNavigation reports as "page not found."
        if (param == null) {
            AscfTrace.e("PageManager", "url is not found");
            return "";
        }
        Object value = param.opt("url");
        // Example: "../b" from current page "pages/a/index" normalizes to "pages/b"; a missing or
        // non-string url becomes the "url is invalid." marker, which validateNavigation compares
        // against.
        if (value instanceof String) {
            String url = this.stripQueryString((String)value);
            return this.resolveRelativeUrl(url).replaceFirst("^/", "");
        }
        return "url is invalid.";
    }

    /**
     * 查找组件
     *
     * @param nodeId 节点
     * @return 组件
     */
    public Component<?> findComponent(String nodeId) {
        // Checks the current page first, then every other page from the bottom of the stack up;
        // returns null if no page has the node.
        Page page = this.getCurrentPage();
        Component<?> component = page != null ? page.findComponent(nodeId) : null;
        if (component != null) {
            return component;
        }
        int pageCount = this.getPageCount();
        for (int index = 0; index < pageCount; ++index) {
            Page childPage = this.getPageAt(index);
            if (childPage == page || childPage == null || (component = childPage.findComponent(nodeId)) == null) continue;
            return component;
        }
        return component;
    }

    /**
     * 导航至前一个页面
     *
     * @param param 参数
     * @return 返回结果
     */
    public JSONObject navigateBack(JSONObject param) {
        this.configureTransitionDuration(LaunchType.NAVIGATE_BACK);
        // A missing param or missing delta defaults to 1.
        int delta = param != null ? param.optInt("delta", 1) : 1;
        // False from removePages means only the root page remained, and the failure result lets
        // the caller fall back to its own back handling.
        if (!this.removePages(delta, "navigateBackPage")) {
            AscfTrace.d("PageManager", "pageCount = 0 ---> navigateBack Trigger onBackPressed Event");
            return this.buildResult(false, "", "");
        }
        Page page = this.getCurrentPage();
        if (page != null) {
            // The newly exposed page takes focus, is reloaded when a forced update is pending, and
            // is then told it was navigated back to.
            page.getPageLayout().requestFocus();
            if (ForceUpdateManager.getInstance().getForceUpdate()) {
                page.reload();
            }
            page.navigateBack();
            return this.buildResult(true, "", "");
        }
        return this.buildResult(false, "", "");
    }

    /**
     * errCode and errReason are added only when both are non-empty, so success results carry just
     * statusValue; if building the JSON fails, an empty object is returned.
     */
    private JSONObject buildResult(boolean value, String errCode, String errDes) {
        try {
            Map<String, Object> result = new HashMap<>();
            result.put("statusValue", value);
            if (!TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(errDes)) {
                result.put("errCode", errCode);
                result.put("errReason", errDes);
            }
            return new JSONObject(result);
        } catch (Exception e) {
            AscfTrace.e("PageManager", "routApiResultHandle error!", e);
            return new JSONObject();
        }
    }

    /**
     * Returns null when navigation may proceed, otherwise a failure result; the checks run in
     * order, so the invalid-url marker and empty URLs are caught before any config lookup.
     */
    private JSONObject validateNavigation(AppInstance appInstance, String url, String step) {
        if (url.equals("url is invalid.")) {
            return this.buildResult(false, String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()), "url is invalid.");
        }
        if (TextUtils.isEmpty(url)) {
            AscfTrace.d("PageManager", String.format("%s failed, url is empty", step));
            return this.buildResult(false, String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()), "page not found.");
        }
        // navigateTo and redirectTo may not target a tab page, while switchTab below must target
        // one.
        if (CollectionUtils.asList(new String[] {"redirectToPage", "navigateToPage"}).contains(step) && this.appConfig.isTabPage(url)) {
            AscfTrace.d("PageManager", String.format("%s failed, can not redirectTo Tab Page!", step));
            return this.buildResult(false, String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()), "tabBar url not allowed.");
        }
        if (TextUtils.equals(step, "switchTabPage") && !this.appConfig.isTabPage(url)) {
            AscfTrace.d("PageManager", String.format("%s failed, can not redirectTo Tab Page!", step));
            return this.buildResult(false, String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()), "url is invalid.");
        }
        // An unknown page triggers the page-not-found notification, flagged with whether the URL
        // is the app's entry path.
        if (this.appConfig.isPageInfoNotFound(url)) {
            LifecycleManager.notifyPageNotFound(appInstance, url, url.equals(this.appConfig.getEntryPath()));
            return this.buildResult(false, String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()), "page not found.");
        }
        return null;
    }

    /**
     * 设置NavigationBar的颜色
     *
     * @param color1 第一个颜色
     * @param color2 第二个颜色
     * @return 是否设置成功
     */
    public boolean setNavigationBarColor(String color1, String color2) {
        PageLayout layout = this.getCurrentPageLayout2();
        if (layout == null) {
            AscfTrace.d("PageManager", "setNavigationBarColor failed, no pages available");
            return false;
        }
        // Both colors go through parseColorOrZero before being applied together.
        layout.applyNavigationColors(ColorUtil.parseColorOrZero(color1), ColorUtil.parseColorOrZero(color2));
        return true;
    }

    /**
     * 设置loading显示隐藏
     *
     * @param isShow 是否显示
     */
    public void setLoading(boolean isShow) {
        PageLayout layout = this.getCurrentPageLayout2();
        if (layout == null) {
            AscfTrace.i("PageManager", "setLoading failed, no pages available");
            return;
        }
        // Shows or hides the navigation progress indicator on the top page; with no page it only
        // logs.
        if (isShow) {
            layout.showNavigationProgress();
        } else {
            layout.hideNavigationProgress();
        }
    }

    /**
     * An absolute child is returned with its leading slash, which callers strip; a relative child
     * is joined to the parent's directory and normalized, e.g. "pages/a/index" plus "./c" gives
     * "pages/a/c".
     */
    private static String resolveUrl(String parent, String child) {
        if (TextUtils.isEmpty(child)) {
            AscfTrace.e("PageManager", "resolveUrl: Failed to get path, check it");
            return "";
        }
        if (child.startsWith("/")) {
            return child;
        }
        String basePath = PageManager.getParentPath(parent);
        return Paths.get(basePath, child).normalize().toString();
    }

    private Page getPageAt(int index) {
        // Out-of-range indexes and children that are neither layout type yield null.
        View view = this.container.getChildAt(index);
        if (view instanceof TabPageLayout) {
            TabPageLayout tabView = (TabPageLayout)view;
            return tabView.getCurrentPageLayout().getPage();
        }
        if (view instanceof PageLayout) {
            PageLayout pageLayoutLayout = (PageLayout)view;
            return pageLayoutLayout.getPage();
        }
        return null;
    }

    private Page openPage(String url, OnEventListener listener, LaunchType launchType) {
        PageRouterParam params;
        JSONObject queryObject;
        Page page;
        boolean isEmpty;
        int pageCount = this.getPageCount();
        // During redirectTo the page being replaced is still attached, so it is left out of the
        // count; redirecting from the only page therefore sets the new one up as a first page.
        if (launchType == LaunchType.REDIRECT_TO) {
            --pageCount;
        }
        isEmpty = pageCount == 0;
        // A tab page always replaces the whole stack without animation; the first page is also
        // added without animation, and later pages are animated.
        if (this.appConfig.isTabPage(url)) {
            this.disableTransitions();
            this.container.removeAllViews();
        } else if (isEmpty) {
            this.disableTransitions();
        } else {
            this.enableTransitions();
        }
        params = new PageRouterParam();
        params.setPath(url);
        params.setLaunchType(launchType);
        queryObject = this.appConfig.getLaunchOptions().getEnterOptions().getQuery();
        if (queryObject == null) {
            queryObject = new JSONObject();
        }
        params.setParams(RouterUtil.parseQuery(url));
        // Normally the page query is parsed from the URL; for NEW_INTENT, APP_LAUNCH and
        // LAUNCH_MAIN a non-empty query from the launch enter options takes its place.
        if (launchType == LaunchType.NEW_INTENT || launchType == LaunchType.APP_LAUNCH || launchType == LaunchType.LAUNCH_MAIN) {
            params.setParams(JsonUtil.isEmpty(queryObject) ? RouterUtil.parseQuery(url) : queryObject);
        }
        // Tab pages are always set up with the last flag true, while ordinary pages get it only
        // when the stack was empty.
        if (this.appConfig.isTabPage(url)) {
            page = this.obtainPage(true);
            page.setup(url, this.appConfig, params, true);
        } else {
            page = this.obtainPage(false);
            page.setup(url, this.appConfig, params, isEmpty);
        }
        page.setEventListener(listener);
        // A tab page contributes its outer tab layout as the container child, ordinary pages their
        // own layout, both sized to fill the container.
        this.container.addView(page instanceof TabPage ? ((TabPage)page).getTabPageLayout() : page.getPageLayout(),
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The layout is adjusted using the real window size and the available width for the
        // manifest's device display type.
        Point point = HwWindowMetricUtils.getRealSize(this.activity);
        int width = point.x;
        page.adjustLayout(width, UIUtil.getAvailableWidthForPage(width, point.y, this.appConfig.getManifest().getDeviceDisplayType()));
        return page;
    }

    /**
     * 导航至指定页面
     *
     * @param param 参数
     * @param listener 回调
     * @return 返回结果
     */
    public JSONObject navigateTo(JSONObject param, OnEventListener listener) {
        // A plain navigation; switchTab-style behavior needs navigateToPage with isSwitchTab true.
        return this.navigateToPage(param, listener, false);
    }

    /**
     * 页面导航页面
     *
     * @param param 参数
     * @param listener 事件回调
     * @param isSwitchTab 是否是tab页切换
     * @return 是否成功
     */
    public JSONObject navigateToPage(JSONObject param, OnEventListener listener, boolean isSwitchTab) {
        this.configureTransitionDuration(LaunchType.NEW_INTENT);
        String url = this.getUrlFromParams(param);
        JSONObject result = this.validateNavigation(this.appInstance, url, "navigateToPage");
        // When isSwitchTab is set and the URL is a tab page, a validation failure is ignored and
        // navigation continues; openPage then clears the container for the tab page.
        if (result != null && (!isSwitchTab || !this.appConfig.isTabPage(url))) {
            return result;
        }
        Page currentPage = this.getCurrentPage();
        // The outgoing page is hidden and its focused element blurred before the new page is
        // pushed.
        if (currentPage != null) {
            currentPage.getPageLayout().onPageHide();
            currentPage.blurActiveElement();
        }
        Page page2 = this.openPage(url, listener, isSwitchTab ? LaunchType.NEW_INTENT : LaunchType.NAVIGATE_TO);
        page2.navigateTo(url);
        return this.buildResult(true, "", "");
    }

    /**
     * 页面重新跳转
     *
     * @param appInstance 实例
     * @param param 参数
     * @param listener 事件回调
     * @return 是否成功
     */
    public JSONObject redirectTo(AppInstance appInstance, JSONObject param, OnEventListener listener) {
        // The target is validated with the given appInstance rather than the manager's own.
        this.configureTransitionDuration(LaunchType.REDIRECT_TO);
        String url = this.getUrlFromParams(param);
        JSONObject result = this.validateNavigation(appInstance, url, "redirectToPage");
        if (result != null) {
            return result;
        }
        // Order matters: the old entry is dropped from the URL maps, the new page is opened on top
        // while the old one is still attached, and only then is the old view removed from beneath
        // it.
        this.removeLastPageEntry();

        Page page = this.openPage(url, listener, LaunchType.REDIRECT_TO);
        page.redirectTo(url);
        this.removePages(1, "redirectToPage");
        // Any loading dialog still showing for this app context is dismissed once the redirect is
        // complete.
        LoadingDialog dialog = LoadingDialog.getInstance(appInstance.getContext());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return this.buildResult(true, "", "");
    }

    /**
     * 搜索页面内组件
     *
     * @param nodeId 组件ID
     * @param pageId 页面ID
     * @return 组件
     */
    public Component findPageComponent(String nodeId, int pageId) {
        // Searches from the bottom of the stack up and returns the first match from
        // findComponentByType, or null.
        int pageCount = this.getPageCount();
        Component component = null;
        for (int i = 0; i < pageCount; ++i) {
            Page page = this.getPageAt(i);
            if (page == null || (component = page.findComponentByType(nodeId, pageId)) == null) continue;
            return component;
        }
        return component;
    }

    /**
     * 设置页面动画
     *
     * @param duration 持续时间
     * @param timingFunction 类型
     * @param delay 延时时间
     * @param transformOrigin 轴心
     */
    public void setAnimation(int duration, int timingFunction, int delay, String transformOrigin) {
        // Runs the background animation on the top page's layout; with no page it only logs.
        PageLayout layout = this.getCurrentPageLayout2();
        if (layout == null) {
            AscfTrace.i("PageManager", "setAnimation failed, no pages available");
            return;
        }
        layout.animateBackground(duration, timingFunction, delay, transformOrigin);
    }

    /**
     * 创建page
     *
     * @param appInstance 是否创建TabPage
     * @return 返回page
     */
    public Page obtainPage(boolean appInstance) {
        // The boolean parameter picks a TabPage when true; a pre-created instance is handed out
        // once and its field cleared so it is never reused, otherwise a new page is built.
        Page newPage;
        if (appInstance) {
            newPage = this.tabPage;
            if (newPage == null) {
                newPage = new TabPage(this.activity, this.appInstance);
            } else {
                this.tabPage = null;
            }
        } else {
            newPage = this.page;
            if (newPage == null) {
                newPage = new Page(this.activity, this.appInstance);
            } else {
                this.page = null;
            }
        }
        // Only the first call stores the page type, under the same appId-based key that
        // preCreatePage reads when the app starts again.
        if (!this.firstPageTypeSaved) {
            this.firstPageTypeSaved = true;
            Class<?> pageClass = appInstance ? TabPage.class : Page.class;
            SharePreferencesUtil.saveString(
                AppInstanceManager.getCurrentAppId() + "_FIRST_PAGE_TYPE", pageClass.getSimpleName());
        }
        return newPage;
    }

}
