package com.huawei.quickapp.framework.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.AppPathUtils;
import com.huawei.fastapp.CardPseudoUtil;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.ComponentStyleBinder;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IElement;
import com.huawei.fastsdk.QuickCardExtraInfo;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for elements that own a host view of type T, a yoga node and a parent container. Style
 * values are stored per state and are resolved against the current state when read.
 */
public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement,
        IUserVisibleHint {
    private ComponentStyleBinder.Builder builder;
    private BorderRadius mBorderRadiusCache;
    private CSSBackgroundDrawable mCSSBackgroundDrawable;
    protected String mDir;
    private QAComponent<T>.FloatingOnTouchListener mFloatingOnTouchListener;
    private IFComponentHolder mHolder;
    protected T mHost;
    private View.OnTouchListener mHostViewOnTouchListener;
    protected String mId;
    protected YogaNode mNode;
    private SetListenerCallback mSetListenerCallback;
    private Map<String, Object> params;
    private QuickCardExtraInfo quickCardExtraInfo;
    private String repeatExp;
    protected boolean quickCardRender;
    private int repeatIdx;
    private Map<String, QAModule> mModules;
    private float percentWidth;
    private float percentHeight;
    private QASDKInstance mInstance;
    protected Context mContext;
    /**
     * Volatile, so a parent set on one thread is seen by reads on other threads, such as
     * getBoundingClientRect, which runs off the UI thread.
     */
    protected volatile QAVContainer mParent;
    protected String mRef;
    /**
     * Maps a style name to an inner map keyed by what currentStyle(name) returns.
     */
    protected Map<String, Map<String, Object>> mStyleDomData;
    protected Set<String> mEventDomData;
    /**
     * Maps a state name to whether it is active; getCurrentStyle picks the first active one.
     */
    protected Map<String, Boolean> mStateAttrs;
    private Map<String, String> currentPseudoClass;
    private Transform transform;
    protected QAComponent<T>.Position mPosition;
    private CardPseudoUtil mCardPseudoUtil;

    public interface SetListenerCallback {
        void whenCheckListener();
    }

    /**
     * Returns "" when the host, the cached radii or dir is missing, or when dir names no corner. A
     * corner's own radius takes precedence over the shared borderRadius.
     */
    public String getBorderRadius(String dir) {
        String radius = "";
        if (mHost != null && mBorderRadiusCache != null && !TextUtils.isEmpty(dir)) {
            switch (dir) {
                case "borderTopLeftRadius": {
                    Object value;
                    // falls back to the shared border radius when the corner has none of its own
                    if (Float.isNaN(mBorderRadiusCache.getTopLeftRadius())) {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getBorderRadius())
                                + mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getBorderRadiusUnit());
                    } else {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getTopLeftRadius());
                    }
                    radius = new StringBuilder().append(value)
                            .append(mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getTopLeftRadiusUnit()))
                            .toString();
                    break;
                }
                case "borderTopRightRadius": {
                    Object value;
                    if (Float.isNaN(mBorderRadiusCache.getTopRightRadius())) {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getBorderRadius())
                                + mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getBorderRadiusUnit());
                    } else {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getTopRightRadius());
                    }
                    radius = new StringBuilder().append(value)
                            .append(mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getTopRightRadiusUnit()))
                            .toString();
                    break;
                }
                case "borderBottomLeftRadius": {
                    Object value;
                    if (Float.isNaN(mBorderRadiusCache.getBottomLeftRadius())) {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getBorderRadius())
                                + mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getBorderRadiusUnit());
                    } else {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getBottomLeftRadius());
                    }
                    radius = new StringBuilder().append(value)
                            .append(mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getBottomLeftRadiusUnit()))
                            .toString();
                    break;
                }
                case "borderBottomRightRadius": {
                    Object value;
                    if (Float.isNaN(mBorderRadiusCache.getBottomRightRadius())) {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getBorderRadius())
                                + mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getBorderRadiusUnit());
                    } else {
                        value = QAViewUtils.getQuickAppPxByReal(getInstance(), mBorderRadiusCache.getBottomRightRadius());
                    }
                    radius = new StringBuilder().append(value)
                            .append(mBorderRadiusCache.getUnitByIntValue(mBorderRadiusCache.getBottomRightRadiusUnit()))
                            .toString();
                    break;
                }
                default:
                    break;
            }
        }
        return radius;
    }

    /**
     * Returns null until a CSS background exists. Reading goes through getOrCreateCSSBackground,
     * so it also sets the host view's background layers again.
     */
    public String getBorderStyle() {
        if (mHost != null && mCSSBackgroundDrawable != null) {
            return getOrCreateCSSBackground().getBorderStyle();
        }
        return null;
    }

    /**
     * NaN when there is no host, no CSS background, an empty dir or an unknown name. Reading goes
     * through getOrCreateCSSBackground and so also sets the background layers again.
     */
    public float getBorderWidth(String dir) {
        float width = Float.NaN;
        if (mHost != null && mCSSBackgroundDrawable != null && !TextUtils.isEmpty(dir)) {
            // spacing types: 0 left, 1 top, 2 right, 3 bottom, 8 all
            switch (dir) {
                case "borderRightWidth":
                    width = getOrCreateCSSBackground().getBorderWidth(2);
                    break;
                case "borderTopWidth":
                    width = getOrCreateCSSBackground().getBorderWidth(1);
                    break;
                case "borderBottomWidth":
                    width = getOrCreateCSSBackground().getBorderWidth(3);
                    break;
                case "borderLeftWidth":
                    width = getOrCreateCSSBackground().getBorderWidth(0);
                    break;
                case "borderWidth":
                    width = getOrCreateCSSBackground().getBorderWidth(8);
                    break;
                default:
                    break;
            }
        }
        return width;
    }

    /**
     * Runs off the UI thread. getRootComponent is called before the null checks, so a component
     * not attached under a RootComponent throws IllegalStateException instead of reporting a
     * failure.
     */
    @JSMethod(uiThread = false)
    public void getBoundingClientRect(JSCallback callback) {
        T host = this.mHost;
        View rootView = getRootComponent().getHostView();
        Integer failCode = 200;
        if (host != null && rootView != null) {
            int[] location = {0, 0};
            int[] size = {0, 0};
            try {
                // If reading the view throws, the helper fills location and size instead.
                host.getLocationInWindow(location);
                size[0] = host.getWidth();
                size[1] = host.getHeight();
            } catch (Exception e) {
                getLocationInWindow(host, location, size);
            }
            // Only a view that is zero in both dimensions fails. A 0 x 40 view still reports a
            // rect.
            if (size[0] == 0 && size[1] == 0) {
                callbackJs(callback, Result.builder().fail("component view size is zero", failCode));
                return;
            }
            int[] rootLocation = {0, 0};
            int[] rootSize = {0, 0};
            try {
                rootView.getLocationInWindow(rootLocation);
            } catch (Exception e) {
                getLocationInWindow(rootView, rootLocation, rootSize);
            }
            // position relative to the root component's view
            Point point = new Point(location[0] - rootLocation[0], location[1] - rootLocation[1]);
            // Example: host at window (100, 300), root at (0, 200) and size 50 x 40 give left 100,
            // top 100, right 150, bottom 140, before changeOutputRealFloat converts each value.
            JSONObject rect = new JSONObject();
            rect.put("left", changeOutputRealFloat(point.x));
            rect.put("top", changeOutputRealFloat(point.y));
            rect.put("right", changeOutputRealFloat(point.x + size[0]));
            rect.put("bottom", changeOutputRealFloat(point.y + size[1]));
            rect.put("width", changeOutputRealFloat(size[0]));
            rect.put("height", changeOutputRealFloat(size[1]));
            callbackJs(callback, Result.builder().success(rect));
            return;
        }
        callbackJs(callback, Result.builder().fail("component view is null", failCode));
    }

    public CSSBackgroundDrawable getCSSBackgroundDrawable() {
        return mCSSBackgroundDrawable;
    }

    public CardPseudoUtil getCardPseudoUtil() {
        return mCardPseudoUtil;
    }

    public JSONObject getComputedStyle() {
        JSONObject styleObj = new ComponentStyle(this).getStyleObj();
        return new ComponentStyleHelper(this).getComputedStyle(styleObj);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The default applies only when the key has no entry at all. If the key exists but has no
     * value for the current state, this returns null.
     */
    public Object getCurStateStyle(String key, Object defaultValue) {
        Map<String, Object> data = mStyleDomData.get(key);
        if (data != null) {
            return data.get(currentStyle(key));
        } else {
            return defaultValue;
        }
    }

    /**
     * Same lookup as getCurStateStyle. A key with no value for the current state passes null to
     * the converter along with the default.
     */
    public float getCurStateStyleFloat(String key, float defaultValue) {
        Map<String, Object> data = mStyleDomData.get(key);
        if (data != null) {
            return Attributes.getFloat(getInstance(), data.get(currentStyle(key)), defaultValue);
        } else {
            return defaultValue;
        }
    }

    public int getCurStateStyleInt(String key, int defaultValue) {
        Map<String, Object> data = mStyleDomData.get(key);
        if (data != null) {
            return Attributes.getInt(getInstance(), data.get(currentStyle(key)), defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getCurStateStyleString(String key, String defaultValue) {
        Map<String, Object> data = mStyleDomData.get(key);
        if (data != null) {
            return Attributes.getString(data.get(currentStyle(key)), defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Null unless the instance is a FastSDKInstance.
     */
    public String getCurrentNetworkType() {
        if (mInstance instanceof FastSDKInstance) {
            return ((FastSDKInstance) mInstance).getNetworkType();
        }
        return null;
    }

    public Map<String, String> getCurrentPseudoClass() {
        return currentPseudoClass;
    }

    /**
     * Returns the first state whose flag is true in the map's iteration order. With several true
     * states, the map's ordering decides which one wins. Returns "normal" when none is set or the
     * map is empty.
     */
    public String getCurrentStyle() {
        for (Map.Entry<String, Boolean> entry : mStateAttrs.entrySet()) {
            if (entry.getValue()) {
                return entry.getKey();
            }
        }
        return "normal";
    }

    /**
     * Needs a host view. Prefers the solid colour of the window root view's background. Any other
     * drawable falls back to the theme default.
     */
    public int getDefaultBackgroundColor() {
        Drawable background = mHost.getRootView().getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return ColorUtils.parseColor(getDefaultBackgroundColorByTheme());
    }

    public String getDir() {
        return mDir;
    }

    /**
     * Only GONE maps to "none"; INVISIBLE still reports "flex".
     */
    public String getDisplay() {
        if (mHost == null) {
            return null;
        }
        return mHost.getVisibility() == View.GONE ? "none" : "flex";
    }

    public Set<String> getDomEvents() {
        return mEventDomData;
    }

    /**
     * NaN when either the host view or the yoga node is missing.
     */
    public float getFlexBasis() {
        if (mHost != null && mNode != null) {
            return mNode.getFlexBasis().value;
        }
        return Float.NaN;
    }

    public float getFlexGrow() {
        if (mHost != null && mNode != null) {
            return mNode.getFlexGrow();
        }
        return Float.NaN;
    }

    public float getFlexShrink() {
        if (mHost != null && mNode != null) {
            return mNode.getFlexShrink();
        }
        return Float.NaN;
    }

    public View.OnTouchListener getFloatingHandlerListener() {
        return mFloatingOnTouchListener;
    }

    /**
     * Integer.MAX_VALUE when the host or its layout params are missing. Otherwise this is the raw
     * layout params height, which can be MATCH_PARENT or WRAP_CONTENT.
     */
    public int getHeight() {
        return mHost != null && mHost.getLayoutParams() != null ? mHost.getLayoutParams().height
                : Integer.MAX_VALUE;
    }

    public IFComponentHolder getHolder() {
        return mHolder;
    }

    public T getHost() {
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public View.OnTouchListener getHostViewOnTouchListener() {
        return mHostViewOnTouchListener;
    }

    /**
     * Returns null without a host, or when width or height is zero. The bitmap is first filled
     * with the default background colour, so transparent parts of the view come out in that
     * colour.
     */
    public Bitmap getHostViewSnapshot() {
        if (mHost == null) {
            return null;
        }
        int width = mHost.getWidth();
        int height = mHost.getHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return null;
            }
            bitmap.eraseColor(getDefaultBackgroundColor());
            Canvas canvas = new Canvas(bitmap);
            mHost.draw(canvas);
            return bitmap;
        }
        return null;
    }

    public String getId() {
        return mId;
    }

    /**
     * -1 when there is no parent, or when the parent's child list does not contain this component.
     */
    public int getIndex() {
        return mParent == null ? -1 : mParent.mChildren.indexOf(this);
    }

    public QASDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    /**
     * Integer.MAX_VALUE means unknown: no host, no layout params, non-margin params or an
     * unrecognised dir. Values are read from defaultLayoutParams(), not from the host's current
     * params.
     */
    public int getMargin(String dir) {
        int margin = Integer.MAX_VALUE;
        if (mHost != null && mHost.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = defaultLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                switch (dir) {
                    case "marginTop":
                        margin = getMarginTop(mlp);
                        break;
                    case "marginBottom":
                        margin = getMarginBottom(mlp);
                        break;
                    case "marginRight":
                        margin = getMarginRight(mlp);
                        break;
                    case "marginLeft":
                        margin = getMarginLeft(mlp);
                        break;
                    default:
                        break;
                }
            }
        }
        return margin;
    }

    /**
     * Without a yoga node, max sizes report 2.1474836E9 and min sizes report 0.
     */
    public float getMaxHeight() {
        return mNode == null ? 2.1474836E9F : getNode().getMaxHeight().value;
    }

    public float getMaxWidth() {
        return mNode == null ? 2.1474836E9F : mNode.getMaxWidth().value;
    }

    public float getMinHeight() {
        return mNode == null ? 0.0F : getNode().getMinHeight().value;
    }

    public float getMinWidth() {
        return mNode == null ? 0.0F : mNode.getMinWidth().value;
    }

    public QAModule getModule(String moduleName) {
        return mModules.get(moduleName);
    }

    public YogaNode getNode() {
        return mNode;
    }

    /**
     * Margins come from the yoga node only when the parent lays out with yoga; otherwise 0.
     */
    public float getNodeMargin(YogaEdge edge) {
        if (isParentYogaLayout()) {
            return mNode.getMargin(edge).value;
        }
        return 0.0F;
    }

    public float getOpacity() {
        return mHost == null ? Float.NaN : mHost.getAlpha();
    }

    /**
     * Needs a host view, since mHost is dereferenced. In quick card render mode no drawable is
     * created here, and getRealCssDrawable supplies the one to use. Every call sets the host
     * background again. An empty background becomes a one-layer LayerDrawable, and a plain
     * background is kept underneath with the CSS layer on top.
     */
    public CSSBackgroundDrawable getOrCreateCSSBackground() {
        if (!quickCardRender && mCSSBackgroundDrawable == null) {
            mCSSBackgroundDrawable = new CSSBackgroundDrawable(DeviceUtils.getDensity(mContext));
        }
        CSSBackgroundDrawable realCssDrawable = getRealCssDrawable();
        Drawable background = mHost.getBackground();
        if (background == null) {
            mHost.setBackground(new LayerDrawable(new Drawable[]{realCssDrawable}));
        } else {
            // An existing LayerDrawable is rebuilt from the positions of its CSS and image layers.
            // If that yields null the current background is left untouched, but the CSS drawable
            // is still returned.
            if (background instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) background;
                int count = layerDrawable.getNumberOfLayers();
                // layer holding the css background, -1 if none
                int cssIndex = -1;
                for (int i = 0; i < count; i++) {
                    if (layerDrawable.getDrawable(i) instanceof CSSBackgroundDrawable) {
                        cssIndex = i;
                        break;
                    }
                }
                // layer holding an image background, -1 if none
                int imgIndex = -1;
                for (int i = 0; i < count; i++) {
                    if (layerDrawable.getDrawable(i) instanceof NinePatchDrawable
                            || layerDrawable.getDrawable(i) instanceof SizeBackgroundDrawable) {
                        imgIndex = i;
                        break;
                    }
                }
                Drawable[] drawables = deleteEmptyElement(getDrawables(layerDrawable, count, cssIndex, imgIndex));
                if (drawables != null) {
                    mHost.setBackground(new LayerDrawable(drawables));
                }
                return realCssDrawable;
            }
            mHost.setBackground(new LayerDrawable(new Drawable[]{background, realCssDrawable}));
        }
        return realCssDrawable;
    }

    /**
     * Uses the same spacing indexes as getBorderWidth. NaN for no host or an empty or unknown dir.
     */
    public float getPadding(String dir) {
        if (mHost != null && !TextUtils.isEmpty(dir)) {
            switch (dir) {
                case "paddingLeft":
                    return getPadSpacing(0);
                case "padding":
                    return getPadSpacing(8);
                case "paddingTop":
                    return getPadSpacing(1);
                case "paddingBottom":
                    return getPadSpacing(3);
                case "paddingRight":
                    return getPadSpacing(2);
                default:
                    return Float.NaN;
            }
        }
        return Float.NaN;
    }

    public QAVContainer getParent() {
        return mParent;
    }

    /**
     * Ancestors are checked up to and including the root component. Null when the chain ends first
     * or nothing matches. Each step calls getRootComponent, which throws if the chain has no
     * RootComponent at its top.
     */
    public HScrollable getParentHScroller() {
        QAComponent cmp = this;
        do { // support root component is scroll
            cmp = cmp.getParent();
            if (cmp == null) {
                return null;
            }

            if (cmp instanceof HScrollable) {
                return (HScrollable)cmp;
            }
        } while(cmp != this.getRootComponent());

        return null;
    }

    public MixScrollable getParentScroller() {
        QAComponent cmp = this;
        do { // support root component is scroll
            cmp = cmp.getParent();
            if (cmp == null) {
                return null;
            }
            if (cmp instanceof MixScrollable) {
                return (MixScrollable)cmp;
            }
        } while(cmp != this.getRootComponent());

        return null;
    }

    public float getPercentHeight() {
        return percentHeight;
    }

    public float getPercentWidth() {
        return percentWidth;
    }

    public QAComponent<T>.Position getPosition() {
        return mPosition;
    }

    public QuickCardExtraInfo getQuickCardExtraInfo() {
        return quickCardExtraInfo;
    }

    public View getRealHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public String getRef() {
        return mRef;
    }

    public String getRepeatExp() {
        return repeatExp;
    }

    public int getRepeatIdx() {
        return repeatIdx;
    }

    /**
     * Walks mParent to the top. A chain that does not end in a RootComponent, such as a detached
     * subtree, throws IllegalStateException.
     */
    public RootComponent getRootComponent() {
        QAComponent cmp = this;
        while (cmp.mParent != null) {
            cmp = cmp.mParent;
        }
        if (!(cmp instanceof RootComponent)) {
            throw new IllegalStateException("we must have a root component.");
        }
        return (RootComponent) cmp;
    }

    /**
     * Returns the outermost Scroller among this component and its ancestors. The topmost
     * component, the one without a parent, is never collected, so the root itself is not a
     * candidate. A component with no parent gets null. Example: root → A (Scroller) → B (Scroller)
     * → this returns A, not B.
     */
    public Scroller getRootScroller() {
        List<QAComponent> ancestors = new ArrayList<>();
        for (QAComponent cmp = this; cmp.mParent != null; cmp = cmp.mParent) {
            ancestors.add(cmp);
        }
        // search from the outermost component inwards
        for (int i = ancestors.size() - 1; i >= 0; i--) {
            QAComponent cmp = ancestors.get(i);
            if (cmp instanceof Scroller) {
                return (Scroller) cmp;
            }
        }
        return null;
    }

    public float getRotation() {
        T hostView = getHostView();
        if (hostView != null) {
            return hostView.getRotation();
        }
        return 0.0F;
    }

    public float getRotationX() {
        T hostView = getHostView();
        if (hostView != null) {
            return hostView.getRotationX();
        }
        return 0.0F;
    }

    public float getRotationY() {
        T hostView = getHostView();
        if (hostView != null) {
            return hostView.getRotationY();
        }
        return 0.0F;
    }

    /**
     * The reported scale has the transform's Z factor divided out. Example: a view scale of 2.0
     * with a factor of 2.0 reports 1.0. With no host the identity scale 1.0 is returned.
     */
    public float getScaleX() {
        T hostView = getHostView();
        if (hostView != null) {
            float scaleX = hostView.getScaleX();
            return transform != null ? scaleX / transform.getFactorZ() : scaleX;
        }
        return 1.0F;
    }

    public float getScaleY() {
        T hostView = getHostView();
        if (hostView != null) {
            float scaleY = hostView.getScaleY();
            return transform != null ? scaleY / transform.getFactorZ() : scaleY;
        }
        return 1.0F;
    }

    public SetListenerCallback getSetListenerCallback() {
        return mSetListenerCallback;
    }

    /**
     * Creates the snapshot directory under the storage root if needed. Null when there is no root
     * path or the directory cannot be created.
     */
    public String getSnapshotStoragePath() {
        String rootPath = AppPathUtils.getStorageRootPath(getInstance());
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        File file = new File(rootPath + File.separator, "snapshot");
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return AppPathUtils.getCanonicalPath(file);
    }

    public Map<String, Boolean> getStateAttrs() {
        return mStateAttrs;
    }
}
