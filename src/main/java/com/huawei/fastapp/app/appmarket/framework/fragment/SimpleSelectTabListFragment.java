/*
 * Turns a list fragment into a single-page list that fills one feed through its data provider,
 * without its own tabs, and lets a parent fragment implementing ISelectTabListener drive moves to
 * the neighbouring tab. When the list layout is built, the parent's first, last, previous and next
 * tab details go to a SwitchTabListView. Switching next or previous is passed back up to that
 * parent. Response pages flow through handleResponseData into the shared provider, and the first
 * page resets it. Network caching is turned off in initData, and the cached response for cacheId
 * is dropped whenever the views are reset.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment;

import android.content.Intent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.widget.SwitchTabListView;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.fastapp.app.card.FragFastapp;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.Logger;
import com.huawei.fastapp.PageTabInfo;

import java.util.List;

public class SimpleSelectTabListFragment extends FragFastapp<AppListFragmentProtocol> {

    private static final String TAG = "SimpleSelectTabListFragment";
    @Override
    public int getLayoutId() {
        return com.huawei.fastapp.R.layout.hiappbase_simple_tab_list_fragment;
    }

    @Override
    public boolean isChildOnTop() {
        return isOnTop();
    }

    @Override
    public boolean isMultiTabPage() {
        return false;
    }

    @Override
    public boolean isHomeTabPage() {
        return false;
    }

    @Override
    public void onSelectedMultiTabPage(int tabItemPosition) {
    }

    @Override
    public boolean isSimpleDataPage() {
        return true;
    }

    @Override
    public boolean isSecondaryMultiPage() {
        return false;
    }

    @Override
    public int getTabItemListSize() {
        return 0;
    }

    /**
     * Runs when the view is created. With no data yet it shows the loading state and resumes a
     * pending load-more. Otherwise it only checks for the empty case and records when the data was
     * shown.
     */
    @Override
    public void onCreateViewInit() {
        if (!isDataReady()) {
            showLoading(inflater);
            if (loadingMore) {
                onLoadingMore();
            }
        } else {
            // Zero lines with no further page means the server returned nothing, so the no-data
            // view shows and the list footer is hidden. One line, or none with more pages to come,
            // keeps the normal list.
            if (provider.calculateLine() == 0 && !provider.isHasMore()) {
                setViewVisibility(noDataView, View.VISIBLE);
                if (null != listView) {
                    listView.setNeedFootView(false);
                }

            }
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public List<PageTabInfo> getTabItemList(ITabResponse response) {
        return null;
    }

    @Override
    public View getExpandLayout() {
        return null;
    }

    @Override
    public void onResponseReadyHook(DetailResponse<?> response) {

    }

    @Override
    public void setTabItemList(List<PageTabInfo> tabItemList) {

    }

    /**
     * 做一些初始化数据操作。
     */
    @Override
    public void initData() {
        // Set after super.initData() so that this page never uses the network cache, whatever the
        // base class chose.
        super.initData();
        supportNetwrokCache = false;
    }

    @Override
    public void initTitleInfo() {

    }

    @Override
    public void addDefaultPageData(RequestBean reqBean, ITabResponse response) {

    }

    @Override
    public boolean isOnTop() {
        // canScrollVertically with -1 asks whether the list can still scroll upward, so false from
        // it means the first row is at the top. With no list view the page does not count as on
        // top.
        if (listView != null) {
            return !ViewCompat.canScrollVertically(listView, -1);
        }
        return false;
    }

    @Override
    public void initListDataLayout() {
        // The base layout must be built first so that listView exists before the tab details are
        // handed to it.
        super.initListDataLayout();
        Fragment fragment = getParentFragment();
        if (fragment instanceof ISelectTabListener) {
            ISelectTabListener tabListener = (ISelectTabListener) fragment;
            boolean isFirstTab = tabListener.onFirstTab();
            boolean isLastTab = tabListener.onLastTab();
            String nextTabName = tabListener.onNextTabName();
            String preTabName = tabListener.onPreviousTabName();
            // Only a SwitchTabListView takes the tab details. Any other list type ignores them,
            // though the parent was still queried.
            if (listView instanceof SwitchTabListView) {
                ((SwitchTabListView) listView).setTabInfo(isFirstTab, isLastTab, preTabName, nextTabName);
            }

        }
    }

    @Override
    public void goBackToTop() {
        // Already at the top, so nothing is scrolled and the call only logs in debug builds.
        if (isOnTop()) {
            if (FastAppLogger.isDebugEnabled()) {
                FastAppLogger.debug(TAG, "onColumnReselected: is already OnTop and return ");
            }
        } else {
            if (listView != null) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onSwitchNext() {
        // The tab change happens only when the parent fragment implements ISelectTabListener.
        // Otherwise only the base behaviour runs.
        super.onSwitchNext();
        Fragment fragment = getParentFragment();
        if (fragment instanceof ISelectTabListener) {
            ISelectTabListener tabListener = (ISelectTabListener) fragment;
            Logger.log(TAG, "onSwitchNext:" + tabListener.onNextTabName());
            tabListener.onSelectNextTab();
            if (listView != null) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onSwitchPrevious() {
        super.onSwitchPrevious();
        Fragment fragment = getParentFragment();
        if (fragment instanceof ISelectTabListener) {
            ISelectTabListener tabListener = (ISelectTabListener) fragment;
            Logger.log(TAG, "onSwitchPrevious:" + tabListener.onPreviousTabName());
            tabListener.onSelectPreviousTab();
        }
    }

    @Override
    public void handleResponseData(BaseDetailRequest request, DetailResponse response,
                                  boolean isListFilled) {
        // nextPageNum is the page the fragment expects next, so a value of 1 marks a first load or
        // a refresh.
        Logger.log(TAG, "request:" + request.getReqPageNum_() + ",nextPageNum:" + nextPageNum);
        // On page 1 the provider is cleared, so a fresh load replaces the list. Later pages, such
        // as page 2 after page 1, are appended to the existing lines.
        if (nextPageNum == 1) {
            provider.clear();
        }

        dataProviderCreator.createProvider(provider, request, response, isListFilled);
        // Only the first page's request and response are kept on a TabCardDataProvider. A later
        // page, for example page 3, leaves the stored page-1 pair in place.
        if (provider instanceof TabCardDataProvider && request.getReqPageNum_() == 1) {
            TabCardDataProvider cardDataProvider = (TabCardDataProvider) provider;
            cardDataProvider.setResponse(response);
            cardDataProvider.setRequest(request);
        }
    }

    @Override
    public void onRefreshTabPage() {
        Logger.log(TAG, "onRefreshTabPage");
    }

    @Override
    public void resetAllViews() {
        // The cached server response for this page's cacheId is removed after the views reset, so
        // the next load cannot reuse it.
        super.resetAllViews();
        ServerTask.removeCache(cacheId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCompleted(TaskFragment task, TaskFragment.Response resultCode) {
        Logger.log(TAG, "onCompleted:" + this);
        Fragment fragment = getParentFragment();
        if (fragment instanceof ISelectTabListener) {
            ISelectTabListener tabListener = (ISelectTabListener) fragment;
            Logger.log(TAG, "onCompleted:" + tabListener.onPreviousTabName());
        }

        return super.onCompleted(task, resultCode);
    }
}
