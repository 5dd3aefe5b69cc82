/*
 * Acts as the stage root: it hosts the top RootLayout, owns the registry of appearance helpers
 * keyed by component ref, and decides which watched components have appeared or disappeared.
 * handleAppearEvent defers the check; a pass with no stored snapshot walks every registered helper
 * and records the refs currently on screen, while later passes rebuild that sorted ref list by a
 * breadth-first walk of the component tree and diff it against the stored one, so only changes are
 * fired. It also tracks fixed components weakly, keeps one checked SingleChoice per group, and
 * lazily creates floating and fullscreen helpers.
 */
package com.taobao.weex.ui.component;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ac;
import androidx.core.view.ViewCompat;

import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.utils.DelayedCallbackScheduler;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.FullscreenHelper;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.RootLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * RootComponent for stage.
 */
public class RootComponent extends WXVContainer {

    private static final String TAG = "RootComponent";

    private static final int MAX_LOOP_NUM = 0;

    private RootLayout mRootLayout;

    private Map<String, AppearanceHelper> appearanceHelperMap = new HashMap<>();
    /**
     * Weak-keyed set of components registered as fixed; an entry drops out once its component is
     * garbage-collected, so the set does not keep a detached component alive.
     */
    private Set<WXComponent> mFixedComponentWeakSets = Collections.newSetFromMap(
            new WeakHashMap<WXComponent, Boolean>());
    /**
     * Sorted refs of the components judged on screen at the last check; an empty list means no
     * snapshot, which makes the next check scan every helper instead of diffing.
     */
    private ArrayList<String> lastShownViesHashcode = new ArrayList<>();
    private FloatingHelper floatingHelper;
    private FullscreenHelper fullScreenHelper;
    /**
     * Created on first use; maps a group key to the child currently checked in that group.
     */
    private Map<String, SingleChoice> singleChoiceMap;

