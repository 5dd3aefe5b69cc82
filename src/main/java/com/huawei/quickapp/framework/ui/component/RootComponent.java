/*
 * Acts as the top of a component tree: it builds the RootLayout host, tracks fixed components,
 * single-choice groups and full-screen listeners, and works out when watched components appear or
 * disappear. Appearance work starts in handleAppearEvent, which defers handleAppearEventInner.
 * That pass reads the map of AppearanceHelper entries and either tests each helper directly or
 * diffs the sorted visible refs from searchViewsShown against the previous scan using
 * doubleListCompare. Full screen goes through a card helper or a DeviceUtils2 helper, and
 * mNeedCardFullScreen records which one exitFullscreen must use. Listeners are told only when a
 * helper reports success.
 */
package com.huawei.quickapp.framework.ui.component;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.DelayedJobHelper;
import com.huawei.fastapp.CardFullScreenHelper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.view.RootLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RootComponent extends QAVContainer {

    private static final String TAG = "RootComponent";
    private static final int MAX_LOOP_NUM = 0;

    /**
     * Host view built by createViewImpl; addView places children into it with RelativeLayout
     * params.
     */
    private RootLayout mRootLayout;
    // SingleChoice hashcode-component ref
    private Map<String, SingleChoice> singleChoiceMap;

    private DeviceUtils2 fullScreenHelper;
    private CardFullScreenHelper mCardFullScreenHelper;
    /**
     * Listeners keyed by their hash code; created lazily in saveFullScreenListener and null until
     * the first listener is saved.
     */
    private HashMap<Integer, IFullScreenListener> mFullScreenListenerHashMap;
    /**
     * Set by enterCardFullScreen and cleared by enterFullscreen or exitCardFullScreen; together
     * with a non-NORMAL execution mode it sends exitFullscreen down the card path.
     */
    private boolean mNeedCardFullScreen = false;

    /**
     * Weak-keyed set, so fixed components drop out once nothing else holds them; searchViewsShown
     * scans these first and skips them when it meets them again as children.
     */
    private Set<QAComponent> mFixedComponentWeakSets = Collections.newSetFromMap(new WeakHashMap<QAComponent, Boolean>());
    private FloatingHelper floatingHelper;
    /**
     * One AppearanceHelper per component ref; Scroller.bindEvents adds entries and fireAppearEvent
     * removes entries whose helper or component is gone.
     */
    private Map<String, AppearanceHelper> appearanceHelperMap = new HashMap<>();
    /**
     * Sorted refs that the last searchViewsShown call found visible; empty means there is no
     * baseline, so the next pass tests every helper instead of diffing.
     */
    private ArrayList<String> lastShownViesHashcode = new ArrayList<>();

    public RootComponent(QASDKInstance instance, String id, QAVContainer parent) {
        super(instance, id, parent);
    }

    /**
     * Splits two lists into elements only in the first (notIn2), only in the second (notIn1) and
     * in both (inselect). When needPreSorted is true, both input lists are sorted in place with
     * delegate, so callers see their own lists reordered. If one list is null, the whole other
     * list goes to the matching output, which must then be non-null; the merge path skips null
     * outputs instead.
     */
    public static <T> void doubleListCompare(Comparator<? super T> delegate, boolean needPreSorted,
                                             List<? extends T> sorted1, List<? extends T> sorted2, List<T> notIn2, List<T> notIn1,
                                             List<T> inselect) {
        if (sorted1 == null && sorted2 == null) {
            return;
        }
        if (sorted1 == null && sorted2 != null) {
            notIn1.addAll(sorted2);
            return;
        }
        if (sorted2 == null && sorted1 != null) {
            notIn2.addAll(sorted1);
            return;
        }
        // findDifference assumes both lists are ordered by the same comparator, and without that
        // order it produces wrong splits.
        if (needPreSorted) {
            Collections.sort(sorted1, delegate);
            Collections.sort(sorted2, delegate);
        }
        findDifference(delegate, sorted1, sorted2, notIn2, notIn1, inselect);
    }

    /**
     * Clears the card flag before trying, so later exits go to the device helper even if this one
     * fails; returns false when no card helper was ever created.
     */
    private boolean exitCardFullScreen() {
        boolean result = false;
        if (mCardFullScreenHelper != null) {
            mNeedCardFullScreen = false;
            result = mCardFullScreenHelper.exitFullScreen(mContext);
        }
        return result;
    }

    /**
     * A single merge walk over two ascending lists in O(len1 + len2). For example, [a, c, d]
     * against [b, c] sends a to notIn2, b to notIn1 and c to inselect, then d to notIn2 once the
     * second list runs out. Equal elements pair one to one, so [a, a] against [a] puts one a in
     * inselect and one in notIn2.
     */
    private static <T> void findDifference(Comparator<? super T> delegate, List<? extends T> sorted1, List<? extends T> sorted2,
                                           List<T> notIn2, List<T> notIn1, List<T> inselect) {
        if (sorted1 == null) {
            return;
        }
        int len1 = sorted1.size();
        int len2 = sorted2 == null ? 0 : sorted2.size();
        int i1 = 0;
        int i2 = 0;
        T card1 = null; //sorted1 of i1
        T card2 = null; //sorted2 of i2
        while (i1 < len1 || i2 < len2) {
            if (i1 >= len1) { //sorted1已遍历完，直接处理sorted2
                card2 = sorted2.get(i2);
                if (notIn1 != null) {
                    notIn1.add(card2);
                }
                if (++i2 >= len2) { //组件2遍历完了，退出
                    break;
                } else {
                    continue;
                }
            }
            if (i2 >= len2) { //sorted2已遍历完，直接处理sorted1
                card1 = sorted1.get(i1);
                if (notIn2 != null) {
                    notIn2.add(card1);
                }
                if (++i1 >= len1) { //组件1遍历完了，退出
                    break;
                } else {
                    continue;
                }
            }

            //两个都未遍历完
            card1 = sorted1.get(i1);
            card2 = sorted2.get(i2);
            // The compare result picks which pointer advances: equal moves both, negative moves
            // the first, positive moves the second.
            int result = delegate.compare(card1, card2);
            if (result == 0) { // 相等
                if (inselect != null) {
                    inselect.add(card1);
                }
                i1++;
                i2++;
            } else if (result < 0) { // 第一个元素比较小，移动第一个指针
                if (notIn2 != null) {
                    notIn2.add(card1);
                }
                i1++;
            } else { // 第一个元素大，移动第二个指针
                if (notIn1 != null) {
                    notIn1.add(card2);
                }
                i2++;
            }
        }
    }

    /**
     * Applies one known state to every ref in beFireViews. Refs with no helper or no aware child
     * are removed from fireComps, which prunes stale entries; helpers that are not watching, or
     * whose component has no host view, are left alone. setAppearStatus returns the new status,
     * and the component is told only when isWatch accepts it: status 1 as appear, anything else as
     * disappear.
     */
    private void fireAppearEvent(ArrayList<String> beFireViews, boolean alreadyShown, Map<String, AppearanceHelper> fireComps) {
        for (String fireviewRef : beFireViews) {
            AppearanceHelper helper = fireComps.get(fireviewRef);
            if (helper == null) {
                fireComps.remove(fireviewRef);
                continue;
            }
            QAComponent c = helper.getAwareChild();
            if (c == null) {
                fireComps.remove(fireviewRef);
                continue;
            }
            if (!helper.isWatch() || c.getHostView() == null) {
                continue;
            }

            int status = helper.setAppearStatus(alreadyShown);
            if (helper.isWatch(status)) {
                c.notifyAppearStateChange((status == 1) ? "appear" : "disappear");
            }
        }
    }

    private void handleAppearEventInner() {
        Map<String, AppearanceHelper> fireComps = getRootComponent().getAppearanceComponents();
        if (fireComps == null || fireComps.isEmpty()) {
            return;
        }

        if (fireComps.size() < MAX_LOOP_NUM) {
            handleAppearEventWithLoopMap(fireComps);
            lastShownViesHashcode.clear();
        } else {
            // With no baseline, a diff would report every visible ref as newly shown, so this pass
            // stores the current scan and evaluates each helper directly.
            if (lastShownViesHashcode.isEmpty()) {//第一次初始化或者lastShownViesHashcode被清空，则使用第一次loopViewTree的思路
                lastShownViesHashcode = searchViewsShown();
                handleAppearEventWithLoopMap(fireComps);
            } else {
                // With a baseline, only refs whose visibility changed since the last scan are
                // fired; getChangedViews also replaces the baseline.
                handleAppearEventWithLoopViewtree(fireComps);
            }
        }
    }

    /**
     * Evaluates every helper's visibility directly. For a list container whose host view's parent
     * is an IRecyclerView, the helper's cell position must also be reported shown by that
     * recycler, so a visible view in an unshown cell counts as hidden. Unlike fireAppearEvent,
     * null entries are skipped but not removed.
     */
    private void handleAppearEventWithLoopMap(Map<String, AppearanceHelper> fireComps) {
        for (Map.Entry<String, AppearanceHelper> entry : fireComps.entrySet()) {
            AppearanceHelper helper = entry.getValue();
            if (helper == null) {
                continue;
            }
            QAComponent c = helper.getAwareChild();
            if (c == null) {
                continue;
            }
            if (!helper.isWatch() || c.getHostView() == null) {
                continue;
            }
            boolean alreadyShown;
            if (c.isContainerListView()) {
                ViewParent parent = c.getHostView().getParent();
                if (parent instanceof IRecyclerView) {
                    alreadyShown = helper.isViewVisible() && ((IRecyclerView) (parent)).isItemBeShown(helper.getCellPositionINScollable());
                } else {
                    alreadyShown = helper.isViewVisible();
                }
            } else {
                alreadyShown = helper.isViewVisible();
            }
            int status = helper.setAppearStatus(alreadyShown);
            if (helper.isWatch(status)) {
                c.notifyAppearStateChange((status == 1) ? "appear" : "disappear");
            }
        }
    }

    /**
     * Builds shown and hidden ref lists from the diff, then fires appear for the first list and
     * disappear for the second.
     */
    private void handleAppearEventWithLoopViewtree(Map<String, AppearanceHelper> fireComps) {
        ArrayList<String> shownViews = new ArrayList<>();
        ArrayList<String> hideViews = new ArrayList<>();
        getChangedViews(shownViews, hideViews);

        fireAppearEvent(shownViews, true, fireComps);
        fireAppearEvent(hideViews, false, fireComps);
    }

    private static boolean isViewVisible(QAComponent component) {
        if (component == null) {
            return false;
        }
        View host = component.getHostView();
        if (host == null) {
            return false;
        }
        Rect rect = new Rect();
        // host view must pass the ViewCompat check and have a visible local rect
        return ViewCompat.isAttachedToWindow(host) && host.getLocalVisibleRect(rect);
    }

    /**
     * 通知进入全屏
     *
     * @param mode 屏幕方向,仅卡片全屏时有效
     * @param isFullScreen true:普通全屏；false:卡片全屏
     */
    private void notificationEnterFullScreen(String mode, boolean isFullScreen) {
        // Only card entry passes mode on; normal full screen calls onEnterFullScreen with no
        // orientation.
        if ((mFullScreenListenerHashMap != null) && (!mFullScreenListenerHashMap.isEmpty())) {
            if (isFullScreen) {
                for (IFullScreenListener fullScreenListener : mFullScreenListenerHashMap.values()) {
                    if (fullScreenListener != null) {
                        fullScreenListener.onEnterFullScreen();
                    }
                }
            } else {
                for (IFullScreenListener fullScreenListener : mFullScreenListenerHashMap.values()) {
                    if (fullScreenListener != null) {
                        fullScreenListener.onEnterCardFullScreen(mode);
                    }
                }
            }
        }
    }

    private void notificationExitFullScreen() {
        if ((mFullScreenListenerHashMap != null) && (!mFullScreenListenerHashMap.isEmpty())) {
            for (IFullScreenListener fullScreenListener : mFullScreenListenerHashMap.values()) {
                if (fullScreenListener != null) {
                    fullScreenListener.onExitFullScreen();
                }
            }
        }
    }

    public void addFixedComponent(QAComponent c) {
        if (mFixedComponentWeakSets != null) {
            mFixedComponentWeakSets.add(c);
        }
    }

    @Override
    public void addView(View view, int index) {
        // Views are added only when the host is a RootLayout. The index is ignored, and the view
        // is appended with RelativeLayout params that default to wrap content when it has none.
        if ((mHost instanceof RootLayout) && view != null) {
            RootLayout host = (RootLayout) mHost;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            RelativeLayout.LayoutParams layoutParams = ActivityUtils.castTo(params, RelativeLayout.LayoutParams.class, true);
            host.addView(view, layoutParams);
        }
    }

    @Override
    public View createViewImpl() {
        mRootLayout = new RootLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.setLayoutParams(params);

        return mRootLayout;
    }

    /**
     * Sets the card flag before trying, so it stays set even if entry fails; the card helper is
     * created on first use, and listeners hear onEnterCardFullScreen only on success.
     */
    public boolean enterCardFullScreen(QAComponent component, String mode) {
        mNeedCardFullScreen = true;
        if (mCardFullScreenHelper == null) {
            mCardFullScreenHelper = new CardFullScreenHelper();
        }
        boolean fullScreen = mCardFullScreenHelper.enterFullScreen(mContext, component, mode);
        if (fullScreen) {
            notificationEnterFullScreen(mode, false);
        }
        return fullScreen;
    }

    /**
     * Clears the card flag so later exits use the device helper, which is created on first use.
     */
    public boolean enterFullscreen(QAComponent component, int orientation) {
        mNeedCardFullScreen = false;
        if (fullScreenHelper == null) {
            fullScreenHelper = new DeviceUtils2();
        }
        boolean fullScreen = fullScreenHelper.enterFullScreen(mContext, component, orientation);
        if (fullScreen) {
            notificationEnterFullScreen(null, true);
        }
        return fullScreen;
    }

    /**
     * 退出全屏
     */
    public boolean exitFullscreen() {
        // Card exit applies only outside NORMAL execution mode; otherwise this defers to
        // exitFullscreen(true).
        if ((ComponentModuleRegistry.ExecutionMode.NORMAL != ComponentModuleRegistry.getExecutionMode()) && mNeedCardFullScreen) {
            boolean result = exitCardFullScreen();
            if (result) {
                notificationExitFullScreen();
            }
            return result;
        }
        return exitFullscreen(true);
    }

    public Map<String, AppearanceHelper> getAppearanceComponents() {
        return appearanceHelperMap;
    }

    /**
     * Diffs the current scan against lastShownViesHashcode: refs only in the new scan go to
     * changtoAppear, and refs only in the old one go to changtoDisAppear. For example, old [r1,
     * r2] and new [r2, r3] give appear [r3] and disappear [r1]. The new scan then becomes the
     * baseline.
     */
    public void getChangedViews(List<String> changtoAppear, List<String> changtoDisAppear) {
        ArrayList<String> nowShownViews = searchViewsShown();
        doubleListCompare(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1 != null && o2 != null) {
                    return o1.compareTo(o2);
                }
                if (o1 != null) {
                    return 1;
                }
                if (o2 != null) {
                    return -1;
                }
                return 0;
            }
        }, true, nowShownViews, lastShownViesHashcode, changtoAppear, changtoDisAppear, null);
        lastShownViesHashcode = nowShownViews;
    }

    public FloatingHelper getFloatingHelper() {
        if (floatingHelper == null) {
            floatingHelper = new FloatingHelper();
        }
        return floatingHelper;
    }

    /**
     * Returns the first child of the first Scroller child of the root that has any children;
     * returns null if none qualifies.
     */
    public QAComponent getYogaRoot() {
        for (int i = 0; i < mChildren.size(); i++) {
            QAComponent component = ActivityUtils.castTo(mChildren.get(i), QAComponent.class, true);
            if (component instanceof Scroller) {
                Scroller scroller = (Scroller) component;
                if (scroller.mChildren.size() > 0) {
                    return scroller.getChildAt(0);
                }
            }
        }

        return null;
    }

    /**
     * The scan runs through DelayedJobHelper with this component and a delay value of 10 instead
     * of inline, so scroll and layout callers only schedule it.
     */
    public void handleAppearEvent() {
        DelayedJobHelper.Job job =
                new DelayedJobHelper.Job() {
                    @Override
                    public void onDo() {
                        handleAppearEventInner();
                    }
                };
        DelayedJobHelper.scheduleJob(this, 10l, job);
    }

    /**
     * Keeps one checked SingleChoice per ref. If A registers and then B registers with the same
     * ref, A is unchecked and B is stored; registering B again changes nothing. The first item for
     * a ref is stored without being checked or unchecked.
     */
    public void handleSingleChoice(String ref, SingleChoice self) {
        if (null == singleChoiceMap) {
            singleChoiceMap = new HashMap<>(20);
        }
        SingleChoice affect = singleChoiceMap.get(ref);
        if (null == affect) { //还没遇到第一个与之对应的
            singleChoiceMap.put(ref, self);
        } else {
            if (self == affect) {
                return;
            }
            // 至少遇到过第一个与之对应的，将第一个取消
            //并作为后续的比较标准，更新map
            affect.setChecked(false);
            singleChoiceMap.put(ref, self);
        }
    }

    public void removeFixedComponent(QAComponent c) {
        if (mFixedComponentWeakSets != null) {
            mFixedComponentWeakSets.remove(c);
        }
    }

    /**
     * Unknown keys, and a map that is unset or empty, are ignored.
     */
    public void removeFullScreenListener(int key) {
        if ((mFullScreenListenerHashMap != null) && (!mFullScreenListenerHashMap.isEmpty())) {
            mFullScreenListenerHashMap.remove(key);
        }
    }

    /**
     * 监听全屏状态监听事件
     *
     * @param listener 全屏状态监听
     * @return key值
     */
    public int saveFullScreenListener(@NonNull IFullScreenListener listener) {
        if (mFullScreenListenerHashMap == null) {
            mFullScreenListenerHashMap = new HashMap<>();
        }
        // The key is the listener's hash code, so saving the same listener again replaces it, and
        // two listeners with equal hash codes share one slot.
        int key = listener.hashCode();
        mFullScreenListenerHashMap.put(key, listener);
        return key;
    }

    /**
     * Breadth-first scan of visible component refs. The root must have a global visible rect, or
     * the result is empty. The root ref and each visible fixed component are added, and fixed
     * containers are queued. Children of an IRecyclerView host are skipped when their index is not
     * shown. The result is sorted so getChangedViews can merge it.
     */
    public ArrayList<String> searchViewsShown() {
        ArrayList<String> result = new ArrayList<>();
        List<QAVContainer> waitForSearchContainer = new ArrayList<>();
        waitForSearchContainer.add(this);
        Rect temRect = new Rect();
        //1.判断root点是否存活
        if (mHost == null || !mHost.getGlobalVisibleRect(temRect)) {
            return result;
        }
        result.add(getRef());
        //2.遍历一级fix组件
        for (QAComponent fix : mFixedComponentWeakSets) {
            if (fix != null && isViewVisible(fix)) {
                result.add(fix.getRef());
                if (fix instanceof QAVContainer) {
                    waitForSearchContainer.add((QAVContainer) fix);
                }
            }
        }
        //3.遍历一级容器
        for (int i = 0; i < waitForSearchContainer.size(); i++) {
            QAVContainer SearchContainer = waitForSearchContainer.get(i);
            if (SearchContainer == null) {
                continue;
            }
            View SearchView = SearchContainer.getHostView();
            if (SearchView == null) {
                continue;
            }

            IRecyclerView recyclerView =
                    SearchView instanceof IRecyclerView ? (IRecyclerView) SearchView : null;

            int childCount = SearchContainer.getChildCount();
            for (int j = 0; j < childCount; j++) {
                QAComponent child = SearchContainer.getChildAt(j);
                if (child == null) {
                    continue;
                }
                if (mFixedComponentWeakSets.contains(child)) { //过滤掉已经处理过的第一层fixed组件
                    continue;
                }
                if (recyclerView != null && !recyclerView.isItemBeShown(j)) {
                    //已经被回收直接剔除掉
                    continue;
                }

                // Visible containers are both recorded and queued; a hidden component prunes its
                // whole subtree.
                if (isViewVisible(child)) { //判断hostview的可见性
                    if (child instanceof QAVContainer) {
                        waitForSearchContainer.add((QAVContainer) child);
                        result.add(child.getRef());
                    } else {
                        if (isViewVisible(child)) {
                            result.add(child.getRef());
                        }
                    }
                }
            }
        }
        // 排序
        Collections.sort(result);
        return result;
    }

    /**
     * 退出全屏
     */
    public boolean exitFullscreen(boolean delayed) {
        boolean result = false;
        // Uses the same card test as exitFullscreen(); otherwise the device helper exits with
        // delayed passed through. When neither helper applies, false is returned and no listener
        // is notified.
        if ((ComponentModuleRegistry.ExecutionMode.NORMAL != ComponentModuleRegistry.getExecutionMode()) && mNeedCardFullScreen) {
            result = exitCardFullScreen();
        } else if (fullScreenHelper != null) {
            result = fullScreenHelper.exitFullScreen(mContext, delayed);
        }
        if (result) {
            notificationExitFullScreen();
        }
        return result;
    }

    /**
     * Registered through saveFullScreenListener; each callback fires only after the matching
     * helper reports success.
     */
    public interface IFullScreenListener {

        /**
         * Fullscreen.
         */
        void onEnterFullScreen();


        /**
         * Card fullscreen entry.
         *
         * @param orientation screen orientation
         */
        void onEnterCardFullScreen(String orientation);

        /**
         * Exit full screen.
         */
        void onExitFullScreen();
    }
}
