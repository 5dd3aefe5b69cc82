/*
 * Tab page with a horizontal RecyclerView strip of tabs above a ViewPager2, plus an optional
 * expandable filter header. initListDataLayout builds the strip and the header once the root view
 * exists. onResponseReadyHook then refreshes the tabs and the filter from a server response. A tab
 * tap moves the pager, smooth-scrolls the strip so the tab sits in the centre, and then, when
 * scrolling stops, sends an accessibility focus event for that tab. The adapter outlives view
 * recreation, while tabRecyclerView is cleared in onDestroyView.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ExpandLayoutScroll;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal.HorizontalTabsAdapter;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HorizontalMultiTabsFragment extends MultiTabsFragment2 {
    public static final String TAG = "HorizontalMultiTabsFragment";
    public HorizontalTabsAdapter tabsAdapter;
    public RecyclerView tabRecyclerView;

    /**
     * Reads the field when called, so the scroll listener sees null once onDestroyView has run.
     */
    public static RecyclerView getTabRecyclerView(HorizontalMultiTabsFragment horizontalMultiTabsFragment) {
        return horizontalMultiTabsFragment.tabRecyclerView;
    }

    public static HorizontalTabsAdapter getTabsAdapter(HorizontalMultiTabsFragment horizontalMultiTabsFragment) {
        return horizontalMultiTabsFragment.tabsAdapter;
    }

    @Override
    public void createContentLayout(@NotNull ViewGroup parent) {
        inflater.inflate(R.layout.remotegameservice_fast_layout, parent);
    }

    @Override
    public void onResponseReadyHook(@NotNull DetailResponse<?> response) {
        // A detached fragment ignores the response, and even the superclass does not see it.
        if (isDetached()) {
            return;
        }
        super.onResponseReadyHook(response);
        updateSubTabData(tabItemList);
        // initExpandPageData needs a response, but the refresh calls below run either way.
        if (response != null) {
            initExpandPageData(response.getDataFilterSwitch_());
        }
        // Order matters: refreshExpandLayout may replace dataFilterSwitch with the cached switch,
        // and refreshByFilterData then finds the two equal and skips the reload.
        refreshExpandLayout();
        refreshByFilterData();
    }


    @Override
    public void initListDataLayout() {
        super.initListDataLayout();
        tabRecyclerView = (RecyclerView) rootView.findViewById(R.id.taskController);
        ScreenUiHelper.setViewLayoutPadding(tabRecyclerView);
        // The adapter and its select listener are created only once and kept across view
        // recreation; onDestroyView only detaches the adapter.
        if (tabsAdapter == null) {
            tabsAdapter = new HorizontalTabsAdapter();
            tabsAdapter.setSelectListener(this);
        }
        tabRecyclerView.setAdapter(tabsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layoutManager);
        TabSpacingDecoration lItemDecoration = new TabSpacingDecoration();
        // Index -1 appends the decoration after any decorations already present.
        tabRecyclerView.addItemDecoration(lItemDecoration, -1);
        // Fills the new adapter with the current tabs, because a response may have arrived before
        // this view existed.
        updateSubTabData(tabItemList);

        expandScrollLayout = (ExpandScrollLayout) rootView.findViewById(R.id.task_board);
        expandLayout = (FilterDataLayout) rootView.findViewById(R.id.talktable_login_text);
        expandScrollLayout.setHeadView(expandLayout);
        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
        // Only the simple variant is given the tab content as its scrolling content view.
        if (expandScrollLayout instanceof SimpleExpandScrollLayout) {
            ((SimpleExpandScrollLayout) expandScrollLayout).setContentView(getTabsContentLayout());
        }
        // Has to come after the lookups above, because refreshExpandLayout returns early while
        // expandScrollLayout is null.
        refreshExpandLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabRecyclerView != null) {
            // Detaching lets the kept adapter attach to the next view; nulling the field turns
            // scrollTabToCenter and the idle listener into no-ops.
            tabRecyclerView.setAdapter(null);
        }
        tabRecyclerView = null;
    }

    @Override
    public void onTabSelect(int position) {
        ViewPager2 viewPager2 = getFragmentTabHost();
        if (viewPager2 != null) {
            // false switches the page at once, with no paging animation.
            viewPager2.setCurrentItem(position, false);
        }
        scrollTabToCenter(position);
        reportTabClick(position);
    }

    /**
     * Writes the current switch into the cache and reloads only when both switches are non-null
     * and differ; if either is null, nothing happens.
     */
    public final void refreshByFilterData() {
        BaseDetailResponse.DataFilterSwitch dataFilterSwitch = getCacheFilterSwitch();
        if (dataFilterSwitch == null) {
            return;
        }
        BaseDetailResponse.DataFilterSwitch dataFilterSwitchAfter = this.dataFilterSwitch;
        if (dataFilterSwitchAfter == null) {
            return;
        }
        if (!dataFilterSwitchAfter.equals(dataFilterSwitch)) {
            FilterDataLayout.refreshCacheFilterStr(dataFilterSwitchAfter);
            notifyDataChanged();
        }
    }

    /**
     * With no expand layout, the header is disabled and hidden. Otherwise the current switch wins
     * when its para is non-empty and differs from the cached para, and in every other case the
     * cached switch is adopted. Example: current para "a" and cached para "b" shows the current
     * switch; an empty current para adopts the cache. If either switch is null, the current one is
     * shown, even when it is null.
     */
    public final void refreshExpandLayout() {
        if (expandScrollLayout == null) {
            Logger6.log(TAG, "refreshExpandLayout, expandScrollLayout null");
            return;
        }
        if (!hasExpandLayout) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.setExpandEnabled(false);
            setViewVisibility(expandLayout, View.GONE);
            return;
        }
        expandScrollLayout.setHasExpandLayout(true);
        expandScrollLayout.setExpandEnabled(true);
        setViewVisibility(expandLayout, View.VISIBLE);
        expandLayout.setDataFilterListener(this);
        BaseDetailResponse.DataFilterSwitch initialFilterSwitch = dataFilterSwitch;
        if (initialFilterSwitch == null || getCacheFilterSwitch() == null) {
            expandLayout.setFilterData(initialFilterSwitch);
            return;
        }
        BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = getCacheFilterSwitch();
        if (!TextUtils.isEmpty(initialFilterSwitch.getPara_())
                && !initialFilterSwitch.getPara_().equals(cacheFilterSwitch.getPara_())) {
            expandLayout.setFilterData(initialFilterSwitch);
        } else {
            dataFilterSwitch = cacheFilterSwitch;
            expandLayout.setFilterData(dataFilterSwitch);
        }
    }

    @Override
    public void restoreSelectedSubTab(int defaultSelectedPost) {
        super.restoreSelectedSubTab(defaultSelectedPost);
        if (tabsAdapter != null) {
            tabsAdapter.setDefaultPosition(defaultSelectedPost);
            tabsAdapter.notifyDataSetChanged();
            // Centres on whatever position the adapter now reports as selected.
            scrollTabToCenter(tabsAdapter.getSelectedPosition());
        }
    }

    /**
     * Each call starts a fresh smooth scroll and adds one more listener. That listener removes
     * itself at the first idle state reached while both the view and the adapter still exist.
     */
    public final void scrollTabToCenter(int selectedPosition) {
        if (tabRecyclerView == null) {
            return;
        }
        Context context = getContext();
        RecyclerView.LayoutManager layoutManager = tabRecyclerView.getLayoutManager();
        if (context != null && layoutManager != null) {
            CentralLinearSmoothScroller smoothScroller = new CentralLinearSmoothScroller(context);
            smoothScroller.setTargetPosition(selectedPosition);
            layoutManager.startSmoothScroll(smoothScroller);
            // once scrolling stops, announce the selected tab for accessibility and detach
            tabRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView mRecyclerView, int newState) {
                    super.onScrollStateChanged(mRecyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The fields are read again at callback time, because the view may have
                        // been destroyed while the scroll ran.
                        if (getTabRecyclerView(HorizontalMultiTabsFragment.this) != null
                                && getTabsAdapter(HorizontalMultiTabsFragment.this) != null) {
                            RecyclerView.ViewHolder lastVisibleViewHolder = getTabRecyclerView(HorizontalMultiTabsFragment.this)
                                    .findViewHolderForAdapterPosition(
                                            getTabsAdapter(HorizontalMultiTabsFragment.this).getSelectedPosition());
                            if (lastVisibleViewHolder
                                    instanceof HorizontalTabsAdapter.ViewHolder) {
                                HorizontalTabsAdapter.ViewHolder tabsViewHolder = ((HorizontalTabsAdapter.ViewHolder)lastVisibleViewHolder);
                                if (tabsViewHolder.getToggleButton() != null) {

                                    // A focus event on the selected tab's toggle button lets
                                    // accessibility services announce the tab.
                                    tabsViewHolder.getToggleButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            }
                            getTabRecyclerView(HorizontalMultiTabsFragment.this).removeOnScrollListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the fragment's tabItemList field, not the tabItems argument, into a new list. Later
     * changes to the field therefore do not reach the adapter until this method runs again.
     */
    @Override
    public void updateSubTabData(@NotNull List<? extends PageTabInfo> tabItems) {
        if (tabsAdapter != null) {
            tabsAdapter.setItemList(new ArrayList<>(tabItemList));
            tabsAdapter.setDefaultPosition(getDefaultSelectedPosition());
            tabsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one fixed gap after every tab except the last. rightToLeft takes the result of
     * FormatUtils.isTablet at construction, and when it is true the gap goes on the left edge
     * instead of the right.
     */
    public static class TabSpacingDecoration extends RecyclerView.ItemDecoration {
        public boolean rightToLeft;

        public TabSpacingDecoration() {
            this.rightToLeft = FormatUtils.isTablet(ApplicationWrapper.getInstance().getContext());
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State iState) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null) {
                return;
            }
            // Example: with 3 tabs, positions 0 and 1 get the gap and position 2 gets none.
            if (recyclerView.getChildAdapterPosition(view) != adapter.getItemCount() - 1) {
                // The cast drops any fractional pixel of the dimension.
                int interval = (int) recyclerView.getResources().getDimension(R.dimen.appgallery_card_elements_margin_xl);
                if (rightToLeft) {
                    outRect.left = interval;
                } else {
                    outRect.right = interval;
                }
            }
        }
    }
}
