/*
 * Implements the "list" component as a RecyclerView-backed container whose list-item children
 * become adapter rows. Child additions and removals are queued as ComponentRef entries in
 * cachedComponents and applied together by ListDataChangedRunnable, run at once or posted after a
 * short delay, before the adapter is notified. The inner ItemAdapter builds each row's view tree
 * from its item component. In card rendering it expands one child carrying a "c_for" attribute
 * into as many rows as its evaluated array has, using repeatPosition and repeatSize to map adapter
 * positions back to children. A scroll listener turns RecyclerView state into scroll, edge, end
 * and touch-up events, while optional appear, disappear and exposure tracking report item
 * visibility.
 */
package com.huawei.fastapp.api.component.list;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.FlexRecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.api.view.list.FlexGridLayoutManager;
import com.huawei.fastapp.api.view.list.FlexStaggeredGridLayoutManager;
import com.huawei.fastapp.api.view.list.ListScrollListener;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BoundValue;
import com.huawei.fastapp.ComponentRef;
import com.huawei.fastapp.ComponentTouchHandler;
import com.huawei.fastapp.DelayedJobHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.quickcard.state.GravitySnapHelper;
import com.huawei.fastapp.ExposureCallback2;
import com.huawei.fastapp.ExposureFactory;
import com.huawei.fastapp.ExposureItem;
import com.huawei.fastapp.ExposureUploader2;
import com.huawei.fastapp.ExposureViewHolder;
import com.huawei.fastapp.ExpressionEngine3;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.ParamsProvider;
import com.huawei.fastapp.SlotIdCorrection;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.VisibilityHintListener;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.AppearanceHelper;
import com.huawei.quickapp.framework.ui.component.Floating;
import com.huawei.quickapp.framework.ui.component.IListView;
import com.huawei.quickapp.framework.ui.component.MixScrollable;
import com.huawei.quickapp.framework.ui.component.OnDomDataChangeListener;
import com.huawei.quickapp.framework.ui.component.OnDomTreeChangeListener;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.Recycler;
import com.huawei.quickapp.framework.ui.component.RootComponent;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@Component(name = "list", isLazy = false, registerType = BatchMode.BATCH)
public class List extends QAVContainer<FlexRecyclerView> implements OnDomDataChangeListener,
        OnDomTreeChangeListener, Recycler, MixScrollable, IListView, ExposureUploader2 {
    private static final String TAG = "List";

    /**
     * Components reported removed by onDomTreeChange; their host views are detached from their
     * parents at the next onBindViewHolder, after which the list is cleared.
     */
    private java.util.List<QAComponent> removeComponents;

    /**
     * Number of rows the "c_for" child expands into, set in getItemCount from the evaluated array
     * size; it stays 0 when there is no such child, evaluation throws, or the result is not an
     * array.
     */
    private int repeatSize = 0;

    /**
     * Index in mChildren of the last child whose "c_for" attribute is non-empty, or -1 when none;
     * rows repeatPosition to repeatPosition + repeatSize - 1 all map to that one child.
     */
    private int repeatPosition = -1;

    /**
     * Each of these scroll listeners is non-null only while its event is bound: addEvent or
     * addNewEvents creates it and removeEvent sets it back to null, so the scroll callbacks
     * null-check before firing.
     */
    private OnScrollEventListener mOnScrollEvent;

    private OnScrollBottomListener mOnScrollBottomEvent;

    private OnScrollEndListener mOnScrollEndEvent;

    private OnScrollTopListener mOnScrollTopEvent;

    private OnScrollTouchUpListener mOnScrollTouchUpEvent;

    /**
     * Created once by initLayoutManager when "layoutType" is first applied and null before that;
     * it is either a FlexGridLayoutManager or a FlexStaggeredGridLayoutManager, so every helper
     * below branches on its type.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    private FlexRecyclerView mFlexRecyclerView;

    private ItemAdapter mAdapter;

    /**
     * Shared by click and longpress when the instance lacks touch support; created lazily by
     * setGestureDetectors and set to null when neither event remains bound.
     */
    private GestureDetector gestureDetector;

    /**
     * Row positions that were visible at the last dispatchVisibilityChanges run; the baseline
     * against which curVisiblePosition is diffed.
     */
    private ArrayList<Integer> oldVisiblePosition = new ArrayList<>();

    /**
     * Row positions currently reported visible by item layouts through onItemVisibilityChanged;
     * the add and remove checks keep each position at most once.
     */
    private ArrayList<Integer> curVisiblePosition = new ArrayList<>();

    /**
     * Created by initExposure when "seereport" is bound; lifecycle, visibility-hint and destroy
     * calls forward to it only when it exists.
     */
    private ExposureViewHolder exposure;

    /**
     * Set by binding "itemappear"; together with needNotifyDisappearEvent it decides whether
     * visibility changes are dispatched at all.
     */
    private boolean needNotifyAppearEvent;

    private boolean needNotifyDisappearEvent;

    /**
     * Posted with a 32 ms delay by postDataSetChanged so that bursts of style, attribute and tree
     * changes collapse into one adapter refresh.
     */
    private Runnable mNotifyDataSetChangedRunnable = new DataSetChangedRunnable();

    /**
     * Applies the queued child changes; posted 4 ms after the latest addChild or removeChild when
     * not rendering a card and a host exists.
     */
    private Runnable mListDataChangedRunnable = new ListDataChangedRunnable();

    /**
     * Last non-empty flex direction passed to setFlexDirection; the edge checks compare it with
     * "row-reverse" and "column-reverse".
     */
    private String type = "column";

    /**
     * Direction of the last onScrolled delta; reset to NONE after an edge event fires, so the same
     * edge is not reported again until the list moves.
     */
    private ScrollDirection scrollDirection = ScrollDirection.NONE;

    private boolean bindClick = false;

    private boolean bindLongClick = false;

    /**
     * Cached row count for card rendering; -1 makes getItemCount recompute repeatPosition and
     * repeatSize, and notifyDataChange and ListDataChangedRunnable reset it to -1.
     */
    private int listItemCount = -1;

    /**
     * Kept because the "bounce" attribute can arrive before the recycler exists, and
     * createViewImpl applies the stored value.
     */
    private boolean isSupportBounce;

    /**
     * Turns RecyclerView scroll callbacks into component events; scrollState is remembered so
     * onScrolled can pass the current state with each delta.
     */
    private RecyclerView.OnScrollListener mScrollListen = new RecyclerView.OnScrollListener() {
        int scrollState;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            this.scrollState = newState;
            // On reaching idle the order is: scrollend, then the top or bottom edge check, then a
            // final scroll event with zero deltas carrying the idle state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mOnScrollEndEvent != null) {
                    mOnScrollEndEvent.fire();
                }
                checkScrollEdge();
                if (mOnScrollEvent != null) {
                    mOnScrollEvent.fire(0, 0, scrollState);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (mOnScrollTouchUpEvent != null) {
                    mOnScrollTouchUpEvent.fire();
                }
            }

            // In card rendering the first visible row and its offset are saved for
            // restorePosition, and scrollbottom is fired here directly because the registered
            // bottom listener stays silent while quickCardRender is true.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && quickCardRender) {
                savePosition();
                if (checkScrollBottom() && mOnScrollBottomEvent != null) {
                    fireEvent("scrollbottom");
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Horizontal movement is checked before vertical; positive dx is recorded as LEFT and
            // positive dy as UP. Example: dx = 0, dy = 12 records UP, and dx = 0, dy = 0 records
            // NONE.
            if (dx > 0) {
                scrollDirection = ScrollDirection.LEFT;
            } else if (dx < 0) {
                scrollDirection = ScrollDirection.RIGHT;
            } else if (dy > 0) {
                scrollDirection = ScrollDirection.UP;
            } else if (dy < 0) {
                scrollDirection = ScrollDirection.DOWN;
            } else {
                scrollDirection = ScrollDirection.NONE;
            }
            if (mOnScrollEvent != null) {
                mOnScrollEvent.fire(dx, dy, scrollState);
            }
        }

        // The bottom counts as reached only when the host reports its far end and the last
        // movement headed toward the list's end. With "column" an UP move returns true, with
        // "column-reverse" a DOWN move; for rows, a LEFT move on "row" counts only when not
        // right-to-left, and the RTL flag swaps the row cases.
        private boolean isScrollBottom(boolean isRTL) {
            if (mHost == null) {
                return false;
            }
            if (!mHost.isScrollBottom()) {
                return false;
            }
            switch (scrollDirection) {
                case LEFT:
                    return isRTL ? "row-reverse".equals(type)
                            : !"row-reverse".equals(type);
                case UP:
                    return !"column-reverse".equals(type);
                case RIGHT:
                    return isRTL ? !"row-reverse".equals(type)
                            : "row-reverse".equals(type);
                case DOWN:
                    return "column-reverse".equals(type);
                default:
                    break;
            }
            return false;
        }

        // Mirror of isScrollBottom: the host must report its start edge and the last movement must
        // head toward the list's start, for example a DOWN move on "column" or an UP move on
        // "column-reverse".
        private boolean isScrollTop(boolean isRTL) {
            if (mHost == null) {
                return false;
            }
            if (!mHost.isScrollTop()) {
                return false;
            }
            switch (scrollDirection) {
                case LEFT:
                    return isRTL ? !"row-reverse".equals(type)
                            : "row-reverse".equals(type);
                case UP:
                    return "column-reverse".equals(type);
                case RIGHT:
                    return isRTL ? "row-reverse".equals(type)
                            : !"row-reverse".equals(type);
                case DOWN:
                    return !"column-reverse".equals(type);
                default:
                    break;
            }
            return false;
        }

        // Right-to-left here comes from the host view's layout direction, unlike isRTL(), which
        // reads the locale. The bottom is checked first and returns after firing, so at most one
        // edge event fires per idle transition.
        private void checkScrollEdge() {
            boolean isRTL = mHost.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (mOnScrollBottomEvent != null && isScrollBottom(isRTL)) {
                mOnScrollBottomEvent.fire();
                scrollDirection = ScrollDirection.NONE;
                return;
            }
            if (mOnScrollTopEvent != null && isScrollTop(isRTL)) {
                mOnScrollTopEvent.fire();
                scrollDirection = ScrollDirection.NONE;
            }
        }

        // Only grid layouts are saved. The offset is the first visible row's left edge, or in a
        // right-to-left locale its distance from the right screen edge; both are written into the
        // VM saved state under "position" and "offset".
        private void savePosition() {
            if (!(mLayoutManager instanceof FlexGridLayoutManager)) {
                return;
            }
            FlexGridLayoutManager flexGridLayoutManager = (FlexGridLayoutManager) mLayoutManager;
            int position = flexGridLayoutManager.findFirstVisibleItemPosition();
            View childViewAtPos = flexGridLayoutManager.findViewByPosition(position);
            int offset = 0;
            if (childViewAtPos != null) {
                // Example: with a screen width of 1080 and a row whose right edge is at 1000, the
                // right-to-left offset is 80.
                if (isRTL()) {
                    offset = QAViewUtils.getScreenWidth() - childViewAtPos.getRight();
                } else {
                    offset = childViewAtPos.getLeft();
                }
            }
            quickVm.getSavedState().put("position", position);
            quickVm.getSavedState().put("offset", offset);
        }
    };

    /**
     * Maps each view type returned by getItemViewType to the last position that produced it,
     * because onCreateViewHolder receives only the view type and needs a ListItem to build from.
     */
    private Map<Integer, Integer> itemTypes = new HashMap<>();

    /**
     * Registered on the recycler before mScrollListen in createViewImpl, so it receives each
     * scroll callback first.
     */
    private ListScrollListener scrollListener = new ListScrollListener(this);

    /**
     * Pending changes applied in order by ListDataChangedRunnable: additions carry hasChildren
     * true and a target index, removals carry hasChildren false and index -1.
     */
    private java.util.List<ComponentRef> cachedComponents = new ArrayList<>();

    /**
     * Used only when the instance lacks touch support; a confirmed single tap fires click and a
     * long press fires longpress, each only while its event is bound.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (bindLongClick) {
                        fireEvent("longpress");
                    }
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (bindClick) {
                        fireEvent("click");
                    }
                    return super.onSingleTapConfirmed(e);
                }
            };

    /**
     * Created only for card rendering in createViewImpl; the columns, forcePadding and
     * fling-direction setters skip it while it is null.
     */
    private GravitySnapHelper gravitySnapHelper;

    /**
     * Judged from the default locale, not from the host view's layout direction.
     */
    private boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Both wrappers are kept in fields so the exact instances registered in initExposure can be
     * unregistered later by destroy or a repeated initExposure.
     */
    private ExposureCallbackWrapper listScrollListener;

    private VisibilityListenerWrapper listViewStateListener;

    public enum ScrollDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        NONE
    }

    public interface OnScrollEventListener {
        void fire(int left, int top, int scrollState);
    }

    public interface OnScrollTopListener {
        void fire();
    }

    public interface OnScrollBottomListener {
        void fire();
    }

    public interface OnScrollEndListener {
        void fire();
    }

    public interface OnScrollTouchUpListener {
        void fire();
    }

    public List(QASDKInstance instance, String componentId, QAVContainer parent) {
        super(instance, componentId, parent);
        removeComponents = new ArrayList<>();
    }

    /**
     * Only ListItem children are accepted and any other child is dropped silently. The list
     * subscribes to the item's tree and data changes before queuing the insertion at index.
     */
    @Override
    public void addChild(QAComponent child, int index) {
        if (!(child instanceof ListItem)) {
            return;
        }
        child.addOnDomTreeChangeListener(this);
        child.addOnDomDataChangeListener(this);
        changeListData(new ComponentRef(child, true, index));
    }

    /**
     * Override this method to handle subclass specific attributes.
     *
     * @param attr   The attribute name
     * @param value  The attribute value.
     * @return True if <code>attr</code> can be handled by this component; false otherwise.
     */
    @Override
    public boolean setAttribute(String attr, Object value) {
        // Returning true for an empty name or a missing host marks the attribute as handled
        // without applying it.
        if (TextUtils.isEmpty(attr) || mHost == null) {
            return true;
        }
        switch (attr) {
            case "columns":
                // Unreadable values fall back to 1 column; the count is set on whichever layout
                // manager exists and mirrored to the snap helper.
                int spanCount = Attributes.getInt(getInstance(), value, 1);
                if (mLayoutManager instanceof FlexGridLayoutManager) {
                    ((FlexGridLayoutManager) mLayoutManager).setSpanCount(spanCount);
                } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
                    ((FlexStaggeredGridLayoutManager) mLayoutManager).setSpanCount(spanCount);
                }
                if (gravitySnapHelper != null) {
                    gravitySnapHelper.setColumns(spanCount);
                }
                return true;
            case "forcePadding":
                int forcePadding;
                // The value is read only when a snap helper exists, falling back to 0 padding.
                if (gravitySnapHelper != null) {
                    forcePadding = Attributes.getInt(getInstance(), value, 0);
                    gravitySnapHelper.setForcePadding(forcePadding);
                }
                return true;
            case "layoutType":
                // Honoured only once: after the layout manager exists later values are ignored, so
                // switching between grid and stagger afterwards has no effect.
                if (mLayoutManager == null) {
                    String layoutType = Attributes.getString(value, "grid");
                    initLayoutManager(layoutType);
                }
                return true;
            case "scrollpage":
                boolean scrollPage = Attributes.getBoolean(value, Boolean.FALSE);
                setScrollPage(scrollPage);
                return true;
            case "bounce":
                // Stored as well as applied so a recycler built later by createViewImpl gets the
                // same setting.
                isSupportBounce = Attributes.getBoolean(value, Boolean.FALSE);
                mHost.setEnableBounce(isSupportBounce);
                return true;
            default:
                return super.setAttribute(attr, value);
        }
    }

    /**
     * Page scrolling applies only to vertical lists; horizontal ones return before touching the
     * host or the layout manager.
     */
    private void setScrollPage(boolean scrollPage) {
        if (isHorizontal()) {
            return;
        }

        mHost.setScrollPage(scrollPage);
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            ((FlexGridLayoutManager) mLayoutManager).setUseMoveableHeight(scrollPage);
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            ((FlexStaggeredGridLayoutManager) mLayoutManager).setUseMoveableHeight(scrollPage);
        }
    }

    /**
     * An empty direction falls back to "rtl" or "ltr" from the default locale before being handed
     * to the snap helper.
     */
    private void setFlingEffect(String dir) {
        if (TextUtils.isEmpty(dir)) {
            dir = isRTL() ? "rtl" : "ltr";
        }
        if (gravitySnapHelper != null) {
            gravitySnapHelper.setLayoutDirection(dir);
        }
    }

    @Override
    public void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        // The fling direction is only updated once the recycler exists; before that createViewImpl
        // applies it from getDir().
        if (mFlexRecyclerView != null) {
            setFlingEffect(direction);
        }
    }

    @Override
    public void setFlexDirection(String type) {
        // Orientation starts at 1 (vertical) and becomes 0 for "row" and "row-reverse". Reverse
        // layout is cleared first so moving from a reversed to a plain direction undoes it.
        // Example: "row-reverse" sets reverse true, falls into the row case and applies
        // orientation 0. An empty type changes nothing, and without a layout manager only the type
        // field is stored.
        int orientation = 1;
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
            if (mLayoutManager != null) {
                setReverseLayout(false);
            }
            switch (type) {
                case "row-reverse":
                    if (mLayoutManager != null) {
                        setReverseLayout(true);
                    }
                    // fall through: a reversed row is still horizontal
                case "row":
                    orientation = 0;
                    break;
                case "column-reverse":
                    if (mLayoutManager != null) {
                        setReverseLayout(true);
                    }
                    break;
                default:
                    break;
            }
            if (mLayoutManager != null) {
                setOrientation(orientation);
            }
        }
    }

    /**
     * Handles the events addEvent's switch does not cover. Only scrollend and scrolltouchup report
     * handled; click and longpress install the shared gesture detector yet return false, so
     * addEvent still passes them to the superclass.
     */
    private boolean addNewEvents(String eventType) {
        boolean handled = false;
        if (eventType.equals("scrollend")) {
            handled = true;
            mOnScrollEndEvent = new OnScrollEndListener() {
                @Override
                public void fire() {
                    fireEvent("scrollend");
                }
            };
        } else if (eventType.equals("scrolltouchup")) {
            handled = true;
            mOnScrollTouchUpEvent = new OnScrollTouchUpListener() {
                @Override
                public void fire() {
                    fireEvent("scrolltouchup");
                }
            };
        } else if (!ComponentTouchHandler.isTouchSupported(getInstance()) && eventType.equals("click")) {
            bindClick = true;
            setGestureDetectors();
            // The detector is attached to the host only for the first of click and longpress; when
            // the other is already bound, that earlier call attached it.
            if (mHost != null && gestureDetector != null) {
                if (!bindLongClick) {
                    mHost.setGestureDetector(gestureDetector);
                }
            }
        } else if (!ComponentTouchHandler.isTouchSupported(getInstance()) && eventType.equals("longpress")) {
            bindLongClick = true;
            setGestureDetectors();
            if (mHost != null) {
                if (gestureDetector != null && !bindClick) {
                    mHost.setGestureDetector(gestureDetector);
                }
            }
        }
        return handled;
    }

    /**
     * Creates one detector shared by click and longpress; later calls keep the existing instance.
     */
    private void setGestureDetectors() {
        if (gestureDetector != null) {
            return;
        }
        gestureDetector = new GestureDetector(mContext, gestureListener);
    }

    /**
     * This can add event to component, so that can dispatch event to JS.
     *
     * @param event The event/action name.
     * @return True if <code>event</code> can be handled by this component; false otherwise.
     */
    @Override
    public boolean addEvent(String event) {
        // Returns true without registering anything when the name is empty or the host is missing.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
        switch (event) {
            case "scroll":
                mOnScrollEvent = new OnScrollEventListener() {
                    @Override
                    public void fire(int left, int top, int scrollState) {
                        // Deltas are converted from real pixels to quick-app units; topIndex and
                        // bottomIndex are the first and last completely visible rows, or -1 for
                        // staggered layouts.
                        Map<String, Object> param = new HashMap<>(5);
                        param.put("scrollX", QAViewUtils.getQuickAppPxByReal(getInstance(), left));
                        param.put("scrollY", QAViewUtils.getQuickAppPxByReal(getInstance(), top));
                        param.put("scrollState", scrollState);
                        param.put("topIndex", findTopIndex());
                        param.put("bottomIndex", findBottomIndex());
                        fireEvent("scroll", param);
                    }
                };
                break;
            case "scrolltop":
                mOnScrollTopEvent = new OnScrollTopListener() {
                    @Override
                    public void fire() {
                        fireEvent("scrolltop");
                    }
                };
                break;
            case "scrollbottom":
                mOnScrollBottomEvent = new OnScrollBottomListener() {
                    @Override
                    public void fire() {
                        // Silent in card rendering, where the idle handler fires scrollbottom
                        // itself after its own bottom check.
                        if (!quickCardRender) {
                            fireEvent("scrollbottom");
                        }
                    }
                };
                break;
            case "itemdisappear":
                needNotifyDisappearEvent = true;
                break;
            case "itemappear":
                needNotifyAppearEvent = true;
                break;
            case "seereport":
                // Exposure needs the recycler and adapter, so binding "seereport" before
                // createViewImpl has run sets nothing up.
                initExposure();
                break;
            default:
                if (addNewEvents(event)) {
                    return true;
                }
                return super.addEvent(event);
        }
        return true;
    }

    /**
     * This can remove event to component, so that can dispatch event to JS.
     *
     * @param event The event/action name.
     */
    @Override
    public boolean removeEvent(String event) {
        if (mHost == null) {
            return true;
        }
        // Scroll-family events are cleared and reported handled here; the remaining cases update
        // their flags and also fall through to the superclass. Clearing click or longpress drops
        // the shared detector only when the other one is unbound.
        if ("scroll".equals(event)) {
            mOnScrollEvent = null;
            return true;
        } else if ("scrolltop".equals(event)) {
            mOnScrollTopEvent = null;
            return true;
        } else if ("scrollbottom".equals(event)) {
            mOnScrollBottomEvent = null;
            return true;
        } else if ("scrolltouchup".equals(event)) {
            mOnScrollTouchUpEvent = null;
            return true;
        } else if ("scrollend".equals(event)) {
            mOnScrollEndEvent = null;
            return true;
        } else if ("itemappear".equals(event)) {
            needNotifyAppearEvent = false;
        } else if ("itemdisappear".equals(event)) {
            needNotifyDisappearEvent = false;
        } else if (!ComponentTouchHandler.isTouchSupported(getInstance()) && "click".equals(event)) {
            bindClick = false;
            if (!bindLongClick) {
                gestureDetector = null;
            }
        } else if (!ComponentTouchHandler.isTouchSupported(getInstance()) && "longpress".equals(event)) {
            bindLongClick = false;
            if (!bindClick) {
                gestureDetector = null;
            }
        }
        return super.removeEvent(event);
    }

    /**
     * appear is 0 for appear and 1 for disappear. An existing helper for the node's ref only
     * toggles that watch; otherwise a new helper is created only when watching is being turned on
     * and the node's ancestor directly under this list is found in mChildren.
     */
    private void handleAppearEvent(QAComponent node, int appear, boolean watchAppear) {
        Map<String, AppearanceHelper> appearanceComponents = getRootComponent().getAppearanceComponents();
        AppearanceHelper helper = appearanceComponents.get(node.getRef());
        if (helper != null) {
            AppearanceHelper appearanceHelper = ActivityUtils.castTo(helper, AppearanceHelper.class, false);
            appearanceHelper.setWatchEvent(appear, watchAppear);
        } else {
            if (!watchAppear) {
                return;
            }
            // findList climbs to the ancestor whose parent is a List, and its index among the
            // children is what the new helper tracks.
            int i = mChildren.indexOf(findList(node));
            if (i != -1) {
                AppearanceHelper window = new AppearanceHelper(node, i);
                window.setWatchEvent(appear, true);
                appearanceComponents.put(node.getRef(), window);
            }
        }
    }

    @Override
    public void bindAppearEvent(QAComponent node) {
        handleAppearEvent(node, 0, true);
    }

    @Override
    public void bindDisappearEvent(QAComponent node) {
        handleAppearEvent(node, 1, true);
    }

    @Override
    public void unbindAppearEvent(QAComponent node) {
        handleAppearEvent(node, 0, false);
    }

    @Override
    public void unbindDisappearEvent(QAComponent node) {
        handleAppearEvent(node, 1, false);
    }

    @Override
    public void onStylesChange(QAComponent component, Map newStyles) {
        // Every style, attribute, event or data change on a child schedules a full refresh rather
        // than a per-item update.
        postDataSetChanged();
    }

    @Override
    public void onAttrsChange(QAComponent component, Map<String, Object> newAttributes) {
        postDataSetChanged();
    }

    @Override
    public void onEventsChange(QAComponent component, Set<String> newEvents, boolean added) {
        postDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        postDataSetChanged();
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        if (this.exposure != null) {
            this.exposure.onUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDomTreeChange(QAComponent component, boolean added) {
        // Added descendants get the same listeners as direct children; removed ones are queued so
        // their views are detached during the next bind.
        if (added) {
            component.addOnDomTreeChangeListener(this);
            component.addOnDomDataChangeListener(this);
        } else {
            removeComponents.add(component);
        }
        postDataSetChanged();
    }

    /**
     * Card rendering refreshes synchronously; otherwise any pending refresh is cancelled and
     * re-posted 32 ms out, so changes arriving every 10 ms push the refresh to 32 ms after the
     * last one.
     */
    private void postDataSetChanged() {
        if (mHost != null) {
            if (quickCardRender) {
                mNotifyDataSetChangedRunnable.run();
            } else {
                mHost.removeCallbacks(mNotifyDataSetChangedRunnable);
                mHost.postDelayed(mNotifyDataSetChangedRunnable, 32L);
            }
        }
    }

    @Override
    public void onHostViewAttached(ViewGroup container) {
        mHost.setHostType(1896483010);
        YogaNode node = YogaUtil.getYogaNode(mHost);
        // When the list sits two levels inside a ScrollView and lacks a size along its scroll
        // axis, width when horizontal or height when vertical, its Yoga node gets flex-grow 1.
        // Without a layout manager getOrientation returns -1 and neither case matches.
        if (node != null && (mHost.getParent().getParent() instanceof ScrollView)) {
            int dir = getOrientation();
            if ((dir == 0 && !isWidthDefined()) ||
                    (dir == 1 && !isHeightDefined())) {
                node.setFlexGrow(1f);
            }
        }
        super.onHostViewAttached(container);
    }

    /**
     * Process data binding.
     */
    @Override
    public void applyData(boolean isPrepareData) {
        // layoutType is applied before the superclass binds the rest, which lets later handlers
        // that skip a null layout manager, such as columns, scrollpage and flex direction, take
        // effect; without a style entry the grid layout is used.
        Map<String, Object> map = mStyleDomData.get("layoutType");
        if (map != null) {
            setAttribute("layoutType", map.get(currentStyle("layoutType")));
        } else {
            setAttribute("layoutType", "grid");
        }
        super.applyData(isPrepareData);
    }

    /**
     * Do destroy.
     */
    @Override
    public void destroy() {
        // Instance listeners are unregistered only when exposure was set up, since initExposure is
        // the only place that registers them.
        if (this.exposure != null) {
            this.exposure.unbind();
            QASDKInstance instance = this.getInstance();
            if (instance instanceof FastSDKInstance) {
                if (listScrollListener != null) {
                    ((FastSDKInstance) instance).removeInstanceListener(listScrollListener);
                }
                if (listViewStateListener != null) {
                    ((FastSDKInstance) instance).removeEventListener(listViewStateListener);
                }
            }
        }
        super.destroy();
    }

    @Override
    public FlexRecyclerView createViewImpl() {
        // Card rendering builds a fresh FlexRecyclerView; otherwise one is taken from the instance
        // view pool, and when that yields null nothing is configured. Item animations are off,
        // over-scroll glow is disabled, and bounce comes from the stored attribute.
        if (quickCardRender) {
            mFlexRecyclerView = new FlexRecyclerView(mContext, true);
        } else {
            mFlexRecyclerView =
                    (FlexRecyclerView) getInstance().getViewPool().getView(this.mContext, "list");
        }
        if (mFlexRecyclerView != null) {
            mFlexRecyclerView.setComponent(this);
            mFlexRecyclerView.setLayoutParams(generateDefaultLayoutParams());
            mFlexRecyclerView.setItemAnimator(null);
            mAdapter = new ItemAdapter();
            mFlexRecyclerView.setAdapter(mAdapter);
            mFlexRecyclerView.addOnScrollListener(scrollListener);
            mFlexRecyclerView.addOnScrollListener(mScrollListen);
            mFlexRecyclerView.setEnableBounce(isSupportBounce);
            if (quickCardRender) {
                gravitySnapHelper = new GravitySnapHelper();
                gravitySnapHelper.attachToRecyclerView(mFlexRecyclerView);
                setFlingEffect(getDir());
            }
            mFlexRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return mFlexRecyclerView;
    }

    /**
     * Anything other than "stagger", including null, gives a grid whose span sizes come from
     * SpanSizeLookup. Auto-measure is disabled, and if the recycler does not exist yet the manager
     * is only stored.
     */
    private void initLayoutManager(String layoutType) {
        if ("stagger".equals(layoutType)) {
            mLayoutManager = new FlexStaggeredGridLayoutManager(mFlexRecyclerView);
        } else {
            GridLayoutManager layoutManager = new FlexGridLayoutManager(mContext, mFlexRecyclerView);
            layoutManager.setSpanSizeLookup(new SpanSizeLookup());
            mLayoutManager = layoutManager;
        }
        mLayoutManager.setAutoMeasureEnabled(false);
        if (mFlexRecyclerView != null) {
            mFlexRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (this.exposure != null) {
            this.exposure.onResume();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (this.exposure != null) {
            this.exposure.onStop();
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (this.exposure != null) {
            this.exposure.onConfigurationChanged();
        }
    }

    /**
     * Returns the node itself or the nearest ancestor whose parent is a List, or null when the
     * parent chain ends first. Example: for a text nested inside a list-item, it returns that
     * list-item.
     */
    private QAComponent findList(QAComponent node) {
        if (node == null) {
            return null;
        }
        QAVContainer parent = node.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof List) {
            return node;
        }
        return findList(parent);
    }

    /**
     * Rebuilds the flex direction from the layout manager, for example orientation 0 with reverse
     * layout gives "row-reverse"; null when there is no layout manager.
     */
    private String getFlexDirection() {
        String flexDir = null;
        int flexOrientation = getOrientation();
        if (1 == flexOrientation) {
            flexDir = "column";
        } else if (0 == flexOrientation) {
            flexDir = "row";
        } else {
            return null;
        }
        boolean reverse = false;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            reverse = ((FlexGridLayoutManager) mLayoutManager).getReverseLayout();
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            reverse = ((FlexStaggeredGridLayoutManager) mLayoutManager).getReverseLayout();
        }
        return reverse ? (flexDir + "-reverse") : flexDir;
    }

    @Override
    public JSONObject getComputedStyle() {
        // Reports live layout state, so before a layout manager exists columns is 0 and the layout
        // type and flex direction are null.
        JSONObject compStyleRes = super.getComputedStyle();
        compStyleRes.put("flexDirection", getFlexDirection());
        compStyleRes.put("columns", getColumns());
        compStyleRes.put("layoutType", getLayoutType());
        return compStyleRes;
    }

    /**
     * Counts children whose host view is visible with a non-zero width; the repeated child counts
     * as repeatSize rows regardless of its view. Example: three children with the middle one
     * repeated over 5 entries and the outer two visible gives 7.
     */
    public int getVisibleChildSize() {
        int visibleSize = 0;
        for (int i = 0; i < mChildren.size(); i++) {
            QAComponent tempChild = mChildren.get(i);
            View childView = tempChild.getHostView();

            if (i == repeatPosition) {
                visibleSize += repeatSize;
                continue;
            }
            if (childView != null && childView.getVisibility() == View.VISIBLE && childView.getWidth() != 0) {
                visibleSize++;
            }
        }
        return visibleSize;
    }

    /**
     * Row total in card terms: each child counts once except the repeated one, which counts
     * repeatSize. With 3 children, repeatPosition 1 and repeatSize 5 this gives 7; with repeatSize
     * 0 the repeated child adds nothing.
     */
    private int getCompleteChildSize() {
        int totalSize = 0;
        for (int i = 0; i < mChildren.size(); i++) {
            if (i == repeatPosition) {
                totalSize += repeatSize;
                continue;
            }
            totalSize++;
        }
        return totalSize;
    }

    private int getColumns() {
        int columns = 0;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            columns = ((FlexGridLayoutManager) mLayoutManager).getSpanCount();
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            columns = ((FlexStaggeredGridLayoutManager) mLayoutManager).getSpanCount();
        }
        return columns;
    }

    private String getLayoutType() {
        String type = null;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            type = "grid";
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            type = "stagger";
        }
        return type;
    }

    /**
     * False until a layout manager exists, since getOrientation returns -1 without one.
     */
    public boolean isHorizontal() {
        return mLayoutManager != null && getOrientation() == 0;
    }

    /**
     * 0 is horizontal and 1 vertical, as set by setFlexDirection; -1 means no layout manager yet.
     */
    private int getOrientation() {
        int orientation = -1;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            orientation =
                    ((FlexGridLayoutManager) mLayoutManager).getOrientation();
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            orientation =
                    ((FlexStaggeredGridLayoutManager) mLayoutManager).getOrientation();
        }
        return orientation;
    }

    private void setOrientation(int orientation) {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            ((FlexGridLayoutManager) mLayoutManager).setOrientation(orientation);
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            ((FlexStaggeredGridLayoutManager) mLayoutManager).setOrientation(orientation);
        }
    }

    private void setReverseLayout(boolean reverseLayout) {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            ((FlexGridLayoutManager) mLayoutManager).setReverseLayout(reverseLayout);
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            ((FlexStaggeredGridLayoutManager) mLayoutManager).setReverseLayout(reverseLayout);
        }
    }

    @Override
    public void notifyDataSetChanged(int index) {
        // The index is shifted by repeatPosition before the row is refreshed, for example index 2
        // with repeatPosition 1 refreshes row 3.
        notifyItemChanged(index + repeatPosition);
    }

    @Override
    public void notifyItemChanged(int index) {
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void notifyDataChange() {
        // Forces the card row count to be recomputed, refreshes every row, and in card rendering
        // scrolls back to the saved first row and offset.
        listItemCount = -1;
        mAdapter.notifyDataSetChanged();
        if (quickCardRender) {
            restorePosition();
        }
    }

    /**
     * Missing saved values default to row 0 and offset 0, so a list with nothing saved returns to
     * the top; only grid layouts are restored.
     */
    private void restorePosition() {
        if (!(mLayoutManager instanceof FlexGridLayoutManager)) {
            return;
        }
        int position = 0;
        int offset = 0;
        if (quickVm.getSavedState().get("position") != null) {
            position = (int) quickVm.getSavedState().get("position");
        }
        if (quickVm.getSavedState().get("offset") != null) {
            offset = (int) quickVm.getSavedState().get("offset");
        }
        ((FlexGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
    }

    @JSMethod(target = "list", targetType = TargetType.COMPONENT)
    public void scrollBy(String params) {
        int dx = 0;
        int dy = 0;
        boolean smooth = false;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject object = JSON.parseObject(params);
                Integer left;
                if (object.containsKey("left")) {
                    left = object.getInteger("left");
                } else {
                    left = object.getInteger("dx");
                }
                dx = left != null ? (int) QAViewUtils.getRealPxByWidth(getInstance(), QAUtils.getInt(left)) : 0;
                Integer top;
                if (object.containsKey("top")) {
                    top = object.getInteger("top");
                } else {
                    top = object.getInteger("dy");
                }
                dy = top != null ? (int) QAViewUtils.getRealPxByWidth(getInstance(), QAUtils.getInt(top)) : 0;
                if (object.containsKey("behavior")) {
                    smooth = "smooth".equals(object.getString("behavior"));
                } else if (object.containsKey("smooth")) {
                    smooth = object.getBooleanValue("smooth");
                }
            } catch (JSONException e) {
                // keep the values parsed before the error
            }
        }
        if (mHost != null) {
            if (smooth) {
                mHost.smoothScrollBy(dx, dy);
            } else {
                mHost.scrollBy(dx, dy);
            }
        }
    }

    @JSMethod(target = "list", targetType = TargetType.COMPONENT)
    public void scrollTo(String params) {
        int index = -1;
        boolean smooth = false;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject object = JSON.parseObject(URLDecoder.decode(params, "utf-8"));
                Integer position = object.getInteger("index");
                if (position != null) {
                    index = position;
                }
                if (object.containsKey("behavior")) {
                    smooth = "smooth".equals(object.getString("behavior"));
                } else if (object.containsKey("smooth")) {
                    smooth = object.getBooleanValue("smooth");
                }
            } catch (Exception e) {
                // malformed parameters are ignored
            }
        }
        if (index >= 0) {
            scrollToPosition(index, smooth);
        }
    }

    private void scrollToPosition(int position, boolean smooth) {
        scrollToPosition(position, 0, smooth);
    }

    /**
     * Clamps into the adapter range: with 10 rows, 15 becomes 9, and with no rows any position
     * becomes 0. Smooth scrolling ignores the offset, while the instant path places the row at the
     * given offset.
     */
    private void scrollToPosition(int position, int offset, boolean smooth) {
        // clamp the position to the adapter range
        if (position < 0) {
            position = 0;
        } else if (position > mAdapter.getItemCount() - 1) {
            position = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        if (smooth) {
            mHost.smoothScrollToPosition(position);
        } else {
            if (mLayoutManager instanceof FlexGridLayoutManager) {
                ((FlexGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
            } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
                ((FlexStaggeredGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Queues the change and then applies everything queued together. When not rendering a card and
     * a host exists, pending refresh and apply runs are cancelled and the apply is re-posted 4 ms
     * ahead, so rapid additions land in one pass; otherwise they apply immediately.
     */
    private void changeListData(ComponentRef t) {
        cachedComponents.add(t);
        if(!quickCardRender) {
            if (mHost != null) {
                mHost.removeCallbacks(mNotifyDataSetChangedRunnable);
                mHost.removeCallbacks(mListDataChangedRunnable);
                mHost.postDelayed(mListDataChangedRunnable,4);
            } else {
                mListDataChangedRunnable.run();
            }
        } else {
            mListDataChangedRunnable.run();
        }

    }

    @Override
    public void removeChild(QAComponent child) {
        // Removal goes through the same queue with index -1, so it is applied after any additions
        // queued before it.
        changeListData(new ComponentRef(child, false, -1));
    }

    /**
     * Takes the larger of the last completely and last partially visible positions and treats the
     * bottom as reached when it is at or past the final row; -1 means nothing is visible. Only
     * grid layouts can report true.
     */
    private boolean checkScrollBottom() {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager flexGridLayoutManager = (FlexGridLayoutManager) mLayoutManager;
            int firstVisible = flexGridLayoutManager.findLastCompletelyVisibleItemPosition();
            int lastVisible = flexGridLayoutManager.findLastVisibleItemPosition();
            int totalItems = Math.max(firstVisible, lastVisible);
            // Example: getCompleteChildSize gives 7 rows and the last visible position is 6, so 6
            // >= 6 and the bottom is reached.
            if (totalItems != -1 && totalItems >= getCompleteChildSize() - 1) {
                return true;
            }
        }
        return false;
    }

    public void notifyAppearStateChange() {
        RootComponent rootComponent = getRootComponent();
        rootComponent.handleAppearEvent();
    }

    @Override
    public void uploadExposure(java.util.List<? extends ExposureItem> itemList) {
        // Exposure items reach script as the "data" field of a seereport event.
        JSONObject params = new JSONObject(1);
        params.put("data", itemList);
        fireEvent("seereport", params);
    }

    /**
     * Maps an adapter row to its child index: rows inside the repeat collapse to repeatPosition
     * and rows after it shift back by repeatSize - 1. Example: repeatPosition 1 and repeatSize 5
     * map rows 1 to 5 to child 1 and row 6 to child 2.
     */
    private int getChildComponentPosition(int index) {
        if (repeatPosition != -1) {
            if (repeatPosition <= index && index < repeatPosition + repeatSize) {
                index = repeatPosition;
            } else if (index >= repeatPosition + repeatSize) {
                index = index - repeatSize + 1;
            }
        }
        return index;
    }

    /**
     * A child is repeated when its "c_for" attribute is present and non-empty after toString.
     */
    private boolean isRepeat(QAComponent node) {
        Object attrValue = node.getAttrsDomData().get("c_for");
        if (attrValue != null) {
            return !TextUtils.isEmpty(attrValue.toString());
        }
        return false;
    }

    /**
     * Adapter over the list-item children; in card rendering its positions are virtual rows mapped
     * to children through the repeat range.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder>
            implements ListPercentFlexboxLayout.VisibilityListener {

        public ItemAdapter() {
            // Stable ids come from getItemId: the row position in card rendering, otherwise the
            // item's hashCode.
            setHasStableIds(true);
        }

        public ListItem getListItem(int position) {
            if (quickCardRender) {
                position = getChildComponentPosition(position);
            }

            // Positions past the end are logged and clamped to the last child.
            if (position >= mChildren.size()) {
                FastLogUtils.wF(TAG, "list-item index out of bounds.");
                position = mChildren.size() - 1;
            }
            return ActivityUtils.castTo(mChildren.get(position),
                    ListItem.class, true);
        }

        @Override
        public long getItemId(int position) {
            if (quickCardRender) {
                return position;
            }
            ListItem listItem = getListItem(position);
            return listItem.hashCode();
        }

        @Override
        public int getItemViewType(int position) {
            ListItem listItem = getListItem(position);
            Object typeAttr = listItem.getAttrsDomData().get("type");
            String typePrefix = "";
            int viewType;
            // Card rendering groups rows by their "type" attribute alone, so repeated rows can
            // share holders; otherwise the item's hashCode is appended, giving each item its own
            // view type.
            if (quickCardRender) {
                typePrefix = (typeAttr == null) ? typePrefix : typeAttr.toString();
                viewType = typePrefix.hashCode();

            } else {
                typePrefix = (typeAttr == null) ? typePrefix : typeAttr.toString();
                typePrefix += listItem.hashCode();
                viewType = typePrefix.trim().hashCode();
            }
            // A later position with the same view type overwrites the earlier one, and
            // onCreateViewHolder builds from whichever position was recorded last.
            itemTypes.put(viewType, position);
            return viewType;
        }

        @Override
        @NotNull
        public ItemViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

            // Builds the row from the item last seen with this view type; item layouts of type
            // ListPercentFlexboxLayout then report visibility back to this adapter.
            ListItem listItem = getListItem(itemTypes.get(viewType));
            ItemViewHolder holder = new ItemViewHolder(
                    createItemView(listItem, itemTypes.get(viewType))
            );
            View view = holder.itemView;
            if (view instanceof ListPercentFlexboxLayout) {
                ListPercentFlexboxLayout layout = (ListPercentFlexboxLayout) view;
                layout.addVisibilityListener(this);
            }
            // In card rendering a row inside the repeat is tagged with its index within the
            // repeat, the same tag onBindViewHolder sets.
            if (quickCardRender) {
                int position = getPositionInRepeat(itemTypes.get(viewType));
                if (position != -1) {
                    holder.itemView.setTag(position);
                }
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The item is pointed at the recycled holder view before its subtree is rebound, so a
            // holder built for one item can serve another of the same view type.
            ListItem listItem = getListItem(position);
            listItem.setHostView(holder.itemView);
            listItem.lazyApplyData();
            if (quickCardRender) {
                int QPosition = getPositionInRepeat(position);
                if (QPosition != -1) {
                    holder.itemView.setTag(QPosition);
                }

            }
            // Each queued removed view is taken out of its parent, and the queue is cleared after
            // every bind whether or not it had entries.
            if (removeComponents.size() > 0) {
                for (int i = 0; i < removeComponents.size(); i++) {
                    View child = removeComponents.get(i).getHostView();
                    if (child != null && child.getParent() != null) {
                        ViewGroup parent = ActivityUtils.castTo(child.getParent(), ViewGroup.class, false);
                        parent.removeView(child);
                    }
                }

            }
            removeComponents.clear();

            // Repeat variables must be set before bindChildren, because card rendering evaluates
            // attribute and style expressions against the current repeat entry. A
            // ClassCastException means the item's view tree does not match its DOM; it is logged
            // and the row is left as it is.
            try {
                bindRepeatVariables(listItem, position);
                bindChildren(listItem, position);
                if (quickVm != null && (QAEnvironment.isApkLoader() || quickVm.isStandalone())) {
                    quickVm.clearCache();
                }
            } catch (ClassCastException e) {
                String detailInfo = "list-item type [" + listItem.getAttrsDomData().get("type")
                        + "] do not match DOM tree.";
                FastLogUtils.eF(TAG,
                        "onBindViewHolder init item failed: " + detailInfo
                                + ", exception message: "
                                + e.getMessage());
                FastLogUtils.print2Ide(Log.ERROR, detailInfo + "__ERROR");
            }
        }

        @Override
        public int getItemCount() {
            // In card rendering the count is cached in listItemCount. A JSONArray of n entries
            // replaces the repeated child with n rows. Example: 3 children and an array of 5 give
            // 7; if evaluation throws, the repeated child is dropped and the count is 2; a
            // non-array result keeps 3 with repeatSize 0.
            if (quickCardRender) {
                if (listItemCount != -1) {
                    return listItemCount;
                }
                int itemCount = mChildren.size();
                repeatPosition = -1;
                repeatSize = 0;
                // The loop keeps the last repeated child when several carry "c_for".
                for (int i = 0; i < itemCount; i++) {
                    if (isRepeat(mChildren.get(i))) {
                        repeatPosition = i;
                    }
                }
                if (repeatPosition != -1) {
                    Object forValue = mChildren.get(repeatPosition).getAttrsDomData().get("c_for");
                    Object forResult;

                    try {
                        forResult = quickVm.evaluate("${" + forValue + "}");
                    } catch (Exception e) {
                        repeatSize = 0;
                        listItemCount = itemCount - 1;
                        return listItemCount;
                    }
                    if (forResult instanceof JSONArray) {
                        repeatSize = ((JSONArray) forResult).size();
                        itemCount = itemCount + repeatSize - 1;
                    }
                }
                listItemCount = itemCount;
                return listItemCount;
            }
            return mChildren.size();
        }

        /**
         * 绑定repeat变量数据到QuickAppVM.
         */
        public void bindRepeatVariables(QAVContainer container, int position) {
            if (!quickCardRender) {
                return;
            }
            int QPosition = getPositionInRepeat(position);
            if (QPosition == -1) {
                return;
            }
            Object attrValue = container.getAttrsDomData().get("c_for");
            if (!TextUtils.isEmpty((String) attrValue)) {
                String repeatVar = (String) attrValue;
                quickVm.setRepeatName(repeatVar);
                String repeatKey = "${" + repeatVar + "[" + QPosition + "]}";
                quickVm.getRepeatContext().setItemExpression(repeatKey);
                quickVm.getRepeatContext().setIndex(QPosition);
            }
        }

        /**
         * Walks the item's subtree breadth-first through temp, which grows while it is iterated.
         * Floating components are skipped. A missing slot view or host view is rebuilt with
         * createItemView; then each component is pointed at the view in its slot and applies its
         * data. Nested containers are queued, except Recycler ones.
         */
        public void bindChildren(QAVContainer container, int position) {
            java.util.List<QAVContainer> temp = new ArrayList<>();
            temp.add(container);
            for (int i = 0; i < temp.size(); i++) {
                QAVContainer child = temp.get(i);
                if (child instanceof Floating) {
                    continue;
                }
                // In card rendering attributes and styles are re-evaluated against the current
                // repeat entry before data is applied.
                if (quickCardRender) {
                    render(child);
                }
                for (int j = 0; j < child.getChildCount(); j++) {
                    QAComponent component = child.getChildAt(j);
                    if (component instanceof Floating) {
                        continue;
                    }
                    if (quickCardRender) {
                        render(component);
                    }
                    // Slots are looked up through getOffsetIndex, the same index createItemView
                    // inserts at, so a rebuilt view lands where setHostView reads it.
                    if (child.getChildViewAt(child.getOffsetIndex(j)) == null || component.getHostView() == null) {
                        child.addView(createItemView(component, position), child.getOffsetIndex(j));
                    }
                    component.setHostView(child.getChildViewAt(child.getOffsetIndex(j)));
                    component.lazyApplyData();
                    if ((component instanceof QAVContainer) && !(component instanceof Recycler)) {
                        temp.add((QAVContainer) component);
                    }
                }
            }
        }

        /**
         * Merges the repeat item attributes into the attribute map, then replaces each "${" string
         * with its evaluated value and each BoundValue with its result. Any exception abandons the
         * remaining attributes and styles without reporting.
         */
        private void render(QAComponent child) {
            try {
                Map<String, Object> tempAttrs = child.getAttrsDomData();
                tempAttrs.putAll(child.getmAttrsRepeatItemData());
                for (Map.Entry<String, Object> attribute : tempAttrs.entrySet()) {
                    String key = attribute.getKey();
                    Object value = attribute.getValue();
                    if (value instanceof String && ((String) value).startsWith("${")) {
                        Object newValue = quickVm.evaluate((String) value);
                        // A "show" expression that evaluates to null is stored as false.
                        if (key.equals("show") && newValue == null) {
                            newValue = false;
                        }
                        child.getAttrsDomData().put(key, newValue);
                    }
                    if (value instanceof BoundValue) {
                        Object newValue = ((BoundValue) value).evaluate();
                        child.getAttrsDomData().put(key, newValue);
                    }
                }
                Set<Map.Entry<String, Map<String, Object>>> tempStyle = child.getStyleDomData().entrySet();
                for (Map.Entry<String, Map<String, Object>> entry : tempStyle) {
                    Map<String, Object> styleProp = entry.getValue();
                    // Saved dynamic expressions from mRepeatStyleDomData are restored before
                    // evaluation, so each repeated row evaluates the expression again rather than
                    // reusing the previous row's result.
                    if (mRepeatStyleDomData.get(entry.getKey()) != null) {
                        styleProp.putAll(mRepeatStyleDomData.get(entry.getKey()));
                    }
                    // Collects this style group's dynamic expressions; they are saved only the
                    // first time the group is seen.
                    Map<String, Object> cacheMap = new HashMap<>();
                    Set<Map.Entry<String, Object>> propEntries = styleProp.entrySet();
                    for (Map.Entry<String, Object> style : propEntries) {
                        String propKey = style.getKey();
                        Object propValue = style.getValue();
                        if (propValue instanceof String && ((String) propValue).startsWith("${")) {
                            if (quickVm.isDynamicExpression((String) propValue)) {
                                cacheMap.put(propKey, propValue);
                            }
                            styleProp.put(propKey, quickVm.evaluate((String) propValue));
                        }
                        if (propValue instanceof BoundValue) {
                            styleProp.put(propKey, ((BoundValue) propValue).evaluate());
                        }
                    }
                    if (mRepeatStyleDomData.get(entry.getKey()) == null) {
                        mRepeatStyleDomData.put(entry.getKey(), cacheMap);
                    }
                }
            } catch (Exception e) {
                return;
            }
        }

        /**
         * curVisiblePosition is updated on every call, but dispatch is scheduled 500 ms later
         * through DelayedJobHelper, keyed on this adapter, and only when appear or disappear
         * events are bound.
         */
        @Override
        public void onItemVisibilityChanged(int position, boolean isVisible) {
            if (isVisible && !curVisiblePosition.contains(position)) {
                curVisiblePosition.add(position);
            }
            if (!isVisible && curVisiblePosition.contains(position)) {
                curVisiblePosition.remove(Integer.valueOf(position));
            }
            if (!needNotifyDisappearEvent && !needNotifyAppearEvent) {
                return;
            }
            DelayedJobHelper.scheduleJob(this, 500, new DelayedJobHelper.Job() {
                @Override
                public void onDo() {
                    dispatchVisibilityChanges();
                }
            });
        }

        /**
         * Diffs current against previous visible positions with RootComponent.doubleListCompare,
         * using a comparator that orders nulls before values. Positions in enterList are reported
         * as appearing, those in disappearList as disappearing, and the current set becomes the
         * new baseline.
         */
        public void dispatchVisibilityChanges() {
            ArrayList<Integer> enterList = new ArrayList<>();
            ArrayList<Integer> disappearList = new ArrayList<>();
            RootComponent.doubleListCompare(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    int result = 0;
                    if (o1 != null && o2 != null) {
                        result = o1.compareTo(o2);
                    } else if (o1 != null) {
                        result = 1;
                    } else if (o2 != null) {
                        result = -1;
                    }
                    return result;
                }
            }, true, curVisiblePosition, oldVisiblePosition, enterList, disappearList, null);

            for (Integer value : enterList) {
                if (value != null) {
                    reportVisibility(value, true);
                }
            }

            for (Integer value : disappearList) {
                if (value != null) {
                    reportVisibility(value, false);
                }
            }
            oldVisiblePosition = new ArrayList<>(curVisiblePosition);
        }

        /**
         * Each direction is dropped while its event is unbound, and nothing fires without a VM.
         * The row index is stored on the VM just before the event fires.
         */
        public void reportVisibility(int index, final boolean appear) {
            if (appear && !needNotifyAppearEvent) {
                return;
            }
            if (!appear && !needNotifyDisappearEvent) {
                return;
            }

            ExpressionEngine3 vm = getVm();
            if (vm == null) {
                return;
            }
            vm.setItemIndex(index);
            fireEvent(appear ? "itemappear" : "itemdisappear");
        }

        @Override
        public void onViewRecycled(@NonNull ItemViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof ComponentHost) {
                QAComponent component = ((ComponentHost) itemView).getComponent();
                component.recycleView();
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof ComponentHost) {
                QAComponent itemRoot = ((ComponentHost) itemView).getComponent();
                itemRoot.onHostViewAttached((ViewGroup) mHost);
                adjustSpan(itemView);
            }
        }

        /**
         * Example: a list-item with columnSpan 3 in a 3-column staggered grid becomes full span,
         * while columnSpan 2 keeps the default single span; grid layouts are left to
         * SpanSizeLookup.
         */
        public void adjustSpan(View view) {
            RecyclerView.LayoutManager layoutManager = List.this.mLayoutManager;
            // items spanning all columns of a staggered grid are laid out as full span
            if (layoutManager instanceof FlexStaggeredGridLayoutManager) {
                int gridColumns = ((FlexStaggeredGridLayoutManager) layoutManager).getSpanCount();
                QAComponent component = (view instanceof ComponentHost) ? ((ComponentHost) view).getComponent()
                        : null;
                int specColumns = (component instanceof ListItem) ? ((ListItem) component).getColumnSpan() : -1;
                if (specColumns == gridColumns) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams sp
                                = (StaggeredGridLayoutManager.LayoutParams) params;
                        sp.setFullSpan(true);
                    }
                }
            }
        }

        /**
         * Create the host view of this component and of its children.
         *
         * @param item     the list-item of this list item, need to be created
         * @param position The position of this component in parent
         * @return View associated with this component
         */
        public View createItemView(QAComponent item, int position) {
            if (item instanceof Floating) {
                // this floating cannot create host view directly
                return null;
            }
            // Any background image is cleared before the view is created.
            if (!TextUtils.isEmpty(item.getBackgroundImg())) {
                item.setBackgroundImage(null);
            }
            item.lazyCreateView();
            // In card rendering, rows inside the repeat get state-change listeners across the
            // subtree, but only when the item carries "c_for", plus a listener callback on the
            // item itself.
            if (quickCardRender && getPositionInRepeat(position) != -1) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    Object attrValue = listItem.getAttrsDomData().get("c_for");
                    if (attrValue != null && !TextUtils.isEmpty(attrValue.toString())) {
                        attachStateListeners(listItem);
                    }
                }

                if (item.getSetListenerCallback() == null) {
                    item.setSetListenerCallback(new ComponentSetListenerCallback(item));
                }

            }

            if (item instanceof QAVContainer && !(item instanceof Recycler)) {
                QAVContainer container = (QAVContainer) item;
                for (int i = 0; i < container.getChildCount(); i++) {
                    QAComponent child = container.getChildAt(i);
                    container.addView(createItemView(child, position), container.getOffsetIndex(i));
                }
            }
            return item.getHostView();
        }

        /**
         * Breadth-first over the subtree like bindChildren, giving each child without one a
         * ComponentStateChangeListener; the walk does not descend into Recycler containers.
         */
        public void attachStateListeners(QAVContainer container) {
            if (container == null) {
                return;
            }
            java.util.List<QAVContainer> temp = new ArrayList<>();
            temp.add(container);
            for (int i = 0; i < temp.size(); i++) {
                QAVContainer current = temp.get(i);
                for (int j = 0; j < current.getChildCount(); j++) {
                    QAComponent child = current.getChildAt(j);
                    if (child!=null && child.getStateChangeListener() == null) {
                        child.setStateChangeListener(new ComponentStateChangeListener(child));
                    }
                    if ((child instanceof QAVContainer) && !(child instanceof Recycler)) {
                        temp.add((QAVContainer) child);
                    }
                }
            }
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Holds the component through a WeakReference, so a listener left on a view does not keep the
     * component reachable, and does nothing once it has been collected.
     */
    public static class ComponentStateChangeListener implements QAComponent.StateChangeListener {
        public WeakReference<QAComponent> component;

        public ComponentStateChangeListener(QAComponent component) {
            this.component = new WeakReference<>(component);
        }

        @Override
        public void stateChangeOnTouch(View view, String listener, boolean remove) {
            if (view == null) {
                return;
            }
            QAComponent component = this.component.get();
            if (component == null) {
                return;
            }

            // Pseudo-state updates are bracketed by beginState and endState keyed on the view's
            // hashCode; reset is enabled only when the state is being applied, not removed.
            int identify = view.hashCode();
            component.getCardPseudoUtil().updateView(view, remove);
            component.getCardPseudoUtil().beginState(identify);
            component.onStateChanged(listener, remove);
            component.getCardPseudoUtil().setResetEnabled(!remove);
            component.getCardPseudoUtil().endState(identify);
        }
    }

    /**
     * Reinstalls the component's touch listener on its host when asked; a collected component or a
     * missing host is ignored.
     */
    public static class ComponentSetListenerCallback implements QAComponent.SetListenerCallback {

        public WeakReference<QAComponent> component;

        public ComponentSetListenerCallback(QAComponent component) {
            this.component = new WeakReference<>(component);
        }

        @Override
        public void whenCheckListener() {
            QAComponent component = this.component.get();
            if (component == null) {
                return;
            }
            if (component.getHost() != null) {
                component.getHost().setOnTouchListener(component.getHostViewOnTouchListener());
            }
        }
    }

    /**
     * Last completely visible row for grid layouts; -1 for staggered layouts or no layout manager.
     */
    private int findBottomIndex() {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager flexGridLayoutManager = (FlexGridLayoutManager) mLayoutManager;
            int lastCompletelyIndex = flexGridLayoutManager.findLastCompletelyVisibleItemPosition();
            return lastCompletelyIndex;
        }
        return -1;
    }

    /**
     * First completely visible row for grid layouts; -1 for staggered layouts or no layout
     * manager.
     */
    private int findTopIndex() {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager flexGridLayoutManager = (FlexGridLayoutManager) mLayoutManager;
            int firstCompletelyIndex = flexGridLayoutManager.findFirstCompletelyVisibleItemPosition();
            return firstCompletelyIndex;
        }
        return -1;
    }

    /**
     * A named runnable, so postDataSetChanged, changeListData and ListDataChangedRunnable can
     * cancel it with removeCallbacks.
     */
    public class DataSetChangedRunnable implements Runnable {

        @Override
        public void run() {
            notifyDataSetChangedInner();
        }
    }


    /**
     * Applies the cached child additions and removals and refreshes the adapter.
     */
    public class ListDataChangedRunnable implements Runnable {

        @Override
        public void run() {
            // An empty queue returns early without a refresh. Additions insert at their index when
            // it lies within 0 to size - 1 and append otherwise, so index 5 into 3 children
            // appends. Removals also purge every itemTypes entry pointing at the child's former
            // index, and the queue is cleared once all entries are applied.
            if (cachedComponents.size() == 0) {
                return;
            } else {
                for (ComponentRef t : cachedComponents) {
                    if (t.hasChildren) {
                        if ((t.index >= 0) && (t.index < mChildren.size())) {
                            mChildren.add(t.index, t.component);
                        } else {
                            mChildren.add(t.component);
                        }
                    } else {
                        int position = mChildren.indexOf(t.component);
                        mChildren.remove(t.component);
                        Collection<Integer> values = itemTypes.values();
                        while (values.contains(position)) {
                            values.remove(position);
                        }
                    }
                }
                cachedComponents.clear();
            }

            // Any pending delayed refresh is cancelled because the refresh below already covers
            // it.
            listItemCount = -1;
            if (mHost != null) {
                mHost.removeCallbacks(mNotifyDataSetChangedRunnable);
            }

            if (mAdapter != null) {
                notifyDataSetChangedInner();
            }
        }
    }

    /**
     * Forwards instance scroll callbacks to the exposure helper.
     */
    public static class ExposureCallbackWrapper implements ExposureCallback2 {
        @NonNull
        public final ExposureCallback2 delegate;

        public ExposureCallbackWrapper(@NonNull ExposureCallback2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onScroll() {
            delegate.onScroll();
        }
    }

    /**
     * A grid row takes its list-item's column span, but a span wider than the column count falls
     * back to 1: with 2 columns, span 3 gives 1 while span 2 fills the row.
     */
    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            ListItem item = mAdapter.getListItem(position);
            int span = item.getColumnSpan();

            RecyclerView.LayoutManager layoutManager = mFlexRecyclerView.getLayoutManager();
            if (layoutManager instanceof FlexGridLayoutManager) {
                int gridColumns = ((FlexGridLayoutManager) layoutManager).getSpanCount();
                // cannot intersect
                if (gridColumns < span) {
                    return 1;
                }
            }

            return span;
        }
    }

    /**
     * A notification during a layout pass is posted to the recycler instead, since RecyclerView
     * rejects adapter changes while computing layout.
     */
    private void notifyDataSetChangedInner() {
        if (mFlexRecyclerView != null && mFlexRecyclerView.isComputingLayout()) {
            mFlexRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            return;
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Reuses an existing exposure helper after unbinding it, otherwise creates the default one.
     * Slot ids map to positions inside the repeat, origin info comes from the repeat entry, and
     * names are the slot id as text. Old instance listeners are removed before new wrappers are
     * registered, so repeated calls leave at most one of each.
     */
    private void initExposure() {
        if (mFlexRecyclerView == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }

        if (this.exposure == null) {
            this.exposure = ExposureFactory.createDefault();
        } else {
            this.exposure.unbind();
        }

        this.exposure.setTag("QuickCardListExposure");
        this.exposure.setSlotIdCorrection(new SlotIdCorrection() {
            @Override
            @NonNull
            public Integer convert(@NonNull Integer virtualIndex) {
                // Rows outside the repeat convert to -1.
                return (int) getPositionInRepeat(virtualIndex);
            }
        });
        this.exposure.setOriginInfo(new ParamsProvider() {
            @Override
            public JSONObject getParams(int slotId) {
                return getQuickCardOriginInfo(slotId);
            }
        });

        this.exposure.bindExposureComponent(this, mFlexRecyclerView, mAdapter, new NameResolver() {
            @Override
            public String resolveName(int slotId) {
                return String.valueOf(slotId);
            }
        });
        QASDKInstance instance = this.getInstance();
        if (instance instanceof FastSDKInstance) {
            if (listScrollListener != null) {
                ((FastSDKInstance) instance).removeInstanceListener(listScrollListener);
            }
            if (listViewStateListener != null) {
                ((FastSDKInstance) instance).removeEventListener(listViewStateListener);
                listViewStateListener = null;
            }
            ((FastSDKInstance) instance).addInstanceListener(
                    listScrollListener = new ExposureCallbackWrapper(this.exposure));
            if (this.exposure instanceof VisibilityHintListener) {
                ((FastSDKInstance) instance).addEventListener(
                        listViewStateListener = new VisibilityListenerWrapper((VisibilityHintListener) this.exposure));
            }
        }
    }


    /**
     * Forwards window attach and detach to the exposure helper; registered only when that helper
     * implements VisibilityHintListener.
     */
    public static class VisibilityListenerWrapper implements VisibilityHintListener {
        @NonNull
        public final VisibilityHintListener delegate;

        public VisibilityListenerWrapper(@NonNull VisibilityHintListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onWindowAttached() {
            delegate.onWindowAttached();
        }

        @Override
        public void onWindowDetached() {
            delegate.onWindowDetached();
        }
    }

    /**
     * Evaluates the repeat entry for the slot and returns it only when it is a JSONObject; a
     * list-item without "c_for" or a null result gives null.
     */
    private JSONObject getQuickCardOriginInfo(int slotId) {
        String repeatName = (String) mAdapter.getListItem(slotId).getAttrsDomData().get("c_for");
        if (TextUtils.isEmpty(repeatName)) {
            return null;
        } else {
            String newItemOrIndex = "${" + repeatName + "[" + getPositionInRepeat(slotId) + "]}";
            Object newItemOrIndexResult = quickVm.evaluate(newItemOrIndex);
            if (newItemOrIndexResult == null) {
                return null;
            } else {
                return newItemOrIndexResult instanceof JSONObject ? (JSONObject) newItemOrIndexResult : null;
            }
        }
    }

    /**
     * Offset of a row inside the repeated range, or -1 outside it or with no repeat. Example:
     * repeatPosition 2 and repeatSize 4 turn rows 2 to 5 into 0 to 3, and row 6 into -1.
     */
    private int getPositionInRepeat(int index) {
        int result = -1;
        if (repeatPosition != -1 && repeatSize != 0 && index >= repeatPosition && index < repeatPosition + repeatSize) {
            result = index - repeatPosition;
        }
        return result;

    }
}
