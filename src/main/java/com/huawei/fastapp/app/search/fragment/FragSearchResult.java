/*
 * Runs the search screen's result list, which merges three sources for one keyword: local history
 * records shown in a list header, app results from an HTTP search, and content results shown in a
 * second header. Each search cancels the previous task group and starts a new one, with a 15 s
 * timeout per task and 30 s for the group. Each task blocks on a latch until its callback fires.
 * The group's answer is posted to the main thread and applied only while its id still equals
 * `requestSeq`, which content paging and history refreshes also check to drop stale answers.
 * History handling runs first because it sets `hiddenKeyword`, which removes matching packages
 * from the app list, and the resulting flags then choose the host's state and the title row. A
 * content observer and `onResume` rerun the history lookup, and two exposure trackers plus the
 * adapter's timing maps are reported on each new search, stop and configuration change.
 */
package com.huawei.fastapp.app.search.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppContextMenuHelper;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.CardExposureReporter;
import com.huawei.fastapp.SearchResult2;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.ExposureReportHelper;
import com.huawei.fastapp.ExposureHelperBase;
import com.huawei.fastapp.ExposureManager3;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.IndexConverter;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ShareBean;
import com.huawei.fastapp.ShortcutInfo3;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.helper.AppMarketHelper;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.bean.AppManageBean;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.HistoryCallback;
import com.huawei.fastapp.app.management.model.MyAppsManager;
import com.huawei.fastapp.app.management.server.IntegrateDataRequest;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.search.SearchFastAppActivity;
import com.huawei.fastapp.app.search.SearchFastAppListAdapter;
import com.huawei.fastapp.app.search.SearchListHeaderView;
import com.huawei.fastapp.app.search.SearchState;
import com.huawei.fastapp.app.search.content.data.ContentSearchViewModel;
import com.huawei.fastapp.app.search.content.data.ContentSearchViewModelFactory;
import com.huawei.fastapp.app.search.content.ui.ContentSearchView;
import com.huawei.fastapp.app.search.content.ui.SearchContentActivity;
import com.huawei.fastapp.app.search.content.ui.common.SearchRecordCache;
import com.huawei.fastapp.app.search.http.SearchFastAppHttpRequest;
import com.huawei.fastapp.app.search.view.SearchView2;
import com.huawei.fastapp.app.search.loader.SearchHistoryRpkTask;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.ui.ViewContextMenuInfo;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.AsyncRequestManager;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FragSearchResult extends BaseFastAppFragment {
    private static final String TAG = "FragSearchResult";
    /**
     * Per-task timeout for the history, app and content tasks; the group they run in gets twice
     * this value, 30000 ms.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    /**
     * Content cards shown by the compact content header. It is also the threshold for the "more"
     * action: a full search with 3 or more content items gets a click listener, while 2 or fewer
     * gets none.
     */
    private static final int MAX_DISPLAY_COUNT = 2;

    private static final String REQUEST_CONTENT_DATA_KEY = "RequestContentData";

    private static final String REQUEST_APP_DATA_KEY = "RequestAppData";

    private static final String REQUEST_HISTORY_DATA_KEY = "RequestHistoryData";

    /**
     * `what` value of the history-change message. The observer removes any pending message with
     * this value before sending a new one, so a burst of database changes triggers one refresh.
     */
    private static final int MSG_HISTORY_CHANGED = 21;

    /**
     * Set in onAttach only when the activity implements SearchView2 and cleared in onDetach. Every
     * use is null-checked, so a host of another type just gets no hints, states or keyword.
     */
    private SearchView2 searchHost;

    /**
     * Holds the history header, added first, and any content header added later. Adapter positions
     * are therefore found by subtracting getHeaderViewsCount from the clicked position.
     */
    private ListView listView;

    private SearchFastAppListAdapter adapter;

    private SearchListHeaderView headerView;

    /**
     * Content section header. It is null whenever no content is shown, and each render builds a
     * new instance after removing the old one.
     */
    private ContentSearchView contentView;

    /**
     * 卡片曝光埋点控制类【应用】，用于获取卡片曝光信息
     */
    private ExposureHelper appExposureTracker;

    /**
     * 卡片曝光埋点控制类【内容】，用于获取卡片曝光信息
     */
    private ExposureHelper contentExposureTracker;

    private ContentSearchViewModel viewModel;

    /**
     * recordKeys string of the latest non-empty local history result, or null when there are no
     * records. Any app whose package name appears in it as a substring is dropped from the app
     * list by filterHiddenItems.
     */
    private String hiddenKeyword;

    private ResultHandler resultHandler;

    private ContentObserver historyObserver;

    /**
     * Created lazily by the first click, long click or context-menu creation. Its converter reads
     * `selectedPosition` when the menu needs an item, and it receives the value `popStr` has at
     * creation time, so config that arrives later does not reach an existing helper.
     */
    private AppContextMenuHelper contextMenuHelper;

    /**
     * Adapter index of the last clicked or long-pressed row, after header views are subtracted. It
     * is -1 before any selection and negative when a header was pressed; the context menus read
     * it.
     */
    private int selectedPosition = -1;

    /**
     * Set when the fragment stops, when an app is launched and when the full content page is
     * opened. onResume consumes it to rerun the local history lookup for the current keyword.
     */
    private boolean pendingHistoryRefresh = false;

    /**
     * True when the last search had searchType 1. It starts as true, so trackers built before any
     * search use the "quickSearch" source.
     */
    private boolean quickSearch = true;

    /**
     * Group of the running search; search() cancels it before starting the next one.
     */
    private AsyncRequestManager.TaskGroup asyncRequest;

    /**
     * True between onStop and onResume; both exposure conditions refuse to expose while it is set.
     */
    private boolean stopped = false;

    private AsyncRequestManager asyncRequestManager = new AsyncRequestManager();

    /**
     * Flags from the last updateListTitle call, null until the first one. Deletion and history
     * refresh change fields here and feed the whole set back into updateListTitle.
     */
    private ResultFlags visibilityFlags;

    /**
     * Id of the newest request. It is rewritten by each search and each content page load, and
     * group, paging and history callbacks discard any answer whose id no longer matches.
     */
    private final AtomicLong requestSeq = new AtomicLong(0);

    /**
     * listPopStr taken from the integrate-data response; it stays empty if that request fails or
     * the JSON lacks the path.
     */
    private String popStr = "";

    private RpkLauncher rpkLauncher = new RpkLauncher();


    /**
     * Returns (isValid, (hasResult, runnable)) for the content task. A missing task result, for
     * example when no content task was added, gives (true, (false, null)), so it counts as valid
     * with nothing to show. An OK status is valid only for code 200 and has data only with items.
     * Any other status is invalid and its runnable removes the content view. `shouldAddTitle`
     * carries the app result's hasResult through to the renderer.
     */
    @NonNull
    private Pair<Boolean, Pair<Boolean, Runnable>> buildContentResult(@NonNull String keyword,
                                                                      int searchType,
                                                                      @NonNull AsyncRequestManager.TaskGroup group,
                                                                      @NonNull AsyncRequestManager.GroupResult taskResult,
                                                                      boolean shouldAddTitle) {
        AsyncRequestManager.GroupResult.TaskResult resultData = taskResult.getResult(REQUEST_CONTENT_DATA_KEY);
        if (resultData == null) {
            Logger2.warn(TAG, "Cannot get result for " + REQUEST_CONTENT_DATA_KEY);
            return new Pair<>(true, new Pair<>(false, null));
        }

        Boolean isValid = false;
        Boolean hasResult = false;
        Runnable postRunnable;
        if (resultData.getStatus() == AsyncRequestManager.GroupResult.Status.OK) {
            // A null cast result is replaced by an empty built result, so the runnable always has
            // a non-null result to render.
            SearchResult2 result = IntentUtils.safeCast(resultData.getData(), SearchResult2.class, true);
            if (result == null) {
                result = SearchResult2.builder().build();
            }
            if (result.getCode() == 200) {
                isValid = true;
                if (!ListUtils.isEmpty(result.getItems())) {
                    hasResult = true;
                }
            }
            // Effectively final copy so the lambda can capture the possibly reassigned result.
            SearchResult2 finalResult = result;
            postRunnable = () -> {
                renderResult(keyword, finalResult, shouldAddTitle, searchType);
                if (contentView != null) {
                    contentView.onResult(finalResult);
                }
            };
        } else {
            postRunnable = this::removeContentView;
        }
        Logger2.notice(TAG, "request content data: " + isValid + ", hasData: " + hasResult);
        return new Pair<>(isValid, new Pair<>(hasResult, postRunnable));
    }

    /**
     * Same (isValid, (hasResult, runnable)) shape for the app task. SUCCESS is valid, with data
     * when the filtered list is non-empty. FAILED is valid with no data and only logs. HTTP_ERROR,
     * a null HttpResult or a non-OK task status is invalid and logs. An unknown state leaves a
     * null runnable.
     */
    @NonNull
    private Pair<Boolean, Pair<Boolean, Runnable>> buildAppResult(@NonNull String keyword,
                                                                  int searchType,
                                                                  @NonNull AsyncRequestManager.TaskGroup group,
                                                                  @NonNull AsyncRequestManager.GroupResult taskResult) {
        AsyncRequestManager.GroupResult.TaskResult resultData = taskResult.getResult(REQUEST_APP_DATA_KEY);
        if (resultData == null) {
            Logger2.warn(TAG, "Cannot get result for " + REQUEST_APP_DATA_KEY);
            return new Pair<>(true, new Pair<>(false, null));
        }

        Boolean isValid = false;
        Boolean hasResult = false;
        Runnable postRunnable;
        if (resultData.getStatus() == AsyncRequestManager.GroupResult.Status.OK) {
            HttpResult result = IntentUtils.safeCast(resultData.getData(), HttpResult.class, true);
            if (result != null) {
                switch (result.getState()) {
                    case SUCCESS:
                        isValid = true;
                        // filterHiddenItems removes entries from this same list in place, so
                        // hidden apps are already gone before the render runnable runs.
                        if (!ListUtils.isEmpty(filterHiddenItems(result.getList()))) {
                            hasResult = true;
                        }
                        postRunnable = () -> renderAppList(searchType, result.getList());
                        break;
                    case FAILED:
                        isValid = true;
                        postRunnable = () -> {
                            logAppRequestFailure(searchType);
                        };
                        break;
                    case HTTP_ERROR:
                        postRunnable = () -> {
                            logAppRequestHttpError(searchType);
                        };
                        break;
                    default:
                        Logger2.error(TAG, "Unsupported app result state: " + result.getState());
                        postRunnable = null;
                }
                Logger2.notice(TAG, "request app data: " + result.getState() + ", hasData: " + hasResult);
            } else {
                postRunnable = () -> logAppRequestHttpError(searchType);
                Logger2.warn(TAG, "request app data error: HttpResult is null");
            }
        } else {
            postRunnable = () -> logAppRequestHttpError(searchType);
            Logger2.warn(TAG, "request app data error:" + resultData.getStatus());
        }
        return new Pair<>(isValid, new Pair<>(hasResult, postRunnable));
    }

    /**
     * Quick search (type 1) always hands the filtered list to the adapter, even when it is empty.
     * A full search passes null when nothing is left, which clears the list.
     */
    private void renderAppList(int searchType, List<FastAppInfo> resultList) {
        if (!checkActivityAlive("onSuccess")) {
            return;
        }
        // Filtering again is harmless: entries already removed in buildAppResult cannot match a
        // second time.
        List<FastAppInfo> filteredList = filterHiddenItems(resultList);
        if (searchType == 1 || filteredList != null && filteredList.size() != 0) {
            adapter.setData(filteredList);
        } else {
            adapter.setData(null);
        }
    }

    /**
     * Requests integrate data with id 1 and, on success, reads appPopConfig.data.listPopStr into
     * popStr, checking each level for null. Failures and JSON errors are only logged and leave
     * popStr unchanged.
     */
    private void requestPopConfig(){
       new IntegrateDataRequest(getActivity()).requestIntegrateData(1L, new IntegrateDataRequest.IntegrateDataCallback<String>() {
            @Override
            public void onFail3(long taskId, int code, String msg) {
                Logger2.debug(TAG, "-----result------onFail---->"+msg);
            }

            @Override
            public void onHttpError3(long taskId, int httpCode, @Nullable Throwable error) {
                Logger2.debug(TAG, "-----result----onHttpError------>"+httpCode);
            }

            @Override
            public void onSuccess3(long taskId, String result) {
                Logger2.debug(TAG, "-----result-----onSuccess----->"+result);
                try{
                    JSONObject json = JSON.parseObject(result);
                    if(json!=null && json.getJSONObject("appPopConfig")!=null){
                        if(json.getJSONObject("appPopConfig").getJSONObject("data")!=null){
                            popStr = json.getJSONObject("appPopConfig").getJSONObject("data").getString("listPopStr");
                        }
                    }
                }catch (JSONException e){
                    Logger2.debug(TAG, "JSONObject error");
                }

            }
        });
    }

    /**
     * Chooses the title row from the four flags, using matchesFlags arguments in the order quick,
     * history, content, app, where 1 means true, -1 false and 0 any. Apps without history, either
     * in a quick search or with no content, remove the title. Content alone hides the content
     * divider, and nothing at all changes nothing. Every other mix adds the title, for example a
     * full search with content, apps and no history. The flags are kept for later updates.
     */
    private void updateListTitle(boolean historyVisible, boolean contentVisible, boolean appVisible, boolean isQuick) {
        ResultFlags currentFlags = new ResultFlags(isQuick, historyVisible, contentVisible, appVisible);
        if (currentFlags.matchesFlags(1, -1, 0, 1) || currentFlags.matchesFlags(0, -1, -1, 1)) {
            adapter.removeTitleItem();
        } else if (currentFlags.matchesFlags(0, -1, 1, -1)) {
            if (contentView != null) {
                contentView.hideDivider();
            }
        } else if (currentFlags.matchesFlags(0, -1, -1, -1)) {
            Logger2.debug(TAG, "processAppListTitle other case");
        } else {
            adapter.addTitleItem();
        }
        visibilityFlags = currentFlags;
    }

    private void setListKeyword(String query) {
        if (searchHost != null) {
            searchHost.showHint(query);
        }
    }

    /**
     * Ignored when the activity is gone or the query is empty. Records whose package is on the
     * forbidden list are removed in place. If any remain, their keys become hiddenKeyword, the
     * header shows them (0 is View.VISIBLE), the state becomes result and the title is added.
     * Otherwise the header is cleared and hidden (8 is View.GONE).
     */
    private void handleLocalResult(SearchHistoryRpkTask.SearchResult2 result2) {
        if (!checkActivityAlive("onLocalRequestEnd")) {
            return;
        }
        if (hasLocalResults(result2)) {
            // A null forbidden list removes nothing.
            List<String> blockedPackages = WhitelistUtils.getForbiddenQuickAppList(getContext());
            Iterator<InstalledAppItem> iterator = result2.records.iterator();
            while (iterator.hasNext()) {
                String packageName = iterator.next().getPackageName();
                if (blockedPackages != null && blockedPackages.contains(packageName)) {
                    iterator.remove();
                }
            }
        }
        if (hasLocalResults(result2)) {
            // Set here as well so a history refresh outside a full search also updates the app
            // filter.
            hiddenKeyword = result2.recordKeys;
            headerView.setIsFuzzySearch(quickSearch);
            headerView.setData(result2.records);
            headerView.setContentVisibility(0);
            changeContentState(SearchState.result);
            adapter.addTitleItem();
        } else {
            hiddenKeyword = null;
            headerView.setData(null);
            headerView.setContentVisibility(8);
        }
    }

    /**
     * Receives the package name from the app context menu.
     */
    private void openAppDetails(String url) {
        new AppMarketHelper(getContext()).openFastAppDetail(url);
    }

    /**
     * Load-more callback for the full content list. It takes a new id and stores it in requestSeq,
     * so a page request also makes any pending group or history answer stale. A page result
     * reaches the view only while its id is still the newest and a view exists.
     */
    private void startContentSearch(@NonNull String keyword, int pageIndex, int pageSize) {
        long nextRequestId = ContentSearchViewModel.nextRequestId();
        requestSeq.set(nextRequestId);
        viewModel.search(ContentSearchViewModel.ContentSearchRequest.builder()
                .setRequestId(nextRequestId)
                .setContext(FragSearchResult.this.getContext())
                .setKeyword(keyword)
                .setPageNumber(pageIndex)
                .setPageSize(pageSize)
                .setCallback((requestId, result) -> {
                    if (requestId == requestSeq.get() && contentView != null) {
                        contentView.onResult(result);
                    }
                })
                .build());
    }

    /**
     * Always adds the history and app tasks, and adds the content task only when the config holder
     * reports the China country. The id is stored in requestSeq before execute, so the callback
     * from search() can compare against it.
     */
    private void startAsyncRequest(@NonNull final String keyword, int searchType,
                                   @NonNull AsyncRequestManager.Callback callback) {
        Logger2.notice(TAG, "asyncRequest start");
        List<AsyncRequestManager.Task> asyncTasks = new LinkedList<>();
        asyncTasks.add(buildHistoryTask(keyword, searchType));
        asyncTasks.add(buildAppDataTask(keyword, searchType));
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            asyncTasks.add(buildContentDataTask(keyword, searchType));
        }

        asyncRequest = AsyncRequestManager.TaskGroup.builder()
                .name("AsyncRequest")
                .tasks(asyncTasks)
                .timeout(2 * TIMEOUT_MS)
                .build();
        long nextRequestId = ContentSearchViewModel.nextRequestId();
        requestSeq.set(nextRequestId);
        asyncRequestManager.execute(nextRequestId, asyncRequest, callback);

    }

    /**
     * The task issues a first-page content search sized 10 for a full search and 2 otherwise, then
     * waits on the latch until the view model's callback stores (id, result) and releases it. The
     * returned pair becomes this task's data, and cancelling the task cancels the view model's
     * search.
     */
    @NonNull
    private AsyncRequestManager.Task buildContentDataTask(@NonNull final String keyword, int searchType) {
        return AsyncRequestManager.Task.builder()
                .name(REQUEST_CONTENT_DATA_KEY)
                .action(requestId -> {
                    AsyncRequestManager.Latch finishLatch = new AsyncRequestManager.Latch();
                    AsyncRequestManager.ResultHolder<Pair<Long, SearchResult2>> resultRef =
                            new AsyncRequestManager.ResultHolder<>();

                    ContentSearchViewModel.ContentSearchRequest request = ContentSearchViewModel.ContentSearchRequest.builder()
                            .setRequestId(requestId)
                            .setContext(getContext())
                            .setKeyword(keyword)
                            .setPageNumber(1)
                            .setPageSize(searchPageSize(searchType))
                            .setCallback((value, result) -> {
                                resultRef.set(new Pair<>(value, result));
                                finishLatch.release();
                            })
                            .build();

                    viewModel.search(request);

                    finishLatch.await();
                    Logger2.notice(TAG, "requestContentDataTask end");
                    return resultRef.get();
                })
                .onCancel(viewModel::cancel)
                .timeout(TIMEOUT_MS)
                .build();
    }

    /**
     * The HTTP request object is created while the task is built, so onCancel can cancel that same
     * instance. The quick flag sent to the server is searchType == 1, and the result callback
     * holds the fragment weakly.
     */
    @NonNull
    private AsyncRequestManager.Task buildAppDataTask(@NonNull final String keyword, int searchType) {
        SearchFastAppHttpRequest request = new SearchFastAppHttpRequest(getContext());
        return AsyncRequestManager.Task.builder()
                .name(REQUEST_APP_DATA_KEY)
                .action(requestId -> {
                    AsyncRequestManager.Latch requestEnd = new AsyncRequestManager.Latch();
                    AsyncRequestManager.ResultHolder<Pair<Long, HttpResult>> resultRef =
                            new AsyncRequestManager.ResultHolder<>();
                    request.requestSearch(requestId, keyword,
                            searchType == 1,
                            new AppSearchResultCallback(this, resultRef, searchType, requestEnd));
                    // Released by AppSearchResultCallback.finish on every outcome: success,
                    // failure or exception.
                    requestEnd.await();
                    Logger2.notice(TAG, "requestAppDataTask end");
                    return resultRef.get();
                })
                .onCancel(request::cancelRequest)
                .timeout(TIMEOUT_MS)
                .build();
    }

    /**
     * Adds the history header before setting the adapter, so it is always the first header. Click,
     * long-click and context-menu creation each build the context-menu helper on first use. All
     * three turn list positions into adapter indexes the same way and store the index in
     * selectedPosition for the menu callbacks.
     */
    private void initListViewFrom(View view) {
        headerView = new SearchListHeaderView(getContext());
        headerView.setOnItemClickListener(new SearchListHeaderView.OnHeaderSelectListener() {
            @Override
            public void onSelected() {
                setListKeyword(getCurrentKeyword());
                dismissInput();
            }
        });
        headerView.setContentVisibility(View.GONE);
        // Needs appExposureTracker, so initData must run before this method.
        headerView.bindExposure(appExposureTracker);
        listView = (ListView) view.findViewById(R.id.lvListView);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contextMenuHelper == null) {
                    contextMenuHelper = new AppContextMenuHelper(getContext(), new ContextMenuConverter<AppManageBean>() {
                        @Override
                        public AppManageBean getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                            try {
                                return contextMenuHelper.toMenuBean(adapter.getData().get(selectedPosition));
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                Logger2.error(TAG, "ignore");
                            }
                            return null;
                        }
                    }, popStr);
                }
                setListKeyword(getCurrentKeyword());
                recordExposure(quickSearch);
                dismissInput();
                // Example: with the history and content headers present, position 3 maps to
                // adapter index 1.
                final int appPosition = position - listView.getHeaderViewsCount();
                selectedPosition = appPosition;
                if (appPosition >= 0) {
                    FastAppInfo appInfo = adapter.getData().get(appPosition);
                    // Rows with a title are title rows and are never launched.
                    if (appInfo.getTitle() != null) {
                        return;
                    }

                    // When the parent-control switch is on, launch waits for the password
                    // activity's result in onActivityResult; otherwise the app starts at once.
                    if (RpkRestrictionsManager.getInstance().isParentControlContentSwitchOn()) {
                        rpkLauncher.checkPasswordThenLaunch(appInfo);
                    } else {
                        launchRpk(appInfo);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (contextMenuHelper == null) {
                    contextMenuHelper = new AppContextMenuHelper(getContext(), new ContextMenuConverter<AppManageBean>() {
                        @Override
                        public AppManageBean getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                            try {
                                return contextMenuHelper.toMenuBean(adapter.getData().get(selectedPosition));
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                Logger2.error(TAG, "ignore");
                            }
                            return null;
                        }
                    }, popStr);
                }
                final int appPosition = i - listView.getHeaderViewsCount();
                selectedPosition = appPosition;
                Logger2.debug(TAG, "position:" + appPosition);
                if (appPosition < 0) {
                    return false;
                }
                FastAppInfo appInfo = adapter.getData().get(appPosition);
                // Returning true for a title row consumes the long press so no context menu opens.
                // App rows return false, so the list goes on to show its context menu.
                return appInfo.getTitle() != null;
            }
        });

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                if (contextMenuHelper == null) {
                    contextMenuHelper = new AppContextMenuHelper(getContext(), new ContextMenuConverter<AppManageBean>() {
                        @Override
                        public AppManageBean getItemFromMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
                            try {
                                return contextMenuHelper.toMenuBean(adapter.getData().get(selectedPosition));
                            } catch (IndexOutOfBoundsException | NullPointerException e) {
                                Logger2.error(TAG, "ignore");
                            }
                            return null;
                        }
                    }, popStr);
                }
                // Header presses leave a negative index, so no app menu is built for them here.
                if (selectedPosition >= 0) {
                    contextMenuHelper.onCreateContextMenu(contextMenu, view, menuInfo);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE: both trackers expose only when scrolling stops.
                if (scrollState == 0) {
                    appExposureTracker.triggerExposure("onScrollStateChanged");
                    contentExposureTracker.triggerExposure("onScrollStateChanged");
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                appExposureTracker.onListScrolled();
                contentExposureTracker.onListScrolled();

                // Only the adapter's last attached row is checked on each scroll, and only if it
                // holds an app view holder.
                if(adapter.lastAttachedView == null || !(adapter.lastAttachedView.getTag() instanceof SearchFastAppListAdapter.AppItemViewHolder)){
                    return;
                }
                SearchFastAppListAdapter.AppItemViewHolder app = (SearchFastAppListAdapter.AppItemViewHolder)adapter.lastAttachedView.getTag();
                boolean showAboveHalf = ExposureManager3.getVisibleRatio(adapter.lastAttachedView) >= 50;
                Map<String, String> exposureTimes = adapter.exposureTimes;
                String key = app.getPackageName();
                // A row at least half visible gets the time it first crossed 50 %, kept until it
                // drops below 50 %, when its entry is removed so the next appearance starts a new
                // timing.
                if (showAboveHalf) {
                    if(!exposureTimes.containsKey(key)){
                        adapter.exposureTimes.put(app.getPackageName(),  "" + System.currentTimeMillis());
                    }
                } else {
                    exposureTimes.remove(key);
                }
                Logger2.debug(TAG, "onViewAttachedToWindow：" + " + "+ app.getNameView().getText() + "calculateVisibleHalfArea"+showAboveHalf);
            }
        });
    }

    /**
     * The view model is scoped to this fragment. The trackers must exist before initListViewFrom
     * binds the header to them, and the pop config request starts here so popStr may be ready by
     * the first menu.
     */
    private void initData() {
        adapter = new SearchFastAppListAdapter(getContext());

        viewModel = new ViewModelProvider(this, new ContentSearchViewModelFactory(getContext()))
                .get(ContentSearchViewModel.class);
        initExposureTrackers();

        requestPopConfig();
    }

    /**
     * Local history lookup limited to 4 records for quick search and 50 otherwise. The callback is
     * registered with the group's id, and LocalSearchTask delivers null instead of the result when
     * that id no longer matches its task id. Cancelling sets the task id to -1 so a late delivery
     * carries null, then cancels the task.
     */
    @NonNull
    private AsyncRequestManager.Task buildHistoryTask(@NonNull String keyword, int searchType) {
        final LocalSearchTask innerTask = new LocalSearchTask(getActivity());
        return AsyncRequestManager.Task.builder()
                .name(REQUEST_HISTORY_DATA_KEY)
                .action(requestId -> {
                    innerTask.setTaskId(requestId);
                    SearchHistoryRpkTask.SearchParams params = new SearchHistoryRpkTask.SearchParams();
                    params.keyword = keyword;
                    params.limit = (searchType == 1) ? 4 : 50;
                    AsyncRequestManager.Latch finishLatch = new AsyncRequestManager.Latch();
                    AsyncRequestManager.ResultHolder<Pair<Long, SearchHistoryRpkTask.SearchResult2>> resultRef =
                            new AsyncRequestManager.ResultHolder<>();
                    // LocalSearchTask invokes this only when its context is a
                    // SearchFastAppActivity.
                    innerTask.setCallback((id, result) -> {
                        resultRef.set(new Pair<>(id, result));
                        finishLatch.release();
                    }, requestId);
                    innerTask.execute(params);
                    finishLatch.await();
                    Logger2.notice(TAG, "requestLocalDataTask end");
                    return resultRef.get();
                })
                .onCancel(() -> {
                    innerTask.setTaskId(-1L);
                    innerTask.cancel(true);
                })
                .timeout(TIMEOUT_MS)
                .build();
    }

    /**
     * Asks before removing a history record. On confirm, the record goes to
     * AppHistoryManager.recordAppLaunch with no callback and leaves the header. An emptied header
     * is hidden, the title is removed and hasHistory cleared. The title is then recomputed from
     * the stored flags with hasContent refreshed from the content view, and any exception is only
     * logged.
     */
    public void showDeleteDialog(InstalledAppItem record) {
        if (record == null) {
            return;
        }
        AlertDialog.Builder dialog = DialogFactory.create(getContext());
        dialog.setMessage(getString(R.string.delete_rpk_tip, record.getName()));
        dialog.setPositiveButton(getString(R.string.delete_menu), (dialogInterface, which) -> {
            try {
                AppHistoryManager.getInstance().recordAppLaunch((Activity) getActivity(), record, (HistoryCallback) null);
                headerView.getData().remove(record);
                headerView.notifyDataChanged();
                if (headerView.getData() == null || headerView.getData().size() == 0) {
                    headerView.setContentVisibility(8);
                    adapter.removeTitleItem();
                    if (visibilityFlags != null) {
                        visibilityFlags.hasHistory = false;
                    }
                }
                if (visibilityFlags != null) {
                    if (contentView != null) {
                        visibilityFlags.hasContent = !contentView.isEmptyList();
                    }
                    updateListTitle(visibilityFlags.hasHistory, visibilityFlags.hasContent, visibilityFlags.hasAppResult, visibilityFlags.quickSearch);
                }
            } catch (Exception e) {
                Logger2.error(TAG, "showDeleteDialog throw");
            }
        });
        dialog.setNegativeButton(getString(R.string.dialog_cancel), null);
        AlertDialog dialog2 = dialog.create();
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setCancelable(true);
        dialog2.show();
        // The positive button exists only after show(), so the colour is applied last.
        dialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.warn_red));
    }

    /**
     * 搜索
     *
     * @param input      输入的数据
     * @param searchType 搜索类型
     */
    public void search(String input, int searchType, boolean isNeedRecord, boolean isNeedHideSoft) {
        // Empty input starts no request and changes no state.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        Logger2.debug(TAG, "  searchType:" + searchType + "    isNeedRecord:" + isNeedRecord + "    isNeedHideSoft:" + isNeedHideSoft + "  ");
        Logger2.notice(TAG, "requestData start, searchType:" + searchType);
        // Reports exposure of the old results before quickSearch switches to the new type, so they
        // are tagged with the source they were shown under.
        recordExposure(quickSearch);

        switchSearchType(searchType);
        quickSearch = searchType == 1;
        if (quickSearch) {
            appExposureTracker.setSource("quickSearch");
            contentExposureTracker.setSource("quickSearch");
        } else {
            appExposureTracker.setSource("search");
            contentExposureTracker.setSource("search");
        }
        if (contentView != null) {
            contentView.setFuzzySearch(quickSearch);
        }

        cancelAsyncRequest();
        // The group answer is posted to the main thread and ignored unless its id is still the
        // newest, for example after a faster second search has replaced it.
        startAsyncRequest(input, searchType, (taskId, request, result) -> MainThreadPoster.post(() -> {
            if (taskId == requestSeq.get()) {
                processAsyncResult(input, searchType, request, result);
            }
        }));
        // Quick search drops the content header at once; it is rebuilt only if the answer calls
        // for it.
        handleSearchType(searchType);
    }

    private void cancelAsyncRequest() {
        if (asyncRequest != null) {
            asyncRequestManager.cancel(asyncRequest);
        }
    }

    /**
     * Returns null when there is no host, which makes checkActivityAlive fail.
     */
    private String getCurrentKeyword() {
        if (searchHost != null) {
            return searchHost.getQuery();
        }
        return null;
    }

    /**
     * Records each visible app row in the adapter's counts. It then reports those counts with
     * every non-empty package name in the adapter's data under "quickSearch" or "search", and
     * clears both timing maps so the next report starts fresh. With no adapter data it returns
     * early and the maps are kept.
     */
    public void recordExposure(boolean isFuzzySearch) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();

        for (int index = 0; index <= lastVisible - firstVisible; index++) {
            if (listView.getChildAt(index) == null) {
                continue;
            }
            if(listView.getChildAt(index).getTag() instanceof SearchFastAppListAdapter.AppItemViewHolder){
                SearchFastAppListAdapter.AppItemViewHolder app = (SearchFastAppListAdapter.AppItemViewHolder)listView.getChildAt(index).getTag();
                int visible = app.getContainer().getVisibility();
                boolean showAboveHalf = ExposureManager3.getVisibleRatio(app.getContainer()) >= 50;
                adapter.recordExposure(app.getPackageName(), app.getNameView().getText().toString());
                Logger2.debug(TAG, "recordExposure : itemView: " +app.getNameView().getText() + "isItemVisible: " + visible + " isVisibleHalfArea:" + showAboveHalf);
            }
        }
        ArrayList<String> exposurePkgs = new ArrayList<String>();
        for(int i = 0;i< adapter.getData().size();i++){
            if(!TextUtils.isEmpty(adapter.getData().get(i).getPackageName())){
                exposurePkgs.add(adapter.getData().get(i).getPackageName());
            }
        }

        if(isFuzzySearch){
            ExposureReportHelper.reportExposure(getContext(),adapter.exposureCounts,exposurePkgs,"quickSearch");
        } else {
            ExposureReportHelper.reportExposure(getContext(),adapter.exposureCounts,exposurePkgs,"search");
        }
        adapter.exposureCounts.clear();
        adapter.exposureTimes.clear();
    }

    public boolean isQuickSearch() {
        return quickSearch;
    }

    /**
     * 清除结果
     */

    public void clearResults() {
        if (headerView != null) {
            headerView.setData(null);
            headerView.setContentVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setData(null);
        }
        removeContentView();
    }

    /**
     * Tags the operation reporter with the app and a source of "quickSearch-dialog" or
     * "search-dialog". If no matching desktop shortcut exists, it adds one and stores its info on
     * the management executor; otherwise it shows a toast naming the app.
     */
    private void addShortcut(InstalledAppItem appDbRecord) {
        if (appDbRecord == null || getActivity() == null) {
            return;
        }
        AppOperationReporter.getInstance().setAppId(appDbRecord.getAppId());
        AppOperationReporter.getInstance().setAppPackageName(appDbRecord.getPackageName());
        {
            if (quickSearch) {
                AppOperationReporter.getInstance().setSource("quickSearch-dialog");
            } else {
                AppOperationReporter.getInstance().setSource("search-dialog");
            }
        }
        boolean isExist = ShortcutUtils.isShortcutExist(getActivity(), appDbRecord.getName(),
                ShortcutUtils.buildRpkShortcutIntent(getActivity(), appDbRecord));
        if (!isExist) {
            Runnable rpk = new Runnable() {
                @Override
                public void run() {
                    ShortcutUtils.addShortcutToDesktop(getActivity(), appDbRecord);
                    TrivialDbLogic logic = new TrivialDbLogic(getActivity());
                    logic.insertOrUpdateShortcutInfo(new ShortcutInfo3(appDbRecord));
                    // Closes the database helper opened just above once the write is done.
                    logic.close();
                }
            };
            ManagementExecutor.getInstance().execute(rpk);
        } else {
            String appName = appDbRecord.getName();
            String toastTip = getResources().getString(R.string.fastapp_shortcut_exist, appName);
            Toast.makeText(getActivity(), toastTip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code used by RpkLauncher.checkPasswordThenLaunch; only RESULT_OK
        // launches the pending app.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                rpkLauncher.launchRpk();
            } else {
                Logger2.error(TAG, "password error");
            }
        } else {
            // Any other request reads the list cached under "content_search_history" and removes
            // it so it is used once. Each item is shown as the hint in order, so the last one is
            // what stays.
            SearchRecordCache data2 = SearchRecordCache.getInstance();
            ArrayList<String> list = IntentUtils.safeCast(data2.get("content_search_history"), ArrayList.class, true);
            data2.remove("content_search_history");
            if (list != null) {
                for (String item : list) {
                    setListKeyword(item);
                }
            }
        }
    }

    /**
     * A full search (0) shows loading and clears the app list and content header until the answer
     * arrives. Any other type shows the result state right away and keeps the current list.
     */
    private void switchSearchType(int searchType) {
        if (searchType == 0) {
            changeContentState(SearchState.loading);
            adapter.setData(null);
            removeContentView();
        } else {
            changeContentState(SearchState.result);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is set only when the activity implements SearchView2. Otherwise every host call
        // is skipped.
        if (context instanceof SearchView2) {
            searchHost = (SearchView2) context;
        }
    }

    /**
     * Trackers update for the new layout before the current exposure is reported.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (appExposureTracker != null) {
            appExposureTracker.onConfigurationChanged();
        }
        if (contentExposureTracker != null) {
            contentExposureTracker.onConfigurationChanged();
        }
        recordExposure(quickSearch);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        dismissInput();

        // History header items carry ViewContextMenuInfo and go to handleContextMenu; app rows
        // rely on selectedPosition from the earlier click or long press.
        if (item.getMenuInfo() instanceof ViewContextMenuInfo) {
            return handleContextMenu(item); // 历史记录上下文菜单
        }
        // 没有选择过某个item，不显示应用的上下文菜单
        if (selectedPosition < 0 || selectedPosition > adapter.getData().size()) {
            return false;
        }
        FastAppInfo appInfo = adapter.getData().get(selectedPosition);
        if (appInfo == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_app_details:
                openAppDetails(appInfo.getPackageName());
                break;
            case R.id.action_share:
                shareApp(appInfo.getPackageName(), appInfo.getDetailType(), appInfo.getShowDetailUrl());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Order matters: initData creates the adapter, view model and trackers that initListViewFrom
     * uses, and the history observer is registered last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_result, container, false);

        initData();
        initListViewFrom(view);
        applyLayoutPadding(view);
        registerHistoryObserver();
        return view;
    }

    private void applyLayoutPadding(View view) {
        ScreenUiHelper.setViewLayoutPadding(view.findViewById(R.id.llSearchContainer));
    }

    /**
     * Unbinds the content and header views from their trackers, resets the content view, shuts
     * down the request manager and unregisters the history observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            if (contentExposureTracker != null) {
                contentView.unbindExposure(contentExposureTracker);
            }
            contentView.reset();
        }
        if (appExposureTracker != null) {
            headerView.unbindExposure(appExposureTracker);
        }
        // Shuts down this fragment's own request manager.
        asyncRequestManager.destroy();
        unregisterHistoryObserver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchHost = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears stopped so exposure can resume. A pending refresh reruns the history lookup only when
     * the host has a keyword, and visible rows are then stamped with fresh timing.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        if (appExposureTracker != null) {
            appExposureTracker.onResume();
        }
        if (contentExposureTracker != null) {
            contentExposureTracker.onResume();
        }
        if (pendingHistoryRefresh) {
            pendingHistoryRefresh = false;
            String keyword = getCurrentKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                requestHistoryRpk(keyword, quickSearch);
            }
        }

        recordVisibleExposure();
    }


    /**
     * Setting pendingHistoryRefresh here means every return from a stopped state refreshes the
     * history header in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        pendingHistoryRefresh = true;
        appExposureTracker.onStop();
        contentExposureTracker.onStop();
        recordExposure(quickSearch);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. When the fragment is
     * gone, it drops every pending message; otherwise any message reruns the history lookup for
     * the current keyword and search type.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<FragSearchResult> fragmentRef;

        private ResultHandler(FragSearchResult fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragSearchResult fragment = CollectionUtils.getReferent(fragmentRef);
            if (fragment == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            fragment.requestHistoryRpk(fragment.getCurrentKeyword(), fragment.quickSearch);
        }
    }

    /**
     * Carries one app search outcome from the callback to buildAppResult; searchType only appears
     * in toString.
     */
    static class HttpResult {

        private List<FastAppInfo> list;

        private ResultState state;

        private int searchType;

        private HttpResult(HttpResultBuilder builder) {
            state = builder.state;
            list = builder.list;
            searchType = builder.searchType;
        }

        private ResultState getState() {
            return state;
        }

        private List<FastAppInfo> getList() {
            return list;
        }

        static HttpResultBuilder builder() {
            return new HttpResultBuilder();
        }

        @Override
        public java.lang.String toString() {
            return "HttpResult{" +
                    "state=" + state +
                    ", list=" + list +
                    ", searchType=" + searchType +
                    '}';
        }

        enum ResultState {
            SUCCESS, FAILED, HTTP_ERROR
        }

        static final class HttpResultBuilder {
            private List<FastAppInfo> list;
            private ResultState state;
            private int searchType;

            private HttpResultBuilder() {
            }

            @NonNull
            private HttpResultBuilder setSearchType(int searchType) {
                this.searchType = searchType;
                return this;
            }

            @NonNull
            private HttpResultBuilder setState(@NonNull ResultState state) {
                this.state = state;
                return this;
            }

            @NonNull
            private HttpResultBuilder setList(@Nullable List<FastAppInfo> list) {
                this.list = list;
                return this;
            }

            @NonNull
            final HttpResult build() {
                return new HttpResult(this);
            }
        }
    }

    /**
     * Turns the app search request's answer into the app task's (id, HttpResult) pair and wakes the
     * waiting task: success gives SUCCESS with the list, a failure answer FAILED, an exception
     * HTTP_ERROR.
     */
    private static class AppSearchResultCallback implements SearchFastAppHttpRequest.ResultListener<List<FastAppInfo>> {
        /**
         * Held weakly: once the fragment is gone no result is stored, but the latch is still
         * released so the waiting task can end.
         */
        private final WeakReference<FragSearchResult> fragmentRef;

        private final AsyncRequestManager.ResultHolder<Pair<Long, HttpResult>> resultRef;

        private final int searchType;

        private final AsyncRequestManager.Latch requestEnd;

        private AppSearchResultCallback(FragSearchResult fragment,
                                        AsyncRequestManager.ResultHolder<Pair<Long, HttpResult>> resultRef,
                                        int searchType, AsyncRequestManager.Latch requestEnd) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.resultRef = resultRef;
            this.searchType = searchType;
            this.requestEnd = requestEnd;
        }

        /**
         * Stores (taskId, HttpResult) while the fragment is alive and always releases the latch.
         * When the fragment is gone the holder stays unset and the task returns whatever it holds.
         */
        private void finish(long taskId, HttpResult.ResultState state, List<FastAppInfo> list) {
            if (fragmentRef.get() != null) {
                resultRef.set(new Pair<>(taskId, HttpResult.builder().setSearchType(searchType).setState(state)
                        .setList(list).build()));
            }
            requestEnd.release();
        }

        @Override
        public void onSuccess2(long taskId, List<FastAppInfo> data) {
            finish(taskId, HttpResult.ResultState.SUCCESS, data);
        }

        @Override
        public void onFailure(long taskId, int errorCode, String msg) {
            finish(taskId, HttpResult.ResultState.FAILED, null);
        }

        @Override
        public void onException(long taskId, int errorCode, @Nullable Throwable msg) {
            finish(taskId, HttpResult.ResultState.HTTP_ERROR, null);
        }
    }

    /**
     * Acts on a history record picked through ViewContextMenuInfo. It returns false for a null
     * item, missing header data, a negative position or a null record; otherwise it runs the
     * chosen action and defers to the superclass.
     */
    private boolean handleContextMenu(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getMenuInfo() instanceof ViewContextMenuInfo) {
            ViewContextMenuInfo adapterMenuInfo = (ViewContextMenuInfo) item.getMenuInfo();
            if (headerView == null || headerView.getData() == null) {
                return false;
            }
            if (adapterMenuInfo.position < 0 || adapterMenuInfo.position > headerView.getData().size()) {
                return false;
            }
            InstalledAppItem record = headerView.getData().get(adapterMenuInfo.position);
            if (record == null) {
                return false;
            }
            switch (item.getItemId()) {
                case R.id.action_add_to_my:
                    addToMy(record);
                    break;
                case R.id.action_remove_from_my:
                    removeFromMy(record);
                    break;
                case R.id.action_addtodesk:
                    addShortcut(record);
                    break;
                case R.id.action_delete:
                    showDeleteDialog(record);
                    break;
                // Opens the app's settings and then reports the settings operation.
                case R.id.action_setting:
                    ActivityUtils.startAppSetting(getActivity(), record);
                    openAppSettings(record);
                    break;
                case R.id.action_share:
                    shareApp(record.getPackageName(), record.getDetailType(), record.getShowDetailUrl());
                    break;
                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    private void addToMy(InstalledAppItem record) {
        if (record == null) {
            return;
        }
        MyAppItem info3 = new MyAppItem(record);
        MyAppsManager.getInstance().addToMyApps(getActivity(), info3);
        reportAppAction(getActivity(), info3.getPkgName(), true);
    }

    private void removeFromMy(InstalledAppItem record) {
        if (record == null) {
            return;
        }
        MyAppItem appRecordSource = new MyAppItem(record);
        MyAppsManager.getInstance().removeFromMyApps(getActivity(), appRecordSource);
        reportAppAction(getActivity(), appRecordSource.getPkgName(), false);
    }

    /**
     * Sends action 11 when adding to My apps and 12 when removing, with the package name.
     */
    private void reportAppAction(FragmentActivity activity, String packageName, boolean isMyApp) {
        BiFactory.instantiate(AppActionBIManager.class).onAction(activity, 1, isMyApp ? 11 : 12, packageName);
    }

    private void openAppSettings(InstalledAppItem item) {
        BiFactory.instantiate(AppManagerBIManager.class).onOperation(getContext(), item.getPackageName(), 1);
    }

    /**
     * Content page size: 10 for a full search (0), 2 for any other type.
     */
    private int searchPageSize(int searchType) {
        return searchType == 0 ? 10 : 2;
    }

    private void logAppRequestHttpError(int searchType) {
        Logger2.info(TAG, "Search app request http error, searchType: " + searchType);
    }

    private void logAppRequestFailure(int searchType) {
        Logger2.info(TAG, "Search app request result failure, searchType: " + searchType);
    }

    /**
     * Observes the installed-app table and its descendant URIs. Any earlier observer is
     * unregistered first so a second onCreateView does not register twice. The handler is created
     * on the calling thread, so changes are delivered there as MSG_HISTORY_CHANGED.
     */
    private void registerHistoryObserver() {
        if(getContext() == null){
            return;
        }
        unregisterHistoryObserver();
        resultHandler = new ResultHandler(this);
        historyObserver = new ContentObserver(resultHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger2.info(TAG, "historyObserver onChange");
                resultHandler.removeMessages(MSG_HISTORY_CHANGED);
                resultHandler.sendEmptyMessage(MSG_HISTORY_CHANGED);
            }
        };
        getContext().getContentResolver().registerContentObserver(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, true, historyObserver);
    }

    private void unregisterHistoryObserver() {
        if (historyObserver != null &&getContext() != null) {
            getContext().getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
    }

    /**
     * Reruns the local lookup tagged with the current requestSeq. If a new search or page load
     * changes the id before the answer, the answer is dropped. Otherwise the header is updated,
     * hasHistory and hasContent are refreshed in the stored flags, and the title is recomputed
     * with them.
     */
    private void requestHistoryRpk(String keyword, boolean isQuick) {
        // The callback only fires when the context is a SearchFastAppActivity.
        final LocalSearchTask task = new LocalSearchTask(getContext());
        task.setTaskId(requestSeq.get());
        SearchHistoryRpkTask.SearchParams params = new SearchHistoryRpkTask.SearchParams();
        params.keyword = keyword;
        params.limit = isQuick ? 4 : 50;
        task.setCallback((id, result) -> {
            if (id != requestSeq.get()) return;
            handleLocalResult(result);
            if (result == null || ListUtils.isEmpty(result.records)) {
                if (visibilityFlags != null) {
                    visibilityFlags.hasHistory = false;
                }
            } else {
                if (visibilityFlags != null) {
                    visibilityFlags.hasHistory = true;
                }
            }
            if (visibilityFlags != null) {
                if (contentView != null) {
                    visibilityFlags.hasContent = !contentView.isEmptyList();
                }
                updateListTitle(visibilityFlags.hasHistory, visibilityFlags.hasContent, visibilityFlags.hasAppResult, visibilityFlags.quickSearch);
            }
        }, requestSeq.get());
        task.execute(params);
    }

    /**
     * Both trackers report through CardExposureReporter under this class's tag and may expose only
     * while the fragment is not stopped and is visible to the user. The source follows quickSearch
     * at creation time.
     */
    private void initExposureTrackers() {
        appExposureTracker = new ExposureHelper();
        appExposureTracker.setPageName(TAG);
        appExposureTracker.setReportEnabled(true);
        appExposureTracker.setReporter(new CardExposureReporter());
        appExposureTracker.setCondition(new ExposureHelperBase.CardExposureCondition() {
            @Override
            public boolean canExpose() {
                return !stopped && getUserVisibleHint();
            }
        });

        contentExposureTracker = new ExposureHelper();
        contentExposureTracker.setPageName(TAG);
        contentExposureTracker.setReportEnabled(true);
        contentExposureTracker.setReporter(new CardExposureReporter());
        contentExposureTracker.setIndexConverter(new IndexConverter() {
            @NonNull
            @Override
            public Integer convert(@NonNull Integer index) {
                // Content indexes are shifted down by one before reporting, so index 3 is reported
                // as 2.
                return index - 1;
            }
        });
        contentExposureTracker.setCondition(new ExposureHelperBase.CardExposureCondition() {
            @Override
            public boolean canExpose() {
                return !stopped && getUserVisibleHint();
            }
        });

        if (quickSearch) {
            appExposureTracker.setSource("quickSearch");
            contentExposureTracker.setSource("quickSearch");
        } else {
            appExposureTracker.setSource("search");
            contentExposureTracker.setSource("search");
        }
    }

    private boolean hasLocalResults(SearchHistoryRpkTask.SearchResult2 result) {
        return result != null && result.records != null && result.records.size() > 0;
    }

    /**
     * Returns the (isValid, (hasResult, runnable)) pair for the history task. An OK status with
     * records is valid, has data and sets hiddenKeyword right away. processAsyncResult builds the
     * app result after this, so hidden apps are filtered out before hasResult is computed. An OK
     * status with no records counts as invalid, and a failed status yields a runnable that clears
     * the header.
     */
    @NonNull
    private Pair<Boolean, Pair<Boolean, Runnable>> processHistoryResult(@NonNull String keyword,
                                                                        int searchType,
                                                                        @NonNull AsyncRequestManager.TaskGroup group,
                                                                        @NonNull AsyncRequestManager.GroupResult taskResult) {
        AsyncRequestManager.GroupResult.TaskResult resultData = taskResult.getResult(REQUEST_HISTORY_DATA_KEY);
        if (resultData == null) {
            Logger2.warn(TAG, "Cannot get result for " + REQUEST_HISTORY_DATA_KEY);
            return new Pair<>(true, new Pair<>(false, null));
        }

        Boolean isValid = false;
        Boolean hasResult = false;
        Runnable postRunnable;
        if (resultData.getStatus() == AsyncRequestManager.GroupResult.Status.OK) {
            isValid = true;
            SearchHistoryRpkTask.SearchResult2 result = IntentUtils.safeCast(resultData.getData(),
                    SearchHistoryRpkTask.SearchResult2.class, true);
            if (!ListUtils.isEmpty(result.records)) {
                hasResult = true;
                hiddenKeyword = result.recordKeys;
            } else {
                isValid = false;
            }
            postRunnable = () -> handleLocalResult(result);
        } else {
            postRunnable = () -> handleLocalResult((SearchHistoryRpkTask.SearchResult2) null);
        }
        Logger2.notice(TAG, "request local data: " + resultData.getStatus() + ", hasData: " + hasResult);
        return new Pair<>(isValid, new Pair<>(hasResult, postRunnable));
    }

    /**
     * Checks the activity and keyword first, then posts the work to the main thread. History is
     * built before apps so hiddenKeyword is set first, and content receives the app hasResult as
     * its shouldAddTitle. The runnables run in the order history, content, app, then the host
     * state is chosen. Finally the title is set with contentVisible false, which leaves the
     * content section out of the title choice.
     */
    private void processAsyncResult(@NonNull String keyword, int searchType,
                                    @NonNull AsyncRequestManager.TaskGroup group,
                                    @NonNull AsyncRequestManager.GroupResult taskResult) {
        if (!checkActivityAlive("processAsyncRequest")) {
            return;
        }
        Logger2.info(TAG, "AsyncRequest result: " + taskResult);
        MainThreadPoster.post(() -> {
            Pair<Boolean, Pair<Boolean, Runnable>> historyResult = processHistoryResult(keyword, searchType, group, taskResult);
            Pair<Boolean, Pair<Boolean, Runnable>> appResult = buildAppResult(keyword, searchType, group, taskResult);
            Pair<Boolean, Pair<Boolean, Runnable>> contentResult = buildContentResult(keyword, searchType, group,
                    taskResult, appResult.second.first);
            runIfPresent(historyResult.second.second);
            runIfPresent(contentResult.second.second);
            runIfPresent(appResult.second.second);
            updateTitleState(historyResult, appResult, contentResult, searchType);
            updateListTitle(historyResult.second.first, false, appResult.second.first, searchType == 1);
        });
    }

    /**
     * Answers are dropped when the activity is destroyed or the query has been cleared.
     */
    private boolean checkActivityAlive(String from) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            Logger2.warn(TAG, "ActivityUtil.isActivityDestroyed(this) " + from);
            return false;
        }
        if (TextUtils.isEmpty(getCurrentKeyword())) {
            Logger2.notice(TAG, "TextUtils.isEmpty(getCurrentKeyWord() " + from);
            return false;
        }
        return true;
    }

    private void handleSearchType(int searchType) {
        if (searchType == 1) {
            removeContentView();
        }
    }

    /**
     * After resume, stamps every visible app row that is at least half shown with the current
     * time, replacing older timestamps, so timing restarts from the return.
     */
    private void recordVisibleExposure() {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        int startIndex = listView.getFirstVisiblePosition();
        int endIndex = listView.getLastVisiblePosition();
        for (int childIndex = 0; childIndex <= endIndex - startIndex; childIndex++) {
            if (listView.getChildAt(childIndex) == null) {
                continue;
            }
            if(listView.getChildAt(childIndex).getTag() instanceof SearchFastAppListAdapter.AppItemViewHolder){
                SearchFastAppListAdapter.AppItemViewHolder app = (SearchFastAppListAdapter.AppItemViewHolder)listView.getChildAt(childIndex).getTag();
                boolean showAboveHalf = ExposureManager3.getVisibleRatio(app.getContainer()) >= 50;
                Logger2.debug(TAG, "refresh onViewAttachedToWindow：" + " + "+ app.getNameView().getText());
                if (showAboveHalf==true){
                    if (!TextUtils.isEmpty(app.getPackageName())) {
                        adapter.exposureTimes.put(app.getPackageName(),  "" + System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * If any source is valid, the state is result when any source has data; otherwise a full
     * search shows noResult and a quick search shows result. If no source is valid, a full search
     * shows loadFailed and a quick search shows result. Example: a full search with no history,
     * app FAILED and code 200 with no content items has valid sources but no data, so it shows
     * noResult.
     */
    private void updateTitleState(@NonNull Pair<Boolean, Pair<Boolean, Runnable>> historyRequestSucc,
                                  @NonNull Pair<Boolean, Pair<Boolean, Runnable>> appRequestSucc,
                                  @NonNull Pair<Boolean, Pair<Boolean, Runnable>> contentRequestSucc,
                                  int searchType) {

        changeContentState(
                (historyRequestSucc.first || appRequestSucc.first || contentRequestSucc.first) ?
                        ((historyRequestSucc.second.first || appRequestSucc.second.first || contentRequestSucc.second.first) ?
                                SearchState.result :
                                (searchType == 0 ? SearchState.noResult : SearchState.result)
                        ) :
                        (searchType == 0 ? SearchState.loadFailed : SearchState.result)
        );
    }

    private void runIfPresent(@Nullable Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * No host or an empty query leaves the state unchanged, so late answers cannot overwrite a
     * cleared screen.
     */
    private void changeContentState(SearchState state) {
        Logger2.notice(TAG, "changeContentWithState: " + state);
        if (searchHost == null || TextUtils.isEmpty(searchHost.getQuery())) {
            return;
        }
        searchHost.showState(state);
    }

    /**
     * Removes, from the given list in place, every app whose non-empty package name is a substring
     * of hiddenKeyword, and returns that same list. With no hiddenKeyword nothing is removed.
     * Walking from the end keeps the unvisited indexes valid as items are removed. Because the
     * match is a substring test, a package a.b is removed when the string holds a.b.c.
     */
    private List<FastAppInfo> filterHiddenItems(List<FastAppInfo> resultList) {
        if (TextUtils.isEmpty(hiddenKeyword)) {
            return resultList;
        }
        if (resultList != null && resultList.size() > 0) {
            for (int i = resultList.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(resultList.get(i).getPackageName())) {
                    continue;
                }
                if (hiddenKeyword.contains(resultList.get(i).getPackageName())) {
                    resultList.remove(i);
                }
            }
        }
        return resultList;
    }

    /**
     * Resets the content tracker before each render. A full search without app results gets the
     * paged full list, and with app results the compact view. A quick search with app results
     * shows no content, and without them the compact view.
     */
    private void renderResult(@NonNull String keyword,
                              @NonNull SearchResult2 listResult,
                              boolean shouldAddTitle,
                              int searchType) {
        contentExposureTracker.setRendered(false);
        contentExposureTracker.setExposed(false);
        contentExposureTracker.onUserVisibleHint(false);
        if (searchType == 0) {
            contentExposureTracker.setSource("search");
            if (!shouldAddTitle) {
                renderContentViewForList(keyword, listResult, shouldAddTitle);
                return;
            }
        } else {
            contentExposureTracker.setSource("quickSearch");
            if (shouldAddTitle) {
                removeContentView();
                return;
            }
        }
        renderContentView(keyword, listResult, searchType, shouldAddTitle);
    }

    /**
     * Full-list mode: no display limit (-1), paging through startContentSearch and no "more"
     * click. It is only reached with shouldAddTitle false, so on success no title is added and the
     * "more" card appears only when history is shown. An empty result sets noResult only when
     * there is no history either.
     */
    private void renderContentViewForList(@NonNull String keyword,
                                          @NonNull SearchResult2 result,
                                          boolean shouldAddTitle) {
        removeContentView();
        contentView = new ContentSearchView(getContext(), false);
        contentView.setFuzzySearch(quickSearch);
        contentView.setTitleVisible(false);
        contentView.setOnClickListener(v -> dismissInput());
        contentView.setMaxDisplayCount(-1);
        contentView.setOnLoadMore(this::startContentSearch);
        contentView.setOnClickMoreListener(null);
        contentView.setOnSuccess(() -> {
            if (shouldAddTitle) {
                adapter.addTitleItem();
            }
            if (shouldAddTitle || hasHeaderData()) {
                contentView.addMoreCard();
            }
            // The first successful render per reset triggers exposure once.
            if (!contentExposureTracker.isRendered()) {
                contentExposureTracker.setRendered(true);
                contentExposureTracker.triggerExposure("render success");
            }
        });
        contentView.setOnEmpty(() -> {
            if (!hasHeaderData()) {
                changeContentState(SearchState.noResult);
            }
        });
        contentView.bindExposure(contentExposureTracker);
        listView.addHeaderView(contentView);
    }

    /**
     * Detaches the view from the list and tracker before resetting it and dropping the reference,
     * so a later render can add a fresh header.
     */
    private void removeContentView() {
        if (contentView != null) {
            listView.removeHeaderView(contentView);
            contentView.unbindExposure(contentExposureTracker);
            contentView.removeAllViews();
            contentView.reset();
            contentView = null;
        }
    }

    /**
     * Compact mode shows at most MAX_DISPLAY_COUNT cards. On success it adds the title when app
     * results exist and the "more" card when apps or history exist, then triggers exposure once
     * per reset.
     */
    private void renderContentView(@NonNull String keyword,
                                   @NonNull SearchResult2 result,
                                   int searchType,
                                   boolean shouldAddTitle) {
        removeContentView();

        contentView = new ContentSearchView(getContext(), false);
        contentView.setFuzzySearch(quickSearch);
        contentView.setTitleVisible(false);
        contentView.setOnClickListener(v -> dismissInput());
        contentView.setOnSuccess(() -> {
            if (shouldAddTitle) {
                adapter.addTitleItem();
            }
            if (shouldAddTitle || hasHeaderData()) {
                contentView.addMoreCard();
            }
            if (!contentExposureTracker.isRendered()) {
                contentExposureTracker.setRendered(true);
                contentExposureTracker.triggerExposure("render success");
            }
        });
        contentView.setMaxDisplayCount(MAX_DISPLAY_COUNT);
        if (!ListUtils.isEmpty(result.getItems()) && result.getItems().size() > MAX_DISPLAY_COUNT && searchType == 0) {
            contentView.setOnClickMoreListener(v -> {
                // Falls back to 3 when the activity is not a SearchView2.
                int tab = 3;
                FragmentActivity activity = getActivity();
                if (activity instanceof SearchView2) {
                    tab = ((SearchView2) activity).getSearchFrom();
                }
                // Set before leaving so the history header refreshes when this screen resumes.
                pendingHistoryRefresh = true;
                SearchContentActivity.startWithSource(getActivity(), keyword, tab);
            });
        } else {
            contentView.setOnClickMoreListener(null);
        }
        contentView.bindExposure(contentExposureTracker);
        listView.addHeaderView(contentView);
    }

    /**
     * True only when the history header holds at least one record.
     */
    private boolean hasHeaderData() {
        return headerView != null && headerView.getData() != null && headerView.getData().size() > 0;
    }

    private void dismissInput() {
        if (searchHost != null) {
            searchHost.clear();
        }
    }

    /**
     * Does nothing for an empty package name; detailType 1 is passed to the share dialog as a
     * flag.
     */
    private void shareApp(String packageName, int detailType, String showDetailUrl) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        ShareBean shareInfo = new ShareBean();
        shareInfo.setPackageName(packageName);
        ShareDialogActivity.startFromBeanWithOptions(getActivity(), shareInfo, detailType == 1, showDetailUrl);
    }
    /**
     * Starts the app with its path, id, hash, package and detail extras. The source is
     * "quickSearch" or "search_url", and pendingHistoryRefresh is set so the history header
     * updates after returning.
     */
    private void launchRpk(FastAppInfo info) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_nonadaptType", info.getNonAdaptType());
        intent.putExtra("rpk_load_path", info.getRpkPath());
        intent.putExtra("rpk_load_app_id", info.getAppId());
        intent.putExtra("rpk_load_hash", info.getHash());
        intent.putExtra("rpk_load_package", info.getPackageName());
        intent.putExtra("rpk_load_source", quickSearch ? "quickSearch" : "search_url");
        intent = AppUtils3.putDetailExtras(intent, info.getDetailType(), info.getShowDetailUrl(), info.getExemptionType());
        intent.putExtra("isgame", info.isGame());
        new LaunchActivityTask(getContext()).execute(intent);
        pendingHistoryRefresh = true;
    }

    /**
     * Mutable record of what the list shows; showDeleteDialog and requestHistoryRpk change fields
     * in place before calling updateListTitle again.
     */
    private static class ResultFlags {

        private boolean hasHistory;

        private boolean hasContent;

        private boolean hasAppResult;

        private boolean quickSearch;

        private ResultFlags(boolean quick, boolean hasHistory, boolean hasContent, boolean hasAppResult) {
            this.hasHistory = hasHistory;
            this.hasContent = hasContent;
            this.hasAppResult = hasAppResult;
            this.quickSearch = quick;
        }

        /**
         * True only when all four flags match their rule; see matchesFlag.
         */
        private boolean matchesFlags(int quick, int hasHistory, int hasContent, int hasAppResult) {
            return matchesFlag(quickSearch, quick) &&
                    matchesFlag(this.hasHistory, hasHistory) &&
                    matchesFlag(this.hasContent, hasContent) &&
                    matchesFlag(this.hasAppResult, hasAppResult);
        }

        // 0 matches any flag, a positive value requires true, a negative value requires false
        private boolean matchesFlag(boolean flag, int value) {
            if (value == 0) {
                return true;
            }
            if (value > 0) {
                return flag;
            }
            return !flag;
        }

    }

    /**
     * History lookup that hands its result to one callback together with the id it was registered
     * with.
     */
    private static class LocalSearchTask extends SearchHistoryRpkTask {

        private long requestId;

        private ResultCallback2 callback;

        private LocalSearchTask(Context context) {
            super(context);
        }

        private void setCallback(@Nullable ResultCallback2 listener, long id) {
            this.callback = listener;
            this.requestId = id;
        }

        @Override
        protected void onPostExecute(SearchHistoryRpkTask.SearchResult2 result2) {
            super.onPostExecute(result2);
            Context localContext = getContext2();
            if (localContext instanceof SearchFastAppActivity) {
                // A task whose task id was changed, for example to -1 by cancellation, reports
                // null instead of stale records.
                if (requestId != getTaskId()) {
                    result2 = null;
                }

                ResultCallback2 finalListener = callback;
                if (finalListener != null) {
                    finalListener.onResult(requestId, result2);
                }
            }
        }

        @FunctionalInterface
        private interface ResultCallback2 {
            void onResult(long id, @Nullable SearchHistoryRpkTask.SearchResult2 result);
        }

    }

    /**
     * Keeps the app chosen before the password check so onActivityResult can launch it after the
     * confirmation returns.
     */
    private class RpkLauncher {
        FastAppInfo pendingItem = null;

        /**
         * Same launch intent as launchRpk, built for the held item. Without a context, nothing
         * starts and no refresh is queued.
         */
        private void launchRpk() {
            if (pendingItem == null) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("rpk_nonadaptType", pendingItem.getNonAdaptType());
            intent.putExtra("rpk_load_path", pendingItem.getRpkPath());
            intent.putExtra("rpk_load_app_id", pendingItem.getAppId());
            intent.putExtra("rpk_load_hash", pendingItem.getHash());
            intent.putExtra("rpk_load_package", pendingItem.getPackageName());
            intent.putExtra("rpk_load_source", quickSearch ? "quickSearch" : "search_url");
            intent = AppUtils3.putDetailExtras(intent, pendingItem.getDetailType(), pendingItem.getShowDetailUrl(), pendingItem.getExemptionType());
            intent.putExtra("isgame", pendingItem.isGame());
            Context context = getContext();

            if (context == null) {
                return;
            }

            new LaunchActivityTask(context).execute(intent);
            pendingHistoryRefresh = true;
        }

        /**
         * Stores the item, then opens the parent-control password activity with request code 2001.
         * If that activity is missing or may not be started, the error is logged and nothing
         * launches.
         */
        private void checkPasswordThenLaunch(FastAppInfo info) {
            pendingItem = info;
            try {
                Intent intent = new Intent();
                intent.setClassName("com.huawei.parentcontrol", "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity");
                startActivityForResult(intent, 2001);
                return;
            } catch (ActivityNotFoundException anfe) {
                Logger2.error(TAG, anfe.toString());
            } catch (SecurityException se) {
                Logger2.error(TAG, se.toString());
            }
        }
    }
}
