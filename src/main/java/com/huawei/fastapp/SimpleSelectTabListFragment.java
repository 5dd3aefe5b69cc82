/*
 * Shows a single list page, either standalone or as one tab inside a parent fragment that
 * implements ISelectTabListener. When such a parent exists, the parent supplies whether this is
 * the first or last tab and the names of the neighbouring tabs. The list view shows these, and the
 * swipe-to-switch callbacks ask the parent to change tabs. The tab fields survive recreation:
 * onSaveInstanceState writes them, onCreateView reads them back and sets saveState, and
 * initListDataLayout then keeps the restored values instead of asking the parent again. Response
 * pages are merged into the provider, and the first page clears the older data.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.app.appmarket.framework.fragment.FastSwitchTabListView;
import com.huawei.fastapp.app.card.FragFastapp;

import java.util.List;

public class SimpleSelectTabListFragment extends FragFastapp<AppListFragmentProtocol> {

    public static final String TAG = "SimpleSelectTabListFragment";

    public static final String KEY_IS_FIRST_TAB = "isFirstTab";

    public static final String KEY_IS_LAST_TAB = "isLastTab";

    public static final String KEY_NEXT_TAB_NAME = "nextTabName";

    public static final String KEY_PREVIOUS_TAB_NAME = "previousTabName";

    public static final String KEY_IS_SAVE_STATE = "isSaveState";

    /**
     * The four tab fields are filled either from the parent listener or from the saved Bundle;
     * nextTabName and previousTabName can become null if the Bundle lacks their keys.
     */
    public boolean firstTab = false;

    public boolean lastTab = false;

    public String nextTabName = "";

    public String previousTabName = "";

    /**
     * True only when onCreateView found the flag in a Bundle, which onSaveInstanceState always
     * writes as true.
     */
    public boolean saveState = false;

    @Override
    public View getExpandLayout() {
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        // Set after super.initData so the superclass cannot turn network caching back on for this
        // page.
        this.supportNetwrokCache = false;
    }

    @Override
    public void goBackToTop() {
        // A page already at the top only logs when debug logging is on; otherwise the list scrolls
        // to the top.
        if (isOnTop()) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.debug(TAG, "onColumnReselected: is already OnTop and return ");
            }
        } else {
            scrollListToTop();
        }
    }

    @Override
    public int getLayoutId() {
        // The switch variant of the layout is used only when the parent can handle tab switching,
        // matching the check in initListDataLayout.
        int layoutId = R.layout.simple_widget_detail_pulluplistview;
        if (getParentFragment() instanceof ISelectTabListener) {
            layoutId = R.layout.simple_switch_widget_detail_pulluplistview;
        }
        return layoutId;
    }

    @Override
    public void initListDataLayout() {
        super.initListDataLayout();
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ISelectTabListener listener = (ISelectTabListener) parent;
            // After a restore the saved values are kept, so the tab info shown is the state from
            // before recreation rather than the parent's current answer.
            if (!saveState) {
                firstTab = listener.onFirstTab();
                lastTab = listener.onLastTab();
                nextTabName = listener.onNextTabName();
                previousTabName = listener.onPreviousTabName();
            }
            // The tab info is pushed only if the inflated list view is the switching type; other
            // list views ignore it.
            if (listView instanceof FastSwitchTabListView) {
                ((FastSwitchTabListView) listView).setTabInfo(firstTab, lastTab, previousTabName, nextTabName);
            }
        }
    }

    @Override
    public void initTitleInfo() {
    }

    @Override
    public void onRefreshTabPage() {
    }

    @Override
    public List<PageTabInfo> getTabItemList(ITabResponse response) {
        return null;
    }

    @Override
    public void onSelectedMultiTabPage(int position) {
    }

    @Override
    public boolean isChildOnTop() {
        return isOnTop();
    }

    @Override
    public void onResponseReadyHook(DetailResponse<?> mdetail) {
    }

    @Override
    public boolean isOnTop() {
        // A list that cannot scroll upward (direction -1) is at the top; with no list view the
        // page counts as not on top.
        return listView != null && !ViewCompat.canScrollVertically(listView, -1);
    }

    @Override
    public boolean isHomeTabPage() {
        return false;
    }

    @Override
    public boolean onCompleted(TaskFragment task, TaskFragment.Response response) {
        new StringBuilder().append("onCompleted:").append(this);
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ISelectTabListener listener = (ISelectTabListener) parent;
            new StringBuilder().append("onCompleted:").append(listener.onPreviousTabName());
        }
        return super.onCompleted(task, response);
    }

    @Override
    public boolean isMultiTabPage() {
        return false;
    }

    @Override
    public void setTabItemList(List<PageTabInfo> items) {
    }

    @Override
    public boolean isSecondaryMultiPage() {
        return false;
    }

    @Override
    public int getTabItemListSize() {
        return 0;
    }

    @Override
    public void addDefaultPageData(RequestBean request, ITabResponse response) {
    }

    @Override
    public boolean isSimpleDataPage() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSwitchPrevious() {
        super.onSwitchPrevious();
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ISelectTabListener listener = (ISelectTabListener) parent;
            new StringBuilder().append("onSwitchPrevious:").append(listener.onPreviousTabName());
            // The superclass handles the swipe first; the parent listener then performs the actual
            // tab change.
            listener.onSelectPreviousTab();
        }
    }

    @Override
    public void onSwitchNext() {
        super.onSwitchNext();
        Fragment parent = getParentFragment();
        if (parent instanceof ISelectTabListener) {
            ISelectTabListener listener = (ISelectTabListener) parent;
            new StringBuilder().append("onSwitchNext:").append(listener.onNextTabName());
            // Same sequence as onSwitchPrevious, but toward the next tab.
            listener.onSelectNextTab();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(KEY_IS_FIRST_TAB, firstTab);
        outState.putBoolean(KEY_IS_LAST_TAB, lastTab);
        outState.putString(KEY_NEXT_TAB_NAME, nextTabName);
        outState.putString(KEY_PREVIOUS_TAB_NAME, previousTabName);
        // Always stores true, so any restore from this Bundle makes initListDataLayout skip
        // querying the parent.
        outState.putBoolean(KEY_IS_SAVE_STATE, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring before super.onCreateView makes the saved tab values available to the layout
        // setup that follows.
        if (savedInstanceState != null) {
            firstTab = savedInstanceState.getBoolean(KEY_IS_FIRST_TAB, false);
            lastTab = savedInstanceState.getBoolean(KEY_IS_LAST_TAB, false);
            nextTabName = savedInstanceState.getString(KEY_NEXT_TAB_NAME);
            previousTabName = savedInstanceState.getString(KEY_PREVIOUS_TAB_NAME);
            // Defaults to false, so a Bundle not written by onSaveInstanceState lets the parent
            // supply fresh tab info.
            saveState = savedInstanceState.getBoolean(KEY_IS_SAVE_STATE, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void resetAllViews() {
        super.resetAllViews();
        // Drops the cached server response under cacheId so a reset page reloads instead of
        // reusing it.
        ServerTask.removeCache(cacheId);
    }

    @Override
    public void onCreateViewInit() {
        // Data that is not ready shows the loading view, and if a load-more was pending it is
        // resumed.
        if (!isDataReady()) {
            showLoading(inflater);
            if (loadingMore) {
                onLoadingMore();
            }
        } else {
            // An empty result with nothing more to load shows the no-data view and removes the
            // list footer.
            if (provider.calculateLine() == 0 && !provider.isHasMore()) {
                setViewVisibility(noDataView, View.VISIBLE);
                if (listView != null) {
                    listView.setNeedFootView(false);
                }
            }
            // The load time is recorded only on the path where data was already ready.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void handleResponseData(BaseDetailRequest request, DetailResponse mdetail, boolean isFristRequest) {
        new StringBuilder().append("request:").append(request.getReqPageNum_()).append(",nextPageNum:").append(nextPageNum);
        // first page, clear old data
        if (nextPageNum == 1 || request.getReqPageNum_() == 1) {
            // Either the fragment expects page 1 or the request is for page 1, so old rows are
            // cleared before the provider is rebuilt; later pages are appended.
            provider.clear();
        }
        dataProviderCreator.createProvider(provider, request, mdetail, isFristRequest);

        if (provider instanceof TabCardDataProvider) {
            // The tab provider keeps only the first page's request and response; later pages leave
            // them unchanged.
            if (request.getReqPageNum_() == 1) {
                TabCardDataProvider tabCardDataProvider = (TabCardDataProvider) provider;
                tabCardDataProvider.setResponse(mdetail);
                tabCardDataProvider.setRequest(request);
            }
        }
    }
}
