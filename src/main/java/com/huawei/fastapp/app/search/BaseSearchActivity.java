/*
 * Runs a search screen that swaps three pages (hot words, autocomplete and search results) in one
 * content container, and records which page is showing in dataStatus. Callbacks from
 * NormalSearchView move between the pages. onCreate reads intent extras and saved state, then
 * restores the saved page, submits the keyword from the intent, or shows hot words. When the
 * autocomplete page is shown, results for the typed text are prefetched under requestId, and
 * searchWith reuses that id while the keyword is unchanged. Card data providers are kept per
 * fragment ID in providerMap, shared with list fragments through ICacheProvider, and emptied on
 * page switches except for the hot word entry.
 */
package com.huawei.fastapp.app.search;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ActivityTracker;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.FragmentDispatcher;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.SearchHistoryManager;
import com.huawei.fastapp.SearchListFragment;
import com.huawei.fastapp.SearchResultPreLoad;
import com.huawei.fastapp.SearchState;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.TabCache;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.R;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.search.fragment.AutoCompleteFragment;
import com.huawei.fastapp.app.search.fragment.HotWordFragmentProtocol;
import com.huawei.fastapp.app.search.fragment.SearchResultFragmentProtocol;
import com.huawei.fastapp.app.search.view.NormalSearchView;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the listener for the search bar and as the card provider cache that list fragments
 * read and write through getProvider and setProvider.
 */
