/*
 * Implements the swiper container, which shows its non-fixed children as pages of a circular view
 * pager inside a SwiperView host, with a row of indicator points. Child additions and removals are
 * queued as ComponentRef entries. CacheFlushTask applies them together about 16 ms later, or once
 * the host view attaches. RtlFlushTask mirrors the page order when the layout direction changes.
 * Attribute values pass through setAttribute and setOtherAttribute into the pager or host, and
 * indicator margins are cached so refreshIndicator can replay them. Children report style,
 * attribute and event changes through the DOM listener callbacks, which defer the actual work to
 * each child's lazyApplyData.
 */
package com.huawei.fastapp.api.component;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.swiper.CircularViewPager;
import com.huawei.fastapp.api.view.swiper.IndicatorPoint;
import com.huawei.fastapp.api.view.swiper.SwiperView;
import com.huawei.fastapp.api.view.swiper.VerticalViewPager;
import com.huawei.fastapp.ComponentTouchHandler;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ComponentRef;
import com.huawei.fastapp.CircularPagerAdapter;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.OnDomDataChangeListener;
import com.huawei.quickapp.framework.ui.component.OnDomTreeChangeListener;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.Recycler;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.component.animation.TimingFactory;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Swiper component that shows its children as pages.
 */
@Component(appendTree = true, isLazy = false, name = "swiper", registerType = BatchMode.BATCH)
public class Swiper extends QAVContainer<SwiperView> implements OnDomDataChangeListener, OnDomTreeChangeListener, Recycler {

    private static final String TAG = "Swiper";
    private static final String INDICATOR_LEFT = "indicatorLeft";
    private static final String INDICATOR_TOP = "indicatorTop";
    private static final String INDICATOR_RIGHT = "indicatorRight";
    private static final String INDICATOR_BOTTOM = "indicatorBottom";
    /**
     * Fallbacks for indicatorSize, indicatorColor and indicatorSelectedColor. The two colors serve
     * as fallbacks only in restriction mode.
     */
    public static final String DEFAULT_INDICATOR_SIZE = "20px";
    public static final String DEFAULT_INDICATOR_SIZE_FOR_VIEWPORT = "9.6px";
    public static final String DEFAULT_INDICATOR_COLOR = "#7f000000";
    public static final String DEFAULT_INDICATOR_SELECTED_COLOR = "#ff33b4ff";

    /**
     * Current layout direction. The value "rtl" turns on index mirroring in setCurrentItem,
     * onPageSelected and CacheFlushTask.
     */
    private String mDir = "ltr";
    /**
     * The pager and adapter are taken from the host in createViewImpl, and most setters do nothing
     * while they are null.
     */
    private CircularViewPager mViewPager;
    /**
     * A single detector serves both click and longpress. Its callbacks check bindClick and
     * bindLongClick, so one listener can fire either event.
     */
    private GestureDetector gestureDetector;
    private boolean bindClick = false;
    private CircularPagerAdapter mAdapter;
    private boolean bindLongClick = false;
    /**
     * Start page requested by the "index" attribute. mChangeIndex marks that the request named a
     * page not yet added, so that CacheFlushTask selects it when the page at that adapter position
     * arrives.
     */
    private int mIndex;
    private boolean mChangeIndex;
    /**
     * Last indicator margin strings, keyed by attribute name. Insertion order is kept, so
     * refreshIndicator replays them in the order they were set.
     */
    private Map<String, Object> mCachedAttributes = new LinkedHashMap<>();
    // key means component , first key is style type, second key is style name
    private Map<QAComponent, Map<String, Map<String, Object>>> mLateStyle = new HashMap<>(20);
    /**
     * Per-component flag. It is false after a style change was recorded and true after a repeated
     * change replaced the cached map, and onStylesChange reads the parent's flag.
     */
    private Map<QAComponent, Boolean> isComponentStyleChanged = new HashMap<>(20);
    private VerticalViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Pending add and remove requests waiting for CacheFlushTask. Every flush that gets past its
     * guard clears this list.
     */
    private List<ComponentRef> mCacheList;
    /**
     * Every added ref, fixed or not, that has not been removed. Its size serves as the page count
     * for rtl mirroring.
     */
    private List<ComponentRef> oldCacheList;
    private Runnable cacheRunnable;
    private QASDKInstance mInstance;
    private Runnable mRtlRunnable;
    private int mCurrentItem;
    private boolean mIndicatorEnabled;

