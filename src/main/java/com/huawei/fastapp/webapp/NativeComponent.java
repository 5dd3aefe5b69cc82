package com.huawei.fastapp.webapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.component.webview.WebViewContainer;
import com.huawei.fastapp.webapp.page.LayoutParamsFactory;
import com.huawei.fastapp.webapp.page.PageContext;

import java.util.Map;

/**
 * NativeComponent
 */
public abstract class NativeComponent<T extends View> implements LayoutChangeFrameLayout.OnLayoutChangeListener {
    private static final String TAG = "c";

    // tag key under which the component is stored on its cutbox layout
    private static final int VIEW_TAG_KEY = 2131755023;

    /**
     * componentIdAlt
     */
    protected String componentIdAlt = null;

    /**
     * componentIndex
     */
    protected int componentIndex = -1;

    /**
     * layoutInfo
     */
    public ComponentStyle layoutInfo = new ComponentStyle();

    /**
     * componentId
     */
    private String componentId;

    /**
     * 页面环境指针
     */
    protected PageContext pageContext;

    /**
     * 组件所在的appInstance
     */
    protected AppInstance appInstance;

    /**
     * view
     */
    private T view;

    /**
     * cutboxLayout
     */
    private LayoutChangeFrameLayout cutboxLayout;

    private StringTripleCallback jsCallback = null;

    private FlagSet styleFlags = null;

    private ViewGroup parentLayout = null;

    /**
     * 创建样式上下文和视图, 并将视图添加到layout
     *
     * @param appInstance Java层应用实例
     * @param id 元素ID
     * @param params 组件的属性列表 json文本
     * @param pageContext 页面环境
     * @return 是否初始化成功
     */
    public final boolean init(AppInstance appInstance, String id, Object params,
        PageContext pageContext) {
        // The page context and app instance are stored first, because the steps below read the
        // callback, the page frame and the context from them.
        this.pageContext = pageContext;
        this.appInstance = appInstance;
        componentId = id;
        jsCallback = pageContext.getJsCallback();
        // getContext reads appInstance, so it must already be set on the line above.
        cutboxLayout = new LayoutChangeFrameLayout(getContext());
        parentLayout = pageContext.getNaFrameLayout();
        createView();
        // Styles are parsed even when createView returned null, but the component then reports
        // failure below.
        styleFlags = createStateFlags();
        applyStyleJson(params, styleFlags);
        // A null native view makes init fail; nothing is attached and the manager does not
        // register the component.
        if (view == null) {
            return false;
        }
        applyStateFlags(styleFlags);
        return attachView();
    }

    /**
     * Web view containers are not put into the cutbox layout and get no layout listener or tag,
     * yet still count as attached.
     */
    protected boolean attachView() {
        int width = (int) getWidth2();
        int height = (int) getHeight2();
        if (getView() instanceof WebViewContainer) {
            return true;
        }
        // The view starts at the box size parsed from the styles, so styles must be applied before
        // this runs.
        cutboxLayout.addView(getView(), width, height);
        cutboxLayout.setOnLayoutChangeListener(this);
        // Storing the component on its cutbox layout lets code that holds only the layout find the
        // component again.
        cutboxLayout.setTag(VIEW_TAG_KEY, this);
        return true;
    }

    private void updateViewPosition() {
        FastAppLog.debug(TAG, "update cutbox view pos");
        FrameLayout parentLayout = pageContext.getNaFrameLayout();
        // Updates are skipped unless the cutbox layout is a direct child of the page frame, since
        // updateViewLayout throws for a view that is not its child.
        if (isAttachedTo(getCutboxLayout(), parentLayout)) {
            FastAppLog.debug(TAG, "isChildView and begin update view pos");
            parentLayout.updateViewLayout(getCutboxLayout(),
                LayoutParamsFactory.createLayoutParams(pageContext, this));
        }
    }

    private boolean isAttachedTo(View child, ViewGroup parent) {
        return child != null && parent != null && child.getParent() == parent && parent.indexOfChild(child) >= 0;
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        layoutView();
    }

