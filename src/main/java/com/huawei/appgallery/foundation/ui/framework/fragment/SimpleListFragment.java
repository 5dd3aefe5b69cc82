/*
 * A single-page card list with no tab strip, built on AppListFragment. A title is shown only when
 * the first-page detail response carries a sort or filter spinner. The hasSpinner flag keeps the
 * title area visible and is saved across recreation. Spinner selections are stored by
 * onSpinnerChanged, and the sort selection is added as JSON to every request built by
 * createRequest. When a parent fragment implements ISelectTabListener, swipe-past-the-edge
 * gestures on the list switch the parent's tabs, and the list is told the neighbouring tab names.
 * The first-page request and response are kept in the provider so that title and cacheId can be
 * rebuilt after view recreation.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.IViewPager2UserInput;
import com.huawei.appgallery.foundation.ui.framework.fragment.widget.SwitchTabListView;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.support.widget.title.spinner.bean.SpinnerTitleBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.List;
import java.util.Map;

public class SimpleListFragment extends AppListFragment<AppListFragmentProtocol> {
    private static final String TAG = "SimpleListFragment";
    private static final String HAS_SPINNER = "has_spinner_key";

    private SpinnerItem sortSpinnerItem;
    private boolean hasSpinner = false;

    /**
     * The intermediate layout is used only when the parent can switch tabs for this list.
     */
    @Override
    public int getLayoutId() {
        if (getParentFragment() instanceof ISelectTabListener) {
            return R.layout.fastapp_appgallery_intermediate_fragment;
        }
        return R.layout.fa_simplelist_fragment;
    }

    /**
     * This page has no tabs, so tab queries give null and size 0, and setting tabs does nothing.
     */
    @Override
    public List<PageTabInfo> getTabItemList(ITabResponse response) {
        return null;
    }

    @Override
    public void setTabItemList(List<PageTabInfo> tabItems) {
    }

    @Override
    public int getTabItemListSize() {
        return 0;
    }

    @Override
    public void goBackToTop() {
        // isOnTop is false when the list does not exist yet, so in that case scrollListToTop is
        // still called.
        if (isOnTop()) {
            if (AppLogger.isLoggable()) {
                AppLogger.d(TAG, "onColumnReselected: is already OnTop and return ");
            }
        } else {
            scrollListToTop();
        }
    }

    @Override
    public void initFragmentView(ViewGroup view, LayoutInflater inflater) {
        // Builds the title first, then the no-data view and the loading container, and the list
        // last.
        initTitleLayout();
        initNoDataView(view);
        initLoadingContainer(view);
        initListDataLayout();
    }

    @Override
    public void initListDataLayout() {
        initListView(rootView);
        // Must follow initListView, because the tab info and ViewPager2 input are applied to the
        // new listView.
        setListViewTabInfo();
        setFragmentSearchBarAnimationListener();
    }

    @Override
    public void initTitleInfo() {
        //ignore
    }

    @Override
    public void initTitleInfoFromRes(ITabResponse responseBean) {
        // May set titleInfo to null when the response has no spinner title.
        titleInfo = createTitleInfo(responseBean);
    }

    @Override
    public TitleInfo createTitleInfo(ITabResponse responseBean) {
        // A title is returned only for a BaseDetailResponse with at least one spinner info. The
        // response's own title type is overwritten with "only_spinner_title" so that super builds
        // a spinner title. For example, a response with only sortSpinnerInfo gets that type, and
        // if super yields a SpinnerTitleBean both flags become true and the title is returned. A
        // non-spinner bean clears both flags and null is returned. The other null paths leave the
        // flags as they were.
        if (responseBean instanceof BaseDetailResponse) {
            BaseDetailResponse baseResponse = (BaseDetailResponse) responseBean;
            SpinnerInfo sortSpinnerInfo = baseResponse.getSortSpinnerInfo_();
            SpinnerInfo spinnerInfo = baseResponse.getSpinnerInfo_();
            if (sortSpinnerInfo != null || spinnerInfo != null) {
                baseResponse.setTitleType_("only_spinner_title");
                TitleInfo ti = super.createTitleInfo(baseResponse);
                if (ti != null) {
                    BaseTitleBean titleBean = ti.getTitleBean();
                    if (titleBean instanceof SpinnerTitleBean) {
                        SpinnerTitleBean sptb = (SpinnerTitleBean) titleBean;
                        sptb.r(sortSpinnerInfo);
                        sptb.s(spinnerInfo);
                        needShowTitle = true;
                        hasSpinner = true;
                        return ti;
                    } else {
                        needShowTitle = false;
                        hasSpinner = false;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void initSubTabData(ITabResponse responseBean) {
        //ignore
    }

    @Override
    public boolean isSecondaryMultiPage() {
        return false;
    }

    @Override
    public boolean isMultiTabPage() {
        return false;
    }

    @Override
    public void onSwitchPrevious() {
        super.onSwitchPrevious();
        // Only a parent that implements ISelectTabListener is asked to change tabs; otherwise only
        // super's handling runs.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ISelectTabListener) {
            ((ISelectTabListener) parentFragment).onSelectPreviousTab();
        }
    }

    @Override
    public void onSwitchNext() {
        super.onSwitchNext();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ISelectTabListener) {
            ((ISelectTabListener) parentFragment).onSelectNextTab();
            // Moving to the next tab also resets this list to its first item, which moving to the
            // previous tab does not do.
            if (listView != null) {
                listView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSelectedMultiTabPage(int position) {

    }

    @Override
    public boolean isSimpleDataPage() {
        return true;
    }

    @Override
    public void initPageData(ITabResponse responseBean) {
        // Later pages leave the title as it is, because the title is built only from the first
        // page.
        if (responseBean != null && isFirstPage(responseBean.getPageNum())) {
            initTitleInfoFromRes(responseBean);
        }
    }

    @Override
    public void addDefaultPageData(RequestBean requestBean, ITabResponse responseBean) {
        //ignore
    }

    @Override
    public void initAllDataViews() {
        setViewVisibility(listView, View.GONE);
        setViewVisibility(noDataView, View.GONE);
    }

    @Override
    public void createTitleLayout(TitleInfo titleInfo) {
        // Looks up a title view for titleInfo. A null or invalid title hides the title area. A
        // valid one is created before the old title is removed and destroyed, then becomes
        // currTitle and fills the layout at full width. The listener is set before the validity
        // check, so an invalid title also reports to this fragment.
        if (titleLayout != null) {
            AbsTitle title = TitleRegister.getTitle(getActivity(), titleInfo);
            if (title == null) {
                setViewVisibility(titleLayout, View.GONE);
            } else {
                title.setTitleDataChangedListener(this);
                if (title.isValid()) {
                    title.onCreate();
                    if (currTitle != null && currTitle.isValid()) {
                        titleLayout.removeView(currTitle.getTitleView());
                        currTitle.onDestory();
                    }
                    this.titleInfo = titleInfo;
                    currTitle = title;
                    titleLayout.removeAllViews();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleLayout.addView(currTitle.getTitleView(), layoutParams);
                    setViewVisibility(titleLayout, View.VISIBLE);
                    currTitle.relayout();
                } else {
                    setViewVisibility(titleLayout, View.GONE);
                }
            }
        }
    }

    @Override
    public void initTitleLayout() {
        titleLayout = rootView.findViewById(R.id.title_layout);
        if (titleLayout != null) {
            // On view recreation an existing valid title is created again and its view is
            // re-added. Without one, the stored titleInfo goes through refreshTitle.
            if (currTitle != null && currTitle.isValid()) {
                currTitle.onCreate();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayout.addView(currTitle.getTitleView(), layoutParams);
                currTitle.relayout();
            } else {
                refreshTitle(titleInfo);
            }
        }
    }

    @Override
    public void refreshTitle(TitleInfo titleInfo) {
        if (titleLayout != null) {
            // The title area stays visible without title info when a spinner was seen earlier. In
            // that case createTitleLayout runs with null.
            if (titleInfo == null && !hasSpinner) {
                setViewVisibility(titleLayout, View.GONE);
            } else {
                setViewVisibility(titleLayout, View.VISIBLE);
                if (currTitle != null) {
                    // With a current title, titleInfo is stored even when it is null. A matching
                    // title type refreshes the existing title in place instead of rebuilding its
                    // view.
                    this.titleInfo = titleInfo;
                    if (titleInfo != null && titleInfo.getTitleType().equals(currTitle.getTitleType())) {
                        currTitle.refresh(titleInfo.getTitleBean());
                        return;
                    }
                }
                createTitleLayout(titleInfo);
            }
        }
    }

    @Override
    public void resetAllViews() {
        setViewVisibility(listView, View.GONE);
        setViewVisibility(noDataView, View.GONE);
        // Also drops the ServerTask cache entry for this page's cacheId.
        ServerTask.removeCache(cacheId);
    }

    @Override
    public void setDataLayoutVisiable(boolean visiable) {
        setViewVisibility(listView, visiable ? View.VISIBLE : View.GONE);
        if (!visiable) {
            // The no-data stub is inflated only when it is about to be shown. The list and the
            // no-data view are never visible together.
            initNoDataViewStub();
            setViewVisibility(noDataView, View.VISIBLE);
        } else {
            setViewVisibility(noDataView, View.GONE);
        }
    }

    @Override
    public void onInitData(ITabRequest requestBean, ITabResponse response) {
        //step1
        titleName = response.getName();

        //step2
        returnTabId = response.getReturnTabId();

        //step3
        if (!TextUtils.isEmpty(response.getStatKey())) {
            // An empty stat key keeps the existing analyticId.
            analyticId = response.getStatKey();
        }

        //step4
        setDataLayoutVisiable(true);

        //step5
        addDefaultPageData((RequestBean) requestBean, response);

        //step6
        initPageData(response);

        //step7
        initDataProvider(requestBean, response);
    }

    @Override
    public void initLayoutBySuccRes(ITabResponse response) {
        // Only the first page can change the title. A null result hides the title unless
        // hasSpinner is set.
        if (response != null && isFirstPage(response.getPageNum())) {
            TitleInfo ti = createTitleInfo(response);
            refreshTitle(ti);
        }
    }

    @Override
    public boolean isOnTop() {
        if (listView != null) {
            // A list that cannot scroll up (direction -1) is at the top. Without a list the answer
            // is false.
            return !ViewCompat.canScrollVertically(listView, -1);
        }
        return false;
    }

    @Override
    public void onRefreshTabPage() {
        //ignore
    }

    @Override
    public boolean isHomeTabPage() {
        return false;
    }

    @Override
    public void onCreateViewInit() {
        // Without data, loading is shown, and a request that failed earlier is retried through
        // onLoadingMore. With data but zero lines and no further pages, the no-data view replaces
        // the list footer. Only the data-ready branch records lastLoadTime.
        if (!isDataReady()) {
            showLoading(inflater);
            if (isServerRequestFailed) {
                onLoadingMore();
            }
        } else {
            if (provider.calculateLine() == 0 && !provider.isHasMore()) {
                initNoDataViewStub();
                setViewVisibility(noDataView, View.VISIBLE);
                if (listView != null) {
                    listView.setNeedFootView(false);
                }
            }
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public DetailRequest createRequest(String uri, String cacheid, int pageNumber) {
        DetailRequest request = super.createRequest(uri, cacheid, pageNumber);
        String sortSpinnerInfo = getSortSpinnerInfo();
        // Without a valid sort selection, the request keeps whatever sortSpinner_ super gave it.
        if (!TextUtils.isEmpty(sortSpinnerInfo)) {
            request.sortSpinner_ = sortSpinnerInfo;
        }
        return request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSpinnerChanged(Map<String, SpinnerItem> spinnerItemMap) {
        // Only null is rejected. An empty map clears both selections to null before
        // notifyDataChanged.
        if (spinnerItemMap == null) {
            AppLogger.i(TAG, "onSpinnerChanged error: spinnerItemMap is null or empty");
            return;
        }
        // The right spinner goes to the inherited spinnerItem, and the left spinner is kept here
        // as the sort selection.
        spinnerItem = spinnerItemMap.get("key_right_spinner");
        sortSpinnerItem = spinnerItemMap.get("key_left_spinner");
        notifyDataChanged();
    }

    private String getSortSpinnerInfo() {
        // Returns null when nothing valid is selected or when toJson throws.
        if (sortSpinnerItem != null && sortSpinnerItem.isValid()) {
            try {
                return sortSpinnerItem.toJson();
            } catch (IllegalAccessException e) {
                AppLogger.e(TAG, "getSpinnerInfo error.");
            }
        }
        return null;
    }

    private void initListViewViewPager2UserInput(Fragment fragment) {
        // Walks up the parent chain to the nearest fragment implementing IViewPager2UserInput, and
        // stops there even if the list is not a SwitchTabListView. For example, a plain parent
        // under a grandparent that implements it wires the grandparent. Reaching null ends the
        // walk without wiring anything.
        if (fragment == null) {
            return;
        }
        if (fragment instanceof IViewPager2UserInput) {
            if (listView instanceof SwitchTabListView) {
                ((SwitchTabListView) listView).setViewPager2UserInput((IViewPager2UserInput) fragment);
            }
            return;
        }
        initListViewViewPager2UserInput(fragment.getParentFragment());
    }

    private void setListViewTabInfo() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ISelectTabListener) {
            ISelectTabListener selectTabListener = (ISelectTabListener) parentFragment;
            boolean isFirstTab = selectTabListener.onFirstTab();
            boolean isLastTab = selectTabListener.onLastTab();
            String nextTabName = selectTabListener.onNextTabName();
            String lastTabName = selectTabListener.onPreviousTabName();
            if (listView instanceof SwitchTabListView) {
                SwitchTabListView switchTabListView = (SwitchTabListView) listView;
                // The previous tab's name is passed before the next tab's name, in the order that
                // setTabInfo takes them.
                switchTabListView.setTabInfo(isFirstTab, isLastTab, lastTabName, nextTabName);
            }
        }
        initListViewViewPager2UserInput(getParentFragment());
    }

    @Override
    public void onColumnSelected(int position) {
        super.onColumnSelected(position);
        // A new column selection can change first/last status and neighbour names, so the list's
        // tab info is pushed again.
        setListViewTabInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hasSpinner is restored before super.onCreate, so it is already set for any title work
        // that follows.
        if (savedInstanceState != null) {
            SafeBundle safeBundle = new SafeBundle(savedInstanceState);
            hasSpinner = safeBundle.getBoolean(HAS_SPINNER);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        checkDelayRenderListview();
        return view;
    }

    private void checkDelayRenderListview() {
        // isMultiTabPage is always false here, so only a missing list stops the check.
        if (listView == null || isMultiTabPage()) {
            AppLogger.d(TAG + getHash(), "delay check failed.");
            return;
        }
        if (isNeedDelayVisible()) {
            AppLogger.i(TAG + getHash(),
                    "restart" + " isSelected = " + isSelected + ", fromRestart = " + fromRestart);
            // Hides an already-filled list behind the loading view. The list returns only when the
            // posted runnable runs later on the UI thread's message queue.
            showLoading(inflater);
            listView.setVisibility(View.GONE);
            listView.post(() -> {
                // The view may be destroyed before the runnable runs, which leaves listView null.
                if (listView == null) {
                    AppLogger.w(TAG + getHash(), "restart setAdapter failed.");
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                hideLoading(0);
                AppLogger.i(TAG + getHash(), "restart setAdapter.");
            });
        }
    }

    private boolean isNeedDelayVisible() {
        // Applies only to an unselected page that is recreated with ready data and a visible list.
        // The caller has already ensured listView is non-null.
        return !isSelected && fromRestart && isDataReady() && inflater != null && listView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void restoreDataFromProvider() {
        // Reads back the first-page request and response that updateProvider stored, to restore
        // cacheId and the title. A title object is created only if none exists yet.
        if (provider instanceof TabCardDataProvider) {
            RequestBean request = ((TabCardDataProvider) provider).getRequest();
            if (request != null) {
                cacheId = request.getCacheID();
            }
            ITabResponse response = ((TabCardDataProvider) provider).getResponse();
            if (response != null) {
                titleInfo = createTitleInfo(response);
                if (currTitle == null && titleInfo != null && needShowTitle) {
                    currTitle = TitleRegister.getTitle(getActivity(), titleInfo);
                    if (currTitle != null) {
                        currTitle.setTitleDataChangedListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void updateProvider(ITabRequest requestBean, ITabResponse response, boolean isFirstPage) {
        // Shows the list, then fills the provider from this response.
        setDataLayoutVisiable(true);
        onBeforeCreateProvider(requestBean);
        provider.setPageUri(uri);
        dataProviderCreator.createProvider(provider, requestBean, response, true);
        // Scrolls back only for a first-page load that targets page 1. listView must exist at this
        // point.
        if (isFirstPage && nextPageNum == 1) {
            listView.scrollToTop();
        }
        if (provider instanceof TabCardDataProvider) {
            // Only page-1 request and response are kept, because restoreDataFromProvider rebuilds
            // the title from them.
            if (requestBean.getReqPageNum() == 1) {
                TabCardDataProvider tabProvider = (TabCardDataProvider) provider;
                tabProvider.setPageUri(uri);
                tabProvider.setResponse(response);
                tabProvider.setRequest((RequestBean) requestBean);
            }
        }
    }

    @Override
    public boolean isChildOnTop() {
        return isOnTop();
    }

    /**
     * This page has no expandable header, so it returns null.
     */
    @Override
    public View getExpandLayout() {
        return null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        SafeBundle safeBundle = new SafeBundle(outState);
        // Saves hasSpinner so that refreshTitle keeps the title area visible after recreation,
        // before the title info is rebuilt.
        safeBundle.putBoolean(HAS_SPINNER, hasSpinner);
    }
}