    /**
     * Both flush tasks are created once, so removeCallbacks can cancel the exact runnable posted
     * earlier. The indicator starts enabled.
     */
    public Swiper(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
        mInstance = instance;
        mNeedActivePseudo = false;
        mIndicatorEnabled = true;
        mCacheList = new ArrayList<>();
        oldCacheList = new ArrayList<>();
        cacheRunnable = new CacheFlushTask();
        mRtlRunnable = new RtlFlushTask();
    }

    /**
     * Queues one change and debounces the flush: each call cancels the pending task and reposts
     * it, so changes made within 16 ms of each other are applied in one pass. Without a host the
     * task runs at once but returns early, which leaves the entries for onHostViewAttached to
     * flush.
     */
    private void cacheComponent(ComponentRef ref) {
        mCacheList.add(ref);
        if (mHost != null) {
            mHost.removeCallbacks(cacheRunnable);
            mHost.postDelayed(cacheRunnable, 16L);
        } else {
            cacheRunnable.run();
        }
    }

    @Override
    public void addChild(QAComponent component, int index) {
        if (component == null) {
            throw new IllegalArgumentException("Cannot add getChild null child component to swiper");
        }
        // Listening on the child lets its later attribute, event and style changes be applied
        // lazily. The child is not inserted yet, and an index of -1 or past the end is clamped to
        // an append by the flush.
        component.addOnDomTreeChangeListener(this);
        component.addOnDomDataChangeListener(this);
        cacheComponent(new ComponentRef(component, true, index));
    }

    @Override
    public View getChildViewAt(int index) {
        //stub method here, do nothing!
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mHost != null) {
            mHost.release();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Resume restarts the timer only when autoplay is on, while stop halts it in every case.
        if (mViewPager != null && mViewPager.isAutoScroll()) {
            mViewPager.startAutoScroll();
        }
    }

    @Override
    public void onActivityStop() {
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
    }

    @Override
    public boolean isSwiper() {
        return true;
    }

    @Override
    public void applyStyles(Map map) {
        super.applyStyles(map);
        // The host re-lays itself out after the styles are applied, so the pages follow the new
        // box.
        if (mHost != null) {
            mHost.refreshLayout();
        }
    }

    @Override
    public void onAttrsChange(QAComponent component, Map statements) {
        // Attribute changes on a child are not applied here. The child applies them later through
        // lazyApplyData.
        component.lazyApplyData();
    }

    @Override
    public void onEventsChange(QAComponent component, Set event, boolean isAdd) {
        // Event changes are deferred to the child's lazyApplyData in the same way.
        component.lazyApplyData();
    }

    @Override
    public void onStylesChange(QAComponent component, Map<String, Map<String, Object>> styleMap) {
        // Null or empty style maps are ignored and leave both caches untouched.
        if (styleMap == null || styleMap.isEmpty()) {
            return;
        }
        // The flag is reset to false on every change. A first change is cached and applied. A
        // repeated change is skipped only when it equals the cached map and the parent's flag is
        // false. Otherwise it replaces the cache and sets the flag to true, so this component's
        // own children re-apply even when their maps are equal.
        isComponentStyleChanged.put(component, false);
        if (!mLateStyle.containsKey(component)) {
            mLateStyle.put(component, styleMap);
        } else {
            Map<String, Map<String, Object>> cachedStyle = mLateStyle.get(component);
            if (cachedStyle != null && isStyleEqual(cachedStyle, styleMap) && Objects.equals(
                    isComponentStyleChanged.get(component.getParent()), false)) {
                return;
            } else {
                mLateStyle.put(component, styleMap);
            }
            isComponentStyleChanged.put(component, true);
        }
        component.lazyApplyData();
    }