    public RootComponent(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Registering here makes searchViewsShown test the component on its own, even when an ancestor
     * is not visible or not walked.
     */
    public void addFixedComponent(WXComponent component) {
        if (mFixedComponentWeakSets != null) {
            mFixedComponentWeakSets.add(component);
        }
    }

    public void removeFixedComponent(WXComponent component) {
        if (mFixedComponentWeakSets != null) {
            mFixedComponentWeakSets.remove(component);
        }
    }

    @Override
    protected View createViewImpl() {
        // Kept in mRootLayout because enterFullscreen builds its helper from this field.
        mRootLayout = new RootLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.setLayoutParams(layoutParams);
        return mRootLayout;
    }

    @Override
    public void addView(View child, int index) {
        // Appends the child to the RootLayout host, ignoring index, converting its layout params
        // to RelativeLayout params or using WRAP_CONTENT on both axes when it has none; a null
        // child or a host of another type adds nothing.
        if (mHost instanceof RootLayout && null != child) {
            RelativeLayout.LayoutParams layoutParams;

            RootLayout mRootLayout = (RootLayout)mHost;
            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
            if (childLayoutParams == null) {
                layoutParams = IntentUtils.cast(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                    RelativeLayout.LayoutParams.class, true);
            } else {
                layoutParams = IntentUtils.cast(
                    childLayoutParams, RelativeLayout.LayoutParams.class, true);
            }
            mRootLayout.addView(child, layoutParams);
        }
    }

    public Map<String, AppearanceHelper> getAppearanceComponents() {
        return appearanceHelperMap;
    }

    /**
     * Applies one direction to each ref in viewList: refs with no helper or no aware child are
     * dropped from callbacks, and a watched helper whose component has a host view gets the new
     * status, firing appear for status 1 and disappear otherwise, only when isWatch(status)
     * accepts it.
     */
    private void fireAppearEvent(ArrayList<String> viewList, boolean appear, Map<String, AppearanceHelper> callbacks) {
        for (String s : viewList) {
            AppearanceHelper helper = callbacks.get(s);
            if (null == helper || helper.getAwareChild() == null) {
                callbacks.remove(s);
                continue;
            }
            WXComponent component = helper.getAwareChild();
            if (helper.isWatch() && component.getHostView() != null) {
                int status = helper.setAppearStatus(appear);
                if (helper.isWatch(status)) {
                    component.notifyAppearStateChange(status == 1 ? "appear" : "disappear");
                }
            }
        }
    }

    public void handleAppearEvent() {
        // Defers the visibility check by handing this component, a 10 ms delay and the task to
        // DelayedCallbackScheduler; Scroller requests it on bind, on first layout and on every
        // scroll.
        DelayedCallbackScheduler.postDelayed(this, 10L, new DelayedCallbackScheduler.DelayedTask() {
            @Override
            public void onDo() {
                handleAppearEventInner();
            }
        });
    }

    private void handleAppearEventInner() {
        RootComponent root = getRootComponent();
        Map<String, AppearanceHelper> callbacks = root.getAppearanceComponents();
        // With no helper registered there is nothing to notify, and the stored snapshot is left
        // unchanged.
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        if (callbacks.size() < MAX_LOOP_NUM) {
            handleAppearEventWithLoopMap(callbacks);
            lastShownViesHashcode.clear();
        } else {
            // With no snapshot there is no earlier list to diff against, so the current refs are
            // recorded and every helper is checked directly; later calls compare the view tree
            // instead.
            if (lastShownViesHashcode.isEmpty()) {
                lastShownViesHashcode = searchViewsShown();
                handleAppearEventWithLoopMap(callbacks);
            } else {
                handleAppearEventWithLoopViewtree(callbacks);
            }
        }
    }

    /**
     * Only refs that entered or left the shown list since the last snapshot are notified, so a
     * component whose visibility did not change gets no call.
     */
    private void handleAppearEventWithLoopViewtree(Map<String, AppearanceHelper> callbacks) {
        ArrayList<String> appear = new ArrayList<>();
        ArrayList<String> disappear = new ArrayList<>();
        getChangedViews(appear, disappear);
        fireAppearEvent(appear, true, callbacks);
        fireAppearEvent(disappear, false, callbacks);
    }

    /**
     * Full pass over every helper, taking visibility from the helper itself rather than from the
     * shown-ref list.
     */
    private void handleAppearEventWithLoopMap(Map<String, AppearanceHelper> callbacks) {
        for (Map.Entry<String, AppearanceHelper> entry : callbacks.entrySet()) {
            AppearanceHelper helper = entry.getValue();
            if (null == helper || helper.getAwareChild() == null) {
                continue;
            }
            WXComponent component = helper.getAwareChild();
            if (helper.isWatch() && component.getHostView() != null) {
                int status;
                boolean visible;
                // A ListItem whose host's parent is of type ac must also pass that parent's a()
                // check for its cell position; every other component uses the helper's visibility
                // alone.
                if (component instanceof ListItem) {
                    ViewParent parent = component.getHostView().getParent();

                    if (parent instanceof ac) {
                        ac listView = (ac) parent;
                        visible = helper.isViewVisible() &&
                                listView.a(helper.getCellPositionINScollable());
                    } else {
                        visible = helper.isViewVisible();
                    }
                } else {
                    visible = helper.isViewVisible();
                }

                // setAppearStatus returns a status code; 1 leads to appear, any other value to
                // disappear, and isWatch(status) decides whether this helper reports it at all.
                status = helper.setAppearStatus(visible);
                if (helper.isWatch(status)) {
                    component.notifyAppearStateChange(status == 1 ? "appear" : "disappear");
                }
            }
        }
    }

    /**
     * Created once and then reused, so floatings stored with put stay reachable through later
     * calls.
     */
    public FloatingHelper getFloatingHelper() {
        if (floatingHelper == null) {
            floatingHelper = new FloatingHelper();
        }
        return floatingHelper;
    }

    /**
     * Keeps at most one checked child per group. Example: group g holds A; when B arrives,
     * A.setChecked(false) runs and g maps to B. The first child for a key is simply stored, and
     * the same child again changes nothing.
     */
    public void handleSingleChoice(String groupKey, SingleChoice child) {
        if (singleChoiceMap == null) {
            singleChoiceMap = new HashMap<>(20);
        }
        SingleChoice singleChoice = singleChoiceMap.get(groupKey);
        if (singleChoice == null) {
            singleChoiceMap.put(groupKey, child);
        } else {
            if (child != singleChoice) {
                singleChoice.setChecked(false);
                singleChoiceMap.put(groupKey, child);
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
    }

    /**
     * Returns the first child of the first Scroller child that has one; null when no Scroller
     * child has any child.
     */
    public WXComponent getYogaRoot() {
        for (int i = 0;i < mChildren.size();i++) {
            WXComponent child = IntentUtils.cast(
                    mChildren.get(i), WXComponent.class, true);
            if (child instanceof Scroller) {
                Scroller scroller = (Scroller) child;
                if (scroller.mChildren.size() > 0) {
                    return scroller.getChildAt(0);
                }
            }
        }

        return null;
    }

    /**
     * Rebuilds the shown list and diffs it against the stored snapshot: refs only in the new list
     * go to addedViews, refs only in the old one to removedViews, shared refs are dropped.
     * Example: stored [a, b], new [b, c] gives added [c], removed [a]. The new list then becomes
     * the snapshot.
     */
    public void getChangedViews(List<String> addedViews,
                                List<String> removedViews) {
        ArrayList<String> shownViews = searchViewsShown();
        doubleListCompare(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Nulls sort before any string and two nulls compare equal.
                if (o1 == null || o2 == null) {
                    return o1 != null ? 1 : (o2 != null ? -1 : 0);
                } else {
                    return o1.compareTo(o2);
                }
            }
        }, true, shownViews, lastShownViesHashcode, addedViews,
                removedViews, null);
        lastShownViesHashcode = shownViews;
    }

    /**
     * With both lists null nothing is reported; with only list1 null every list2 item goes to
     * onlyList2. Sorting happens in place, so both inputs are reordered when sort is true.
     */
    private static <T> void doubleListCompare(Comparator<? super T> comparator,
                                             boolean sort, List<? extends T> list1, List<? extends T> list2,
                                             List<T> onlyList1, List<T> onlyList2, List<T> listShare) {
        if (list1 == null && list2 == null) {
            return;
        } else if (list1 == null && list2 != null) {
            onlyList2.addAll(list2);
            return;
        } else if (list2 == null && list1 != null) {
            onlyList1.addAll(list1);
        }
        if (sort) {
            Collections.sort(list1, comparator);
            Collections.sort(list2, comparator);
        }
        findDifference(comparator, list1, list2, onlyList1, onlyList2, listShare);
    }

    /**
     * Merge walk over two lists already sorted by comparator: the smaller head goes to its
     * only-list and advances, equal heads go to listShare and both advance, and once one list ends
     * the rest of the other goes to its only-list. Example: [a, c] against [b, c] gives onlyList1
     * [a], onlyList2 [b], listShare [c]. Any output list may be null to discard that group.
     */
    private static <T> void findDifference(Comparator<? super T> comparator,
                                          List<? extends T> list1, List<? extends T> list2,
                                          List<T> onlyList1, List<T> onlyList2, List<T> listShare) {
        int list1Size = list1.size();
        int list2Size = list2.size();
        int index1 = 0;
        int index2 = 0;
        while (index1 < list1Size || index2 < list2Size) {
            if (index1 >= list1Size) {
                T item = list2.get(index2++);
                if (onlyList2 != null) {
                    onlyList2.add(item);
                }
                continue;
            }
            if (index2 >= list2Size) {
                T item = list1.get(index1++);
                if (onlyList1 != null) {
                    onlyList1.add(item);
                }
                continue;
            }
            T item1 = list1.get(index1);
            T item2 = list2.get(index2);
            int result = comparator.compare(item1, item2);
            if (result == 0) {
                if (listShare != null) {
                    listShare.add(item1);
                }
                index1++;
                index2++;
            } else if (result < 0) {
                if (onlyList1 != null) {
                    onlyList1.add(item1);
                }
                index1++;
            } else {
                if (onlyList2 != null) {
                    onlyList2.add(item2);
                }
                index2++;
            }
        }
    }

    /**
     * Breadth-first walk returning the sorted refs of visible components; containerList doubles as
     * the queue, seeded with this root. An empty list comes back when the root host is missing or
     * has no visible area in the window, and getChangedViews then reports every stored ref as
     * removed.
     */
    public ArrayList<String> searchViewsShown() {
        ArrayList<String> shownViews = new ArrayList<>();
        ArrayList<WXVContainer> containerList = new ArrayList<>();
        containerList.add(this);
        Rect windowRect = new Rect();
        if (mHost == null || !mHost.getGlobalVisibleRect(windowRect)) {
            return shownViews;
        }

        // The root's own ref is listed whenever its host is visible.
        shownViews.add(getRef());
        // Visible fixed components are listed regardless of their ancestors, and visible fixed
        // containers are queued so their children are walked too.
        for (WXComponent component : mFixedComponentWeakSets) {
            if (component == null) {
                continue;
            }
            if (isViewVisible(component)) {
                shownViews.add(component.getRef());
                if (component instanceof WXVContainer) {
                    containerList.add((WXVContainer) component);
                }
            }
        }

        int index = 0;
        while (index < containerList.size()) {
            WXVContainer component = containerList.get(index);
            // The index advances before the null checks, so a skipped entry cannot stall the loop.
            index++;
            if (component == null) {
                continue;
            }
            View view = component.getHostView();
            // A container without a host view contributes nothing, and its subtree is not walked.
            if (view == null) {
                continue;
            }

            ac listView = null;
            if (view instanceof ac) {
                listView = (ac) view;
            }

            int count = component.getChildCount();
            for (int i = 0;i < count;i++) {
                WXComponent wxComponent = component.getChildAt(i);
                if (null == wxComponent) {
                    continue;
                }
                // fixed views were already searched above, so ignore them.
                if (mFixedComponentWeakSets.contains(wxComponent)) {
                    continue;
                }
                // skip children rejected by the host list view
                if (listView != null && !listView.a(i)) {
                    continue;
                }
                if (!isViewVisible(wxComponent)) {
                    continue;
                }
                // A visible container is both listed and queued; its children are reached only
                // through it, so an invisible container hides its whole subtree even if a child is
                // on screen.
                if (wxComponent instanceof WXVContainer) {
                    containerList.add((WXVContainer) wxComponent);
                    shownViews.add(wxComponent.getRef());
                } else {
                    if (wxComponent != null &&
                            isViewVisible(wxComponent)) {
                        shownViews.add(wxComponent.getRef());
                    } else {
                        FastAppLog.debug(TAG, "Other cases.");
                    }
                }
            }
        }
        // Sorted so the result fits the ordering the merge walk in findDifference expects.
        Collections.sort(shownViews);
        return shownViews;
    }

    /**
     * Visible means a host view exists, ViewCompat.ai accepts it, and getLocalVisibleRect reports
     * that some part of the view is not clipped.
     */
    private static boolean isViewVisible(WXComponent component) {
        if (null == component) {
            return false;
        }

        View host = component.getHostView();
        if (null == host) {
            return false;
        }

        Rect localRect = new Rect();
        return host != null && ViewCompat.ai(host)
                && host.getLocalVisibleRect(localRect);
    }

    /**
     * The helper is built once around the mRootLayout set by createViewImpl and reused afterwards;
     * component and position go straight to FullscreenHelper.
     */
    public void enterFullscreen(WXComponent component, int position) {
        if (fullScreenHelper == null) {
            fullScreenHelper = new FullscreenHelper(mRootLayout);
        }
        fullScreenHelper.enterFullscreen(mContext, component, position);
    }

    /**
     * Does nothing when fullscreen was never entered.
     */
    public void exitFullscreen() {
        if (fullScreenHelper != null) {
            fullScreenHelper.exitFullscreen(mContext);
        }
    }
}
