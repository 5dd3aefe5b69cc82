package com.huawei.quickapp.framework.ui.component;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.fastapp.ViewModel;
import com.huawei.fastapp.ExpressionUtils;
import com.huawei.fastapp.GestureHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.ConnectivityNotifier;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ReactiveExpression;
import com.huawei.fastapp.GestureHost;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ActionInvoker;
import com.huawei.fastapp.EventResult;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.JSModule;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.component.animation.MyAnimatorListenerAdapter;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.RootLayout;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.ui.view.SwipeDelegate;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.jexl3.JxltEngine;

/**
 * define abstract QuickCard components
 */
public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
	private String mBackgroundImg;
	private String mBackgroundPosition;
	private String mBackgroundRepeat;
	private String backgroundSize;

	private QASDKInstance mInstance;

	protected Context mContext;

	private Map<String, QAModule> mModules;

	protected String mId;
	protected String mRef;
	protected T mHost;

	private IFComponentHolder mHolder;

	private final Handler mActiveHandler;
	protected String langdirection;

	//indicates rendering on the client of QuickCard
	protected boolean quickCardRender = false;
	//indicates delay
	private long mActiveDelay;

	//maintain all listeners of an element
	private Set<ConnectivityNotifier.ConnectivityListener> connectivityListeners;

	//params of cache attr
	private Map<String, Object> params;

	/**
	 *the event SwipeDelegate
	 */
	protected SwipeDelegate swipeDelegate;

	/**
	 *whether gray mode is disabled for this component
	 */
	private boolean isGrayModeDisabledComponent = false;

	//whether the exposure (seereport) event is subscribed
	private boolean seeReport;

	public T createView() {
		if(!mLazyCreate) {
			mHost = createViewImpl();
			if(!isGrayModeDisabledComponent && AccessibilityHelper.shouldApplyFix(this) && mHost != null) {
				AccessibilityHelper.applyFix(mHost);
			}
			if(TextUtils.isEmpty(langdirection)) {
				setLayoutDirection(langdirection);
			}
			// applyData runs before enableActivePseudo because the click and long-press listeners
			// set while events are applied decide whether the active-pseudo listener swallows
			// touches.
			applyData(false);
			onRestoreInstanceState(params);
			enableActivePseudo();
			initGestureEvent(false);
			setGlobalLayoutListener();
		}
		return mHost;
	}

	private ViewTreeObserver.OnGlobalLayoutListener mOnSizeChangeLister;

	//host view event
	private View.OnClickListener mHostViewOnClickListener;

	private View.OnLongClickListener mHostViewOnLongClickListener;

	/**
	 *whether an active pseudo-class style is present
	 */
	private boolean mHasActivePseudo;

	private CSSBackgroundDrawable mCSSBackgroundDrawable;

	protected boolean mNeedActivePseudo;

	private SparseArray<View.OnTouchListener> mTouchListenerList;

	private View.OnTouchListener mHostViewOnTouchListener;

	private String mAnimationDirection;
	private CSSAnimatorSet cssAnimatorSet;
	protected boolean mCanClickOnActive;

	protected List<OnDomTreeChangeListener> mDomTreeChangeListeners;

	protected List<OnDomDataChangeListener> mDomDataChangeListeners;

	protected Map<String, Object> mAttrsDomData;
	protected Map<String, Map<String, Object>> mStyleDomData;
	private ViewModel.ReactiveState reactiveDomData;
	protected Map<String, Boolean> mStateAttrs;

	//lazy loading identification
	protected boolean mLazyCreate;

	protected Set<String> mEventDomData;

	protected ViewModel quickVm;

	/**
	 * Returns the first state that is flagged true and has a value for this style key. With
	 * several matches, the map's iteration order decides. Returns "normal" also when the key has
	 * no styles at all.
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

	private void watchStyle(final String key, final String currentStyle,
							String value) {
		// A value that does not parse as an expression binds nothing.
		JxltEngine.Expression expression = createExpressionWithoutException(value);
		if (expression == null) {
			return;
		}

		ReactiveExpression reactEx = new ReactiveExpression(quickVm, value, expression,
				new ReactiveExpression.ValueListener() {
					@Override
					public void run(Object value) {
						// Each change is merged as {key: {state: value}}, for example {"color":
						// {"active": v}}, so only that one state of that one style is updated.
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
			// The per-key bindings map is created by the first reactive expression for that key.
			// It is registered as dynamic only if that first expression is dynamic. Later
			// expressions for the key only add or replace their state entry.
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

	public void applyEvents(Set<String> events) {
		if (events != null) {
			for (String event : events) {
				addEvent(event);
			}
		}
	}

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
		if (attrs == null || attrs.size() == 0) {
			return;
		}
		// Dom data is updated even without a host view so createView can apply it later. Listeners
		// are told only when the change reached a view.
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
		if (events == null || events.size() == 0) {
			return;
		}
		// Listeners receive true here, marking the events as added.
		mEventDomData.addAll(events);
		if (mHost != null) {
			applyEvents(events);
			for (OnDomDataChangeListener onDomDataChangeListener : mDomDataChangeListeners) {
				onDomDataChangeListener.onEventsChange(this, events, true);
			}
		}
	}

	public void applyCache() {
	}

	public class HostViewOnClickListener implements View.OnClickListener {

		private HostViewOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Any floating attached to this component is dismissed before the click event is
			// fired.
			Floating floating = getRootComponent().getFloatingHelper().getFloating(QAComponent.this);
			if (floating != null) {
				floating.dismiss();
			}
			fireEvent("click");
		}
	}

	public void addClickEventToHost() {
		// The one listener instance is reused, so repeated click bindings do not create new
		// objects.
		if (mHostViewOnClickListener == null) {
			mHostViewOnClickListener = new HostViewOnClickListener();
		}
		if (swipeDelegate != null) {
			swipeDelegate.setListenerTrue(true);
		}
		setTargetRefTouchListener();
		mHost.setOnClickListener(mHostViewOnClickListener);
	}

	public void addConnectivityListener(ConnectivityNotifier.ConnectivityListener listener) {
		if (mInstance instanceof FastSDKInstance) {
			if (connectivityListeners == null) {
				// Held in a weak set, so registering here does not keep a listener alive. Only
				// FastSDKInstance hosts take listeners; for any other instance the call does
				// nothing.
				connectivityListeners = Collections.newSetFromMap(new WeakHashMap<>());
			}
			connectivityListeners.add(listener);
			((FastSDKInstance) mInstance).registerConnectivityListener(listener);
		}
	}

	public boolean addEvent(String event) {
		boolean added = true;
		// Returns false without a host view. Events bound earlier stay in mEventDomData and are
		// applied by createView through applyData.
		if (TextUtils.isEmpty(event) || mHost == null) {
			return false;
		}
		// Only the touch and click events make the host clickable; longpress starts directly at
		// the shared gesture branch.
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
				if (GestureHelper.isGestureEnabled(getInstance()) && host instanceof GestureHost) {
					GestureHost gestureHost = (GestureHost) host;
					if (gestureHost.getGesture() == null) {
						gestureHost.setGesture(new GestureHelper(this, mContext));
					}
					gestureHost.getGesture().bindComponent(this);
					gestureHost.getGesture().registerEvent(event);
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
				// The hidden flag makes eventHide run once until the flag is cleared again.
				if (mInstance instanceof FastSDKInstance && !((FastSDKInstance) mInstance).isMediaQueryHidden()) {
					((FastSDKInstance) mInstance).setMediaQueryHidden(true);
					eventHide();
				}
				break;
			case "_mediaquery_show":
				eventShow();
				break;
			case "resize":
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
		// With gestures enabled, touch states are left to the gesture helper; scroll and root
		// containers never get the active pseudo-class.
		if(GestureHelper.isGestureEnabled(getInstance())) {
			return;
		}
		if(!mNeedActivePseudo || !mHasActivePseudo) {
			return;
		}
		if (mHost instanceof ScrollView || mHost instanceof RootLayout) {
			return;
		}

		// Key 2 is the active-pseudo slot. If it is already filled, no second listener is added;
		// addTouchListener with the same key would replace the old one.
		if(mTouchListenerList !=null &&  mTouchListenerList.get(2) != null){
			afterCheckListener();
			return;
		}

		// Computed once, when the listener is added, so click or long-press listeners set later do
		// not change it. Returning true for ACTION_DOWN on a component with no click handling
		// keeps the view receiving the matching ACTION_UP or ACTION_CANCEL, so the active state
		// can be cleared.
		boolean needSwallow = mHostViewOnClickListener == null && mHostViewOnLongClickListener == null &&!mCanClickOnActive;
		addTouchListener(2, new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (quickCardRender) {
							// The message is keyed by the view's hashCode so that ACTION_UP or
							// ACTION_CANCEL can remove it with the same key. If the touch ends
							// before mActiveDelay, the active state is never switched on, but it
							// is still switched off below.
							Message msg = mActiveHandler.obtainMessage();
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

	@Override
	public void actionResult(Map<String, Object> result, Map<Object, Object> params, String scopeKey) {
		if (mInstance instanceof FastSDKInstance) {
			FastSDKInstance fastInstance = (FastSDKInstance) mInstance;
			ActionInvoker invoker = new ActionInvoker(fastInstance,
					result);
			invoker.invoke(Result.builder().call(scopeKey).data(params));
		}
	}

	@Override
	public Object execExpression(String expression) {
		Object result = null;
		if(quickVm != null){
			try{
				// Evaluation errors are ignored; the caller gets null both on failure and when no
				// view model is bound.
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
		return findComponentTraversal(layoutId);
	}
	/**
	 * find component
	 * find elements via id
	 */
	public QAComponent findComponentTraversal(String layoutId){
		QAComponent component  = null;
		// Only this component is checked. layoutId must not be null; findComponentById filters out
		// empty ids first.
		if (layoutId.equals(mId)){
			component = this;
		}
		return component;
	}

	public final void fireEvent(String type) {
		fireEvent(type, null);
	}

	public EventResult fireEventWait(String type, Map<String, Object> params) {
		EventResult result = new EventResult();
		QASDKInstance instance = mInstance;
		// Any instance other than FastSDKInstance gets an empty EventResult.
		return instance instanceof FastSDKInstance
				? ((FastSDKInstance) instance).fireEventWait(mRef, type, params) : result;
	}

	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
		return new FastYogaLayout.LayoutParams(-2, -2);
	}

	/**
	 * set listener
	 */
	public void addOnDomTreeChangeListener(OnDomTreeChangeListener onDomTreeChangeListener){
		mDomTreeChangeListeners.add(onDomTreeChangeListener);
	}

	public void addOnDomDataChangeListener(OnDomDataChangeListener onDomDataChangeListener){
		mDomDataChangeListeners.add(onDomDataChangeListener);
	}

	/**
	 * returns the current value of a style attribute by name
	 */
	public Object getAttribute(String attributeName) {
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
				// Built from the single getters in the order grow, shrink, basis.
				return new int[]{
						(Integer)getAttribute("flexGrow"),
						(Integer)getAttribute("flexShrink"),
						(Integer)getAttribute("flexBasis")};
			case "flexBasis":
				return getFlexBasis();
			case "height":
				return getHeight();
			case "display":
				return getDisplay();
			case "opacity":
				return getOpacity();
			case "margin":
				// Order is top, right, bottom, left, the same as for borderColor and borderWidth
				// below.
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
						DeviceUtils3.convert(getAttribute("borderTopColor"),  String.class, true),
						DeviceUtils3.convert(getAttribute("borderRightColor"),  String.class, true),
						DeviceUtils3.convert(getAttribute("borderBottomColor"),  String.class, true),
						DeviceUtils3.convert(getAttribute("borderLeftColor"),  String.class, true)
				};
			case "borderWidth":
				return new float[]{
						DeviceUtils3.convert(getAttribute("borderTopWidth"),  Float.class, true),
						DeviceUtils3.convert(getAttribute("borderRightWidth"),  Float.class, true),
						DeviceUtils3.convert(getAttribute("borderBottomWidth"),  Float.class, true),
						DeviceUtils3.convert(getAttribute("borderLeftWidth"),  Float.class, true)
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

	public int getBackgroundColor() {
		// Integer.MAX_VALUE means no background yet. Checking the drawable first keeps this read
		// from creating one through getOrCreateCSSBackground.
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

	public String getBorderColor(String direction){
		if (mHost != null && mCSSBackgroundDrawable != null && !TextUtils.isEmpty(direction)){
			switch (direction){
				case "borderTopColor":
					// Drawable side indices: left 0, top 1, right 2, bottom 3; "borderColor" reads
					// index 8.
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

	public void addTouchListener(int key, @NonNull View.OnTouchListener listener){
		if(mTouchListenerList == null){
			// When the host view does not exist yet, the listener is only stored; this call does
			// not attach the host touch listener.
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
		if (TextUtils.isEmpty(eventType) || callback == null) {
			return;
		}
		initAnimationSet();
		cssAnimatorSet.addMyAnimatorListenerAdapter(new MyAnimatorListenerAdapter(eventType, callback));
	}

	@JSModule(alias = "animate", uiThread = false, module = AnimationModule.class)
	public void animate(Object keyframes, JSONObject options) {

	}

	public void bindHolder(IFComponentHolder holder) {
		this.mHolder = holder;
	}

	public void destroy() {
		MixScrollable scroller = getParentScroller();
		if (scroller != null) {
			// Unbinding from the parent scroller stops appear and disappear callbacks reaching a
			// destroyed component.
			scroller.unbindAppearEvent(this);
			scroller.unbindDisappearEvent(this);
		}
		// Exposure is removed only when "seereport" was subscribed through addEvent.
		if(seeReport) {
			removeComponentExposure();
		}

		removeConnectivityListeners();
	}

	/**
	 * Static, so these maps are shared by all components, and clearMissFileList empties them for
	 * every instance.
	 */
	private static Map<String, QAComponent> backgroundImageMissFileList = new HashMap<>();
	private static Map<Uri, IUpdateImageView> flexImageViewList = new HashMap<>();

	public void clearMissFileList() {
		backgroundImageMissFileList.clear();
		flexImageViewList.clear();
	}

	/**
	 * The file name is fileNamePrefix as given, with no extension added. Returns the canonical
	 * path, or null when compressing or writing fails.
	 */
	public String compressBitampIntoFile(@NonNull Bitmap bitmap, String dirPath, String fileNamePrefix, String imageFormat, float quality) {
		File imageFile = new File(dirPath, fileNamePrefix);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			// Only "jpg", in any case, selects JPEG; every other value, "jpeg" included, gives
			// PNG.
			if ("jpg".equalsIgnoreCase(imageFormat)) {
				format = Bitmap.CompressFormat.JPEG;
			}
			// quality runs from 0 to 1 and is scaled to the 0 to 100 range Bitmap.compress
			// expects: 0.8 becomes 80.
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

	public Map<String, Object> buttonFireEvent(ButtonCallBack buttonCallBack) {
		return null;
	}

	public void callOnClick() {
		if (mHost != null) {
			mHost.callOnClick();
		}
	}

	public class HostViewOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every registered listener runs, with no early exit, in ascending key order as
			// SparseArray keeps them. The event counts as consumed if any one of them returned
			// true.
			int result = 0;
			if(mTouchListenerList != null){
				for(int index = 0; index < mTouchListenerList.size(); index++){
					result |=  (mTouchListenerList.valueAt(index).onTouch(v, event) ? 1 : 0);
				}
			}
			return (result & 0x1)!= 0;
		}
	}
}
