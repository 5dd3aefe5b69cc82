/*
 * Hosts one page's WebView and a native component layer stacked above it, and carries out the
 * JavaScript bridge calls that create, remove, update and drive those native components. Bridge
 * calls arrive through jsBridgeListener, are parsed from JSON, and are posted to the UI thread
 * before they touch views or the ComponentManager. Scroll callbacks from the WebView and from its
 * container shift the native layer so components follow the web content. The constructor builds
 * the views, and initialize must then run to create the component managers and wire the bridge.
 * Only after that can component calls or release be used.
 */
package com.huawei.ascf.framework.app.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.components.stackcomponents.ComponentManager;
import com.huawei.ascf.components.stackcomponents.CoverComponent;
import com.huawei.ascf.components.stackcomponents.UIComponentManager;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;
import com.huawei.ascf.framework.app.page.view.JsCallback;
import com.huawei.ascf.framework.app.page.view.NaRootViewScrollView;
import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.ascf.framework.app.page.view.PageWebViewFactory;
import com.huawei.ascf.framework.runtime.bridge.IBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class PageWebViewContainer extends FrameLayout
        implements OnPageScrollListener, IWebViewCallBackInterface {
    private static final String logTag = "PageWebViewContainer";

    /**
     * 业务层滑动刷新阻止回调
     */
    ISwipeRefreshPreventCallback swipeRefreshCallback;

    /**
     * Set in initialize; it is passed to ComponentManager and to every component created in
     * addComponent.
     */
    private AppInstance appInstance;

    /**
     * Registry of live components keyed by id; it stays null until initialize runs.
     */
    private ComponentManager componentManager;

    private UIComponentManager uiComponentManager;

    private WebviewContainerView webviewContainerView;

    private PageWebView webView;

    private NaRootViewScrollView naRootViewScrollView;

    /**
     * Parent of every native component view; it scrolls with the web content through its margins
     * in applyScroll.
     */
    private FrameLayout naFrameLayout;

    // 当前页面js端回掉通知
    private JsCallback jsCallback;

    private String pageUrl;

    // webviewContainerView 的滚动监听
    OnPageScrollListener scrollListener = new OnPageScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            applyScroll(l, t, oldl, oldt, true);
        }
    };

    // 注册滑动刷新回调接口
    public void setSwipeRefreshCallback(ISwipeRefreshPreventCallback callback) {
        this.swipeRefreshCallback = callback;
    }

    JsBridgeListener jsBridgeListener = new JsBridgeListener() {
        @Override
        public void onBridgeCall(String bridgeMethod, String params) {
            // Bridge method names other than these four are ignored.
            switch (bridgeMethod) {
                case "createComponent":
                    handleCreateComponent(params);
                    break;
                case "removeComponent":
                    handleRemoveComponent(params);
                    break;
                case "UIEvent":
                    handleUIEvent(params);
                    break;
                case "invokeComponent":
                    handleInvokeComponent(params);
                    break;
                default:
                    break;
            }
        }
    };

    public PageWebViewContainer(Context context) {
        super(context);
        AscfTrace.d(logTag, "new PageWebviewContainer");
        initViews(context);
    }

    /**
     * The payload needs componentName, id and data fields, and a null payload does nothing; the
     * work is posted so that view creation runs on the UI thread.
     */
    public void handleCreateComponent(final String jsonStr) {
        AscfTrace.d(logTag, "[onHandleCreateComponent]" + jsonStr);
        post(new Runnable() {
            @Override
            public void run() {
                if (jsonStr != null) {
                    // An empty object is the fallback when parsing fails.
                    JSONObject p = JsonUtil.parseJsonSafe(jsonStr, new JSONObject());
                    String componentName = JsonUtil.get(p, "componentName");
                    String componentId = JsonUtil.get(p, "id");
                    String data = JsonUtil.get(p, "data");
                    PageWebViewContainer.this.addComponent(componentName, componentId, data);
                }
            }
        });
    }

    /**
     * The payload is expected to be a JSON object that is quoted and backslash-escaped, for
     * example "{\"name\":\"x\",\"data\":{}}" with surrounding quotes. Removing every backslash and
     * dropping the first and last characters leaves {"name":"x","data":{}}. Any backslash inside
     * the real content is removed as well.
     */
    public void handleUIEvent(final String jsonStr) {
        if (jsonStr == null) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    String finalJsonStr = jsonStr.replace("\\", "");
                    JSONObject msg = JsonUtil.parseJsonSafe(
                            finalJsonStr.substring(1, finalJsonStr.length() - 1), new JSONObject());
                    // name and data are required, so a missing one throws JSONException and is
                    // only logged, while a missing id defaults to an empty string.
                    String eventName = msg.getString("name");
                    JSONObject eventParams = msg.getJSONObject("data");
                    String componentId = msg.optString("id", "");
                    PageWebViewContainer.this.dispatchUIEvent(eventName, eventParams, componentId);
                } catch (JSONException e) {
                    AscfTrace.e(logTag, "onHandleUIEvent: parse params failed, ", e);
                }
            }
        });
    }

    /**
     * Only the functionName values updateAttribute and updateAttributeAndKey are handled; any
     * other value, or a null payload, does nothing.
     */
    public void handleInvokeComponent(final String jsonStr) {
        post(new Runnable() {
            @Override
            public void run() {
                if (jsonStr != null) {
                    JSONObject p = JsonUtil.parseJsonSafe(jsonStr, new JSONObject());
                    String functionName = JsonUtil.get(p, "functionName");
                    String componentId = JsonUtil.get(p, "id");
                    String data = JsonUtil.get(p, "data");
                    if ("updateAttribute".equals(functionName)) {
                        updateAttribute(componentId, data);
                    } else if ("updateAttributeAndKey".equals(functionName)) {
                        try {
                            JSONObject dataJson = new JSONObject(data);
                            // The new id is the value stored under the first key the iterator
                            // yields from data. Empty or unparsable data throws, and the exception
                            // is caught and logged below.
                            String newId = dataJson.getString((String)dataJson.keys().next());
                            updateAttributeAndKey(componentId, newId, data);
                        } catch (Exception exception) {
                            AscfTrace.e(logTag, exception.getMessage());
                        }
                    }
                }
            }
        });
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public JsBridgeListener getJsBridgeListener() {
        return null;
    }

    @Override
    public JsCallback getJsCallback() {
        return jsCallback;
    }

    /**
     * 获取包含native组件的根布局
     */
    @Override
    public FrameLayout getNaFrameLayout() {
        return naFrameLayout;
    }

    public PageWebView getPageWebView() {
        return webView;
    }

    /**
     * 获取webviewContainerView的纵向滚动距离
     */
    public int getScrollPageY() {
        return webviewContainerView.getScrollY();
    }

    /**
     * 返回WebView实例对应的id
     */
    @Override
    public Integer getWebViewId() {
        // Needs webView to be non-null, unlike the scroll getters below, which fall back to 0.
        return webView.getViewId();
    }

    @Override
    public int getWebViewScrollX() {
        return (webView != null) ? webView.getScrollX() : 0;
    }

    @Override
    public int getWebViewScrollY() {
        return (webView != null) ? webView.getScrollY() : 0;
    }

    public int getWebviewContainerHeight() {
        return webviewContainerView.getHeight();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolling inside the WebView passes needAlignNativeTop as false, so applyScroll also
        // moves each visible component child back into place.
        applyScroll(l, t, oldl, oldt, false);
    }

    /**
     * 设置当前页面的js回调
     */
    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * 初始化相关对象
     */
    public void initialize(AppInstance appInstance, IBridge uc) {
        // Must run before any bridge call, removeComponent, dispatchUIEvent or release, because
        // componentManager and uiComponentManager are created only here.
        this.appInstance = appInstance;
        componentManager = new ComponentManager(this.appInstance);
        uiComponentManager =
                new UIComponentManager(this.appInstance.getActivity(), this);
        // Hands jsBridgeListener to the WebView, which is how bridge calls reach the handle
        // methods.
        webView.initWebView(uc, jsBridgeListener);
    }

    public void handleRemoveComponent(final String jsonStr) {
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject p = JsonUtil.parseJsonSafe(jsonStr, new JSONObject());
                if (jsonStr != null) {
                    String componentId = JsonUtil.get(p, "id");
                    String data = JsonUtil.get(p, "data");
                    removeComponent(componentId, data);
                }
            }
        });
    }

    /**
     * 删除组件action
     */
    public void removeComponent(String componentId, Object params) {
        // The component is removed from the registry before its view is detached, so it leaves the
        // registry even when no view removal follows.
        Component<?> component = componentManager.get(componentId);
        if (component == null) {
            return;
        }
        componentManager.remove(componentId);
        if (naFrameLayout == null) {
            return;
        }
        // A view that is itself a WebView is removed directly. Any other component is removed
        // through its cut box layout, and only when that layout is really a child of
        // naFrameLayout.
        if (component.getView() instanceof WebView) {
            AscfTrace.d(logTag, "Add view view for webview wrapper");
            naFrameLayout.removeView(component.getView());
            component.onDetached();
        } else if (isChildOf(component.getCutBoxLayout(), naFrameLayout)) {
            naFrameLayout.removeView(component.getCutBoxLayout());
            component.onDetached();
        }
    }

    /**
     * 更新组建属性action
     */
    public void updateAttribute(String componentId, Object params) {
        AscfTrace.d(logTag, "[updateAttribute]");
        // Only String attribute payloads are applied; anything else is logged and dropped.
        if (!(params instanceof String)) {
            AscfTrace.e(logTag, "updateAttribute error");
            return;
        }
        AscfTrace.d(logTag, "[updateAttribute]" + params.toString());
        Component<?> component = componentManager.get(componentId);
        if (component == null) {
            return;
        }
        component.updateAttributes(params);
    }

    /**
     * 初始化webview容器、webview及native组件根布局
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        // Child order sets z-order: the WebView container is added first, so the native root drawn
        // after it sits on top.
        AscfTrace.i(logTag, "initWebviewContainerView");
        // init webview container view
        webviewContainerView = new WebviewContainerView(context);
        // Both layers fill the container, so the native layer is drawn over the whole WebView
        // area.
        addView(webviewContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // init webview
        webView = PageWebViewFactory.createPageWebView(context);
        // This container receives the WebView's own scroll events through onScrollChanged.
        webView.setPageScrollListener(this);
        webviewContainerView.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // webview container view listener
        webviewContainerView.setOnScrollChangeListener(scrollListener);

        // init native root view
        if (naRootViewScrollView == null) {
            naRootViewScrollView = new NaRootViewScrollView(context);
            AscfTrace.d(logTag, "initmNaRootView");
            addView(naRootViewScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            naFrameLayout = new FrameLayout(context);
            // Makes the native layer able to take focus in touch mode, so native inputs placed in
            // it can be focused.
            naFrameLayout.setFocusableInTouchMode(true);
            naRootViewScrollView.addView(naFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void release() {
        // Depends on initialize having created componentManager.
        componentManager.clear();
        webView.destroy();
    }

    // 在view的消息队列中设置高度
    private void postSetHeight(final View view, final int height) {
        // The height change is queued on the view's own message queue instead of being applied at
        // once.
        view.post(() -> setViewHeight(view, height));
    }

    @Override
    public void runScript(String javaScript, ValueCallback<String> resultCallback) {
        getPageWebView().evaluateJavascript(javaScript, resultCallback);
    }

    public interface ISwipeRefreshPreventCallback {
    }

    /**
     * Shifts the native root by the scroll amount: leftMargin becomes -l, and topMargin drops by
     * the vertical delta. For example, t=100 and oldt=60 lower topMargin by 40, moving the layer
     * up by 40 with the content. With needAlignNativeTop false, every visible child tagged with a
     * Component then gets margins of its component position plus (l, t), which offsets the root
     * shift. A component at top 50 with t=200 gets a topMargin of 250.
     */
    public void applyScroll(int l, int t, int oldl, int oldt, boolean needAlignNativeTop) {
        if (naFrameLayout == null) {
            return;
        }

        ViewGroup.LayoutParams rootViewLayoutParams = naFrameLayout.getLayoutParams();
        CommonUtils.checkedCast(rootViewLayoutParams, ViewGroup.MarginLayoutParams.class, false).leftMargin = -l;
        CommonUtils.checkedCast(rootViewLayoutParams, ViewGroup.MarginLayoutParams.class, false).topMargin -= (t - oldt);
        naFrameLayout.setLayoutParams(rootViewLayoutParams);

        if (needAlignNativeTop) {
            return;
        }

        // 固定性native 组件，后处理
        for (int i = 0; i < naFrameLayout.getChildCount(); i++) {
            View fixedNativeView = naFrameLayout.getChildAt(i);
            if (fixedNativeView == null) {
                continue;
            }
            Object compObj = fixedNativeView.getTag(R.id.component_root_view_tag);
            // Children with no Component tag, or with a tag of another type, are skipped.
            Component<?> component = compObj instanceof Component ? (Component<?>)compObj : null;
            if (component == null || !component.isVisible()) {
                continue;
            }

            AscfTrace.d(logTag, "Component is fixed, need to scroll back");

            ViewGroup.LayoutParams nativeViewLayoutParams = fixedNativeView.getLayoutParams();
            CommonUtils.checkedCast(nativeViewLayoutParams, ViewGroup.MarginLayoutParams.class, false).leftMargin =
                    (int)(component.getLeft()) + l;
            CommonUtils.checkedCast(nativeViewLayoutParams, ViewGroup.MarginLayoutParams.class, false).topMargin =
                    (int)(component.getTop()) + t;
            fixedNativeView.setLayoutParams(nativeViewLayoutParams);
        }
    }

    public void dispatchUIEvent(String eventName, JSONObject eventParams, String id) {
        if (eventName == null) {
            AscfTrace.e(logTag, "dispatchUIEvent eventName is null");
            return;
        }
        switch (eventName) {
            case "updateWebviewHeight":
                AscfTrace.i(logTag, "updateWebviewHeight");
                // The height arrives in dp, with -1 when absent, and is converted to px. Only a
                // positive result is applied.
                int height = Utils.dipToPx(getContext(), JsonUtil.get(eventParams, "height", -1));
                int bgColor = ColorUtil.parseColorOrZero(JsonUtil.get(eventParams, "bg"));
                if (height > 0) {
                    int finalWebViewHeight = height;
                    // A height taller than this container falls back to MATCH_PARENT. For example,
                    // on a density of 2 and a container 1000 px tall, 300 dp gives 600 px, which
                    // is used, while 800 dp gives 1600 px, which becomes MATCH_PARENT.
                    if (finalWebViewHeight > getHeight()) {
                        finalWebViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    updateWebviewHeight(finalWebViewHeight);
                    setBackgroundColor(bgColor);
                }
                break;
            case "restoreWebviewHeight":
                AscfTrace.i(logTag, "restoreWebviewHeight");
                updateWebviewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                setBackgroundColor(Color.TRANSPARENT);
                break;
            case "updateCoverComponent":
                // Each listed id is looked up; only CoverComponent instances enter cover mode, and
                // any other kind is logged and skipped.
                JSONArray componentIds = JsonUtil.get(eventParams, "componentIds");
                if (componentIds == null || componentIds.length() == 0) {
                    break;
                }
                for (int i = 0; i < componentIds.length(); i++) {
                    String componentId = componentIds.optString(i);
                    Component<?> component = componentManager.get(componentId);
                    if (component instanceof CoverComponent) {
                        ((CoverComponent)component).enterCover();
                    } else {
                        AscfTrace.w(logTag, "component is not a coverComponent");
                    }
                }
                break;
            default:
                // UI 操作
                uiComponentManager.handleUIEvent(eventName, id, eventParams);
        }
    }

    private void updateWebviewHeight(int height) {
        AscfTrace.i(logTag, "updateWebviewHeight: " + height);
        // The native layer and the WebView container are given the same height so they stay the
        // same size.
        postSetHeight(naRootViewScrollView, height);
        postSetHeight(webviewContainerView, height);
    }

    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Assumes the view already has layout params, which initViews sets when it adds both
        // layered views.
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void addComponent(String name, String componentId, String params) {
        // A null payload aborts before any component is created.
        if (params == null) {
            return;
        }
        AscfTrace.d(logTag, "[addComponent] " + params + "|" + componentId);
        Component<?> component = componentManager.createComponent(
                appInstance, name, componentId, params, this);
        if (component == null || component.getView() == null) {
            AscfTrace.e(logTag, "Create component failed: " + name);
            return;
        }

        component.setComponentName(name);
        FrameLayout cutFrame = component.getCutBoxLayout();
        // A cut box still attached from an earlier create is detached first, because Android
        // refuses to add a view that already has a parent.
        if (naFrameLayout.indexOfChild(cutFrame) >= 0) {
            naFrameLayout.removeView(cutFrame);
        }
        component.attachToLayout(naFrameLayout, this);
    }

    /**
     * 重命名组件Key
     */
    public void updateAttributeAndKey(String oldId, String newId, Object params) {
        AscfTrace.i(logTag, "[updateAttributeAndKey]");
        // Only String payloads are applied. Attributes are updated under the old id before the
        // registry entry is renamed to newId.
        if (!(params instanceof String)) {
            AscfTrace.e(logTag, "updateAttributeAndKey error");
            return;
        }
        AscfTrace.d(logTag, "[updateAttributeAndKey] oldId: " + oldId + " newId: " + newId);
        Component<?> component = componentManager.get(oldId);
        if (component == null) {
            AscfTrace.e(logTag, "Component not found with oldId: " + oldId);
            return;
        }
        component.updateAttributes(params);
        componentManager.renameComponent(oldId, newId);
    }

    private boolean isChildOf(View v, ViewGroup cv) {
        // Checks both the parent link and the child index, so a view whose parent is cv but which
        // is not in its child list counts as not a child.
        return v != null && cv != null && v.getParent() == cv && cv.indexOfChild(v) >= 0;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
