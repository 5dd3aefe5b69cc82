/*
 * Base class for native views overlaid on a web page. Each component wraps its view in a
 * CutBoxLayout, which is placed inside the callback's native frame layout using margins computed
 * from the style's cut box. init must run first: it stores the callback, creates the cut box and
 * the view, and parses the JSON attribute string into style or custom attributes, recording
 * changes in an AttributeAction. It then applies those changes and adds the view to the cut box.
 * updateAttributes later repeats the parse-and-apply cycle on the same AttributeAction, layout
 * callbacks from the cut box reposition the view within it, and events return to the page through
 * the JsCallback as JSON messages.
 */
package com.huawei.ascf.components.stackcomponents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;
import com.huawei.ascf.framework.app.page.view.JsCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for generating new custom component.
 * <p/>
 * <b>Do not create Component instance directly, use {@link ComponentFactory} to create the object that you need.<b/>
 */
public abstract class Component<T extends View> implements CutBoxLayout.LayoutChangeListener {

    private static final String TAG = "Component";
    /**
     * Holds the parsed style values. Its offsets, scales and cut box drive the size and position
     * computations below.
     */
    public ComponentStyle style = new ComponentStyle();
    protected IWebViewCallBackInterface callback;

    //原生组件名
    protected String componentName;
    //ASCF空间标识
    protected String componentId = null;
    //ASCF组件标识
    protected String componentKey;
    //属性更新标识
    private AttributeAction attributeAction = null;

    private JsCallback jsCallback = null;

    /**
     * the component view's parent layout.
     */
    private ViewGroup parentLayout = null;

    /**
     * Cutbox布局，所有组件View的视口
     */
    private CutBoxLayout cutBoxLayout = null;

    /**
     * Stays -1 unless a subclass assigns it. ComponentManager.getByNodeId matches components
     * against this value.
     */
    protected int nodeId = -1;
    /**
     * the component's context instance.
     */
    protected AppInstance appInstance;

    /**
     * the composite view of rendered components.
     */
    private T view;

    /**
     * 更新CutBox布局在父布局中的位置
     */
    private void updateCutBoxPosition() {
        // Does nothing unless the cut box is currently a direct child of the native frame layout,
        // so it has no effect during init, before attachToLayout adds it. Once the cut box is
        // attached, its size and margins are recomputed from the style and applied with
        // updateViewLayout, and then subclasses are notified.
        AscfTrace.d(TAG, "update cutbox view pos");
        ViewGroup naFrameLayout = callback.getNaFrameLayout();
        if (!isViewAttached(getCutBoxLayout(), naFrameLayout)) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = ComponentLayoutUtils.createLayoutParams(callback, this);
        naFrameLayout.updateViewLayout(getCutBoxLayout(), layoutParams);
        onLayoutParamsSet(layoutParams);
    }

    /**
     * 根据组件数布局计算偏移
     */
    private void layoutComponent() {
        AscfTrace.d(TAG, "updateLayout");
        if (getView() == null) {
            return;
        }

        // Converts page coordinates into coordinates relative to the cut box. For example, offset
        // (100, 50) with a cut box starting at (80, 40) lays the view out at (20, 10). The float
        // edges are truncated to int.
        float componentLeft = getLeft() - style.getCutBox().left;
        float componentTop = getTop() - style.getCutBox().top;
        float x = componentLeft;
        float y = componentTop;
        float r = componentLeft + getWidth3();
        float b = componentTop + getHeight3();
        getView().layout((int) x, (int) y, (int) r, (int) b);
    }

    /**
     * 布局参数更新后触发
     */
    protected void onLayoutParamsSet(FrameLayout.LayoutParams params) {
    }

    /**
     * 设置组件属性
     */
    protected void setAttribute(String key, Object value, AttributeAction attributeAction) {
        // Keys prefixed "style:" go to the style with the six-character prefix removed, so
        // "style:width" becomes "width". All other keys reach handleAttribute as strings.
        if (key.startsWith("style:")) {
            applyStyle(key.substring(6), value, attributeAction);
        } else {
            handleAttribute(key, value.toString(), attributeAction);
        }
    }

    /**
     * 获取组件标识
     */
    public String getEventName() {
        return componentKey;
    }

    /**
     * 创建属性更新标识
     */
    protected AttributeAction createAttributeAction() {
        return new AttributeAction();
    }

    /**
     * Called from init after appInstance is stored, which getContext depends on.
     */
    public final void initView() {
        view = createView();
    }

    public Context getContext() {
        return appInstance.getContext();
    }