    private void layoutView() {
        if (getView() == null) {
            return;
        }
        // The native view is placed relative to the cutbox layout, so the cut box origin is
        // subtracted. Example: box left 100 and cut box left 20 put the view at x = 80, extending
        // by the box width.
        float left = getLeft() - layoutInfo.getCutBox().left;
        float top = getTop() - layoutInfo.getCutBox().top;
        float right = left + getWidth2();
        float bottom = top + getHeight2();
        getView().layout((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * 将组件尺寸同步给JS层
     *
     * @param layoutSize 布局的大小, 宽度和高度
     */
    protected void syncComponentSize(Map<String, Object> layoutSize) {
        // Nothing is sent for a null or empty map. Only the height and width keys are copied; any
        // other keys are dropped.
        if (layoutSize == null || layoutSize.isEmpty()) {
            return;
        }
        JSONObject callbackJson = new JSONObject();
        callbackJson.put("message", "componentSizeSync");
        callbackJson.put("componentId", getComponentId());
        if (layoutSize.containsKey("height")) {
            callbackJson.put("height", layoutSize.get("height"));
        }
        if (layoutSize.containsKey("width")) {
            callbackJson.put("width", layoutSize.get("width"));
        }
        jsCallback.onValuesChanged("callNativeComponentManager", callbackJson.toJSONString(),
            pageContext.getWebViewId());
    }

    /**
     * fire component event
     *
     * @param eventName event name
     * @param params event params
     */
    public void fireComponentEvent(String eventName, Map<String, Object> params) {
        // With null params the event data is sent as null. Otherwise it holds the params entries
        // at top level plus the same map again under extraFields.
        JSONObject extra = null;
        if (params != null) {
            extra = new JSONObject();
            extra.putAll(params);
            extra.put("extraFields", params);
        }
        JSONObject sendData = new JSONObject();
        sendData.put("message", "componentEventHandle");
        sendData.put("componentId", getComponentId());
        sendData.put("componentEventName", eventName);
        sendData.put("componentEventData", extra);
        jsCallback.onValuesChanged("callNativeComponentManager", sendData.toJSONString(), pageContext.getWebViewId());
    }

    /**
     * fire component event
     *
     * @param eventName event name
     * @param params event params
     **/
    public void fireComponentEvent(String eventName, JSONObject params) {
        // Unlike the map overload, params are only nested under extraFields, and null params still
        // produce an event data object.
        JSONObject extra = new JSONObject();
        extra.put("extraFields", params);
        JSONObject sendData = new JSONObject();
        sendData.put("message", "componentEventHandle");
        sendData.put("componentId", getComponentId());
        sendData.put("componentEventName", eventName);
        sendData.put("componentEventData", extra);
        jsCallback.onValuesChanged("callNativeComponentManager", sendData.toJSONString(), pageContext.getWebViewId());
    }

    /**
     * 更新组件属性
     *
     * @param params 元素修改的参数
     */
    public void update(Object params) {
        // Flags are cleared before applying so earlier changes are not applied again, and cleared
        // afterwards so the next update starts empty.
        styleFlags.reset();
        applyStyleJson(params, styleFlags);
        applyStateFlags(styleFlags);
        styleFlags.reset();
    }

    /**
     * 应用自有定义样式只供自有样用.
     *
     * @param name5 样式ID
     * @param data 样式值
     * @param outFlags 返回样式标记
     * @return true为生效,false为未生效
     */
    protected boolean applyCustomStyle(String name5, String data, FlagSet outFlags) {
        return false;
    }

    /**
     * 应用单条样式属性
     *
     * @param name 样式的名称
     * @param value 样式的值
     * @param styleFlags 返回的样式标记
     * @return true为生效,false为未生效
     */
    protected boolean setStyleProperty(String name, Object value, FlagSet styleFlags) {
        return layoutInfo.applyProperty(appInstance.getContext(), name, value, styleFlags);
    }

    /**
     * 应用一组样式属性
     *
     * @param key 样式的名称
     * @param value 样式的值
     * @param states FlagSet
     */
    protected void applyStyleEntry(String key, Object value, FlagSet states) {
        // Keys with the style: prefix go to the shared layout info with the 6-character prefix
        // removed, so style:width becomes width. Any other key goes to applyCustomStyle as text.
        if (key.startsWith("style:")) {
            setStyleProperty(key.substring(6), value, states);
        } else {
            applyCustomStyle(key, value.toString(), states);
        }
    }

    /**
     * 应用json组成的样式属性
     *
     * @param propertyJSON 样式的名称json构成
     * @param styleFlags 返回的样式标记
     */
    protected void applyStyleJson(Object propertyJSON, FlagSet styleFlags) {
        try {
            // Params are expected as a JSON string. Entries with null values are skipped, and a
            // parse error is only logged, leaving the flags as set up to that point.
            JSONObject json = JSONObject.parseObject((String) propertyJSON);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                if (value != null) {
                    applyStyleEntry(key, value, styleFlags);
                }
            }
        } catch (JSONException e) {
            FastAppLog.error(TAG, "exception");
        }
    }

    /**
     * 生成样式标记
     *
     * @return FlagSet
     */
    protected FlagSet createStateFlags() {
        return new FlagSet();
    }

    /**
     * 应用Update产生的样式标记
     *
     * @param states 样式标记
     */
    protected void applyStateFlags(FlagSet states) {
        // Any box, position, width or height change, or the plain dirty marker, moves the cutbox
        // layout within the page frame.
        if (states.getState().isBoxDirty() || states.getState().isPositionDirty() || states.getState()
            .isWidthDirty() || states.getState().isHeightDirty() || states.dirty) {
            updateViewPosition();
        }
        if (states.getState().isVisibilityDirty() && getView() != null) {
            // Hidden components use INVISIBLE rather than GONE, so the view keeps its space in the
            // cutbox layout.
            if (layoutInfo.isVisible()) {
                getView().setVisibility(View.VISIBLE);
            } else {
                getView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * getComponentId
     *
     * @return componentId
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * 容器的左侧起始位置
     *
     * @return left
     */
    public float getLeft() {
        return layoutInfo.getBoxLeft();
    }

    /**
     * 容器的顶部起始位置
     *
     * @return top
     */
    public float getTop() {
        return layoutInfo.getBoxTop();
    }

    /**
     * 容器的宽
     *
     * @return width
     */
    public float getWidth2() {
        // Width and height come from the box edges; for example, left 10 and right 110 give a
        // width of 100.
        return layoutInfo.getBoxRight() - layoutInfo.getBoxLeft();
    }

    /**
     * 容器的高
     *
     * @return height
     */
    public float getHeight2() {
        return layoutInfo.getBoxBottom() - layoutInfo.getBoxTop();
    }

    /**
     * 创建Native实例
     */
    public final void createView() {
        view = createNativeView();
    }

    /**
     * isVisibleInLayout
     *
     * @return layout flag of the layout info
     */
    public boolean isVisibleInLayout() {
        return layoutInfo.isPositionFixed();
    }

    /**
     * getView
     *
     * @return view
     */
    public T getView() {
        return view;
    }

    /**
     * Cutbox Layout
     *
     * @return cutboxLayout
     */
    public LayoutChangeFrameLayout getCutboxLayout() {
        return cutboxLayout;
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
     * Get Context
     *
     * @return Context
     */
    public Context getContext() {
        return appInstance.getContext();
    }

    /**
     * 获得组件的索引
     *
     * @return component index
     */
    public int getComponentIndex() {
        return componentIndex;
    }

    /**
     * notify Style Change
     *
     * @param componentName component Name
     * @param style component Style
     * @param key component Key
     */
    protected void notifyStateChange(String componentName, String style, String key) {
        JSONObject content = new JSONObject();
        content.put("state", style);
        content.put("webId", pageContext.getWebViewId());
        content.put("componentName", componentName);
        content.put("id", key);
        content.put("componentId", componentIdAlt);
        pageContext.getJsBridgeListener().onValuesChanged("componentStateChange", content.toJSONString(),
            pageContext.getWebViewId());
    }

    /**
     * Activity Result
     *
     * @param requestCode Request Code
     * @param resultCode Result Code
     * @param data Result Data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Request Permission Result
     *
     * @param requestCode Request Code
     * @param permissions permissions
     * @param grantResults Grand Result
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
    }

    /**
     * Component Pause
     */
    public void onPause() {
    }

    /**
     * Component Resume
     */
    public void onResume() {
    }

    /**
     * Component Start
     */
    public void onStart() {
    }

    /**
     * Component Stop
     */
    public void onStop() {
    }

    /**
     * Component On Destroy
     */
    public void onDestroy() {
    }

    /**
     * On Configuration change
     *
     * @param newConfig Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * on Configuration Done
     */
    public void onConfigurationDone() {
    }

    /**
     * has Video Playing
     *
     * @return true if has Video Playing
     */
    public boolean hasVideoPlaying() {
        return false;
    }

    /**
     * Component Insert
     */
    public void onInsert() {
    }

    /**
     * Component Remove
     */
    public void onRemove() {
    }

    /**
     * On Destroy View
     */
    public abstract void onDestroyView();

    /**
     * create Native View
     *
     * @return T Native View
     */
    public abstract T createNativeView();

    /**
     * On Create Option Menu
     *
     * @param menu menu Object
     */
    public void onCreateOptionsMenu(Menu menu) {
    }

    /**
     * Whether Match Params
     *
     * @param params params
     * @return true if Match
     */
    public boolean matchesParams(Map<String, String> params) {
        return false;
    }
}
