package com.huawei.quickapp.framework.ui.component;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentGesture;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.ConnectivityHelper;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.WrappedValue;
import com.huawei.fastapp.GestureHost;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.LinearGradientDrawable;
import com.huawei.quickapp.framework.ui.view.NinePatchRadiusDrawable;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.taobao.weex.WXSDKInstance;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Base class for component, every component class should extends it.
 */
public abstract class QAComponent <T extends View>
        implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
    protected Context mContext;
    /**
     * Used only in card rendering, keyed by host view.
     */
    private final Map<View, CSSBackgroundDrawable> cssBackgroundDrawableMap;

    protected boolean quickCardRender;

    private BorderRadius mBorderRadiusCache;

    protected T mHost;
    protected YogaNode mNode;

    protected String langdirection;

    private QASDKInstance mInstance;
    private LinearGradientDrawable mGradientDrawable;
    private SizeBackgroundDrawable mSize;
    private NinePatchRadiusDrawable mNinePatchRadiusDrawable;
    private CSSBackgroundDrawable mCSSBackgroundDrawable;
    private String mBackgroundImg;

    protected Map<String, Map<String, Object>> mStyleDomData;
    private List<View.OnFocusChangeListener> focusChangeListenerList;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener mOnDrawFinishListener;
    protected String targetRef;
    private CommonTouchListener commonTouchListener;
    private View.OnFocusChangeListener mBlurOnFocusChangeListener;
    /**
     * Static, so this value is shared by every component.
     */
    private static boolean unzipStatus = false;

    public interface StateChangeListener {
        void stateChangeOnTouch(View view, String state, boolean isStateChange);
    }

    private StateChangeListener mStateChangeListener;

    /**
     * Under a yoga parent, the margin comes from the yoga node, rounded to whole pixels; for
     * example, 2.5 becomes 3. Otherwise it comes from the layout params.
     */
    private int getMarginTop(ViewGroup.MarginLayoutParams layoutParams) {
        return isParentYogaLayout() ? Math.round(mNode.getMargin(YogaEdge.TOP).value) : layoutParams.topMargin;
    }

    private int getMarginBottom(ViewGroup.MarginLayoutParams layoutParams) {
        return isParentYogaLayout() ? Math.round(mNode.getMargin(YogaEdge.BOTTOM).value) : layoutParams.bottomMargin;
    }

    private int getMarginLeft(ViewGroup.MarginLayoutParams layoutParams) {
        return isParentYogaLayout() ? Math.round(mNode.getMargin(YogaEdge.LEFT).value) : layoutParams.leftMargin;
    }

    private int getMarginRight(ViewGroup.MarginLayoutParams layoutParams) {
        return isParentYogaLayout() ? Math.round(mNode.getMargin(YogaEdge.RIGHT).value) : layoutParams.rightMargin;
    }

    // Cached padding values
    private Spacing paddingSpacing;

    /**
     * Note: cssAnimatorSet maybe null
     */
    private CSSAnimatorSet cssAnimatorSet;
    private Set<ConnectivityHelper.ConnectivityListener> connectivityListeners;

    /**
     * Created lazily. setAnimationName relies on the set being non-null after this call.
     */
    private void initAnimationSet() {
        if (cssAnimatorSet == null) {
            cssAnimatorSet = new CSSAnimatorSet(this);
        }
    }

    /**
     * Builds the layer list with the CSS background drawable put in place of the existing CSS layer,
     * before the image layer, or at the end.
     */
    private Drawable[] getDrawables(LayerDrawable layerDrawable, int count, int cssDrawableIndex, int imgDrawableIndex) {
        Drawable[] drawables;
        if (cssDrawableIndex != -1) {
            drawables = new Drawable[count];
            for (int i = 0; i < count; i++) {
                drawables[i] = layerDrawable.getDrawable(i);
            }
            drawables[cssDrawableIndex] = getRealCssDrawable();
        } else {
            int newCount = count + 1;
            drawables = new Drawable[newCount];
            if (imgDrawableIndex == -1) {
                for (int i = 0; i < count; i++) {
                    drawables[i] = layerDrawable.getDrawable(i);
                }
                drawables[count] = getRealCssDrawable();
            } else {
                for (int i = 0; i < newCount; i++) {
                    if (i < imgDrawableIndex) {
                        drawables[i] = layerDrawable.getDrawable(i);
                    } else if (i == imgDrawableIndex) {
                        drawables[i] = getRealCssDrawable();
                    } else {
                        drawables[i] = layerDrawable.getDrawable(i - 1);
                    }
                }
            }
        }
        return drawables;
    }

    /**
     * Outputs are zeroed first, so a null view leaves the location and size at 0. View geometry is
     * read on the main thread. From any other thread the read is posted to the main looper, and
     * the caller blocks for up to 2000 ms waiting for it.
     */
    private static void getLocationInWindow(final View view, final int[] outLocation, final int[] outSize) {
        outLocation[0] = 0;
        outLocation[1] = 0;
        outSize[0] = 0;
        outSize[1] = 0;
        if (outLocation.length < 2 || outSize.length < 2 || view == null) return;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            view.getLocationInWindow(outLocation);
            outSize[0] = view.getWidth();
            outSize[1] = view.getHeight();
        } else {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An exception from getLocationInWindow is swallowed, so the size is still
                    // written and the latch is still counted down. Without that, the waiting
                    // thread would sit out the full timeout.
                    try {
                        view.getLocationInWindow(outLocation);
                    } catch (Exception e) {

                    }
                    outSize[0] = view.getWidth();
                    outSize[1] = view.getHeight();
                    countDownLatch.countDown();
                }
            });
            try {
                // The await result is not checked. When the timeout passes, the caller continues
                // with whatever the arrays hold at that moment.
                countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * paddingSpacing must be set before this is called. The edge value wins, then slot 8, then 0.
     */
    private float getPadSpacing(int position) {
        if (!FloatUtil.isUndefined(paddingSpacing.get(position))) {
            return paddingSpacing.get(position);
        }

        if (!FloatUtil.isUndefined(paddingSpacing.get(8))) {
            return paddingSpacing.get(8);
        }

        return 0;
    }

    /**
     * In card rendering, each host view lazily gets its own drawable through
     * cssBackgroundDrawableMap. Otherwise the single shared field is returned, and that field may
     * be null.
     */
    private CSSBackgroundDrawable getRealCssDrawable() {
        if (quickCardRender) {
            // In card rendering each host view keeps its own CSS background drawable
            CSSBackgroundDrawable drawable = cssBackgroundDrawableMap.get(mHost);
            if (drawable == null) {
                drawable = new CSSBackgroundDrawable(DeviceUtils3.resolveContext(mContext));
                cssBackgroundDrawableMap.put(mHost, drawable);
            }
            return drawable;
        }
        return mCSSBackgroundDrawable;
    }

    @Nullable
    private Object getStyleValue(String key, String currentStyle) {
        Map<String, Object> styleMap = mStyleDomData.get(key);
        return styleMap != null ? styleMap.get(currentStyle) : null;
    }

    /**
     * Any direction other than LTR (0) is reported as rtl.
     */
    private String getSysLayoutDirection() {
        return getContext().getResources().getConfiguration().getLayoutDirection() == 0 ? "ltr" : "rtl";
    }

    public static boolean getUnzipStatus() {
        return unzipStatus;
    }

    /**
     * The gesture is created at most once per host. updateComponent rebinds an existing gesture to
     * this component.
     */
    private void initGestureEvent(boolean updateComponent) {
        T host = this.mHost;
        if (host instanceof GestureHost) {
            GestureHost gestureHost = (GestureHost) host;
            if (gestureHost.getGesture() == null) {
                gestureHost.setGesture(new ComponentGesture(this, mContext));
            }
            if (updateComponent) {
                gestureHost.getGesture().setComponent(this);
            }
        }
    }

    /**
     * Walks up through the parents. It returns true if this component or any ancestor is a list
     * container, and false once the chain ends.
     */
    private static boolean isChildOfListItem(QAComponent component) {
        if (component == null) {
            return false;
        }
        if (component.isContainerListView()) {
            return true;
        }
        return isChildOfListItem(component.getParent());
    }

    /**
     * Activity.isInMultiWindowMode needs API 24 (N). Older devices and non-Activity contexts
     * report false.
     */
    private boolean isInMultiWindowMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WXSDKInstance instance = getInstance();
        if (instance == null) {
            return false;
        }
        Context context = instance.getContext();
        if (context instanceof Activity) {
            return ((Activity) context).isInMultiWindowMode();
        }
        return false;
    }

    /**
     * The strings "null" and "undefined" are treated the same as an empty value.
     */
    private static boolean isInvalidParam(String param) {
        return TextUtils.isEmpty(param) || "null".equals(param) || "undefined".equals(param);
    }

    /**
     * A null value counts as true. Only "null", "none", "undefined", "0" and "false" (any case)
     * count as false. For example, "FALSE" gives false and "1" gives true. A WrappedValue holding
     * null also gives true, because a null string matches none of the false words.
     */
    private boolean isTrue(Object pause) {
        if (pause == null) {
            return true;
        }
        String pauseValue = null;
        if (pause instanceof WrappedValue) {
            WrappedValue wrapped = (WrappedValue) pause;
            Object value = wrapped.getValue();
            if (value != null) {
                pauseValue = value.toString();
            }
        } else {
            pauseValue = pause.toString();
        }

        boolean flag = !("null".equalsIgnoreCase(pauseValue) ||
                "none".equalsIgnoreCase(pauseValue)
                || "undefined".equalsIgnoreCase(pauseValue)
                || "0".equalsIgnoreCase(pauseValue)
                || "false".equalsIgnoreCase(pauseValue));
        return flag;
    }

    /**
     * Strips the url(...) wrapper and surrounding quotes.
     */
    private String parseCSSUrl(String value) {
        if (!TextUtils.isEmpty(value)
                && Pattern.matches("^url\\(.*\\)$", value)) {
            value = value.substring(4, value.length() - 1);
            // Handle special case that url value is wrapped in double or single quotes.
            if (value.length() > 1 && (isHasCheckOne(value) || isHasCheckTwo(value))) {
                value = value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    private boolean isHasCheckOne(String value) {
        return value.charAt(0) == '"'
                && value.charAt(value.length() - 1) == '"';
    }

    private boolean isHasCheckTwo(String value) {
        return value.charAt(0) == '\''
                && value.charAt(value.length() - 1) == '\'';
    }

    /**
     * just call on animations css
     *
     * @param styleValue Support string and array
     */
    private boolean setAnimationName(Object styleValue) {
        if (styleValue != null
                && (!(styleValue instanceof String) || !TextUtils.isEmpty((String) styleValue))) {
            initAnimationSet();
            CSSAnimatorSet cssAnimatorSetTmp = null;
            if (styleValue instanceof JSONArray) {
                cssAnimatorSetTmp =
                        AnimationParser.parse(getInstance(), cssAnimatorSet, (JSONArray) styleValue, this);
            }
            // Note: 1.styleValue maybe JSONArray;
            // 2.styleValue maybe String, such as "slide_in_right 1s ease-out, slide_out_left 2s ease-in"
            else if (styleValue instanceof String) {
                cssAnimatorSetTmp = parseCssAnimatorSetFromStr((String) styleValue);
            }

            if (cssAnimatorSetTmp != null) {
                // Use new css animator set;
                cssAnimatorSet = cssAnimatorSetTmp;
                return true;
            }

            if (cssAnimatorSet.isRunning()) {
                // If has running animation, not change;
                return false;
            }
        } else {
            // Note: when animation name is null, cancel animation including end listener.
            if (cssAnimatorSet != null) {
                cssAnimatorSet.cancel();
                cssAnimatorSet.setDirty(false);
            }
            return true;
        }
        return true;
    }

    /**
     * Any parsing exception yields null, which the caller treats as no new animation set.
     */
    private CSSAnimatorSet parseCssAnimatorSetFromStr(String cssAnimations) {
        CSSAnimatorSet cssAnimatorSetTmp = null;
        try {
            JSONArray transArray = JSON.parseArray(cssAnimations);
            cssAnimatorSetTmp =
                    AnimationParser.parse(getInstance(), cssAnimatorSet, transArray, this);
        } catch (Exception jsonE) {
        }
        return cssAnimatorSetTmp;
    }

    private boolean isListenFullscreenChange() {
        return this.getDomEvents().contains("fullscreenchange");
    }

    /**
     * Only ACTION_DOWN is handled, using rounded raw screen coordinates. The search descends from
     * this component. In each container it picks the highest-index child whose view contains the
     * point, so it checks children from the last index down. targetRef ends as the deepest hit. It
     * is left unchanged if this component's own view misses the point.
     */
    private void onTouch(MotionEvent e) {
        if (e == null) return;
        int x = Math.round(e.getRawX());
        int y = Math.round(e.getRawY());
        if (e.getAction() != MotionEvent.ACTION_DOWN) return;
        QAComponent<? extends View> gComponent = this;
        while (true) {
            if (gComponent == null) return;
            if (!TouchEventMgr.INST.isPointInView(x, y, gComponent.getHostView())) return;
            targetRef = gComponent.getRef();
            QAComponent<? extends View> tempComponent = null;
            if (gComponent instanceof QAVContainer) {
                QAVContainer qaVContainer = (QAVContainer) gComponent;
                for (int i = qaVContainer.getChildCount() - 1; i >= 0; i --) {
                    QAComponent child = qaVContainer.getChildAt(i);
                    if (child!= null && TouchEventMgr.INST.isPointInView(x, y, child.getHostView())) {
                        tempComponent = child;
                        break;
                    }
                }
            }
            gComponent = tempComponent;
        }
    }

    /**
     * The yoga node comes from the host itself when it is a FastYogaLayout, or from its
     * FastYogaLayout parent. Otherwise the node is null.
     */
    private void initYogaNode() {
        if (mHost == null) {
            mNode = null;
            return;
        } else if (mHost instanceof FastYogaLayout) {
            FastYogaLayout view = (FastYogaLayout) mHost;
            mNode = view.getYogaNode();
        } else if (mHost.getParent() instanceof FastYogaLayout) {
            FastYogaLayout parentLayout = DeviceUtils3.safeCast(mHost.getParent(), FastYogaLayout.class, false);
            mNode = parentLayout.getYogaNodeForView(mHost);
        } else {
            mNode = null;
        }
    }

    /**
     * touch state change,
     *
     * @param view view
     * @param state touch type
     * @param b true
     */
    private void onStateChangeWhenTouch(View view, String state, boolean b) {
        if (mStateChangeListener == null
                || !quickCardRender
                || view == null) {
            onStateChanged(state, b);
        } else {
            mStateChangeListener.stateChangeOnTouch(view, state, b);
        }
    }

    /**
     * Register TouchEvent
     */
    private void registerTouchEvent(String event) {
        Context host = mInstance.getUIContext();
        if (!(host instanceof Activity)) return;
        if (commonTouchListener == null) {
            commonTouchListener = new CommonTouchListener();
            TouchEventMgr.INST.registerTouchListener((Activity) host, this, commonTouchListener);
        }
        switch (event) {
            case "touchstart":
                commonTouchListener.registerEvent(MotionEvent.ACTION_DOWN);
                break;
            case "touchend":
                commonTouchListener.registerEvent(MotionEvent.ACTION_UP);
                break;
            case "touchmove":
                commonTouchListener.registerEvent(MotionEvent.ACTION_MOVE);
                break;
            case "touchcancel":
                commonTouchListener.registerEvent(MotionEvent.ACTION_CANCEL);
                break;
            default:
        }
    }

    private void removeComponentExposure() {
        QASDKInstance instance = getInstance();
        if (instance instanceof FastSDKInstance) {
            ((FastSDKInstance) instance).removeExposureComponent(this);
        }
    }

    /**
     * Clearing and then nulling the set makes a repeated call do nothing.
     */
    private void removeConnectivityListeners() {
        if (mInstance instanceof FastSDKInstance) {
            if (connectivityListeners != null) {
                ((FastSDKInstance) mInstance).removeConnectivityListeners(connectivityListeners);
                connectivityListeners.clear();
                connectivityListeners = null;
            }
        }
    }

    /**
     * Keeps only the CSS background layers of the current background.
     */
    private LayerDrawable keepCssBackgroundDrawable() {
        Drawable originBackground = mHost.getBackground();
        LayerDrawable layerDrawable = null;
        if (originBackground instanceof LayerDrawable) {
            LayerDrawable oldLayerDrawable = (LayerDrawable) originBackground;
            int len = oldLayerDrawable.getNumberOfLayers();
            List<Drawable> tempList = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                Drawable drawable = oldLayerDrawable.getDrawable(i);
                if (drawable instanceof CSSBackgroundDrawable) {
                    tempList.add(drawable);
                }
            }
            if (tempList.size() > 0) {
                layerDrawable = new LayerDrawable(tempList.toArray(new Drawable[tempList.size()]));
            }
        }
        return layerDrawable;
    }

    /**
     * A path equal to the cached one returns early. Sources are chosen in order: http or https
     * (scheme in any case) loads from the network, a data:image/ value is decoded as base64, and
     * anything else is treated as a local file.
     */
    private void setBackgroundImageIfHasHomeZip(String img) {
        String path = parseCSSUrl(img);
        if (TextUtils.equals(path, mBackgroundImg)) {
            return;
        }
        mBackgroundImg = path;
        if (mHost == null) {
            return;
        }
        if ("transparent".equals(path)) {
            mHost.setBackground(keepCssBackgroundDrawable());
        } else {
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                updateNetworkBackground(uri, path);
            } else if (!TextUtils.isEmpty(mBackgroundImg) && mBackgroundImg.startsWith("data:image/")) {
                updateBase64Background(uri);
            } else {
                updateLocalBackgroundIfHasHomeZip(path);
            }
        }
    }

    public static void resetAllChildLayoutDirection(QAComponent component, Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        //Note: System provides the default direction
        setChildrenLayoutDirection(component, null,
                newConfig.getLayoutDirection() == 1 ? "rtl" : "ltr");
    }

    /**
     * Children with their own langdirection keep it, and their subtrees are skipped. The component
     * passed in always receives destDir.
     */
    private void setChildrenLayoutDirection(QAComponent component, String destDir) {
        if (component instanceof QAVContainer) {
            QAVContainer container = (QAVContainer) component;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                QAComponent child = container.getChildAt(i);
                // Children with their own direction keep it
                if (child.langdirection == null) {
                    setChildrenLayoutDirection(child, destDir);
                }
            }
        }
        component.setDirectionFinally(destDir);
    }

    /**
     * This only takes effect for page-level components: direct children of the root, or children
     * of a Scroller that sits directly under the root.
     */
    private void setColorAutoCovert(boolean colorAutoCovert) {
        if (getParent() == getRootComponent()
                || getParent() instanceof Scroller && getParent().getParent() == getRootComponent()) {
            QASDKInstance instance = getInstance();
            if (instance instanceof FastSDKInstance) {
                ((FastSDKInstance) instance).getPageConfig().setColorAutoConvert(colorAutoCovert);
            }
        }
    }

    private void onCreate() {
    }

    /**
     * Expects the listener list and the host to exist. Once neither the focus nor the blur
     * listener remains, the list is dropped and the host's listener is cleared.
     */
    private void removeEventBlur(String event) {
        if (event.equals("focus")) {
            focusChangeListenerList.remove(mOnFocusChangeListener);
            mOnFocusChangeListener = null;
        } else if (event.equals("blur")) {
            focusChangeListenerList.remove(mBlurOnFocusChangeListener);
            mBlurOnFocusChangeListener = null;
        }
        if (mBlurOnFocusChangeListener == null && mOnFocusChangeListener == null) {
            focusChangeListenerList = null;
            mHost.setOnFocusChangeListener(null);
        }
    }

    /**
     * A percent value becomes a fraction with unit 2; for example, "50%" becomes 0.5. Any other
     * value is read as a float with unit 1, defaulting to 0. A percent that fails to parse, such
     * as "abc%", is ignored.
     */
    private void setAllBorderRadius(String style, Object styleValue) {
        String styleValueStr = Attributes.getString(styleValue);
        if (styleValueStr == null || !styleValueStr.endsWith("%")) {
            float radius = Attributes.getFloat(getInstance(), styleValue, 0.0F);
            setBorderRadius(style, radius, 1);
            setBorderRadiusForPath(style, radius, 1);
        } else {
            try {
                float radius = Float.parseFloat(styleValueStr.substring(0, styleValueStr.indexOf("%"))) / 100;
                setBorderRadius(style, radius, 2);
                setBorderRadiusForPath(style, radius, 2);
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * An empty style, an undefined or negative radius, or a missing host changes nothing. The
     * single cache object is handed to every existing background drawable so their corners agree.
     */
    private void setBorderRadiusForPath(String radiusStyle, float radiusWidth, int mUnitPixel) {
        if (TextUtils.isEmpty(radiusStyle) || FloatUtil.isUndefined(radiusWidth)
                || radiusWidth < 0 || mHost == null) {
            return;
        }
        if (mBorderRadiusCache == null) {
            mBorderRadiusCache = new BorderRadius();
        }
        switch (radiusStyle) {
            case "borderRadius":
                mBorderRadiusCache.setBorderRadius(radiusWidth, mUnitPixel);
                break;
            case "borderTopLeftRadius":
                mBorderRadiusCache.setTopLeftRadius(radiusWidth, mUnitPixel);
                break;
            case "borderTopRightRadius":
                mBorderRadiusCache.setTopRightRadius(radiusWidth, mUnitPixel);
                break;
            case "borderBottomLeftRadius":
                mBorderRadiusCache.setBottomLeftRadius(radiusWidth, mUnitPixel);
                break;
            case "borderBottomRightRadius":
                mBorderRadiusCache.setBottomRightRadius(radiusWidth, mUnitPixel);
                break;
            default:
        }
        if (mGradientDrawable != null) {
            mGradientDrawable.setBorderRadiusCache(mBorderRadiusCache);
        }
        if (mSize != null) {
            // set drawable for background image
            mSize.setBorderRadiusCache(mBorderRadiusCache);
        }
        if (mNinePatchRadiusDrawable != null) {
            mNinePatchRadiusDrawable.setBorderRadiusCache(mBorderRadiusCache);
        }
    }

    /**
     * The listener is created only once, and later calls do not add a second one.
     */
    private void setGlobalLayoutListener() {
        if (mOnDrawFinishListener == null) {
            mOnDrawFinishListener = new MyDrawFinishListener();
            if (mHost != null) {
                mHost.getViewTreeObserver().addOnGlobalLayoutListener(mOnDrawFinishListener);
            }
        }
    }

    /**
     * If there is no background, the image becomes a single layer. If the background is a
     * LayerDrawable, the first NinePatch or SizeBackground layer is replaced; if there is none,
     * the image is appended. For example, [css, size] becomes [css, img]. Any other background
     * becomes [old, img]. If deleteEmptyElement returns null, the background is left as it was.
     */
    private void setImageBackground(Drawable drawable) {
        Drawable originBackground = mHost.getBackground();
        if (originBackground == null) {
            Drawable[] newDrawable = new Drawable[1];
            newDrawable[0] = drawable;
            mHost.setBackground(new LayerDrawable(newDrawable));
        } else {
            if (originBackground instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) originBackground;
                int len = layerDrawable.getNumberOfLayers();
                int position = -1;
                for (int i = 0; i < len; i++) {
                    Drawable temp = layerDrawable.getDrawable(i);
                    if ((temp instanceof NinePatchDrawable) || (temp instanceof SizeBackgroundDrawable)) {
                        // if there has been ninePathDrawable or SizeBackgroundDrawable, replace it
                        position = i;
                        break;
                    }
                }
                int arrayLen = position == -1 ? len + 1 : len;
                Drawable[] newLayerdrawable = new Drawable[arrayLen];
                for (int i = 0; i < len; i++) {
                    newLayerdrawable[i] = layerDrawable.getDrawable(i);
                }

                if (position == -1) { // append as the last layer
                    newLayerdrawable[arrayLen - 1] = drawable;
                } else { // in the position where there is an drawable already, replace it
                    newLayerdrawable[position] = drawable;
                }
                Drawable[] drawables = deleteEmptyElement(newLayerdrawable);
                if (drawables != null) {
                    mHost.setBackground(new LayerDrawable(drawables));
                }
            } else {
                Drawable[] newDrawable = new Drawable[2];
                newDrawable[0] = originBackground;
                newDrawable[1] = drawable;
                mHost.setBackground(new LayerDrawable(newDrawable));
            }

        }
    }

    /**
     * This listener runs once. The first global layout with a host marks the component initialized
     * and then unregisters it.
     */
    public class MyDrawFinishListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (mHost != null) {
                isInitialized = true;
                mHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        }
    }
}
