/*
 * Base class for native UI components. Each one holds a host Android view of type T made by
 * createViewImpl, together with the DOM attributes, per-state styles and event names it was given.
 * It turns them into view properties, Yoga layout values, layered background drawables,
 * transitions and animations. bindAttrs, bindStyles, bindEvents and mergeStyles store the data;
 * once a host exists, applyAttrs and applyStyles pass each key to setAttribute. A style maps a
 * property to one value per state, such as "normal" or "active", and mStateAttrs picks the state
 * that applies. addEvent wires host listeners that end in fireEvent, and the inner Position class
 * applies CSS position modes.
 */
package com.huawei.quickapp.framework.ui.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;
import com.huawei.fastapp.ActionInvoker;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.ExpressionWatcher;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtils;
import com.huawei.fastapp.CardPseudoUtil;
import com.huawei.fastapp.AssetConfigUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ResultHolder;
import com.huawei.fastapp.ExpressionCompat;
import com.huawei.fastapp.ExpressionParser;
import com.huawei.fastapp.ExpressionUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ComponentTouchHandler;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.GrayModeHelper;
import com.huawei.fastapp.QuickActions;
import com.huawei.fastapp.ReactiveExpression;
import com.huawei.fastapp.FastAppSslSettings;
import com.huawei.fastapp.TransitionManager;
import com.huawei.fastapp.ExpressionEngine3;
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.fastapp.core.NetworkMonitor;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastsdk.IElement;
import com.huawei.fastsdk.QuickCardExtraInfo;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.JSModule;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.component.animation.MyAnimatorListenerAdapter;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.component.animation.TimingFactory;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.LinearGradientDrawable;
import com.huawei.quickapp.framework.ui.view.NinePatchRadiusDrawable;
import com.huawei.quickapp.framework.ui.view.RootLayout;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.SwipeDelegate;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.taobao.weex.WXSDKInstance;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import org.apache.commons.jexl3.JxltEngine;

/**
 * T is the host view type. mHost stays null until createView, lazyCreateView, setHost or
 * setHostView assigns it, and most setters below return early while it is null, so values set
 * before that point live only in the dom-data maps until they are applied again.
 */
