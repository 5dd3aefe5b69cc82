/*
 * Stacks a page webview and a layer of native component views in one frame and keeps them in step.
 * The webview sits in webviewContainer at the bottom, and rootScrollView with naLayout is added
 * above it to hold each component's cut box, or a webview wrapper at full size. Messages from the
 * page reach jsMessageListener: create, remove and invoke requests for components are posted to
 * the UI thread and handled through componentManager, UIEvent goes to dispatchUIEvent, and all
 * other methods pass to jsBridge. Scroll changes shift the margins of naLayout and offset
 * absolutely positioned components by the scroll.
 */
package com.huawei.fastapp.webapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BridgeEventListener;
import com.huawei.fastapp.ComponentLayoutUtils;
import com.huawei.fastapp.ComponentRegistry4;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.BridgeMessageHandler;
import com.huawei.fastapp.ResultCallback17;
import com.huawei.fastapp.ScrollChangeListener;
import com.huawei.fastapp.UiComponentManager;
import com.huawei.fastapp.WebViewHost;
import com.huawei.fastapp.webapp.component.webview.WebviewWrapper;
import com.huawei.fastapp.webapp.page.PageWebView;
import com.huawei.fastapp.webapp.view.NaRootViewScrollView;
import com.huawei.fastapp.webapp.view.WebviewContainerView;

/**
 * 实现pagewebview和nativeview共存功能
 *
 */
@SuppressLint("ViewConstructor")
public class PageWebViewContainer extends FrameLayout implements ScrollChangeListener, WebViewHost {

    public static final String TAG = "PageWebViewContainer";

    /**
     * Holds the page webview at index 0 and reports its own scrolls to scrollListener.
     */
    public WebviewContainerView webviewContainer;

    public PageWebView pageWebView;

    public View loadingView;

    public NaRootViewScrollView rootScrollView;

    /**
     * Stays null if webview setup throws, which is why syncChildrenScroll and removeComponent
     * check it.
     */
    public FrameLayout naLayout;

    public ComponentRegistry4 componentManager;

    public UiComponentManager uiEventHandler;

    public HostComponent host;

    /**
     * Receives every message the container does not handle itself, and is what components reach
     * through getJsBridgeListener.
     */
    public final BridgeMessageHandler jsBridge;

    /**
     * Null until setJsCallback is called; components copy it during their init, so it has to be
     * set before any component is created.
     */
    public ResultCallback17 jsCallback;

    /**
     * Used by the preventPullDownRefresh UI event, so it must be set through
     * setSwipeRefreshCallback before that event arrives.
     */
    public Page.PullRefreshCallback swipeRefreshCallback;

