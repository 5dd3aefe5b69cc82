/*
 * Shows search suggestions for the keyword typed so far, as a list loaded from the server through
 * the search list base class. A host either builds it with newInstance2, whose protocol request
 * carries the first keyword and request flag that initData reads back, or drives it through
 * showFragment, which sets keyword, page and uri and then starts or resubmits the request.
 * onPrepareRequestParams decides whether a request goes out. onCompleted sorts the reply: errors
 * and empty pages close the search through finishSearch, and usable data is shown at once or kept
 * until onCreateView if the fragment is not yet added. Tapping a suggestion reports it and submits
 * it as a search to the hosting activity.
 */
package com.huawei.fastapp.app.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.FragmentDispatcher;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.SearchListFragment;
import com.huawei.fastapp.SoftKeyboardListener;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.card.bean.QuickSearchTextCardBean;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.search.view.NormalSearchView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteFragment extends SearchListFragment<AutoCompleteFragmentProtocol> implements FragmentDispatcher {

    public static final String TAG48 = "AutoCompleteFragment";

    public static final String KEY_CONFIGURATION = "Key_Configuration";

    /**
     * Set only in onAttach when the activity implements the interface, and cleared in onDetach;
     * while null, suggestion taps submit nothing and finishSearch falls back to searchCallback.
     */
    public NormalSearchView.SearchActionListener searchListener;

    /**
     * Starts empty so initData takes the keyword from the protocol request; once showFragment has
     * set it, this value wins over the protocol one.
     */
    public String keyword = "";

    /**
     * Supplied by showFragment; onCompleted calls it for pre-search replies and to hand over a
     * task whose response arrived before the fragment was added.
     */
    public FragmentDispatcher.FragmentListener searchCallback;

    /**
     * When false, onPrepareRequestParams skips the server request and only marks data ready;
     * initData overwrites it from the protocol request.
     */
    public boolean needRequest = true;

    public int orientation;

    /**
     * Passed to createServiceRequest with every detail request; showFragment replaces the default
     * of 28.
     */
    public int pageSize = 28;

    /**
     * Set when showFragment starts a request and cleared only by finishSearch(true) and onDestroy,
     * so after a successful reply it stays set and later showFragment calls go through
     * retryRequest.
     */
    public boolean isRequesting;

    /**
     * True while a reply received before the fragment was added waits for onCreateView to handle
     * it.
     */
    public boolean hasPendingResponse = false;

    /**
     * If the launcher returns another fragment type, a bare instance without a protocol is
     * returned, so initData finds no request and leaves uri and needRequest untouched.
     */
    public static AutoCompleteFragment newInstance2(boolean needRequest, String keyword) {
        AutoCompleteFragmentProtocol.Request request = new AutoCompleteFragmentProtocol.Request();
        request.setFragmentID(102);
        request.setSingleFragment(true);
        request.setNeedRequestAuto(needRequest);
        request.setAutoKeyword(keyword);
        AutoCompleteFragmentProtocol protocol = new AutoCompleteFragmentProtocol();
        protocol.setRequest(request);
        Offer offer = new Offer("search.auto.complete.fragment", protocol);
        Fragment fragment = Launcher.getLauncher().makeFragment(offer);
        if (fragment instanceof AutoCompleteFragment) {
            return (AutoCompleteFragment) fragment;
        }
        return new AutoCompleteFragment();
    }

    @Override
    public FastAppDetailRequest createDetailRequest(String url, int loadMode) {
        FastAppDetailRequest tabRequest = FastAppDetailRequest.createServiceRequest(url, pageSize, loadMode);
        // Run mode is 3 in trial mode, otherwise 2.
        tabRequest.setRunMode(RunModeManager2.getInstance().isTrialMode(getContext()) ? 3 : 2);
        return tabRequest;
    }

    /**
     * The same keyword on an added fragment with ready data is a no-op, so repeated calls do not
     * refetch. Any other non-empty keyword resets paging to page 1 and rebuilds the uri, e.g.
     * "abc" gives "quicksearch|abc". An empty keyword closes the search instead.
     */
    @Override
    public void showFragment(int pageSize, String keyword, boolean needRequest, FragmentListener listener) {
        this.pageSize = pageSize;
        if (TextUtils.isEmpty(keyword)) {
            FastLogUtils.eF(TAG48, "keyWord is empty");
            finishSearch(true);
            return;
        }
        if (keyword.equals(this.keyword) && isAdded() && isDataReady()) {
            return;
        }

        this.keyword = keyword;
        this.nextPageNum = 1;
        this.uri = buildSearchUri(keyword);
        this.needRequest = needRequest;
        this.searchCallback = listener;

        // A request already in flight is resubmitted through retryRequest; otherwise data is
        // marked not ready first, so a repeat call with the same keyword is not treated as already
        // shown.
        if (isRequesting) {
            retryRequest();
        } else {
            setDataReady(false);
            isRequesting = true;
            excute();
        }
    }

    /**
     * The fragment's own keyword takes priority over the protocol keyword, so a keyword given to
     * showFragment before init survives; needRequest is replaced by the protocol flag whenever the
     * request is of this protocol's type.
     */
    @Override
    public void initData() {
        super.initData();
        AppListFragmentProtocol protocol = getProtocol();
        if (protocol != null) {
            AppListFragmentRequest request = protocol.getRequest();
            if (request instanceof AutoCompleteFragmentProtocol.Request) {
                AutoCompleteFragmentProtocol.Request autoCompleteFragmentRequest = (AutoCompleteFragmentProtocol.Request) request;
                if (TextUtils.isEmpty(this.keyword)) {
                    this.uri = buildSearchUri(autoCompleteFragmentRequest.getAutoKeyword());
                } else {
                    this.uri = buildSearchUri(this.keyword);
                }
                this.needRequest = autoCompleteFragmentRequest.isNeedRequestAuto();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NormalSearchView.SearchActionListener) {
            this.searchListener = (NormalSearchView.SearchActionListener) activity;
        }
    }

    /**
     * Click type 7 on a quick search text card submits the card's keyword with its search word and
     * reports it as coming from a suggestion. An empty keyword or a missing activity listener
     * submits nothing, and other beans under type 7 are ignored. All other click types go to the
     * base class.
     */
    @Override
    public void onClick(int v, AbsCard theCard) {
        if (v != 7) {
            super.onClick(v, theCard);
        } else {
            CardBean cardBean = theCard.getBean();
            if (cardBean instanceof QuickSearchTextCardBean) {
                QuickSearchTextCardBean textCardBean = (QuickSearchTextCardBean) cardBean;
                String detailId = textCardBean.getKeyword();
                if (TextUtils.isEmpty(detailId)) {
                    return;
                }
                if (searchListener != null) {
                    reportSearchBi(detailId, true);
                    searchListener.onSearchSubmitted(detailId, textCardBean.getSearchWord(), false);
                }
            }
        }
    }

    /**
     * Loading is hidden and data marked ready before any check, so every reply, even a rejected
     * one, ends the loading state; the method always returns false.
     */
    @Override
    public boolean onCompleted(TaskFragment task, TaskFragment.Response response) {
        hideLoading(0);
        setDataReady(true);

        RequestBean requestBean = response.request;
        ResponseBean responseBean = response.responseObj;

        if (!(responseBean instanceof BaseDetailResponse)) {
            return false;
        }

        BaseDetailResponse baseDetailResponse = (BaseDetailResponse) responseBean;
        // A pre-search flag of 1 is passed on to the host through onShown.
        if (baseDetailResponse.getPreSearch() == 1) {
            searchCallback.onShown();
        }
        if (!(requestBean instanceof BaseDetailRequest)) {
            finishSearch(true);
            return false;
        }

        BaseDetailRequest detailRequest = (BaseDetailRequest) requestBean;
        if (responseBean instanceof DetailResponse) {
            DetailResponse detailResponse = (DetailResponse) responseBean;
            List<?> layoutDataList = detailResponse.getLayoutData_();
            // A failed code or an empty layout list closes the search only for the first page; for
            // a later page finishSearch(false) does nothing.
            if (!isSucc(detailResponse.getResponseCode(), detailResponse.getRtnCode_()) || ListUtils3.isNullOrEmpty(layoutDataList)) {
                finishSearch(isFirstPage(detailRequest.getReqPageNum_()));
            } else if (isAdded()) {
                // 当前Fragment已经被add，可直接处理response
                responseHandler.onResponse(response);
            } else {
                // 当前Fragment未被add的情况下，先留存response等待再次调用Fragment前再处理
                setResponse(response);
                // The response is kept until onCreateView handles response. onFragmentReady
                // hands the task to the host meanwhile.
                hasPendingResponse = true;
                searchCallback.onFragmentReady(task);
            }
        } else {
            // A reply that is not a DetailResponse is handled like an empty one.
            finishSearch(isFirstPage(detailRequest.getReqPageNum_()));
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView must run first because it creates the listView and rootView used
        // below; the soft keyboard listener then watches the list's layout changes.
        super.onCreateView(inflater, container, savedInstanceState);
        if (listView != null) {
            mState = new SoftKeyboardListener(listView, this);
            listView.addOnLayoutChangeListener(mState);
        }
        // 保存配置信息
        orientation = refreshOrientation();

        // 处理延迟的数据
        if (hasPendingResponse) {
            // The flag is cleared before handling, so a stored reply is processed once here and a
            // later view recreation does not replay it.
            hasPendingResponse = false;
            responseHandler.onResponse(response);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the next showFragment start a fresh execution instead of going
        // through retryRequest.
        isRequesting = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.searchListener = null;
    }

    @Override
    public void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> taskList) {
        // Returning before super adds no request to taskList. With needRequest false, data is
        // marked ready and loading hidden so the page does not wait for a reply; an empty keyword
        // or uri just adds nothing.
        if (!needRequest) {
            setDataReady(true);
            hideLoading(0);
            return;
        }
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(uri)) {
            return;
        }
        super.onPrepareRequestParams(task, taskList);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The orientation is stored under KEY_CONFIGURATION through the SafeBundle wrapper around
        // outState.
        SafeBundle safeBundle = new SafeBundle(outState);
        safeBundle.putInt(KEY_CONFIGURATION, orientation);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the keyboard closes as soon as the
        // user starts dragging the list.
        if (1 == newState) {
            UiMetricsHelper.hideSoftInput(recyclerView.getContext(), recyclerView);
        }
    }

    /**
     * Reads the configuration only while added, because a fragment's resources need an attached
     * context; otherwise the last stored value is returned, 0 if none was ever read.
     */
    public final int refreshOrientation() {
        if (isAdded()) {
            orientation = getResources().getConfiguration().orientation;
        }
        return orientation;
    }

    /**
     * An empty word maps to an empty uri, which makes onPrepareRequestParams skip the request;
     * "abc" becomes "quicksearch|abc".
     */
    public final String buildSearchUri(String word) {
        if (TextUtils.isEmpty(word)) {
            return "";
        }
        return "quicksearch" + "|" + word;
    }

    @Override
    public List<PageTabInfo> transTabInfo(List<StartupResponse.TabInfo> tabInfoList, String uri) {
        List<PageTabInfo> tabItems = new ArrayList<>();
        // AutoComplete不要Tab
        return tabItems;
    }

    /**
     * 搜索结束设置
     * @param needNotify 是否需要发消息
     */
    public final void finishSearch(boolean needNotify) {
        // With needNotify false nothing changes, not even isRequesting. Otherwise the activity
        // listener is asked to go back, and only when there is none does the host callback hide
        // the fragment.
        if (!needNotify) {
            return;
        }
        isRequesting = false;
        if (searchListener != null) {
            searchListener.onBackRequested();
        } else if (searchCallback != null) {
            searchCallback.onHidden();
        }
    }

    /**
     * 重新发起请求
     */
    public final void retryRequest() {
        // Hands a block built from the current serverTask to the shared executor, then starts a
        // new execution with the keyword and uri showFragment has just set.
        TaskExecutor2.INSTANCE.execute(new TaskFragment.Block(serverTask));
        excute();
    }

    public void clearContent() {
        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    public final void reportSearchBi(final String keyword, boolean fromSuggestion) {
        SearchBIManager manager = BiFactory.instantiate(SearchBIManager.class);
        // A suggestion tap is reported as 1 and anything else as 2, together with the fixed value
        // 4 and the keyword.
        int resultFromSuggestion = fromSuggestion ? 1 : 2;
        manager.reportSearch(getContext(), resultFromSuggestion, 4, keyword);
    }
}
