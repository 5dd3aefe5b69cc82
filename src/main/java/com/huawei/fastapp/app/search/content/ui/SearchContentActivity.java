/*
 * Drives a full-screen content search: the user types or picks a history keyword, and results are
 * shown in a ContentSearchView placed as the header of a ListView. Typing runs a two-item fuzzy
 * search, while the enter key, the search buttons, a history chip, a retry or the launch keyword
 * run a paged normal search that also records history. Every request goes through the view model
 * with a fresh id kept in requestId, so first-page replies that are no longer current are dropped.
 * One visibility switch picks which of the history, loading, empty, result or retry views is
 * shown. Search history lives in a list that is saved as one colon-joined preference string on
 * pause or on clear, and exposure tracking is reset and rebound on each new search.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.search.SearchFastAppListAdapter;
import com.huawei.fastapp.app.search.content.data.ContentSearchViewModel;
import com.huawei.fastapp.app.search.content.data.ContentSearchViewModelFactory;
import com.huawei.fastapp.app.search.content.ui.common.SearchRecordCache;
import com.huawei.fastapp.app.search.content.common.RenderInstanceManager;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.ExposureChecker;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.SearchResult2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ExposureIdProvider;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.IndexConverter;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class SearchContentActivity extends BaseFastAppActivity {
    /**
     * Search history SP key
     */
    public static final String HISTORY_SP_KEY = "content_search_history";

    private static final String TAG = "SearchContentActivity";

    /**
     * state should match R.layout.activity_search_content layouts
     */
    private enum ContentState {
        /**
         * all are empty, no result, no history, no loading
         */
        ALL_EMPTY,

        /**
         * search history
         */
        HISTORY,

        /**
         * loading
         */
        LOADING,

        /**
         * search load failed
         */
        LOAD_FAILED,

        /**
         * search result
         */
        RESULT,

        /**
         * no result
         */
        NO_RESULT
    }

    /**
     * Selects a paged search that records history and can load more pages (page size 10).
     */
    private static final int SEARCH_TYPE_NORMAL = 0;

    /**
     * Selects the as-you-type search that shows at most two items and has no load-more (page size
     * 2).
     */
    private static final int SEARCH_TYPE_FUZZY = 1;

    private static final String EXTRA_KEYWORD = "search_keyword";

    private static final String EXTRA_SEARCH_SRC = "search_SRC";

    /**
     * Value stored in searchSource when a search starts from a history chip; it is passed on to
     * the search report.
     */
    private static final int SOURCE_HISTORY = 2;

    /**
     * Cap on the history list; addHistory drops the oldest entries beyond this count.
     */
    private static final int MAX_HISTORY_SIZE = 20;

    /**
     * Set whenever the history list changes, so that onPause writes it only when needed and then
     * clears the flag.
     */
    private boolean historyChanged = false;

    private ExposureHelper exposureHelper;

    /**
     * Id of the newest request; a first-page callback whose id differs from it is ignored, so a
     * slow earlier reply cannot replace a newer result.
     */
    private final AtomicLong requestId = new AtomicLong(0);

    private String clickedKeyword;

    /**
     * Every keyword recorded this session, in order and with repeats, handed to SearchRecordCache
     * on back press; clearing history empties it too.
     */
    private ArrayList<String> keywordRecords = new ArrayList<>();

    private boolean fuzzySearch = true;

    private ListView listView;

    private LinearLayout loadingView;

    private LinearLayout historyContainer;

    private LinearLayout emptyView;

    private HwSearchView searchView;

    private List<String> historyList;

    private EditText searchEditText;

    private LinearLayout historyWordContainer;

    private NoNetWorkView noNetWorkView;

    private ContentSearchView csContentSearchView;

    /**
     * Source code passed to the search report; set from the intent, then overwritten by whatever
     * starts each search.
     */
    private int searchSource;

    private String initialKeyword;
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        // With a key event, only ACTION_DOWN goes on, so one key press runs one search; a null
        // event (the soft keyboard action button) always searches.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        searchSource = 3;
        reportSearchBI();
        // When using the Enter key to press
        search(getCurrentKeyword(), SEARCH_TYPE_NORMAL, true, true);
        return true;
    };

    private ContentSearchViewModel viewModel;
    private SearchView.OnQueryTextListener queryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returns true so the search view takes no default action on submit;
                    // submit-style searches come from the editor action and the search buttons.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // An emptied box shows history instead of results; any other change runs a
                    // fuzzy search with no history record and keeps the keyboard open.
                    if (TextUtils.isEmpty(newText)) {
                        showEmptyQueryState();
                    } else {
                        searchSource = 3;
                        reportSearchBI();
                        search(newText, SEARCH_TYPE_FUZZY, false, false);
                    }
                    return true;
                }
            };

    /**
     * Hides the keyboard and also drops focus so the search field does not bring it back up.
     */
    private void hideSoftInput() {
        UiHelper.hideSoftInput(this, searchView);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    private View.OnClickListener searchClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same listener is set on both the button and its container, so a tap on
                    // either runs a normal search.
                    if (view.getId() == R.id.btDoSearch || view.getId() == R.id.llDoSearch) {
                        searchSource = 3;
                        reportSearchBI();
                        search(getCurrentKeyword(), SEARCH_TYPE_NORMAL, true, true);
                    }
                }
            };

    /**
     * Returns null when the search view or its query is missing; callers rely on TextUtils.isEmpty
     * to treat null and "" the same way.
     */
    private String getCurrentKeyword() {
        String keyWord = null;
        if (null != searchView && null != searchView.getQuery()) {
            keyWord = searchView.getQuery().toString();
        }
        return keyWord;
    }

    /**
     * Removes the padding of the platform search edit frame.
     */
    private void resetSearchEditPadding() {
        // Looks up the platform id by name; 0 means the id does not exist, and then nothing is
        // changed.
        int viewId = getResources().getIdentifier("android:id/search_edit_frame", null, null);

        if (viewId != 0) {
            LinearLayout searchEditView = (LinearLayout) findViewById(viewId);
            if (searchEditView != null) {
                Logger2.debug(TAG, "initView searchEditView.setPaddingRelative");
                searchEditView.setPaddingRelative(0, 0, 0, 0);
            }
        }
    }

    /**
     * Rebuilds every history chip from historyList on each call, so it must run after any change
     * to the list to keep the chips in sync.
     */
    private void refreshHistoryViews() {
        historyWordContainer.removeAllViews();
        for (String s : historyList) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.search_history_word_item_layout, historyWordContainer, false);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView wordView = (TextView) view.findViewById(R.id.history_word_item);
            wordView.setText(s);
            historyWordContainer.addView(view);
            // Searches first, which moves the keyword to the front of history and rebuilds these
            // chips. It then sets the text without the query listener so no extra fuzzy search
            // fires. The report comes last so it reads the clicked keyword from the box.
            wordView.setOnClickListener(view1 -> {
                if (view1 instanceof TextView) {
                    clickedKeyword = ((TextView) view1).getText().toString();
                    searchSource = SOURCE_HISTORY;
                    search(clickedKeyword, SEARCH_TYPE_NORMAL, true, true);
                    setQueryWithoutCallback(clickedKeyword);
                    reportSearchBI();
                }
            });
        }
    }

    /**
     * Start search content activity.
     *
     * @param activity activity.
     * @param keyword  keyword.
     */
    public static void start(@NonNull Activity activity, @NonNull String keyword) {
        // Launches for a result with request code 0 and no source extra, so initFromIntent falls
        // back to its default source.
        Intent intent = new Intent(activity, SearchContentActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Start search content activity.
     *
     * @param activity          activity.
     * @param keyword           keyword.
     * @param fromWhichActivity fromWhichActivity.
     */
    public static void startWithSource(@NonNull Activity activity, @NonNull String keyword,
            @SearchBIManager.SearchSrc int fromWhichActivity) {
        Intent intent = new Intent(activity, SearchContentActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_SEARCH_SRC, fromWhichActivity);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Each state shows at most one of the four content views; noNetWorkView is hidden for every
     * state except LOAD_FAILED.
     */
    private void changeContentWithState(ContentState state) {
        Logger2.warn(TAG, "changeContentWithState: " + state);
        switch (state) {
            case RESULT:
                historyContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case HISTORY:
                historyContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case NO_RESULT:
                historyContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case LOADING:
                historyContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case LOAD_FAILED:
                historyContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
                // Returns early so the shared hide of noNetWorkView below is skipped and the retry
                // view stays visible.
                return;
            case ALL_EMPTY:
            default:
                historyContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
        }
        noNetWorkView.setVisibility(View.GONE);
    }

    /**
     * Runs from a first-page callback only after its id check; ALL_EMPTY and HISTORY are never
     * chosen here.
     */
    private void handleSearchResult(@NonNull SearchResult2 result) {
        // Drops the result if the activity is gone or the box was cleared meanwhile, so the
        // history view shown after clearing is not replaced.
        if (!checkCanSearch()) {
            return;
        }
        ContentState state;
        // Any code other than 200 counts as a failure; with 200, for example, an empty item list
        // gives NO_RESULT and a non-empty one gives RESULT. The result is bound to the content
        // view in every case.
        if (result.getCode() != 200) {
            state = ContentState.LOAD_FAILED;
        } else if (ListUtils.isEmpty(result.getItems())) {
            state = ContentState.NO_RESULT;
        } else {
            state = ContentState.RESULT;
        }
        changeContentWithState(state);
        csContentSearchView.bindData(result);
    }

    /**
     * Called by ContentSearchView with the page number and size it wants; the reply goes straight
     * to csContentSearchView.onResult without an id check.
     */
    private void loadMore(@NonNull String keyword, int pageNum, int maxReqNum) {
        Logger2.info(TAG, "loadMore keyword: " + keyword + " pageNum: "
                + pageNum + " maxReqNum: " + maxReqNum);
        long id = ContentSearchViewModel.nextRequestId();
        // Storing the new id here also makes any first-page search still in flight fail its id
        // check in search.
        requestId.set(id);
        ContentSearchViewModel.ContentSearchRequest request
                = ContentSearchViewModel.ContentSearchRequest.builder()
                .setRequestId(id)
                .setContext(this)
                .setKeyword(keyword)
                .setPageNumber(pageNum)
                .setPageSize(maxReqNum)
                .setCallback((reqId, result) -> csContentSearchView.onResult(result))
                .build();
        viewModel.search(request);
    }

    /**
     * Entry point for every search. Empty input does nothing; a whitespace-only normal search
     * clears the box and shows history instead of sending a request.
     */
    private void search(String keyword, int searchType, boolean needRecord, boolean needHide) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // The fuzzy flag is updated before the whitespace check, so the content view follows the
        // latest search type even when no request is sent.
        fuzzySearch = (searchType == SEARCH_TYPE_FUZZY);
        if (null != csContentSearchView) {
            csContentSearchView.setFuzzySearch(fuzzySearch);
        }
        // Only normal searches are trimmed; a fuzzy search for "  " still goes on with the raw
        // text.
        if (searchType == SEARCH_TYPE_NORMAL && TextUtils.isEmpty(keyword.trim())) {
            setQueryWithoutCallback("");
            updateHistoryState();
            return;
        }
        updateViewForSearchType(searchType);
        if (needRecord) {
            addHistory(keyword);
        }
        if (needHide) {
            hideSoftInput();
        }
        Logger2.debug(TAG, "  searchType:" + searchType + "    isNeedRecord:" + needRecord + "    "
                + "isNeedHideSoft:" + needHide + "  ");
        Logger2.warn(TAG, "requestData searchType:" + searchType);
        // Cancels earlier work before the new request so at most one first-page search is pending
        // in the view model.
        viewModel.cancel();
        long id = ContentSearchViewModel.nextRequestId();
        // Store the new id before sending, so a reply that arrives quickly is compared against
        // this request and not the previous one.
        requestId.set(id);
        ContentSearchViewModel.ContentSearchRequest request
                = ContentSearchViewModel.ContentSearchRequest.builder()
                .setRequestId(id)
                .setContext(this)
                .setKeyword(keyword)
                .setPageNumber(1)
                .setPageSize(getPageSize(searchType))
                .setCallback((reqId, result) -> {
                    // For example, typing "ab" sends two requests; if the reply for "a" comes
                    // after the one for "ab", its id no longer matches requestId and it is
                    // dropped.
                    if (reqId == requestId.get()) {
                        handleSearchResult(result);
                    }
                })
                .build();
        viewModel.search(request);
    }

    private void setupLayoutPadding() {
        View layout;
        layout = findViewById(R.id.llSearchContainer);
        ScreenUiHelper.setViewLayoutPadding(layout);
        layout = findViewById(R.id.llHistoryContainer);
        ScreenUiHelper.setViewLayoutPadding(layout);
        layout = findViewById(R.id.llSearchEmpty);
        ScreenUiHelper.setViewLayoutPadding(layout);
        layout = findViewById(R.id.llLoading);
        ScreenUiHelper.setViewLayoutPadding(layout);
    }

    /**
     * Keeps the first copy of each entry in its original order, for example [a, b, a, c] becomes
     * [a, b, c]; a null or empty list is left as is.
     */
    private void removeDuplicates(List<String> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * On confirm, both the shown history and the session records are emptied, the chips are
     * rebuilt and the empty list is saved right away; historyChanged is also set, so onPause saves
     * again.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder dialogBuilder = DialogFactory.createBuilder(this);
        dialogBuilder.setTitle(getString(R.string.is_or_not_to_clear_search_history));
        dialogBuilder.setNegativeButton(getString(R.string.dialog_cancel), null);

        dialogBuilder.setPositiveButton(getString(R.string.clear), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            historyChanged = true;
            historyList.clear();
            keywordRecords.clear();
            changeContentWithState(ContentState.ALL_EMPTY);
            refreshHistoryViews();
            saveHistory();
        });
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void loadHistory() {
        // Reads the colon-joined string written by saveHistory; empty pieces, such as the one from
        // a trailing colon, are skipped, and repeats are then removed.
        String[] logs =
                FastAppPreferenceManager.getInstance(this).getString("key_fastapp_search_history", "").split(":");
        for (String history : logs) {
            if (!TextUtils.isEmpty(history)) {
                historyList.add(history);
            }
        }
        removeDuplicates(historyList);
    }

    /**
     * On a missing keyword the activity is finished, but the method still returns "" so onCreate
     * can finish its setup; search then returns early on the empty text.
     */
    @NonNull
    private String getKeywordFromIntent() {
        SafeIntent intent = new SafeIntent(getIntent());
        String initKeyword = intent.getStringExtra(EXTRA_KEYWORD);
        if (TextUtils.isEmpty(initKeyword)) {
            Logger2.error(TAG, "Get keyword from intent failed, intent: " + intent);
            finish();
        }
        if (initKeyword == null) {
            return "";
        }
        return initKeyword;
    }

    /**
     * The query listener is attached again here; the editor action listener is set only when the
     * text field was found.
     */
    private void bindListeners() {
        searchView.setOnQueryTextListener(queryTextListener);
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(editorActionListener);
        }
    }

    /**
     * Moves the keyword to the front without repeats. For example [x, y, z] plus y gives [y, x,
     * z]; a 21st distinct keyword pushes out the last entry.
     */
    private void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        keywordRecords.add(keyword);
        historyChanged = true;
        historyList.remove(keyword);
        historyList.add(0, keyword);
        // A loop instead of one removal, so the cap holds even if the list was already over the
        // limit.
        while (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
        refreshHistoryViews();
    }

    /**
     * Expands the search view at once and keeps its text field for the hint and editor action.
     * This runs after initSearchBar, so if both find the same back button, this onBackPressed
     * listener is the one that stays.
     */
    private void setupSearchView() {
        if (searchView != null) {
            searchView.onActionViewExpanded();
            searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            ImageView leftButton = (ImageView) searchView.findViewById(R.id.hwsearchview_back_button);
            if (leftButton != null) {
                leftButton.setOnClickListener(view -> onBackPressed());
            }
        }
    }

    /**
     * Detaches the listener while setting text, so a programmatic change does not run
     * onQueryTextChange, then reattaches it; null becomes "".
     */
    private void setQueryWithoutCallback(String query) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            if (query == null) {
                query = "";
            }
            searchView.setQuery(query, false);
            searchView.setOnQueryTextListener(queryTextListener);
        }
    }

    /**
     * Creates a new content view on each call and replaces the old list header; on the first call
     * both fields are still null, so nothing is removed.
     */
    private void initContentSearchView() {
        if (null != csContentSearchView) {
            listView.removeHeaderView(csContentSearchView);
        }
        csContentSearchView = new ContentSearchView(this, true);
        csContentSearchView.setFuzzySearch(fuzzySearch);
        csContentSearchView.setOnClickListener(view -> hideSoftInput());
        csContentSearchView.setBounceEnabled(false);
        // -1 is passed as the display limit for the full result list; updateViewForSearchType sets
        // it again to -1 or 2 depending on the search type.
        csContentSearchView.setMaxDisplayCount(-1);
        csContentSearchView.setOnLoadMore(this::loadMore);
        csContentSearchView.setOnClickMoreListener(null);
        csContentSearchView.setOnEmpty(() -> changeContentWithState(ContentState.NO_RESULT));
        csContentSearchView.setOnSuccess(new ContentSearchView.SuccessListener() {
                    @Override
                    public void success() {
                        csContentSearchView.addMoreCard();
                        // Posts the render exposure only once per search; updateViewForSearchType
                        // clears the rendered flag before each new search.
                        if (!exposureHelper.isRendered()) {
                            exposureHelper.setRendered(true);
                            exposureHelper.postExposure("render success", 300L);
                        }
                    }
                }
        );
        csContentSearchView.setIExposureExtra(new ContentSearchViewAdapter.HolderCallback() {
            @Override
            public void onHolderReady(final RecyclerView.ViewHolder holder) {
                // Waits 200 ms so the holder has a layout position and is laid out before its
                // visibility is checked; items without an exposure id are skipped.
                MainThreadPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int position = holder.getLayoutPosition();
                        if (csContentSearchView.getContentSearchViewAdapter() == null) {
                            return;
                        }
                        String exposureId = csContentSearchView.getContentSearchViewAdapter().getExposureId(position);
                        if (TextUtils.isEmpty(exposureId)) {
                            return;
                        }
                        // Reports only items at least half visible inside the list, with the
                        // position shifted down by one in the same way as the index converter
                        // below.
                        boolean ret = new ExposureChecker(listView).isHalfVisible(listView, holder.itemView);
                        Logger2.debug(TAG, "halfVisible:,halfVisible:" + ret + ",position:" + position + ",exposureId:" + exposureId);
                        if (ret) {
                            exposureHelper.reportExposure(exposureId, position - 1, "IExposureExtra");
                        }
                    }
                }, 200L);
            }
        });
        listView = findViewById(R.id.lvListView);
        // The header is added before setAdapter, which keeps it working on platform versions that
        // need this order; the adapter itself is a SearchFastAppListAdapter.
        listView.addHeaderView(csContentSearchView);
        listView.setAdapter(new SearchFastAppListAdapter(this));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    exposureHelper.check("onScrollStateChanged");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                exposureHelper.onListScrolled();
            }
        });
        // The adapter may be absent, so mode and tracker are set only when it exists.
        if (csContentSearchView.getContentSearchViewAdapter() != null) {
            csContentSearchView.getContentSearchViewAdapter().setMode(1);
            csContentSearchView.getContentSearchViewAdapter().setExposureTracker(exposureHelper);
        }
        exposureHelper.setCheckDelay(300L);
        exposureHelper.setExposureChecker(new ExposureChecker(listView));
        exposureHelper.setIndexConverter(new IndexConverter() {
            @Override
            @NonNull
            public Integer convert(@NonNull Integer index) {
                // Shifts every tracked index down by one, for example index 3 becomes 2, matching
                // the position - 1 used in the holder callback.
                return index - 1;
            }
        });
        // Ties exposure tracking to the content view's recycler view and adapter; the id provider
        // returns "" when no adapter exists.
        exposureHelper.bind(csContentSearchView.getRvRecyclerView(), csContentSearchView.getContentSearchViewAdapter(), new ExposureIdProvider() {
            @Override
            public String getExposureId(int position) {
                if (csContentSearchView.getContentSearchViewAdapter() == null) {
                    return "";
                }
                return csContentSearchView.getContentSearchViewAdapter().getExposureId(position);
            }
        });
        exposureHelper.triggerExposure("startTracking");
    }

    /**
     * Retry repeats a normal search for the current text without a new history entry, and reports
     * it with the last source.
     */
    private void initNoNetView() {
        noNetWorkView = (NoNetWorkView) findViewById(R.id.nvNoNetWorkView);
        noNetWorkView.setOnNetWorkRetryListener(() -> {
            reportSearchBI();
            search(getCurrentKeyword(), SEARCH_TYPE_NORMAL, false, true);
        });
    }

    /**
     * Normal searches request 10 items per page, fuzzy ones 2, which matches the two-item display
     * limit of fuzzy mode.
     */
    private int getPageSize(int searchType) {
        return searchType == SEARCH_TYPE_NORMAL ? 10 : 2;
    }

    /**
     * Must run before initView and loadHistory: the exposure helper, history list and view model
     * it creates are used by both.
     */
    private void initData() {
        exposureHelper = new ExposureHelper(false);
        exposureHelper.setPageName("SearchContentRecyclerView");
        exposureHelper.setReportEnabled(true);
        historyList = new ArrayList<>();
        viewModel = new ViewModelProvider(this, new ContentSearchViewModelFactory(this))
                .get(ContentSearchViewModel.class);
    }

    /**
     * Order matters: the search bar and the no-network view must exist before
     * initContentSearchView, and the list view is created inside that call.
     */
    private void initView() {
        initSearchBar();
        historyContainer = (LinearLayout) findViewById(R.id.llHistoryContainer);
        HwTextView clearAction = (HwTextView) findViewById(R.id.clear_action_right);
        clearAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
        historyWordContainer = (LinearLayout) findViewById(R.id.history_search_container_ll);
        emptyView = (LinearLayout) findViewById(R.id.llSearchEmpty);
        loadingView = (LinearLayout) findViewById(R.id.llLoading);
        initNoNetView();
        initContentSearchView();
        setupSearchView();
    }

    /**
     * Resets exposure state and rebuilds the content view before each request, so items from the
     * previous search are not tracked or shown.
     */
    private void updateViewForSearchType(int type) {
        exposureHelper.setRendered(false);
        exposureHelper.setExposed(false);
        exposureHelper.onUserVisibleHint(false);
        exposureHelper.setSource(type == SEARCH_TYPE_NORMAL ? "search" : "quickSearch");
        csContentSearchView.removeAllViews();
        csContentSearchView.reset();
        initContentSearchView();
        csContentSearchView.setVisibility(View.VISIBLE);
        ContentSearchView.LoadMoreListener loadMoreListener;

        // A normal search shows the loading view until handleSearchResult switches state; a fuzzy
        // search shows the result area at once, limited to two items with no load-more.
        if (type == SEARCH_TYPE_NORMAL) {
            changeContentWithState(ContentState.LOADING);
            csContentSearchView.setMaxDisplayCount(-1);
            loadMoreListener = this::loadMore;
        } else {
            changeContentWithState(ContentState.RESULT);
            csContentSearchView.setMaxDisplayCount(2);
            loadMoreListener = null;
        }
        csContentSearchView.setOnLoadMore(loadMoreListener);

    }

    /**
     * Gate for results that arrive late: it blocks when the activity is destroyed or the search
     * box is now empty.
     */
    private boolean checkCanSearch() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            Logger2.error(TAG, "ActivityUtil.isActivityDestroyed(SearchContentActivity.this) ");
            return false;
        }
        if (TextUtils.isEmpty(getCurrentKeyword())) {
            Logger2.debug(TAG, "TextUtils.isEmpty(getCurrentKeyWord() ");
            return false;
        }
        return true;
    }

    /**
     * Reports the text now in the box, not the keyword being searched, so callers set the query
     * first when the two may differ; empty text is not reported.
     */
    private void reportSearchBI() {
        if (TextUtils.isEmpty(getCurrentKeyword())) {
            return;
        }
        BiFactory.instantiate(SearchBIManager.class)
                .reportSearch(this, searchSource, 4,
                        getCurrentKeyword());
    }

    /**
     * A missing source extra falls back to 3. The text is set without the listener so no fuzzy
     * search fires, then a normal search for the launch keyword runs and is recorded in history.
     */
    private void initFromIntent() {
        initialKeyword = getKeywordFromIntent();
        searchSource = getIntent().getIntExtra(EXTRA_SEARCH_SRC, 3);
        setQueryWithoutCallback(initialKeyword);
        changeContentWithState(ContentState.RESULT);
        reportSearchBI();
        search(initialKeyword, SEARCH_TYPE_NORMAL, true, true);
    }

    /**
     * Binding an empty result clears old items before the view is hidden, then history or the
     * empty state is shown and the hint is restored.
     */
    private void showEmptyQueryState() {
        exposureHelper.onUserVisibleHint(false);
        csContentSearchView.bindData(SearchResult2.builder().build());
        csContentSearchView.setVisibility(View.GONE);
        updateHistoryState();
        searchEditText.setHint(getResources().getString(R.string.search_content_and_service));
    }

    /**
     * Writes entries as "a:b:c:" with a trailing colon; loadHistory skips the empty piece when
     * reading back.
     */
    private void saveHistory() {
        removeDuplicates(historyList);
        StringBuilder historyBuilder = new StringBuilder();
        for (String str : historyList) {
            historyBuilder.append(str).append(":");
        }
        FastAppPreferenceManager.getInstance(this).putString("key_fastapp_search_history", historyBuilder.toString());
    }

    /**
     * A null or empty history gives ALL_EMPTY; otherwise the history view is shown.
     */
    private void updateHistoryState() {
        if (null == historyList || historyList.isEmpty()) {
            changeContentWithState(ContentState.ALL_EMPTY);
        } else {
            changeContentWithState(ContentState.HISTORY);
        }
    }

    /**
     * Updates which view is visible and rebuilds the chips in one step, used once in onCreate
     * after the stored history is loaded.
     */
    private void refreshHistoryPage() {
        updateHistoryState();
        refreshHistoryViews();
    }

    /**
     * Init search bar.
     */
    protected void initSearchBar() {
        // Sets the search frame's side padding to padding_s, limits input to 50 characters and
        // wires both search buttons.
        searchView = findViewById(R.id.svHwSearchView);
        LinearLayout searchFrame = searchView.findViewById(R.id.hwsearchview_search_bar);
        searchFrame.setPadding(Math.round(getResources().getDimension(R.dimen.padding_s)), 0,
                Math.round(getResources().getDimension(R.dimen.padding_s)), 0);
        EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (editText != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(50)};
            editText.setFilters(filters);
        }
        LinearLayout llDoSearch = findViewById(R.id.llDoSearch);
        View btDoSearch = findViewById(R.id.btDoSearch);
        llDoSearch.setOnClickListener(searchClickListener);
        btDoSearch.setOnClickListener(searchClickListener);
        // This back button is looked up from the activity; setupSearchView may set another
        // listener on the button it finds through the search view.
        View leftButton = findViewById(R.id.hwsearchview_back_button);
        if (leftButton != null) {
            leftButton.setOnClickListener(view -> finish());
        }

        hideActionBar();
        resetSearchEditPadding();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftInput();
        // Hands the session's recorded keywords to SearchRecordCache under the literal key
        // "content_search_history", the same text as HISTORY_SP_KEY.
        SearchRecordCache.getInstance().put("content_search_history", keywordRecords);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != exposureHelper) {
            exposureHelper.onConfigurationChanged();
        }
    }

    /**
     * Each step needs the one before it: views exist before history fills them, and the view model
     * and content view exist before initFromIntent runs its first search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setBarColors(this, R.color.emui_white, R.color.emui_white);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        setContentView(R.layout.activity_search_content);
        initData();
        initView();
        loadHistory();
        refreshHistoryPage();
        setupLayoutPadding();
        // Runs after loadHistory, so the launch keyword is added to the front of the already
        // loaded history.
        initFromIntent();
        bindListeners();
        // Hides the keyboard now and again 50 ms later on the main thread, which covers a keyboard
        // shown after onCreate returns.
        hideSoftInput();
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 50L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        csContentSearchView.reset();
        // Releases the render instances tied to this activity, and resets exposure tracking when
        // it was set up.
        RenderInstanceManager.getInstance().destroyAll(this);
        if (null != exposureHelper) {
            exposureHelper.reset();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the activity but still passes the item to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only when history changed since the last save, then clears the flag so the next
        // pause does not write again.
        if (historyChanged) {
            saveHistory();
            historyChanged = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposureHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exposureHelper.onStop();
    }

}
