/*
 * Base class for a native Android view shown over a web page and driven by JSON attributes from
 * that page. init must run first: it stores the host objects, builds the cut box and the view
 * through createView, parses the attribute string into layoutBox and a DirtyTracker, applies the
 * resulting layout and visibility, and then attachView places the view inside the cut box. Later,
 * updateAttributes repeats the parse-and-apply cycle with the same tracker, and each layout pass
 * of the cut box calls back into layoutView to place the view from layoutBox. Taps and size or
 * state changes go back to the page as JSON through jsCallback or the host's bridge.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentLayoutUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ResultCallback17;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.WebViewHost;
import com.huawei.fastapp.webapp.component.webview.WebviewWrapper;

import java.util.Map;

// 组件基类, view布局通过style同步到CutBox

/**
 * BaseComponent
 *
 */
public abstract class BaseComponent<T extends View> implements CutBoxLayout.OnLayoutChangeListener {
    /**
     * 获取默认标签
     *
     * @return 默认标签
     */
    public static String getDefaultTag() {
        return DEFAULT_TAG;
    }

    /**
     * 组件在cutbox上的tag键
     */
    public static final int TAG_KEY = R.id.tag_na_component;

    /**
     * 默认标签
     */
    public static final String DEFAULT_TAG = "";
    /**
     * 页面
     */
    public HostComponent pageHost;

    /**
     * 布局
     */
    public ElementStyle layoutBox = new ElementStyle();
    /**
     * 索引
     */
    public int index = -1;

    /**
     * Host that supplies the native frame layout, the webview id and the bridge; it is set in init
     * and read by every send method and by refreshLayout.
     */
    public WebViewHost webViewHost;

    /**
     * Produced by createView during init; if it is null, init returns false and nothing is
     * attached.
     */
    public T view;

    /**
     * Copied from webViewHost in init, so a callback set on the host after that is not seen here;
     * sendComponentEvent, sendComponentEventMap and syncSize all call it.
     */
    public ResultCallback17 jsCallback = null;

    /**
     * Created once in init via createDirtyTracker and reused by every updateAttributes call, so
     * updateAttributes needs init to have run.
     */
    public DirtyTracker dirtyTracker = null;

    public String componentId;

    /**
     * Sent as the componentId field by sendStateChange; it starts as null.
     */
    public String componentKey = null;

    /**
     * Taken from webViewHost.getNaFrameLayout in init.
     */
    public ViewGroup parentLayout = null;

    /**
     * Created in init with the host context; it holds the view and reports its layout passes back
     * through onLayoutChanged.
     */
    public CutBoxLayout cutBox = null;

    /**
     * Built by initGestureDetector; only single taps lead to a message.
     */
    public GestureDetector gestureDetector = null;

    /**
     * createView
     *
     * @return T
     */
    public abstract T createView();

    /**
     * 组件初始化时必须调用(attr等按需增加)
     */
    public abstract void initialize();

    /**
     * Returns true in both branches, so the result of init only reflects whether createView
     * produced a view.
     */
    public boolean attachView() {
        // 直接添加cutbox, 用于监听layout并同步给view
        int width = (int) getWidthPx();
        // Sizes come from layoutBox as floats and are truncated to whole pixels, so 120.7 becomes
        // 120.
        int height = (int) getHeightPx();

        // webview组件不放入cutbox
        if (getView() instanceof WebviewWrapper) {
            // Webview wrappers skip the cut box entirely; PageWebViewContainer adds their view
            // straight to the native layout at full size.
            return true;
        }

        // The listener and tag set below let each layout pass of the cut box call layoutView, and
        // let syncChildrenScroll in PageWebViewContainer find this component from the cut box
        // through the same tag id.
        cutBox.addView(getView(), width, height);

        // 布局变化时同步view的位置
        cutBox.setOnLayoutChangeListener(this);

        // 标记cutbox所属的组件
        cutBox.setTag(TAG_KEY, this);

        return true;
    }

    /**
     * Static wrapper that lets the gesture listener build touch JSON for a given component.
     */
    public static JSONObject touchEventJson(BaseComponent cp, MotionEvent event) {
        return cp.buildTouchJson(event);
    }