    public ScrollChangeListener scrollListener = new ScrollChangeListener() {
        /**
         * webview容器滚动时同步原生组件根布局
         *
         * @param scrollX 入参
         * @param scrollY 入参
         * @param oldScrollX 入参
         * @param oldScrollY 入参
         */
        @Override
        public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Scrolls of webviewContainer move only naLayout, while scrolls that pageWebView
            // reports through onScrollChanged also reposition the children.
            syncChildrenScroll(scrollX, scrollY, oldScrollX, oldScrollY, true);
        }
    };

    public BridgeEventListener jsMessageListener = new BridgeEventListener() {
        /**
         * 分发来自webview的消息, 组件相关消息在本容器处理, 其余转发给jsBridge
         *
         * @param method 入参
         * @param params 入参
         * @param callbackId 入参
         */
        @Override
        public void onEvent(String method, String params, String callbackId) {
            // Component messages are handled here and never reach jsBridge; the three component
            // cases post their work to the UI thread, while UIEvent is dispatched on the calling
            // thread.
            switch (method) {
                case "removeComponent":
                    onRemoveComponent(params);
                    break;
                case "invokeComponent":
                    onInvokeComponent(params);
                    break;
                case "createComponent":
                    onCreateComponent(params);
                    break;
                case "UIEvent":
                    onUIEvent(params);
                    break;
                default:
                    // Unknown methods are forwarded unchanged with their callback id.
                    jsBridge.sendResult(method, params, callbackId);
            }
        }
    };

    /**
     * PageWebViewContainer构造函数
     *
     * @param host 容器的宿主
     * @param jsBridge JS消息桥
     */
    public PageWebViewContainer(HostComponent host, BridgeMessageHandler jsBridge) {
        super(host.getContext());
        this.host = host;
        this.jsBridge = jsBridge;
        // The manager and UI handler are built before initViews, so they exist even if webview
        // setup fails and returns early.
        this.componentManager = new ComponentRegistry4(host);
        this.uiEventHandler = new UiComponentManager(host.getContext(), this);
        initViews();
    }

    /**
     * 设置webview容器的纵向滚动位置
     *
     * @param scrollY 纵向滚动
     */
    @Override
    public void setScrollPageY(int scrollY) {
        // Scrolls the webview container, not the webview itself.
        webviewContainer.setScrollY(scrollY);
    }

    /**
     * 使webview纵向滚动指定距离
     *
     * @param dy 纵向滚动距离
     */
    @Override
    public void setWebViewScrollX(int dy) {
        // Despite the name, this scrolls pageWebView vertically by dy pixels and leaves x
        // untouched.
        getPageWebView().scrollBy(0, dy);
    }

    /**
     * 添加一个Component
     *
     * @param tag 组件类型标识
     * @param refId 组件实例的标识
     * @param params 组件的属性参数
     */
    public void addComponent(String tag, String refId, String params) {
        // A null attribute string means nothing is created.
        if (params == null) {
            return;
        }
        String message = "[addComponent]" + params + "|" + refId;
        // Creation is delegated to componentManager with this container as the host; a null
        // component, or one without a view, adds nothing.
        BaseComponent component = componentManager.createComponent(tag, refId, params, this);
        if (component != null && component.getView() != null) {
            View view = component.getCutBox();
            // A cut box that is already in naLayout is removed first, since Android does not allow
            // adding a view that already has a parent.
            if (naLayout.indexOfChild(view) >= 0) {
                naLayout.removeView(view);
            }
            // webview组件直接铺满添加
            if (component.getView() instanceof WebviewWrapper) {
                // Webview wrappers fill naLayout and get onAttached right away.
                naLayout.addView(component.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                component.onAttached();
                return;
            }

            // 其他组件, 在cutbox层映射到view
            naLayout.addView(view, ComponentLayoutUtils.createLayoutParams(this, component));
            // For other components, onAttached runs in a later UI thread pass, after the cut box
            // has been added with its layout params.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // 所有方法的调用保持在ui thread
                    component.onAttached();
                }
            });
        }
    }

    /**
     * 销毁容器, 主要释放所有的组件, 包括nativeview和webview
     */
    public void destroy() {
        // Components are cleared before the webview is destroyed.
        componentManager.clearAll();
        pageWebView.destroy();
    }

    /**
     * @param action 入参
     * @param params 入参
     * @param refId 组件实例的标识
     */
    public void dispatchUIEvent(String action, JSONObject params, String refId) {
        switch (action) {
            case "preventPullDownRefresh":
                // params must carry "prevent": true disables pull refresh and false enables it.
                if (params.getBoolean("prevent")) {
                    swipeRefreshCallback.disablePullRefresh();
                } else {
                    swipeRefreshCallback.enablePullRefresh();
                }
                break;
            default:
                // Every other action goes to uiEventHandler along with the component id.
                uiEventHandler.dispatchUiEvent(action, refId, params);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        // 添加pagewebview
        webviewContainer = new WebviewContainerView(host.getContext());
        addView(webviewContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        try {
            // A webview preloaded by the host is taken over only while the host is not yet marked
            // ready, and marking it ready means the next container builds a fresh PageWebView.
            pageWebView = host.getWebView();
            if (!host.isReady() && null != pageWebView) {
                pageWebView.setListener(jsMessageListener);
                host.markReady();
            } else {
                pageWebView = new PageWebView(host.getContext(), jsMessageListener);
            }
        } catch (AndroidRuntimeException e) {
            // If the webview cannot be created, the activity is finished when the context is one,
            // and setup stops before the loading view and the native layer are built.
            if (host.getContext() instanceof Activity) {
                ActivityUtils.finishActivity((Activity) host.getContext());
            }
            return;
        }
        // This container receives the webview's own scrolls through onScrollChanged.
        pageWebView.setPageScrollListener(this);
        // Inflated against pageWebView for its layout params but added by hand, and starts hidden.
        loadingView = LayoutInflater.from(host.getContext()).inflate(R.layout.loading_page, pageWebView, false);
        loadingView.setVisibility(View.GONE);
        pageWebView.addView(loadingView);

        // Index 0 keeps the webview beneath any other child of the container.
        webviewContainer.addView(pageWebView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webviewContainer.setOnScrollChangeListener(scrollListener);

        // The native layer is built only once and is added after webviewContainer, so it draws
        // above the webview.
        if (null == rootScrollView) {
            // 添加nativeview
            rootScrollView = new NaRootViewScrollView(host.getContext());
            addView(rootScrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            naLayout = new FrameLayout(host.getContext());
            naLayout.setFocusableInTouchMode(true);
            rootScrollView.addView(naLayout, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 获得组件管理对象
     *
     * @return 组件管理对象
     */
    public ComponentRegistry4 getComponentManager() {
        return this.componentManager;
    }

    /**
     * 获得容器当前页面的完整路径
     *
     * @return 要返回的完整路径
     */
    public String getFullPath() {
        return pageWebView.getFullPath();
    }

    /**
     * 获取监听消息对象
     *
     * @return 监听消息对象
     */
    @Override
    public BridgeMessageHandler getJsBridgeListener() {
        return this.jsBridge;
    }

    /**
     * 获取回调结果对象
     *
     * @return 回调结果对象
     */
    @Override
    public ResultCallback17 getJsCallback() {
        return jsCallback;
    }

    /**
     * 获得加载页
     *
     * @return 要返回的加载页
     */
    public View getLoadingView() {
        return this.loadingView;
    }

    /**
     * 获取nativeview父容器
     *
     * @return nativeview父容器
     */
    @Override
    public FrameLayout getNaFrameLayout() {
        return naLayout;
    }

    /**
     * 获得PageWebView对象
     *
     * @return 要返回的PageWebView对象
     */
    public PageWebView getPageWebView() {
        return pageWebView;
    }

    /**
     * 获得当前webview容器的滚动距离
     *
     * @return 当前webview容器的滚动距离
     */
    @Override
    public int getScrollPageY() {
        return this.webviewContainer.getScrollY();
    }

    /**
     * 获取webview的ID
     *
     * @return webview的ID
     */
    @Override
    public String getWebViewId() {
        return pageWebView.getViewId();
    }

    /**
     * 获得当前webview的页面路径
     *
     * @return webview的页面路径
     */
    public String getWebViewPagePath() {
        return pageWebView.getPagePath();
    }

    /**
     * 获取webview的横向滚动距离
     *
     * @return webview的横向滚动距离
     */
    @Override
    public int getWebViewScrollX() {
        // Returns 0 when no webview exists.
        return pageWebView != null ? pageWebView.getScrollX() : 0;
    }

    /**
     * 获取webview的纵向滚动距离
     *
     * @return webview的纵向滚动距离
     */
    @Override
    public int getWebViewScrollY() {
        return pageWebView != null ? pageWebView.getScrollY() : 0;
    }

    /**
     * 获取pagewebview容器的高度
     *
     * @return pagewebview容器的高度
     */
    @Override
    public int getWebviewContainerHeight() {
        return webviewContainer.getHeight();
    }

    public final boolean isChildAttached(View view, ViewGroup parent) {
        return view != null && parent != null && view.getParent() == parent && parent.indexOfChild(view) >= 0;
    }
    public void onCreateComponent(final String params) {
        post(new Runnable() {
            @Override
            public void run() {
                // Reads componentName, id and data and hands them to addComponent on the UI
                // thread; a missing data field makes addComponent return without creating
                // anything.
                if (params != null) {
                    JSONObject jsonObject = JSON.parseObject(params);
                    String tag = jsonObject.getString("componentName");
                    String id = jsonObject.getString("id");
                    String data = jsonObject.getString("data");
                    addComponent(tag, id, data);
                }
            }
        });
    }

    public void onRemoveComponent(final String params) {
        post(new Runnable() {
            @Override
            public void run() {
                // Reads id and data from the JSON and removes the component on the UI thread.
                JSONObject jsonObject = JSON.parseObject(params);
                if (params != null) {
                    String id = jsonObject.getString("id");
                    String data = jsonObject.getString("data");
                    removeComponent(id, data);
                }
            }
        });
    }

    public void onUIEvent(String params) {
        if (params == null) {
            return;
        }
        // Parse failures are caught and dropped, so a malformed message has no effect.
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            dispatchUIEvent(jsonObject.getString("name"), jsonObject.getJSONObject("data"),
                    jsonObject.getString("id"));
        } catch (JSONException e) {
            String message = "onHandleUIEvent: parse params failed, " + e.toString();
        }
    }

    public void onInvokeComponent(final String resultString) {
        post(new Runnable() {
            @Override
            public void run() {
                if (resultString != null) {
                    JSONObject jsonObject = JSON.parseObject(resultString);
                    String functionName = jsonObject.getString("functionName");
                    String id = jsonObject.getString("id");
                    String data = jsonObject.getString("data");

                    // Only updateAttribute is acted on; other function names are ignored.
                    if ("updateAttribute".equals(functionName)) {
                        updateAttribute(id, data);
                    }
                }
            }
        });
    }

    /**
     * 同步子元素的滚动
     *
     * @param scrollX 横向滚动
     * @param scrollY 纵向滚动
     * @param oldScrollX 原来的横向滚动
     * @param oldScrollY 原来的纵向滚动
     * @param isNativeScroll 为true时只更新根布局
     */
    public void syncChildrenScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
            boolean isNativeScroll) {
        if (naLayout == null) {
            return;
        }

        // 根据当前滚动变化, 修正根节点布局
        ViewGroup.LayoutParams params = naLayout.getLayoutParams();
        // The left margin is set outright to minus scrollX, while the top margin moves by the
        // change, so scrollY going from 100 to 130 lowers it by 30.
        ActivityUtils.castTo(params, MarginLayoutParams.class, false).leftMargin = -scrollX;
        ActivityUtils.castTo(params, MarginLayoutParams.class, false).topMargin -= (scrollY - oldScrollY);
        naLayout.setLayoutParams(params);

        // Scrolls from the container stop here without moving the children.
        if (isNativeScroll) {
            return;
        }

        for (int i = 0; i < naLayout.getChildCount(); ++i) {
            View view = naLayout.getChildAt(i);
            if (view == null) {
                continue;
            }

            BaseComponent component = null;
            // The tag set in BaseComponent.attachView links each cut box to its component;
            // children without it, such as webview wrappers, are skipped.
            Object tag = view.getTag(R.id.tag_na_component);
            if (tag instanceof BaseComponent) {
                component = (BaseComponent) tag;
            }

            // Absolutely positioned components get margins equal to their own left and top plus
            // the scroll, which cancels the shift of the root. With a root top margin that started
            // at 0 and a scrollY of 130, the root sits at -130 and a component with top 50 gets
            // 180, so it stays 50 from the top.
            if (component != null && component.isVisible()) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                ActivityUtils.castTo(layoutParams, MarginLayoutParams.class, false).leftMargin =
                        (int) component.getLeftPx() + scrollX;
                ActivityUtils.castTo(layoutParams, MarginLayoutParams.class, false).topMargin =
                        (int) component.getTopPx() + scrollY;

                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 移除组件
     * @param id 需要移除的组件标识
     * @param data 移除时传入的数据
     */
    public void removeComponent(String id, Object data) {
        // Unknown ids are ignored.
        BaseComponent component = componentManager.findComponentByName(id);
        if (component == null) {
            return;
        }

        // The component is unregistered before any view work, so it leaves the manager even when
        // naLayout is missing.
        componentManager.removeComponent(id);

        if (naLayout == null) {
            return;
        }

        View rawView = component.getView();

        // webview组件直接从父容器移除
        if (rawView instanceof WebviewWrapper) {
            naLayout.removeView(rawView);
            component.onDetached();
            return;
        }

        View cutBoxView = component.getCutBox();
        // onDetached runs only when a cut box was actually removed.
        if (isChildAttached(cutBoxView, naLayout)) {
            naLayout.removeView(cutBoxView);
            component.onDetached();
        }
    }

    /**
     * 更新组件的属性
     *
     * @param name 组件的标识
     * @param result 新的属性
     */
    public void updateAttribute(String name, Object result) {
        // Only string attributes are accepted; anything else is ignored.
        if (!(result instanceof String)) {
            return;
        }

        String message = "[updateAttribute]" + result.toString();

        BaseComponent component = componentManager.findComponentByName(name);
        if (component == null) {
            return;
        }

        // updateAttributes clears the tracker, applies the new JSON, and refreshes layout and
        // visibility.
        component.updateAttributes(result);
    }

    /**
     * webview滚动时同步原生组件的位置
     *
     * @param x 横向滚动
     * @param y 纵向滚动
     * @param oldX 原来的横向滚动
     * @param oldY 原来的纵向滚动
     */
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Scrolls reported by pageWebView reposition the children as well as the root.
        syncChildrenScroll(x, y, oldX, oldY, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a touch down while this frame's own scroll offset is at or below 0, the offset is set
        // to 1 pixel before normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getScrollY() <= 0) {
            scrollTo(0, 1);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies the description to the webview container rather than to this frame, and does nothing
     * while that container is null.
     */
    public void setContentDescription(String description) {
        if (webviewContainer != null) {
            webviewContainer.setContentDescription(description);
        }
    }

    /**
     * 设置回调对象
     *
     * @param callback 要设置的回调对象
     */
    public void setJsCallback(ResultCallback17 callback) {
        // Components copy this during their init, so set it before creating any component.
        this.jsCallback = callback;
    }

    /**
     * 设置下拉刷新的回调对象
     *
     * @param callback 设置下拉刷新的回调对象
     */
    public void setSwipeRefreshCallback(Page.PullRefreshCallback callback) {
        this.swipeRefreshCallback = callback;
    }
}
