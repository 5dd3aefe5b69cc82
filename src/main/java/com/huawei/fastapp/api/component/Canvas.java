/*
 * Provides the "canvas" UI component, which wraps a CanvasView in a CanvasViewHolder and connects
 * it to a CanvasModule once addModule supplies one. The id attribute registers the component in a
 * per-instance canvas registry. Only the first component with a given id becomes enabled; a
 * duplicate is hidden, and so is a canvas without an id, which fires an error event when that
 * event is bound. Bound touch, longtap and error events are tracked in flags. The flags decide
 * whether disableScroll takes effect and whether a touch-down is kept from parent scrollers.
 * toTempFilePath needs the module to be attached first and runs its work on the instance's JS
 * runtime thread.
 */
package com.huawei.fastapp.api.component;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.canvas.CanvasModule;
import com.huawei.fastapp.api.view.canvas.CanvasView;
import com.huawei.fastapp.api.view.canvas.CanvasViewHolder;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.CanvasRegistry;
import com.huawei.fastapp.CanvasRegistry2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.JsRuntimeManager;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.JSModule;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.Scroller;
import com.huawei.quickapp.framework.ui.component.animation.ISingletonContext;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Component(name = "canvas", registerType = BatchMode.BATCH)
public class Canvas extends QAComponent<CanvasViewHolder> implements ISingletonContext {
    private static final String TAG = "Canvas";
    /**
     * Follows whether the APK is debuggable.
     */
    protected boolean mDebug;
    /**
     * Stays true only while disableScroll is set and at least one of touchstart, touchmove,
     * touchend or touchcancel is bound.
     */
    private boolean mDisableScroll;
    private boolean mIsBindTouchStart;
    private boolean mIsBindTouchMove;
    private boolean mIsBindTouchEnd;
    private boolean mIsBindTouchCancel;
    private boolean mIsBindLongTap;
    private boolean mIsBindError;
    /**
     * Set to true only when this component registered its id first; it stays false for a missing,
     * empty or duplicate id.
     */
    private boolean mEnable;
    private String mCanvasId;
    private FastSDKInstance mFastInstance;
    /**
     * Assigned in addModule and null until then; toTempFilePath fails while it is null.
     */
    CanvasModule canvasModule;
    /**
     * Defaults to "ltr" and is pushed to the module both when the direction changes and when the
     * module is attached.
     */
    private String dir;
    private BiNormAdapter adapter;
    private CanvasView mCanvasView;
    private View.OnTouchListener mOnTouchListener;
    /**
     * Allows id registration to happen once; doAddToCanvasManager clears it after the first
     * non-empty id.
     */
    private boolean first;
    /**
     * view的宽度
     */
    @JSField(target = "canvas",alias = "width", targetType = TargetType.COMPONENT,readonly = true,uiThread = false)
    private int width;
    /**
     * view的高度
     */
    @JSField(target = "canvas",alias = "height",targetType = TargetType.COMPONENT,readonly = true,uiThread = false)
    private int height;


