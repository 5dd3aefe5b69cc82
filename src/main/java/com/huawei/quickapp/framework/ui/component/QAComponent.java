package com.huawei.quickapp.framework.ui.component;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.CardPseudoUtil;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ExpressionUtils;
import com.huawei.fastapp.InstanceUtils;
import com.huawei.fastapp.JSMethodTargetType;
import com.huawei.fastapp.QuickActions;
import com.huawei.fastapp.ViewModel;
import com.huawei.fastapp.core.ConnectivityHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.TransitionManager;
import com.huawei.fastsdk.IElement;
import com.huawei.fastsdk.QuickCardExtraInfo;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.LinearGradientDrawable;
import com.huawei.quickapp.framework.ui.view.NinePatchRadiusDrawable;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.SwipeDelegate;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JxltEngine;

public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
    private static final String TAG = "Component";
    private static final String DEFAULT_VISIBLE = "visible";
    private static final int STANDARD_FIX_POSITION_MIN_STANDARD_LEVEL = 1078;
    private static final int SWIPER_NOT_SUPPORT_FIX_POSITION_MIN_STANDARD_LEVEL = 1116;
    private static final int MIN_STANDARD_LEVEL = 1040;
    private static boolean unzipStatus = false;
    public static final int BATCH_DELAY_MS = 4;
    public static final String LAYOUT_DIRECTION_LTR = "ltr";
    public static final String LAYOUT_DIRECTION_RTL = "rtl";
    public static final String LAYOUT_DIRECTION_AUTO = "auto";
    public static final int PERCENT_DIVIDER=  100;

    /**
     * These maps are static, so they are shared by every component of every instance in the
     * process.
     */
    private static Map<String, QAComponent> backgroundImageMissFileList = new HashMap<>();
    private static Map<Uri, IUpdateImageView> flexImageViewList = new HashMap<>();
    protected String mRef;
    private String visible = DEFAULT_VISIBLE;
    protected Context mContext;
    protected T mHost;
    protected volatile QAVContainer mParent;
    protected String mId;
    protected String targetRef;
    private View.OnTouchListener targetRefOnTouchListener;
    // touch event types
    public static final int TOUCH_TYPE_FLOATING = 0;
    public static final int TOUCH_TYPE_SWIPE = 1;
    public static final int TOUCH_TYPE_PSEUDO_ACTIVE = 2;
    public static final int TOUCH_TYPE_TARGET = 3;
    protected boolean mNeedActivePseudo = true;
    protected boolean mCanClickOnActive = false;
    protected boolean mLazyCreate;

    protected boolean mIsFullScreen;
    protected String langdirection;
    protected String mDir;
    protected Map<String, Map<String, Object>> mStyleDomData;
    protected Map<String, Object> mAttrsDomData;
    protected Map<String, Object> mAttrsRepeatItemData;
    protected Map<String, Map<String, Object>> mRepeatStyleDomData;
    protected Set<String> mEventDomData;

    private View.OnTouchListener mHostViewOnTouchListener;
    private View.OnClickListener mHostViewOnClickListener;
    private View.OnLongClickListener mHostViewOnLongClickListener;
    private List<View.OnFocusChangeListener> focusChangeListenerList;
    private FloatingOnTouchListener mFloatingOnTouchListener;
    private SparseArray<View.OnTouchListener> mTouchListenerList;
    // true when the instance renders a quick card
    protected boolean quickCardRender = false;
    private QuickCardExtraInfo quickCardExtraInfo;

    /*交互伪类*/
    protected Map<String, Boolean> mStateAttrs;
    private Map<String, String> currentPseudoClass;


    protected List<OnDomDataChangeListener> mDomDataChangeListeners;
    protected List<OnDomTreeChangeListener> mDomTreeChangeListeners;

    /**
     * 获取当前组件计算样式
     */
    @JSField(alias = "computedStyle", target = "qacomponent", uiThread = false, readonly = true, targetType = JSMethodTargetType.COMPONENT)
    public JSONObject computedStyle;

    private CommonTouchListener commonTouchListener;

    protected Recycler parentRecycler;
    private int repeatIdx = -1;
    private boolean seeReport = false;
    private final Handler mActiveHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            Object obj = msg.obj;
            if (obj instanceof View) {
                onStateChangeWhenTouch((View) obj, "active", true);
            }
        }
    };

    private CSSAnimatorSet cssAnimatorSet = null;
    // 组件内modules
    private Map<String, QAModule> mModules = new HashMap<>();

    private SetListenerCallback mSetListenerCallback;
    private StateChangeListener mStateChangeListener;
    private IFComponentHolder mHolder;
    private boolean isGrayModeDisabledComponent;
    protected ViewModel quickVm;
    private Map<String, Object> params;
    private Spacing mBorderWidth = null;
    private String mBackgroundImg;
    private CSSBackgroundDrawable mCSSBackgroundDrawable;
    private BorderRadius mBorderRadiusCache;
    private String repeatExp;
    private String mAnimationDirection;
    private String mBackgroundRepeat;
    private String mBackgroundPosition;
    private String backgroundSize;
    protected YogaNode mNode;
    private boolean isInitialized = false;
    private boolean widthDefined = false;
    private boolean heightDefined = false;
    private TransitionManager transitionManager;
    private TransitionManager.Builder builder;
    private SizeBackgroundDrawable mSize;
    private Object lastTransformValue;
    private View.OnLayoutChangeListener layoutChangeListener;
    private Transform transform;
    int styleDomHashCode;
    private LinearGradientDrawable mGradientDrawable;
    private NinePatchRadiusDrawable mNinePatchRadiusDrawable;
    private Origin mOrigin;
    private Spacing paddingSpacing;
    private Spacing borderWidthSpacing;
    private boolean isBackgroundColorSet;

    // swipe delegate
    protected SwipeDelegate swipeDelegate;
    protected QAComponent<T>.Position mPosition;
    private Set<ConnectivityHelper.ConnectivityListener> connectivityListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mOnSizeChangeLister = new MySizeChangeListener();
    private CardPseudoUtil mCardPseudoUtil;
    private boolean mHasActivePseudo;
    private long mActiveDelay;
    private final Map<View, CSSBackgroundDrawable> cssBackgroundDrawableMap;
    private ViewTreeObserver.OnGlobalLayoutListener mOnDrawFinishListener;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new MyOnPreDrawListener();
    private QuickActions quickActions;
    /**
     * A value of -1 marks the percentage as unset.
     */
    private float percentWidth = -1f;
    private float percentHeight = -1f;
    private QASDKInstance mInstance;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Focus and blur keep separate listeners so both can sit in focusChangeListenerList together.
     */
    private View.OnFocusChangeListener mBlurOnFocusChangeListener;
    private ViewModel.ReactiveDomData reactiveDomData = new ViewModel.ReactiveDomData();


    public QAComponent(QASDKInstance instance, String ref, QAVContainer parent) {
        mInstance = instance;
        mContext = instance.getContext();
        this.mParent = parent;
        mRef = ref;
        paddingSpacing = new Spacing(Float.NaN);
        borderWidthSpacing = new Spacing(Float.NaN);
        mStyleDomData = new HashMap<>();
        mAttrsDomData = new HashMap<>();
        mAttrsRepeatItemData = new HashMap<>();
        mRepeatStyleDomData = new HashMap<>();
        mEventDomData = new HashSet<>();
        mStateAttrs = new HashMap<>();
        currentPseudoClass = new HashMap<>();
        mDomDataChangeListeners = new ArrayList<>();
        mDomTreeChangeListeners = new ArrayList<>();
        mAnimationDirection = "normal";

        // A child takes its lazy-create flag, recycler and active-pseudo flag from its parent. A
        // root component with no parent keeps the field defaults.
        if (parent != null) {
            mLazyCreate = parent.mLazyCreate;
            parentRecycler = parent.parentRecycler;
            mNeedActivePseudo = parent.mNeedActivePseudo;
        }
        this.transform = new Transform(this);
        mPosition = new Position();
        // quickCardRender is true only for a FastSDKInstance of type QUICK_CARD. mCardPseudoUtil
        // stays null in every other case.
        if (mInstance instanceof FastSDKInstance) {
            quickCardRender = (((FastSDKInstance) mInstance).getInstanceType()
                    == FastSDKInstance.InstanceType.QUICK_CARD);
            this.quickVm = ((FastSDKInstance) mInstance).getViewModel();
        }
        if (quickCardRender) {
            mCardPseudoUtil = new CardPseudoUtil(this);
        }
        // This is the delay before a press counts as active. It is the sum of the two platform
        // durations, for example 64 ms + 100 ms = 164 ms.
        mActiveDelay = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();
        cssBackgroundDrawableMap = new HashMap<>();
        this.reactiveDomData = new ViewModel.ReactiveDomData();


        // onCreate is called last so that subclass hooks see every field above already
        // initialised.
        onCreate();
    }

    private void addAppearEventToHost() {
        //在滚动容器中的事件绑定
        final MixScrollable parentScroller = getParentScroller();
        if (parentScroller != null) {
            parentScroller.bindAppearEvent(this);
        }

        final MixScrollable parentHScroller = getParentHScroller();
        if (parentHScroller != null) {
            parentHScroller.bindAppearEvent(this);
        }
    }

    private void addDisappearEventToHost() {
        //在滚动容器中的事件绑定
        final MixScrollable parentScroller = getParentScroller();
        if (parentScroller != null) {
            parentScroller.bindDisappearEvent(this);
        }

        final MixScrollable parentHScroller = getParentHScroller();
        if (parentHScroller != null) {
            parentHScroller.bindDisappearEvent(this);
        }
    }

    private void addBlurEventToHost(String type) {
        // A View holds only one OnFocusChangeListener. The first call installs a single dispatcher
        // that forwards to every listener in the list, so "focus" and "blur" can both be bound.
        // mHost must be non-null here.
        if(focusChangeListenerList==null){
            focusChangeListenerList = new ArrayList<>();
            mHost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    for(View.OnFocusChangeListener focusChangeListener: focusChangeListenerList){
                        focusChangeListener.onFocusChange(view,isFocus);
                    }
                }
            });
        }
        // Any type other than "focus" or "blur" still installs the dispatcher but adds no
        // listener.
        if(type.equals("focus")){
            this.mOnFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    if(isFocus){
                        fireEvent("focus");
                    }

                }
            };
            focusChangeListenerList.add(mOnFocusChangeListener);
        }
        if(type.equals("blur")){
            this.mBlurOnFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    if(!isFocus){
                        fireEvent("blur");
                    }

                }
            };
            focusChangeListenerList.add(mBlurOnFocusChangeListener);
        }
    }

    /**
     * re-applies the last transform when the host view is laid out again
     */
    private void addLayoutChangeListener() {
        T hostView = getHostView();
        // At most one layout listener is installed per component, and it is only installed once a
        // host view exists.
        if (hostView != null && layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    // The transform is reapplied only when one was set and no transition manager
                    // owns the animation.
                    if (lastTransformValue != null && transform != null && transitionManager == null) {
                        // The origin is retargeted to the newly laid-out view before the transform
                        // is parsed, so the transform uses the current origin.
                        if (mOrigin != null) {
                            mOrigin.setTarget(v);
                            mOrigin.applyOrigin(getInstance());
                        }
                        transform.parse(lastTransformValue, QAComponent.this);
                    }
                }
            };
            hostView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private void addLongPressEventToHost() {
        if (mHostViewOnLongClickListener == null) {
            mHostViewOnLongClickListener = new HostViewOnLongClickListener();

        }
        // The swipe delegate is told a long-click listener now exists, whichever of the two was
        // bound first.
        if (swipeDelegate != null) {
            swipeDelegate.setListenerTrue(true);
        }
        setTargetRefTouchListener();
        // The same listener instance is reused across repeated bindings.
        mHost.setOnLongClickListener(mHostViewOnLongClickListener);
    }

    private void addPopMenuClickEventToHost() {
        // The popmenu event is bound only for quick cards. For anything else this method does
        // nothing.
        if (quickCardRender) {
            mHost.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The extra info is created once and reused. Its menu info is replaced on
                    // every menu creation, before the event fires.
                    if (quickCardExtraInfo == null) {
                        quickCardExtraInfo = QuickCardExtraInfo.getNewInstance();
                    }
                    QuickCardExtraInfo.MenuInfo menuInfo1 = new QuickCardExtraInfo.MenuInfo();
                    menuInfo1.hostView = v;
                    menuInfo1.menu = menu;
                    menuInfo1.menuInfo = menuInfo;
                    quickCardExtraInfo.setMenuInfo(menuInfo1);
                    fireEvent("popmenu");
                }
            });
        }
    }

    private void addSwipeEventToHost() {
        if (swipeDelegate == null) {
            swipeDelegate = new SwipeDelegate(getInstance()) {

                /**
                 * fire ui component swipe event
                 * @param params params
                 */
                @Override
                public void onSwipe(Map<String, Object> params) {
                    fireEvent("swipe", params, null);
                }
            };
        }

        // When the instance skips touch listeners, the delegate is still created but never
        // attached.
        if (!InstanceUtils.skipTouchListener(getInstance())) {
            // The delegate is told that a click or long-click listener is already bound, whichever
            // of the two was bound first.
            if (mHostViewOnClickListener != null || mHostViewOnLongClickListener != null) {
                swipeDelegate.setListenerTrue(true);
            }
            addTouchListener(TOUCH_TYPE_SWIPE, swipeDelegate);
        }
    }


    private void afterCheckListener() {
        if (quickCardRender && mSetListenerCallback != null) {
            mSetListenerCallback.whenCheckListener();
        }
    }

    private ViewGroup.LayoutParams defaultLayoutParams() {
        // Returns null when there is no host. Existing layout params are preferred over the
        // defaults.
        if (mHost == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = mHost.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        return lp;
    }

    private String getDefaultBackgroundColorByTheme() {
        boolean isDarkMode = DeviceUtils3.isDarkMode();
        // Dark mode uses a black background. The border default below uses the inverse colour.
        int defaultBackgroundColor = isDarkMode ? Color.BLACK : Color.WHITE;
        return QAResourceUtils.getColorStr(defaultBackgroundColor);
    }

    private String getDefaultBorderColorByTheme() {
        boolean isDarkMode = DeviceUtils3.isDarkMode();
        int defaultBorderColor = isDarkMode ? Color.WHITE : Color.BLACK;
        return QAResourceUtils.getColorStr(defaultBorderColor);
    }

    /**
     * Returns true for any key other than width or height, and for a width or height with no style
     * entry. Otherwise it returns true only if the map is null or holds a non-empty value for
     * currentKey.
     */
    private boolean containsWidthOrHeight(String styleKey, String currentKey) {
        if (("width".equalsIgnoreCase(styleKey) || "height".equalsIgnoreCase(styleKey)) && mStyleDomData.containsKey(styleKey)) {
            Map<String, Object> propertyMap = mStyleDomData.get(styleKey);
            return propertyMap == null || (propertyMap.get(currentKey) != null && !propertyMap.get(currentKey).toString().isEmpty());
        }
        return true;
    }

    /**
     * Any failure while building the expression yields null, so callers must check for null.
     */
    private JxltEngine.Expression createExpressionWithoutException(String expression) {
        try {
            return ExpressionUtils.createExpression(expression);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops null entries. The result is never null and is an empty array when every entry is null.
     * The input array itself must be non-null.
     */
    private Drawable[] deleteEmptyElement(Drawable[] drawables) {
        List<Drawable> list = new ArrayList<>();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                list.add(drawable);
            }
        }
        if (list.size() <= 0) {
            return new Drawable[0];
        }
        return list.toArray(new Drawable[0]);
    }

    /**
     * whether flex-basis may not be applied, depending on the parent yoga layouts
     */
    private boolean disallowBasis() {
        if (mParent == null) {
            return false;
        }
        // mHost must be non-null whenever mParent is set.
        ViewParent parent = mHost.getParent();
        if (!(parent instanceof FastYogaLayout)) {
            return false;
        }
        YogaNode parentNode = ((FastYogaLayout) parent).getYogaNode();
        if (parentNode.getFlexDirection() == YogaFlexDirection.ROW
                && (mParent.isWidthDefined() || parentNode.getFlexGrow() > 0.0F) && mNode.getFlexGrow() > 0.0F) {
            return false;
        }
        if (parentNode.getFlexDirection() == YogaFlexDirection.COLUMN
                && (mParent.isHeightDefined() || parentNode.getFlexGrow() > 0.0F) && mNode.getFlexGrow() > 0.0F) {
            return false;
        }
        ViewParent grandParent = mHost.getParent().getParent();
        if (grandParent instanceof FastYogaLayout) {
            YogaNode grandParentNode = ((FastYogaLayout) grandParent).getYogaNode();
            if (parentNode.getFlexDirection() != grandParentNode.getFlexDirection()
                    && grandParentNode.getAlignItems() == YogaAlign.STRETCH) {
                return false;
            }
        }
        return true;
    }

    private void eventShow() {
        if (getInstance() != null && getInstance().getContainerView() != null) {
            getInstance().getContainerView().setVisibility(View.VISIBLE);
        }
    }

    private void eventHide() {
        // Only a visible container is hidden. Calling eventShow always sets it to VISIBLE.
        if (getInstance() != null && getInstance().getContainerView() != null && getInstance().getContainerView().getVisibility() == View.VISIBLE) {
            getInstance().getContainerView().setVisibility(View.INVISIBLE);
        }
    }

    private void firePseudoClass(Map<String, Boolean> state) {
        if (state != null && state.size() != 0) {
            Map<String, Map<String, Object>> styles = new HashMap<>();
            // Every key in currentPseudoClass must also be a key of mStyleDomData.
            for (String styleKey : currentPseudoClass.keySet()) {
                for (String stateKey : state.keySet()) {
                    Object value = mStyleDomData.get(styleKey).get(stateKey);
                    // Empty or missing state values are skipped, so a state without its own value
                    // leaves the base style untouched.
                    if (value != null && !value.toString().isEmpty()) {
                        Map<String, Object> style = styles.get(styleKey);
                        if (style == null) {
                            style = new HashMap<>();
                            styles.put(styleKey, style);
                        }
                        style.put(stateKey, value);
                    }
                }
            }
            // Nothing is merged when state is null or empty.
            mergeStyles(styles, false);
        }
    }

    private float getBorderWidthSpacing(int spacingType) {
        // Unset entries start as NaN in the constructor. The lookup falls back to the value at
        // index 8, then to 0 when both are undefined.
        if (!FloatUtil.isUndefined(borderWidthSpacing.get(spacingType))) {
            return borderWidthSpacing.get(spacingType);
        }
        if (!FloatUtil.isUndefined(borderWidthSpacing.get(8))) {
            return borderWidthSpacing.get(8);
        }
        return 0.0F;
    }

    private void addComponentExposure() {
        QASDKInstance instance = getInstance();
        // Only a FastSDKInstance records exposure. Other instance types ignore the call.
        if (instance instanceof FastSDKInstance) {
            ((FastSDKInstance) instance).addExposureComponent(this);
        }
    }

    public class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            if (mHost != null) {
                // The listener removes itself so the animation starts once per registration. It
                // only starts the animator if it is not already running.
                mHost.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            if (cssAnimatorSet != null && !cssAnimatorSet.isRunning()) {
                cssAnimatorSet.start();
            }
            // Returning true lets the current frame draw.
            return true;
        }
    }

    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        // A null callback is ignored silently.
        if (null != callback) {
            callback.invoke(payload);
        }
    }

    private float changeOutputRealFloat(float orig) {
        // Converts a real pixel value into quick app px for the current instance.
        return QAViewUtils.getQuickAppPxByReal(getInstance(), orig);
    }

    public interface StateChangeListener {
        public void stateChangeOnTouch(View v, String curState, boolean active);
    }



    /**
     * check Whether there is a gesture event
     */
    public interface SetListenerCallback {
        void whenCheckListener();
    }

    public class FloatingOnTouchListener implements View.OnTouchListener {
        private Floating mFloating;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is consumed only when a floating view is registered under mId, which
                    // makes sure the matching UP is delivered here. getRootComponent() must be
                    // non-null while mId is set.
                    if (!TextUtils.isEmpty(mId)) {
                        mFloating = getRootComponent().getFloatingHelper().get(mId);
                        if (mFloating != null) {
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // mFloating is kept from the last DOWN and is never cleared, so a later UP can
                    // reuse it.
                    if (mFloating != null) {
                        mFloating.show(mHost);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:
                default:
                    return false;
            }
        }
    }

    public class HostViewOnLongClickListener implements View.OnLongClickListener {
        private HostViewOnLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            fireEvent("longpress");
            // Returning true consumes the long click, so Android does not also deliver a click
            // afterwards.
            return true;
        }
    }

}