public class BaseSearchActivity extends BaseFastAppActivity
        implements NormalSearchView.SearchActionListener, BaseListFragment.ICacheProvider {
    /**
     * The launching intent supplies KEY_QUERY_HINT through KEY_DEFAULT_TAB_ID, which
     * parseIntentAndState reads. KEY_SEARCH_RECOMMEND_URI, KEY_CAROUSEL_STR and
     * KEY_CAROUSEL_DETAIL_ID also serve as Bundle keys in onSaveInstanceState.
     */
    public static final String KEY_QUERY_HINT = "intent_query_hint";

    public static final String KEY_SEARCH_RECOMMEND_URI = "IntentSearchRecommendUri";

    public static final String KEY_KEYWORD = "IntentKeyWord";

    public static final String KEY_KEYWORD_DETAIL_ID = "IntentKeyWordDetailId";

    public static final String KEY_DEFAULT_TAB_ID = "IntentDefaultTabId";

    public static final String KEY_CAROUSEL_STR = "IntentCarouselStr";

    public static final String KEY_CAROUSEL_DETAIL_ID = "IntentCarouselDetailId";

    public static final String TAG_ACTIVITY = "BaseSearchActivity";

    // 热词页
    public static final String TAG_HOTWORD_FRAGMENT = "HotwordFragmentTag";

    // 自动补全页
    public static final String TAG_AUTO_COMPLETE_FRAGMENT = "AutoCompleteFragmentTag";

    // 搜索结果页
    public static final String TAG_SEARCH_RESULT_FRAGMENT = "SearchResultFragmentTag";

    // 记录当前状态
    public static final String KEY_DATA_STATUS = "DataStatus";

    /**
     * Written to the saved state only while the current page is a SearchListFragment; otherwise a
     * restore keeps the default of true.
     */
    public static final String KEY_KEYBOARD_STATUS = "KeyBoardStatus";

    public static final String KEY_CURRENT_KEYWORD = "CurrentKeyWord";

    public static final String KEY_CURRENT_KEYWORD_DETAIL_ID = "CurrentKeywordDetailId";

    public static final String KEY_IS_JUMP_TO_CONTENT_SEARCH = "IntentIsJumpToContentSearch";

    /**
     * Serves two purposes: it is the delay before clearFocusRunnable runs after resume, and the
     * window after resume in which setKeyboardStatus ignores changes.
     */
    public static final long CLEAR_FOCUS_DELAY_MS = 1000L;

    // 热词页面
    public Fragment hotwordFragment;

    public static final int MAX_ALPHA = 255;

    /**
     * Found by tag or created lazily in onQueryChanged. It is reset to null when its data arrives
     * after the screen has already left the autocomplete state.
     */
    public AutoCompleteFragment autoCompleteFragment;

    /**
     * Holds the page last placed in the container. hideAutoCompleteFragment and
     * onSaveInstanceState branch on its runtime type.
     */
    public Fragment currentFragment;

    public NormalSearchView searchView;

    public long lastResumeTime;

    /**
     * Handed to the framework in onRetainCustomNonConfigurationInstance so that it survives a
     * configuration change.
     */
    public SearchState cardCacheHolder;

    /**
     * Identifies the prefetched result request in TabCache. searchWith attaches it to the results
     * request, and it is removed when the keyword changes, when hot words are shown, and on
     * destroy.
     */
    public String requestId;

    // 外部启动传入的轮播
    public String carouselKeyword = "";

    public String carouselDetailId;

    // 外部启动传入的关键字
    public String intentKeyword;

    public String intentKeywordDetailId;

    // 外带跳转uri
    public String searchRecommendUri;

    // 记录搜索状态
    public String currentKeyword;

    public String currentKeywordDetailId;

    // 0：初始，1：热词，2：自动补全，3：搜索结果
    public int dataStatus = 0;

    /**
     * Consumed once by searchWith, which resets it to "" so later searches use no default tab.
     */
    public String defaultTabId = "";

    /**
     * False means the keyboard should stay hidden, in which case onResume clears the search view's
     * focus.
     */
    public boolean keyboardStatus = true;

    /**
     * initCardCache sets this to false before initWindow builds the search view, so within
     * onCreate the offline flag computed in initSearchView is false.
     */
    public boolean autoDataFromPersistent = false;

    /**
     * Keyed by fragment ID: the hot word page uses 101 and the result page 103. clearProviders
     * keeps only the 101 entry.
     */
    public Map<Integer, CardDataProvider> providerMap = new HashMap<>();

    /**
     * Posted by onResume so focus is cleared a second time after the delay. It checks for null
     * because searchView exists only when the layout has a search container.
     */
    public Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (getSearchViewOf(BaseSearchActivity.this) != null) {
                getSearchViewOf(BaseSearchActivity.this).clearFocus();
            }
        }
    };

    /**
     * These static accessors let the anonymous listener in onQueryChanged read and change this
     * activity's fields and methods.
     */
    public static int getDataStatusOf(BaseSearchActivity activity) {
        return activity.dataStatus;
    }

    public static void clearProvidersOf(BaseSearchActivity activity) {
        activity.clearProviders();
    }

    public static AutoCompleteFragment getAutoCompleteFragmentOf(
            BaseSearchActivity activity) {
        return activity.autoCompleteFragment;
    }

    public static AutoCompleteFragment setAutoCompleteFragmentOf(
            BaseSearchActivity activity, AutoCompleteFragment autoCompleteFragment) {
        activity.autoCompleteFragment = autoCompleteFragment;
        return autoCompleteFragment;
    }

    public static Fragment setCurrentFragmentOf(BaseSearchActivity activity,
                                                Fragment currentFragment) {
        activity.currentFragment = currentFragment;
        return currentFragment;
    }

    public static void startSearchFrom(BaseSearchActivity activity, String keyword) {
        activity.startSearchResult(keyword);
    }

    public static NormalSearchView getSearchViewOf(BaseSearchActivity activity) {
        return activity.searchView;
    }

    @Override
    public void onSearchCleared() {
        dataStatus = 1;
        showHotwordPage();
    }

    @Override
    public void onBackRequested() {
        onSearchCleared();
    }

    /**
     * Hides the action bar and builds the search bar only if the layout has search_container.
     * Otherwise searchView stays null, which is why callers check it for null.
     */
    private void initSearchView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        LinearLayout searchContainer = (LinearLayout) findViewById(
                com.huawei.fastapp.app.R.id.search_container);
        if (searchContainer != null) {
            searchView = new NormalSearchView(this);
            searchView.setOnSearchActionBarListener(this);
            searchView.setupListeners();
            // Offline mode applies only when the activity was restored into the autocomplete state
            // (2) and its data came from persistence.
            boolean isOfflineSearch = (2 == dataStatus && autoDataFromPersistent);
            searchView.setAutoDataFromPersistent(isOfflineSearch);
            searchView.setHints(carouselKeyword, carouselDetailId);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            searchContainer.addView(searchView, params);
        }
    }

    /**
     * 查询热词页面
     */
    private void showHotwordFragment() {
        // Drops every cached provider except the hot word one before building a new hot word page.
        clearProviders();
        AppListFragmentProtocol<HotWordFragmentProtocol.Request> protocol =
                new HotWordFragmentProtocol();
        HotWordFragmentProtocol.Request request = new HotWordFragmentProtocol.Request();
        request.setSupportNetwrokCache(true);
        request.setSingleFragment(true);
        // The ID 101 matches the key that clearProviders preserves, so the hot word cards survive
        // switches to the other pages.
        request.setFragmentID(101);
        request.setNeedRequestHotWord(true);
        // A recommend URI from the intent or saved state replaces the default "hotsearch" URI.
        if (!TextUtils.isEmpty(searchRecommendUri)) {
            StringBuilder builder = new StringBuilder();
            builder.append("searchRecommendUri:").append(searchRecommendUri);
            request.setUri(searchRecommendUri);
        } else {
            request.setUri("hotsearch");
        }
        protocol.setRequest(request);
        Offer offer = new Offer("search.hot.fragment", protocol);
        hotwordFragment = (ContractFragment) Launcher.getLauncher().makeFragment(offer);
        // The fragment is shown only when the launcher returns a TaskFragment, but currentFragment
        // is set to it in either case.
        if (hotwordFragment instanceof TaskFragment) {
            ((TaskFragment) hotwordFragment).show(getSupportFragmentManager(),
                    R.id.content_container, TAG_HOTWORD_FRAGMENT);
        }
        currentFragment = hotwordFragment;
    }

    /**
     * 预先请求搜索结果页数据
     *
     * @param keyword 搜索关键字
     */
    public final void startSearchResult(String keyword) {
        SearchResultFragmentProtocol.Request request =
                new SearchResultFragmentProtocol.Request();
        request.setSearchKeyWord(keyword);
        request.setSingleFragment(true);
        // Discards any earlier prefetched response before a new request id replaces it.
        TabCache.removeResponse(requestId);
        long startTime = System.currentTimeMillis();
        FastAppDetailRequest fastAppDetailRequest =
                SearchResultPreLoad.buildRequestWithId(request, 28,
                        this.getApplicationContext());
        // Keeps the new id so that a later searchWith for the same keyword can hand it to the
        // results page.
        requestId = fastAppDetailRequest.getRequestId();
        SearchResultPreLoad.sendRequest(fastAppDetailRequest, startTime);
    }

    public int getDataStatus() {
        return dataStatus;
    }

    @Override
    public void onQueryChanged(final String input) {
        // Typing moves to the autocomplete state even before any page is shown.
        dataStatus = 2;
        // A prefetch is dropped only when the new text is non-empty and differs from the last
        // keyword. For example, with a prefetch for "cat", the input "cats" removes it and clears
        // requestId. The input "cat", or empty text, keeps it.
        if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(input) && !input.equals(
                currentKeyword)) {
            TabCache.removeResponse(requestId);
            requestId = null;
        }
        currentKeyword = input;
        // After recreation the fragment manager may still hold the autocomplete page, so that page
        // is reused before a new one is made.
        if (autoCompleteFragment == null) {
            Fragment findFragment = getSupportFragmentManager().findFragmentByTag(
                    TAG_AUTO_COMPLETE_FRAGMENT);
            if (findFragment instanceof AutoCompleteFragment) {
                autoCompleteFragment = (AutoCompleteFragment) findFragment;
            } else {
                autoCompleteFragment = AutoCompleteFragment.newInstance2(true, input);
            }
        }
        final FragmentDispatcher callback =
                (FragmentDispatcher) autoCompleteFragment.queryInterface(
                        FragmentDispatcher.class);
        // If the fragment exposes no FragmentDispatcher, nothing is shown and no prefetch starts.
        if (callback != null) {
            // onShown prefetches results for the typed text, and onHidden falls back to hot words.
            callback.showFragment(28, input, true,
                    new FragmentDispatcher.FragmentListener() {
                        @Override
                        public void onShown() {
                            startSearchFrom(BaseSearchActivity.this, input);
                        }

                        @Override
                        public void onHidden() {
                            BaseSearchActivity.this.onSearchCleared();
                        }

                        @Override
                        public void onFragmentReady(TaskFragment taskFragment) {
                            // Data arrives asynchronously, so the user may have submitted or
                            // cleared the query by then. The page is placed only if the state is
                            // still 2; otherwise it is dropped so the next query starts afresh.
                            if (2 == getDataStatusOf(BaseSearchActivity.this)) {
                                clearProvidersOf(BaseSearchActivity.this);
                                FragmentTransaction transaction =
                                        getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_container,
                                        getAutoCompleteFragmentOf(BaseSearchActivity.this),
                                        TAG_AUTO_COMPLETE_FRAGMENT);
                                transaction.commit();
                                setCurrentFragmentOf(BaseSearchActivity.this,
                                        getAutoCompleteFragmentOf(
                                                BaseSearchActivity.this));
                            } else {
                                setAutoCompleteFragmentOf(BaseSearchActivity.this,
                                        null);
                            }
                        }
                    });
        }
    }

    public final void updateKeyboardState() {
        // Reads the current configuration, so the result tracks whether a hardware keyboard is
        // attached right now.
        boolean isHardKeyboardShown =
                getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        if (searchView != null) {
            searchView.setHardKeyboardShow(isHardKeyboardShown);
        }
    }

    public final void parseIntentAndState(Bundle savedInstanceState) {
        if (getIntent() != null) {
            SafeIntent intent = new SafeIntent(getIntent());
            // A malformed extra ends parsing at that point. Fields assigned before the failure
            // keep their new values and the rest keep their defaults.
            try {
                KeywordInfo keywordInfo = intent.getParcelableExtra(KEY_QUERY_HINT);
                if (keywordInfo != null) {
                    carouselKeyword = keywordInfo.getKeyword_();
                    carouselDetailId = keywordInfo.getDetailId_();
                }
                searchRecommendUri = intent.getStringExtra(KEY_SEARCH_RECOMMEND_URI);
                intentKeyword = intent.getStringExtra(KEY_KEYWORD);
                intentKeywordDetailId = intent.getStringExtra(KEY_KEYWORD_DETAIL_ID);
                // getStringExtra may return null. The later checks use TextUtils.isEmpty, which
                // treats null like "".
                defaultTabId = intent.getStringExtra(KEY_DEFAULT_TAB_ID);
            } catch (Exception e) {
                // 忽略异常的 Intent 参数
            }
        }
        // Saved values override those from the intent. intentKeyword is not saved, so after
        // recreation the saved state decides the page instead of resubmitting the intent keyword.
        if (savedInstanceState != null) {
            dataStatus = savedInstanceState.getInt(KEY_DATA_STATUS);
            currentKeyword = savedInstanceState.getString(KEY_CURRENT_KEYWORD);
            currentKeywordDetailId = savedInstanceState.getString(
                    KEY_CURRENT_KEYWORD_DETAIL_ID);
            carouselDetailId = savedInstanceState.getString(KEY_CAROUSEL_DETAIL_ID);
            carouselKeyword = savedInstanceState.getString(KEY_CAROUSEL_STR);
            searchRecommendUri = savedInstanceState.getString(KEY_SEARCH_RECOMMEND_URI);
            keyboardStatus = savedInstanceState.getBoolean(KEY_KEYBOARD_STATUS, keyboardStatus);
        }
    }

    public final void initCardCache() {
        cardCacheHolder = new SearchState();
        // Seeds the holder's pending count from providerMap, which is still empty at this point in
        // onCreate.
        cardCacheHolder.setPendingCount(providerMap);
        autoDataFromPersistent = false;
    }

    /**
     * Must run after setContentView, because initSearchView looks up search_container in the
     * inflated layout.
     */
    public final void initWindow() {
        getWindow().getDecorView()
                .setBackgroundColor(getResources().getColor(R.color.search_window_bg_color));
        StatusBarColorUtil.changeStatusBarColor(this,
                R.color.search_action_bar_bg_color, R.color.search_window_bg_color);
        initSearchView();
    }

    /**
     * Reuses an existing hot word TaskFragment; otherwise it builds one. The prefetched response
     * is removed in both cases.
     */
    public final void showHotwordPage() {
        hideAutoCompleteFragment();
        TabCache.removeResponse(requestId);
        if (hotwordFragment instanceof TaskFragment) {
            TaskFragment taskFragment = (TaskFragment) hotwordFragment;
            taskFragment.show(getSupportFragmentManager(), R.id.content_container,
                    TAG_HOTWORD_FRAGMENT);
            currentFragment = taskFragment;
        } else {
            showHotwordFragment();
        }
    }

    public final void hideHotwordFragment() {
        if (hotwordFragment instanceof TaskFragment) {
            ((TaskFragment) hotwordFragment).dismiss(getSupportFragmentManager());
            // Setting the field to null makes the next showHotwordPage build a fresh page.
            hotwordFragment = null;
        }
    }

    public final void hideAutoCompleteFragment() {
        if (currentFragment instanceof AutoCompleteFragment) {
            AutoCompleteFragment autoCompleteFragment =
                    (AutoCompleteFragment) currentFragment;
            // Only empties the page's content; the fragment stays in the container until another
            // page replaces it.
            autoCompleteFragment.clearContent();
        }
    }

    /**
     * Empties every card provider except the hot word page's, stored under fragment ID 101, so
     * going back to hot words can reuse its data.
     */
    public final void clearProviders() {
        if (providerMap != null) {
            // 保留热词页的数据
            CardDataProvider hotwordDataProvider =
                    providerMap.get(101);
            // For example, a map of {101: A, 103: B} becomes {101: A}.
            providerMap.clear();
            if (hotwordDataProvider != null) {
                providerMap.put(101, hotwordDataProvider);
            }
        }
    }

    @Override
    public void onSearchSubmitted(String keyword, String detailId, boolean isByCarousel) {
        StringBuilder searchBuilder = new StringBuilder();
        searchBuilder.append("searchKeyWord, keyWord: ").append(keyword);
        searchBuilder.append(", detailId: ").append(detailId);
        // The results state is set before any view or fragment work, so restoreState resubmits the
        // search if the activity is recreated.
        dataStatus = 3;
        // Same rule as in onQueryChanged: the prefetch is kept only when the keyword is unchanged.
        if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(keyword) && !keyword.equals(
                currentKeyword)) {
            TabCache.removeResponse(requestId);
            requestId = null;
        }
        currentKeyword = keyword;
        currentKeywordDetailId = detailId;
        if (searchView != null && searchView.getSearchView() != null) {
            // The flag is set and focus cleared before setQuery submits the keyword into the view.
            searchView.setmIsToResult(true);
            searchView.getSearchView().clearFocus();
            searchView.getSearchView().setQuery(keyword, true);
        }
        searchWith(keyword, detailId, isByCarousel);
        // History stores the trimmed keyword and skips empty ones.
        if (!StringUtils.isEmpty(keyword)) {
            SearchHistoryManager.getInstance().addHistory(this, keyword.trim());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().register(this);
        parseIntentAndState(savedInstanceState);
        initCardCache();
        setContentView(R.layout.activity_search_base);
        initWindow();
        if (dataStatus != 0) {
            restoreState();
        } else {
            if (!TextUtils.isEmpty(intentKeyword)) {
                // The intent keyword counts as a carousel search, so providers are kept and the
                // result page is shown through TaskFragment.show.
                onSearchSubmitted(intentKeyword, intentKeywordDetailId, true);
            } else {
                onSearchCleared();
            }
        }
        // After recreation, a saved hidden-keyboard state is reapplied with ignoreTime set, so the
        // post-resume window does not block it.
        if (savedInstanceState != null && !keyboardStatus) {
            setKeyboardStatus(false, true);
        }
        updateKeyboardState();
    }

    public final void showAutoComplete(String input) {
        // After recreation the fragment manager may still hold the autocomplete page under its
        // tag. If none is found, onQueryChanged creates one and shows it when its data arrives.
        if (autoCompleteFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    TAG_AUTO_COMPLETE_FRAGMENT);
            if (fragment instanceof AutoCompleteFragment) {
                autoCompleteFragment = (AutoCompleteFragment) fragment;
            }
        }
        if (autoCompleteFragment == null) {
            onQueryChanged(input);
        } else {
            // Swapping in an existing autocomplete page clears every provider except the hot word
            // entry, as in onFragmentReady.
            clearProviders();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_container, autoCompleteFragment,
                    TAG_AUTO_COMPLETE_FRAGMENT);
            transaction.commit();
            currentFragment = autoCompleteFragment;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the prefetched response so it does not outlive the activity.
        TabCache.removeResponse(requestId);
        ActivityTracker.getInstance().unregister(this);
        if (providerMap != null) {
            providerMap.clear();
        }
        currentFragment = null;
        hotwordFragment = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the activity leaves the foreground.
        DisplayUtils.hideKeyboard(this, findViewById(android.R.id.content));
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setKeyboardStatus reads this time to ignore keyboard changes made just after resuming.
        lastResumeTime = System.currentTimeMillis();
        if (!keyboardStatus && searchView != null) {
            searchView.getSearchView().clearFocus();
            // Focus is cleared now and again after CLEAR_FOCUS_DELAY_MS, because something may
            // take focus back during that interval.
            HandlerUtils.postDelayed(clearFocusRunnable, CLEAR_FOCUS_DELAY_MS);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (cardCacheHolder != null) {
            // Refreshes the pending count from the current providers before handing the holder
            // over.
            cardCacheHolder.setPendingCount(providerMap);
        }
        return cardCacheHolder;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_DATA_STATUS, dataStatus);
        outState.putString(KEY_CURRENT_KEYWORD, currentKeyword);
        outState.putString(KEY_CURRENT_KEYWORD_DETAIL_ID, currentKeywordDetailId);
        outState.putString(KEY_CAROUSEL_STR, carouselKeyword);
        outState.putString(KEY_CAROUSEL_DETAIL_ID, carouselDetailId);
        outState.putString(KEY_SEARCH_RECOMMEND_URI, searchRecommendUri);
        // Only the list page records the keyboard state; for other pages the restored value stays
        // true.
        if (currentFragment instanceof SearchListFragment) {
            outState.putBoolean(KEY_KEYBOARD_STATUS, keyboardStatus);
        }
        super.onSaveInstanceState(outState);
    }

    public final void restoreState() {
        // A saved results state is resubmitted as a carousel search, so the retained providers are
        // kept rather than cleared. onCreate calls this only when the status is non-zero, and 0
        // falls through without action.
        switch (dataStatus) {
            case 3:
                onSearchSubmitted(currentKeyword, currentKeywordDetailId, true);
                break;
            case 2:
                showAutoComplete(currentKeyword);
                break;
            case 1:
                onSearchCleared();
                break;
        }
    }

    public final void searchWith(String searchTerm, String detailId, boolean isByCarousel) {
        // 轮播跳转的时候保留之前状态
        if (!isByCarousel) {
            clearProviders();
        }
        SearchResultFragmentProtocol<SearchResultFragmentProtocol.Request> pro =
                new SearchResultFragmentProtocol();
        SearchResultFragmentProtocol.Request request =
                new SearchResultFragmentProtocol.Request();
        request.setSearchKeyWord(searchTerm);
        request.setKeywordDetailId(detailId);
        request.setSingleFragment(true);
        // For example, the tab ID "apps" from the intent shapes only the first search; the field
        // then becomes "" and later searches send no schema.
        if (!TextUtils.isEmpty(defaultTabId)) {
            request.setSearchSchema(defaultTabId);
            defaultTabId = "";
        }
        // Attaching the prefetch id lets the results page use the response that startSearchResult
        // already requested.
        if (!TextUtils.isEmpty(requestId)) {
            request.setRequestId(requestId);
        }
        // The result page's providers are stored under 103 in providerMap, which clearProviders
        // empties.
        request.setFragmentID(103);
        pro.setRequest(request);
        showSearchResult(pro, isByCarousel);
    }

    public final void showSearchResult(
            SearchResultFragmentProtocol<SearchResultFragmentProtocol.Request> protocol,
            boolean showDirectly) {
        hideAutoCompleteFragment();
        Offer offer = new Offer("search.result.fragment", protocol);
        ContractFragment contractFragment = (ContractFragment) Launcher.getLauncher()
                .makeFragment(offer);

        // A normal search replaces the container through a transaction. A direct show uses
        // TaskFragment.show and does nothing if the launcher returns another type.
        if (!showDirectly) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_container, contractFragment,
                    TAG_SEARCH_RESULT_FRAGMENT);
            transaction.commit();
        } else {
            if (contractFragment instanceof TaskFragment) {
                ((TaskFragment) contractFragment).show(getSupportFragmentManager(),
                        R.id.content_container, TAG_SEARCH_RESULT_FRAGMENT);
            }
        }
        // Runs the queued commit at once. An IllegalStateException from the manager is caught, and
        // currentFragment is still updated.
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            e.toString();
        }
        currentFragment = contractFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button dismisses the hot word page before finishing.
        if (menuItem.getItemId() == android.R.id.home) {
            hideHotwordFragment();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchView != null) {
            searchView.clearFocus();
        }
        hideHotwordFragment();
        super.onBackPressed();
    }

    public boolean setKeyboardStatus(boolean needShowKeyboard, boolean ignoreTime) {
        // 刚恢复页面时忽略键盘状态的变化
        if (!ignoreTime && System.currentTimeMillis() - lastResumeTime <= CLEAR_FOCUS_DELAY_MS) {
            return false;
        }
        this.keyboardStatus = needShowKeyboard;
        updateKeyboardState();
        return true;
    }

    @Override
    public CardDataProvider getProvider(int fragmentId) {
        // Returns null for an unknown ID, which the caller can treat as having no cached data.
        if (providerMap == null) {
            return null;
        }
        return providerMap.get(fragmentId);
    }

    @Override
    public void setProvider(int fragmentId, CardDataProvider provider) {
        // Replaces any provider already stored under the same fragment ID.
        if (providerMap != null) {
            providerMap.put(fragmentId, provider);
        }
    }
}