    public FrameLayout getCutBoxLayout() {
        return cutBoxLayout;
    }

    /**
     * <p>Returns height of the component.</p>
     */
    public float getHeight3() {
        // scaleY is treated as the bottom edge, so offsetY 50 and scaleY 250 give a height of 200.
        return style.getScaleY() - style.getOffsetY();
    }

    protected int getHiddenVisibility() {
        // Hidden views keep their layout space unless a subclass overrides
        // this.
        return View.INVISIBLE;
    }

    /**
     * <p>Returns composite view of rendered components.</p>
     */
    public T getView() {
        return view;
    }

    public float getLeft() {
        return style.getOffsetX();
    }

    public ViewGroup getParentLayout() {
        return parentLayout;
    }

    public float getTop() {
        return style.getOffsetY();
    }

    /**
     * <p>Returns node id of the component.</p>
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * <p>Returns width of the component.</p>
     */
    public float getWidth3() {
        // scaleX is treated as the right edge, so offsetX 20 and scaleX 120 give a width of 100.
        return style.getScaleX() - style.getOffsetX();
    }

    /**
     * <p>Returns whether the component style has a fixed position.</p>
     */
    public boolean isVisible() {
        // Returns the fixed-position flag, not style.isVisible. createLayoutParams uses it to
        // decide whether WebView scroll offsets are added.
        return style.isFixedPosition();
    }

    /**
     * <p>Component developer can override to resume what component do.</p>
     */
    public void onResume() {

    }

    /**
     * <p>Component developer can override to pause what component do.</p>
     */
    public void onPause() {

    }

    /**
     * 调用当组件呈现在视图
     */
    public void onAttached() {

    }

    /**
     * 调用组件当从被分离
     */
    public void onDetached() {

    }

    /**
     * By default every non-style attribute is ignored and false is returned. Subclasses override
     * this to handle their own keys and may set flags on attributeAction.
     */
    protected boolean handleAttribute(String key, String able, AttributeAction attributeAction) {

        return false;
    }

    public void setComponentName(String name) {
        this.componentName = name;
    }

    /**
     * 初始化组件
     */
    public final boolean init(AppInstance app, String componentKey, Object attributes, IWebViewCallBackInterface baseWebView) {

        // The callback and appInstance must be stored before getContext and createView are used
        // below.
        this.callback = baseWebView;
        this.appInstance = app;
        this.componentKey = componentKey;
        jsCallback = baseWebView.getJsCallback();
        cutBoxLayout = new CutBoxLayout(getContext());
        parentLayout = callback.getNaFrameLayout();

        initView();

        attributeAction = createAttributeAction();
        parseAttributes(attributes, attributeAction);

        // If createView returned null, the component is abandoned after parsing, and
        // ComponentManager does not register it.
        if (view == null) {
            return false;
        }

        // The cut box has no parent yet, so any repositioning is skipped and only visibility takes
        // effect. The view is then added at the parsed width and height, truncated to int.
        applyAttributeUpdates(attributeAction);
        return addToCutBox((int) getWidth3(), (int) getHeight3());
    }

    /**
     * 处理组件事件
     */
    public void handleEvent(String event, JSONObject args) {
        sendComponentEvent(event, args);
    }

    protected boolean addToCutBox(int width, int height) {
        cutBoxLayout.addView(getView(), width, height);
        cutBoxLayout.setOnLayoutChangeListener(this);
        //将组件设置为cutbox的tag，用于找到对应的组件
        cutBoxLayout.setTag(R.id.cutbox_view_item, this);
        return true;
    }

    private boolean isViewAttached(View view, ViewGroup layout) {
        if (view == null || layout == null) {
            return false;
        }
        if (view.getParent() != layout) {
            return false;
        }
        // Attached means the view's parent is exactly this layout and the layout reports a
        // non-negative child index for it.
        return !(layout.indexOfChild(view) < 0);
    }

    /**
     * 更新当前组件属性
     */
    public void updateAttributes(Object attributes) {

        // Clearing before parsing drops flags left over from init, which never resets them.
        // Clearing afterwards leaves the shared object empty between updates.
        attributeAction.reset();
        parseAttributes(attributes, attributeAction);
        applyAttributeUpdates(attributeAction);
        attributeAction.reset();
    }

    protected boolean applyStyle(String key, Object value, AttributeAction attributeAction) {
        return style.applyAttribute(appInstance.getContext(), key, value, attributeAction);
    }

