/*
 * Multi-tab page whose sub tabs are drawn as a horizontal RecyclerView strip above a ViewPager2
 * host. A tab click comes back through onTabSelect, which jumps the pager to that page without
 * animation, smooth-scrolls the strip to the tab and reports the click. Tab data from the tab
 * response lands in the inherited tabItemList and is copied into the strip adapter. An optional
 * expandable filter layout is also managed. After new tab data the fragment decides whether the
 * expand area is shown and may adopt a cached filter. It reloads data when the current filter
 * differs from the cached one.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ExpandLayoutScroll;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsFragment;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.PageTabInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HorizontalMultiTabsFragment
        extends MultiTabsFragment<AppListFragmentProtocol<AppListFragmentRequest>> {

    private static final String TAG = "HorizontalMultiTabsFragment";

    private RecyclerView tabsRecyclerView;
    private HorizontalTabsAdapter tabsRecyclerViewAdapter;

    @Override
    public void createContentLayout(@NotNull ViewGroup container) {
        inflater.inflate(1896677812, container);
    }

    @Override
    public void initLayoutBySuccRes(@Nullable ITabResponse response) {
        super.initLayoutBySuccRes(response);
    }

    @Override
    public void initListDataLayout() {
        super.initListDataLayout();
        tabsRecyclerView = (RecyclerView) rootView.findViewById(1896483447);
        ScreenUiHelper.setViewLayoutPadding(tabsRecyclerView);
        // The adapter is created once and kept across view recreation, so its list and selection
        // survive. onDestroyView only detaches it.
        if (tabsRecyclerViewAdapter == null) {
            tabsRecyclerViewAdapter = new HorizontalTabsAdapter();
            tabsRecyclerViewAdapter.setSelectListener(this);
        }
        tabsRecyclerView.setAdapter(tabsRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabsRecyclerView.setLayoutManager(linearLayoutManager);
        HorizonSpaceItemDecoration messageItem = new HorizonSpaceItemDecoration();
        // Index -1 appends the decoration after any existing ones.
        tabsRecyclerView.addItemDecoration(messageItem, -1);
        // updateSubTabData uses the adapter without a null check, so it must run only after the
        // adapter exists.
        updateSubTabData(tabItemList);

        expandScrollLayout = (ExpandScrollLayout) rootView.findViewById(1896482009);
        // refreshExpandLayout below needs expandScrollLayout to be set. Without it, the method
        // only logs.
        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
        if (expandScrollLayout instanceof SimpleExpandScrollLayout) {
            ((SimpleExpandScrollLayout) expandScrollLayout).setContentView((getTabsContentLayout()));
        }
        refreshExpandLayout();
    }

    @Override
    public void initSubTabData(ITabResponse tabResponse) {
        // Tab data arriving after the fragment is detached is dropped.
        if (isDetached()) {
            return;
        }
        super.initSubTabData(tabResponse);
        updateSubTabData(tabItemList);
        // With a null response no filter switch is read, but the layout refresh and the filter
        // refresh still run.
        if (tabResponse != null) {
            initExpandPageData(tabResponse.getDataFilterSwitch());
        }
        // Order matters: refreshExpandLayout may replace dataFilterSwitch with the cached filter.
        // refreshByFilterData then compares against that same cache, so an adopted cache causes no
        // extra reload.
        refreshExpandLayout();
        refreshByFilterData();
    }

    private void refreshExpandLayout() {
        if (expandScrollLayout == null) {
            Logger6.log(TAG, "refreshExpandLayout, expandScrollLayout null");
            return;
        }
        // Without an expand layout, both the expand flag and expanding are turned off, and any
        // existing expand view is hidden.
        if (!hasExpandLayout) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.setExpandEnabled(false);
            setViewVisibility(expandLayout, View.GONE);
        } else {
            inflateExpendLayout();
            // Inflation may still leave no expand view. Expansion is then disabled and no filter
            // is applied.
            if (expandLayout == null) {
                expandScrollLayout.setHasExpandLayout(false);
                expandScrollLayout.setExpandEnabled(false);
                return;
            }
            expandScrollLayout.setHasExpandLayout(true);
            expandScrollLayout.setExpandEnabled(true);
            setViewVisibility(expandLayout, View.VISIBLE);
            expandLayout.setDataFilterListener(this);
            if (dataFilterSwitch != null && getCacheFilterSwitch() != null) {
                BaseDetailResponse.DataFilterSwitch cacheFilter = getCacheFilterSwitch();
                // prefer the cached filter when the current one has no para or the same para
                if (TextUtils.isEmpty(dataFilterSwitch.getPara_())
                        || dataFilterSwitch.getPara_().equals(cacheFilter.getPara_())) {
                    // Example: a current para that is empty, or "a" against a cached "a", adopts
                    // the cached filter. A current "b" against a cached "a" keeps the current one.
                    dataFilterSwitch = cacheFilter;
                }
            }
            expandLayout.setFilterData(dataFilterSwitch);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching unbinds the retained adapter from this view. Nulling the field makes
        // scrollTabToCenter, and any idle callback still pending, skip the old view.
        if (tabsRecyclerView != null) {
            tabsRecyclerView.setAdapter(null);
        }
        tabsRecyclerView = null;
    }

    @Override
    public void onTabSelect(int position) {
        ViewPager2 fragmentTabHost = getFragmentTabHost();
        if (fragmentTabHost != null) {
            // Passing false switches pages without the paging animation.
            fragmentTabHost.setCurrentItem(position, false);
        }
        scrollTabToCenter(position);
        reportTabClick(position);
    }

    @Override
    public void restoreSelectedSubTab(int pageIndex) {
        // After the parent restores the page, the strip selection is reset to that index. The
        // strip then scrolls to the position the adapter reports as selected.
        super.restoreSelectedSubTab(pageIndex);
        if (tabsRecyclerViewAdapter != null) {
            tabsRecyclerViewAdapter.setDefaultPosition(pageIndex);
            tabsRecyclerViewAdapter.notifyDataSetChanged();
            scrollTabToCenter(tabsRecyclerViewAdapter.getSelectedPosition());
        }
    }

    @Override
    public void updateSubTabData(@NotNull List<? extends PageTabInfo> tabItems) {
        // Copies the inherited tabItemList rather than using the parameter, so the adapter holds
        // its own list. The default selection is reapplied on every update.
        tabsRecyclerViewAdapter.setItemList(new ArrayList<>(tabItemList));
        tabsRecyclerViewAdapter.setDefaultPosition(getDefaultSelectedPosition());
        tabsRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void refreshByFilterData() {
        BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = getCacheFilterSwitch();
        // Reloads only when both filters exist and differ, first passing the current filter to
        // FilterDataLayout.refreshCacheFilterStr. Equal or missing filters leave the data as it
        // is.
        if (cacheFilterSwitch != null && dataFilterSwitch != null && !dataFilterSwitch.equals(cacheFilterSwitch)) {
            FilterDataLayout.refreshCacheFilterStr(dataFilterSwitch);
            notifyDataChanged();
        }
    }

    private void scrollTabToCenter(int position) {
        // The strip view, context or layout manager may be gone when this is called after
        // teardown. The scroll is then skipped.
        if (tabsRecyclerView == null) {
            return;
        }
        Context context = getContext();
        RecyclerView.LayoutManager layoutManager = tabsRecyclerView.getLayoutManager();
        if (context == null || layoutManager == null) {
            return;
        }
        CentralLinearSmoothScroller smoothScroller = new CentralLinearSmoothScroller(context);
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);

        // One-shot listener: on the first idle state it sends a focus accessibility event from the
        // selected tab's toggle button, then removes itself. It reads the adapter's selected
        // position at that moment, not the position passed in.
        tabsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The view and adapter are checked again because the view may be destroyed before
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && tabsRecyclerView != null
                    && tabsRecyclerViewAdapter != null) {
                    HorizontalTabsAdapter.ViewHolder viewHolder =
                        (HorizontalTabsAdapter.ViewHolder) tabsRecyclerView
                            .findViewHolderForAdapterPosition(tabsRecyclerViewAdapter.getSelectedPosition());
                    if (viewHolder != null && viewHolder.getToggleButton() != null) {
                        viewHolder.getToggleButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                    tabsRecyclerView.removeOnScrollListener(this);
                }
            }
        });
    }

    /**
     * define decoration to add horizontal item padding.
     */
    public static class HorizonSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private boolean isRTL;

        /**
         * The layout direction is read once here from the default locale, so a later locale change
         * is not picked up by an existing decoration.
         */
        private HorizonSpaceItemDecoration() {
            // In a right-to-left layout the gap goes on the left. Otherwise it goes on the right.
            isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // No gap after the last tab, and none when no adapter is set. Example: with three
            // tabs, positions 0 and 1 get the gap and position 2 gets none.
            if (parent.getAdapter() == null
                    || parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                return;
            }
            // The gap comes from a dimension resource and is truncated to whole pixels.
            int horizontalSpace = (int) parent.getResources().getDimension(1896284498);
            if (isRTL) {
                outRect.left = horizontalSpace;
            } else {
                outRect.right = horizontalSpace;
            }
        }
    }
}