    /**
     * Builds a changedTouches array with one object per pointer in the event, carrying the pointer
     * id and the coordinates converted from pixels to dp; a null event gives an empty array.
     */
    public final JSONObject buildTouchJson(MotionEvent event) {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        if (event != null) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                JSONObject touchJson = new JSONObject();
                touchJson.put("identifier", event.getPointerId(i));
                touchJson.put("", ParamUtils.pxToDp(getContext(), event.getX(i)));
                touchJson.put("", ParamUtils.pxToDp(getContext(), event.getY(i)));
                array.add(touchJson);
            }
        }
        result.put("changedTouches", array);
        return result;
    }

    /**
     * onAttached
     */
    public void onAttached() {}

    /**
     * onDetached
     */
    public void onDetached() {}

    /**
     * 核心函数: 应用属性, 包括原生属性和style属性
     *
     * @param attributes 对象属性
     * @param dirtyTracker 脏标记
     */
    public void applyAttributes(Object attributes, DirtyTracker dirtyTracker) {
        // Expects the attributes as a JSON object string; if parsing throws JSONException, the
        // method returns with nothing applied.
        try {
            JSONObject json = JSON.parseObject((String) attributes);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                // Null values are skipped, so a key sent as null leaves its earlier value in
                // place.
                if (value != null) {
                    dispatchAttribute(key, value, dirtyTracker);
                }
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * 根据key区分原生属性和style属性, 并应用所需属性
     *
     * @param key 属性key
     * @param value 属性值
     * @param dirtyTracker DirtyTracker
     */
    public void dispatchAttribute(String key, Object value, DirtyTracker dirtyTracker) {
        // The prefix is six characters long, so "style:width" reaches applyStyleAttribute as
        // "width" with the raw value; any other key goes to applyNativeAttribute with its value
        // turned into text.
        if (key.startsWith("style:")) {
            applyStyleAttribute(key.substring(6), value, dirtyTracker);
        } else {
            applyNativeAttribute(key, value.toString(), dirtyTracker);
        }
    }

    /**
     * 可重载接口, 应用原生属性
     *
     * @param key 属性key
     * @param rawValue 属性值
     * @param dirtyTracker DirtyTracker
     * @return boolean
     */
    public boolean applyNativeAttribute(String key, String rawValue, DirtyTracker dirtyTracker) {
        // The default ignores every native key; subclasses override this to handle their own keys.
        return false;
    }

    /**
     * 可重载接口, 应用style属性
     *
     * @param key 属性key
     * @param rawValue 属性值
     * @param dirtyTracker DirtyTracker
     * @return boolean
     */
    public boolean applyStyleAttribute(String key, Object rawValue, DirtyTracker dirtyTracker) {
        // The tracker is passed on to layoutBox.applyStyle; applyState later reads
        // tracker.getStyle() to decide what to refresh.
        return layoutBox.applyStyle(pageHost.getContext(), key, rawValue, dirtyTracker);
    }

    /**
     * 钩子函数, 默认不处理
     *
     * @param attrs input
     * @return boolean
     */
    public boolean applyCustomStyle(Map<String, String> attrs) {
        // By default the style map is reported as not handled.
        return false;
    }

    /**
     * 根据脏标记刷新布局和可见性
     *
     * @param tracker 脏标记
     */
    public void applyState(DirtyTracker tracker) {
        // 应用box序列, 统一处理
        boolean needLayout = false;
        // A change to the box, position, width or height leads to one refreshLayout call, and so
        // does a set tracker.dirty flag.
        if (tracker.getStyle().isBoxDirty() || tracker.getStyle().isPositionDirty()) {
            needLayout = true;
        }
        if (tracker.getStyle().isWidthDirty() || tracker.getStyle().isHeightDirty()) {
            needLayout = true;
        }

        // refreshLayout only acts once the cut box is a child of the native layout, so during init
        // this is a no-op and the layout params come from addComponent instead.
        if (needLayout || tracker.dirty) {
            refreshLayout();
        }
        // Hidden components use INVISIBLE rather than GONE, so the view keeps its space in the cut
        // box.
        if (tracker.getStyle().isVisibilityDirty()) {
            // view visible or invisible
            if (getView() != null) {
                if (layoutBox.isVisible()) {
                    getView().setVisibility(View.VISIBLE);
                } else {
                    getView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 用于布局完成后的监听, 同步实际view布局位置和大小
     *
     * @param l Left
     * @param t Top
     * @param r Right
     * @param b Bottom
     */
    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        // The reported bounds are ignored and the view's position is re-derived from layoutBox.
        layoutView();
    }

    /*================================== default method =================================*/

    /**
     * 通知组件状态变化
     *
     * @param componentName 组件名称
     * @param state 状态
     * @param data 数据
     */
    public void sendStateChange(String componentName, String state, String data) {
        // 通过宿主通知
        JSONObject extra = new JSONObject();
        // Sent through the host's bridge listener rather than jsCallback, tagged with the state,
        // the webview id and the component name.
        extra.put("state", state);
        extra.put("webId", webViewHost.getWebViewId());
        extra.put("componentName", componentName);
        extra.put("", data);
        extra.put("componentId", componentKey);

        webViewHost.getJsBridgeListener().sendResult("componentStateChange", extra.toJSONString(),
            webViewHost.getWebViewId());
    }

    /**
     * 发送组件事件
     *
     * @param name eventname
     * @param args eventdata
     */
    public void sendComponentEvent(String name, JSONObject args) {
        // The caller's args are nested under extraFields inside componentEventData, and the whole
        // message goes to the page as a callNativeComponentManager result for this webview.
        JSONObject params = new JSONObject();
        params.put("extraFields", args);

        JSONObject data = new JSONObject();
        data.put("message", "componentEventHandle");
        data.put("componentId", getComponentId());
        data.put("componentEventName", name);
        data.put("componentEventData", params);

        jsCallback.onResult("callNativeComponentManager", data.toJSONString(), webViewHost.getWebViewId());
    }

    /**
     * 发送组件事件, 事件数据为Map
     *
     * @param name eventname
     * @param param eventdata
     */
    public void sendComponentEventMap(String name, Map<String, Object> param) {
        // Entries are copied both to the top level and, as the same map, under extraFields, so
        // {"value":3} gives {"value":3,"extraFields":{"value":3}}; a null map sends
        // componentEventData as null.
        JSONObject params = null;
        if (param != null) {
            params = new JSONObject();
            params.putAll(param);
            params.put("extraFields", param);
        }

        JSONObject data = new JSONObject();
        data.put("message", "componentEventHandle");
        data.put("componentId", getComponentId());
        data.put("componentEventName", name);
        data.put("componentEventData", params);

        jsCallback.onResult("callNativeComponentManager", data.toJSONString(), webViewHost.getWebViewId());
    }

    /**
     * syncSize
     *
     * @param param syncSize
     */
    public void syncSize(Map<String, Object> param) {
        // A null or empty map sends nothing. Only height and width are forwarded, so a map with
        // neither still sends a message that carries just the component id.
        if (param == null || param.isEmpty()) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put("message", "componentSizeSync");
        data.put("componentId", getComponentId());

        if (param.containsKey("height")) {
            data.put("height", param.get("height"));
        }
        if (param.containsKey("width")) {
            data.put("width", param.get("width"));
        }
        jsCallback.onResult("callNativeComponentManager", data.toJSONString(), webViewHost.getWebViewId());
    }

    public Context getContext() {
        // Every context lookup goes through pageHost, so this needs pageHost to have been set by
        // init.
        return pageHost.getContext();
    }

    /**
     * 必须调用初始化, 初始化公用的方法和变量
     *
     * @param host pagehost
     * @param componentId 组件id
     * @param attached 组件属性
     * @param webViewHost PageWebView
     * @return boolean
     */
    public final boolean init(HostComponent host, String componentId, Object attached, WebViewHost webViewHost) {
        // Host references are stored first because getContext, used for the cut box and the
        // gesture detector, reads pageHost.
        this.webViewHost = webViewHost;
        this.pageHost = host;
        this.componentId = componentId;
        this.jsCallback = webViewHost.getJsCallback();
        this.cutBox = new CutBoxLayout(getContext());
        this.parentLayout = webViewHost.getNaFrameLayout();
        initView();

        initGestureDetector();
        // The tracker is created before applyAttributes so that the flags from the initial
        // attributes are collected and then consumed by applyState.
        dirtyTracker = createDirtyTracker();
        applyAttributes(attached, dirtyTracker);
        // With no view, init stops here before applyState and attachView, leaving the cut box
        // empty.
        if (getView() == null) {
            return false;
        }
        applyState(dirtyTracker);
        // The tracker is not cleared here; updateAttributes clears it before each later update.
        return attachView();
    }

    /**
     * Only single taps produce output, sent as a component event that carries the touch JSON.
     * onDown returns true so the down event is reported as consumed, while scrolls and flings
     * return false.
     */
    public final void initGestureDetector() {
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                sendComponentEvent("", touchEventJson(BaseComponent.this, motionEvent));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
                return false;
            }
        };
        this.gestureDetector = new GestureDetector(getContext(), onGestureListener);
    }

    /**
     * 创建脏标记对象
     *
     * @return DirtyTracker
     */
    public DirtyTracker createDirtyTracker() {
        // Override point for subclasses that need their own tracker.
        return new DirtyTracker();
    }

    /**
     * createView
     */
    public final void initView() {
        // Called only from init.
        view = createView();
    }

    /**
     * 获取componentId
     *
     * @return componentId
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * getParentLayout
     *
     * @return parentLayout
     */
    public ViewGroup getParentLayout() {
        return parentLayout;
    }

    /**
     * getCutBox
     *
     * @return cutBox
     */
    public CutBoxLayout getCutBox() {
        return this.cutBox;
    }

    /**
     * getGestureDetector
     *
     * @return gestureDetector
     */
    public GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    /**
     * getIndex
     *
     * @return index
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * isVisible
     *
     * @return boolean
     */
    public boolean isVisible() {
        // Reports absolute positioning, not the visibility flag;
        // PageWebViewContainer.syncChildrenScroll uses this result to choose which cut boxes have
        // their margins offset by the scroll.
        return layoutBox.isPositionAbsolute();
    }

    /*================================== lifecycle method =================================*/

    /**
     * onPrepare
     */
    public void onPrepare() {
    }

    /**
     * getView
     *
     * @return View
     */
    public T getView() {
        return view;
    }

    /**
     * 获取left像素尺寸
     *
     * @return float
     */
    public float getLeftPx() {
        return layoutBox.getBoxX();
    }

    /**
     * 获取top像素尺寸
     *
     * @return float
     */
    public float getTopPx() {
        return layoutBox.getBoxY();
    }

    /**
     * 获取width像素尺寸
     *
     * @return float
     */
    public float getWidthPx() {
        // Width is taken as getBoxWidth minus getBoxX, so 300 and 20 give 280; attachView and
        // layoutView both use this value.
        return layoutBox.getBoxWidth() - layoutBox.getBoxX();
    }

    /**
     * 获取height像素尺寸
     *
     * @return float
     */
    public float getHeightPx() {
        // The same rule applies vertically: getBoxHeight minus getBoxY.
        return layoutBox.getBoxHeight() - layoutBox.getBoxY();
    }

    /**
     * Reads the native layout from the host on each call instead of using the parentLayout field,
     * and only updates the params of a cut box that is currently its direct child.
     */
    public final void refreshLayout() {
        ViewGroup parentLayout = webViewHost.getNaFrameLayout();
        if (isChildAttached(getCutBox(), parentLayout)) {
            parentLayout.updateViewLayout(getCutBox(), ComponentLayoutUtils.createLayoutParams(webViewHost, this));
        }
    }

    public final void layoutView() {
        if (getView() == null) {
            return;
        }

        // The position is made relative to the clip rect origin. A box at x 100 with clip left 40
        // puts the view at 60 inside the cut box, with right at 60 plus the width; all values are
        // truncated to ints.
        float left = getLeftPx() - layoutBox.getClipRect().left;
        float top = getTopPx() - layoutBox.getClipRect().top;
        float width = getWidthPx();
        float height = getHeightPx();
        float right = left + width;
        float bottom = top + height;
        getView().layout((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * 调整属性
     *
     * @param attached attached
     */
    public void updateAttributes(Object attached) {
        // Clearing before the update stops flags from an earlier round from triggering work again;
        // clearing after leaves the tracker clean for the next round.
        dirtyTracker.clear();
        applyAttributes(attached, dirtyTracker);
        applyState(dirtyTracker);
        dirtyTracker.clear();
    }

    /*=====================lifecycle function===========================*/

    /**
     * onStart
     */
    public void onStart() {
    }

    /**
     * onResume
     */
    public void onResume() {
    }

    /**
     * onPause
     */
    public void onPause() {
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig 入参
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * onActivityResult
     *
     * @param requestCode 入参
     * @param resultCode 入参
     * @param data 入参
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
    }

    /**
     * onStop
     */
    public void onStop() {
    }

    /**
     * onRestart
     */
    public void onRestart() {
    }

    /**
     * onRequestPermissionsResult
     *
     * @param requestCode 入参
     * @param permissions 入参
     * @param grantResults 入参
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
    }

    /**
     * onCreateOptionsMenu
     *
     * @param menu 入参
     */
    public void onCreateOptionsMenu(Menu menu) {
    }

    public final boolean isChildAttached(View child, ViewGroup parent) {
        // Requires both the direct parent link and an index in the parent; a null child or parent
        // yields false.
        return child != null && parent != null && child.getParent() == parent && parent.indexOfChild(child) >= 0;
    }

    /**
     * 可重载接口
     *
     * @return boolean
     */
    public boolean isNativeScrollable() {
        // The default reports no native scrolling; subclasses override this.
        return false;
    }
}