    /**
     * Check whether two style maps in the format of mLateStyle are equal.
     *
     * @param mapA Style map
     * @param mapB Style map
     */
    private static boolean isStyleEqual(@NonNull Map<String, Map<String, Object>> mapA,
                                        @NonNull Map<String, Map<String, Object>> mapB) {
        // Compares two levels, style type and then style name. Sizes must match and each key of A
        // must exist in B, so the key sets are the same. A null value in A is counted as matching
        // whatever B holds under that key.
        if (mapA.size() != mapB.size()) {
            return false;
        }
        for (Map.Entry<String, Map<String, Object>> entry : mapA.entrySet()) {
            String keyA1 = entry.getKey();
            if (!mapB.containsKey(keyA1)) {
                return false;
            }
            Map<String, Object> valueA = entry.getValue();
            Map<String, Object> valueB = mapB.get(keyA1);
            if (valueA.size() != valueB.size()) {
                return false;
            } else {
                for (Map.Entry<String, Object> entry1 : valueA.entrySet()) {
                    String keyA2 = entry1.getKey();
                    if (!valueB.containsKey(keyA2)) {
                        return false;
                    }
                    Object value1 = entry1.getValue();
                    Object value2 = valueB.get(keyA2);
                    if (value1 != null && !value1.equals(value2)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onDomTreeChange(QAComponent component, boolean isAttach) {
        // A descendant attached later gets the same listeners as a direct child. On detach, the
        // child's view is pulled straight out of its parent's ViewGroup rather than going through
        // removeChild and the pager queue.
        if (isAttach) {
            component.addOnDomTreeChangeListener(this);
            component.addOnDomDataChangeListener(this);
        } else {
            QAComponent parent = component.getParent();
            if (parent != null) {
                View hostView = parent.getHostView();
                if (hostView != null && hostView instanceof ViewGroup) {
                    component.onComponentRemoved();
                    ((ViewGroup) hostView).removeView(component.getHostView());
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        // Redraws the pages from the adapter's current contents.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeChild(QAComponent component) {
        // A removal is queued like an addition. Index -1 is never read, because the flush finds
        // the component in mChildren.
        if (component != null) {
            cacheComponent(new ComponentRef(component, false, -1));
        }
    }

    @Override
    public boolean addEvent(String eventType) {
        // The change listener is attached only once the host and pager exist. Otherwise a "change"
        // request falls through to super.addEvent.
        if ("change".equals(eventType) && mHost != null && this.mViewPager != null) {
            mPageChangeListener = new VerticalViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The circular pager can report positions past the item count, so the position
                    // is folded with modulo and mirrored in rtl. For 5 pages and position 6: 6 % 5
                    // = 1, reported as 1 in ltr and as 5 - 1 - 1 = 3 in rtl. With no pages,
                    // nothing is fired.
                    int realCount = mAdapter.getItemCount();
                    if (realCount == 0) {
                        FastLogUtils.wF(TAG, "realCount is 0");
                        return;
                    }
                    int realPosition = position % realCount;
                    Map<String, Object> data = new HashMap<>(1);
                    if (mDir.equals("rtl")) {
                        data.put("index", mAdapter.getItemCount() - realPosition - 1);
                    } else {
                        data.put("index", realPosition);
                    }
                    fireEvent("change", data);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            this.mViewPager.addOnPageChangeListener(mPageChangeListener);
            return true;
        } else if (eventType.equals("click")) {
            // Gestures are detected here only when ComponentTouchHandler does not handle touch for
            // this instance. The detector is handed to the pager only if the other gesture flag is
            // still unset, because otherwise that gesture has already handed it over.
            if (!ComponentTouchHandler.isTouchSupported(mInstance)) {
                bindClick = true;
                setGestureDetectors();
                if (mViewPager != null && gestureDetector != null && !bindLongClick) {
                    mViewPager.setGestureDetector(gestureDetector);
                }
            }
        } else if (eventType.equals("longpress")) {
            if (!ComponentTouchHandler.isTouchSupported(mInstance)) {
                bindLongClick = true;
                setGestureDetectors();
                if (mViewPager != null && gestureDetector != null && !bindClick) {
                    mViewPager.setGestureDetector(gestureDetector);
                }
            }
        }
        return super.addEvent(eventType);
    }

    /**
     * Set the page animation list
     *
     * @param value     The animation parameter json format
     * @param component Page appearance component
     */
    private void setAnimationList(Object value, QAComponent component) {
        // The value is cast to JSONArray and parsed against the given component. Nothing happens
        // before the host exists.
        if (mHost != null) {
            ArrayList<AnimationParser.SingleAnimation> animationList =
                    AnimationParser.prepareAnimationList(this.getInstance(), component, (JSONArray) value, false);
            mHost.setAnimationList(animationList);
        }
    }

    private void setGestureDetectors() {
        // The detector is created once and reused until removeEvent drops it after both gestures
        // are unbound.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(mContext,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            if (bindClick) {
                                fireEvent("click");
                            }
                            return super.onSingleTapConfirmed(e);
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            if (bindLongClick) {
                                fireEvent("longpress");
                            }
                        }
                    });
        }
    }

    private void setVertical(String vertical) {
        // Indicator margins are replayed before the orientation switch. The switch needs a pager
        // and a non-empty value, and any value other than "true" means horizontal.
        this.refreshIndicator();
        if (!TextUtils.isEmpty(vertical) && mViewPager != null) {
            boolean isVertical = "true".equals(vertical);
            if (isVertical) {
                mHost.switchToVertical();
            } else {
                mHost.switchToHorizontal();
            }
        }
    }

    /**
     * Re-applies the cached indicator attributes.
     */
    public void refreshIndicator() {
        // Each non-null cached value goes back through setAttribute, so percent margins are
        // recomputed against the host's current size.
        Iterator<Map.Entry<String, Object>> it = mCachedAttributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            Object value = entry.getValue();
            String name = entry.getKey();
            if (value != null) {
                setAttribute(name, value);
            }
        }
    }

    @Override
    public void setDirectionFinally(String newDir) {
        super.setDirectionFinally(newDir);
        // The host itself is always laid out left to right. Direction is handled by reordering
        // pages and by the pager's own direction.
        if (mHost != null) {
            mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Pages are reversed only when some exist and the direction actually changes. mDir is
        // updated after the task is posted, so the task sees the new direction when it runs 16 ms
        // later.
        if (oldCacheList.size() > 0 && !this.mDir.equals(newDir)) {
            if (mHost != null) {
                mHost.removeCallbacks(mRtlRunnable);
                mHost.postDelayed(mRtlRunnable, 16L);
            } else {
                mRtlRunnable.run();
            }
        }
        this.mDir = newDir;
        if (mViewPager != null) {
            // Only "rtl" changes the pager's layout and text direction in this method, while
            // setDir on the pager and the host receives either value.
            if ("rtl".equals(newDir)) {
                mViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mViewPager.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            mViewPager.setDir(newDir);
        }
        if (mHost != null) {
            mHost.setDir(newDir);
        }

    }

    @Override
    public void onHostViewAttached(ViewGroup parent) {
        super.onHostViewAttached(parent);
        // Flushes children queued before the host existed, when the earlier run returned early.
        if (mHost != null && mCacheList.size() > 0) {
            mHost.removeCallbacks(cacheRunnable);
            mHost.postDelayed(cacheRunnable, 16L);
        }
    }

    @Override
    public boolean removeEvent(String eventType) {
        // Empty names, and any call before the host exists, return true without calling super.
        if (TextUtils.isEmpty(eventType)) {
            return true;
        }
        if (mHost == null) {
            return true;
        }

        // The shared detector is dropped only when neither click nor longpress remains bound.
        if (!eventType.equals("change")) {
            if ("click".equals(eventType)) {
                bindClick = false;
                if (!bindLongClick) {
                    gestureDetector = null;
                }
            } else if ("longpress".equals(eventType)) {
                bindLongClick = false;
                if (!bindClick) {
                    gestureDetector = null;
                }
            }
            return super.removeEvent(eventType);
        }
        // Removing "change" detaches the page listener and returns true without calling super.
        if (null != mPageChangeListener && this.mViewPager != null) {
            this.mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        return true;
    }

    @Override
    public boolean setAttribute(String key, Object obj) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean ret = true;
        // Unset or unreadable values fall back to defaults: index 0, "false" for vertical and
        // autoplay, true for loop, indicator and enableswipe, and 3000 ms for interval.
        switch (key) {
            // The pager is asked for the index at once. If the index is not below the current page
            // count, mChangeIndex also defers the selection until the flush adds that page.
            // Example: with 2 pages, index 3 sets the flag, and page 3 is selected when a fourth
            // page lands at adapter position 3.
            case "index":
                mIndex = Attributes.getInt(getInstance(), obj, 0);
                if (mAdapter != null && mAdapter.getItemCount() <= mIndex) {
                    mChangeIndex = true;
                }
                setCurrentItem(mIndex);
                break;
            case "vertical":
                setVertical(Attributes.getString(obj, "false"));
                break;
            case "loop":
                setLoop(Attributes.getBoolean(obj, true));
                break;
            case "interval":
                setInterval(Attributes.getLong(obj, 3000L));
                break;
            case "autoplay":
                setAutoScroll(Attributes.getString(obj, "false"));
                break;
            case "indicatorColor":
                // In restriction mode the color fallbacks are the fixed constants. Otherwise they
                // are themed colors fetched through PermissionUtils and turned into strings.
                setIndicatorColor(QASDKEngine.isRestrictionMode() ? Attributes.getString(obj, Swiper.DEFAULT_INDICATOR_COLOR)
                        : Attributes.getString(obj, QAResourceUtils.getColorStr(PermissionUtils.getColor(mContext, 1896221714))));
                break;
            case "indicatorSelectedColor":
                setIndicatorSelectedColor(
                        QASDKEngine.isRestrictionMode() ? Attributes.getString(obj, Swiper.DEFAULT_INDICATOR_SELECTED_COLOR)
                                : Attributes.getString(obj, QAResourceUtils.getColorStr(PermissionUtils.getColor(getContext(), 1896221715))));
                break;
            case "indicatorSize":
                // The fallback size is 20px, or 9.6px when the instance uses a design-width
                // viewport, and it is converted by Attributes.getFloat before use.
                String size = DEFAULT_INDICATOR_SIZE;
                if (QAViewUtils.isDesignWidthDevice(getInstance())) {
                    size = DEFAULT_INDICATOR_SIZE_FOR_VIEWPORT;
                }
                setIndicatorSize(Attributes.getFloat(getInstance(), obj, Attributes.getFloat(getInstance(), size)));
                break;
            case "indicator":
                setIndicatorEnabled(Attributes.getBoolean(obj, true));
                break;
            case "pageAnimationName":
                // Page animation, timing function and transform origin are dropped if set before
                // the host exists. The timing defaults to linear and the origin to "50% 50% 0".
                if (mHost != null) {
                    setAnimationList(obj, ((SwiperView) mHost).getComponent());
                }
                break;
            case "enableswipe":
                setSwipeEnabled(Attributes.getBoolean(obj, true));
                break;
            case "animationTimingFunction":
                if (mHost != null) {
                    mHost.setTimingFunction(TimingFactory.getTiming(Attributes.getString(obj, "linear"), null));
                }
                break;
            case "pageTransformOrigin":
                if (mHost != null) {
                    mHost.setPageTransformOrigin(getInstance(), new Origin(Attributes.getString(obj, "50% 50% 0")));
                }
                break;
            default:
                // Keys not handled here go to setOtherAttribute, which passes unknown ones to
                // super.
                ret = setOtherAttribute(key, obj);
                break;
        }
        return ret;
    }

    private boolean setOtherAttribute(String key, Object obj) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean attrSetted = true;
        switch (key) {
            case "previousmargin":
                mHost.setPreviousMargin(Attributes.getString(obj));
                break;
            case "nextmargin":
                mHost.setNextMargin(Attributes.getString(obj));
                break;
            // Indicator margins are parsed against the host size: left and right use its width,
            // top and bottom its height.
            case INDICATOR_LEFT:
                setIndicatorLeft(Attributes.getString(obj));
                break;
            case INDICATOR_RIGHT:
                setIndicatorRight(Attributes.getString(obj));
                break;
            case INDICATOR_TOP:
                setIndicatorTop(Attributes.getString(obj));
                break;
            case INDICATOR_BOTTOM:
                setIndicatorBottom(Attributes.getString(obj));
                break;
            case "duration":
                // The page animation duration falls back to 300 ms.
                setDuration(Attributes.getInt(getInstance(), obj, 300));
                break;
            default:
                attrSetted = super.setAttribute(key, obj);
                break;
        }
        return attrSetted;
    }

    @Override
    public JSONObject getComputedStyle() {
        // Host-backed values are added only when the host exists, and pager-backed values only
        // when the pager exists. Margins are converted from pixels by StyleValueUtils. The index
        // is the pager's raw current item, neither folded nor mirrored.
        JSONObject computedStyle = super.getComputedStyle();
        if (mHost != null) {
            computedStyle.put("previousmargin", StyleValueUtils.toQuickAppPx(mInstance, mHost.getPreviousMargin()));
            computedStyle.put("nextmargin", StyleValueUtils.toQuickAppPx(mInstance, mHost.getNexMargin()));
            computedStyle.put("indicator", mHost.getLinearLayout().getVisibility() == View.VISIBLE);
            computedStyle.put("indicatorColor", getIndicatorColor(0));
            computedStyle.put("indicatorSelectedColor", getIndicatorColor(1));
            computedStyle.put(INDICATOR_LEFT, StyleValueUtils.toQuickAppPx(mInstance, getIndicatorMargin(0)));
            computedStyle.put(INDICATOR_TOP, StyleValueUtils.toQuickAppPx(mInstance, getIndicatorMargin(1)));
            computedStyle.put(INDICATOR_RIGHT, StyleValueUtils.toQuickAppPx(mInstance, getIndicatorMargin(2)));
            computedStyle.put(INDICATOR_BOTTOM, StyleValueUtils.toQuickAppPx(mInstance, getIndicatorMargin(3)));
        }
        if (mViewPager != null) {
            computedStyle.put("index", mViewPager.getCurrentItem());
            computedStyle.put("autoplay", mViewPager.isAutoScroll());
            computedStyle.put("interval", mViewPager.getInterval());
            computedStyle.put("loop", mViewPager.isLoop());
            computedStyle.put("duration", mViewPager.getScroller().getScrollDuration());
        }
        return computedStyle;
    }

    /**
     * Reads the indicator color from the first indicator point.
     *
     * @param type 0 for the normal color, otherwise the selected color
     */
    private String getIndicatorColor(int type) {
        // Colors are read from the first indicator point, and with no points the result is an
        // empty string.
        ViewGroup linearLayout = mHost.getLinearLayout();
        if (linearLayout.getChildCount() > 0) {
            View firstChild = linearLayout.getChildAt(0);
            if (firstChild instanceof IndicatorPoint) {
                IndicatorPoint point = (IndicatorPoint) firstChild;
                if (type == 0) {
                    return StyleValueUtils.colorToHex(point.getColor());
                }
                return StyleValueUtils.colorToHex(point.getSelectedColor());
            }
        }
        return "";
    }

    /**
     * Reads an indicator margin.
     *
     * @param side 0 left, 1 top, 2 right, 3 bottom
     */
    private int getIndicatorMargin(int side) {
        // Margins are read from the indicator row's FrameLayout parameters, and an unknown side
        // gives -1.
        FrameLayout.LayoutParams params = ActivityUtils.castTo(mHost.getLinearLayout().getLayoutParams(),
                FrameLayout.LayoutParams.class, false);
        switch (side) {
            case 0:
                return params.leftMargin;
            case 1:
                return params.topMargin;
            case 2:
                return params.rightMargin;
            case 3:
                return params.bottomMargin;
            default:
                return -1;
        }
    }

    @JSMethod(target = "swiper", targetType = TargetType.COMPONENT)
    public void swipeTo(Object args) {
        // Only a JSONObject argument is used. fastjson's getIntValue yields 0 for a missing index,
        // and setCurrentItem applies rtl mirroring.
        if (null != args && args instanceof JSONObject) {
            int index = ((JSONObject) args).getIntValue("index");
            setCurrentItem(index);
        }
    }

    @QuickMethod
    public void swipeTo(Map<String, Object> param) {
        // Null or empty maps are ignored. The map is wrapped in a JSONObject, and a JSONException
        // leaves the page unchanged.
        if (param == null || param.isEmpty()) {
            return;
        }
        JSONObject args = new JSONObject(param);
        try {
            int index = args.getIntValue("index");
            setCurrentItem(index);
        } catch (JSONException e) {
            // ignore an unreadable index
        }
    }

    private void setIndicatorLeft(final String left) {
        if (mHost != null) {
            // The raw string is cached before parsing so refreshIndicator can replay it. MIN_VALUE
            // from parseSize means a percent against an unmeasured host. In that case a one-shot
            // layout listener removes itself and retries on the next layout pass, and it registers
            // again if the host is still unmeasured.
            mCachedAttributes.put(INDICATOR_LEFT, left);
            int mLeft = parseSize(left, true);
            if (mLeft == Integer.MIN_VALUE) {
                mHost.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        setIndicatorLeft(left);
                                    }
                                });
            } else {
                mHost.setIndicatorLeft(mLeft);
            }
        }
    }