public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
    private static final String TAG = "Component";
    private static final String DEFAULT_VISIBLE = "visible";
    private static final int STANDARD_FIX_POSITION_MIN_STANDARD_LEVEL = 1078;
    private static final int SWIPER_NOT_SUPPORT_FIX_POSITION_MIN_STANDARD_LEVEL = 1116;
    private static final int MIN_STANDARD_LEVEL = 1040;
    /**
     * Shared by every component in the process through getUnzipStatus and setUnzipStatus; nothing
     * in this class reads it otherwise.
     */
    private static boolean unzipStatus = false;
    public static final int BATCH_DELAY_MS = 4;
    public static final String LAYOUT_DIRECTION_LTR = "ltr";
    public static final String LAYOUT_DIRECTION_RTL = "rtl";
    public static final String LAYOUT_DIRECTION_AUTO = "auto";
    public static final int PERCENT_DIVIDER=  100;

    /**
     * Shared by all components: maps a resolved background file path that did not exist yet to the
     * component that asked for it. updateMissFile reloads every entry and clearMissFileList
     * empties the map. Only the first component to ask for a given missing path is recorded; later
     * requests for the same path are neither loaded nor queued.
     */
    private static Map<String, QAComponent> backgroundImageMissFileList = new HashMap<>();
    /**
     * Shared by all components: image views keyed by URI. updateMissFile asks each to refresh and
     * reportMissingImageError asks each to report, and both then clear the map.
     */
    private static Map<Uri, IUpdateImageView> flexImageViewList = new HashMap<>();
    /**
     * Node reference passed to the instance with every fired event and used as the first part of
     * snapshot file names.
     */
    protected String mRef;
    /**
     * Last "visibility" value; showDisplay reads it so that turning display back on restores
     * "hidden" as INVISIBLE instead of forcing VISIBLE.
     */
    private String visible = DEFAULT_VISIBLE;
    protected Context mContext;
    protected T mHost;
    protected volatile QAVContainer mParent;
    protected String mId;
    /**
     * Ref of the deepest component under the last ACTION_DOWN, set by onTouch and sent as the
     * target with every event this component fires.
     */
    protected String targetRef;
    private View.OnTouchListener targetRefOnTouchListener;
    // touch event types
    public static final int TOUCH_TYPE_FLOATING = 0;
    public static final int TOUCH_TYPE_SWIPE = 1;
    public static final int TOUCH_TYPE_PSEUDO_ACTIVE = 2;
    public static final int TOUCH_TYPE_TARGET = 3;
    /**
     * Copied from the parent in the constructor, so turning it off on a container turns off the
     * active pseudo-class for components created under it.
     */
    protected boolean mNeedActivePseudo = true;
    /**
     * When true, the active-state touch listener returns false, so the touch is not consumed even
     * if the host has no click or long-press listener.
     */
    protected boolean mCanClickOnActive = false;
    /**
     * When true, createView creates nothing, and applyAttrs and applyStyles ignore calls whose
     * isReBind flag is false; lazyCreateView and lazyApplyData do the work later.
     */
    protected boolean mLazyCreate;

    protected boolean mIsFullScreen;
    protected String langdirection;
    protected String mDir;
    /**
     * Property name to a map of state name to value, for example "width" to {"normal": "100px",
     * "active": "120px"}.
     */
    protected Map<String, Map<String, Object>> mStyleDomData;
    protected Map<String, Object> mAttrsDomData;
    /**
     * In quick-card rendering, attributes whose value is a repeat-item expression are kept here
     * instead of being applied.
     */
    protected Map<String, Object> mAttrsRepeatItemData;
    protected Map<String, Map<String, Object>> mRepeatStyleDomData;
    protected Set<String> mEventDomData;

    private View.OnTouchListener mHostViewOnTouchListener;
    private View.OnClickListener mHostViewOnClickListener;
    private View.OnLongClickListener mHostViewOnLongClickListener;
    /**
     * Created by the first focus or blur registration, together with the one host focus listener
     * that forwards to every entry.
     */
    private List<View.OnFocusChangeListener> focusChangeListenerList;
    private FloatingOnTouchListener mFloatingOnTouchListener;
    /**
     * SparseArray keeps its keys sorted, so HostViewOnTouchListener calls the listeners in key
     * order: floating, swipe, active, target.
     */
    private SparseArray<View.OnTouchListener> mTouchListenerList;
    // true when the instance renders a quick card
    protected boolean quickCardRender = false;
    private QuickCardExtraInfo quickCardExtraInfo;

    /*交互伪类*/
    protected Map<String, Boolean> mStateAttrs;
    /**
     * For each style key, the state whose value applyStyles last applied; firePseudoClass walks
     * these keys when a state changes.
     */
    private Map<String, String> currentPseudoClass;


    protected List<OnDomDataChangeListener> mDomDataChangeListeners;
    protected List<OnDomTreeChangeListener> mDomTreeChangeListeners;

    /**
     * 获取当前组件计算样式
     */
    @JSField(alias = "computedStyle", target = "qacomponent", uiThread = false, readonly = true, targetType = TargetType.COMPONENT)
    public JSONObject computedStyle;

    private CommonTouchListener commonTouchListener;

    protected Recycler parentRecycler;
    private int repeatIdx = -1;
    private boolean seeReport = false;
    /**
     * In quick-card rendering the active state is turned on through a delayed message so a quick
     * tap does not flash it. The message's what is the view hash, so ACTION_UP or ACTION_CANCEL
     * can remove the pending message for that view.
     */
    private final Handler mActiveHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            Object payload = msg.obj;
            if (payload instanceof View) {
                onStateChangeWhenTouch((View) payload, "active", true);
            }
        }
    };

    /**
     * Created on first need by initAnimationSet and replaced whenever setAnimationName parses a
     * new set.
     */
    private CSSAnimatorSet cssAnimatorSet = null;
    // 组件内modules
    private Map<String, QAModule> mModules = new HashMap<>();

    private SetListenerCallback mSetListenerCallback;
    private StateChangeListener mStateChangeListener;
    private IFComponentHolder mHolder;
    private boolean isGrayModeDisabledComponent;
    /**
     * Expression engine from a FastSDKInstance's quick-card renderer; it stays null for other
     * instances, and quick-card branches call it without a null check.
     */
    protected ExpressionEngine3 quickVm;
    private Map<String, Object> params;
    /**
     * Border widths shared with the nine-patch and sized background drawables so their images stay
     * inside the border.
     */
    private Spacing mBorderWidth = null;
    private String mBackgroundImg;
    private CSSBackgroundDrawable mCSSBackgroundDrawable;
    /**
     * Corner radii shared with the gradient, sized and nine-patch drawables so they clip to the
     * same rounded shape as the CSS background.
     */
    private BorderRadius mBorderRadiusCache;
    private String repeatExp;
    private String mAnimationDirection;
    private String mBackgroundRepeat;
    private String mBackgroundPosition;
    private String backgroundSize;
    /**
     * Either the host's own node, when the host is a FastYogaLayout, or the node the parent
     * FastYogaLayout keeps for the host; null when neither applies.
     */
    protected YogaNode mNode;
    /**
     * Set after the first global layout. Once it is true, applyStyles starts built transitions and
     * stops re-applying properties covered by a transition.
     */
    private boolean isInitialized = false;
    private boolean widthDefined = false;
    private boolean heightDefined = false;
    private TransitionManager transitionManager;
    private TransitionManager.Builder builder;
    private SizeBackgroundDrawable mSize;
    /**
     * Kept so the layout-change listener can parse the same transform again after the host is laid
     * out.
     */
    private Object lastTransformValue;
    private View.OnLayoutChangeListener layoutChangeListener;
    private Transform transform;
    /**
     * Hash of mStyleDomData at the last shouldClearTransition call, used to notice that style data
     * changed.
     */
    int styleDomHashCode;
    private LinearGradientDrawable mGradientDrawable;
    private NinePatchRadiusDrawable mNinePatchRadiusDrawable;
    private Origin mOrigin;
    /**
     * NaN entries mean undefined; getPadSpacing and getBorderWidthSpacing fall back from a side to
     * the all-sides entry 8 and then to zero.
     */
    private Spacing paddingSpacing;
    private Spacing borderWidthSpacing;
    /**
     * True only when the last background color set was a non-transparent value.
     */
    private boolean isBackgroundColorSet;

    // swipe delegate
    protected SwipeDelegate swipeDelegate;
    protected QAComponent<T>.Position mPosition;
    /**
     * Backed by a WeakHashMap, so the set does not keep a listener alive on its own.
     */
    private Set<NetworkMonitor.NetworkListener> connectivityListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mOnSizeChangeLister = new MySizeChangeListener();
    private CardPseudoUtil mCardPseudoUtil;
    /**
     * Turned on by applyStyles when any style carries an "active" state; enableActivePseudo
     * installs its touch listener only then.
     */
    private boolean mHasActivePseudo;
    private long mActiveDelay;
    /**
     * Used in quick-card rendering, where each host view gets its own CSS background drawable.
     */
    private final Map<View, CSSBackgroundDrawable> cssBackgroundDrawableMap;
    private ViewTreeObserver.OnGlobalLayoutListener mOnDrawFinishListener;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new MyOnPreDrawListener();
    private QuickActions quickActions;
    /**
     * -1 means the size is not a percentage; otherwise a fraction, so "50%" is stored as 0.5.
     */
    private float percentWidth = -1f;
    private float percentHeight = -1f;
    private QASDKInstance mInstance;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnFocusChangeListener mBlurOnFocusChangeListener;
    /**
     * Watchers collected while applying attrs and styles; it is registered with quickVm at most
     * once, guarded by its isRegistered flag.
     */
    private ExpressionEngine3.ReactiveDomData reactiveDomData = new ExpressionEngine3.ReactiveDomData();


    /**
     * The instance must be non-null, since its context is read at once. onCreate runs last, after
     * every field has been set.
     */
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

        // A child inherits lazy creation, the recycler and the active-pseudo switch, so one
        // setting on a container covers its whole subtree.
        if (parent != null) {
            mLazyCreate = parent.mLazyCreate;
            parentRecycler = parent.parentRecycler;
            mNeedActivePseudo = parent.mNeedActivePseudo;
        }
        this.transform = new Transform(this);
        mPosition = new Position();
        // Only a FastSDKInstance in QUICK_CARD render mode turns on card rendering; any other
        // instance leaves quickCardRender false and quickVm null.
        if (mInstance instanceof FastSDKInstance) {
            quickCardRender = (((FastSDKInstance) mInstance).getRenderMode()
                    == FastSDKInstance.RenderMode.QUICK_CARD);
            this.quickVm = ((FastSDKInstance) mInstance).getQuickCardRenderer();
        }
        if (quickCardRender) {
            mCardPseudoUtil = new CardPseudoUtil(this);
        }
        // Delay before the active state shows in card rendering: the platform pressed-state
        // duration plus the tap timeout.
        mActiveDelay = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();
        cssBackgroundDrawableMap = new HashMap<>();
        this.reactiveDomData = new ExpressionEngine3.ReactiveDomData();


        onCreate();
    }

    /**
     * Registers this component with both the nearest MixScrollable ancestor and the nearest
     * HScrollable ancestor; each scroller fires "appear" when it sees the component come into
     * view.
     */
    private void addAppearEventToHost() {
        //在滚动容器中的事件绑定
        final MixScrollable parentScroller = getParentScroller();
        if (parentScroller != null) {
            parentScroller.bindAppearEvent(this);
        }

        // getParentHScroller returns an HScrollable, so HScrollable is a subtype of MixScrollable
        // and the same bind call applies.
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

    /**
     * The first call installs a single host focus listener that forwards to
     * focusChangeListenerList; each later call only adds an entry. "focus" fires on gaining focus
     * and "blur" on losing it.
     */
    private void addBlurEventToHost(String type) {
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
        // Adds the listener at most once. It re-applies the last transform after each layout
        // because transform values may depend on the laid-out size, and it does nothing while a
        // TransitionManager exists so a transition is not overridden.
        T hostView = getHostView();
        if (hostView != null && layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    if (lastTransformValue != null && transform != null && transitionManager == null) {
                        // The origin is retargeted and applied before the transform is parsed, so
                        // rotation and scale use the current view as their pivot.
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

    /**
     * The listener is created once and reused. The swipe delegate, if present, is told a listener
     * exists, and the target-ref touch listener is added so targetRef is set before the long press
     * fires.
     */
    private void addLongPressEventToHost() {
        if (mHostViewOnLongClickListener == null) {
            mHostViewOnLongClickListener = new HostViewOnLongClickListener();

        }
        if (swipeDelegate != null) {
            swipeDelegate.setListenerTrue(true);
        }
        setTargetRefTouchListener();
        mHost.setOnLongClickListener(mHostViewOnLongClickListener);
    }

    /**
     * Only in card rendering. Before "popmenu" fires, the menu, its view and menu info are stored
     * in quickCardExtraInfo so the handler can fill the context menu through
     * getQuickCardExtraInfo.
     */
    private void addPopMenuClickEventToHost() {
        if (quickCardRender) {
            mHost.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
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

    /**
     * The delegate is created once. When ComponentTouchHandler supports touch, it is created but
     * not attached as a touch listener here.
     */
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

        if (!ComponentTouchHandler.isTouchSupported(getInstance())) {
            // When click or long-press listeners already exist the delegate is told so, and it can
            // leave those gestures to them.
            if (mHostViewOnClickListener != null || mHostViewOnLongClickListener != null) {
                swipeDelegate.setListenerTrue(true);
            }
            addTouchListener(TOUCH_TYPE_SWIPE, swipeDelegate);
        }
    }


    /**
     * Only in card rendering, and only when a callback has been set with setSetListenerCallback.
     */
    private void afterCheckListener() {
        if (quickCardRender && mSetListenerCallback != null) {
            mSetListenerCallback.whenCheckListener();
        }
    }

    /**
     * Returns the host's own params, or new wrap-content FastYogaLayout params when it has none.
     * The new params are not put on the host here; setWidth and setHeight do that.
     */
    private ViewGroup.LayoutParams defaultLayoutParams() {
        if (mHost == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = mHost.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        return lp;
    }

    /**
     * White in light theme and black in dark theme, as a color string.
     */
    private String getDefaultBackgroundColorByTheme() {
        boolean isDarkMode = ActivityUtils.isDarkThemeSetting();
        int defaultBackgroundColor = isDarkMode ? Color.BLACK : Color.WHITE;
        return QAResourceUtils.getColorStr(defaultBackgroundColor);
    }

    /**
     * The opposite of the background default: black in light theme, white in dark theme, used as
     * the fallback border color.
     */
    private String getDefaultBorderColorByTheme() {
        boolean isDarkMode = ActivityUtils.isDarkThemeSetting();
        int defaultBorderColor = isDarkMode ? Color.WHITE : Color.BLACK;
        return QAResourceUtils.getColorStr(defaultBorderColor);
    }

    /**
     * For "width" or "height" keys present in style data, true only when the given state has a
     * non-empty value or the key maps to null; every other key gives true. Example: width
     * {"normal": "100px"} asked for "active" gives false, so no transition runs for a state
     * without its own width.
     */
    private boolean containsWidthOrHeight(String styleKey, String currentKey) {
        if (("width".equalsIgnoreCase(styleKey) || "height".equalsIgnoreCase(styleKey)) && mStyleDomData.containsKey(styleKey)) {
            Map<String, Object> propertyMap = mStyleDomData.get(styleKey);
            return propertyMap == null || (propertyMap.get(currentKey) != null && !propertyMap.get(currentKey).toString().isEmpty());
        }
        return true;
    }

    /**
     * Any parse failure gives null, which watchStyle and applyAttrs treat as "do not bind".
     */
    private JxltEngine.Expression createExpressionWithoutException(String expression) {
        try {
            return ExpressionUtils.createExpression(expression);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the order of the non-null drawables and returns an empty array, not null, when none
     * remain.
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
        // True means flex-basis is replaced by NaN. Basis is kept when there is no parent
        // component, when the host's parent is not a FastYogaLayout, when this node grows along a
        // parent whose main size is defined or which grows itself, or when the grandparent has a
        // different direction and stretches its items. Example: a row parent with a defined width
        // and this node's flexGrow 1 keeps the basis.
        if (mParent == null) {
            return false;
        }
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
        // The host's parent is known here to be a FastYogaLayout, so the grandparent read is its
        // parent view.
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

    /**
     * Makes the whole instance container visible, for the "_mediaquery_show" event.
     */
    private void eventShow() {
        if (getInstance() != null && getInstance().getContainerView() != null) {
            getInstance().getContainerView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the instance container only when it is currently VISIBLE, using INVISIBLE so it keeps
     * its layout space.
     */
    private void eventHide() {
        if (getInstance() != null && getInstance().getContainerView() != null && getInstance().getContainerView().getVisibility() == View.VISIBLE) {
            getInstance().getContainerView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For every key in currentPseudoClass and every changed state, collects the stored value of
     * that state and merges it without notifying listeners. The values are unchanged, so the
     * effect is to run applyStyles for those keys again, which then picks the value of whichever
     * state is now on. An empty map does nothing.
     */
    private void firePseudoClass(Map<String, Boolean> state) {
        if (state != null && state.size() != 0) {
            Map<String, Map<String, Object>> styles = new HashMap<>();
            for (String styleKey : currentPseudoClass.keySet()) {
                for (String stateKey : state.keySet()) {
                    // Relies on mStyleDomData holding an entry for every key recorded in
                    // currentPseudoClass.
                    Object value = mStyleDomData.get(styleKey).get(stateKey);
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
            mergeStyles(styles, false);
        }
    }

    /**
     * The side value wins, then the all-sides entry 8, then zero. Example: only borderWidth 2 set
     * gives 2 for every side.
     */
    private float getBorderWidthSpacing(int spacingType) {
        if (!FloatUtil.isUndefined(borderWidthSpacing.get(spacingType))) {
            return borderWidthSpacing.get(spacingType);
        }
        if (!FloatUtil.isUndefined(borderWidthSpacing.get(8))) {
            return borderWidthSpacing.get(8);
        }
        return 0.0F;
    }

    /**
     * Registers for exposure reporting, for the "seereport" event; removeComponentExposure in
     * destroy undoes it.
     */
    private void addComponentExposure() {
        QASDKInstance instance = getInstance();
        if (instance instanceof FastSDKInstance) {
            ((FastSDKInstance) instance).onComponentAdded(this);
        }
    }

    /**
     * One-shot: removes itself on the first pre-draw and starts the pending animation set then,
     * because applyStyles defers the start until the host has been laid out. Returning true lets
     * that frame draw.
     */
    public class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            if (mHost != null) {
                mHost.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            if (cssAnimatorSet != null && !cssAnimatorSet.isRunning()) {
                cssAnimatorSet.start();
            }
            return true;
        }
    }

    /**
     * A null callback is skipped, so callers may pass one that was never given.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (null != callback) {
            callback.invoke(payload);
        }
    }

    /**
     * Turns device pixels into the instance's quick-app pixel units for values returned to
     * scripts.
     */
    private float changeOutputRealFloat(float orig) {
        return QAViewUtils.getQuickAppPxByReal(getInstance(), orig);
    }

    /**
     * In card rendering, when set, it receives touch state changes in place of onStateChanged.
     */
    public interface StateChangeListener {
        public void stateChangeOnTouch(View v, String curState, boolean active);
    }



    /**
     * check Whether there is a gesture event
     */
    public interface SetListenerCallback {
        /**
         * Called after enableActivePseudo finds its listener already installed.
         */
        void whenCheckListener();
    }

    /**
     * Opens the floating element whose id is this component's id. On ACTION_DOWN it looks the
     * floating element up in the root's helper and consumes the gesture only if one exists, so
     * that ACTION_UP reaches it and shows it anchored to the host.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        private Floating mFloating;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!TextUtils.isEmpty(mId)) {
                        mFloating = getRootComponent().getFloatingHelper().get(mId);
                        if (mFloating != null) {
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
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

    /**
     * Returning true marks the long press as consumed, so the view does not also deliver a click
     * for the same press.
     */
    public class HostViewOnLongClickListener implements View.OnLongClickListener {
        private HostViewOnLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            fireEvent("longpress");
            return true;
        }
    }

    /**
     * Inside a FastYogaLayout parent the margin lives on the Yoga node and is rounded; otherwise
     * it is read from the layout params.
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

    /**
     * Lazily creates the animation set that every animation attribute writes into.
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
        // Three cases. With a CSS layer it is replaced in place. With none, the CSS drawable is
        // appended when there is no image layer, or inserted just before the image layer. Example:
        // layers [A, Size, B] with no CSS layer and the image at 1 give [A, css, Size, B].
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
     * Outputs are zeroed first, so a null view or a timeout leaves zeros. Off the main thread the
     * measurement is posted to the main looper and the caller waits at most 2000 ms for it.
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
                countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The side value wins, then the all-sides entry 8, then zero.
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
     * In card rendering the drawable is kept per current host view and created on first use, so
     * each view that setHostView binds gets its own. Otherwise the single field is returned, which
     * stays null until getOrCreateCSSBackground creates it.
     */
    private CSSBackgroundDrawable getRealCssDrawable() {
        if (quickCardRender) {
            // In card rendering each host view keeps its own CSS background drawable
            CSSBackgroundDrawable drawable = cssBackgroundDrawableMap.get(mHost);
            if (drawable == null) {
                drawable = new CSSBackgroundDrawable(ActivityUtils.isDarkThemeActive(mContext));
                cssBackgroundDrawableMap.put(mHost, drawable);
            }
            return drawable;
        }
        return mCSSBackgroundDrawable;
    }

    /**
     * Null when the property has no entry or no value for that state.
     */
    @Nullable
    private Object getStyleValue(String key, String currentStyle) {
        Map<String, Object> styleMap = mStyleDomData.get(key);
        return styleMap != null ? styleMap.get(currentStyle) : null;
    }

    /**
     * Maps the configuration's layout direction to "ltr" when it is View.LAYOUT_DIRECTION_LTR (0),
     * and to "rtl" otherwise.
     */
    private String getSysLayoutDirection() {
        return getContext().getResources().getConfiguration().getLayoutDirection() == 0 ? "ltr" : "rtl";
    }

    public static boolean getUnzipStatus() {
        return unzipStatus;
    }

    /**
     * Only hosts that are GestureHolders take part. A touch handler is created once per host, and
     * it is attached to this component only when updateComponent is true, as setHostView requests.
     */
    private void initGestureEvent(boolean updateComponent) {
        T host = this.mHost;
        if (host instanceof GestureHolder) {
            GestureHolder gestureHost = (GestureHolder) host;
            if (gestureHost.getGesture() == null) {
                gestureHost.setGesture(new ComponentTouchHandler(this, mContext));
            }
            if (updateComponent) {
                gestureHost.getGesture().attach(this);
            }
        }
    }

    /**
     * True when the component itself or any ancestor reports being a ContainerListView.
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
     * Always false before API 24, where multi-window mode does not exist, and false when the
     * instance context is not an Activity.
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
     * Empty text and the literal words "null" and "undefined" all count as no value.
     */
    private static boolean isInvalidParam(String param) {
        return TextUtils.isEmpty(param) || "null".equals(param) || "undefined".equals(param);
    }

    /**
     * A null value counts as true. Only "null", "none", "undefined", "0" and "false" (any case)
     * count as false. For example, "FALSE" gives false and "1" gives true. A ExpressionWatcher holding
     * null also gives true, because a null string matches none of the false words.
     */
    private boolean isTrue(Object pause) {
        // A missing attribute counts as shown.
        if (pause == null) {
            return true;
        }
        String pauseValue = null;
        if (pause instanceof ExpressionWatcher) {
            ExpressionWatcher wrapped = (ExpressionWatcher) pause;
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
        // Only a value that is fully url(...) is changed. Example: url("a.png") gives a.png. Any
        // other value, including a bare path, comes back as it is.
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
        // A non-empty string or any other object parses a new set: JSON arrays directly, strings
        // as JSON text. False means nothing parsed while the current set is running, so that set
        // is left alone. A null or empty value cancels the set and clears its dirty flag so
        // applyStyles does not restart it.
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

            // When parsing failed and nothing is running, the old set is kept and the method still
            // returns true.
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
     * Text that is not a JSON array makes the parse throw, and the method then returns null.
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
     * Only ACTION_DOWN is used. Starting here, it descends while the raw point lies inside the
     * current component, at each container trying the children from last to first and taking the
     * first hit, and records the ref of the deepest hit in targetRef. It returns as soon as the
     * point falls outside.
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
     * Run again whenever the host or its parent may have changed: applyAttrs and applyStyles call
     * it while mNode is null, and setHostView always does.
     */
    private void initYogaNode() {
        if (mHost == null) {
            mNode = null;
            return;
        } else if (mHost instanceof FastYogaLayout) {
            FastYogaLayout view = (FastYogaLayout) mHost;
            mNode = view.getYogaNode();
        } else if (mHost.getParent() instanceof FastYogaLayout) {
            FastYogaLayout parentLayout = SystemUtils3.castTo(mHost.getParent(), FastYogaLayout.class, false);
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
        // Outside card rendering, or when no listener or view is given, the change goes to
        // onStateChanged on this component; in card rendering with a listener the listener
        // decides.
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
        // Needs an Activity UI context. One CommonTouchListener is created and registered with
        // TouchEventMgr per component; each touch event name then adds its MotionEvent action,
        // which the listener checks before firing.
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

    /**
     * Undoes addComponentExposure; destroy calls it only when "seereport" was added.
     */
    private void removeComponentExposure() {
        QASDKInstance instance = getInstance();
        if (instance instanceof FastSDKInstance) {
            ((FastSDKInstance) instance).onComponentRemoved(this);
        }
    }

    /**
     * Every listener still tracked is removed from the instance and the set is dropped, so a later
     * addConnectivityListener starts a new one.
     */
    private void removeConnectivityListeners() {
        if (mInstance instanceof FastSDKInstance) {
            if (connectivityListeners != null) {
                ((FastSDKInstance) mInstance).removeGlobalListeners(connectivityListeners);
                connectivityListeners.clear();
                connectivityListeners = null;
            }
        }
    }

    /**
     * Keeps only the CSS background layers of the current background.
     */
    private LayerDrawable keepCssBackgroundDrawable() {
        // Returns a LayerDrawable of the CSS background layers only, or null when there are none,
        // in which case the caller's setBackground(null) clears the background.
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
     * The parsed path is stored even without a host. A repeated path returns early. "transparent"
     * keeps only the CSS layers, http and https go to the network loaders, "data:image/" goes
     * through the image pipeline, and anything else is read as a local file.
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

    /**
     * Passing null as the first direction makes each component use its own "ltr" or "rtl", map
     * "auto" to the new system direction, and otherwise inherit from its parent.
     */
    public static void resetAllChildLayoutDirection(QAComponent component, Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        //Note: System provides the default direction
        setChildrenLayoutDirection(component, null,
                newConfig.getLayoutDirection() == 1 ? "rtl" : "ltr");
    }

    /**
     * Walks down the tree and applies destDir, skipping any child that has its own langdirection,
     * together with that child's subtree.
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
     * Only components directly under the root, or under a Scroller that is directly under the
     * root, change the instance's color auto-convert setting.
     */
    private void setColorAutoCovert(boolean colorAutoCovert) {
        if (getParent() == getRootComponent()
                || getParent() instanceof Scroller && getParent().getParent() == getRootComponent()) {
            QASDKInstance instance = getInstance();
            if (instance instanceof FastSDKInstance) {
                ((FastSDKInstance) instance).getBridgeStore().setColorAutoConvert(colorAutoCovert);
            }
        }
    }

    private void onCreate() {
    }

    /**
     * When neither the focus nor the blur listener is left, the list is dropped and the host focus
     * listener removed, so a later addBlurEventToHost installs a fresh one.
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
     * Percent values go to the drawable as a fraction with unit code 2, for example "50%" gives
     * 0.5; every other value is read as a length with unit code 1. A percent that does not parse
     * is ignored.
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
     * Keeps the shared radius cache in step with the CSS drawable and pushes it to the gradient,
     * sized image and nine-patch drawables. Negative, undefined or empty input, or no host,
     * changes nothing.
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
     * Created and registered once, so isInitialized is set after the first global layout only.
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
     * An existing nine-patch or sized image layer is replaced in place; otherwise the image
     * becomes the last layer. A background that is not a LayerDrawable stays as the bottom layer
     * under the image.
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
     * Sets isInitialized on the first global layout and removes itself, so later style changes can
     * run transitions.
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


    /**
     * Unknown names are ignored. The value is already in pixels from Attributes.getInt.
     */
    private void setIntegerMinOrMax(String s, int value) {
        switch (s) {
            case "minWidth":
                this.mNode.setMinWidth(value);
                break;
            case "maxHeight":
                this.mNode.setMaxHeight(value);
                break;
            case "minHeight":
                this.mNode.setMinHeight(value);
                break;
            case "maxWidth":
                this.mNode.setMaxWidth(value);
                break;
            default:
                break;
        }
    }

    /**
     * The all-sides form writes only the Yoga node or the layout params and, unlike the single
     * sides, records no Position offsets.
     */
    private void setMarginAll(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.ALL, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(value, value, value, value);
        }
    }

    /**
     * Outside a Yoga parent the margin is also kept as a Position offset, so a fixed-position
     * layout can add it to its own offsets.
     */
    private void setMarginBottom(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.BOTTOM, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = value;
            this.mPosition.setMarginBottomOffset(value);
        }
    }

    private void setMarginLeft(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.LEFT, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = value;
            this.mPosition.setMarginLeftOffset(value);
        }
    }

    private void setMarginRight(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.RIGHT, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = value;
            this.mPosition.setMarginRightOffset(value);
        }
    }

    private void setMarginTop(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.TOP, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = value;
            this.mPosition.setMarginTopOffset(value);
        }
    }

    /**
     * Needs a host and a node and a valid value. A percent value keeps its number, since dividing
     * by 100 and multiplying by 100 cancel out: "30%" gives 30 to the Yoga percent setter. Other
     * values are read as whole pixels, with -2 when unreadable.
     */
    private void setMinOrMaxSize(String s, String value) {

        if (this.mHost != null && this.mNode != null && !isInvalidParam(value)) {
            if (value.endsWith("%")) {
                try {
                    setPercentMinOrMax(s, Float.parseFloat(value.replaceAll("%", ""))/100*100f);
                } catch (NumberFormatException e) {
                    new StringBuilder().append("parse percent failed:").append(value).append(" , ").append(e.getMessage());
                }
            } else {
                setIntegerMinOrMax(s, Attributes.getInt(getInstance(), value, -2));
            }
        }
    }

    /**
     * The chunk's padding is used only when no padding at all was set. Each side adds the border
     * width, for example chunk left padding 4 and border 2 give 6. Yoga hosts get that padding on
     * the node and the drawable gets an empty rect; other hosts keep it inside the drawable.
     */
    private void setNinePatchBackground(Bitmap bitmap, byte[] chunk) {
        NinePatchChunk patchChunk = NinePatchChunk.deserialize(chunk);
        Rect padding;
        if (patchChunk != null) {
            padding = patchChunk.mPadding;
        } else {
            padding = null;
        }
        if (padding != null && hasCheckLeftRight() && hasCheckTopBottom()) {
            this.paddingSpacing.set(0, padding.left);
            this.paddingSpacing.set(1, padding.top);
            this.paddingSpacing.set(2, padding.right);
            this.paddingSpacing.set(3, padding.bottom);
        }
        int left = Math.round(getPadSpacing(0) + getBorderWidthSpacing(0));
        int top = Math.round(getPadSpacing(1) + getBorderWidthSpacing(1));
        int right = Math.round(getPadSpacing(2) + getBorderWidthSpacing(2));
        int bottom = Math.round(getPadSpacing(3) + getBorderWidthSpacing(3));
        boolean isYogaLayout = this.mHost instanceof FastYogaLayout;
        this.mNinePatchRadiusDrawable = new NinePatchRadiusDrawable(bitmap, chunk, isYogaLayout ? new Rect() : new Rect(left, top, right, bottom), null);

        setImageBackground(this.mNinePatchRadiusDrawable);

        if (this.mBorderWidth != null) {
            this.mNinePatchRadiusDrawable.setBorderWidth(this.mBorderWidth);
        }
        if (this.mBorderRadiusCache != null) {
            this.mNinePatchRadiusDrawable.setBorderRadiusCache(this.mBorderRadiusCache);
        }
        if (isYogaLayout) {
            this.mNode.setPadding(YogaEdge.LEFT, left);
            this.mNode.setPadding(YogaEdge.TOP, top);
            this.mNode.setPadding(YogaEdge.RIGHT, right);
            this.mNode.setPadding(YogaEdge.BOTTOM, bottom);
            invalidateYogaLayout();
        }
    }

    /**
     * Values are percents, for example 30 for "30%".
     */
    private void setPercentMinOrMax(String s, float value) {
        switch (s) {
            case "minWidth":
                this.mNode.setMinWidthPercent(value);
                break;
            case "maxHeight":
                this.mNode.setMaxHeightPercent(value);
                break;
            case "minHeight":
                this.mNode.setMinHeightPercent(value);
                break;
            case "maxWidth":
                this.mNode.setMaxWidthPercent(value);
                break;
            default:
                break;
        }
    }

    /**
     * CLEAR drops the builder and manager. CLEAR_AND_KEEP_DATA rebuilds the builder from the style
     * data but starts from the current animated values. KEEP keeps the builder and only updates
     * its start values.
     */
    public enum TransitionState {
        CLEAR,
        CLEAR_AND_KEEP_DATA,
        KEEP
    }

    /**
     * Each property value is split on commas, for example "width, opacity" for transitionProperty.
     * Empty values, unknown names or no host change nothing.
     */
    private void setTransition(String s, Object value) {
        String string = Attributes.getString(value);
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(string) && this.mHost != null) {
            switch (s) {
                case "transitionDelay":
                    getTransitionBuilder().setTransitionDelay(Attributes.getParsedValueByDelimiter(string, ","));
                    return;
                case "transitionTimingFunction":
                    getTransitionBuilder().setTransitionTimingFunction(Attributes.getParsedTimingValueByDelimiter(string, ','));
                    return;
                case "transitionDuration":
                    getTransitionBuilder().setTransitionDuration(Attributes.getParsedValueByDelimiter(string, ","));
                    return;
                case "transitionProperty":
                    getTransitionBuilder().setTransitionProperty(Attributes.getParsedValueByDelimiter(string, ","));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * 读取style中已经定义好的四个属性
     */
    private void setTransitionValues() {
        // Only the "normal" state value of each of the four properties is read.
        String[] keyArray = {"transitionProperty", "transitionDelay", "transitionTimingFunction", "transitionDuration"};
        for (String s : keyArray) {
            if (this.mStyleDomData.containsKey(s)) {
                Map<String, Object> map = this.mStyleDomData.get(s);
                if (map != null) {
                    setTransition(s, map.get("normal"));
                }
            }
        }
    }

    private void setUndefinedWidth(ViewGroup.LayoutParams layoutParams) {
        // NaN leaves the Yoga width undefined, so
        // content decides the size.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.widthDefined = false;
        if (this.mNode != null) {
            this.mNode.setWidth(Float.NaN);
        }
    }

    public static void setUnzipStatus(boolean status) {
        unzipStatus = status;
    }

    /**
     * Yoga layouts also set the direction on their node; other views get layout and text direction
     * only; any value other than "ltr" or "rtl" changes nothing.
     */
    public static void setViewDirection(View view, String dir) {
        if (view instanceof FastYogaLayout) {
            YogaNode node = ((FastYogaLayout) view).getYogaNode();
            if ("ltr".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
                node.setDirection(YogaDirection.LTR);
            } else if ("rtl".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                node.setDirection(YogaDirection.RTL);
            } else {
                new StringBuilder().append("unknown dir=").append(dir);
            }
        } else if (view != null) {
            if ("ltr".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else if ("rtl".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                new StringBuilder().append("unknown dir=").append(dir);
            }
        }
    }

    private TransitionState shouldClearTransition() {
        // The first call after any style data change returns CLEAR and stores the new hash, so
        // transitions built for old data are dropped.
        if (this.mStyleDomData.hashCode() != this.styleDomHashCode) {
            this.styleDomHashCode = this.mStyleDomData.hashCode();
            return TransitionState.CLEAR;
        } else if (!this.mStyleDomData.containsKey("transitionProperty")) {
            return TransitionState.CLEAR;
        } else {
            Map<String, Object> transitionPropertyMap = this.mStyleDomData.get("transitionProperty");
            if (transitionPropertyMap == null) {
                return TransitionState.CLEAR;
            }
            // Example: transitionProperty {"normal": "width"} while "active" is on and has no
            // entry of its own gives KEEP; with an "active" entry too it gives
            // CLEAR_AND_KEEP_DATA.
            boolean containsNormal = false;
            boolean containsCurrentStyle = false;
            String currentStyle = getCurrentStyle();
            for (Map.Entry<String, Object> entry : transitionPropertyMap.entrySet()) {
                if ("normal".equals(entry.getKey()) &&
                        entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
                    containsNormal = true;
                }
                if (currentStyle.equals(entry.getKey()) && entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
                    containsCurrentStyle = true;
                }
            }
            boolean isNormalStyle = "normal".equals(currentStyle);
            if (!isNormalStyle && containsNormal && containsCurrentStyle) {
                return TransitionState.CLEAR_AND_KEEP_DATA;
            }
            if (containsNormal && !containsCurrentStyle) {
                return TransitionState.KEEP;
            }
            if (isNormalStyle && containsNormal) {
                return TransitionState.CLEAR_AND_KEEP_DATA;
            }
            return TransitionState.CLEAR;
        }
    }



    /**
     * @param key 属性名
     * @param currentStyle 当前style
     * @param v 属性值
     */
    private boolean transformExpression2Watcher(String key, String currentStyle, Map<String, Object> v) {
        // Every state value starting with "${" is converted when the engine needs it and watched.
        // The result tells applyStyles that the current state's value is an expression, so it
        // leaves that value to the watcher.
        boolean bOwnStyle = false;
        for (Map.Entry<String, Object> entry : v.entrySet()) {
            Object styleValueObj = entry.getValue();
            if (styleValueObj instanceof String) {
                String styleValueStr = styleValueObj.toString();
                if (styleValueStr.startsWith("${")) {
                    boolean isVm = ExpressionCompat.needsConversion(this.quickVm);
                    if (isVm) {
                        if (ExpressionParser.isBindingExpression(styleValueStr)) {
                            styleValueStr = ExpressionCompat.convert(styleValueStr);
                        }
                    }
                    watchStyle(key, entry.getKey(), styleValueStr);
                    if (currentStyle.equals(entry.getKey())) {
                        bOwnStyle = true;
                    }
                }
            }
        }
        return bOwnStyle;
    }


    /**
     * Reloads the current image after size, repeat or position changes. Unlike the setAttribute
     * path, "transparent" clears the whole background here, CSS layers included. The async
     * callback checks the path and the current image so a stale decode is dropped.
     */
    private void updateBackground() {
        if (!TextUtils.isEmpty(this.mBackgroundImg) && this.mHost != null) {
            if ("transparent".equals(this.mBackgroundImg)) {
                this.mHost.setBackground(null);
                return;
            }
            Uri bgUri = Uri.parse(this.mBackgroundImg);
            String scheme = bgUri.getScheme();
            if (TextUtils.isEmpty(scheme) || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
                if (TextUtils.isEmpty(this.mBackgroundImg) || !this.mBackgroundImg.startsWith("data:image/")) {
                    final String filePath = FileUtils2.resolveUri(getInstance(), this.mBackgroundImg);
                    final String lastBackgroundImgUri = this.mBackgroundImg;
                    BitmapUtils.loadBitmapAsync(filePath, new BitmapUtils.BitmapDecodeListener() {
                        @Override
                        public void onBitmapDecoded(Bitmap bitmap, String path) {
                            if (QAComponent.this.mHost != null && !TextUtils.isEmpty(path) && bitmap != null) {
                                if (filePath.equals(path) && lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                    QAComponent.this.updateBackgroundWithBitmap(bitmap);
                                }
                            }
                        }
                    });
                } else {
                    updateBase64Background(bgUri);
                }
            } else {
                updateNetworkBackground(bgUri, this.mBackgroundImg);
            }
        }
    }

    /**
     * A bitmap with a valid nine-patch chunk takes the nine-patch path. Otherwise an existing
     * sized layer is reused when it already holds this bitmap, or detached and replaced, and the
     * current size, repeat, position, border width and radius are applied to it.
     */
    private void updateBackgroundWithBitmap(Bitmap bitmap) {
        byte[] chunkBytes = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunkBytes)) {
            setNinePatchBackground(bitmap, chunkBytes);
            return;
        }

        SizeBackgroundDrawable drawable = null;

        Drawable oldBackground = this.mHost.getBackground();
        boolean foundSizeBackgroundDrawable = false;
        if (oldBackground instanceof LayerDrawable) {
            LayerDrawable oldLayerDrawable = (LayerDrawable) oldBackground;
            int drawableNum = oldLayerDrawable.getNumberOfLayers();
            for (int index = 0; index < drawableNum; index++) {
                if (oldLayerDrawable.getDrawable(index) instanceof SizeBackgroundDrawable) {
                    drawable = (SizeBackgroundDrawable) oldLayerDrawable.getDrawable(index);
                    foundSizeBackgroundDrawable = true;
                    if (drawable.getBitmap() != bitmap) {
                        drawable.setHostView(null);
                        drawable = new SizeBackgroundDrawable(this.mHost.getResources(), bitmap, this.getInstance());
                    }
                    break;
                }
            }
        }

        if (!foundSizeBackgroundDrawable) {
            drawable = new SizeBackgroundDrawable(this.mHost.getResources(), bitmap, this.getInstance());
        }
        if (drawable == null) {
            return;
        }

        this.mSize = drawable;
        this.mSize.setHostView(this.mHost);
        this.mSize.setBackgroundSize(this.backgroundSize);
        this.mSize.setBackgroundRepeat(this.mBackgroundRepeat);
        this.mSize.setBackgroundPosition(this.mBackgroundPosition);
        setImageBackground(this.mSize);
        if (this.mBorderWidth != null) {
            drawable.setBorderWidth(this.mBorderWidth);
        }
        if (this.mBorderRadiusCache != null) {
            drawable.setBorderRadiusCache(this.mBorderRadiusCache);
        }
    }

    /**
     * Downloads on a worker thread with 10-second connect and read timeouts and no cache, decodes
     * the stream, and applies the bitmap on the main executor only if the image path has not
     * changed since the request. Errors, including running out of memory, are swallowed.
     */
    private void updateBackgroundWithNet9PngImg(final String imgUri) {
        final String lastBackgroundImgUri = this.mBackgroundImg;
        BackgroundExecutor.getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InputStream imgStream = null;
                try {
                    HttpURLConnection httpURLConnection = SystemUtils3.castTo(new URL(imgUri).openConnection(), HttpURLConnection.class, true);
                    if (httpURLConnection instanceof HttpsURLConnection) {
                        FastAppSslSettings.applySsl((HttpsURLConnection) httpURLConnection);
                    }
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.setUseCaches(false);
                    imgStream = httpURLConnection.getInputStream();
                    final Bitmap bitmapTmp = BitmapFactory.decodeStream(imgStream);
                    BackgroundExecutor.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // the response may not be a decodable image
                            if (bitmapTmp != null && lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                QAComponent.this.updateBackgroundWithBitmap(bitmapTmp);
                            }
                        }
                    });
                    imgStream.close();
                } catch (Exception e2) {
                } catch (OutOfMemoryError e) {
                } finally {
                    AssetConfigUtils.closeQuietly(imgStream);
                }
            }
        });
    }

    /**
     * Loads through the image pipeline. The bitmap is copied in the callback because the pipeline
     * may release it once onNewResultImpl returns. The copy is applied on the main thread, at the
     * front of the queue when posted, and only while the image path is unchanged.
     */
    private void updateBackgroundWithNetImg(final Uri imgUri) {
        try {
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri).build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
            final String lastBackgroundImgUri = this.mBackgroundImg;
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(DataSource dataSource) {
                }

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    QAComponent component = QAComponent.this;
                    if (component.mHost != null && bitmap != null && !bitmap.isRecycled()) {
                        final Bitmap bitmap0 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                        if (bitmap0 != null && !bitmap0.isRecycled()) {
                            // In that environment the cached file size, in kilobytes, is reported
                            // to the performance menu.
                            if (QAEnvironment.isApkLoader()) {
                                CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                                FileBinaryResource resource = SystemUtils3.castTo(ImagePipelineFactory.getInstance().getMainFileCache().getResource(key), FileBinaryResource.class, false);
                                int Size = (int) resource.getFile().length() / 1024;
                                PerformanceMenuManager.getInstance().onNewImageDownloaded(Size);
                            }
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    if (lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                        QAComponent.this.updateBackgroundWithBitmap(bitmap0);
                                    }
                                }
                            };
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                r.run();
                            } else {
                                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(r);
                            }
                        }
                    }
                }
            }, CallerThreadExecutor.getInstance());
        } catch (NullPointerException e) {
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                adapter.reportException(this.mContext, null, null, null, null, "updateBackgroundWithNetImg");
            }
        }
    }

    /**
     * Data URIs go through the same image pipeline as network images.
     */
    private void updateBase64Background(Uri bgUri) {
        updateBackgroundWithNetImg(bgUri);
    }


    /**
     * An existing file is decoded asynchronously. A missing one is queued in
     * backgroundImageMissFileList so updateMissFile can load it later. A path already queued is
     * skipped, which leaves the first requester as the only one queued.
     */
    private void updateLocalBackgroundIfHasHomeZip(String img) {
        final String filePath = FileUtils2.resolveUri(getInstance(), img);
        if (filePath != null) {
            if (new File(filePath).exists() || backgroundImageMissFileList.containsKey(filePath)) {
                if (!backgroundImageMissFileList.containsKey(filePath)) {
                    final String lastBackgroundImgUri = this.mBackgroundImg;
                    BitmapUtils.loadBitmapAsync(filePath, new BitmapUtils.BitmapDecodeListener() {
                        @Override
                        public void onBitmapDecoded(Bitmap bitmap, String path) {
                            if (QAComponent.this.mHost != null && !TextUtils.isEmpty(path) && bitmap != null) {
                                if (filePath.equals(path) && lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                    QAComponent.this.updateBackgroundWithBitmap(bitmap);
                                }
                            }
                        }
                    });
                }
            } else {
                backgroundImageMissFileList.put(filePath, this);
            }
        }
    }

    private void updateNetworkBackground(Uri bgUri, String mBackgroundImg) {
        // Names ending in ".9.png", in any case, are downloaded directly so the nine-patch chunk
        // can be read; other names use the image pipeline.
        if (TextUtils.isEmpty(mBackgroundImg) || !mBackgroundImg.toLowerCase(Locale.ENGLISH).endsWith(".9.png")) {
            updateBackgroundWithNetImg(bgUri);
        } else {
            updateBackgroundWithNet9PngImg(mBackgroundImg);
        }
    }

	/**
	 * Does nothing under lazy creation and returns the current host, which may be null. Otherwise
	 * the view is created, then gray mode, direction, stored data, restored state, the active
	 * pseudo-class, gestures and the first-layout listener follow in that order, because each step
	 * needs the host and applyData needs the Yoga node.
	 */
	public T createView() {
		if(!mLazyCreate) {
			mHost = createViewImpl();
			if(!isGrayModeDisabledComponent && GrayModeHelper.isComponentGray(this) && mHost != null) {
				GrayModeHelper.applyGrayscale(mHost);
			}
			// With no direction of its own, setLayoutDirection takes the direction from the
			// nearest ancestor that has one, or from the system.
			if(TextUtils.isEmpty(langdirection)) {
				setLayoutDirection(langdirection);
			}
			applyData(false);
			onRestoreInstanceState(params);
			enableActivePseudo();
			initGestureEvent(false);
			setGlobalLayoutListener();
		}
		return mHost;
	}

	/**
	 * Returns the first state that is on and has a value for this key, else "normal". With several
	 * states on, the order comes from HashMap iteration.
	 */
	public String currentStyle(String key) {
		Map<String, Object> map = mStyleDomData.get(key);
		for (Map.Entry<String, Boolean> entry : mStateAttrs.entrySet()) {
			String state = entry.getKey();
			if (map != null && entry.getValue() && map.get(state) != null) {
				return state;
			}
		}
		return "normal";
	}

	/**
	 * An expression that does not parse is ignored. When its value changes, the listener merges it
	 * into this state of the style and notifies the dom listeners. Reactive expressions are kept
	 * per key and state, and a key is marked dynamic by whichever expression creates its entry
	 * first.
	 */
	private void watchStyle(final String key, final String currentStyle,
							String value) {
		JxltEngine.Expression expression = createExpressionWithoutException(value);
		if (expression == null) {
			return;
		}

		ReactiveExpression reactEx = new ReactiveExpression(quickVm, value, expression,
				new ReactiveExpression.ValueListener() {
					@Override
					public void run(Object value) {
						Map<String, Map<String, Object>> styles = new HashMap<>();
						Map<String, Object> keyMap = new HashMap<>();
						keyMap.put(currentStyle, value);
						styles.put(key, keyMap);
						mergeStyles(styles, true);
					}
				});

		if (ExpressionUtils.isExpression(value)) {
			if (!reactEx.isReactive()) {
				quickVm.bindStatic(this, key, expression);
			} else {
				quickVm.bindReactive(this, key, expression);
			}
		}

		if (reactEx.isReactive()) {
			Map<String, ReactiveExpression> bindings = reactiveDomData.bindings.get(key);
			if (bindings == null) {
				bindings = new HashMap<>();
				reactiveDomData.bindings.put(key, bindings);
				if (reactEx.isDynamic()) {
					reactiveDomData.dynamicBindings.put(key, bindings);
				}
			}

			bindings.put(currentStyle, reactEx);
		}
	}

	/**
	 * Unknown event names are ignored by addEvent; a null set does nothing.
	 */
	public void applyEvents(Set<String> events) {
		if (events != null) {
			for (String event : events) {
				addEvent(event);
			}
		}
	}

	/**
	 * Attributes go first so the Yoga node and state attrs exist before styles pick their state
	 * values; events come last because they attach listeners to the configured host.
	 */
	public void applyData(boolean disableWatch) {
		applyAttrs(mAttrsDomData, disableWatch);
		applyStyles(mStyleDomData, disableWatch);
		applyEvents(mEventDomData);
	}

	public void applyAttrs(Map<String, Object> attrs) {
		applyAttrs(attrs, false);
	}

	public void applyStyles(Map<String, Map<String, Object>> styles) {
		applyStyles(styles, false);
	}

	// merges attrs into the dom data and applies them to an existing host view
	public void bindAttrs(Map<String, Object> attrs) {
		// Listeners are told only when a host exists; before that the data is just stored for
		// createView to apply.
		if (attrs == null || attrs.size() == 0) {
			return;
		}
		mAttrsDomData.putAll(attrs);
		if (mHost != null) {
			// when updating dom, update host-view attrs
			applyAttrs(attrs);
			for (OnDomDataChangeListener onDomDataChangeListener : mDomDataChangeListeners) {
				onDomDataChangeListener.onAttrsChange(this, attrs);
			}
		}
	}

	// merges styles into the dom data and applies them to an existing host view
	public void bindStyles(Map<String, Map<String, Object>> styles) {
		// Listeners are told only when a host exists; before that the data is just stored.
		if (styles == null || styles.size() == 0) {
			return;
		}
		mStyleDomData.putAll(styles);
		if (mHost != null) {
			applyStyles(styles);
			for (OnDomDataChangeListener onDomDataChangeListener : mDomDataChangeListeners) {
				onDomDataChangeListener.onStylesChange(this, styles);
			}
		}
	}

	// merges events into the dom data and applies them to an existing host view
	public void bindEvents(Set<String> events) {
		// New names are stored even without a host; with one they are wired and listeners are told
		// they were added.
		if (events == null || events.size() == 0) {
			return;
		}
		mEventDomData.addAll(events);
		if (mHost != null) {
			applyEvents(events);
			for (OnDomDataChangeListener onDomDataChangeListener : mDomDataChangeListeners) {
				onDomDataChangeListener.onEventsChange(this, events, true);
			}
		}
	}

	/**
	 * Hook called by lazyApplyData after the stored data is applied.
	 */
	public void applyCache() {
	}

	/**
	 * Any floating element anchored to this component is dismissed before the click fires.
	 */
	public class HostViewOnClickListener implements View.OnClickListener {

		private HostViewOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			Floating floating = getRootComponent().getFloatingHelper().getFloating(QAComponent.this);
			if (floating != null) {
				floating.dismiss();
			}
			fireEvent("click");
		}
	}

	/**
	 * Needs a host. The listener is created once and reused; the swipe delegate is told a click
	 * listener exists, and the target-ref listener is added so targetRef is set before the click.
	 */
	public void addClickEventToHost() {
		if (mHostViewOnClickListener == null) {
			mHostViewOnClickListener = new HostViewOnClickListener();
		}
		if (swipeDelegate != null) {
			swipeDelegate.setListenerTrue(true);
		}
		setTargetRefTouchListener();
		mHost.setOnClickListener(mHostViewOnClickListener);
	}

	/**
	 * Only a FastSDKInstance keeps listeners; removeConnectivityListeners in destroy removes them
	 * all from the instance.
	 */
	public void addConnectivityListener(NetworkMonitor.NetworkListener listener) {
		if (mInstance instanceof FastSDKInstance) {
			if (connectivityListeners == null) {
				connectivityListeners = Collections.newSetFromMap(new WeakHashMap<>());
			}
			connectivityListeners.add(listener);
			((FastSDKInstance) mInstance).addGlobalListener(listener);
		}
	}

	/**
	 * Returns false for an empty name, no host, or an unknown name. Touch events and "longpress"
	 * go to ComponentTouchHandler when it supports touch; otherwise click and longpress use host
	 * listeners and the touch events go through TouchEventMgr.
	 */
	public boolean addEvent(String event) {
		boolean added = true;
		if (TextUtils.isEmpty(event) || mHost == null) {
			return false;
		}
		switch (event) {
			case "touchstart":
			case "touchend":
			case "click":
			case "touchmove":
			case "touchcancel":
				mHost.setClickable(true);
				// touch events continue with the gesture handling below
			case "longpress": {
				T host = mHost;
				if (ComponentTouchHandler.isTouchSupported(getInstance()) && host instanceof GestureHolder) {
					GestureHolder gestureHost = (GestureHolder) host;
					if (gestureHost.getGesture() == null) {
						gestureHost.setGesture(new ComponentTouchHandler(this, mContext));
					}
					gestureHost.getGesture().attach(this);
					gestureHost.getGesture().hideHint(event);
				} else if ("click".equals(event)) {
					addClickEventToHost();
				} else if ("longpress".equals(event)) {
					addLongPressEventToHost();
				} else {
					registerTouchEvent(event);
				}
				break;
			}
			case "appear":
				addAppearEventToHost();
				break;
			case "_mediaquery_hide":
				// The instance is marked hidden once; later hide events change nothing until its
				// hidden flag is cleared.
				if (mInstance instanceof FastSDKInstance && !((FastSDKInstance) mInstance).isHidden()) {
					((FastSDKInstance) mInstance).setHidden(true);
					eventHide();
				}
				break;
			case "_mediaquery_show":
				eventShow();
				break;
			case "resize":
				// The size listener fires "resize" whenever size or position changes after a
				// global layout.
				mHost.getViewTreeObserver().addOnGlobalLayoutListener(mOnSizeChangeLister);
				break;
			case "popmenu":
				addPopMenuClickEventToHost();
				break;
			case "disappear":
				addDisappearEventToHost();
				break;
			case "blur":
			case "focus":
				addBlurEventToHost(event);
				break;
			case "swipe":
				addSwipeEventToHost();
				break;
			case "seereport":
				// Setting seeReport lets destroy undo the exposure registration.
				seeReport = true;
				addComponentExposure();
				break;
			default:
				added = false;
				break;
		}
		return added;
	}

	public void addModule(String moduleName, QAModule module) {
		mModules.put(moduleName, module);
	}

	/**
	 *to enable the up activePseudo event
	 */
	public void enableActivePseudo() {
		// Skipped when ComponentTouchHandler supports touch, when the component or its parent
		// turned the pseudo-class off, when no style has an "active" state, and for scroll views
		// and the root layout. needSwallow is fixed when the listener is installed, so listeners
		// added later do not change it.
		if(ComponentTouchHandler.isTouchSupported(getInstance())) {
			return;
		}
		if(!mNeedActivePseudo || !mHasActivePseudo) {
			return;
		}
		if (mHost instanceof ScrollView || mHost instanceof RootLayout) {
			return;
		}

		// Already installed: only the card callback runs.
		if(mTouchListenerList !=null &&  mTouchListenerList.get(2) != null){
			afterCheckListener();
			return;
		}

		boolean needSwallow = mHostViewOnClickListener == null && mHostViewOnLongClickListener == null &&!mCanClickOnActive;
		addTouchListener(2, new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (quickCardRender) {
							Message msg = mActiveHandler.obtainMessage();
							// Keyed by the view hash so ACTION_UP or ACTION_CANCEL can remove the
							// pending message for that view.
							msg.what = view.hashCode();
							msg.obj = view;
							mActiveHandler.sendMessageDelayed(msg, mActiveDelay);
						} else {
							onStateChangeWhenTouch(view, "active", true);
						}
						return needSwallow;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (quickCardRender) {
							mActiveHandler.removeMessages(view.hashCode());
						}
						onStateChangeWhenTouch(view, "active", false);
						return needSwallow;
					default:
						return false;
				}
			}
		});
	}

	/**
	 * Only a FastSDKInstance runs the result; the scope key and params are packed into a call
	 * result for ActionInvoker.
	 */
	@Override
	public void actionResult(Map<String, Object> result, Map<Object, Object> params, String scopeKey) {
		if (mInstance instanceof FastSDKInstance) {
			FastSDKInstance fastInstance = (FastSDKInstance) mInstance;
			ActionInvoker invoker = new ActionInvoker(fastInstance,
					result);
			invoker.invoke(Result.builder().call(scopeKey, params));
		}
	}

	/**
	 * Null without an engine or when evaluation throws an ActionException.
	 */
	@Override
	public Object execExpression(String expression) {
		Object result = null;
		if(quickVm != null){
			try{
				result = quickVm.evaluate(expression, true);
			}catch (ActionException e){
			}
		}
		return result;
	}

	// find elements via id
	public final QAComponent findComponentById(String layoutId){
		//Invalid parameter
		if (TextUtils.isEmpty(layoutId)){
			return null;
		}
		// Empty ids return null before any search.
		return findComponentTraversal(layoutId);
	}
	/**
	 * find component
	 * find elements via id
	 */
	public QAComponent findComponentTraversal(String layoutId){
		// This base version checks only this component.
		QAComponent component  = null;
		if (layoutId.equals(mId)){
			component = this;
		}
		return component;
	}

	public final void fireEvent(String type) {
		fireEvent(type, null);
	}

	/**
	 * Only a FastSDKInstance can wait for a handler result; any other instance gets an empty
	 * holder at once.
	 */
	public ResultHolder fireEventWait(String type, Map<String, Object> params) {
		ResultHolder result = new ResultHolder();
		QASDKInstance instance = mInstance;
		// Any instance other than FastSDKInstance gets an empty ResultHolder.
		return instance instanceof FastSDKInstance
				? ((FastSDKInstance) instance).fireEventAndWait(mRef, type, params) : result;
	}

	/**
	 * Both sides wrap content, in the type FastYogaLayout accepts.
	 */
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FastYogaLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * set listener
	 */
	public void addOnDomTreeChangeListener(OnDomTreeChangeListener onDomTreeChangeListener){
		// Listeners are kept in add order; nothing here removes one.
		mDomTreeChangeListeners.add(onDomTreeChangeListener);
	}

	public void addOnDomDataChangeListener(OnDomDataChangeListener onDomDataChangeListener){
		mDomDataChangeListeners.add(onDomDataChangeListener);
	}

	/**
	 * returns the current value of a style attribute by name
	 */
	public Object getAttribute(String attributeName) {
		// Returns the live value of a style by name, or null for empty or unknown names. Compound
		// names build arrays: "flex" gives grow, shrink and basis; "margin" gives top, right,
		// bottom and left. Several getters answer Integer.MAX_VALUE or NaN when there is no host.
		if(TextUtils.isEmpty(attributeName)){
			return null;
		}
		switch (attributeName) {
			case "backgroundColor":
				return getBackgroundColor();
			case "backgroundImage":
				return getBackgroundImg();
			case "backgroundPosition":
				return getBackgroundPosition();
			case "backgroundSize":
				return backgroundSize;
			case "backgroundRepeat":
				return mBackgroundRepeat;
			case "width":
				return getWidth();
			case "flexShrink":
				return getFlexShrink();
			case "flexGrow":
				return getFlexGrow();
			case "flex":
				return new float[]{
						(Float)getAttribute("flexGrow"),
						(Float)getAttribute("flexShrink"),
						(Float)getAttribute("flexBasis")};
			case "flexBasis":
				return getFlexBasis();
			case "height":
				return getHeight();
			case "display":
				return getDisplay();
			case "opacity":
				return getOpacity();
			case "margin":
				return new int[]{
						(Integer)getAttribute("marginTop"),
						(Integer)getAttribute("marginRight"),
						(Integer)getAttribute("marginBottom"),
						(Integer)getAttribute("marginLeft")};
			case "marginTop":
			case "marginRight":
			case "marginBottom":
			case "marginLeft":
				return getMargin(attributeName);
			case "paddingTop":
			case "paddingRight":
			case "padding":
			case "paddingBottom":
			case "paddingLeft":
				return getPadding(attributeName);
			case "borderTopWidth":
			case "borderRightWidth":
			case "borderBottomWidth":
			case "borderLeftWidth":
				return getBorderWidth(attributeName);
			case "borderTopColor":
			case "borderRightColor":
			case "borderBottomColor":
			case "borderLeftColor":
				return getBorderColor(attributeName);
			case "borderStyle":
				return getBorderStyle();
			case "borderColor":
				return new String[]{
						SystemUtils3.castTo(getAttribute("borderTopColor"),  String.class, true),
						SystemUtils3.castTo(getAttribute("borderRightColor"),  String.class, true),
						SystemUtils3.castTo(getAttribute("borderBottomColor"),  String.class, true),
						SystemUtils3.castTo(getAttribute("borderLeftColor"),  String.class, true)
				};
			case "borderWidth":
				return new float[]{
						SystemUtils3.castTo(getAttribute("borderTopWidth"),  Float.class, true),
						SystemUtils3.castTo(getAttribute("borderRightWidth"),  Float.class, true),
						SystemUtils3.castTo(getAttribute("borderBottomWidth"),  Float.class, true),
						SystemUtils3.castTo(getAttribute("borderLeftWidth"),  Float.class, true)
				};
			case "disabled":
				return isDisabled();
			case "animationDirection":
				return mAnimationDirection;
			default:
				break;
		}
		return null;
	}

	/**
	 * Integer.MAX_VALUE means there is no CSS background. In card rendering mCSSBackgroundDrawable
	 * is never created, so this always gives that value there.
	 */
	public int getBackgroundColor() {
		if (mHost != null && mCSSBackgroundDrawable != null) {
			return getOrCreateCSSBackground().getColor();
		}
		return Integer.MAX_VALUE;
	}

	public String getBackgroundImg() {
		return mBackgroundImg;
	}

	public String getBackgroundPosition() {
		return mBackgroundPosition;
	}

	public String getBackgroundSize() {
		return backgroundSize;
	}

	/**
	 * Side codes follow the Spacing indices: left 0, top 1, right 2, bottom 3, all 8. Null without
	 * a host, without a CSS background, or for any other name.
	 */
	public String getBorderColor(String direction){
		if (mHost != null && mCSSBackgroundDrawable != null && !TextUtils.isEmpty(direction)){
			switch (direction){
				case "borderTopColor":
					return QAResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(1));
				case "borderRightColor":
					return QAResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(2));
				case "borderBottomColor":
					return QAResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(3));
				case "borderLeftColor":
					return QAResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(0));
				case "borderColor":
					return QAResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(8));
			}
		}
		return null;
	}

	public Map<String, Object> getAttrsDomData() {
		return mAttrsDomData;
	}

	/**
	 * A listener under an existing key replaces it. One HostViewOnTouchListener is put on the host
	 * and calls every stored listener; if there is no host yet it is set later only by another
	 * addTouchListener call.
	 */
	public void addTouchListener(int key, @NonNull View.OnTouchListener listener){
		if(mTouchListenerList == null){
			mTouchListenerList  = new SparseArray<>();
		}
		mTouchListenerList.put(key, listener);
		if (mHostViewOnTouchListener == null){
			mHostViewOnTouchListener = new HostViewOnTouchListener();
		}
		if (mHost != null){
			mHost.setOnTouchListener(mHostViewOnTouchListener);
		}
	}

	/**
	 * adds an animation listener
	 */
	@JSMethod(uiThread = false, promise = false)
	public void addEventListener(String eventType, JSCallback callback) {
		// Both arguments are required. The listener is added to the shared animation set, so it
		// survives that set being reconfigured but not replaced by a new parse.
		if (TextUtils.isEmpty(eventType) || callback == null) {
			return;
		}
		initAnimationSet();
		cssAnimatorSet.addMyAnimatorListenerAdapter(new MyAnimatorListenerAdapter(eventType, callback));
	}

	/**
	 * The body is empty; the annotation names AnimationModule as the module for the "animate"
	 * alias.
	 */
	@JSModule(alias = "animate", uiThread = false, module = AnimationModule.class)
	public void animate(Object keyframes, JSONObject options) {

	}

	public void bindHolder(IFComponentHolder holder) {
		this.mHolder = holder;
	}

	/**
	 * Unbinds appear and disappear from the nearest MixScrollable, undoes exposure reporting when
	 * "seereport" was added, and drops every connectivity listener.
	 */
	public void destroy() {
		MixScrollable scroller = getParentScroller();
		if (scroller != null) {
			scroller.unbindAppearEvent(this);
			scroller.unbindDisappearEvent(this);
		}
		if(seeReport) {
			removeComponentExposure();
		}

		removeConnectivityListeners();
	}

	/**
	 * Clears the shared maps for every component, not only this one.
	 */
	public void clearMissFileList() {
		backgroundImageMissFileList.clear();
		flexImageViewList.clear();
	}

	/**
	 * Quality 0 to 1 is scaled to 0 to 100 for Bitmap.compress; "jpg" in any case gives JPEG and
	 * everything else PNG. Returns the canonical path, or null when compression or any file step
	 * fails.
	 */
	public String compressBitampIntoFile(@NonNull Bitmap bitmap, String dirPath, String fileNamePrefix, String imageFormat, float quality) {
		File imageFile = new File(dirPath, fileNamePrefix);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			if ("jpg".equalsIgnoreCase(imageFormat)) {
				format = Bitmap.CompressFormat.JPEG;
			}
			if (bitmap.compress(format, (int) (quality * 100), fos)) {
				fos.flush();
				return imageFile.getCanonicalPath();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	public interface ButtonCallBack {
		void onReturn(final Map<String, Object> object);
	}

	/**
	 * Returning null lets a click fire normally. A non-null map makes fireEvent stop and leaves
	 * delivery to the callback, which posts the event on the main thread.
	 */
	public Map<String, Object> buttonFireEvent(ButtonCallBack buttonCallBack) {
		return null;
	}

	public void callOnClick() {
		if (mHost != null) {
			mHost.callOnClick();
		}
	}

	/**
	 * Every stored listener sees every event, even after one has consumed it; the results are
	 * ORed, so one true return consumes the event.
	 */
	public class HostViewOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int result = 0;
			if(mTouchListenerList != null){
				for(int index = 0; index < mTouchListenerList.size(); index++){
					result |=  (mTouchListenerList.valueAt(index).onTouch(v, event) ? 1 : 0);
				}
			}
			return (result & 0x1)!= 0;
		}
	}

    /**
     * Each corner falls back to the shared borderRadius when its own radius is NaN, and the value
     * is turned into quick-app units before the corner's unit name is appended. Empty string
     * without host, cache or a known corner name.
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

    public String getBorderStyle() {
        if (mHost != null && mCSSBackgroundDrawable != null) {
            return getOrCreateCSSBackground().getBorderStyle();
        }
        return null;
    }

    /**
     * NaN without a host, without a CSS background, or for an unknown name.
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
     * May run off the main thread, so a failing direct read falls back to the helper that measures
     * on the main thread. Coordinates are relative to the root component's view and turned into
     * quick-app units. Both sizes zero fails with code 200.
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
                host.getLocationInWindow(location);
                size[0] = host.getWidth();
                size[1] = host.getHeight();
            } catch (Exception e) {
                getLocationInWindow(host, location, size);
            }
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

    /**
     * Builds the style object from this component and lets the helper turn it into computed
     * values.
     */
    public JSONObject getComputedStyle() {
        JSONObject styleObj = new ComponentStyle(this).getStyleObj();
        return new ComponentStyleHelper(this).getComputedStyle(styleObj);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the stored value for the state that currentStyle picks for this key, which may be
     * null when that state has no entry; the default is used only when the key is absent.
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
     * Unlike getCurStateStyle, an unreadable or missing state value also yields the default,
     * through Attributes.getFloat.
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

    public String getCurrentNetworkType() {
        if (mInstance instanceof FastSDKInstance) {
            return NetworkMonitor.getInstance().getNetworkType();
        }
        return null;
    }

    public Map<String, String> getCurrentPseudoClass() {
        return currentPseudoClass;
    }

    /**
     * Unlike currentStyle(key), this ignores which styles define the state: the first state that
     * is on wins, else "normal".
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
     * Takes the root view's plain background color, else the theme default; snapshots are filled
     * with it before drawing.
     */
    public int getDefaultBackgroundColor() {
        Drawable background = mHost.getRootView().getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return QAResourceUtils.getColor(getDefaultBackgroundColorByTheme());
    }

    public String getDir() {
        return mDir;
    }

    /**
     * GONE reads as "none" and every other visibility as "flex"; null without a host.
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
     * NaN without a host or node.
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
     * Integer.MAX_VALUE without a host or layout params; wrap and match values come back as the
     * platform's negative constants.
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
     * Null when there is no host or it has no size yet. The bitmap is first filled with the
     * default background so transparent areas are not left empty.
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
     * -1 without a parent.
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
     * Integer.MAX_VALUE without a host, without params, for params without margins, or for an
     * unknown side.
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
     * Without a node, a fixed large value is returned in place of a maximum.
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
     * Zero unless the host's parent is a FastYogaLayout.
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
     * Makes sure the host background holds the CSS drawable exactly once: a missing background
     * becomes a one-layer list, a LayerDrawable has its CSS layer replaced or the drawable
     * inserted as getDrawables explains, and any other background gets the CSS drawable as a layer
     * on top. Requires a host.
     */
    public CSSBackgroundDrawable getOrCreateCSSBackground() {
        if (!quickCardRender && mCSSBackgroundDrawable == null) {
            mCSSBackgroundDrawable = new CSSBackgroundDrawable(ActivityUtils.isDarkThemeActive(mContext));
        }
        CSSBackgroundDrawable realCssDrawable = getRealCssDrawable();
        Drawable background = mHost.getBackground();
        if (background == null) {
            mHost.setBackground(new LayerDrawable(new Drawable[]{realCssDrawable}));
        } else {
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
     * Returns the padding spacing for one side or all, with the same fallbacks as getPadSpacing;
     * NaN without a host or for unknown names.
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
     * Checks every ancestor up to and including the root, since the do-while tests the root before
     * the loop condition ends the walk.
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
     * Walks mParent links to the top; the top must be a RootComponent or this throws
     * IllegalStateException.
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
     * Collects this component and its ancestors below the root, then searches from the outermost
     * one inwards, so the outermost Scroller wins and the root itself is never returned.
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
     * The view's scale is divided by the transform's Z factor, so a scale folded in for a Z
     * translation is not reported as part of the CSS scale.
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
     * Creates a "snapshot" directory under the instance cache dir; null when the cache dir is
     * unknown or the directory cannot be made.
     */
    public String getSnapshotStoragePath() {
        String rootPath = FileUtils2.getCacheDirPath(getInstance());
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        File file = new File(rootPath + File.separator, "snapshot");
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return FileUtils2.getCanonicalPathOrNull(file);
    }

    public Map<String, Boolean> getStateAttrs() {
        return mStateAttrs;
    }

    public StateChangeListener getStateChangeListener() {
        return mStateChangeListener;
    }

    public Map<String, Object> getmAttrsRepeatItemData() {
        return mAttrsRepeatItemData;
    }

    public Map<String, Map<String, Object>> getStyleDomData() {
        return mStyleDomData;
    }

    public SwipeDelegate getSwipeDelegate() {
        return swipeDelegate;
    }

    public Transform getTransform() {
        return transform;
    }

    /**
     * applyStyles sets the builder to null when transitions are cleared, and this creates a fresh
     * one on the next use.
     */
    public TransitionManager.Builder getTransitionBuilder() {
        if (builder == null) {
            builder = new TransitionManager.Builder(this);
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

    public ExpressionEngine3 getVm() {
        return quickVm;
    }

    /**
     * Width from the host's layout params, or Integer.MAX_VALUE when there are none.
     */
    public int getWidth() {
        // Wrap and match values come back as the platform's negative constants.
        return mHost != null && mHost.getLayoutParams() != null ? mHost.getLayoutParams().width : Integer.MAX_VALUE;
    }

    /**
     * Whether the padding spacing at indices 8, 0 and 2 is undefined.
     */
    public boolean hasCheckLeftRight() {
        // Used before nine-patch padding is applied, so chunk padding only fills in when no
        // padding was set on those sides.
        return FloatUtil.isUndefined(paddingSpacing.get(8)) && FloatUtil.isUndefined(paddingSpacing.get(0))
                && FloatUtil.isUndefined(paddingSpacing.get(2));
    }

    /**
     * Whether the padding spacing at indices 1 and 3 is undefined.
     */
    public boolean hasCheckTopBottom() {
        return FloatUtil.isUndefined(paddingSpacing.get(1)) && FloatUtil.isUndefined(paddingSpacing.get(3));
    }

    /**
     * A non-Yoga host inside a FastYogaLayout must have its parent's node marked dirty for the new
     * size to be measured; every host then requests layout.
     */
    public void invalidateYogaLayout() {
        if (mHost != null) {
            if (!isYogaLayout() && isParentYogaLayout()) {
                SystemUtils3.cast(mHost.getParent(), FastYogaLayout.class, false).invalidate(mHost);
            }
            mHost.requestLayout();
        }
    }

    /**
     * Whether sup MarginAuto
     *
     * @return whether sup MarginAuto
     */
    public boolean isAttributeSupMarginAuto() {
        // Base components refuse auto margins; setMarginAuto asks the parent through this.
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
        // Matching is by substring, so "all" or the key anywhere in the value counts: key
        // "opacity" matches "width, opacity". A non-empty own value for the current state is the
        // only one checked; otherwise "normal" is used. The key must also be a transitionable
        // property and pass containsWidthOrHeight.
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
        // Needs a host.
        return !mHost.isEnabled();
    }

    /**
     * Whether this component and all its ancestors are enabled.
     */
    public boolean isEnable() {
        if (mHost != null && !mHost.isEnabled()) {
            return false;
        }
        QAComponent parent = getParent();
        return parent == null || parent.isEnable();
    }

    /**
     * Whether host of component is fixed.
     *
     * @return whether host of component is fixed.
     */
    public boolean isFixed() {
        // False when there is no Position, and for every mode other than "fixed".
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

    /**
     * applyData(true) passes the lazy-create guards in applyAttrs and applyStyles, so stored data
     * reaches the host created by lazyCreateView.
     */
    public void lazyApplyData() {
        if (TextUtils.isEmpty(langdirection)) {
            setLayoutDirection(langdirection);
        }
        applyData(true);
        applyCache();
        enableActivePseudo();
    }

    /**
     * Creates the host without applying data, unlike createView; lazyApplyData applies it
     * afterwards.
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
        // Asks the ancestors; a component without a parent is never lazy.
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
        // False without a host.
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


    /**
     * Only these six styles can animate through a transition; every other style is set at once.
     */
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
        // Only keys already in mStyleDomData are merged into the stored data, but applyStyles
        // receives the whole incoming map, including new keys. Listeners hear about it only when
        // needApply is true and a host exists.
        if (domStyle == null || domStyle.size() == 0) {
            return;
        }
        for (Map.Entry<String, Map<String, Object>> clsstyle : domStyle.entrySet()) {
            //cls class name
            String cls = clsstyle.getKey();
            Map<String, Object> oldPropeties = mStyleDomData.get(cls);
            if (oldPropeties != null) {
                Map<String, Object> newpropeties = domStyle.get(cls);
                if (newpropeties != null) {
                    oldPropeties.putAll(newpropeties);
                }
            }
        }
        if (mHost != null) {
            applyStyles(domStyle, true);
            if (needApply) {
                for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
                    listener.onStylesChange(this, domStyle);
                }
            }
        }
    }

    /**
     * The same conditions enableActivePseudo checks, apart from touch support.
     */
    public boolean needHandleActivePseudo() {
        return mNeedActivePseudo && mHasActivePseudo && !(mHost instanceof ScrollView) && !(mHost instanceof RootLayout);
    }

    /**
     * The ratio is not used; only the state name decides.
     */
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

    /**
     * Removes the resize and layout listeners and unregisters the whole activity from
     * TouchEventMgr.
     */
    @Override
    public void onActivityDestroy() {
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

    /**
     * Gaining focus first makes the host focusable, including in touch mode, because requestFocus
     * does nothing on a view that is not focusable.
     */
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

    /**
     * The flag is always stored; the event fires only when "fullscreenchange" is among the dom
     * events.
     */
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
        // Re-applies every stored attribute and style with isReBind true, so lazily created
        // components also get them.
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
        // Only a real change is recorded and passed on; an unchanged state leaves the map empty
        // and firePseudoClass does nothing.
        Map<String, Boolean> stateAttrs = new HashMap<>(1);
        Boolean oldEnabled = mStateAttrs.get(attr);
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

    /**
     * Final entry points that forward to the overridable hooks.
     */
    public final void performRestoreInstanceState(Map state) {
        onRestoreInstanceState(state);
    }

    public final void performSaveInstanceState(Map<String, Object> outState) {
        onSaveInstanceState(outState);
    }

    /**
     * Does nothing unless the listener set exists.
     */
    public void removeConnectivityListener(NetworkMonitor.NetworkListener listener) {
        if (mInstance instanceof FastSDKInstance) {
            if (connectivityListeners != null) {
                connectivityListeners.remove(listener);
                ((FastSDKInstance) mInstance).removeGlobalListener(listener);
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
        // With ComponentTouchHandler supporting touch, the gesture only shows its hint again for
        // this type and host listeners stay; otherwise click and longpress lose their host
        // listeners and the touch types change nothing.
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
                if (ComponentTouchHandler.isTouchSupported(getInstance()) && mHost instanceof GestureHolder) {
                    ComponentTouchListener gesture = ((GestureHolder) host).getGesture();
                    if (gesture != null) {
                        gesture.showHint(type);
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
                // The delegate is always dropped; its touch listener is removed only when it was
                // added without gesture support.
                if (!ComponentTouchHandler.isTouchSupported(getInstance())) {
                    removeTouchListener(1);
                }
                swipeDelegate = null;
                break;
            case "appear":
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
                mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mOnSizeChangeLister);
                break;
            case "focus":
            case "blur":
                removeEventBlur(type);
                break;
            default:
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
        // Stored names are removed first, then each one is unwired, and listeners are told about
        // the whole set, including names that were never added.
        if (events != null) {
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

    /**
     * The host touch listener is cleared only when no listener is left.
     */
    public void removeTouchListener(int identifier) {
        if (mTouchListenerList != null) {
            mTouchListenerList.remove(identifier);
            if (mTouchListenerList.size() == 0 && mHost != null) {
                mHost.setOnTouchListener(null);
            }
        }
    }

    /**
     * Each view is asked on its own thread through post, and both shared maps are then cleared.
     */
    public void reportMissingImageError() {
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
        flexImageViewList.put(uri, view);
    }

    /**
     * The page has the host's size. Hosts that are IDrawBitmapView draw a bitmap, taken from the
     * host when none is given; other hosts draw into the page canvas. Every failure sends its own
     * error callback and returns null.
     */
    public String saveForPdf(Bitmap bitmap, String parent, String tempFileName, JSCallback callback) {
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.Page page = pdfDocument.startPage(
                new PdfDocument.PageInfo.Builder(getHostView().getWidth(), getHostView().getHeight(), 1).create());
        Canvas canvas = page.getCanvas();
        if (getHostView() instanceof IDrawBitmapView) {
            if (bitmap == null) {
                bitmap = getHostViewSnapshot();
            }
            if (bitmap == null) {
                callbackJs(callback, Result.builder().fail("Failed to create bitmap from component", 200));
                pdfDocument.finishPage(page);
                pdfDocument.close();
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
            callbackJs(callback, Result.builder().fail("Save snapshot failed", 300));
            return null;
        } finally {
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

    /**
     * The file is named ref-millis.type in the snapshot directory. Non-PDF types need a bitmap,
     * taken from the host when none is given. Only a FastSDKInstance gets a success result, with
     * the path mapped to a temporary URI.
     */
    public void saveSnapshotBitmap(Bitmap bitmap, String tempFileType, float quality, JSCallback callback) {
        String parent = getSnapshotStoragePath();
        if (TextUtils.isEmpty(parent)) {
            callbackJs(callback, Result.builder().fail("Failed to get hostView temporary storage path", 200));
            return;
        }
        final String tempFileName = getRef() + '-' + System.currentTimeMillis() + '.' + tempFileType;
        String tempFilePath = null;
        if ("pdf".equals(tempFileType)) {
            tempFilePath = saveForPdf(bitmap, parent, tempFileName, callback);
            // saveForPdf already calls back when it cannot get a bitmap or write the file, so this
            // returns without sending a second result.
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
        if (instance instanceof FastSDKInstance) {
            tempFilePath = FileUtils2.mapToTmpUri(tempFilePath);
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
        // bindHolder must have run first. Methods the holder knows go through the instance's
        // native invoke helper, with any exception giving an empty string; others go to
        // onInvokeUnknownMethod.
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
            // A missing args map or "focus" entry counts as true.
            onFocus(args == null || args.get("focus") == null ? true : Attributes.getBoolean(args.get("focus"), Boolean.TRUE));
        }
    }

    public boolean isGrayModeDisabledComponent() {
        return isGrayModeDisabledComponent;
    }

    /**
     * Unknown values give AUTO. A Yoga layout host sets its own node; any other host sets the node
     * that YogaUtil finds for the view, if one exists.
     */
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
            align = YogaAlign.AUTO;
        }
        if (isYogaLayout()) {
            FastYogaLayout layout = getRealView() instanceof FastYogaLayout ? (FastYogaLayout) getRealView() : (FastYogaLayout) mHost;
            layout.getYogaNode().setAlignSelf(align);
        } else {
            YogaNode yogaNode = YogaUtil.getYogaNode(mHost);
            if (yogaNode != null) {
                yogaNode.setAlignSelf(align);
            }
        }
    }

    /**
     * Base attribute methods
     *
     * @param attr attr
     * @param val  val
     * @return isAttributeExists
     */
    public boolean setAttribute(String attr, Object val) {
        // Returns true when the name is handled and false for empty or unknown names. An
        // ExpressionWatcher value is unwrapped first, so watchers and plain values take the same
        // path. Each case supplies the CSS default for a missing value, for example "flex" for
        // display.
        if (TextUtils.isEmpty(attr)) {
            return false;
        }
        if (val instanceof ExpressionWatcher) {
            val = ((ExpressionWatcher)val).getValue();
        }
        switch (attr) {
            case "id":
                setId(String.valueOf(val));
                return true;
            case "width":
            case "resizeWidth":
                setWidth(String.valueOf(val));
                return true;
            case "height":
            case "resizeHeight":
                setHeight(String.valueOf(val));
                return true;
            case "focusable":
                setFocusable(val);
                return true;
            case "display":
                setDisplay(Attributes.getString(val, "flex"));
                return true;
            case "background":
                setBackground(Attributes.getString(val, "transparent"));
                return true;
            // current support background-size
            case "backgroundSize":
                setBackgroundSize(val);
                return true;
            // current support background position
            case "backgroundPosition":
                setBackgroundPosition(Attributes.getString(val, "0% 0%"));
                return true;
            // current support background-repeat
            case "backgroundRepeat":
                setBackgroundRepeat(Attributes.getString(val, "repeat"));
                return true;
            case "backgroundColor":
                setBackgroundColor(Attributes.getString(val, "transparent"));
                return true;

            case "backgroundImage":
                setBackgroundImageIfHasHomeZip(Attributes.getString(val, "transparent"));
                return true;
            case "borderRadius":
            case "borderTopLeftRadius":
            case "borderTopRightRadius":
            case "borderBottomLeftRadius":
            case "borderBottomRightRadius":
                setAllBorderRadius(attr, val);
                return true;
            case "margin":
            case "marginTop":
            case "marginBottom":
            case "marginRight":
            case "marginLeft":
                // "auto" goes to setMarginAuto, then breaks to the final return true.
                if ("auto".equals(Attributes.getString(val, "none"))) {
                    setMarginAuto(attr);
                    break;
                }
                setMargin(attr, Attributes.getInt(getInstance(), val, 0));
                return true;
            case "top":
            case "bottom":
            case "left":
            case "right":
                setPosition(attr, Attributes.getFloat(getInstance(), val, Float.NaN));
                return true;
            case "paddingTop":
            case "paddingBottom":
            case "paddingLeft":
            case "paddingRight":
            case "padding":
                setPadding(attr, Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "opacity":
                setOpacity(Attributes.getFloat(getInstance(), val, 1));
                return true;
            case "colorAutoCovert":
                setColorAutoCovert(Attributes.getBoolean(val, true));
                return true;
            case "flex":
                setFlex(Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "flexBasis":
                setFlexBasis(Attributes.getFloat(getInstance(), val, -1));
                return true;
            case "flexGrow":
                setFlexGrow(Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "flexShrink":
                setFlexShrink(Attributes.getFloat(getInstance(), val, 1));
                return true;
            case "alignSelf":
                setAlignSelf(Attributes.getString(val, "auto"));
                return true;
            case "minWidth":
            case "maxWidth":
            case "minHeight":
            case "maxHeight":
                setMinOrMaxSize(attr, String.valueOf(val));
                return true;
            case "visibility":
                this.visible = Attributes.getString(val, "visible");
                setVisibility(visible);
                return true;
            case "position":
                setPositionMode(Attributes.getString(val, "relative"));
                return true;
            case "borderWidth":
            case "borderTopWidth":
            case "borderRightWidth":
            case "borderBottomWidth":
            case "borderLeftWidth":
                setBorderWidth(attr, Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "borderColor":
            case "borderTopColor":
            case "borderRightColor":
            case "borderBottomColor":
            case "borderLeftColor":
                setBorderColor(attr, Attributes.getString(val, getDefaultBorderColorByTheme()));
                return true;
            case "borderStyle":
            case "borderTopStyle":
            case "borderRightStyle":
            case "borderBottomStyle":
            case "borderLeftStyle":
                setBorderStyle(attr, Attributes.getString(val, "SOLID"));
                return true;
            case "transform":
                // The transform value and a layout listener are kept so it can be parsed again
                // after each layout.
                if (transform == null) {
                    transform = new Transform(this);
                }
                transform.parse(val, this);
                lastTransformValue = val;
                addLayoutChangeListener();
                return true;
            case "transitionProperty":
            case "transitionDuration":
            case "transitionTimingFunction":
            case "transitionDelay":
                setTransition(attr, val);
                return true;
            case "animationKeyframes":
            case "animationName":
                // A false result falls through to the final return true, so the key still counts
                // as handled.
                if (setAnimationName(val)) {
                    return true;
                }
                break;
            case "animationDelay":
                initAnimationSet();
                cssAnimatorSet.setStartDelay(AnimationParser.getTime(Attributes.getString(val)));
                return true;
            case "animationDuration":
                initAnimationSet();
                cssAnimatorSet.setDuration(AnimationParser.getTime(Attributes.getString(val)));
                return true;
            case "animationTimingFunction":
                initAnimationSet();
                cssAnimatorSet.setInterpolator(TimingFactory.getTiming(Attributes.getString(val, "linear"), null));
                return true;
            case "animationFillMode":
                initAnimationSet();
                cssAnimatorSet.setFillMode(Attributes.getString(val, "none"));
                return true;
            case "animationDirection":
                initAnimationSet();
                mAnimationDirection = Attributes.getString(val, "normal");
                cssAnimatorSet.setDirection(mAnimationDirection);
                return true;
            case "animationIterationCount":
                initAnimationSet();
                cssAnimatorSet.setRepeatCount(Attributes.getInt(getInstance(), val, 0));
                return true;
            case "transformOrigin":
                mOrigin = new Origin(Attributes.getString(val, "50% 50% 0"));
                initAnimationSet();
                cssAnimatorSet.setOrigin(mOrigin);
                return true;
            case "dir":
                setLayoutDirection(Attributes.getString(val, null));
                return true;

            // base handle
            case "disabled":
                setDisabled(Attributes.getBoolean(val, false));
                return true;
            case "ariaLabel":
                mHost.setContentDescription(Attributes.getString(val));
                return true;
            case "ariaUnfocusable":
                boolean ariaUnfocusable = Attributes.getBoolean(val, false);
                if (ariaUnfocusable) {
                    mHost.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    mHost.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                return true;
            case "actions":
                // Outside card rendering the break leads to the final return true without parsing
                // the actions.
                if (!quickCardRender) {
                    break;
                }
                quickActions = new QuickActions(this);
                quickActions.parse(Attributes.getString(val, null));
                return true;
            case "show":
                // isTrue treats a null or missing value as shown.
                show(isTrue(val));
                return true;
            default:
                return false;
        }
        return true;
    }

    public void setBackgroundImage(String img) {
        // Unlike the backgroundImage attribute, this path reloads through updateBackground and
        // does not check for a missing local file.
        String url = parseCSSUrl(img);
        if (!TextUtils.equals(url, mBackgroundImg)) {
            mBackgroundImg = url;
            updateBackground();
        }
    }

    public void setBackground(String val) {
        // Needs a host. With a CSS drawable, the gradient goes below it and the CSS drawable
        // paints its color only when the value is "transparent". Other layers of an existing
        // LayerDrawable, such as image layers, are left out of the new background.
        if (mHost != null) {
            LinearGradientDrawable linearGradientDrawable = new LinearGradientDrawable(val, getInstance());
            Drawable mDrawable = mHost.getBackground();
            LayerDrawable layerDrawable = null;

            if (mDrawable instanceof CSSBackgroundDrawable) {
                // when background-color has not the setter, it will not cover the previous color value
                ((CSSBackgroundDrawable)mDrawable).setNeedPaintBackgroundColor(false);
                layerDrawable = new LayerDrawable(new Drawable[] {linearGradientDrawable, mDrawable});
            } else if (mDrawable instanceof LayerDrawable) {
                LayerDrawable mLayerDrawable = (LayerDrawable)mDrawable;
                int layerCount = mLayerDrawable.getNumberOfLayers();
                for (int i = 0; i < layerCount; i++) {
                    Drawable drawable = mLayerDrawable.getDrawable(i);
                    if (drawable instanceof CSSBackgroundDrawable) {
                        // when background-color has not the setter, it will not cover the previous color value
                        CSSBackgroundDrawable cssBackgroundDrawable = (CSSBackgroundDrawable)drawable;
                        if (TextUtils.equals(val, "transparent")) {
                            cssBackgroundDrawable.setNeedPaintBackgroundColor(true);
                        } else {
                            cssBackgroundDrawable.setNeedPaintBackgroundColor(false);
                        }
                        layerDrawable = new LayerDrawable(new Drawable[] {linearGradientDrawable, drawable});
                    }
                }
            }
            if (layerDrawable != null) {
                mHost.setBackground(layerDrawable);
            } else {
                mHost.setBackground(linearGradientDrawable);
            }

            mGradientDrawable = linearGradientDrawable;
            if (mBorderRadiusCache != null) {
                mGradientDrawable.setBorderRadiusCache(mBorderRadiusCache);
            }
        }
    }

    public void setBackgroundColor(String val) {
        // Unreadable colors count as 0. A 0 color with no CSS drawable yet returns without
        // creating one; in card rendering a drawable always exists, so it is always set.
        if (!TextUtils.isEmpty(val) && mHost != null) {
            int color = QAResourceUtils.getColor(val, 0);
            if (color == 0) {
                CSSBackgroundDrawable drawable = getRealCssDrawable();
                if (drawable == null) {
                    return;
                }
                isBackgroundColorSet = false;
            } else {
                isBackgroundColorSet = true;
            }
            getOrCreateCSSBackground().setColor(color);
        }
    }

    public void setBackgroundPosition(String bp) {
        if (!TextUtils.equals(bp, mBackgroundPosition)) {
            mBackgroundPosition = bp;
            updateBackground();
        }
    }

    public void setBackgroundRepeat(String bp) {
        if (!TextUtils.equals(bp, mBackgroundRepeat)) {
            mBackgroundRepeat = bp;
            updateBackground();
        }
    }
    /**
     * Sets the size of backgroundSize `auto auto`or `10px auto`.
     *
     * @param size is size name
     */
    public void setBackgroundSize(Object size) {
        // A missing value becomes "auto auto" on standard level 1080 or higher, otherwise "100%
        // 100%". Only a change reloads the background.
        String stringAttributeValue = Attributes.getString(size,
                FastSDKInstance.isLevelSupported(mInstance, 1080) ? "auto auto" : "100% 100%");
        if (!TextUtils.equals(stringAttributeValue, backgroundSize)) {
            backgroundSize = stringAttributeValue;
            updateBackground();
        }
    }

    /**
     * Sets the border color of one side (left 0, top 1, right 2, bottom 3) or of all sides (8).
     */
    public void setBorderColor(String name, String color) {
        // Colors that cannot be read become 0.
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(name) || mHost == null) {
            return;
        }
        int position;
        switch (name) {
            case "borderTopColor":
                position = 1;
                break;
            case "borderBottomColor":
                position = 3;
                break;
            case "borderRightColor":
                position = 2;
                break;
            case "borderLeftColor":
                position = 0;
                break;
            case "borderColor":
                position = 8;
                break;
            default:
                return;
        }
        getOrCreateCSSBackground().setBorderColor(position, QAResourceUtils.getColor(color, 0));
    }
    /**
     * Sets border radius.
     *
     * @param position position
     * @param value value
     * @param property property
     */
    public void setBorderRadius(String position, float value, int property) {
        // Negative, undefined or empty input, or no host, changes nothing.
        if (!TextUtils.isEmpty(position) && !FloatUtil.isUndefined(value) && !(value < 0) && mHost != null) {
            getOrCreateCSSBackground().setBorderRadiusCache(position, value, property);
        }
    }

    public void setBorderStyle(String position, String style) {
        // Needs a host and a style; the position name goes to the drawable as it is.
        if (TextUtils.isEmpty(style) || mHost == null) {
            return;
        }
        CSSBackgroundDrawable background = getOrCreateCSSBackground();
        background.setBorderStyle(position, style);
    }

    /**
     * Sets the border width of one side (left 0, top 1, right 2, bottom 3) or of all sides (8).
     *
     * @param width width
     * @param name "borderWidth"/"borderTopWidth"/"borderRightWidth"/"borderBottomWidth"/"borderLeftWidth"
     */
    public void setBorderWidth(String name, float width) {
        // Widths between 0 and 1 become 1, so 0.5 draws as a full pixel. The width is stored in
        // the padding spacing, in the CSS drawable and in the shared Spacing that image drawables
        // use for their border.
        if (FloatUtil.isUndefined(width) || width < 0 || TextUtils.isEmpty(name) || mHost == null) {
            return;
        }

        if (width > 0 && width < 1) {
            width = 1;
        }

        int position;
        switch (name) {
            case "borderTopWidth":
                position = 1;
                break;
            case "borderBottomWidth":
                position = 3;
                break;
            case "borderRightWidth":
                position = 2;
                break;
            case "borderLeftWidth":
                position = 0;
                break;
            case "borderWidth":
                position = 8;
                break;
            default:
                return;
        }
        borderWidthSpacing.set(position, width);
        getOrCreateCSSBackground().setBorderWidth(position, width);
        setBorderWidth(position, width);
        if (mSize != null) {
            mSize.setBorderWidth(mBorderWidth);
        } else if (mNinePatchRadiusDrawable != null) {
            mNinePatchRadiusDrawable.setBorderWidth(mBorderWidth);
        }
    }

    public void setGrayModeDisabledComponent(boolean isDisabled) {
        this.isGrayModeDisabledComponent = isDisabled;
    }

    /**
     * Sets the direction on the host and records it in mDir.
     */
    public void setDirectionFinally(String destDir) {
        setViewDirection(mHost, destDir);
        mDir = destDir;
    }

    public void setDisabled(boolean disabled) {
        T component = this.mHost;
        if (component != null) {
            component.setEnabled(!disabled);
        }
    }

    /**
     * show sets GONE or VISIBLE first; showDisplay then restores INVISIBLE when visibility is
     * "hidden".
     */
    public void setDisplay(String display) {
        if (!TextUtils.isEmpty(display) && mHost != null) {
            show((!"none".equals(display)));
            showDisplay(!"none".equals(display));
        }
    }

    /**
     * Works like CSS flex with one number: grow is the value, shrink 1 and basis 0, and the basis
     * still goes through disallowBasis.
     */
    public void setFlex(float flex) {
        if (mHost != null && mNode != null) {
            setFlexGrow(flex);
            setFlexShrink(1);
            setFlexBasis(0);
        }
    }

    /**
     * When disallowBasis holds, NaN replaces the value, which leaves the basis undefined.
     */
    public void setFlexBasis(float flexBasis) {
        if (mHost != null && mNode != null) {
            if (disallowBasis()) {
                mNode.setFlexBasis(Float.NaN);
            } else {
                mNode.setFlexBasis(flexBasis);
            }
        }
    }

    public void setFlexGrow(float flexGrow) {
        if (mHost != null && mNode != null) {
            mNode.setFlexGrow(flexGrow);
        }
    }

    public void setFlexShrink(float flexShrink) {
        if (mHost != null && mNode != null) {
            mNode.setFlexShrink(flexShrink);
        }
    }

    /**
     * Accepts the strings "true" and "false" or a Boolean; anything else changes nothing.
     */
    public void setFocusable(Object val) {
        if (mHost == null) {
            return;
        }
        Boolean focusable;

        if ("true".equals(val)) {
            focusable = true;
        } else if ("false".equals(val)) {
            focusable = false;
        } else {
            if (!(val instanceof Boolean)) {
                return;
            }
            focusable = (Boolean)val;
        }

        mHost.setFocusable(focusable);
        mHost.setFocusableInTouchMode(focusable);
    }

    /**
     * Sets height.
     *
     * @param height height
     */
    public void setHeight(String height) {
        // The params object is set on the host before it is changed, so later field writes land on
        // the params the host uses. An invalid value wraps content, leaves the node height
        // undefined and clears heightDefined; a percent leaves the params height as it was.
        boolean nodeHeightDefined = false;
        if (mHost != null) {
            ViewGroup.LayoutParams lp = defaultLayoutParams();
            mHost.setLayoutParams(lp);
            if (isInvalidParam(height)) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (mNode != null) {
                    mNode.setHeight(Float.NaN);
                }
            } else {
                // A percentage is stored as a fraction and passed to Yoga as a percent: "50%"
                // gives percentHeight 0.5 and a node percent of 50. A number that cannot be
                // parsed leaves the height undefined.
                if (height.endsWith("%")) {
                    try {
                        percentHeight = Float.parseFloat(height.trim()
                                .substring(0, height.trim().indexOf("%"))) / 100;
                        if (mNode != null) {
                            mNode.setHeightPercent(percentHeight * 100);
                        }
                    } catch (NumberFormatException e) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (mNode != null) {
                            mNode.setHeight(Float.NaN);
                        }
                    }
                } else {
                    percentHeight = -1;
                    lp.height = Attributes.getInt(getInstance(), height, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (mNode != null) {
                        mNode.setHeight(lp.height);
                    }
                }
                nodeHeightDefined = true;
            }
            heightDefined = nodeHeightDefined;
            // mark the position dirty so that it is recalculated
            mPosition.dirty = true;
        }
    }

    public void setHeightDefined(boolean heightDefined) {
        this.heightDefined = heightDefined;
    }

    /**
     * Only stores the host; setHostView also binds it back, attaches gestures and finds the Yoga
     * node.
     */
    public void setHost(T host) {
        mHost = host;
    }

    /**
     * A ComponentHost is bound back to this component, the gesture handler is attached to it, and
     * the Yoga node is looked up again for the new view.
     */
    public void setHostView(View view) {
        if (view instanceof ComponentHost) {
            ((ComponentHost)view).setComponent(this);
        }
        mHost = (T)view;
        initGestureEvent(true);
        initYogaNode();
    }

    public void setId(String id) {
        // Needs a host.
        if (mHost == null) {
            return;
        }
        if (quickCardRender) {
            // In card rendering the view id comes from the id's hash, made non-negative.
            int hashCode = id.hashCode();
            if (hashCode == Integer.MIN_VALUE) {
                // Math.abs(Integer.MIN_VALUE) would stay negative
                mHost.setId(-1);
            } else {
                mHost.setId(Math.abs(hashCode));
            }
        }
        mId = id;
        if (mFloatingOnTouchListener == null) {
            mFloatingOnTouchListener = new FloatingOnTouchListener();
        }
        // Setting an id also lets a floating element with that id open from this component when
        // touch is not handled by ComponentTouchHandler.
        if (!ComponentTouchHandler.isTouchSupported(getInstance())) {
            addTouchListener(0, mFloatingOnTouchListener);
        }
    }

    /**
     * Sets the layout direction; values other than ltr, rtl and auto take the direction
     * of the nearest ancestor that has one, or the system direction.
     */
    public void setLayoutDirection(String dir) {
        // Example: "auto" uses the system direction; null under an ancestor set to "rtl" gives
        // "rtl" to this component and every descendant without its own direction.
        langdirection = dir;
        if (!"ltr".equals(langdirection) && !"rtl".equals(langdirection)) {
            if (!"auto".equals(langdirection)) {
                QAComponent parent = getParent();
                while (parent != null) {
                    if (parent.langdirection != null) {
                        break;
                    } else {
                        parent = parent.getParent();
                    }
                }
                if (parent != null && parent.langdirection != null) {
                    String destDir = "auto".equals(parent.langdirection)
                            ? getSysLayoutDirection() : parent.langdirection;
                    setChildrenLayoutDirection(this, destDir);
                    return;
                }
            }
            setChildrenLayoutDirection(this, getSysLayoutDirection());
        } else {
            setChildrenLayoutDirection(this, "auto".equals(langdirection)
                    ? getSysLayoutDirection() : langdirection);
        }
    }

    public void setLazyCreate(boolean lazyCreate) {
        this.mLazyCreate = lazyCreate;
    }

    /**
     * Outside a Yoga parent, FastYogaLayout params are swapped for plain margin params that keep
     * their values. Inside a Yoga parent, margins are skipped while the current display is "none".
     */
    public void setMargin(String key, int value) {
        if (mHost != null) {
            if (!isParentYogaLayout() && defaultLayoutParams() instanceof FastYogaLayout.LayoutParams) {
                mHost.setLayoutParams(new ViewGroup.MarginLayoutParams(defaultLayoutParams()));
            }
            if (isParentYogaLayout()) {
                if ("none".equals(getCurStateStyleString("display", "flex"))) {
                    return;
                }
            }
            ViewGroup.LayoutParams layoutParams = defaultLayoutParams();
            if (key != null) {
                switch (key) {
                    case "margin":
                        setMarginAll(value, layoutParams);
                        break;
                    case "marginTop":
                        setMarginTop(value, layoutParams);
                        break;
                    case "marginBottom":
                        setMarginBottom(value, layoutParams);
                        break;
                    case "marginRight":
                        setMarginRight(value, layoutParams);
                        break;
                    case "marginLeft":
                        setMarginLeft(value, layoutParams);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Works only inside a Yoga parent whose component accepts auto margins, and not while display
     * is "none".
     */
    public void setMarginAuto(String marginName) {
        if (mHost == null || marginName == null) {
            return;
        }
        if (!isParentYogaLayout()) {
            return;
        }
        // 如果父节点为yogalayout,但其拓展类不支持 no margin auto
        QAComponent parentComp = getParent();
        if (parentComp != null && !parentComp.isAttributeSupMarginAuto()) {
            return;
        }
        // display:none
        if ("none".equals(getCurStateStyleString("display", "flex"))) {
            return;
        }


        switch (marginName) {
            case "margin":
                mNode.setMarginAuto(YogaEdge.TOP);
                mNode.setMarginAuto(YogaEdge.RIGHT);
                mNode.setMarginAuto(YogaEdge.BOTTOM);
                mNode.setMarginAuto(YogaEdge.LEFT);
                break;
            case "marginTop":
                mNode.setMarginAuto(YogaEdge.TOP);
                break;
            case "marginBottom":
                mNode.setMarginAuto(YogaEdge.BOTTOM);
                break;
            case "marginRight":
                mNode.setMarginAuto(YogaEdge.RIGHT);
                break;
            case "marginLeft":
                mNode.setMarginAuto(YogaEdge.LEFT);
                break;
            default:
                break;
        }

        // After the margins change, alignSelf is chosen again: an auto margin on the parent's
        // cross axis, or an all-sides auto margin, forces FLEX_START so the margin can take the
        // free space; otherwise the stored alignSelf is applied.
        YogaNode parentLayout = mNode.getParent();
        if (parentLayout == null) {
            return;
        }
        boolean isRowParent;
        boolean isColumnParent;
        boolean canVSetAutoMrgin;
        boolean canHSetAutoMrgin;
        YogaFlexDirection parentDirection = parentLayout.getFlexDirection();
        isRowParent = parentDirection == YogaFlexDirection.ROW || parentDirection == YogaFlexDirection.ROW_REVERSE;
        isColumnParent = parentDirection == YogaFlexDirection.COLUMN || parentDirection == YogaFlexDirection.COLUMN_REVERSE;
        canVSetAutoMrgin = mNode.getMargin(YogaEdge.LEFT).unit == YogaUnit.AUTO || mNode.getMargin(YogaEdge.RIGHT).unit == YogaUnit.AUTO
                || mNode.getMargin(YogaEdge.START).unit == YogaUnit.AUTO || mNode.getMargin(YogaEdge.END).unit == YogaUnit.AUTO;
        canHSetAutoMrgin = mNode.getMargin(YogaEdge.TOP).unit == YogaUnit.AUTO || mNode.getMargin(YogaEdge.BOTTOM).unit == YogaUnit.AUTO;
        // An auto margin on the parent's cross axis overrides the configured alignSelf.
        if ((canVSetAutoMrgin && isColumnParent) || (canHSetAutoMrgin && isRowParent)) {
            canVSetAutoMrgin = true;
        } else {
            canVSetAutoMrgin = false;
        }

        if ((mNode.getMargin(YogaEdge.ALL).unit != YogaUnit.AUTO) && !canVSetAutoMrgin) {
            setAlignSelf(getCurStateStyleString("alignSelf", "auto"));
        } else {
            mNode.setAlignSelf(YogaAlign.FLEX_START);
        }
    }

    /**
     * Values outside 0 to 1 or undefined are ignored, as is an unchanged alpha. A hardware layer
     * is used outside multi-window mode.
     */
    public void setOpacity(float opacity) {
        if (FloatUtil.isUndefined(opacity)) {
            return;
        }
        if (opacity < 0 || opacity > 1) {
            return;
        }

        if (mHost != null && mHost.getAlpha() != opacity) {
            if (!isInMultiWindowMode()) {
                mHost.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            mHost.setAlpha(opacity);
        }
    }

    /**
     * Only stored; applyStyles adds the border widths and applies the padding to the node or the
     * host.
     */
    public void setPadding(String paddingStyleName, float padding) {
        if (TextUtils.isEmpty(paddingStyleName) || padding < 0) {
            return;
        }
        switch (paddingStyleName) {
            case "padding":
                paddingSpacing.set(Spacing.ALL, padding);
                break;
            case "paddingTop":
                paddingSpacing.set(Spacing.TOP, padding);
                break;
            case "paddingBottom":
                paddingSpacing.set(Spacing.BOTTOM, padding);
                break;
            case "paddingLeft":
                paddingSpacing.set(Spacing.LEFT, padding);
                break;
            case "paddingRight":
                paddingSpacing.set(Spacing.RIGHT, padding);
                break;
            default:
                break;
        }
    }

    public void setParentRecycler(Recycler recycler) {
        parentRecycler = recycler;
    }

    /**
     * Stored in Position, which marks itself dirty so applyStyles applies the offset.
     */
    public void setPosition(String position, float value) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        switch (position) {
            case "left":
                mPosition.setLeftMargin(value);
                break;
            case "right":
                mPosition.setRightMargin(value);
                break;
            case "top":
                mPosition.setTopMargin(value);
                break;
            case "bottom":
                mPosition.setBottomMargin(value);
                break;
            default:
                break;
        }
    }

    /**
     * Fixed position is refused for any component inside a list item; an empty mode is ignored.
     */
    public void setPositionMode(String mode) {
        if("fixed".equals(mode) && isChildOfListItem(this)){
            return;
        }
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        mPosition.setMode(mode);
    }

    public void setQuickCardExtraInfo(QuickCardExtraInfo quickCardExtraInfo) {
        this.quickCardExtraInfo = quickCardExtraInfo;
    }

    public void setRepeatExp(String exp) {
        this.repeatExp = exp;
    }

    public void setRepeatIdx(int repeatIdx) {
        this.repeatIdx = repeatIdx;
    }

    public void setSetListenerCallback(SetListenerCallback setListenerCallback) {
        this.mSetListenerCallback = setListenerCallback;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.mStateChangeListener = stateChangeListener;
    }

    /**
     * Added once, only on standard level 1040 or higher.
     */
    public void setTargetRefTouchListener() {
        if (targetRefOnTouchListener == null && FastSDKInstance.isLevelSupported(mInstance, 1040)) {
            targetRefOnTouchListener = new TargetRefOnTouchListener();
            addTouchListener(3, targetRefOnTouchListener);
        }
    }

    /**
     * Only "hidden" hides, keeping layout space; any other value shows. display:none uses GONE
     * elsewhere.
     */
    public void setVisibility(String visibility) {
        if (TextUtils.isEmpty(visibility) || mHost == null) {
            return;
        }
        mHost.setVisibility("hidden".equals(visibility) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * set the view's width
     */
    public void setWidth(String width) {
        // Needs a host. An invalid value makes the width undefined. A percent becomes a fraction
        // and a node percent, for example "25%" gives 0.25 and 25, leaving the params width
        // unchanged. A length sets both the params and the node. A percent that fails to parse
        // also ends undefined but still counts as defined.
        if (mHost == null) {
            return;
        }
        ViewGroup.LayoutParams lp = defaultLayoutParams();
        mHost.setLayoutParams(lp);
        if (isInvalidParam(width)) {
            setUndefinedWidth(lp);
        } else {
            if (width.endsWith("%")) {
                width = width.trim();
                try {
                    percentWidth = Float.parseFloat(width.substring(0, width.indexOf("%"))) / 100f;
                    if (mNode != null) {
                        mNode.setWidthPercent(percentWidth * 100);
                    }
                } catch (NumberFormatException e) {
                    setUndefinedWidth(lp);
                }
            } else {
                percentWidth = -1f;
                lp.width = Attributes.getInt(getInstance(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mNode != null) {
                    mNode.setWidth(lp.width);
                }
            }
            widthDefined = true;
        }
        mPosition.dirty = true;
    }

    public void setWidthDefined(boolean widthDefined) {
        this.widthDefined = widthDefined;
    }

    /**
     * Visibility and Yoga display move together, so a hidden component also stops taking layout
     * space.
     */
    public void show(boolean attrVal) {
        if (mHost == null) {
            return;
        }

        mHost.setVisibility(attrVal ? View.VISIBLE : View.GONE);
        if (mNode != null) {
            mNode.setDisplay(attrVal ? YogaDisplay.FLEX : YogaDisplay.NONE);
        }
    }

    /**
     * Like show, but keeps INVISIBLE when the visibility attribute is "hidden".
     */
    public void showDisplay(boolean attrVal) {
        if (mHost == null) {
            return;
        }

        if (attrVal) {
            mHost.setVisibility(("hidden".equals(visible) ? View.INVISIBLE : View.VISIBLE));
        } else {
            mHost.setVisibility(View.GONE);
        }
        if (mNode != null) {
            mNode.setDisplay(attrVal ? YogaDisplay.FLEX : YogaDisplay.NONE);
        }
    }

    /**
     * Example: {"fileType": "JPG", "quality": 0.8} gives "jpg" at 0.8. Unknown types fall back to
     * "png", and quality outside 0 to 1 or missing falls back to 1.
     */
    @JSMethod
    public void toTempFilePath(String param, JSCallback jsCallback) {
        float quality = 1.0f;
        String fileType = "png";
        if (!TextUtils.isEmpty(param)){
            try {
                JSONObject json = JSON.parseObject(param);
                String type = json.getString("fileType");
                fileType = type == null ? "png" : type;
                fileType = fileType.toLowerCase(Locale.ENGLISH);
                fileType = "jpg".equals(fileType) || "png".equals(fileType) || "pdf".equals(fileType) ? fileType : "png";
                Float num = json.getFloat("quality");
                quality = num == null ? 1.0f : num;
                quality = quality > 0 && quality <= 1 ? quality : 1.0f;
            } catch (Exception e) {
                // An unparsable param keeps the values read so far.
            }
        }
        saveSnapshotToTempFilePath(fileType, quality, jsCallback);
    }

    /**
     * Returns false so the other touch listeners and the click still see the event after targetRef
     * is updated.
     */
    public class TargetRefOnTouchListener implements View.OnTouchListener {

        private TargetRefOnTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            QAComponent.this.onTouch(event);
            return false;
        }
    }

    @Override
    public void vmDataChanged() {
        // Nothing.
    }

    /**
     * Looks up the first theme name among the app's styles and, when it is not there, the second
     * among the platform's styles.
     */
    public Context wrapThemeContext(@NonNull String themeEMUI, @NonNull String themeAndroid) {
        Resources resource = mContext.getResources();
        int resourceId = resource.getIdentifier(themeEMUI, "style", mContext.getPackageName());

        if (resourceId <= 0) {
            resourceId = resource.getIdentifier(themeAndroid, "style", "android");
        }

        return new ContextThemeWrapper(mContext, resourceId);
    }

    /**
     * Skips empty maps and lazy components unless isReBind. In card rendering values are
     * evaluated, unwrapped or turned into watchers depending on the engine mode; watched values
     * are left to their watcher. Then each attribute is set, and "true" or "false" values also
     * update state attrs.
     */
    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean isReBind) {
        if (attrs == null || attrs.size() == 0) {
            return;
        }
        if (mLazyCreate && !isReBind) {
            return;
        }
        if (mNode == null) {
            initYogaNode();
        }
        Map<String, Boolean> tempMap = new HashMap<>(attrs.size());
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            final String key = entry.getKey();
            Object value = entry.getValue();
            String stringVal = null;
            if (quickCardRender) {
                if (quickVm.isEvaluateOnly()) {
                    // In evaluate-only mode the c_for attribute is not applied.
                    if (key.equals("c_for")) {
                        continue;
                    }
                    if (value != null) {
                        stringVal = value.toString();
                        if (stringVal.startsWith("${")) {
                            value = quickVm.evaluate(value.toString());
                            if (value != null) {
                                stringVal = value.toString().toLowerCase(Locale.US);
                            }
                        } else {
                            stringVal = stringVal.toLowerCase(Locale.US);
                        }
                    }
                } else if (quickVm.isWatcherValueMode()) {
                    try {
                        if (value != null) {
                            // In watcher-value mode each value is expected to be an
                            // ExpressionWatcher; when it is not, the cast fails and the raw value
                            // is kept.
                            value = ((ExpressionWatcher) value).getValue();
                            if (value != null) {
                                stringVal = value.toString().toLowerCase(Locale.US);
                            }
                        } else if (key.equals("show")) {
                            stringVal = "false";
                            value = Boolean.FALSE;
                        }
                    } catch (Exception e) {
                        // A value that cannot be read keeps its raw form.
                    }
                } else {
                    if (value != null) {
                        stringVal = value.toString();
                        // Repeat-item expressions are stored aside, not applied, except for
                        // actions.
                        if (!key.equals("actions") && quickVm.isRepeatItemExpression(stringVal)) {
                            mAttrsRepeatItemData.put(key, value);
                            continue;
                        }
                        String expression = stringVal;
                        if (stringVal.startsWith("${")) {
                            if (ExpressionCompat.needsConversion(quickVm) && ExpressionParser.isBindingExpression(expression)) {
                                expression = ExpressionCompat.convert(expression);
                            }
                            JxltEngine.Expression expr = createExpressionWithoutException(expression);
                            if (expr != null) {
                                final ExpressionWatcher bindingExpr = new ExpressionWatcher(quickVm, expression, expr, new ExpressionWatcher.Callback() {
                                    @Override
                                    public void run(Object object) {
                                        Map<String, Object> attrs = new HashMap<>();
                                        attrs.put(key, object);
                                        bindAttrs(attrs);
                                    }
                                });
                                if (ExpressionParser.isBindingExpression(expression)) {
                                    if (!bindingExpr.isReactive()) {
                                        quickVm.bindStatic(this, key, expr);
                                    } else {
                                        quickVm.bindReactive(this, key, expr);
                                    }
                                }
                                // Only reactive watchers are kept for registration; static ones
                                // were bound just above.
                                if (bindingExpr.isReactive()) {
                                    reactiveDomData.attrWatchers.put(key, bindingExpr);
                                }
                            }
                            continue;
                        } else {
                            stringVal = stringVal.toLowerCase(Locale.US);
                        }
                    }
                }
            } else {
                if (value != null) {
                    stringVal = value.toString().toLowerCase(Locale.US);
                }
            }

            setAttribute(key, value);

            // Example: checked "true" sets the checked state, and firePseudoClass then re-applies
            // every style that has a "checked" value.
            if ("true".equals(stringVal) || "false".equals(stringVal)) {
                Boolean nowVal = Attributes.getBoolean(stringVal, Boolean.FALSE);
                Boolean preVal = mStateAttrs.get(key);
                if (preVal == null || preVal != nowVal) {
                    mStateAttrs.put(key, nowVal);
                    tempMap.put(key, nowVal);
                }
            }
        }
        // The call that registers the reactive data skips firePseudoClass and the layout pass, and
        // later calls do both.
        if (quickCardRender) {
            if (!reactiveDomData.isRegistered && reactiveDomData.attrWatchers.size() > 0) {
                reactiveDomData.component = this;
                reactiveDomData.isRegistered = true;
                quickVm.registerReactiveDomData(reactiveDomData);
            } else {
                firePseudoClass(tempMap);
                invalidateYogaLayout();
            }
        } else {
            firePseudoClass(tempMap);
            invalidateYogaLayout();
        }
    }


    /**
     * Skips null maps and lazy components unless isReBind. The transition state is settled first,
     * then each style's current-state value is set unless a watcher owns it or a started
     * transition covers it, then padding, position and animation are applied. Each of these steps
     * needs the host, so most stop without one.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void applyStyles(Map<String, Map<String, Object>> temStyles, boolean isReBind) {
        if (temStyles == null) {
            return;
        }
        if (mLazyCreate && !isReBind) {
            return;
        }
        if (mNode == null) {
            initYogaNode();
        }

        switch (shouldClearTransition()) {
            case CLEAR:
                if (transitionManager != null) {
                    transitionManager.cancel();
                }
                builder = null;
                transitionManager = null;
                break;
            case CLEAR_AND_KEEP_DATA:
                if (transitionManager != null) {
                    Map<String, Float> simpleCSSStyle = transitionManager.getCurrentValues();
                    builder = null;
                    transitionManager = null;
                    setTransitionValues();
                    getTransitionBuilder().setStartValues(simpleCSSStyle);
                }
                break;
            case KEEP:
                if (transitionManager != null) {
                    Map<String, Float> simpleCSSStyle = transitionManager.getCurrentValues();
                    getTransitionBuilder().setStartValues(simpleCSSStyle);
                }
                break;
            default:
                break;
        }

        String currentValue = "normal";
        for (Map.Entry<String, Map<String, Object>> entry : temStyles.entrySet()) {
            Map<String, Object> refValueMap = entry.getValue();
            String key = entry.getKey();
            // Any style with an "active" state lets enableActivePseudo install its touch listener.
            if (refValueMap.containsKey("active")) {
                mHasActivePseudo = true;
            }
            currentValue = currentStyle(key, refValueMap);
            // In card rendering a current-state expression is owned by its watcher, except in
            // watcher-value mode, where the unwrapped value is applied as usual.
            boolean flag = quickCardRender && transformExpression2Watcher(key, currentValue, refValueMap) && !quickVm.isWatcherValueMode();
            if (!flag) {
                Object stylePropertyValue = getStyleValue(key, currentValue);
                // In evaluate-only mode a "${...}" value is evaluated now.
                if (quickCardRender && quickVm.isEvaluateOnly() && stylePropertyValue instanceof String) {
                    String patternStyle = stylePropertyValue.toString();
                    if (patternStyle.startsWith("${") && patternStyle.endsWith("}")) {
                        stylePropertyValue = quickVm.evaluate(patternStyle);
                    }
                }
                if (isContainsTransitionProperty(key, currentValue) && isInitialized) {
                    // Transition properties are not set again once the component is initialized.
                } else {
                    setAttribute(key, stylePropertyValue);
                }

                if (mHost != null) {
                    currentPseudoClass.put(key, currentValue);
                }
            }
        }
        // The builder holds only data the style just set, so a built manager starts at once only
        // after the first layout.
        if (builder != null) {
            if (getTransitionBuilder().hasTransition()) {
                getTransitionBuilder().setState(currentValue);
                transitionManager = getTransitionBuilder().build();
                if (isInitialized) {
                    transitionManager.start();
                }
            }
        }

        if (quickCardRender) {
            if (!reactiveDomData.isRegistered ) {
                if ( reactiveDomData.styleWatchers.size() > 0) {
                    reactiveDomData.component = this;
                    reactiveDomData.isRegistered = true;
                    quickVm.registerReactiveDomData(reactiveDomData);
                }
            }
        }

        // Padding and border width add up per side. Example: padding 10 and borderLeftWidth 2 give
        // a left padding of 12.
        int paddingLeft = Math.round(getPadSpacing(Spacing.LEFT) + getBorderWidthSpacing(Spacing.LEFT));
        int paddingTop = Math.round(getPadSpacing(Spacing.TOP) + getBorderWidthSpacing(Spacing.TOP));
        int paddingRight = Math.round(getPadSpacing(Spacing.RIGHT) + getBorderWidthSpacing(Spacing.RIGHT));
        int paddingBottom = Math.round(getPadSpacing(Spacing.BOTTOM) + getBorderWidthSpacing(Spacing.BOTTOM));

        if (mHost instanceof FastYogaLayout) {
            mNode.setPadding(YogaEdge.LEFT, paddingLeft);
            mNode.setPadding(YogaEdge.TOP, paddingTop);
            mNode.setPadding(YogaEdge.RIGHT, paddingRight);
            mNode.setPadding(YogaEdge.BOTTOM, paddingBottom);
        } else if (mHost != null) {
            mHost.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }


        if (mHost == null) {
            return;
        }
        if (mPosition != null) {
            mPosition.applyPosition();
        }

        // A dirty set is restarted: at once when the host is laid out, else on the next pre-draw.
        if (cssAnimatorSet != null && cssAnimatorSet.isDirty()) {
            if (cssAnimatorSet.isRunning()) {
                cssAnimatorSet.cancel();
            }
            if (ViewCompat.isLaidOut(mHost)) {
                cssAnimatorSet.start();
                invalidateYogaLayout();
                return;
            }
            mHost.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        }
        // In card rendering outside watcher-value mode the layout pass is left to the card flow.
        if(!quickCardRender || quickVm.isWatcherValueMode()) {
            invalidateYogaLayout();
        }
    }

    @Override
    public void updateMissFile(Boolean result) {
        if (!result) {
            clearMissFileList();
            return;
        }
        if (backgroundImageMissFileList.size() > 0) {
            Iterator<Map.Entry<String, QAComponent>> bgIterator = backgroundImageMissFileList.entrySet().iterator();
            while (bgIterator.hasNext()) {
                Map.Entry<String, QAComponent> entry = bgIterator.next();
                String filePath = entry.getKey();
                final QAComponent qaComponent = entry.getValue();
                qaComponent.mHost.post(new Runnable() {
                    @Override
                    public void run() {
                        qaComponent.mBackgroundImg = filePath;
                        final String temImg = qaComponent.mBackgroundImg;
                        BitmapUtils.loadBitmapAsync(filePath, new BitmapUtils.BitmapDecodeListener() {
                            @Override
                            public void onBitmapDecoded(Bitmap bitmap, String url) {
                                if (qaComponent.mHost != null && !TextUtils.isEmpty(url) && bitmap != null && filePath.equals(url)) {
                                    if (!temImg.equals(qaComponent.mBackgroundImg)) {
                                        return;
                                    }
                                    qaComponent.updateBackgroundWithBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
            }
        }

        if (flexImageViewList.size() > 0) {
            Iterator<Map.Entry<Uri, IUpdateImageView>> iterator = flexImageViewList.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Uri, IUpdateImageView> entry = iterator.next();
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        IUpdateImageView imageView = entry.getValue();
                        imageView.maybeUpdateView();
                    }
                });
            }
        }

        clearMissFileList();

    }

	/**
	 * Holds CSS top, left, right and bottom offsets and the position mode. Setters mark it dirty
	 * only when a value changes, and applyPosition, run by applyStyles, acts only while dirty:
	 * absolute and relative set Yoga position types, fixed moves the host into the root layout,
	 * static and none reset the offsets.
	 */
	public class Position {

		// absolute定位
		private static final String POSITION_ABSOLUTE = "absolute";

		// fixed定位(在其他css属性的影响下，会变相成为相对定位)
		private static final String POSITION_FIXED = "fixed";

		// relative定位
		private static final String POSITION_RELATIVE = "relative";

		// static定位
		private static final String POSITION_STATIC = "static";

		// 表示没有定位值 如 position:none
		private static final String POSITION_NONE = "none";


		private float leftMargin = Float.NaN;

		private float topMargin = Float.NaN;

		private float rightMargin = Float.NaN;

		private float bottomMargin = Float.NaN;

		private int marginLeftOffset = 0;

		private int marginRightOffset = 0;

		private int marginTopOffset = 0;

		private int marginBottomOffset = 0;

		// 此元素是否变更过
		private boolean dirty = false;

		/**
		 * position属性值 默认为relative
		 */
		private String mode = POSITION_RELATIVE;

		/**
		 * Leaving any fixed placement first puts the host back into its parent before the Yoga
		 * type and offsets are set.
		 */
		private void applyAbsolutePosition() {
			clearFixedPosition();
			if (mNode != null) {
				dirty = false;
				mNode.setPositionType(YogaPositionType.ABSOLUTE);
				applyOffsetPosition();
			}
		}

		/**
		 * Starts from the component given, itself included.
		 */
		private boolean isChildOfSwiper(QAComponent component) {
			if (component == null) {
				return false;
			}

			if (component.isSwiper()) {
				return true;
			}

			return isChildOfSwiper(component.getParent());
		}

		private boolean isChildOfListItem(QAComponent component) {
			if (component == null) {
				return false;
			}

			if (component.isContainerListView()) {
				return true;
			}

			return isChildOfListItem(component.getParent());
		}

		/**
		 * Used below standard level 1078: each defined offset becomes a margin aligned to that
		 * parent edge; undefined ones drop the rule and use 0.
		 */
		private void applyFixMarginOld(RootLayout.LayoutParams lp) {
			if (FloatUtil.isUndefined(leftMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = Math.round(leftMargin);
			}
			if (FloatUtil.isUndefined(topMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = Math.round(topMargin);
			}
			if (FloatUtil.isUndefined(rightMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.rightMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.rightMargin = Math.round(rightMargin);
			}
			if (FloatUtil.isUndefined(bottomMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = Math.round(bottomMargin);
			}
		}

		/**
		 * On level 1078 or higher, margin offsets add to the CSS offsets and start and end rules
		 * follow the layout direction. With a defined width, left wins over right, and with a
		 * defined height, top wins over bottom.
		 */
		private void applyFixedMarginStandard(RootLayout.LayoutParams lp) {
			if (FloatUtil.isUndefined(leftMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
				lp.leftMargin = mPosition.marginLeftOffset;
			} else {
				if (isWidthDefined()) {
					lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
					lp.rightMargin = 0;
				}
				lp.addRule(RelativeLayout.ALIGN_PARENT_START);
				lp.leftMargin = Math.round(leftMargin) + mPosition.marginLeftOffset;
			}
			if (FloatUtil.isUndefined(topMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = mPosition.marginTopOffset;
			} else {
				if (isHeightDefined()) {
					lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.bottomMargin = 0;
				}
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = Math.round(topMargin) + mPosition.marginTopOffset;
			}
			if (FloatUtil.isUndefined(rightMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
				lp.rightMargin = mPosition.marginRightOffset;
			} else {
				if (!isWidthDefined() || FloatUtil.isUndefined(leftMargin)) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_END);
				}
				lp.rightMargin = Math.round(rightMargin) + mPosition.marginRightOffset;
			}
			if (FloatUtil.isUndefined(bottomMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = mPosition.marginBottomOffset;
			} else {
				if (!isHeightDefined() || FloatUtil.isUndefined(topMargin)) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				lp.bottomMargin = Math.round(bottomMargin) + mPosition.marginBottomOffset;
			}
		}

		/**
		 * A RelativeLayout cannot grow or stretch, so a growing child, or a stretched child
		 * without its own cross size, is given MATCH_PARENT to imitate Yoga.
		 */
		private void applyFixedYoga(RootLayout.LayoutParams lp) {
			FastYogaLayout fastYogaLayout = SystemUtils3.castTo(mParent.getHostView(), FastYogaLayout.class, false);
			if (fastYogaLayout.getYogaNode().getFlexDirection() == YogaFlexDirection.ROW) {
				if (getCurStateStyleFloat("flexGrow", 0) > 0
						|| getCurStateStyleFloat("flex", 0) > 0) {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				if (fastYogaLayout.getYogaNode().getAlignItems() == YogaAlign.STRETCH && !isHeightDefined()) {
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			} else {
				if (getCurStateStyleFloat("flexGrow", 0) > 0
						|| getCurStateStyleFloat("flex", 0) > 0) {
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				if (fastYogaLayout.getYogaNode().getAlignItems() == YogaAlign.STRETCH && !isWidthDefined()) {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}

		/**
		 * A host without a parent is added to the root layout. A host already in the root view
		 * only gets the new params. A host elsewhere is moved from its parent to the root, and
		 * both parent and root record it as fixed.
		 */
		private void applyFixedOther(RootLayout.LayoutParams lp) {
			if (FastSDKInstance.isLevelSupported(mInstance, 1078)) {
				applyFixedMarginStandard(lp);
			} else {
				applyFixMarginOld(lp);
			}
			lp.percentWidth = percentWidth;
			lp.percentHeight = percentHeight;

			ViewParent realHostParent = mHost.getParent();
			if (realHostParent == null) {
				mHost.setLayoutParams(lp);
				getRootComponent().addView(mHost, -1);
				getRootComponent().addFixedComponent(QAComponent.this);
			} else {
				if (realHostParent == getRootComponent().getRealView()) {
					mHost.setLayoutParams(lp);
				} else {
					if (realHostParent instanceof ViewGroup) {
						((ViewGroup)realHostParent).removeView(mHost);
						mParent.addFixedChild(QAComponent.this);
						mHost.setLayoutParams(lp);
						getRootComponent().addView(mHost, -1);
						getRootComponent().addFixedComponent(QAComponent.this);
					}
				}
			}
		}

		/**
		 * Also removes the node from its parent's Yoga tree, so the fixed element no longer takes
		 * space in normal flow.
		 */
		private void applyFixedPosition() {
			dirty = false;
			mHost.setClickable(true);
			ViewGroup.LayoutParams hostLayoutParams = defaultLayoutParams();
			RootLayout.LayoutParams lp;
			if (hostLayoutParams instanceof RootLayout.LayoutParams) {
				lp = (RootLayout.LayoutParams)hostLayoutParams;
			} else {
				lp = new RootLayout.LayoutParams(hostLayoutParams);
			}
			if (hostLayoutParams instanceof FastYogaLayout.LayoutParams
					&& mParent.getHostView() instanceof FastYogaLayout) {
				applyFixedYoga(lp);
			}
			applyFixedOther(lp);
			if (mNode == null) {
				return;
			}
			resetOffsetPosition();
			YogaNode parentNode = mNode.getParent();
			if (parentNode == null) {
				// 如果没有父节点
				return;
			}
			if (parentNode.indexOf(mNode) <= -1) {
				// 如果这个节点不在父节点中
				return;
			}
			parentNode.removeChildAt(parentNode.indexOf(mNode));
		}

		/**
		 * Offsets become zero rather than undefined, as CSS static positioning ignores them.
		 */
		private void applyNonePosition() {
			if (mNode != null) {
				dirty = false;

				clearFixedPosition();
				mNode.setPositionType(YogaPositionType.RELATIVE);
				mNode.setPosition(YogaEdge.LEFT, 0f);
				mNode.setPosition(YogaEdge.RIGHT, 0f);
				mNode.setPosition(YogaEdge.TOP, 0f);
				mNode.setPosition(YogaEdge.BOTTOM, 0f);
			}
		}

		/**
		 * 将偏移位置属性应用到节点上
		 */
		private void applyOffsetPosition() {
			// NaN offsets leave those edges undefined.
			mNode.setPosition(YogaEdge.LEFT, leftMargin);
			mNode.setPosition(YogaEdge.RIGHT, rightMargin);
			mNode.setPosition(YogaEdge.TOP, topMargin);
			mNode.setPosition(YogaEdge.BOTTOM, bottomMargin);
		}

		/**
		 * Leaving any fixed placement first puts the host back into its parent before the Yoga
		 * type and offsets are set.
		 */
		private void applyRelativePosition() {
			clearFixedPosition();

			if (mNode != null) {
				dirty = false;

				mNode.setPositionType(YogaPositionType.RELATIVE);
				applyOffsetPosition();
			}
		}

		/**
		 * Undoes applyFixedPosition when the host sits in the root view: the original params are
		 * restored and the host is put back at its display index in the parent layout. Without a
		 * node one is taken from the layout and the stored data is applied again.
		 */
		private void clearFixedPosition() {
			if (mHost.getParent() == getRootComponent().getRealView()) {
				getRootComponent().getRealView().removeView(mHost);
				getRootComponent().removeFixedComponent(QAComponent.this);

				RootLayout.LayoutParams lp = SystemUtils3.castTo(mHost.getLayoutParams(),
						RootLayout.LayoutParams.class, false);
				mHost.setLayoutParams(lp.getSourceLayoutParams());

				int index = mParent.mChildren.indexOf(QAComponent.this);
				FastYogaLayout fastYogaLayout = SystemUtils3.castTo(mParent.getRealView(), FastYogaLayout.class, false);
				int displayIndex = mParent.getOffsetIndex(index);
				if (mNode != null) {
					fastYogaLayout.addView(mHost, mNode, displayIndex);
				} else {
					fastYogaLayout.addView(mHost, displayIndex);
					mNode = fastYogaLayout.getYogaNodeForView(mHost);
					lazyApplyData();
				}
				mParent.removeFixedChild(QAComponent.this);
			}
		}

		private void resetOffsetPosition() {
			mNode.setPosition(YogaEdge.LEFT, Float.NaN);
			mNode.setPosition(YogaEdge.RIGHT, Float.NaN);
			mNode.setPosition(YogaEdge.TOP, Float.NaN);
			mNode.setPosition(YogaEdge.BOTTOM, Float.NaN);
		}

		/**
		 * 应用属性到元素
		 */
		public void applyPosition() {
			// Fixed falls back to relative inside a list item, and inside a swiper on level 1116
			// or higher; unknown modes act as relative.
			if (dirty) {
				switch (mode) {
					case POSITION_ABSOLUTE: {
						applyAbsolutePosition();
						break;
					}
					case POSITION_FIXED: {
						if (FastSDKInstance.isLevelSupported(mInstance, 1116) &&
								isChildOfSwiper(QAComponent.this.getParent())) {
							applyRelativePosition();
						} else if (isChildOfListItem(QAComponent.this)) {
							applyRelativePosition();
						} else {
							applyFixedPosition();
						}
						break;
					}
					case POSITION_STATIC:
					case POSITION_NONE: {
						applyNonePosition();
						break;
					}
					default:
						// 同时具备POSITION_RELATIVE
						applyRelativePosition();
						break;
				}
			}
		}

		public String getMode() {
			return mode;
		}

		public boolean isFixed() {
			return POSITION_FIXED.equals(mode);
		}

		public void setBottomMargin(float bottomMargin) {
			if (!FloatUtil.floatsEqual(this.bottomMargin, bottomMargin)) {
				dirty = true;
				this.bottomMargin = bottomMargin;
			}
		}

		public void setLeftMargin(float leftMargin) {
			if (!FloatUtil.floatsEqual(this.leftMargin, leftMargin)) {
				dirty = true;
				this.leftMargin = leftMargin;
			}
		}

		/**
		 * Unlike the offset setters, margin offsets mark the position dirty even when the value is
		 * unchanged.
		 */
		public void setMarginBottomOffset(int marginBottomOffset) {
			dirty = true;
			this.marginBottomOffset = marginBottomOffset;
		}

		public void setMarginLeftOffset(int marginLeftOffset) {
			dirty = true;
			this.marginLeftOffset = marginLeftOffset;
		}

		public void setMarginRightOffset(int marginRightOffset) {
			dirty = true;
			this.marginRightOffset = marginRightOffset;
		}

		public void setMarginTopOffset(int marginTopOffset) {
			dirty = true;
			this.marginTopOffset = marginTopOffset;
		}

		/**
		 * 设置此元素的position
		 *
		 * @param mode position属性值
		 */
		public void setMode(String mode) {
			// Only a change of mode marks the position dirty.
			if (!TextUtils.equals(this.mode, mode)) {
				dirty = true;
				this.mode = mode;
			}
		}

		public void setRightMargin(float rightMargin) {
			if (!FloatUtil.floatsEqual(this.rightMargin, rightMargin)) {
				dirty = true;
				this.rightMargin = rightMargin;
			}
		}

		public void setTopMargin(float topMargin) {
			if (!FloatUtil.floatsEqual(this.topMargin, topMargin)) {
				dirty = true;
				this.topMargin = topMargin;
			}
		}
	}

	public final void fireEvent(String type, Map<String, Object> eventParam) {
		fireEvent(type, eventParam, null);
	}

	/**
	 * Only the two appear states fire; anything else is ignored.
	 */
	public void notifyAppearStateChange(String appearState) {
		if ("appear".equals(appearState) || "disappear".equals(appearState)) {
			fireEvent(appearState);
		}
	}

	/**
	 * Card rendering sends events only to QuickActions, and nowhere when none were parsed.
	 * Otherwise a click first offers buttonFireEvent a callback: a non-null result means that
	 * callback fires the event later on the main thread. Every other case goes straight to the
	 * instance with the current targetRef.
	 */
	public final void fireEvent(final String type, Map<String, Object> eventParam,
			final Map<String, Object> domChanges) {
		if (quickCardRender) {
			if (quickActions != null) {
				quickActions.fireEvent(type, eventParam, domChanges);
			}
			return;
		}

		if (mInstance != null) {
			if ("click".equals(type)) {
				Map<String, Object> params = buttonFireEvent(new ButtonCallBack() {
					@Override
					public void onReturn(final Map<String, Object> args) {
						if (args != null) {
							MainThreadPoster.post(new Runnable() {
								@Override
								public void run() {
									mInstance.fireEvent(mRef, targetRef, type, args, domChanges);
								}
							});
						}
					}
				});
				// getOrDefault needs API 24, so the position log is skipped on older systems.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && eventParam != null) {
					AppLogger.log("Component", "type: " + type + " position: pageX:" + eventParam.getOrDefault("originX", 0) + " pageY: " + eventParam
							.getOrDefault("originY", 0) + " start: " + StartInfo.INSTANCE.startType);
				}
				if (null != params) {
					return;
				}
			}
			mInstance.fireEvent(mRef, targetRef, type, eventParam, domChanges);
		}
	}

	/**
	 * 根据当前样式集合和当前有效样式属性，获取当前伪元素
	 *
	 * @param attr 当前生效样式
	 * @param elementStyleMap 伪元素样式map
	 * @return 有效的伪元素
	 */
	private String currentStyle(String attr, Map<String, Object> elementStyleMap) {
		// A state that is on and has a value in this element's own map wins; otherwise it falls
		// back to currentStyle over the stored style data.
		for (Map.Entry<String, Object> field : elementStyleMap.entrySet()) {
			String elStyle = field.getKey();
			if (mStateAttrs.get(elStyle) != null && mStateAttrs.get(elStyle).booleanValue() && elementStyleMap
					.get(elStyle) != null) {
				return elStyle;
			}
		}
		return currentStyle(attr);
	}

	/**
	 * Example: the root has "rtl" and a child has "auto"; the root subtree gets rtl while the
	 * child and its descendants get the system direction, and a null start means the system
	 * direction.
	 */
	private static void setChildrenLayoutDirection(QAComponent component, String langdirection, String systemlangdirection) {
		if (component == null) {
			return;
		}

		langdirection = langdirection == null ? systemlangdirection : langdirection;
		if ("ltr".equals(component.langdirection) || "rtl".equals(component.langdirection)) {
			langdirection = component.langdirection;
		} else if ("auto".equals(component.langdirection)) {
			langdirection = systemlangdirection;
		}
		if (component instanceof QAVContainer) {
			QAVContainer viewGroup = (QAVContainer)component;
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				setChildrenLayoutDirection(viewGroup.getChildAt(i), langdirection, systemlangdirection);
			}
		}
		component.setDirectionFinally(langdirection);
	}

	/**
	 * Transparent with no CSS drawable yet returns without creating one; isBackgroundColorSet then
	 * shows whether a visible color is set.
	 */
	public void setBackgroundColor(int color) {
		if (mHost == null || (color == Color.TRANSPARENT && getRealCssDrawable() == null)) {
			return;
		}
		getOrCreateCSSBackground().setColor(color);
		isBackgroundColorSet = color != Color.TRANSPARENT;
	}

	/**
	 * The shared Spacing is made on first use and written only when the value changes.
	 */
	public void setBorderWidth(int position, float width) {
		if (mBorderWidth == null) {
			mBorderWidth = new Spacing();
		}
		if (!FloatUtil.floatsEqual(mBorderWidth.getRaw(position), width)) {
			mBorderWidth.set(position, width);
		}
	}

	/**
	 * Builds the host view; createView and lazyCreateView call it and store the result in mHost.
	 */
	public abstract T createViewImpl();

	/**
	 * 监听宽高及位置是否发生变化
	 */
	public class MySizeChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

		/**
		 * Last seen size and position; all start at zero, so the first layout with any non-zero
		 * value fires "resize".
		 */
		int mHostViewHeight;
		int mHostViewWidth;
		int mHostLeft;
		int mHostTop;

		private boolean sizeChanged() {
			return (mHostViewHeight != mHost.getHeight() || mHostViewWidth != mHost.getWidth() || mHostLeft != mHost
					.getLeft() || mHostTop != mHost.getTop());
		}

		@Override
		public void onGlobalLayout() {
			if (mHost == null || mInstance == null) {
				return;
			}
			if (sizeChanged()) {
				mHostViewHeight = mHost.getHeight();
				mHostViewWidth = mHost.getWidth();
				mHostLeft = mHost.getLeft();
				mHostTop = mHost.getTop();

				int webPxHeight = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostViewHeight);
				int webPxWidth = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostViewWidth);
				int webPxLeft = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostLeft);
				int webPxTop = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostTop);

				Map<String, Object> data = new HashMap<>(4);
				data.put("offsetWidth", webPxWidth);
				data.put("offsetHeight", webPxHeight);
				data.put("offsetLeft", webPxLeft);
				data.put("offsetTop", webPxTop);
				fireEvent("resize", data);
			}
		}
	}

  /**
   * Converts touch events into touchstart, touchmove, touchend and touchcancel events.
   */
  public class CommonTouchListener implements TouchEventMgr.IFastappTouchEventListener {

    /**
     * MotionEvent actions added by registerEvent; other actions are not fired.
     */
    private List<Integer> registeredEvents = new ArrayList<>();
    /**
     * Pointers of the previous event, used to build changedTouches.
     */
    private JSONArray lastTouches = null;

    /**
     * Device pixels to page units, scaled by the instance width.
     */
    private float changeOutput(float input) {
      return QAViewUtils.getWebPxByWidth(getInstance(), input);
    }

    private JSONObject cloneTouchObj(JSONObject jo) {
      JSONObject res = new JSONObject();
      if (jo != null) {
        res.put("identifier", jo.get("identifier"));
        res.put("pageX", jo.get("pageX"));
        res.put("pageY", jo.get("pageY"));
        res.put("clientX", jo.get("clientX"));
        res.put("clientY", jo.get("clientY"));
        res.put("offsetX", jo.get("offsetX"));
        res.put("offsetY", jo.get("offsetY"));
      }
      return res;
    }

    /**
     * Both lists are sorted by identifier and merged, giving the union of both pointer sets with
     * the current entry winning for shared ids. Example: last [1, 2] and current [2, 3] give [1,
     * 2, 3], with 2 taken from the current list.
     */
    private JSONArray diffTouches(JSONArray lastTouches, JSONArray curTouches) {
      curTouches = curTouches == null ? new JSONArray() : curTouches;
      lastTouches = lastTouches == null ? new JSONArray() : lastTouches;

      Comparator<JSONObject> comp = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject o1, JSONObject o2) {
          if (o1 == o2) return 0;
          if (o1 == null) return -1;
          if (o2 == null) return 1;
          return o1.getIntValue("identifier") - o2.getIntValue("identifier");
        }
      };

      JSONObject[] curTouchesArr = curTouches.toArray(new JSONObject[curTouches.size()]);
      JSONObject[] lastTouchesArr = lastTouches.toArray(new JSONObject[lastTouches.size()]);

      Arrays.sort(curTouchesArr, comp);
      Arrays.sort(lastTouchesArr, comp);

      int curI = 0, lastI = 0;
      JSONArray diff = new JSONArray();

      while (curI < curTouchesArr.length && lastI < lastTouchesArr.length) {
        int curIdentifier = curTouchesArr[curI].getIntValue("identifier");
        int lastIdentifier = lastTouchesArr[lastI].getIntValue("identifier");
        if (curIdentifier < lastIdentifier) {
          diff.add(cloneTouchObj(curTouchesArr[curI++]));
        } else if (curIdentifier > lastIdentifier) {
          diff.add(cloneTouchObj(lastTouchesArr[lastI++]));
        } else {
          diff.add(cloneTouchObj(curTouchesArr[curI++]));
          lastI++;
        }
      }
      while (curI < curTouchesArr.length) {
        diff.add(cloneTouchObj(curTouchesArr[curI++]));
      }
      while (lastI < lastTouchesArr.length) {
        diff.add(cloneTouchObj(lastTouchesArr[lastI++]));
      }
      return diff;
    }

    /**
     * For each pointer, offsetX is relative to the view, clientX adds the view's position in the
     * root, and pageX adds the root scroller's scroll too. On UP or CANCEL touches becomes empty,
     * so changedTouches lists the pointers just lifted.
     */
    @NonNull
    private Map<String, Object> genTouchEventParam(Point pointToRoot, TouchEventMgr.FastappMotionEvent event,
                                                   float offX, float offY) {
      Map<String, Object> res = new HashMap<>(2);

      JSONArray touches = new JSONArray();
      if (event != null) {
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
          JSONObject jo = new JSONObject();
          jo.put("identifier", event.getPointerId(i));
          jo.put("pageX", changeOutput(event.getX(i) + pointToRoot.x + offX));
          jo.put("pageY", changeOutput(event.getY(i) + pointToRoot.y + offY));
          jo.put("clientX", changeOutput(event.getX(i) + pointToRoot.x));
          jo.put("clientY", changeOutput(event.getY(i) + pointToRoot.y));
          jo.put("offsetX", changeOutput(event.getX(i)));
          jo.put("offsetY", changeOutput(event.getY(i)));
          touches.add(jo);
        }
      }

      if (event != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction()
          == MotionEvent.ACTION_CANCEL)) {
        this.lastTouches = touches;
        touches = new JSONArray();
      }
      res.put("touches", touches);
      res.put("changedTouches", diffTouches(lastTouches, touches));
      this.lastTouches = touches;
      return res;
    }

    /**
     * On standard level 1040 or higher every event first refreshes targetRef. Unregistered actions
     * return false; registered ones fire the matching touch event and are consumed.
     */
    @Override
    public boolean onTouch(View v, TouchEventMgr.FastappMotionEvent event) {
      if (FastSDKInstance.isLevelSupported(mInstance, 1040)) {
        QAComponent.this.onTouch(event.getEvent());
      }

      // ignore if not handle
      if (!registeredEvents.contains(event.getAction())) {
        return false;
      }

      // to page coord
      QAComponent rootComponent = getRootComponent();
      int[] rootXY = new int[]{0, 0};
      rootComponent.getHostView().getLocationInWindow(rootXY);
      int[] viewXY = new int[]{0, 0};
      v.getLocationInWindow(viewXY);
      Point px = new Point(viewXY[0] - rootXY[0], viewXY[1] - rootXY[1]);

      // add scroll offset if in parent
      QAComponent rs = getRootScroller();
      float offX = 0;
      float offY = 0;
      if (rs != null) {
        ScrollView scrollView = (ScrollView) rs.getHostView();
        if (scrollView != null) {
          offX = scrollView.getScrollX();
          offY = scrollView.getScrollY();
        }
      }

      Map<String, Object> params;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchstart", params, null);
          return true;
        case MotionEvent.ACTION_MOVE:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchmove", params, null);
          return true;
        case MotionEvent.ACTION_UP:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchend", params, null);
          return true;
        case MotionEvent.ACTION_CANCEL:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchcancel", params, null);
          return true;
      }
      return false;
    }

    /**
     * Duplicates are allowed; contains only checks presence.
     */
    public void registerEvent(int event) {
      registeredEvents.add(event);
    }
  }

  /**
   * Nine-patch chunk information.
   */
  public static class NinePatchChunk {
    /**
     * Parsed chunk; only mPadding is read in this class.
     */
    public static final int NO_COLOR = 0x00000001;
    public static final int TRANSPARENT_COLOR = 0x00000000;
    public final Rect mPadding = new Rect();
    public int[] mDivX;
    public int[] mDivY;
    public int[] mColor;

    /**
     * The number of segments in each direction.
     *
     * @param num num
     * @return <code>true</code> if the number of division in each direction is valid
     */
    private static boolean checkDivCount(final int num) {
      // Example: 4 is valid; 0 and 3 are not.
      return num != 0 && (num & 0x01) == 0;
    }

    /**
     * Deserialize the nine-patch chunk information.
     * The data is read through a ByteBuffer wrapping the input array in native byte order.
     *
     * @param data data array
     * @return NinePatchChunk nine-patch chunk information, or null if the data is not valid
     */
    public static NinePatchChunk deserialize(final byte[] data) {
      // A zero first byte or odd or zero division counts give null. The three counts are read as
      // single bytes, then padding is read in the order left, right, top, bottom, and the skipped
      // ints are not used.
      final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

      if (buffer.get() == 0) {
        return null;
      }

      final NinePatchChunk chunk = new NinePatchChunk();
      chunk.mDivX = new int[buffer.get()];
      chunk.mDivY = new int[buffer.get()];
      chunk.mColor = new int[buffer.get()];

      // division counts must be non-zero and even
      if (!checkDivCount(chunk.mDivX.length) || !checkDivCount(chunk.mDivY.length)) {
        return null;
      }

      buffer.getInt();
      buffer.getInt();

      chunk.mPadding.left = buffer.getInt();
      chunk.mPadding.right = buffer.getInt();
      chunk.mPadding.top = buffer.getInt();
      chunk.mPadding.bottom = buffer.getInt();

      buffer.getInt();

      readIntArray(chunk.mDivX, buffer);
      readIntArray(chunk.mDivY, buffer);
      readIntArray(chunk.mColor, buffer);

      return chunk;
    }

    /**
     * Fills the whole array from the buffer in order.
     */
    private static void readIntArray(final int[] data, final ByteBuffer buffer) {
      for (int i = 0, n = data.length; i < n; ++i) {
        data[i] = buffer.getInt();
      }
    }
  }
}
