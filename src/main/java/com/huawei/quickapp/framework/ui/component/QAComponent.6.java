package com.huawei.quickapp.framework.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.AppPathUtils;
import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.CompatUtils;
import com.huawei.fastapp.GestureHandler;
import com.huawei.fastapp.GestureHost;
import com.huawei.fastapp.TransitionUtils;
import com.huawei.fastapp.ViewModel;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.ConnectivityUtils;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.RootLayout;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.ui.view.SwipeDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for components that wrap a host view of type T. It keeps the style, attribute and
 * event data from the DOM and reacts to activity lifecycle calls.
 */
public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint{
    /**
     * Image views registered by uri, notified when image files are missing.
     */
    private static Map<Uri, IUpdateImageView> flexImageViewList = new HashMap<>();
    /**
     * The host view of component.
     */
    protected T mHost;
    private StateChangeListener mStateChangeListener;

    public interface StateChangeListener {
        void stateChangeOnTouch(View view, String attr, boolean enabled);
    }

    public StateChangeListener getStateChangeListener() {
        return mStateChangeListener;
    }

    protected Map<String, Map<String, Object>> mStyleDomData;
    protected Map<String, Object> mAttrsDomData;
    protected Map<String, Object> mAttrsRepeatItemData;

    public Map<String, Object> getmAttrsRepeatItemData() {
        return mAttrsRepeatItemData;
    }

    protected Set<String> mEventDomData;
    protected Map<String, Boolean> mStateAttrs;
    protected List<OnDomDataChangeListener> mDomDataChangeListeners;
    protected boolean mNeedActivePseudo;
    protected boolean mLazyCreate;
    /**
     * active pseudo 伪类属性默认值
     */
    private boolean mHasActivePseudo;

    private SparseArray<View.OnTouchListener> mTouchListenerList;

    protected SwipeDelegate swipeDelegate;

    private Set<ConnectivityUtils.ConnectivityListener> connectivityListeners;
    private boolean isGrayModeDisabledComponent;
    private View.OnLayoutChangeListener layoutChangeListener;
    private View.OnClickListener mHostViewOnClickListener;
    private View.OnLongClickListener mHostViewOnLongClickListener;
    private boolean widthDefined;
    private boolean heightDefined;
    private ViewTreeObserver.OnGlobalLayoutListener mOnSizeChangeLister;
    private QASDKInstance mInstance;
    private Spacing paddingSpacing;

    public Map<String, Map<String, Object>> getStyleDomData() {
        return mStyleDomData;
    }

    protected boolean quickCardRender;
    /**
     * Volatile, so a parent set on one thread is seen by reads on another.
     */
    protected volatile QAVContainer mParent;
    private Transform transform;//页面动画对象
    private TransitionUtils.Builder builder;

    public SwipeDelegate getSwipeDelegate() {
        return swipeDelegate;
    }

    public Transform getTransform() {
        return transform;
    }

    public TransitionUtils.Builder getTransitionBuilder() {
        if (builder == null) {
            builder = new TransitionUtils.Builder(this);
        }
        return builder;
    }

    public float getTranslateX() {
        T view = getHostView();
        if (view != null) {
            return view.getTranslationX();
        }
        return 0;
    }

    public float getTranslateY() {
        T view = getHostView();
        if (view != null) {
            return view.getTranslationY();
        }
        return 0;
    }

    /**
     * Quick FastViewModel of component
     */
    protected ViewModel quickVm;

    public ViewModel getVm() {
        return quickVm;
    }

    /**
     * Width from the host's layout params, or Integer.MAX_VALUE when there are none.
     */
    public int getWidth() {
        // The value is the raw layout params width, so it can be a negative constant such as
        // MATCH_PARENT rather than pixels.
        return mHost != null && mHost.getLayoutParams() != null ? mHost.getLayoutParams().width : Integer.MAX_VALUE;
    }

    /**
     * Whether the padding spacing at indices 8, 0 and 2 is undefined.
     */
    public boolean hasCheckLeftRight() {
        return FloatUtil.isUndefined(paddingSpacing.get(8)) && FloatUtil.isUndefined(paddingSpacing.get(0))
                && FloatUtil.isUndefined(paddingSpacing.get(2));
    }

    /**
     * Whether the padding spacing at indices 1 and 3 is undefined.
     */
    public boolean hasCheckTopBottom() {
        return FloatUtil.isUndefined(paddingSpacing.get(1)) && FloatUtil.isUndefined(paddingSpacing.get(3));
    }

    public void invalidateYogaLayout() {
        if (mHost != null) {
            // A host that is itself a FastYogaLayout skips this. A plain view inside a
            // FastYogaLayout first has the parent invalidate it, then requests a layout pass.
            if (!isYogaLayout() && isParentYogaLayout()) {
                CastUtils.cast(mHost.getParent(), FastYogaLayout.class, false).invalidate(mHost);
            }
            mHost.requestLayout();
        }
    }

    private IFComponentHolder mHolder;

    /**
     * LayoutDirection of component
     */
    protected String langdirection;
    private boolean isBackgroundColorSet;

    /**
     * Whether sup MarginAuto
     *
     * @return whether sup MarginAuto
     */
    public boolean isAttributeSupMarginAuto() {
        return false;
    }

    /**
     * Whether its background color has been set.
     */
    public boolean isBackgroundColorSet() {
        return isBackgroundColorSet;
    }

    /**
     * 是否是ContainerListView容器组件
     */
    public boolean isContainerListView() {
        return false;
    }

    /**
     * Whether the transition property of the given style state (or of "normal") covers the key.
     */
    public boolean isContainsTransitionProperty(String key, String currentStyle) {
        // The entry for currentStyle takes precedence. "normal" is consulted only when that entry
        // is missing or an empty string. A non-empty entry that lacks the key returns false with
        // no fallback. Matching is by substring, so any entry containing "all" matches every key
        // that is transition-applicable.
        boolean contains = false;
        if (!mStyleDomData.isEmpty() && mStyleDomData.containsKey("transitionProperty")) {
            Map<String, Object> transitionProperty = mStyleDomData.get("transitionProperty");
            if (transitionProperty != null) {
                Object current = transitionProperty.get(currentStyle);
                if (current != null && !current.toString().isEmpty()) {
                    if (current.toString().contains(key) || current.toString().contains("all")) {
                        return isTransitionApplicable(key) && containsWidthOrHeight(key, currentStyle);
                    }
                } else {
                    Object normal = transitionProperty.get("normal");
                    if (normal != null && (normal.toString().contains(key) || normal.toString().contains("all"))
                            && isTransitionApplicable(key) && containsWidthOrHeight(key, currentStyle)) {
                        contains = true;
                    }
                }
            }
        }
        return contains;
    }

    /**
     * whether the component is disabled
     *
     * @return the component disabled status
     */
    public boolean isDisabled() {
        return !mHost.isEnabled();
    }

    /**
     * Whether this component and all its ancestors are enabled.
     */
    public boolean isEnable() {
        if (mHost != null && !mHost.isEnabled()) {
            return false;
        }
        // Walks up the parents recursively. A component without a host counts as enabled and
        // defers to its ancestors.
        QAComponent parent = getParent();
        return parent == null || parent.isEnable();
    }

    /**
     * Whether host of component is fixed.
     *
     * @return whether host of component is fixed.
     */
    public boolean isFixed() {
        return mPosition != null && mPosition.isFixed();
    }

    /**
     * whether the element is a swiper.
     *
     * @return whether the element is a swiper.
     */
    public boolean isSwiper() {
        return false;
    }

    public void lazyApplyData() {
        if (TextUtils.isEmpty(langdirection)) {
            setLayoutDirection(langdirection);
        }
        applyData(true);
        applyCache();
        enableActivePseudo();
    }

    /**
     * The gesture and size listeners need mHost, so they are attached only after createViewImpl
     * has assigned it.
     */
    public T lazyCreateView() {
        mHost = createViewImpl();
        initGestureEvent(false);
        setGlobalLayoutListener();
        return mHost;
    }

    public void recycleView() {
        // do nothing.
    }

    /**
     * 是否是可延时加载
     */
    public boolean isLazy() {
        return mParent != null && mParent.isLazy();
    }

    /**
     * 是否是延时加载的view
     */
    public boolean isLazyCreate() {
        return mLazyCreate;
    }

    /**
     * Whether its host's parent is a YogaLayout.
     *
     * @return whether its host's parent is a YogaLayout.
     */
    public boolean isParentYogaLayout() {
        return mHost != null
                && mHost.getParent() instanceof FastYogaLayout;
    }

    /**
     * Whether component is in quick card
     *
     * @return whether component is in quick card.
     */
    public boolean isQuickCardRender() {
        return quickCardRender;
    }


    public boolean isTransitionApplicable(String style) {
        switch (style) {
            case "width":
            case "height":
            case "backgroundColor":
            case "backgroundPosition":
            case "opacity":
            case "transform":
                return true;
            default:
                break;
        }
        return false;
    }

    public boolean isWidthDefined() {
        return widthDefined;
    }

    public boolean isHeightDefined() {
        return heightDefined;
    }

    public boolean isYogaLayout() {
        return mHost instanceof FastYogaLayout;
    }

    /**
     * merge styles when some style was modified.
     *
     * @param domStyle  the style need be merge and applied.
     * @param needApply whether to notify the dom data change listeners
     */
    public void mergeStyles(Map<String, Map<String, Object>> domStyle, boolean needApply) {
        // A null or empty style map is a no-op.
        if (domStyle == null || domStyle.size() == 0) {
            return;
        }
        for (Map.Entry<String, Map<String, Object>> clsstyle : domStyle.entrySet()) {
            //cls class name
            String cls = clsstyle.getKey();
            // Only classes already present in mStyleDomData are merged into the stored data. A
            // class that appears only in domStyle is not stored, yet the whole domStyle is still
            // applied to the host below.
            Map<String, Object> oldPropeties = mStyleDomData.get(cls);
            if (oldPropeties != null) {
                Map<String, Object> newpropeties = domStyle.get(cls);
                if (newpropeties != null) {
                    oldPropeties.putAll(newpropeties);
                }
            }
        }
        // Without a host the stored style data is still updated, but nothing is applied and no
        // listener is told. onHostViewAttached later applies the stored mStyleDomData as a whole.
        if (mHost != null) {
            applyStyles(domStyle, true);
            if (needApply) {
                for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
                    listener.onStylesChange(this, domStyle);
                }
            }
        }
    }

    public boolean needHandleActivePseudo() {
        // Active pseudo handling needs both flags set and is never done for ScrollView or
        // RootLayout hosts.
        return mNeedActivePseudo && mHasActivePseudo && !(mHost instanceof ScrollView) && !(mHost instanceof RootLayout);
    }

    public void notifyAppearStateChange(String appearEvent, String ratio) {
        notifyAppearStateChange(appearEvent);
    }

    @Override
    public void notifyDataChange() {
        // do nothing
    }

    @Override
    public void notifyItemChanged(int index) {
        // do nothing
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityDestroy() {
        // Detaching listeners needs the host, but the touch unregister still runs without one.
        // mInstance must be non-null here.
        if (mHost != null) {
            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mOnSizeChangeLister);
            mHost.removeOnLayoutChangeListener(layoutChangeListener);
        }
        Context context = mInstance.getUIContext();
        if (context instanceof Activity) {
            TouchEventMgr.INST.unRegisterTouchListener((Activity) context);
        }
    }

    @Override
    public void onActivityPause() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Some action to be done when component removed
     */
    public void onComponentRemoved() {

    }

    public void onFocus(boolean focus) {
        if (mHost != null) {
            if (focus) {
                mHost.setFocusable(true);
                mHost.setFocusableInTouchMode(true);
                mHost.requestFocus();
            } else {
                mHost.clearFocus();
            }
        }
    }

    protected boolean mIsFullScreen;

    public void onFullscreenChange(boolean isFullscreen) {
        mIsFullScreen = isFullscreen;
        if (isListenFullscreenChange()) {
            HashMap<String, Object> map = new HashMap<>(1);
            map.put("fullscreen", isFullscreen);
            fireEvent("fullscreenchange", map);
        }
    }

    /**
     * When host was attached on the rootView, we will add its <code>attrs</code> to view.
     *
     * @param rootView the rootView of the host.
     */
    public void onHostViewAttached(ViewGroup rootView) {
        // Attributes are applied before styles, both from the stored DOM data.
        if (TextUtils.isEmpty(langdirection)) {
            setLayoutDirection(langdirection);
        }
        applyAttrs(mAttrsDomData, true);
        applyStyles(mStyleDomData, true);
    }

    /**
     * This method is invoked when the component's method is invoked which is not in the native method set.
     *
     * @param method the method name.
     * @return the return value.
     */
    public Object onInvokeUnknownMethod(String method, JSONArray args) {
        return "";
    }


    @Override
    public void onPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    }

    /**
     * Invoked when received the callback for requesting permissions.
     *
     * @param requestCode  request code
     * @param permissions  requested permissions
     * @param grantResults whether grant the permissions
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Restore component's state.
     *
     * @param state Component's Status
     */
    public void onRestoreInstanceState(Map<String, Object> state) {

    }

    /**
     * Save component's state.
     *
     * @param outState Component's Status
     */
    public void onSaveInstanceState(Map<String, Object> outState) {

    }

    /**
     * Execute when a attribute change.
     *
     * @param attr    attribute name,eg:"checked","active"
     * @param enabled attribute value is "Exists"(enabled) or not
     */
    public void onStateChanged(String attr, boolean enabled) {
        Map<String, Boolean> stateAttrs = new HashMap<>(1);
        // The stored state is read before it is written, so a repeat call with the same value
        // sends firePseudoClass an empty map rather than skipping the call.
        Boolean oldEnabled = mStateAttrs.get(attr);
        // The null check comes first because oldEnabled != enabled unboxes the Boolean.
        if (oldEnabled == null || oldEnabled != enabled) {
            mStateAttrs.put(attr, enabled);
            stateAttrs.put(attr, enabled);
        }
        firePseudoClass(stateAttrs);
    }

    @Override
    public void onUserLeaveHint() {

    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
    }

    public final void performRestoreInstanceState(Map state) {
        onRestoreInstanceState(state);
    }

    public final void performSaveInstanceState(Map<String, Object> outState) {
        onSaveInstanceState(outState);
    }

    public void removeConnectivityListener(ConnectivityUtils.ConnectivityListener listener) {
        // Listeners are removed only for a FastSDKInstance and only when the local set exists, so
        // both copies are dropped together.
        if (mInstance instanceof FastSDKInstance) {
            if (connectivityListeners != null) {
                connectivityListeners.remove(listener);
                ((FastSDKInstance) mInstance).removeConnectivityListener(listener);
            }
        }
    }

    /**
     * remove specifc event.
     *
     * @param type the event type.
     * @return true if the event type is handled, or false if it is unknown, empty or there is no host.
     */
    public boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return false;
        }

        boolean result = true;
        switch (type) {
            case "click":
            case "longpress":
            case "touchstart":
            case "touchmove":
            case "touchcancel":
            case "touchend":
                View host = mHost;
                // In gesture mode with a GestureHost, the gesture handler owns these events.
                // Otherwise only click and longpress have listeners to clear here, and the touch
                // types still return true.
                if (CompatUtils.isGestureMode(getInstance()) && mHost instanceof GestureHost) {
                    GestureHandler gesture = ((GestureHost) host).getGesture();
                    if (gesture != null) {
                        gesture.removeGesture(type);
                    }
                } else {
                    if ("click".equals(type)) {
                        mHostViewOnClickListener = null;
                        mHost.setOnClickListener(null);
                    } else if ("longpress".equals(type)) {
                        mHostViewOnLongClickListener = null;
                        mHost.setOnLongClickListener(null);
                    }
                }

                break;
            case "swipe":
                if (!CompatUtils.isGestureMode(getInstance())) {
                    // The swipe touch listener is removed from slot 1 of mTouchListenerList, and
                    // only outside gesture mode. The delegate is dropped in both modes.
                    removeTouchListener(1);
                }
                swipeDelegate = null;
                break;
            case "appear":
                // appear and disappear are bound through the parent scroller, so with no scroller
                // there is nothing to unbind.
                MixScrollable scrollable = getParentScroller();
                if (scrollable != null) {
                    scrollable.unbindAppearEvent(this);
                }
                break;
            case "disappear":
                scrollable = getParentScroller();
                if (scrollable != null) {
                    scrollable.unbindDisappearEvent(this);
                }
                break;
            case "resize":
                // Removes the same global layout listener that onActivityDestroy removes.
                mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mOnSizeChangeLister);
                break;
            case "focus":
            case "blur":
                removeEventBlur(type);
                break;
            default:
                // Unknown types return false and change nothing.
                result = false;
        }

        return result;
    }

    /**
     * remove specific events.
     *
     * @param events the events to be removed.
     */
    public void removeEvents(Set<String> events) {
        if (events != null) {
            // Events leave mEventDomData before the per-type teardown runs, and the listeners are
            // told once for the whole set.
            mEventDomData.removeAll(events);
            for (String event : events) {
                removeEvent(event);
            }
            //notify dom data
            for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
                listener.onEventsChange(this, events, false);
            }
        }
    }

    public void removeTouchListener(int identifier) {
        if (mTouchListenerList != null) {
            mTouchListenerList.remove(identifier);
            // The host's touch listener is reset only after the last identifier is gone, so
            // removing one identifier leaves the rest attached.
            if (mTouchListenerList.size() == 0 && mHost != null) {
                mHost.setOnTouchListener(null);
            }
        }
    }

    public void reportMissingImageError() {
        // The map is static, so this reports to image views registered by every component, not
        // only this one. Each report is posted rather than run inline.
        if (flexImageViewList.size() > 0) {
            for (final Map.Entry<Uri, IUpdateImageView> entry : flexImageViewList.entrySet()) {
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getValue().reportMissingImageError();
                    }
                });
            }
        }
        clearMissFileList();
    }

    public Object retrieveAttr(String attrs) {
        return getAttribute(attrs);
    }

    public void saveFlexImageView(Uri uri, IUpdateImageView view) {
        // One view per uri: registering the same uri again replaces the earlier view in the shared
        // map.
        flexImageViewList.put(uri, view);
    }

    public String saveForPdf(Bitmap bitmap, String parent, String tempFileName, JSCallback callback) {
        PdfDocument pdfDocument = new PdfDocument();
        // The page is sized to the host view's current width and height and numbered 1, so the
        // host must already be laid out.
        PdfDocument.Page page = pdfDocument.startPage(
                new PdfDocument.PageInfo.Builder(getHostView().getWidth(), getHostView().getHeight(), 1).create());
        Canvas canvas = page.getCanvas();
        // IDrawBitmapView hosts go into the page as a bitmap instead of through View.draw. A
        // bitmap passed in wins, and a snapshot is taken only when it is null.
        if (getHostView() instanceof IDrawBitmapView) {
            if (bitmap == null) {
                bitmap = getHostViewSnapshot();
            }
            if (bitmap == null) {
                callbackJs(callback, Result.builder().fail("Failed to create bitmap from component", 200));
                return null;
            }
            canvas.drawBitmap(bitmap, new Matrix(), new Paint(Paint.ANTI_ALIAS_FLAG));
        } else {
            getHostView().draw(canvas);
        }
        pdfDocument.finishPage(page);
        File pdfFile = new File(parent, tempFileName);
        FileOutputStream fos = null;
        String path = null;
        try {
            fos = new FileOutputStream(pdfFile);
            pdfDocument.writeTo(fos);
            path = pdfFile.getCanonicalPath();
        } catch (Exception e) {
            return null;
        } finally {
            // The document and stream are closed on every path that reaches the try, including a
            // failed write.
            pdfDocument.close();
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ignore) {

                }
            }
        }
        return path;
    }

    public void saveSnapshotBitmap(Bitmap bitmap, String tempFileType, float quality, JSCallback callback) {
        String parent = getSnapshotStoragePath();
        if (TextUtils.isEmpty(parent)) {
            callbackJs(callback, Result.builder().fail("Failed to get hostView temporary storage path", 200));
            return;
        }
        // The file name is ref, millis and type. For example, ref "7", time 1234 and type "png"
        // give "7-1234.png".
        final String tempFileName = getRef() + '-' + System.currentTimeMillis() + '.' + tempFileType;
        String tempFilePath = null;
        if ("pdf".equals(tempFileType)) {
            tempFilePath = saveForPdf(bitmap, parent, tempFileName, callback);
            // saveForPdf already calls back when it cannot get a bitmap, so this returns without
            // sending a second result.
            if (TextUtils.isEmpty(tempFilePath)) {
                return;
            }
            new StringBuilder().append("pdf path : ").append(tempFilePath);
        } else {
            if (bitmap == null) {
                bitmap = getHostViewSnapshot();
            }
            if (bitmap == null) {
                callbackJs(callback, Result.builder().fail("Failed to create bitmap from component", 200));
                return;
            }

            tempFilePath = compressBitampIntoFile(bitmap, parent, tempFileName, tempFileType, quality);
        }

        if (TextUtils.isEmpty(tempFilePath)) {
            callbackJs(callback, Result.builder().fail("Save snapshot failed", 300));
            return;
        }

        QASDKInstance instance = getInstance();
        // Only a FastSDKInstance can map the written file to a temp path for the app. Any other
        // instance reports an error even though the file was written.
        if (instance instanceof FastSDKInstance) {
            tempFilePath = AppPathUtils.toTempFilePath(((FastSDKInstance) instance).getAppInfo(), tempFilePath);
            JSONObject json = new JSONObject();
            json.put("tempFilePath", tempFilePath);
            callbackJs(callback, Result.builder().success(json));

        } else {
            callbackJs(callback, Result.builder().fail("internal error", 200));
        }
    }

    public void saveSnapshotToTempFilePath(String tempFileType, float quality, JSCallback callback) {
        saveSnapshotBitmap(null, tempFileType, quality, callback);
    }

    /**
     * Invokes a component method by name; methods without an invoker go to onInvokeUnknownMethod.
     */
    public final Object invoke(String methodName, JSONArray methodArgs) {
        // mHolder must be set before any invoke. Bridge failures are swallowed and return "", the
        // same value the default onInvokeUnknownMethod gives.
        Invoker invoker = mHolder.getMethodInvoker(methodName);
        if (invoker != null) {//method is defined in bridge
            try {
                return getInstance().getNativeInvokeHelper().invoke(this, invoker, methodArgs);
            } catch (Exception e) {
                new StringBuilder().append("invoke method failed:").append(methodName);
                return "";
            }
        } else {//method is undefined in bridge
            return onInvokeUnknownMethod(methodName, methodArgs);
        }
    }

    public void invokeMethod(String method, Map<String, Map<String, Object>> args) {
        if("focus".equals(method)) {
            // Focus defaults to true when args is null or has no "focus" entry.
            onFocus(args == null || args.get("focus") == null ? true : Attributes.getBoolean(args.get("focus"), Boolean.TRUE));
        }
    }

    protected QAComponent<T>.Position mPosition;

    public boolean isGrayModeDisabledComponent() {
        return isGrayModeDisabledComponent;
    }

    public void setAlignSelf(String value) {
        YogaAlign align;
        if ("flex-start".equals(value)) {
            align = YogaAlign.FLEX_START;
        } else if ("flex-end".equals(value)) {
            align = YogaAlign.FLEX_END;
        } else if ("center".equals(value)) {
            align = YogaAlign.CENTER;
        } else if ("stretch".equals(value)) {
            align = YogaAlign.STRETCH;
        } else if ("baseline".equals(value)) {
            align = YogaAlign.BASELINE;
        } else {
            // Any other value, null included, falls back to AUTO.
            align = YogaAlign.AUTO;
        }
        if (isYogaLayout()) {
            // When the host is a FastYogaLayout, the real view's yoga node is used if that view is
            // also a FastYogaLayout. Otherwise the host's own node is used.
            FastYogaLayout layout = getRealView() instanceof FastYogaLayout ? (FastYogaLayout) getRealView() : (FastYogaLayout) mHost;
            layout.getYogaNode().setAlignSelf(align);
        } else {
            // A plain host gets its node from YogaUtil, and with no node the call does nothing.
            YogaNode yogaNode = YogaUtil.getYogaNode(mHost);
            if (yogaNode != null) {
                yogaNode.setAlignSelf(align);
            }
        }
    }
}
