/*
 * Holds up to five recommended scenes in a ViewPager backed by a VpAdapter, newest at position 0.
 * setSceneRecommend matches a scene by service link and either leaves it where it is when it is
 * already first, moves it to the front when it is elsewhere, or inserts it at the front when it is
 * new; every insertion stamps an add time, trims the tail and refreshes the pager. While the
 * container is attached to a window, an observer registered with FootPrintManager passes scene
 * state changes to the adapter and to the menu flags of matching page views. A
 * PageIndicatorListener, if set, hears each page selection and each adapter data change.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.FootPrintManager;
import com.huawei.fastapp.app.management.model.FootPrintManager.SceneRecommendListener;
import com.huawei.fastapp.Logger;

import java.util.ArrayList;

public class SceneRecommendContainer extends LinearLayout {

    private static final String TAG = "SceneRecommendContainer";

    /**
     * Serves both as the list's length cap and as the pager's offscreen limit.
     */
    private static final int MAX_SIZE = 5;

    private VpAdapter adapter;

    private ViewPager viewPager;

    private PageIndicatorListener pageIndicatorListener;

    /**
     * Turns each event into a call to notifyRecommendState with a menu id: 1 for state changes, 2
     * for display changes, and 0 for an added scene (checked true) or a hidden one (checked
     * false).
     */
    private SceneRecommendListener sceneInfoObserver =
            new SceneRecommendListener() {
                @Override
                public void onSceneStateChanged(SceneInfo sceneInfo, boolean checkedStatus) {
                    super.onSceneStateChanged(sceneInfo, checkedStatus);
                    notifyRecommendState(sceneInfo, checkedStatus, 1);
                }

                @Override
                public void onSceneDisplayChanged(SceneInfo sceneInfo, boolean checkedStatus) {
                    super.onSceneDisplayChanged(sceneInfo, checkedStatus);
                    notifyRecommendState(sceneInfo, checkedStatus, 2);
                }

                @Override
                public void onSceneAdded(SceneInfo sceneInfo) {
                    super.onSceneAdded(sceneInfo);
                    notifyRecommendState(sceneInfo, true, 0);
                }

                @Override
                public void onSceneHidden(SceneInfo sceneInfo) {
                    super.onSceneRemoved(sceneInfo);
                    notifyRecommendState(sceneInfo, false, 0);
                }
            };

    public SceneRecommendContainer(Context context) {
        this(context, null);
    }

    public SceneRecommendContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneRecommendContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_scene_recommend_container, this);
        viewPager = findViewById(R.id.vpViewPager);
        adapter = new VpAdapter(getContext());
        // With a limit of MAX_SIZE on each side, every page the capped list can hold stays built,
        // which matters because page views are later reached through getChildAt.
        viewPager.setOffscreenPageLimit(MAX_SIZE);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPx) {}

                    @Override
                    public void onPageSelected(int position) {
                        // Gives the indicator the selected position and its scene, then asks the
                        // view at that child index to updateTime with the same scene.
                        if (pageIndicatorListener != null) {
                            pageIndicatorListener.onPageChanged(
                                    position, adapter.getSceneInfos().get(position));
                        }
                        // A child missing or out-of-range list access here is logged and
                        // swallowed, so a page change never crashes the pager.
                        try {
                            View child = viewPager.getChildAt(position);
                            if (child instanceof BaseSceneView) {
                                ((BaseSceneView) child).updateTime(adapter.getSceneInfos().get(position));
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "updateRecommendState throw");
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });
        // Each notifyDataSetChanged reaches the indicator listener with the whole list, so the
        // indicator can rebuild after every insert, move, trim or clear.
        adapter.registerDataSetObserver(
                new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        if (pageIndicatorListener != null) {
                            pageIndicatorListener.onRecommendListChanged(adapter.getSceneInfos());
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FootPrintManager manager = FootPrintManager.getInstance();
        // The same observer is registered as both kinds of listener; onDetachedFromWindow removes
        // both, so a detached container gets no scene events.
        manager.addListener(sceneInfoObserver);
        manager.addRecommendListener(sceneInfoObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        FootPrintManager manager = FootPrintManager.getInstance();
        manager.removeListener(sceneInfoObserver);
        manager.removeRecommendListener(sceneInfoObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Creates the list if needed, stamps the add time, inserts at position 0, trims, refreshes and
     * scrolls to page 0. For example, with [A, B, C, D, E], adding F gives [F, A, B, C, D] and E
     * is dropped.
     */
    private void addRecommendFirst(@NonNull SceneInfo newScene) {
        if (adapter == null) {
            Logger.e(TAG, "vpAdapter is null");
            return;
        }
        if (adapter.getSceneInfos() == null) {
            adapter.setSceneInfos(new ArrayList<>());
        }
        newScene.setAddTime(System.currentTimeMillis());
        adapter.getSceneInfos().add(0, newScene);
        trimToMaxSize();
        safeNotifyDataChanged();
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Does nothing for a null scene, an empty service link or an empty list; otherwise it updates
     * the adapter's item state, then sets the menu flag on every page whose link matches the
     * trimmed link, ignoring case.
     */
    private void notifyRecommendState(SceneInfo sceneInfo, boolean checkedStatus, int menuId) {
        if (sceneInfo != null
                && !TextUtils.isEmpty(sceneInfo.getServiceLink())
                && adapter != null
                && adapter.getSceneInfos() != null
                && !adapter.getSceneInfos().isEmpty()) {
            String serviceLink = sceneInfo.getServiceLink().trim();
            adapter.updateItemState(menuId, checkedStatus, serviceLink);
            // Starting at -1 and incrementing first keeps index equal to the list position, even
            // after the continue below.
            int index = -1;
            for (SceneInfo info : adapter.getSceneInfos()) {
                index++;
                if (info != null && serviceLink.equalsIgnoreCase(info.getServiceLink())) {
                    BaseSceneView child = null;
                    if (viewPager.getChildAt(index) instanceof SceneFastAppView) {
                        child = (SceneFastAppView) viewPager.getChildAt(index);
                    } else if (viewPager.getChildAt(index) instanceof SceneCardView) {
                        child = (SceneCardView) viewPager.getChildAt(index);
                    } else {
                        Logger.d(TAG, "Other cases.");
                        continue;
                    }
                    // The flag receives the inverse of checkedStatus.
                    child.setMenuFlag(menuId, !checkedStatus);
                }
            }
        }
    }

    private void trimToMaxSize() {
        if (adapter != null && adapter.getSceneInfos() != null) {
            // Removes from the tail, where the oldest entries sit, until at most MAX_SIZE remain.
            while (adapter.getSceneInfos().size() > MAX_SIZE) {
                adapter.getSceneInfos().remove(adapter.getSceneInfos().size() - 1);
            }
        }
    }

    /**
     * Compares with exact, case-sensitive equals; an empty list or a first entry with a null link
     * gives false.
     */
    private boolean isRecommendAtFirst(@NonNull SceneInfo recommendInfo) {
        if (adapter != null
                && adapter.getSceneInfos() != null
                && adapter.getSceneInfos().size() > 0) {
            SceneInfo first = adapter.getSceneInfos().get(0);
            if (first.getServiceLink() != null
                    && first.getServiceLink().equals(recommendInfo.getServiceLink())) {
                Logger.d(TAG, "isRecommendAtFirst true -------------->");
                return true;
            }
        }
        return false;
    }

    /** 保证多线程同时调用notifyDataChanged函数时的稳定性 */
    private synchronized void safeNotifyDataChanged() {
        // Refreshes only when the pager has an adapter; an exception thrown during the refresh is
        // logged and dropped.
        if (viewPager != null && viewPager.getAdapter() != null) {
            try {
                viewPager.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                Logger.e(TAG, "safeNotifyDataChanged throw");
            }
        }
    }

    /**
     * Scans from the tail and removes only the first match it meets, which is the last occurrence,
     * then puts recommendInfo at the front through addRecommendFirst with a fresh add time. For
     * example, [A, B, C] with C gives [C, A, B].
     */
    private boolean updateRecommendIfNeeded(@NonNull SceneInfo recommendInfo) {
        if (adapter == null
                || adapter.getSceneInfos() == null
                || adapter.getSceneInfos().size() <= 0) {
            return false;
        }
        int removeIndex = -1;
        // The break after the removal keeps the loop from reading on after the list has shrunk.
        for (int index = adapter.getSceneInfos().size() - 1; index >= 0; index--) {
            SceneInfo info = adapter.getSceneInfos().get(index);
            if (info.getServiceLink() != null
                    && info.getServiceLink().equals(recommendInfo.getServiceLink())) {
                removeIndex = index;
                adapter.getSceneInfos().remove(removeIndex);
                Logger.d(TAG, "updateRecommendIfNeeded true -------------->" + removeIndex);
                break;
            }
        }
        boolean needUpdate = removeIndex != -1;
        if (needUpdate) {
            addRecommendFirst(recommendInfo);
            return true;
        }
        return false;
    }

    public void clearRecommend() {
        if (adapter != null && adapter.getSceneInfos() != null) {
            // Empties the adapter's list in place and refreshes, so onRecommendListChanged
            // receives an empty list.
            adapter.getSceneInfos().clear();
            safeNotifyDataChanged();
        }
    }

    public void setSceneRecommend(SceneInfo recommendInfo, String recommendTitle) {
        Logger.d(TAG, "setSceneRecommend--->");
        // A null recommendation is ignored and leaves the list unchanged.
        if (recommendInfo == null) {
            return;
        }
        // 首先通过Recommend的 服务URL 来判断是否已存在，已存在且在第一个不用重新处理，直接返回
        if (isRecommendAtFirst(recommendInfo)) {
            return;
        }
        // 如果存在并且不是在第一个，则将其移到第一个位置
        if (updateRecommendIfNeeded(recommendInfo)) {
            return;
        }
        addRecommendFirst(recommendInfo);
    }

    public ArrayList<SceneInfo> getSceneRecommendList() {
        return adapter.getSceneInfos();
    }

    public VpAdapter getVpAdapter() {
        return adapter;
    }

    public ViewPager getVpViewPager() {
        return viewPager;
    }

    public void setCurrent(int position) {
        // Scrolls with animation; onPageSelected then notifies the indicator listener.
        viewPager.setCurrentItem(position, true);
    }

    public void setPageIndicatorListener(PageIndicatorListener pageIndicatorListener) {
        this.pageIndicatorListener = pageIndicatorListener;
    }

    /**
     * Receives onPageChanged after each page selection and onRecommendListChanged after every
     * adapter data change.
     */
    public interface PageIndicatorListener {

        void onPageChanged(int index, SceneInfo sceneInfo);

        void onRecommendListChanged(ArrayList<SceneInfo> recommendSceneList);
    }
}