    public Canvas(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
        mDebug = QAEnvironment.isApkDebugable();
        canvasModule = null;
        mDisableScroll = false;
        mIsBindTouchStart = false;
        mIsBindTouchMove = false;
        mIsBindTouchEnd = false;
        mIsBindTouchCancel = false;
        mIsBindLongTap = false;
        mIsBindError = false;
        mEnable = false;
        mFastInstance = null;
        dir ="ltr";
        adapter = QASDKManager.getInstance().getmBiNormAdapter();
        // When scrolling is disabled, it consumes ACTION_DOWN and asks the parent not to
        // intercept, so the rest of the gesture stays on the canvas. Returning false otherwise
        // keeps normal touch dispatch.
        mOnTouchListener = new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mDisableScroll) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                return false;
            }
        };
        first = true;
        this.mFastInstance = instance instanceof FastSDKInstance ? (FastSDKInstance) instance : null;
        setGrayModeDisabledComponent(true);
    }

    /**
     * Both the holder and the CanvasView point back to this component, and the touch and
     * long-press listeners are attached before the view goes into the holder.
     */
    @Override
    public CanvasViewHolder createViewImpl() {
        CanvasViewHolder holder = new CanvasViewHolder(mContext);
        mCanvasView = new CanvasView(mContext);
        mCanvasView.setComponent(this);
        holder.setComponent(this);
        mCanvasView.setCanvasTouchListener(mOnTouchListener);
        mCanvasView.setOnLongClickListener(mLongClickListener);
        holder.setCanvasView(mCanvasView);
        return holder;
    }

    /**
     * Gives a default size of 300 by 225 when the style sets no width or height. Values the style
     * already sets are never overwritten.
     */
    private void adjustYoga(){
        if(!getStyleDomData().containsKey("width")){
            this.setWidth(String.valueOf((int) 300));
        }
        if(!getStyleDomData().containsKey("height")){
            this.setHeight(String.valueOf((int) 225));
        }
    }

    /**
     * 将原生单位值换算成canvas网页单位值
     */
    @Override
    public int getWidth() {
        return (int) QAViewUtils.getWebPxByWidth(this.getInstance(), super.getWidth());
    }

    @Override
    public int getHeight() {
        return (int) QAViewUtils.getWebPxByWidth(this.getInstance(), super.getHeight());
    }

    public int getComponentWidth(){
        return super.getWidth();
    }

    public int getComponentHeight(){
        return super.getHeight();
    }

    @Override
    public boolean addEvent(String event) {
        if (event == null) {
            return false;
        }

        setCanvasBindEventOn(event, true);

        mDisableScroll = mDisableScroll && (isTouchMove() || mIsBindTouchCancel);

        return super.addEvent(event);
    }

    /**
     * remove events on QAComponent
     *
     * @param event event tag
     * @return true if removed success, otherwise false
     */
    @Override
    public boolean removeEvent(String event) {
        if (event == null) {
            return false;
        }

        setCanvasBindEventOn(event, false);

        return super.removeEvent(event);
    }

    /**
     * Types that are not recognised change no flag and are only reported through the adapter, if
     * there is one. Binding "error" on a component that is not enabled fires an error right away,
     * for example "canvas id c1 in this page has already existed" for a second canvas with id c1.
     */
    private void setCanvasBindEventOn(final String type, final boolean on) {
        switch (type) {
            case "touchstart":
                mIsBindTouchStart = on;
                break;
            case "touchmove":
                mIsBindTouchMove = on;
                break;
            case "touchend":
                mIsBindTouchEnd = on;
                break;
            case "touchcancel":
                mIsBindTouchCancel = on;
                break;
            case "longtap":
                mIsBindLongTap = on;
                break;
            case "error":
                mIsBindError = on;
                if(mIsBindError) {
                    if (!mEnable) {
                        if (mCanvasId == null){
                            doFireError("canvas id attribute is undefined");
                        }else {
                            doFireError("canvas id " + mCanvasId + " in this page has already existed");
                        }
                    }
                }
                break;
            default:
                if (adapter != null){
                    adapter.reportException(mContext,mContext.getPackageName(),"","Canvas","setCanvasBindEventOn","setCanvasBindEventOn type value is error");
                }
                break;
        }
    }

    @Override
    public void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        if (!TextUtils.isEmpty(direction)) {
            dir = direction;
            if(canvasModule != null) {
                canvasModule.setDir(dir);
            }
        }
    }

    /**
     * Covers only touchstart, touchmove and touchend; callers check touchcancel on its own.
     */
    private boolean isTouchMove() {
        return mIsBindTouchStart || mIsBindTouchMove || mIsBindTouchEnd;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        switch (key) {
            case "disableScroll":
                mDisableScroll = QAUtils.getBoolean(value, Boolean.FALSE);
                mDisableScroll = mDisableScroll && (isTouchMove() || mIsBindTouchCancel);

                return true;
            case "id":
                if(value != null && first){
                    mCanvasId = String.valueOf(value);
                    doAddToCanvasManager(mCanvasId, getHostView());
                }
                // falls through
            default:
                return super.setAttribute(key, value);
        }
    }

    /**
     * The registry is created on first use. A duplicate id disables the component and hides its
     * view with GONE. An empty id returns without clearing first, so a later non-empty id can
     * still register. Without a FastSDKInstance the component becomes enabled with no registry at
     * all.
     */
    private void doAddToCanvasManager(String canvasId, @NonNull View view){
        if(!first){
            return;
        }
        if(TextUtils.isEmpty(canvasId)){
            return;
        }
        if (mFastInstance != null) {
            if (mFastInstance.getSingletonManager() == null) {
                CanvasRegistry2 ll = new CanvasRegistry2(mFastInstance);
                mFastInstance.setSingletonManager(ll);
            }
            if (this.mFastInstance.getSingletonManager().contains(canvasId)) {
                mEnable = false;
                mCanvasId = canvasId;
                first = false;
                view.setVisibility(View.GONE);
                return;
            }
        }

        first = false;
        mCanvasId = canvasId;
        mEnable = true;
        if (mFastInstance != null) {
            mFastInstance.getSingletonManager().register(canvasId, this);
        }
    }

    @Override
    public void applyAttrs(Map<String, Object> stylesToApply) {
        super.applyAttrs(stylesToApply);
        adjustYoga();
    }

    /**
     * Updates the enabled and scrolling state of the parent scrollers. Invoked from {@link #mLongClickListener}.
     * @param disallowIntercept the enabled state to set on the parent scrollers.
     */
    private void doDisableScroll(boolean disallowIntercept){
        // Each Scroller whose real view is the framework ScrollView or a HorizontalScrollView gets
        // its enabled state set to the argument, and its nested scrolling or horizontal scrollbar
        // set to the opposite. Other view types, and scrollers with no real view, are skipped.
        ArrayList<Scroller> ret = getParentScrollers();
        int count = ret.size();
        if(count == 0){
            return;
        }

        for(int j = 0; j < count; j++){
            Scroller tmp = ret.get(j);
            ViewGroup temp = tmp.getRealView();
            if(temp == null){
                continue;
            }
            ScrollView v1 = null;
            HorizontalScrollView h1 = null;

            if (temp instanceof ScrollView) {
                v1 = (ScrollView)temp;
            } else if (temp instanceof HorizontalScrollView) {
                h1 = (HorizontalScrollView) temp;
            }

            if(v1 != null) {
                v1.setEnabled(disallowIntercept);
                v1.setNestedScrollingEnabled(!disallowIntercept);
            }

            if(h1 != null) {
                h1.setEnabled(disallowIntercept);
                h1.setHorizontalScrollBarEnabled(!disallowIntercept);
            }
        }
    }

    /**
     * Get the scroll Component, the scroll component ordering is from son to mother.
     * @return the scroll components above the current Canvas component.
     */
    private ArrayList<Scroller> getParentScrollers(){
        ArrayList<Scroller> list = new ArrayList<>();
        QAComponent currentChild = this;
        // Walks all the way to the root and collects every Scroller ancestor, not only the nearest
        // one.
        do {
            currentChild = currentChild.getParent();
            if(currentChild == null){
                break;
            }

            if(currentChild instanceof Scroller){
                list.add((Scroller)currentChild);
            }
        }while (true);
        return list;
    }

    @Override
    public void destroy() {
        if (mEnable) {
            if (mFastInstance != null) {
                CanvasRegistry cr = mFastInstance.getSingletonManager();
                if(cr != null) {
                    cr.unregister(mCanvasId);
                }
            }
            CanvasView canvasView = (CanvasView) getHostView().getChildAt(0);
            if(canvasView != null) {
                canvasView.setCanvasTouchListener(null);
                canvasView.setOnLongClickListener(null);
            }
        }
        super.destroy();
    }

    @Override
    @JSMethod(target = "canvas",targetType = TargetType.COMPONENT,uiThread = false)
    public void toTempFilePath(final String params,final JSCallback callback){
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        if(adapter != null){
            adapter.reportEvent(getContext(),"ComponentMethod", QuickAppInfo2.getInstance().getPackageName(),"Canvas.toTempFilePath");
        }
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (Canvas.this.canvasModule != null) {
                    try {
                        JSONObject param = JSON.parseObject(params);
                        canvasModule.toTempFilePath(param,callback);
                    } catch (Exception e){
                        FastLogUtils.eF(TAG,"Failed to parser param."+e.getMessage());
                        if(callback != null){
                            callback.invoke(Result.builder().fail("Failed to parser param"));
                        }
                        if(Canvas.this.adapter != null){
                            Canvas.this.adapter.reportException(mContext,mContext.getPackageName(),"",TAG,"toTempFilePath","Failed to parser param"+e.getMessage());
                        }
                    }
                } else {
                    FastLogUtils.eF(TAG,"Calling toTempFilePath method fails, getContext needs to be executed first");
                    if(callback != null){
                        callback.invoke(Result.builder().fail("getContext needs to be executed first."));
                    }
                }
            }
        };
        // Uses this instance's JS runtime when one exists; otherwise the command goes to the
        // bridge manager's thread.
        JsRuntime runtime = mFastInstance != null
                ? JsRuntimeManager.getInstance().getRuntime(mFastInstance.getInstanceId()) : null;
        if (runtime != null) {
            runtime.post(command);
        } else {
            QABridgeManager.getInstance().post(command);
        }
    }

    @Override
    public void addModule(String name, QAModule module) {
        super.addModule(name,module);
        if(module instanceof CanvasModule){
            canvasModule = (CanvasModule)module;
            canvasModule.doSetCanvasContext(getRef(),mCanvasId);
            canvasModule.setDir(dir);
            canvasModule.setComponent(this);
        }
    }

    @JSModule(alias = "getContext",module = CanvasModule.class,uiThread = false)
    public void getContext(String type){
        //触发初始化
    }

    public CanvasModule getCanvasModule(){
        return canvasModule;
    }

    /**
     * <p>Called on long press: disables scrolling of the parent scrollers and, if bound,
     * fires the longtap event and blocks the parent from intercepting the gesture.</p>
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View v) {
            // Parent scrollers are changed on every long press, even when longtap is not bound.
            // Returning true consumes the long click.
            doDisableScroll(true);
            if(mIsBindLongTap) {
                fireEvent("longtap");
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    };

    /**
     * The error is always logged but fired only while "error" is bound, with the payload {detail:
     * {errMsg: error}}.
     */
    private void doFireError(String error) {
        FastLogUtils.eF(error);
        if(!mIsBindError)
            return;
        Map<String,Object> params = new HashMap<>(2);
        JSONObject detail = new JSONObject();
        detail.put("errMsg",error);
        params.put("detail",detail);
        fireEvent("error",params,null);
    }

    public CanvasView getCanvasView() {
        return mCanvasView;
    }

    public String getCanvasId() {
        return mCanvasId;
    }
}