    private void setIndicatorRight(final String right) {
        if (mHost != null) {
            // Same caching and deferral as the left margin, measured against the host width.
            mCachedAttributes.put(INDICATOR_RIGHT, right);
            int mRight = parseSize(right, true);
            if (mRight == Integer.MIN_VALUE) {
                mHost.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        setIndicatorRight(right);
                                    }
                                });
            } else {
                mHost.setIndicatorRight(mRight);
            }
        }
    }

    private void setIndicatorTop(final String top) {
        if (mHost != null) {
            // Same caching and deferral, measured against the host height.
            mCachedAttributes.put(INDICATOR_TOP, top);
            int mTop = parseSize(top, false);
            if (mTop == Integer.MIN_VALUE) {
                mHost.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        setIndicatorTop(top);
                                    }
                                });
            } else {
                mHost.setIndicatorTop(mTop);
            }
        }
    }

    private void setIndicatorBottom(final String bottom) {
        if (mHost != null) {
            // Same caching and deferral, measured against the host height.
            mCachedAttributes.put(INDICATOR_BOTTOM, bottom);
            int mBottom = parseSize(bottom, false);
            if (mBottom == Integer.MIN_VALUE) {
                mHost.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        setIndicatorBottom(bottom);
                                    }
                                });
            } else {
                mHost.setIndicatorBottom(mBottom);
            }
        }
    }

    /**
     * Returns -1 for empty or unusable values, MIN_VALUE for a percent while the host has no size,
     * and pixels otherwise. A percent multiplies the host width or height by Attributes.getPercent
     * and rounds. Other values go through Attributes.getInt with MAX_VALUE as the unreadable
     * marker, so unreadable and negative sizes both become -1.
     */
    private int parseSize(String size, boolean isWidth) {
        if (TextUtils.isEmpty(size)) {
            return -1;
        }
        int parentSize;
        int viewSize = -1;
        size = size.trim();
        if (size.endsWith("%")) {
            if (isWidth) {
                parentSize = mHost.getWidth();
            } else {
                parentSize = mHost.getHeight();
            }
            viewSize = isInvalidSize(parentSize) ? Integer.MIN_VALUE
                    : Math.round(parentSize * Attributes.getPercent(size, 0));
        } else {
            viewSize = Attributes.getInt(mInstance, size, Integer.MAX_VALUE);
            if (viewSize < 0 || viewSize == Integer.MAX_VALUE) {  // JS: Default value is used for judgment
                viewSize = -1;
            }
        }
        return viewSize;
    }

    /**
     * Zero, negative and MAX_VALUE sizes all count as unmeasured.
     */
    private boolean isInvalidSize(int size) {
        return size <= 0 || size == Integer.MAX_VALUE;
    }

    public void setIndicatorSize(float size) {
        if (mHost != null) {
            mHost.setIndicatorSize(size);
        }
    }

    public void setInterval(long timeMillis) {
        if (mViewPager != null) {
            mViewPager.setInterval(timeMillis);
        }
    }

    public void setIndicatorEnabled(boolean enabled) {
        // The flag is stored even without a host, so the flush knows whether to add indicator
        // points for new pages.
        mIndicatorEnabled = enabled;
        if (mHost != null) {
            mHost.setIndicatorEnabled(enabled);
        }
    }

    public void setIndicatorColor(String color) {
        // Empty color strings are ignored, and so are calls made before the host exists.
        if (!TextUtils.isEmpty(color) && mHost != null) {
            mHost.setIndicatorColor(QAResourceUtils.getColor(color));
        }
    }

    public boolean getIndicatorEnabled() {
        return mIndicatorEnabled;
    }

    public void setIndicatorSelectedColor(String selectedColor) {
        if (!TextUtils.isEmpty(selectedColor) && mHost != null) {
            mHost.setIndicatorSelectedColor(QAResourceUtils.getColor(selectedColor));
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        if (mViewPager != null) {
            mViewPager.setSwipeEnabled(enabled);
        }
    }

    /**
     * Set autoScroll
     */
    public void setAutoScroll(String autoScroll) {
        // Only the string "true" enables autoplay. The timer starts only on a change from off to
        // on, so setting true again does not restart it, while turning autoplay off always stops
        // it.
        if (!TextUtils.isEmpty(autoScroll) && mViewPager != null) {
            boolean newAutoScroll = "true".equals(autoScroll);
            boolean oldAutoScroll = mViewPager.isAutoScroll();
            mViewPager.setAutoScroll(newAutoScroll);
            if (newAutoScroll) {
                if (!oldAutoScroll) {
                    mViewPager.startAutoScroll();
                }
            } else {
                mViewPager.stopAutoScroll();
            }
        }
    }

    public void setLoop(boolean isLoop) {
        // Unchanged values return early. The current item is read before the adapter refresh and
        // restored after it, so toggling loop keeps the same position.
        if (mViewPager == null || mAdapter == null
                || mViewPager.isLoop() == isLoop) {
            return;
        }

        int currPos = mViewPager.getCurrentItem();
        mViewPager.setLoop(isLoop);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(currPos);
    }

    private void setCurrentItem(int index) {
        if (mViewPager != null) {
            // In rtl, an index inside the page count is mirrored: with 4 pages, index 0 becomes 3
            // and index 3 becomes 0. Indices at or past the count pass through unchanged.
            if (mDir.equals("rtl") && oldCacheList != null && oldCacheList.size() > 0 &&
                    index < oldCacheList.size()) {
                index = oldCacheList.size() - index - 1;
            }
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Set animation duration, unit ms
     *
     * @param duration animation duration
     */
    public void setDuration(int duration) {
        if (mHost != null) {
            mHost.setDuration(duration);
        }
    }

    @Override
    public SwiperView createViewImpl() {
        // The host is built first, and the pager and adapter are cached from it for the setters
        // and flush tasks.
        SwiperView swiperView = new SwiperView(mContext, this);
        swiperView.setComponent(this);
        mViewPager = swiperView.getViewPager();
        mAdapter = swiperView.getAdapter();
        return swiperView;
    }

    /**
     * Applies the cached child additions and removals to the pager.
     */
    public class CacheFlushTask implements Runnable {
        @Override
        public void run() {
            // Runs only with a host, a pager and pending entries. Autoplay is stopped for the
            // batch, and the current item is saved so the pager can return to it after the adapter
            // refresh.
            if (mHost == null || mViewPager == null || mCacheList.size() == 0) {
                return;
            }
            mViewPager.stopAutoScroll();
            mCurrentItem = mViewPager.getCurrentItem();
            boolean indexApplied = false;
            // In rtl the pending list is reversed, so the batch is applied from its last request
            // to its first.
            if (mDir.equals("rtl")) {
                Collections.reverse(mCacheList);
            }
            for (ComponentRef ref : mCacheList) {
                if (ref.hasChildren) {
                    oldCacheList.add(ref);
                    int index = ref.index;
                    // Out-of-range indices, including -1, append at the end of mChildren.
                    if (index < 0 || index > getChildCount()) {
                        index = getChildCount();
                    }
                    mChildren.add(index, ref.component);
                    // Fixed children stay in mChildren but never become pages. For a page, the
                    // adapter position subtracts the fixed children counted so far: mChildren
                    // index 3 with one fixed child gives adapter index 2.
                    if (ref.component.isFixed()) {
                        if (mFixedChildren == null) {
                            mFixedChildren = new ArrayList<>();
                        }
                        mFixedChildren.add(ref.component);
                    } else {
                        if (mFixedChildren != null) {
                            index -= mFixedChildren.size();
                        }
                        // A deferred index request is met when a page lands at that adapter
                        // position. indexApplied then routes the final selection through
                        // setCurrentItem, which mirrors in rtl.
                        if (index == mIndex && mChangeIndex) {
                            mCurrentItem = mIndex;
                            mChangeIndex = false;
                            indexApplied = true;
                        }
                        mAdapter.add(ref.component, index);
                        // Indicator points are added only while the indicator is enabled.
                        if (mIndicatorEnabled) {
                            mHost.addIndicatorPoint();
                        }
                        // The timer stopped at the start of the batch is restarted after a page is
                        // added, if autoplay is on.
                        if (mViewPager.isAutoScroll()) {
                            mViewPager.startAutoScroll();
                        }
                    }
                } else {
                    // The indicator point to drop is the component's position in mChildren, looked
                    // up before the component is removed.
                    int index = mChildren.indexOf(ref.component);
                    oldCacheList.remove(ref);
                    mChildren.remove(ref.component);
                    mAdapter.remove(ref.component);
                    mHost.removeIndicatorPoint(index);
                    if (mViewPager.isAutoScroll()) {
                        mViewPager.startAutoScroll();
                    }

                }
            }
            // Clearing the queue keeps a later run from applying these entries again. The saved
            // item is then restored directly, without mirroring, unless a deferred index was
            // applied.
            mCacheList.clear();
            mAdapter.notifyDataSetChanged();
            if (indexApplied) {
                setCurrentItem(mCurrentItem);
            } else {
                mViewPager.setCurrentItem(mCurrentItem);
            }
        }
    }

    /**
     * Reverses the pages after the layout direction changed.
     */
    public class RtlFlushTask implements Runnable {
        @Override
        public void run() {
            // Needs at least one page. The child list and the adapter are both reversed, so they
            // stay in the same order.
            if (mHost == null || mViewPager == null || oldCacheList.size() == 0) {
                return;
            }
            mViewPager.stopAutoScroll();
            mCurrentItem = mViewPager.getCurrentItem();
            Collections.reverse(mChildren);
            mAdapter.reverse();
            mAdapter.notifyDataSetChanged();
            // The current item is mirrored against the page count: with 5 pages, item 1 becomes 3.
            // The result then goes through setCurrentItem and its own rtl mapping.
            mCurrentItem = oldCacheList.size() - mCurrentItem - 1;
            if (mViewPager.isAutoScroll()) {
                mViewPager.startAutoScroll();
            }
            setCurrentItem(mCurrentItem);
        }
    }
}