    protected void parseAttributes(Object obj, AttributeAction attributeAction) {
        AscfTrace.d(TAG, "parseObjectAttribute:" + obj);
        try {
            // Expects a JSON object string. Malformed JSON is logged, and no attribute is applied.
            // optString hands each value to setAttribute in string form.
            JSONObject objs = new JSONObject((String) obj);
            Iterator<String> attrKeys = objs.keys();
            while(attrKeys.hasNext()) {
                String key = attrKeys.next();
                String attrValue = objs.optString(key);
                if (attrValue != null) {
                    setAttribute(key, attrValue, attributeAction);
                }
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, "exception " + e.getMessage());
        }
    }

    /**
     * 更新组件属性
     */
    protected void applyAttributeUpdates(AttributeAction actions) {
        // A change to box, position, cut box, width or height, or the explicit relayout flag,
        // triggers one repositioning of the cut box. Visibility is applied separately, and only
        // when its flag is set.
        boolean layoutParamsChanged = actions.getStyleUpdate().isBox() || actions.getStyleUpdate().isPosition();
        boolean cutboxChanged = actions.getStyleUpdate().isCutBox();
        boolean sizeChanged = actions.getStyleUpdate().isWidth() || actions.getStyleUpdate().isHeight();
        if (layoutParamsChanged || cutboxChanged || (sizeChanged || actions.updateRelayout)) {
            updateCutBoxPosition();
        }

        if (actions.getStyleUpdate().isVisibility() && getView() != null) {
            // A hidden view uses getHiddenVisibility, which is INVISIBLE by default, so its layout
            // space is kept.
            if (!this.style.isVisible()) {
                getView().setVisibility(getHiddenVisibility());
            } else {
                getView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendComponentEvent(String event, Object args) {
        // Builds the payload {message, componentId (the componentKey), componentEventName,
        // componentEventData} and passes it to the page function callNativeComponentManager for
        // this WebView.
        JSONObject eventObject = new JSONObject();
        JsonUtil.set(eventObject, "message", "componentEventHandle");
        JsonUtil.set(eventObject, "componentId", getEventName());
        JsonUtil.set(eventObject, "componentEventName", event);
        JsonUtil.set(eventObject, "componentEventData", args);

        jsCallback.invokeJs("callNativeComponentManager", JsonUtil.toJsonStr(eventObject), String.valueOf(callback.getWebViewId()));
    }

    public abstract T createView();

    public abstract void destroy();

    /**
     * CutBoxLayout布局改变时调用的方法
     */
    @Override
    public void onLayoutChanged(int r, int b, int oldRight, int oldBottom) {
        // Each layout pass of the cut box re-lays out the view inside it. The bounds arguments are
        // not used, because positions come from the style.
        layoutComponent();
    }

    /**
     * CutBox大小改变时触发
     */
    @Override
    public void onSizeChanged2(FrameLayout layout, int w, int h, int oldw, int oldh) {
        AscfTrace.i(TAG, "onCutBoxSizeChange,component: "
                + getView().getClass().getSimpleName()
                + " ,oldw: " + oldw + " ,w:" + w + " ,oldh:" + oldh + " ,h:" + h);
    }

    /**
     * 组件状态改变时触发
     * @param componentName ：原生组件名字
     * @param state ：状态
     * @param id ：组件的标识
     */
    protected void sendStateChange(final String componentName, final String state, final String id) {
        JSONObject eventObject = new JSONObject();
        JsonUtil.set(eventObject, "state", state);
        JsonUtil.set(eventObject, "webId", callback.getWebViewId());
        JsonUtil.set(eventObject, "componentName", componentName);
        JsonUtil.set(eventObject, "id", id);
        // This uses the componentId field, which stays null unless a subclass sets it, whereas
        // sendComponentEvent uses componentKey.
        JsonUtil.set(eventObject, "componentId", componentId);

        jsCallback.callView("componentStateChange",
                JsonUtil.toJsonStr(eventObject), callback.getWebViewId().toString(), null);
    }

    /**
     * 组件渲染添加到布局去
     * @param naFrameLayout：naFrameLayout的布局顶级页面
     * @param callback ：回调
     */
    public void attachToLayout(@NonNull FrameLayout naFrameLayout, @NonNull IWebViewCallBackInterface callback) {
        // Adds the cut box with size and margins from the style. onAttached is posted to the cut
        // box so that it runs later on the UI loop, after this call has returned.
        FrameLayout.LayoutParams layoutParams = ComponentLayoutUtils.createLayoutParams(callback, this);
        naFrameLayout.addView(getCutBoxLayout(), layoutParams);

        getCutBoxLayout().post(new Runnable() {
            @Override
            public void run() {
                onAttached();
            }
        });
    }
}
